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
    void initSDK(Activity activity, IPritaTixCallback callback, final Callable<Boolean> applyPermissionsCallback);

    /**
     * Only the result callback is passed; which account system handles the login is left to each
     * implementation.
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
     * payInfo is a single string, so any order fields travel packed inside it rather than as
     * separate parameters.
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

    void loginReport(final String loginReportInfo, IPritaTixCallback callback);

    void createRoleReport(final String roleReportInfo, IPritaTixCallback callback);

    void levelUpReport(final String levelUpReportInfo, IPritaTixCallback callback);

    /**
     * Overload without a result callback; the four-argument form below adds a Callable for the
     * outcome.
     */
    void eventReport(String eventId, String eventName, String info);


    void eventReport(String eventId, String eventName, String info, final Callable<Object> callable);

    void pritatixLogin(IPritaTixCallback callback);

    /**
     * Deprecated members are still part of the interface, so every implementing channel must still
     * provide a body for them.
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
     * Same operation as the one-argument switchAccount, with an extra ext string passed through.
     */
    void switchAccount(String ext, IPritaTixCallback callback);

    /**
     * 社交分享接口
     *
     * @param type          分享类型
     * @param info          分享内容
     * @param sdkExtendInfo 结果回调
     */
    void share(String type, String info, Callable<String> sdkExtendInfo);

    /**
     * 社交请求接口
     *
     * @param type          社交类型
     * @param info          社交请求内容
     * @param sdkExtendInfo 结果回调
     */
    void request(String type, String info, Callable<String> sdkExtendInfo);

    /**
     * 社交邀请接口
     *
     * @param type          社交类型
     * @param info          社交请求内容
     * @param sdkExtendInfo 结果回调
     */
    void invite(String type, String info, Callable<String> sdkExtendInfo);


    /**
     * 连接社交平台接口
     *
     * @param type
     * @param sdkExtendInfo
     */
    void connect(String type, Callable<Integer> sdkExtendInfo);

    /**
     * 断开社交平台接口
     *
     * @param type
     * @param sdkExtendInfo
     */
    void disconnect(String type, Callable<Integer> sdkExtendInfo);

    /**
     * @description : 提交排行榜数据
     */
    void submitScore(String id, String scoreInfo, long unit);

    /**
     * @description : 选择某一个排行榜
     */
    void showLeaderboards(String id);

    /**
     * @description : 完成账号成就
     */
    void unlockAchievement(String id, String info, int isPhone);

    /**
     * @description ：扩展接口
     */
    void getChannelExtInfo(String extInfo, String callType, Callable<String> callable);

    /**
     * @description : 展示成就
     */
    void showAchievements(String id);


    void showHelpPage();


    //-----------------交给sdk部分不用关心
    void onStart();

    /**
     * Lifecycle and input hooks mirror the Activity methods of the same names and take the same
     * arguments, so a host Activity can pass its own parameters straight through.
     */
    void onPause();

    /**
     * destroy and onDestroy are separate methods; an implementation has to cover both.
     */
    void destroy();

    void onDestroy();

    void onResume();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onConfigurationChanged(Configuration configuration);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns void, unlike Activity.dispatchTouchEvent, so an implementation cannot report that it
     * consumed the event.
     */
    void dispatchTouchEvent(MotionEvent motionEvent);

    String getPropertiesValue(String key);

    void helper(String userId, String serverId, String input, IPritaTixCallback callback);

    @Deprecated
    void helperUnLogin(IPritaTixCallback callback);

    void loginNotify(String extraInfo);

    @Deprecated
    void start(String id, Callable<Object> sdkExtendInfo);

    /**
     * Replaces the deprecated start(id, ...): it takes a JSON string, a raw Callable and an
     * activity string instead of an id.
     */
    void start(String json, Callable sdkExtendInfo, String activity);

    void close(String id);

    void getPayOrderStatus(String orderId, Callable<String> callable);

    void showWebView(String url);

    String getDeviceInfo();

    /**
     * Keyed variant of getDeviceInfo() that returns a single entry.
     */
    String getDeviceInfo(String key);

    boolean isInit();

    /**
     * 实名认证
     */
    void realNameAuth(Callable callable);

}
