/*
 * Base for a third-party channel login and payment adapter. A subclass gets the host Activity and
 * channel name in its constructor, then receives CallBackService and the game callback through
 * setters. When the channel SDK reports a login, the subclass calls loginSuccessNotify or
 * loginFailNotify. These turn the outcome into JSON and pass it to CallBackService first, then to
 * the game callback.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道sdk用户基类：ChannelService 以 com.pritatix.sdk.channel.{渠道}.{渠道}SdkUser(Activity, String) 反射创建。
 * 渠道必须实现初始化、登录、支付和渠道类型，其余方法默认不做事。
 */
public abstract class ChannelSdkBase {
    /**
     * changeContext replaces this, so later channel calls use the current Activity rather than the
     * one given to the constructor.
     */
    protected Activity mActivity;
    protected String mChannelName;
    /**
     * May stay null; loginNotify checks both this and mPritaTixCallback, so either can be absent.
     */
    protected CallBackService mCallBackService;
    protected IPritaTixCallback mPritaTixCallback;
    /**
     * Stored by setGlobalNotificationListener; nothing in this class reads it.
     */
    protected Callable<Object> mGlobalCallback;

    public ChannelSdkBase(Activity activity, String channelName) {
        mActivity = activity;
        mChannelName = channelName;
    }

    public abstract void init(Callable<Boolean> callable);

    public abstract void doSdkLogin(IPritaTixCallback callback);

    public abstract void doSdkPay(String params, IPritaTixCallback callback);

    public abstract int getChannelType();

    public void changeContext(Activity activity) {
        mActivity = activity;
    }

    public void setCallBackService(CallBackService callBackService) {
        mCallBackService = callBackService;
    }

    public void setPritaTixCallback(IPritaTixCallback callback) {
        mPritaTixCallback = callback;
    }

    public void setGlobalNotificationListener(Callable<Object> callable) {
        mGlobalCallback = callable;
    }

    public boolean isFastLogin() {
        return false;
    }

    public String getPayProxy() {
        return null;
    }

    /**
     * The default is null, so callers must treat null as "no channel user".
     */
    public UserBean getLoginUser() {
        return null;
    }

    /**
     * 登录成功：把 data 中的字段（token、status、userId）转成 JSON 交给游戏与插件
     */
    public void loginSuccessNotify(Bundle data) {
        // Every Bundle key is copied with its value unchanged. HashMap leaves the JSON key order
        // unfixed, and an empty Bundle yields "{}".
        Map<String, Object> map = new HashMap<>();
        for (String key : data.keySet()) {
            map.put(key, data.get(key));
        }
        loginNotify(new Gson().toJson(map));
    }

    /**
     * 登录失败：{"status":..,"memo":..} 交给游戏
     */
    public void loginFailNotify(String status, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("memo", memo);
        loginNotify(new Gson().toJson(map));
    }

    /**
     * CallBackService is called first and is also handed the game callback; the game callback is
     * then called directly. Each step is skipped when its target is null.
     */
    private void loginNotify(String result) {
        if (mCallBackService != null) {
            mCallBackService.loginCallBack(result, mPritaTixCallback);
        }
        if (mPritaTixCallback != null) {
            mPritaTixCallback.loginCallBack(result);
        }
    }

    public void doSdkQqLogin(IPritaTixCallback callback) {
    }

    public void doSdkWxLogin(IPritaTixCallback callback) {
    }

    public void doSdkLogout(IPritaTixCallback callback) {
    }

    public void doSdkQuit(IPritaTixCallback callback) {
    }

    public void doSdkSwitchAccount(IPritaTixCallback callback) {
    }

    public void doSdkBindAccount(IPritaTixCallback callback) {
    }

    public void loginReport(String jsonParams) {
    }

    public void createRoleReport(String jsonParams) {
    }

    public void levelUpReport(String jsonParams) {
    }

    public void getChannelExtInfo(String params, Callable<String> callable) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }
}
