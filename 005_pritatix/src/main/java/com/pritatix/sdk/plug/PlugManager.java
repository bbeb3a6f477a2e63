/*
 * Loads the plug classes named in the comma-separated "plugs" property by reflection, initialises
 * them, and sorts them into monitor, social and tool maps alongside one flat list. Account events
 * (register, login, pay, logout) go to every monitor plug, and login and logout also reach the
 * registered login listeners. Activity callbacks go to the activity and permission listener lists.
 * initOnApplication must run first, because it creates every collection and several methods read
 * them without a null check; initOnActivity then initialises each plug with the activity. One
 * shared instance holds all this state.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插件管理器
 *
 */
public class PlugManager {

    /**
     * Every plug created at application start, of whatever kind; initOnActivity and
     * setGlobalNotificationListener walk this list.
     */
    private List<PlugBase> mPlugs = null;
    private Map<String, MonitorPlug> mMonitorPlugMap = null;
    private Map<String, SocialPlug> mSocialPlugMap = null;
    private Map<String, ToolPlug> mToolPlugMap = null;
    private List<IOnLoginListener> mLoginListenerList = null;
    private List<IActivityActionListener> mActivityActionListenerList = null;
    private List<IActivityRequestPermissionListener> mActivityRequestPermissionListenerList = null;
    /**
     * Set only by an onResume dispatch to a non-empty list and never cleared in this class, so
     * initOnActivity triggers onResume itself only until that first dispatch.
     */
    private boolean isOnResume = false;

    private volatile static PlugManager _instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the lock ensures only one is created.
     */
    public static PlugManager getInstance() {
        if (_instance == null) {
            synchronized (PlugManager.class) {
                if (_instance == null)
                    _instance = new PlugManager();
            }
        }
        return _instance;

    }

    /**
     * Application 开始初始化
     *
     * @param context
     */
    public void initOnApplication(Context context) {
        // Every collection is replaced, so calling this again drops the earlier plugs and all
        // registered listeners.
        mPlugs = new ArrayList<>();
        mMonitorPlugMap = new HashMap<>();
        mSocialPlugMap = new HashMap<>();
        mToolPlugMap=new HashMap<>();
        mLoginListenerList = new ArrayList<>();
        mActivityActionListenerList = new ArrayList<>();
        mActivityRequestPermissionListenerList = new ArrayList<>();
        // 是否支持插件
        String[] plugs = PropertiesUtil.getPropertiesValues("plugs",",");
        // With no plugs property the collections stay empty but non-null.
        if (plugs == null)
            return;
        PlugBase plug = null;
        for (String plugName : plugs) {
            // Unknown names give null and are skipped. Each plug gets initOnApplication before it
            // is stored.
            plug = getPlug(plugName);
            if (plug != null) {
                plug.initOnApplication(context);
                mPlugs.add(plug);
                // The types are checked in this order, so a plug of more than one kind goes only
                // into the first matching map. A plug of none of the three kinds is kept only in
                // mPlugs.
                if (plug instanceof MonitorPlug) {
                    mMonitorPlugMap.put(plugName, (MonitorPlug) plug);
                } else if (plug instanceof SocialPlug) {
                    mSocialPlugMap.put(plugName, (SocialPlug) plug);
                }else if (plug instanceof ToolPlug){
                    mToolPlugMap.put(plugName,(ToolPlug)plug);
                }
            }
        }
    }

    /**
     * activity 开始初始化
     *
     * @param activity
     */
    public void initOnActivity(Activity activity) {
        // Requires initOnApplication to have run, since mPlugs is iterated below. Channel types
        // starting with "31" skip activation. Otherwise a new LogMonitor is built by reflection
        // and initialised here, outside mPlugs, when the build has that plug.
        if (!PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE).startsWith("31")) {
            // getPlug returns a fresh instance, so this LogMonitor is separate from any LogMonitor
            // listed in plugs.
            PlugBase plugLogMonitor = getPlug("LogMonitor");
            if (plugLogMonitor != null) {
                plugLogMonitor.init(activity);
            }
        }
        // Runs after the LogMonitor activation, in the order the plugs property lists them.
        for (PlugBase plug : mPlugs) {
            if (plug == null)
                continue;
            plug.init(activity);
        }
        // When no resume has yet reached a non-empty listener list, it is dispatched here so that
        // the listeners receive one.
        if (!isOnResume) {
            //触发onResume事件
            onResume();
        }
    }

    /**
     * 设置全局通知监听器
     *
     * @param listener
     */
    public void setGlobalNotificationListener(Callable<Object> listener) {
        // A null listener is logged and not passed on to the plugs.
        if (listener == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "plug setGlobalNotificationListener is null");
            return;
        }
        for (PlugBase plug : mPlugs) {
            if (plug == null)
                continue;
            plug.setGlobalNotificationListener(listener);
        }
    }

    /**
     * 获取通用插件
     *
     * @param plugName 插件名称
     * @return
     */
    public PlugBase getPlug(String plugName) {
        // The name is taken as a simple class name in this package, so "LogMonitor" becomes
        // com.pritatix.sdk.plug.LogMonitor. The class is built with its no-argument constructor,
        // giving a new instance on every call. Any failure, including a missing class or one that
        // is not a PlugBase, is logged and gives null.
        String packageName = "com.pritatix.sdk.plug";
        String fullName = packageName + "." + plugName;
        PlugBase plug = null;
        try {
            plug = (PlugBase) Class.forName(fullName).newInstance();
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"未找到插件：" + plugName);
        }
        return plug;
    }

    /**
     * 获取社交插件
     *
     * @param socialName 插件名称
     * @return
     */
    public SocialPlug getSocialPlug(String socialName) {
        // Exact-name lookup only. It creates nothing and needs initOnApplication to have run.
        return mSocialPlugMap.get(socialName);
    }

    /**
     * 获取社交插件
     *
     * @param socialName 插件名称
     * @return
     */
    public SocialPlug getSocialPlug(String socialName, Context context) {
        // Tries the name as given, then a normalised class name. If neither is cached, it builds
        // that class, runs initOnApplication and then init with the given context, and caches it
        // under the normalised name. socialName must be non-empty.
        SocialPlug social = mSocialPlugMap.get(socialName);
        if (social == null) {
            // Upper-cases the first letter, lower-cases the rest and appends "Social": "weCHAT"
            // becomes "WechatSocial".
            socialName = socialName.substring(0, 1).toUpperCase() + socialName.substring(1).toLowerCase() + "Social";
            social = mSocialPlugMap.get(socialName);
            if (social == null){
                PlugBase plug = getPlug(socialName);
                // The instanceof test is also false for null, so a missing class and a non-social
                // plug both return null.
                if (!(plug instanceof SocialPlug))
                    return null;
                else {
                    social = (SocialPlug) plug;
                    social.initOnApplication(context);
                    social.init(context);
                    mSocialPlugMap.put(socialName, social);
                }
            }
        }
        return social;
    }

    /**
     * 获取工具插件
     *
     * @param toolName 插件名称
     * @param context
     * @return
     */
    public ToolPlug getToolPlug(String toolName, Context context) {
        // Returns null before initOnApplication. Unlike social plugs, the name is used unchanged
        // both for the lookup and as the class name.
        if (mToolPlugMap == null)
            return null;
        ToolPlug tool = mToolPlugMap.get(toolName);
        if (tool == null) {
            PlugBase plug = getPlug(toolName);
            if (!(plug instanceof ToolPlug))
                return null;
            else {
                tool = (ToolPlug) plug;
                tool.initOnApplication(context);
                tool.init(context);
                // Cached so later calls reuse this instance instead of initialising another.
                mToolPlugMap.put(toolName, tool);
            }
        }
        return tool;
    }

    /**
     * 获取监控插件
     *
     * @param monitorName 插件名称
     * @return
     */
    public MonitorPlug getMonitorPlug(String monitorName) {
        // Returns null for unknown names and needs initOnApplication to have run.
        return mMonitorPlugMap.get(monitorName);
    }
    /**
     * 获取全部的监控插件
     *
     * @return
     */
    public Map<String,MonitorPlug> getMonitorPlugs() {
        // The field itself is returned, so changes made through it affect later dispatch.
        return mMonitorPlugMap;
    }
    

    /**
     * 渠道插件是否支持
     *
     * @param plugName 插件名称
     * @return
     */
    public boolean isPlugSupport(String plugName) {
        // A substring test on the raw property, so any name contained in the value matches,
        // including part of a longer plug name.
        return PropertiesUtil.getPropertiesValue("plugs").contains(plugName);
    }

    /**
     * 设置登录监听器
     *
     * @param listener
     */
    public synchronized void registerLoginListener(IOnLoginListener listener) {
        // Ignored before initOnApplication. Duplicates are allowed, so a listener added twice is
        // called twice.
        if (mLoginListenerList != null)
            mLoginListenerList.add(listener);
    }

    /**
     * 取消注册登录监听器
     *
     * @param listener
     */
    public synchronized void unregisterLoginListener(IOnLoginListener listener) {
        // remove drops a single occurrence, found by equals.
        if (mLoginListenerList != null)
            mLoginListenerList.remove(listener);
    }

    /**
     * 设置Activity行为事件监听器
     *
     * @param listener
     */
    public synchronized void registerActivityActionListener(IActivityActionListener listener) {
        // Like the other register and unregister methods, this does nothing before
        // initOnApplication.
        if (mActivityActionListenerList != null)
            mActivityActionListenerList.add(listener);
    }

    /**
     * 设置Activity请求权限监听器
     *
     * @param listener
     */
    public synchronized void registerActivityRequestPermissionListener(IActivityRequestPermissionListener listener) {
        if (mActivityRequestPermissionListenerList != null)
            mActivityRequestPermissionListenerList.add(listener);
    }

    /**
     * 取消注册Activity行为事件监听器
     *
     * @param listener
     */
    public synchronized void unregisterActivityActionListener(IActivityActionListener listener) {
        if (mActivityActionListenerList != null)
            mActivityActionListenerList.remove(listener);
    }

    /**
     * 取消注册权限请求监听器
     *
     * @param listener
     */
    public synchronized void unregisterActivityRequestPermissionListener(IActivityRequestPermissionListener listener) {
        if (mActivityRequestPermissionListenerList != null)
            mActivityRequestPermissionListenerList.remove(listener);
    }

    /**
     * Passes the result to each registered permission listener in registration order.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityRequestPermissionListenerList == null)
            return;
        for (IActivityRequestPermissionListener listener : mActivityRequestPermissionListenerList) {
            if (listener != null)
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null)
                listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivityActionListenerList == null)
            return;
        // Stops at the first listener that returns true, so later listeners never see an intent
        // that was already handled.
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                if (listener.onNewIntent(intent))
                    return;
            }
        }
    }

    public void register(String registerParam) {
        if (mMonitorPlugMap != null) {
            // Iteration follows HashMap order, not the order of the plugs property.
            Iterator<Map.Entry<String, MonitorPlug>> it = mMonitorPlugMap.entrySet().iterator();
            while (it.hasNext()) {
                MonitorPlug monitor = it.next().getValue();
                if (monitor != null)
                    monitor.register(registerParam);
            }
        }
    }

    /**
     * Monitor plugs are told about the login before the login listeners.
     */
    public void login(String loginParam) {
        if (mMonitorPlugMap != null) {
            Iterator<Map.Entry<String, MonitorPlug>> it = mMonitorPlugMap.entrySet().iterator();
            while (it.hasNext()) {
                MonitorPlug monitor = it.next().getValue();
                if (monitor != null)
                    monitor.login(loginParam);
            }
        }

        if (mLoginListenerList != null) {
            for (IOnLoginListener listener : mLoginListenerList) {
                if (listener != null)
                    listener.onLogin(loginParam);
            }
        }
    }

    public void pay(String payParam) {
        if (mMonitorPlugMap != null) {
            Iterator<Map.Entry<String, MonitorPlug>> it = mMonitorPlugMap.entrySet().iterator();
            while (it.hasNext()) {
                MonitorPlug monitor = it.next().getValue();
                if (monitor != null)
                    monitor.pay(payParam);
            }
        }

    }

    public void logout(String logoutParam) {
        if (mMonitorPlugMap != null) {
            Iterator<Map.Entry<String, MonitorPlug>> it = mMonitorPlugMap.entrySet().iterator();
            while (it.hasNext()) {
                MonitorPlug monitor = it.next().getValue();
                if (monitor != null)
                    monitor.logout(logoutParam);
            }
        }

        // Login listeners hear of the logout after all monitor plugs.
        if (mLoginListenerList != null) {
            for (IOnLoginListener listener : mLoginListenerList) {
                if (listener != null)
                    listener.onLogout(logoutParam);
            }
        }
    }

    public void onStart() {
        if (mActivityActionListenerList == null) return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null)
                listener.onStart();
        }
    }

    public void onResume() {
        // An empty list returns before isOnResume is set, so the next initOnActivity tries again.
        if (mActivityActionListenerList == null || mActivityActionListenerList.isEmpty()) {
            return;
        }
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null)
                listener.onResume();
        }
        isOnResume = true;
    }

    public void onPause() {
        if (mActivityActionListenerList == null) return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null)
                listener.onPause();
        }
    }

    public void onStop() {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null)
                listener.onStop();
        }
    }

    public void onDestroy() {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null)
                listener.onDestroy();
        }
    }

    /**
     * Unknown monitor names are ignored without logging.
     */
    public void eventReport(String name, String eventName, String parameter) {
        MonitorPlug plug = getMonitorPlug(name);
        if (plug == null)
            return;
        plug.eventReport(eventName, parameter);
    }

    /**
     * Activity行为事件监听器
     *
     */
    public interface IActivityActionListener {

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Return true to consume the intent, which makes onNewIntent skip the remaining listeners.
         */
        boolean onNewIntent(Intent intent);
    }

    /**
     * 请求权限监听器
     *
     */
    public interface IActivityRequestPermissionListener {
        /**
         * Called by onRequestPermissionsResult with the arguments passed through unchanged.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
