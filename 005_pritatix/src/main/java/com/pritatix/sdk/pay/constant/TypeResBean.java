/*
 * Holds one selectable pay-type entry: its channel, the name of its icon resource, and two flags
 * for whether it is checked and whether it is marked recommended; all four can be changed through
 * setters.
 */
package com.pritatix.sdk.pay.constant;

public class TypeResBean {
    private PayChannelEnum payChannel;
    /**
     * A resource name string, not a numeric resource id.
     */
    private String iconId;
    /**
     * Nothing here keeps only one entry checked; whoever sets this must clear the other entries.
     */
    private boolean isChecked;
    private boolean isRecommend;

    public TypeResBean(PayChannelEnum payChannel, String iconId, boolean isChecked, boolean isRecommend) {
        this.payChannel = payChannel;
        this.iconId = iconId;
        this.isChecked = isChecked;
        this.isRecommend = isRecommend;
    }

    public PayChannelEnum getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannelEnum payChannel) {
        this.payChannel = payChannel;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }
}
