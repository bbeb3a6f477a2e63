/*
 * Static front door of the SDK, with all state held in static fields shared across the process.
 * Setup of properties, local config, plugins and OAID is done by initPlugAndConfigOnApplication
 * or, if that was not called, by the first initSDK. initSDK then records the file directory and
 * hotfix version for getEnv and builds a pritatix service and a channel service through
 * reflection, both sharing one PritatixCommon. getInstance returns the current default service,
 * which initService sets and getInstance(String) can switch. getInitFlag reports ready only once
 * that default reports isInit.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Static entry point. It holds the pritatix and channel services and which one is the current
 * default.
 */
public class PritatixSDK {
    /**
     * Current default returned by getInstance(); it is set in initService and getInstance(String)
     * and cleared by destroy.
     */
    private static IChannelService _instance = null;//对渠道的包装类
    private static boolean initFlag = false;
    /**
     * Set by initPlugAndConfigOnApplication so that initSDK does not repeat that setup.
     */
    private static boolean initFromApplication =false;
    /**
     * Rebuilt by initEnv on every initSDK and null before the first one, so getEnv returns null
     * for any key until then.
     */
    private static Map<String, String> mSdkEnv;
    private static BaseService mPritatixService = null;
    private static BaseService mChannelService = null;

    /**
     * 不带回调的初始化，已标记Deprecated
     * @param context
     */
    @Deprecated
    public synchronized static void initSDK(Activity context) {
        // Passes a null game callback, and the init result goes to a Callable that ignores it.
        initSDK(context, null);
    }

    /**
     * 此方法设置oaid数据
     */
    private static void setOaid(Context context) {
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // OAID is fetched only for official channels or channel 130061; other channels leave it
        // unset.
        if (BaseUtil.isOfficial(channelNo) || "130061".equals(channelNo)) {
            PhoneUtil.getOAID(context, new Callable<Object>() {
                @Override
                public void call(Object object) {
                    // Only a Map result is used. The oaid goes through String.valueOf, so a
                    // missing entry is stored as the text null, and oaidCode is unboxed from an
                    // Integer.
                    if(object instanceof Map){
                        Map<String,Object> map = (Map<String,Object>) object;
                        String oaid = String.valueOf(map.get("oaid"));
                        int oaidCode = (Integer) map.get("oaidCode");
                        SdkConfigManager.getInstance().setOaid(oaid);
                        SdkConfigManager.getInstance().setOaidCode(oaidCode);
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "设置oaid为：" + oaid);
                    }
                }
            });
        }
    }

    public synchronized static void initPlugAndConfigOnApplication(Context context) {
        //静默初始化配置
        PropertiesUtil.defaultProperties(context);
        SdkConfigManager.getInstance().loadLocalSdkConfig(context);
        //创建插件
        PlugManager.getInstance().initOnApplication(context);
        //设置oaid
        setOaid(context);
        initFromApplication = true;
    }

    public  synchronized static  void initSDK(Activity context, final IPritaTixCallback callback){
        // Supplies an init callback that discards the result.
        initSDK(context, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean success) {

            }
        });
    }
    public synchronized static  void initSDK(Activity context, final IPritaTixCallback callback, final IPritaTixInitCallback initCallback){
        initSDK(context, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean success) {
                // Forwards the Boolean result to the game's IPritaTixInitCallback.
                initCallback.initCommplete(success);
            }
        });
    }

    public synchronized static  void initSDK(Activity activity, final IPritaTixCallback callback, Callable<Boolean> initCallback){
        Log.d(ConstantUtil.TAG, "游戏调用 initSDK 接口");
        //未在 Application 中初始化时补充初始化
        if(!initFromApplication){
            initPlugAndConfigOnApplication(activity);
        }

        // The env is built before initService, so code run during service startup can already read
        // getEnv.
        initEnv(activity);
        initService(activity, callback, initCallback);
    }

    /**
     * 设置全局通知监听器
     * @param callable
     */
    public static void setGlobalNotificationListener(Callable<Object> callable) {
        // A null listener is ignored. A non-null one goes to whichever services already exist, so
        // calling this before initSDK has no effect.
        if(callable != null){
            if(mPritatixService != null){
                mPritatixService.setGlobalNotificationListener(callable);
            }
            if(mChannelService != null){
                mChannelService.setGlobalNotificationListener(callable);
            }
        }
    }

    private static void initService(final Activity activity, final IPritaTixCallback ltCallback, Callable<Boolean> initCallback) {
        final PritatixCommon ltCommon = new PritatixCommon(initCallback);
        final String channel = PropertiesUtil.getPropertiesValue("channels").trim();
        // Services are built once per process. A later initSDK makes a new PritatixCommon, but
        // existing services keep the one they were built with.
        if (mPritatixService == null) {
            try {
                // The class name comes from ResId. If the class or its (Observable,
                // CallBackService) constructor is absent, the exception is swallowed and the
                // service stays null.
                Class<?> serviceClass = Class.forName(ResId.clazz.pritatix_service);
                Constructor<?> constructor = serviceClass.getConstructor(Observable.class, CallBackService.class);
                // The same PritatixCommon is passed as both the Observable and the
                // CallBackService.
                mPritatixService = (BaseService) constructor.newInstance(ltCommon, ltCommon);
            } catch (Exception e) {

            }
        }
        // 渠道列表中去掉 pritatix，剩余的交给渠道 service
        final String pritatixStr = channel.replace("pritatix", "");

        // Stays null when only pritatix is listed, and in that case the channel service receives
        // null for its channel list.
        String[] channelArgs = null;
        if (!TextUtils.isEmpty(pritatixStr)) {
            // For example, pritatix,130061 leaves ,130061 once pritatix is removed, which splits
            // into an empty first entry and 130061.
            channelArgs = pritatixStr.split(",");
        }
        if (mChannelService == null) {
            try {
                Class<?> serviceClass = Class.forName(ResId.clazz.channel_service);
                Constructor<?> constructor = serviceClass.getConstructor(String[].class, Observable.class, CallBackService.class);
                mChannelService = (BaseService) constructor.newInstance(channelArgs, ltCommon, ltCommon);
            } catch (Exception e) {

            }
        }
        // Starts the privacy, permission and config flow before either service's own initSDK.
        ltCommon.initSDK(activity);

        if (mPritatixService != null) {
            mPritatixService.initSDK(activity, ltCallback, initCallback);
        }

        if (mChannelService != null) {
            mChannelService.initSDK(activity, ltCallback, initCallback);
        }

        // The pritatix service is preferred as the default. The channel service is used only if the
        // pritatix one could not be created.
        _instance = mPritatixService != null ? mPritatixService : mChannelService;
        // Set even when both services failed to build; getInitFlag still returns false then,
        // because _instance is null.
        initFlag = true;
    }

    private static void initEnv(Context activity) {
        mSdkEnv = new HashMap<String, String>();
        // Absolute path of the app's internal files directory; SocketHooker appends ipCheck.txt
        // under it.
        mSdkEnv.put(SdkConstant.ENV_FILE_DIR, activity.getFilesDir().getAbsolutePath());
        mSdkEnv.put(SdkConstant.ENV_HOTFIX_VERSION, PropertiesUtil.getPropertiesValue("hotfixVersion"));
    }

    public static String getEnv(String key) {
        return mSdkEnv != null ? mSdkEnv.get(key) : null;
    }

    public static Boolean getInitFlag() {
        //默认渠道初始化完成即为 sdk初始化完成
        return initFlag && _instance != null && _instance.isInit();
    }

    public static IChannelService getInstance() {
        return _instance;
    }

    //根据参数返回pritatixService还是channelService
    public static IChannelService getInstance(final String channel) {
        // "pritatix" and any name other than "channel" also replace the default that getInstance()
        // returns. "channel" leaves it unchanged.
        if ("pritatix".equals(channel)) {
            _instance = mPritatixService;
            return _instance;
        } else if ("channel".equals(channel)) {
            return mChannelService;
        } else {
            // Any other name is handed to the channel service through setChannel before it becomes
            // the default, so mChannelService must already exist.
            mChannelService.setChannel(channel);
            _instance = mChannelService;
            return mChannelService;
        }
    }

    public synchronized static void destroy() {
        // Destroys only the current default service and clears it. Both static service references
        // stay, so a later initSDK reuses them without rebuilding.
        if (_instance != null) {
            _instance.destroy();
            _instance = null;
        }

    }

}
