package com.huawei.agconnect.crash.symbol.lib.log;

/**
 * 记录器
 */
public interface Recorder {
    /**
     * 记录 debug 信息
     *
     * @param message 信息
     */
    void debug(String message);
    /**
     * 记录 info 信息
     *
     * @param message 信息
     */
    void info(String message);
    /**
     * 记录 warn 信息
     *
     * @param message 信息
     */
    void warn(String message);
    /**
     * 记录 error 信息
     *
     * @param message 信息
     */
    void error(String message);
}
