/*
 * The caller chooses T as the type of data. Until the fields are filled, status reads 0 and
 * message and data read null.
 */
package com.pritatix.sdk.bean;

/**
 * 手机号登录等新接口的返回：status 为数字，data 为对象
 */
public class NewBaseBean<T> {
	private int status;
	private String message;
	private T data;

	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public T getData() {
		return data;
	}
}
