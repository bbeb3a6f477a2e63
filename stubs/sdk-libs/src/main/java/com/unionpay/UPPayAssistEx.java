// Stand-in for the UnionPay payment client (a billing service, not rebuilt): every payment answers
// "cancel" unless a test's own call to setNextResult sets another result. Like the real client,
// the answer reaches the activity's onActivityResult as the extra "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static String nextResult = "cancel";

    /** For tests only: the pay_result of the next startPay call. */
    public static void setNextResult(String payResult) {
        nextResult = payResult;
    }

    /**
     * Ignores spId, sysProvider, tn and mode and opens no payment screen, unlike the real client,
     * which starts the UnionPay payment flow.
     */
    public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent().putExtra("pay_result", nextResult);
        nextResult = "cancel";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, 0, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
