/*
 * Ad parameters as public mutable fields; orientation starts at 0, type at 2, positionId at null.
 */
package com.pritatix.sdk.bean;

public class ChannelAdparamBean {
	public String positionId;
	public int orientation = 0;
	public int type = 2;
}
