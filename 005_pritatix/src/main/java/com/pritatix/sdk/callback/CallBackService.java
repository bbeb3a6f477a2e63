package com.pritatix.sdk.callback;

/**
 * desc    : 各个业务的回调方法类
 */
public interface CallBackService {

    /**
     * 注册相关回调
     *
     * @param result   回调结果
     * @param callback 回调监听
     */
    void registerCallBack(String result, IPritaTixCallback callback);

    /**
     * 登录相关回调
     *
     * @param result   登录回调
     * @param callback 回调监听
     */
    void loginCallBack(String result, IPritaTixCallback callback);

    /**
     * 取消登录相关回调
     *
     * @param result   取消登录回调
     * @param callback 回调监听
     */
    void cancelCallBack(String result, IPritaTixCallback callback);

    /**
     * 注销相关回调
     *
     * @param result   注销回调
     * @param callback 回调监听
     */
    void logoutCallBack(String result, IPritaTixCallback callback);

    /**
     * 退出游戏回调
     *
     * @param result   退出游戏回调
     * @param callback 回调监听
     */
    void quitCallBack(String result, IPritaTixCallback callback);

    /**
     * 支付结果回调
     *
     * @param result   支付结果回调
     * @param callback 回调监听
     */
    void payCallBack(String result, IPritaTixCallback callback);
}
