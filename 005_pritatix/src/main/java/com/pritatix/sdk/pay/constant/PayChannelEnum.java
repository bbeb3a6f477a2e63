/*
 * Enumerates the payment channels, each pairing a numeric channel code with a lowercase alias and
 * a Chinese display label; the setters change the enum constant itself, so any change is seen by
 * every user of that constant for the rest of the process.
 */
package com.pritatix.sdk.pay.constant;

public enum PayChannelEnum {
    //1-银联 2-支付宝 3-微信 6-支付宝扫码 7-微信扫码 8-Google play 9-花呗
    ALIPAY(2, "alipay", "支付宝"),
    WECHAT(3, "wechatpay", "微信"),
    UNION(1, "unionpay", "银联"),
    ALIPAY_QR(6, "alipayqr", "支付宝扫码"),
    WECHAT_QR(7, "wechatpayqr", "微信扫码"),
    GOOGLE(8, "channelpay", "Google play"),
    HUABEI(9, "huabei", "花呗");

    /**
     * Codes do not follow declaration order (UNION, code 1, is declared third), so ordinal() never
     * equals the channel code.
     */
    int channel;
    String alias;
    String desc;

    PayChannelEnum(int channel, String alias, String desc) {
        this.channel = channel;
        this.alias = alias;
        this.desc = desc;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
