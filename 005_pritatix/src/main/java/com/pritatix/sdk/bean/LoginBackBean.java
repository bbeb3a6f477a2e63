/*
 * Holds only a user name, which can be set here but not read.
 */
package com.pritatix.sdk.bean;

/**
 * 登录回调数据
 */
public class LoginBackBean {
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
