/*
 * Base bridge object exposed to page JavaScript in a WebView. Its @JavascriptInterface methods
 * hand the page user fields from a UserBean and device or configuration values, and let it close,
 * cancel, go back or reload the hosting Activity. Subclasses reuse the protected activity, view
 * and userBean fields. Only the three-argument constructor guarantees a non-null userBean, which
 * is why most getters check for null and return an empty string. Page calls arrive off the UI
 * thread, so methods that touch the WebView move their work to the UI thread first.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有跟客户端交互类的基类
 */
public class BaseObject {

    protected Activity activity = null;
    protected WebView view = null;
    protected UserBean userBean;
    /**
     * Shared by every instance and read only by reload, so it must be set before the page calls
     * reload.
     */
    public static String reloadUrl;

    //给客户端一个代码中可以返回消息的内容
    @JavascriptInterface
    public void showMsg(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public BaseObject(Activity activity) {
        this.activity = activity;
    }

    public BaseObject(Activity activity, WebView webView) {
        this.activity = activity;
        this.view = webView;
    }

    public BaseObject(Activity activity, WebView webView, UserBean userBean) {
        this.activity = activity;
        this.view = webView;
        // Substituting an empty UserBean keeps the user getters from seeing null when the caller
        // has none.
        if (userBean == null) {
            this.userBean = new UserBean();
        } else {
            this.userBean = userBean;
        }
    }

    /**
     * 获取用户名
     */
    @JavascriptInterface
    public String getUsername() {
        if (userBean == null) {
            Log.d(ConstantUtil.TAG, "userBean is null");
            return "";
        } else {
            // Unlike the other getters, a null username is logged and returned as null rather than
            // replaced by an empty string.
            if (userBean.getUsername() == null) {
                Log.d(ConstantUtil.TAG, "Username is null");
            }
            return userBean.getUsername();
        }
    }

    /**
     * 获取用户密码
     */
    @JavascriptInterface
    public String getUserpwd() {
        if (userBean == null || userBean.getUserpwd() == null) {
            return "";
        } else {
            return userBean.getUserpwd();
        }
    }

    /**
     * 获取用户SID，验证用户信息
     */
    @JavascriptInterface
    public String getUserSid() {
        if (userBean == null || userBean.getSid() == null) {
            return "";
        } else {
            return userBean.getSid();
        }
    }

    /**
     * 获取用户SID，验证用户信息
     */
    @JavascriptInterface
    public String getSid() {
        // Same lookup as getUserSid, exposed to the page under a second name.
        if (userBean == null || userBean.getSid() == null) {
            return "";
        } else {
            return userBean.getSid();
        }
    }

    /**
     * 获取用户信息message
     */
    @JavascriptInterface
    public String getMessage() {
        if (userBean == null || userBean.getMessage() == null) {
            return "";
        } else {
            return userBean.getMessage();
        }
    }

    /**
     * 获取用户Key，验证用户信息
     */
    @JavascriptInterface
    public String getUserKey() {
        if (userBean == null || userBean.getKey() == null) {
            return "";
        } else {
            return userBean.getKey();
        }
    }


    /**
     * H5获取登录信息的javascript接口
     */
    @JavascriptInterface
    public String getCookie() {
        // Unlike the getters above, this reads userBean directly, so it needs a non-null userBean.
        return CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");
    }

    /**
     * 获取game信息参数
     */
    @JavascriptInterface
    public String getGame() {
        return PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }

    /**
     * 获取设备唯一标识符信息参数
     */
    @JavascriptInterface
    public String getSerial() {
        return PhoneUtil.getUniqueSerial(activity);
    }

    /**
     * 获取ChannelType信息参数
     */
    @JavascriptInterface
    public String getChannelNo() {
        return PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    /**
     * 获取操作系统，安卓返回1
     */
    @JavascriptInterface
    public String getOs() {
        // Fixed platform code for Android, whatever the device.
        return "1";
    }

    /**
     * 获取手机型号
     */
    @JavascriptInterface
    public String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统语言
     */
    @JavascriptInterface
    public String getLanguage() {
        return PhoneUtil.getLanguage(activity);
    }

    /**
     * 获取media信息参数
     */
    @JavascriptInterface
    public String getMedia() {
        return PropertiesUtil.getPropertiesValue("media");
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * 返回取消信息并关闭页面
     */
    @JavascriptInterface
    public void cancel() {
        // The result JSON {"message":"cancel"} is stored under BaseConstantUtil.RESULT in the
        // Activity's own launch Intent. That same Intent is then passed to setResult, so the
        // launching screen receives the extra with result code REQUEST_CODE_NO_BACK.
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("message", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString(BaseConstantUtil.RESULT, returnJson.toString());
        intent.putExtras(bundle);
        activity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, activity.getIntent());
        activity.finish();
    }


    @JavascriptInterface
    public void goBack() {
        // Runs on the UI thread because WebView history may only be touched there; with no page to
        // go back to, the whole Activity closes instead.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 通知web端当前页重载
     */
    @JavascriptInterface
    public void reload() {
        // Posting to the view moves the load onto the UI thread; the URL comes from the static
        // reloadUrl, not from the page's current address.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(reloadUrl);
                Toast.makeText(activity, "再次尝试打开页面", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * getUserBean() 可能暴露的敏感信息：username、userPwd
     * @return UserBean
     */
    @JavascriptInterface
    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * Passing null here is allowed, and the user getters then answer with empty strings.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public WebView getView() {
        return view;
    }

    public void setView(WebView view) {
        this.view = view;
    }

}
