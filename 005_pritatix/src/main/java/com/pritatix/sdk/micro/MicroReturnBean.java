/*
 * Maps the community API reply. Gson fills fields by name, so keys that are absent leave code at
 * 0, strings null and isShow false.
 */
package com.pritatix.sdk.micro;

/**
 * 微社区接口返回：code 2000 为成功，data 含入口地址和红点标记
 */
public class MicroReturnBean {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public Data getData() {
		return data;
	}

	public static class Data {
		private String enterUrl;
		private boolean isShow;

		public String getEnterUrl() {
			return enterUrl;
		}
		public boolean isIsShow() {
			return isShow;
		}
	}
}
