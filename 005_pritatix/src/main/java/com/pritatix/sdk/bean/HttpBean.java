/*
 * Subclasses set url, and getHttpUrl returns null until one does.
 */
package com.pritatix.sdk.bean;

/**
 * 请求实体的基类：url 为请求地址
 */
public class HttpBean {
	protected String url;

	public String getHttpUrl() {
		return url;
	}
}
