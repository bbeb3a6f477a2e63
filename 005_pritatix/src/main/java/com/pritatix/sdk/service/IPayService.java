/*
 * Contract for one payment method. pay starts a payment and answers with a ChannelPayResult.
 * onActivityResult handles activity results that return to the app, and onDestroy releases
 * whatever the method holds.
 */
package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;

/**
 * 支付方式（支付宝、银联……）的统一接口，由 PayServiceFactory 按支付方式创建
 */
public interface IPayService {

    void pay(Activity activity, PayBean payBean, Callable<ChannelPayResult> callable);

    /**
     * @return 要显示的支付结果（"success" 表示成功），无结果时为 null
     */
    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();
}
