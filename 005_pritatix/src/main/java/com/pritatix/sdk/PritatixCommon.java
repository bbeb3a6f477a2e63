/*
 * Runs the activity-side SDK startup and relays account events to plugins. initSDK either goes
 * straight to configuration, for channel numbers starting with 31, or first shows the privacy
 * dialog and a phone-state permission prompt; the paths that continue lead to
 * afterRequestPermission, which loads the SDK config and hands the result to onConfigSDK. On
 * success, onConfigSDK applies environment URLs on the UI thread, may start the socket ip check,
 * creates plugins and notifies observers. An invalid package reports failure and leaves only a
 * dialog that ends the process.
 */
package com.pritatix.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pritatix.lthook.SocketHooker;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CheckAndUpdateProtocolUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;

import java.util.Map;
import java.util.Observable;

/**
 * Serves both as the Observable the services are built with and as their CallBackService; its
 * observers are notified once the config loads successfully.
 */
public class PritatixCommon extends Observable implements CallBackService {
    private Activity mActivity;
    /**
     * Receives false when the package config is invalid; this class never reports success through
     * it.
     */
    private Callable<Boolean> mCallback;
    /**
     * Read from SdkConfigManager in initSDK. A value starting with 31 skips the privacy flow, the
     * protocol check and the socket ip check.
     */
    private String mChannelNo;
    private String mGame;

    public PritatixCommon(Callable<Boolean> callback) {
        this.mCallback = callback;
    }
    public void initSDK(final Activity activity) {
        mActivity = activity;
        mChannelNo = SdkConfigManager.getInstance().getChannelNo();
        mGame = SdkConfigManager.getInstance().getGame();
        //31打包不走隐私
        if (mChannelNo.startsWith("31")) {
            afterRequestPermission();
        } else {
            // Title for the privacy dialog: lt by default and jys when the game id is numeric and
            // does not start with 2. For example, 1005 gives jys, while 2005 or a non-numeric id
            // keeps lt.
            String videoTitle = "lt";
            if (PreCheck.isNum(mGame)) {
                if (!mGame.startsWith("2")) {
                    videoTitle = "jys";
                }
            }
            //未同意隐私政策时弹出隐私弹窗
            if(!SdkConfigManager.getInstance().isPrivacyPolicyExist(activity)){
                // Only a positive click moves on. It stores the policy flag first, so later
                // launches skip the dialog, and then asks for the phone-state permission.
                PrivacyPolicyIndexDialog privacyDialog = new PrivacyPolicyIndexDialog(activity,videoTitle);
                privacyDialog.setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        SharedPreferencesUtil.put(
                                activity,
                                SdkConstant.POLICY_EXIST_KEY,
                                true);
                        dealPermission();
                    }
                });
                privacyDialog.show();
            }else{
                afterRequestPermission();
            }
        }

        //加载异形屏配置
        PhoneUtil.getNotchInfo(activity);
    }

    private void dealPermission() {
        // A tip is shown first. The real permission request is made only if the returned map holds
        // a non-empty AGREE array, and both grant and denial continue into afterRequestPermission.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        PermissionUtil.showPrivacyPermissionTip(mActivity, ResUtil.getString(mActivity, "lt_phone_state_permission_msg"), permissions, new Callable<Map<String, String[]>>() {
            @Override
            public void call(Map<String, String[]> map) {
                if (map != null && map.size() > 0) {
                    String[] agree = map.get(PermissionUtil.AGREE);
                    if (agree.length > 0) {
                        PermissionUtil.requestPermission(mActivity, 4, ResUtil.getString(mActivity, "lt_request_permission_msg"), 0, new PermissionUtil.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                afterRequestPermission();
                            }
                        }, new PermissionUtil.PermissionDenied() {
                            @Override
                            public boolean onPermissionDenied(int requestCode) {
                                afterRequestPermission();
                                return true;
                            }
                        });
                        // Returns here so afterRequestPermission runs once, from the grant or deny
                        // callback, and not a second time below.
                        return;
                    }
                }
                // Reached when the tip yields no map, an empty map or no agreed permission;
                // startup continues without a permission request.
                afterRequestPermission();
            }
        });

    }

    /**
     * Config loading reports its status through the callback to onConfigSDK. Saving the language
     * and, outside channel 31, the protocol version check follow the initConfig call.
     */
    private void afterRequestPermission() {
        //初始化sdk config
        SdkConfigManager.getInstance().initConfig(mActivity, new Callable<Integer>() {
            @Override
            public void call(Integer result) {
                onConfigSDK(result);
            }
        });
        //记录语言
        savePreConfig();

        if (!mChannelNo.startsWith("31")) {
            //校验并且更新协议
            CheckAndUpdateProtocolUtil.getInstance().checkVersion(mActivity);
        }
    }



    /**
     * The body runs on the UI thread, which the dialog requires; results other than STATUS_SUCCESS
     * and STATUS_INVALID do nothing.
     */
    public void onConfigSDK(final int result){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On STATUS_SUCCESS the URLs are switched before checkIp and plugin creation use them.
                // setChanged must come before notifyObservers, or Observable notifies no one.
                if(result == SdkConfigManager.STATUS_SUCCESS){
                    //环境切换逻辑（log上报地址测试地址的切换）
                    switchTest();
                    //校验ip
                    checkIp();
                    //获取地区
                    PhoneUtil.getArea();
                    //创建插件
                    PlugManager.getInstance().initOnActivity(mActivity);
                    setChanged();
                    notifyObservers();
                }else if(result == SdkConfigManager.STATUS_INVALID){
                    // Tells the game that init failed before the dialog appears. The dialog cannot
                    // be cancelled, and its only button ends the process.
                    if(mCallback != null){
                        mCallback.call(false);
                    }
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 结束");
                    // 打包异常
                    new AlertDialog.Builder(mActivity)
                            .setTitle(ResUtil.getString(mActivity, "lt_package_abnormal_text"))
                            .setMessage(ResUtil.getString(mActivity, "lt_package_abnormal_msg"))
                            .setCancelable(false)
                            .setPositiveButton(
                                    ResUtil.getString(mActivity, "lt_confirm_text"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    }).show();

                }
            }
        });
    }


    /**
     * Sets a default log-monitor URL only when none is configured. Then, if the property
     * pritatixEnv is exactly test, it replaces the login, pay, account, kernel and log-monitor
     * URLs with test hosts, so the test log URL overrides the default just set.
     */
    private void switchTest() {
        //log上报地址
        if (SdkConfigManager.getInstance().getLogmonitorUrl() == null) {
            SdkConfigManager.getInstance().setLogmonitorUrl("https://logmonitor.gamevendor.example");
        }

        //测试环境
        String testPritatixEnv = PropertiesUtil.getPropertiesValue("pritatixEnv");
        if (!TextUtils.isEmpty(testPritatixEnv) && "test".equals(testPritatixEnv)){
            SdkConfigManager.getInstance().setLoginUrl("https://testlogin.gamevendor.example");
            SdkConfigManager.getInstance().setPayUrl("https://testpay.gamevendor.example");
            SdkConfigManager.getInstance().setAccountUrl("https://testmember.gamevendor.example");
            SdkConfigManager.getInstance().setKernelUrl("https://testkernel.gamevendor.example");
            SdkConfigManager.getInstance().setLogmonitorUrl("https://testlogmonitor.gamevendor.example");
        }

    }

    private void checkIp() {
        // The socket check starts only when isNeedCheck turns into the string 1 through
        // String.valueOf, so an Integer 1 or the text "1" both qualify. A missing key becomes
        // "null" and skips the check.
        Map<String, Object> ipCheck = SdkConfigManager.getInstance().getPlugConfig("ipCheck");
        String isNeedCheck = String.valueOf(ipCheck.get("isNeedCheck"));
        if (!PreCheck.isAnyBlankOrNull(isNeedCheck) && "1".equals(isNeedCheck)) {
            if (!mChannelNo.startsWith("31")) {//31打包不走socket检测
                // The context is set before Run so that onConnect has an activity for its ip
                // record lookups.
                SocketHooker.getInstance().setContext(mActivity);
                SocketHooker.getInstance().Run();
            }
        }
    }

    /**
     * Stores the current device language under preConfig/language each time afterRequestPermission
     * runs.
     */
    public void savePreConfig() {
        // 记录语言偏好值
        PreferencesUtil.savePreferences(mActivity, "preConfig",
                "language", PhoneUtil.getLanguage(mActivity));
    }

    /**
     * Each forwarding callback ignores the IPritaTixCallback and passes the raw result string to
     * the matching PlugManager event.
     */
    @Override
    public void registerCallBack(String resultData, IPritaTixCallback callback) {
        PlugManager.getInstance().register(resultData);
    }

    @Override
    public void loginCallBack(String resultData, IPritaTixCallback callback) {
        PlugManager.getInstance().login(resultData);
    }

    /**
     * Quit and cancel results are not forwarded to plugins.
     */
    @Override
    public void quitCallBack(String resultData, IPritaTixCallback callback) {
    }

    @Override
    public void payCallBack(String resultData, IPritaTixCallback callback) {
        //发送支付埋点
        PlugManager.getInstance().pay(resultData);
    }

    @Override
    public void cancelCallBack(String resultData, IPritaTixCallback callback) {
    }

    @Override
    public void logoutCallBack(String resultData, IPritaTixCallback callback) {
        //bi上报退出登录
        PlugManager.getInstance().logout(resultData);
    }
}
