/*
 * Contract for the login-side SDK core. It is initialised with an activity, a game callback and a
 * CallBackService, and then drives the login variants, logout, channel binding checks, the account
 * center and pay-order status queries. Asynchronous answers come back through Callable arguments,
 * and activity results are passed in through onActivityResult.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;

import java.util.Map;

public interface IPritatixLite {
    void init(Activity activity, IPritaTixCallback ltCallback, CallBackService service);

    void setChannelMap(Map<String, ChannelSdkBase> map);

    void setConnectCallback(Callable<Integer> connectCallback);

    void login();

    void fastLogin();

    void pritatixLogin();

    void logout();

    public boolean isUserLogin();

    void checkChannelBindStatus(UserBean userBean);

    UserBean getLoginUser();

    Handler getHandler();

    void openSdkActivity(String sdkConfig);

    void accountCenter();

    void getPayOrderStatus(String eventId, Callable<String> callable);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
