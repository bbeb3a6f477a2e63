/*
 * Holds SDK configuration as mutable properties: single String addresses and options, plus five
 * arrays of name/value Config pairs. The setters store the given array references directly, so
 * later changes a caller makes to those arrays show through the getters. No lookup by name is
 * provided, so callers scan the arrays themselves, and nothing here rejects duplicate names.
 */
package com.pritatix.sdk.bean;

public class SdkConfig {

	/**
	 * A public static final String literal is a compile-time constant. Classes that use it copy
	 * the value in at compile time and must be recompiled if it changes.
	 */
	public static final String DES_KEY = "YOUR_DES_KEY";
	
	private String token;
	private String payUrl;//支付地址
	private String loginUrl;//登陆地址
	private String accountUrl;//账号地址
	private String logUrl;//日志地址
	private String kernelUrl;
	private String helpUrl;//帮助中心地址
	private String bbsUrl;//论坛地址
	/**
	 * recordBattery and checkSim are Strings, not booleans, so each caller decides how to
	 * interpret their text.
	 */
	private String recordBattery;//记录电量
	private String checkSim;
	
	private Config[] urlApis;//接口地址
	private Config[] channels;//渠道配置
	private Config[] plugs;//插件配置
	private Config[] payWays;
	private Config[] resValues;//资源ID
	
	/**
	 * Static nested class, so it can be created without an SdkConfig instance. Both fields start
	 * null, and any String pair is accepted.
	 */
	public static class Config{
		private String name;
		private String value;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

	public String getCheckSim() {
		return checkSim;
	}

	public void setCheckSim(String checkSim) {
		this.checkSim = checkSim;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public String getKernelUrl() {
		return kernelUrl;
	}

	public void setKernelUrl(String kernelUrl) {
		this.kernelUrl = kernelUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getBbsUrl() {
		return bbsUrl;
	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	public Config[] getUrlApis() {
		return urlApis;
	}

	public void setUrlApis(Config[] urlApis) {
		this.urlApis = urlApis;
	}

	public Config[] getChannels() {
		return channels;
	}

	public void setChannels(Config[] channels) {
		this.channels = channels;
	}

	public Config[] getPlugs() {
		return plugs;
	}

	public void setPlugs(Config[] plugs) {
		this.plugs = plugs;
	}

	public Config[] getPayWays() {
		return payWays;
	}

	public void setPayWays(Config[] payWays) {
		this.payWays = payWays;
	}

	public Config[] getResValues() {
		return resValues;
	}

	public void setResValues(Config[] resValues) {
		this.resValues = resValues;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRecordBattery() {
		return recordBattery;
	}

	public void setRecordBattery(String recordBattery) {
		this.recordBattery = recordBattery;
	}

}
