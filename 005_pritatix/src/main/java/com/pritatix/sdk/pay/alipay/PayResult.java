/*
 * Reads two entries from the Alipay payV2 result map; keys that are absent give null fields, and a
 * null map throws.
 */
package com.pritatix.sdk.pay.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果：resultStatus 为结果码（9000 成功），memo 为说明
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
