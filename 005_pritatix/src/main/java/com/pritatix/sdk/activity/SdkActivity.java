/*
 * Builds its screen from the launching intent's extras and loads the given url, with JavaScript
 * and DOM storage turned on. When objectName is given, a reflectively created JavaScript object is
 * attached under the name jsObject before the page loads. Back navigates the page history first
 * and closes the activity only when there is none. The WebView is destroyed with the activity.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.ResUtil;

/**
 * sdk网页：打开 extras 中的 url。objectName 为 js 交互类（BaseObject 子类）的类名，
 * 以 userInfo（UserBean 的 JSON）创建后注入页面；layout 为页面布局名，其中 id 为 webview 的 WebView 显示网页，
 * 没有 layout 时直接使用 WebView。
 */
public class SdkActivity extends Activity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers must supply extras, because every later step reads from this bundle.
        Bundle extras = getIntent().getExtras();
        String layout = extras.getString("layout");
        if (TextUtils.isEmpty(layout)) {
            mWebView = new WebView(this);
            setContentView(mWebView);
        } else {
            setContentView(ResUtil.getLayoutId(this, layout));
            // The named layout must contain a WebView with id webview. If it does not, mWebView is
            // left without a view and the following calls fail.
            mWebView = findViewById(ResUtil.getId(this, "webview"));
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // The JavaScript object is created only after mWebView is set, because its constructor
        // receives that WebView.
        Object jsObject = createJsObject(extras);
        if (jsObject != null) {
            mWebView.addJavascriptInterface(jsObject, "jsObject");
        }
        mWebView.loadUrl(extras.getString("url"));
    }

    protected Object createJsObject(Bundle extras) {
        String objectName = extras.getString("objectName");
        if (TextUtils.isEmpty(objectName)) {
            return null;
        }
        try {
            UserBean userBean = new Gson().fromJson(extras.getString("userInfo"), UserBean.class);
            // The class needs a public constructor taking exactly Activity, WebView and UserBean.
            // Any exception, such as a missing class or unreadable userInfo, is printed and
            // returns null, so the page loads without the interface.
            return Class.forName(objectName).getConstructor(Activity.class, WebView.class, UserBean.class)
                    .newInstance(this, mWebView, userBean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
