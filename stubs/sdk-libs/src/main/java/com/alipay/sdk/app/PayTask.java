// Stand-in for the Alipay payment client (a billing service, not rebuilt): every payment answers
// cancelled (resultStatus "6001") unless a test's own call to setNextResult sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static String nextResult = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next payV2 call. */
    public static void setNextResult(String resultStatus) {
        nextResult = resultStatus;
    }

    /**
     * Ignores orderInfo and showLoading and returns at once, whereas the real payV2 blocks until
     * the Alipay payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResult);
        result.put("memo", CANCELLED.equals(nextResult) ? "支付已取消" : "");
        nextResult = CANCELLED;
        return result;
    }
}
