/*
 * Starts a UnionPay payment with the order's pay number through UPPayAssistEx, then turns the
 * plugin's returned result into a status string: the literal "success", or a localized cancel or
 * failure message.
 */
package com.pritatix.sdk.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ResUtil;
import com.unionpay.UPPayAssistEx;

public class UnionpayService implements IPayService {

    private final static String PAY_MODE = "00";
    private final static String TEST_MODE = "01";

    public UnionpayService(Context context){

    }

    @Override
    public void pay(Activity activity, PayBean payBean, Callable callable) {
        // Nothing is returned here; the outcome comes back later through onActivityResult.
        UPPayAssistEx.startPay(activity, null, null, payBean.getPayNo(), PAY_MODE);
    }

    @Override
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Null is returned here and when pay_result is absent, so null means no result was found.
        if (data == null || data.getExtras() == null) {
            return null;
        }
        /*
         * 支付控件返回字符串:
         * success、fail、cancel
         * 分别代表支付成功，支付失败，支付取消
         * */
        String payResult = data.getExtras().getString("pay_result");
        if (payResult == null) {
            return null;
        }
        // Case is ignored, so "SUCCESS" also yields "success"; every other value, including fail,
        // gives the failure message.
        if (payResult.equalsIgnoreCase("success")) {
            payResult = "success";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            payResult = ResUtil.getString(activity, "lt_pay_cancel_msg");
        } else {
            payResult = ResUtil.getString(activity, "lt_pay_fail_msg");
        }
        return payResult;
    }


    @Override
    public void onDestroy() {

    }
}
