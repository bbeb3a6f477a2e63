/*
 * Routes every SDK call from the game to one current channel object, or to a reflectively loaded
 * IPritatixLite instance when that channel uses fast login. The constructor only stores the
 * cleaned channel list and registers as an observer; the channel objects are built in update(),
 * once the observed object notifies. update() then marks the service as initialized and replays
 * any login asked for too early. mChannelSdkBase is shared state: setChannel, pay, connect and
 * disconnect all replace it, and later calls go to whichever channel it now holds. Non-null
 * callbacks passed to most methods replace the stored mIPritaTixCallback.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.IPritatixLite;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ActivateDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 多渠道 服务
 */
public class ChannelService extends BaseService implements Observer {
    // 渠道实例map
    private Map<String, ChannelSdkBase> mChannelMap;
    // 渠道列表
    private List<String> mChannels;
    // 当前渠道
    private ChannelSdkBase mChannelSdkBase = null;
    // 回调服务
    private CallBackService mCallBackService;
    // 保存实例化的雷霆对象
    private IPritatixLite mPritatixServiceLite;
    /**
     * isOnResume records whether the last onResume() found a current channel, and update() uses it
     * to resume new channels itself. isStartLogin marks a login requested before update() ran.
     */
    private boolean isOnResume = false, isStartLogin = false;
    /**
     * Time in milliseconds of the last accepted login. A login within 1000 ms of it is dropped:
     * accepted at 10000, a call at 10600 gives 600 < 1000 and returns, while a call at 11000 gives
     * 1000 and goes through.
     */
    private long lastLoginClickTime = 0;
    private final static int FAST_CLICK_DELAY_TIME = 1000;
    // 账号激活弹窗
    private ActivateDialog activateDialog;

    /**
     * Entries are trimmed and blank ones dropped, so {" huawei ", " "} leaves ["huawei"], and a
     * null array leaves an empty list. The map stays empty until the observable notifies and
     * update() runs.
     */
    public ChannelService(String[] channels, Observable ltCommon, CallBackService callBack) {
        mChannels = new ArrayList<>();
        if (channels != null) {
            for (String channel : channels) {
                if (!TextUtils.isEmpty(channel.trim())) {
                    mChannels.add(channel.trim());
                }
            }
        }
        ltCommon.addObserver(this);
        mCallBackService = callBack;
        mChannelMap = new HashMap<>();
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback ltCallback, Callable<Boolean> callable) {
        // Only delegates; channel objects are not created here but in update().
        super.initSDK(activity, ltCallback, callable);
    }


    @Override
    public void setChannel(String channel) {
        // Normalizes to the map key form, first letter upper and the rest lower, so "HUAWEI" or
        // "huawei" gives "Huawei". A name with no map entry sets the current channel to null, and
        // most calls then do nothing.
        String channelKey = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        mChannelSdkBase = mChannelMap.get(channelKey);
    }

    /**
     * 重新渠道的上下文为activity。
     */
    public void resetChannelContext(ChannelSdkBase channelSdkBase) {
        // Points the given channel at the Activity held by this service.
        channelSdkBase.changeContext(mActivity);
    }

    /**
     * 获取渠道
     */
    public ChannelSdkBase getChannel(String channel) {
        // Looks up the key exactly as given, without normalizing, so callers must pass the
        // "Huawei" form.
        return mChannelMap.get(channel);
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            for (String channel : mChannels) {
                String channelKey = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
                // createChannelInstance returns null when the class cannot be built, and that
                // channel is then skipped.
                ChannelSdkBase sdkUser = createChannelInstance(channelKey);
                if (sdkUser != null) {
                    sdkUser.setCallBackService(mCallBackService);
                    sdkUser.setPritaTixCallback(mIPritaTixCallback);
                    mChannelMap.put(channelKey, sdkUser);
                    // 游戏运行中需要注入多个sdk，只将最后一个sdk作为默认使用的,当然可以在登录的时候指定使用哪个sdk
                    mChannelSdkBase = sdkUser;
                    // Each channel is stored and made current before its init runs, so the last
                    // channel built stays the default.
                    sdkUser.init(mCallback);

                    // When the activity resumed before any channel existed, onResume() could not
                    // reach a channel, so each new channel is resumed here instead.
                    if (!isOnResume) {
                        mChannelSdkBase.onResume();
                    }
                    // 存在快速登录才初始化雷霆对象
                    if (mChannelSdkBase.isFastLogin() && null == mPritatixServiceLite) {
                        // Created once, for the first fast-login channel met. All channels then
                        // share this one instance.
                        Class<?> clazz = Class.forName(ResId.clazz.pritatix_service_lite);
                        mPritatixServiceLite = (IPritatixLite) clazz.newInstance();
                        mPritatixServiceLite.init(mActivity, mIPritaTixCallback, mCallBackService);
                    }
                    mChannelSdkBase.setGlobalNotificationListener(mGlobalCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mPritatixServiceLite) {
            // The lite instance gets the map only after the loop, so it sees every channel that
            // was built.
            mPritatixServiceLite.setChannelMap(mChannelMap);
        }
        // Set even when no channel could be created; a login after that finds no channel and does
        // nothing.
        isServiceInit = true;
        // Replays a login that was requested before initialization, using the last stored
        // callback. The replay is not a repeated tap, so the debounce window is reset first.
        if (isStartLogin) {
            lastLoginClickTime = 0;
            login(mIPritaTixCallback);
        }
    }

    private ChannelSdkBase createChannelInstance(String channelName) {
        // Builds the class name from the normalized channel, e.g. "Huawei" gives
        // com.pritatix.sdk.channel.huawei.HuaweiSdkUser. The class needs a public (Activity,
        // String) constructor. Any reflection failure returns null, and update() then skips the
        // channel.
        String name = "com.pritatix.sdk.channel." + channelName.toLowerCase() + "." + channelName + "SdkUser";
        ChannelSdkBase sdkUser = null;
        try {
            Class<?> clazz = Class.forName(name);
            Constructor<?> constructor = clazz.getConstructor(Activity.class, String.class);
            sdkUser = (ChannelSdkBase) constructor.newInstance(mActivity, channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkUser;
    }

    /**
     * A debounced call returns before the callback is stored, so that callback is lost.
     */
    @Override
    public void login(IPritaTixCallback callback) {
        /* 防连续点击 */
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastLoginClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastLoginClickTime = currentTime;

        // A null callback keeps the stored one, but doSdkLogin still receives the argument as
        // passed.
        if (null != callback) {
            mIPritaTixCallback = callback;
        }

        // Fast-login channels log in through the lite instance; all others use the channel's own
        // login.
        if (null != mChannelSdkBase) {
            if (mChannelSdkBase.isFastLogin()) {
                // 快速登录执行
                mPritatixServiceLite.login();
            } else {
                mChannelSdkBase.doSdkLogin(callback);
            }
        } else if (!isServiceInit) {
            // 未初始化，但登录了
            isStartLogin = true;
        }
    }

    /**
     * Stores the callback, then forwards only when the lite instance exists; without it nothing
     * runs.
     */
    @Override
    public void pritatixLogin(IPritaTixCallback callback) {
        if (null != callback) {
            mIPritaTixCallback = callback;
        }
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.pritatixLogin();
        }
    }

    /**
     * Same pattern as pritatixLogin, but starts the lite instance's fast login.
     */
    @Override
    public void fastRegister(IPritaTixCallback callback) {
        if (null != callback) {
            mIPritaTixCallback = callback;
        }
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.fastLogin();
        }
    }

    /**
     * Opens the page keyed by PAGE_REGISTER through the lite instance, if one exists.
     */
    @Override
    public void register(IPritaTixCallback callback) {
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.openSdkActivity(ChannelConstant.PAGE_REGISTER);
        }
    }

    /**
     * Opens the page keyed by PAGE_FINDPWD through the lite instance, if one exists.
     */
    @Override
    public void findPwd(IPritaTixCallback callback) {
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.openSdkActivity(ChannelConstant.PAGE_FINDPWD);
        }
    }

    /**
     * Shows a waiting dialog and then hands off to the channel's QQ login. With no current channel
     * neither happens.
     */
    @Override
    public void qqLogin(IPritaTixCallback callback) {
        if (null != mChannelSdkBase) {

            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text),
                    ResUtil.getString(mActivity, ResId.string.lt_wait_login_msg), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // TODO 进行取消登录时的回调通知
                        }
                    });
            mChannelSdkBase.doSdkQqLogin(callback);
        }
    }

    /**
     * Same flow as qqLogin, ending in the channel's WeChat login.
     */
    @Override
    public void wxLogin(IPritaTixCallback callback) {
        if (null != mChannelSdkBase) {

            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text),
                    ResUtil.getString(mActivity, ResId.string.lt_wait_login_msg), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // TODO 进行取消登录时的回调通知
                        }
                    });
            mChannelSdkBase.doSdkWxLogin(callback);
        }
    }

    @Override
    public void pay(String params, IPritaTixCallback callback) {

        if (null != callback) {
            mIPritaTixCallback = callback;
        }

        // A non-empty pay proxy from the current channel names another map key, used as given.
        // That channel becomes current and stays current for later calls, not just this payment.
        if (null != mChannelSdkBase) {
            String proxy = mChannelSdkBase.getPayProxy();
            if (!TextUtils.isEmpty(proxy)) {
                mChannelSdkBase = mChannelMap.get(proxy);
            }
            mChannelSdkBase.doSdkPay(params, callback);
        }
    }

    /**
     * Fast-login channels log out through the lite instance; others use their own logout. Returns
     * true whatever happens.
     */
    @Override
    public boolean logout(IPritaTixCallback callback) {
        if (null != mChannelSdkBase) {
            if (mChannelSdkBase.isFastLogin()) {
                // 快速登录执行
                if (null != mPritatixServiceLite) {
                    mPritatixServiceLite.logout();
                }
            } else {
                mChannelSdkBase.doSdkLogout(callback);
            }
        }
        return true;
    }

    /**
     * Forwards quit to the current channel and returns true even when there is none.
     */
    @Override
    public boolean quit(IPritaTixCallback callback) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.doSdkQuit(callback);
        }
        return true;
    }

    @Override
    public void switchAccount(IPritaTixCallback callback) {
        // The early return comes before the callback is stored, so with no channel the callback is
        // kept nowhere.
        if (mChannelSdkBase == null) {
            return;
        }

        if (null != callback) {
            mIPritaTixCallback = callback;
        }
        mChannelSdkBase.doSdkSwitchAccount(callback);
    }

    /**
     * Routes exactly like switchAccount(callback) on the current channel.
     */
    @Override
    public void switchAccount(String tag, IPritaTixCallback callback) {
        switchAccount(callback);

    }

    @Override
    public void bindAccount(IPritaTixCallback callback) {
        if (null != callback) {
            mIPritaTixCallback = callback;
        }
        // Binding runs on the channel, yet it also needs the lite instance; without either, only
        // the callback is stored.
        if (mChannelSdkBase != null && null != mPritatixServiceLite) {
            mChannelSdkBase.doSdkBindAccount(callback);
        }
    }

    @Override
    public void unbindAccount(IPritaTixCallback callback) {
    }

    /**
     * Forwarded only when the lite instance exists.
     */
    @Override
    public void accountCenter(IPritaTixCallback callback) {
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.accountCenter();
        }
    }

    @Override
    public void onResume() {
        // Resets the flag to false when no channel exists yet, so update() knows to resume
        // channels it builds later.
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onResume();
            isOnResume = true;
        } else {
            isOnResume = false;
        }
    }

    @Override
    public void onPause() {
        // This and the lifecycle methods below reach only the current channel; other channels in
        // the map get no events.
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onRestart();
        }
    }

    @Override
    public void onStop() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onStop();
        }
    }

    @Override
    public void onStart() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the base class, then the current channel, then the lite instance.
        super.onActivityResult(requestCode, resultCode, data);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onActivityResult(requestCode, resultCode, data);
        }
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Base class first, then the current channel.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        // Base class first, then the current channel.
        super.dispatchTouchEvent(ev);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void activate(IPritaTixCallback callback) {
        if (null == mChannelSdkBase) return;
        // 雷霆渠道数据传递
        UserBean bean = mChannelSdkBase.getLoginUser();
        // The dialog is built once and keeps the callback from the first call; each call refreshes
        // its user bean before showing the page.
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mActivity, callback);
        }
        activateDialog.setUserBean(bean);
        activateDialog.showActivatePage();
    }

    @Override
    public void loginReport(String jsonParams, IPritaTixCallback callback) {
        // Forwarded and logged only when a channel is current.
        if (null != mChannelSdkBase) {
            mChannelSdkBase.loginReport(jsonParams);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "loginReport params=" + jsonParams);
        }
    }

    @Override
    public void createRoleReport(String jsonParams, IPritaTixCallback callback) {
        // Same rule as loginReport.
        if (null != mChannelSdkBase) {
            mChannelSdkBase.createRoleReport(jsonParams);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "createRoleReport params=" + jsonParams);
        }
    }

    @Override
    public void levelUpReport(String jsonParams, IPritaTixCallback callback) {
        // Same rule as loginReport.
        if (null != mChannelSdkBase) {
            mChannelSdkBase.levelUpReport(jsonParams);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "levelUpReport params=" + jsonParams);
        }
    }

    @Override
    public void loginNotify(String params) {
        if (null == mChannelSdkBase) return;
        UserBean userBean = null;
        try {
            // Parse errors are swallowed, so bad JSON and a null result both fall into the "-3"
            // failure below.
            userBean = new Gson().fromJson(params, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userBean == null) {
            mChannelSdkBase.loginFailNotify("-3", ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
            return;
        }
        // Only a status equal to STATUS_SUCCESS counts. The bundle keys "token", "status" and
        // "userId" carry the parsed fields.
        if (BaseConstantUtil.STATUS_SUCCESS.equals(userBean.getStatus())) {
            Bundle data = new Bundle();
            data.putString("token", userBean.getToken());
            data.putString("status", userBean.getStatus());
            data.putString("userId", userBean.getUserId());
            mChannelSdkBase.loginSuccessNotify(data);
        } else {
            // Any other status is passed through as the failure code.
            mChannelSdkBase.loginFailNotify(userBean.getStatus(), "登录失败");
        }
    }

    @Override
    public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback) {
        // The first plug key is preferred when both are supported; with neither, only a toast
        // appears.
        if (PlugManager.getInstance().isPlugSupport("Aihelp")) {// 判断是否集成 AIHelp 客服
            PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null, null);
        } else if (PlugManager.getInstance().isPlugSupport("Sobot")) {// 判断是否集成 Sobot 客服
            PlugManager.getInstance().getToolPlug("Sobot", mActivity).start(mActivity, null, null);
        } else {
            Toast.makeText(mActivity, "暂未接入客服工具~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 连接指定渠道：已绑定则切换账号，未绑定则绑定
     *
     * @param channel  渠道
     * @param callable 回调
     */
    @Override
    public void connect(String channel, Callable<Integer> callable) {
        // Needs the lite instance; without it the call returns and the callable is never used.
        if (null == mPritatixServiceLite) {
            return;
        }
        channel = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        // The normalized channel becomes current and stays so; an unknown name leaves the current
        // channel null after the toast.
        mChannelSdkBase = mChannelMap.get(channel);
        if (null == mChannelSdkBase) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, ResId.string.lt_login_fail_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        // Registered before branching, so the bind and the switch paths share the same callable.
        mPritatixServiceLite.setConnectCallback(callable);

        UserBean userBean = mPritatixServiceLite.getLoginUser();
        if (null != userBean) {
            // The bind field is checked as plain text for the channel type in decimal: with bind
            // "2,5" and type 5 the account is switched, while type 7 opens binding. With no
            // logged-in user it also switches.
            if (TextUtils.isEmpty(userBean.getBind()) || !userBean.getBind().contains(String.valueOf(mChannelSdkBase.getChannelType()))) {
                // 当前账号未绑定该渠道，则打开绑定界面
                bindAccount(mIPritaTixCallback);
                return;
            }
        }
        switchAccount(mIPritaTixCallback);
    }

    @Override
    public void disconnect(String channel, Callable<Integer> callable) {
        // Sets the current channel, or null for an unknown name, in the same way as connect.
        channel = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        mChannelSdkBase = mChannelMap.get(channel);
        if (null != mChannelSdkBase) {
            // Logs out with no callback and reports 0 at once. For an unknown channel the callable
            // is never called.
            mChannelSdkBase.doSdkLogout(null);
            callable.call(0);
        }
    }


    /**
     * 获取渠道扩展信息
     *
     * @param channel  渠道名
     * @param params   参数
     * @param callable 回调
     */
    @Override
    public void getChannelExtInfo(String channel, String params, Callable<String> callable) {
        // Normalizes only for the lookup; the current channel is not changed. For an unknown
        // channel the callable is never called.
        channel = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        if (null != mChannelMap.get(channel)) {
            mChannelMap.get(channel).getChannelExtInfo(params,callable);
        }
    }

    @Override
    public void getPayOrderStatus(String jsonParams, Callable<String> callback) {

        // The lite instance answers when present; otherwise BaseService's version runs.
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.getPayOrderStatus(jsonParams, callback);
            return;
        }
        super.getPayOrderStatus(jsonParams, callback);
    }
}
