/*
 * Has only getters, so every field stays null until something outside this class fills the private
 * fields, such as a JSON parser.
 */
package com.pritatix.sdk.bean;

/**
 * 服务端通用返回：data 为 JSON 字符串
 */
public class BaseBean {
	private String status;
	private String message;
	private String type;
	private String data;

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public String getType() {
		return type;
	}
	public String getData() {
		return data;
	}
}
