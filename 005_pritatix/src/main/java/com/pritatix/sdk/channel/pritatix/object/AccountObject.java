/*
 * Exposes account functions to script running in a WebView through @JavascriptInterface methods,
 * and forwards them to the SDK singleton, the user manager, the plug manager and the HTTP helpers.
 * The page signs and encrypts its requests through this bridge. It queries phone binding, which
 * caches the number on the shared userBean so that getBindPhoneNumber can return it later. It also
 * reports the results of registration, account upgrade and real-name auth. Most result callbacks
 * finish the hosting activity after telling the SDK. Bridge methods run on a WebView background
 * thread, which is why registerResult posts its login to the UI thread.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountObject extends BaseObject {

    public AccountObject(Activity activity, WebView webview, UserBean user) {
        super(activity, webview, user);
    }

    /**
     * Signs a value as the MD5 of parameter, timestamp, a percent sign and the fixed key, joined
     * in that order. For parameter u and timestamp 123, the hashed text is u123% followed by the
     * key.
     */
    @JavascriptInterface
    public String getAccountSign(String parameter, String timestamp) {
        parameter = parameter + timestamp + "%" + "YOUR_SIGN_KEY";
        return MD5Util.getMD5(parameter);
    }

    @JavascriptInterface
    public String encrypt(String data) {
        return DesUtil.encrypt(data, "YOUR_SIGN_KEY");
    }

    @JavascriptInterface
    public String goProtocol() {
        PritatixSDK.getInstance().protocol(null);
        return "";
    }

    @JavascriptInterface
    public void findGm() {
        PritatixSDK.getInstance().helper("lt_sdk_helper", "", "", null);
    }

    /**
     * Tells the SDK to switch account, then closes the activity hosting this page.
     */
    @JavascriptInterface
    public void switchAccount() {
        PritatixSDK.getInstance().switchAccount(null);
        activity.finish();
    }
    /**
     * Makes a blocking POST with a 5000 ms timeout on the calling bridge thread. It returns the
     * server status string, or null when no response bean came back. On status 1 the message field
     * carries the phone number, which is stored on userBean.
     */
    @JavascriptInterface
    public String getBindPhoneStatus() {
    	CookieUtil.encryptMobileCookie(userBean.getSid(), "YOUR_SIGN_KEY");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", userBean.getUsername());
        // One timestamp value is both sent and signed, so the two always match.
        long timestamp = new Date().getTime();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("sign", getAccountSign(userBean.getUsername(), String.valueOf(timestamp)));

        String accountUrl = SdkConfigManager.getInstance().getAccountUrl();
        final String url = accountUrl + "/sdk/account/get_phone_bind_status";
        BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class,
                url, ObjectUtil.map2HttpParams(params), 5000);
        if (baseBean != null) {
            if ("1".equals(baseBean.getStatus())) {
                userBean.setPhoneNum(baseBean.getMessage());
            }
            return baseBean.getStatus();
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public String getBindPhoneNumber() {
        return userBean.getPhoneNum();
    }
    
    /**
     * The data argument is ignored: the stored user is auto-logged in again and the page closes.
     */
    @JavascriptInterface
    public void realNameAuthSuccess(String data) {
        PritatixUserManager.getInstance().autoLogin(userBean);
        activity.finish();
    }

    /**
     * Only success acts: the user is logged out, told to log in again, and the activity closes; a
     * failure leaves the page open.
     */
    @JavascriptInterface
    public void bindResult(boolean isSuccess) {
        if (isSuccess) {
            PritatixSDK.getInstance().logout(null);
            ToastUtils.show("升级成功，请重新登录！");
            activity.finish();
        }
    }

    /**
     * Empty data returns before anything is reported. Otherwise the raw JSON goes to the plugins
     * first, then its username and password are used to log in. A missing key makes getString
     * throw, which is only printed, after the plugin report has already been sent.
     */
    @JavascriptInterface
    public void registerResult(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PlugManager.getInstance().register(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String username = jsonObject.getString("username");
            final String password = jsonObject.getString("password");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PritatixUserManager.getInstance().login(activity, username, password);
                        activity.finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAuthGuide() {
        return "0";
    }

    /**
     * The customer-service entry shows when either the Qiyukf or the Aihelp plug is supported.
     */
    @JavascriptInterface
    public boolean isShowGm() {
        return PlugManager.getInstance().isPlugSupport("Qiyukf")
                || PlugManager.getInstance().isPlugSupport("Aihelp");
    }

    /**
     * Opens the privacy dialog only for a logged-in user; otherwise a not-logged-in toast is
     * shown.
     */
    @JavascriptInterface
    public void showPrivacyPolicy() {
        if (PritatixUserManager.getInstance().isUserLogin()) {
            PritatixUserManager.getInstance().getLoginUser();
            new PrivacyPolicyDialog(activity, false).show(2, null);
        } else {
            ToastUtils.show(ResUtil.getString(activity, "lt_no_login_msg"));
        }
    }
}
