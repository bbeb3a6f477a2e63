/*
 * Read-only holder that keeps amount as text. Both fields stay null until filled.
 */
package com.pritatix.sdk.bean;

/**
 * 支付登录提示的内容：需支付的金额和标记
 */
public class PayLoginBean {
	private String amount;
	private String msg;

	public String getAmount() {
		return amount;
	}
	public String getMsg() {
		return msg;
	}
}
