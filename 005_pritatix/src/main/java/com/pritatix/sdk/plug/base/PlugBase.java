/*
 * Empty plugin hooks for setup at Application time and at Context time, plus a global listener
 * setter.
 */
package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

/**
 * 插件基类：PlugManager 按 "plugs" 配置的类名加载
 */
public abstract class PlugBase {

    public void initOnApplication(Context context) {
    }

    public void init(Context context) {
    }

    public void setGlobalNotificationListener(Callable<Object> listener) {
    }
}
