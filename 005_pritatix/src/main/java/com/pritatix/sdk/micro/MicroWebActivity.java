/*
 * Gives the page a bridge object: a new MicroObject bound to this Activity and its mWebView.
 */
package com.pritatix.sdk.micro;

import android.os.Bundle;

import com.pritatix.sdk.activity.SdkActivity;

/**
 * 微社区网页：打开 extras 中的 url，并注入 MicroObject 供页面调用
 */
public class MicroWebActivity extends SdkActivity {

    @Override
    protected Object createJsObject(Bundle extras) {
        return new MicroObject(this, mWebView);
    }
}
