/*
 * Gson-filled order response; status stays 0 when absent, which is not the success value 1.
 */
package com.pritatix.sdk.pay.bean;

import com.pritatix.sdk.bean.PayBean;

/**
 * 下单接口的返回：status 1 为成功，data 为订单
 */
public class PayBaseBean {
	private int status;
	private String message;
	private PayBean data;

	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public PayBean getData() {
		return data;
	}
}
