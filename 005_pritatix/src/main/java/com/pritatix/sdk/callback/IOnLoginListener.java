/*
 * Login and logout callbacks, each given an info string that may be null.
 */
package com.pritatix.sdk.callback;

/**
 * desc   : 登录、注销监听
 */
public interface IOnLoginListener {

    void onLogin(String info);

    void onLogout(String info);
}
