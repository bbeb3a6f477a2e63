/*
 * Declares the contract each channel implementation fulfils for the game: initialization, login
 * variants, payment, account pages, role and event reports, social sharing, leaderboards and
 * achievements, then Activity lifecycle hooks. Nearly every game-facing call returns void and
 * delivers its outcome later through an IPritaTixCallback or a Callable, so callers must wait for
 * that callback rather than read a return value. logout, quit, isInit and the property and
 * device-info getters are the only methods that return a value. initSDK is the only method that
 * receives an Activity, so later calls such as login or pay get none from their caller. The
 * lifecycle methods expect the host Activity to forward its matching callbacks.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * @description : 渠道server实现统一接口
 */
public interface IChannelService {
    //---------sdk接口调用
    void initSDK(Activity activity, IPritaTixCallback callback, final Callable<Boolean> initCallback);

    /**
     * Login results, like those of the other account calls below, arrive only through the
     * callback, so nothing is known when the call returns.
     */
    void login(IPritaTixCallback callback);

    /**
     * @description : QQ登录
     * @param callback
     */
    void qqLogin(IPritaTixCallback callback);

    /**
     * @description : 微信登录
     * @param callback
     */
    void wxLogin(IPritaTixCallback callback);

    /**
     * payInfo is a single string, so every payment field must be packed into it by the caller;
     * success or failure is reported only through the callback.
     */
    void pay(String payInfo, IPritaTixCallback callback);

    /**
     * @description : 登出
     */
    boolean logout(IPritaTixCallback callback);

    /**
     * @description : 退出
     */
    boolean quit(IPritaTixCallback callback);

    void accountCenter(IPritaTixCallback callback);

    void activate(IPritaTixCallback callback);

    /**
     * The three role reports take their data as a JSON string rather than typed fields, so the
     * caller serialises the role details before calling.
     */
    void loginReport(final String jsonParams, IPritaTixCallback callback);

    void createRoleReport(final String jsonParams, IPritaTixCallback callback);

    void levelUpReport(final String jsonParams, IPritaTixCallback callback);

    /**
     * This overload has no way to report a result; use the four-argument form when the outcome
     * matters.
     */
    void eventReport(String plugName, String key, String value);


    void eventReport(String plugName, String key, String value, final Callable<Object> callable);

    void pritatixLogin(IPritaTixCallback callback);

    /**
     * Deprecated methods are still abstract members of the interface, so every implementation must
     * still provide them.
     */
    @Deprecated
    void register(IPritaTixCallback callback);

    @Deprecated
    void findPwd(IPritaTixCallback callback);


    @Deprecated
    void fastRegister(IPritaTixCallback callback);

    @Deprecated
    void security(IPritaTixCallback callback);

    void protocol(IPritaTixCallback callback);

    @Deprecated
    void modifyPwd(IPritaTixCallback callback);

    void rechargeList(IPritaTixCallback callback);

    void spendingList(IPritaTixCallback callback);

    void bindAccount(IPritaTixCallback callback);

    void unbindAccount(IPritaTixCallback callback);

    void upgradePhone(IPritaTixCallback callback);

    void bindPhone(IPritaTixCallback callback);

    void switchAccount(IPritaTixCallback callback);

    /**
     * Overload that adds an ext string to the switch request; the plain form above passes none.
     */
    void switchAccount(String ext, IPritaTixCallback callback);

    /**
     * 社交分享接口
     *
     * @param plugName  分享类型
     * @param jsonParam 分享内容
     * @param callback  结果回调
     */
    void share(String plugName, String jsonParam, Callable<String> callback);

    /**
     * 社交请求接口
     *
     * @param plugName  社交类型
     * @param jsonParam 社交请求内容
     * @param callback  结果回调
     */
    void request(String plugName, String jsonParam, Callable<String> callback);

    /**
     * 社交邀请接口
     *
     * @param plugName  社交类型
     * @param jsonParam 社交请求内容
     * @param callback  结果回调
     */
    void invite(String plugName, String jsonParam, Callable<String> callback);


    /**
     * 连接社交平台接口
     *
     * @param channel
     * @param callable
     */
    void connect(String channel, Callable<Integer> callable);

    /**
     * 断开社交平台接口
     *
     * @param channel
     * @param callable
     */
    void disconnect(String channel, Callable<Integer> callable);

    /**
     * @description : 提交排行榜数据
     */
    void submitScore(String plugName, String leaderboardID, long score);

    /**
     * @description : 选择某一个排行榜
     */
    void showLeaderboards(String plugName);

    /**
     * @description : 完成账号成就
     */
    void unlockAchievement(String plugName, String achievementID, int score);

    /**
     * @description ：扩展接口
     */
    void getChannelExtInfo(String channel, String params, Callable<String> callable);

    /**
     * @description : 展示成就
     */
    void showAchievements(String plugName);


    /**
     * Takes no callback, so the caller gets no signal when the page closes or fails.
     */
    void showHelpPage();


    //-----------------交给sdk部分不用关心
    void onStart();

    void onPause();

    /**
     * destroy is declared separately from the lifecycle hook onDestroy; the interface does not tie
     * one to the other.
     */
    void destroy();

    void onDestroy();

    void onResume();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    /**
     * Parameters match Activity.onActivityResult, so the host can forward its own arguments
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onConfigurationChanged(Configuration configuration);

    /**
     * Parameters match the Activity permission-result callback, so the host forwards its arguments
     * as received.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns void, so an implementation cannot tell the host whether it consumed the touch.
     */
    void dispatchTouchEvent(MotionEvent motionEvent);

    String getPropertiesValue(String key);

    void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback);

    @Deprecated
    void helperUnLogin(IPritaTixCallback callback);

    void loginNotify(String params);

    @Deprecated
    void start(String plugName, Callable<Object> callable);

    /**
     * Replaces the deprecated start(plugName, callable): it also passes a param string to the
     * plug.
     */
    void start(String plugName, Callable callable, String param);

    /**
     * close identifies the plug only by plugName, the same key that start takes.
     */
    void close(String plugName);

    /**
     * The order status comes back as a string through the Callable, not as a return value.
     */
    void getPayOrderStatus(String orderId, Callable<String> callable);

    void showWebView(String params);

    String getDeviceInfo();

    /**
     * rsaFlag "1" returns the entries of getDeviceInfo() with each identifier encrypted.
     */
    String getDeviceInfo(String rsaFlag);

    /**
     * Returns directly, unlike initSDK, whose outcome arrives through its callbacks.
     */
    boolean isInit();

    /**
     * 实名认证
     */
    void realNameAuth(Callable callable);

}
