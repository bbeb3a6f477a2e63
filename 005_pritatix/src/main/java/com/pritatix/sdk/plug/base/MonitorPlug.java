/*
 * Empty reporting hooks; a monitoring plugin overrides only the events it tracks, each of which
 * gets an info string.
 */
package com.pritatix.sdk.plug.base;

/**
 * 数据监测插件：注册、登录、支付、注销及自定义事件上报
 */
public abstract class MonitorPlug extends PlugBase {

    public void register(String info) {
    }

    public void login(String info) {
    }

    public void pay(String info) {
    }

    public void logout(String info) {
    }

    public void eventReport(String key, String value) {
    }
}
