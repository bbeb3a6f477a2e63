/*
 * Starts an Alipay payment for a PayBean and reports the outcome to the caller as a
 * ChannelPayResult through a Callable. An empty order string fails at once on the calling thread.
 * Otherwise PayTask.payV2 runs on a new thread, and its result status decides success or failure.
 * The activity-result and destroy hooks do nothing.
 */
package com.pritatix.sdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

public class AlipayService implements IPayService {

    public AlipayService(Context context) {

    }

    @Override
    public void pay(final Activity activity, final PayBean paybean, final Callable callable) {
        // The pay tip is dismissed before either branch, so it is gone whether the request fails
        // early or goes on to Alipay.
        ProgressUtil.dismissPayTip();
        if (TextUtils.isEmpty(paybean.getOrderInfo())) {
            ChannelPayResult channelPayResult = new ChannelPayResult();
            channelPayResult.setSuccess(false);
            channelPayResult.setMessage(ResUtil.getString(activity, "lt_pay_fail_msg"));
            callable.call(channelPayResult);
        } else {
            // payV2 blocks until the user finishes in Alipay, so it runs off the calling thread.
            // As a result, the callable is invoked on this worker thread, not the main thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(paybean.getOrderInfo(), true);


                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    ChannelPayResult channelPayResult = new ChannelPayResult();
                    // Only the exact status "9000" counts as success. Any other status, including
                    // null, fails with PayResult's memo as the message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        channelPayResult.setSuccess(true);
                        channelPayResult.setMessage(ResUtil.getString(activity, "lt_pay_success_msg"));
                    } else {
                        channelPayResult.setSuccess(false);
                        channelPayResult.setMessage(payResult.getMemo());
                    }
                    callable.call(channelPayResult);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }

    }

    @Override
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return null;
    }

    @Override
    public void onDestroy() {

    }


}
