/*
 * Carries the outcome of a payment as plain String properties, each set and read through its own
 * accessor with no validation or conversion. Even amounts such as money and ratio are kept as
 * text, so any parsing belongs to the caller. objToStr hands the whole bean to
 * ObjectUtil.getObjectToJsonString for serialising.
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.ObjectUtil;

public class PayBackBean {
    private String status;
    private String payChannel;
    private String resultCode;
    private String provideState;
    /**
     * Stored exactly as given. Nothing here checks that it is numeric or fixes a scale, so "1" and
     * "1.00" stay different values, and the same holds for ratio.
     */
    private String money;
    private String resultMsg;
    private String extendInfo;
    private String pritatixNo;
    private String payNo;
    private String payChannelName;
    private String ratio;
    private String gameOrder;
    private String channelType;
    private String currency;

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getPayChannel() {
        return payChannel;
    }
    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
    public String getResultCode() {
        return resultCode;
    }
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public String getProvideState() {
        return provideState;
    }
    public void setProvideState(String provideState) {
        this.provideState = provideState;
    }
    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public String getResultMsg() {
        return resultMsg;
    }
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
    public String getExtendInfo() {
        return extendInfo;
    }
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
    public String getPritatixNo() {
        return pritatixNo;
    }
    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }
    public String getPayNo() {
        return payNo;
    }
    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }
    
    public String getPayChannelName() {
		return payChannelName;
	}
	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}
	
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	
	public String getChannelType() {
		return channelType;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public String getGameOrder() {
		return gameOrder;
	}
	public void setGameOrder(String gameOrder) {
		this.gameOrder = gameOrder;
	}
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Passes this instance, so the output reflects the field values at the moment of the call. The
	 * format and the handling of null fields are decided inside ObjectUtil, not here.
	 */
	public String objToStr(){
		return ObjectUtil.getObjectToJsonString(this);
	}
}
