/*
 * Tool plugin hooks that do nothing by default. start gets a Context, a Callable and a parameter
 * string. eventReport passes a key-value pair with a Callable.
 */
package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

/**
 * 工具插件：由游戏的 start/close/eventReport 调起
 */
public abstract class ToolPlug extends PlugBase {

    public void start(Context context, Callable<Object> callable, String param) {
    }

    public void close() {
    }

    public void eventReport(Context context, String key, String value, Callable<Object> callable) {
    }
}
