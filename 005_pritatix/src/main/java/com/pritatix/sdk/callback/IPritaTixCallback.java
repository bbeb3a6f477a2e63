package com.pritatix.sdk.callback;

/**
 * desc   : 雷霆sdk回调接口
 */
public interface IPritaTixCallback {

    /**
     * 登录回调
     *
     * @param result 登录回调结果
     */
    void loginCallBack(String result);

    /**
     * 支付回调
     *
     * @param result 支付结果
     */
    void payCallBack(String result);

    /**
     * 注销回调
     *
     * @param result 注销结果
     */
    void loginOutCallBack(String result);


    /**
     * 游戏内退出回调
     *
     * @param result 游戏内退出回调
     */
    void quitCallBack(String result);
}
