/*
 * Holds the fields of the send-SMS-code reply: phone, code, timeout, and the limit flag that
 * BindIdCardPresenter checks to record a throttled phone.
 */
package com.pritatix.sdk.channel.pritatix.object;

public class MtCodeBean {

	private String moPhone;
	private String code;
	private int timeout;
	private String limit;	// 为1时表示该手机号发送验证码受限
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMoPhone() {
		return moPhone;
	}
	public void setMoPhone(String moPhone) {
		this.moPhone = moPhone;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}	
}
