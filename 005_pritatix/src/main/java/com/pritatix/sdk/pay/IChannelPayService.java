/*
 * Declares the contract for a channel payment service that reports its outcome asynchronously
 * through an IPayCallback. It also receives activity results and the host activity's lifecycle
 * events forwarded by PritatixPay.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 渠道支付服务接口(服务异步)
 */
public interface IChannelPayService {

    /**
     * 渠道支付
     * @param activity
     * @param channelPayName
     * @param parameters
     * @param callback
     */
    void pay(Activity activity, String channelPayName, Map parameters, IPayCallback callback);

    /**
     * onActivityResult
     */
    String onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data);

    /**
     * These lifecycle hooks are forwarded one-to-one from the matching PritatixPay methods.
     */
    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onStart();

    void onDestroy();
}
