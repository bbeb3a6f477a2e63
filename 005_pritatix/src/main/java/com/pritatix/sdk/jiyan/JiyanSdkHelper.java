/*
 * Wraps an optional tool plug registered as "JiyanSdk". initJiyan looks it up, starts it in init
 * mode and records in the static supportJiyan flag whether it reported "success". jiyanLogin later
 * starts the same plug in login mode. The calls must happen in that order, because jiyanSdk is
 * only assigned by initJiyan.
 */
package com.pritatix.sdk.jiyan;

import android.app.Activity;
import android.content.Context;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;

/**
 * 极验的help类，主要用于极验登录
 *
 */
public class JiyanSdkHelper {
    private static final String TAG = "com.pritatix.sdk.jiyan";
    public static boolean supportJiyan = false;
    public static final String JIYAN_INIT = "jiyan_init"; // 初始化
    public static final String JIYAN_LOGIN = "jiyan_login"; // 登录
    private static ToolPlug jiyanSdk;

    /**
     * 初始化极验相关
     * @param callable 初始化完成回调
     */
    public static void initJiyan(Context context, final Callable callable) {
        jiyanSdk = PlugManager.getInstance().getToolPlug("JiyanSdk", context);
        if (jiyanSdk == null) {
            BaseUtil.logDebugMsg(TAG, "未配置一键登录插件");
            supportJiyan = false;
            // The caller's callback fires once with null whether or not the plug exists, so it
            // signals completion rather than the outcome; the outcome is read from supportJiyan.
            callable.call(null);
            return;
        }
        jiyanSdk.start(context, new Callable<Object>() {
            @Override
            public void call(Object obj) {
                String result = String.valueOf(obj);
                if ("success".equals(result)) {
                    supportJiyan = true;
                } else {
                    supportJiyan = false;
                }
                callable.call(null);
            }
        }, JIYAN_INIT);
    }

    /**
     * 极验登录
     * @param jiyanLoginCallBack 登录回调
     */
    public static void jiyanLogin(Activity activity, Callable jiyanLoginCallBack) {
        jiyanSdk.start(activity, jiyanLoginCallBack, JIYAN_LOGIN);
    }

}
