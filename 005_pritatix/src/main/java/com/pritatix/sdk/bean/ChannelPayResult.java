/*
 * Plain holder. success reads false and message null until they are set.
 */
package com.pritatix.sdk.bean;

/**
 * 一次支付的结果
 */
public class ChannelPayResult {
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
