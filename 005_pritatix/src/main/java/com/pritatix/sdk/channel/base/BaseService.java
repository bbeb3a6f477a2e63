/*
 * Base implementation of the channel service that a game drives through IChannelService: it keeps
 * the host activity and settings read from properties at initSDK, and most account and payment
 * calls are empty hooks. Lifecycle callbacks are forwarded to the PlugManager singleton.
 * eventReport and start route a plug name first to built-in handlers and then to monitor, tool or
 * social plugs. When nothing matches, the callback receives "10". getDeviceInfo gathers device
 * identifiers into a JSON string, optionally AES-encrypting each one. initSDK must run first,
 * because nearly every other method uses mActivity or the stored game and channel values.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.QueryIdCardDialog;
import com.pritatix.sdk.dialog.ShowTipsDialog;
import com.pritatix.sdk.js.RoleInfoObject;
import com.pritatix.sdk.micro.MicroHelper;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.EncodeUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService implements IChannelService {

    /**
     * Starts false and is returned by isInit; getDeviceInfo only logs a warning when it is still
     * false on an official channel.
     */
    protected boolean isServiceInit = false;
    protected String mGame;
    protected String mGameName;
    protected String mMedia;
    protected String mChannelNo;
    /**
     * Host activity passed to initSDK; used as the context for dialogs, plug lookups, device
     * queries and starting SdkActivity.
     */
    protected Activity mActivity;
    protected IPritaTixCallback mIPritaTixCallback;
    /**
     * Set only through setGlobalNotificationListener; nothing in this class reads it.
     */
    protected Callable<Object> mGlobalCallback;
    public Callable<Boolean> mCallback;


    @Override
    public void initSDK(Activity act, IPritaTixCallback iPritaTixCallback, Callable<Boolean> callable) {
        mActivity = act;
        mIPritaTixCallback = iPritaTixCallback;
        mCallback = callable;
        // Game id, game name, channel number and media are read once here, so later changes to the
        // properties are not seen by this instance.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mMedia = PropertiesUtil.getPropertiesValue("media");
        String screenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        // "0" requests sensor landscape and "1" requests sensor portrait; any other value,
        // including a missing one, leaves the activity's orientation unchanged.
        if ("0".equals(screenOrientation)){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if("1".equals(screenOrientation)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void setChannel(String channel) {

    }

    public void setGlobalNotificationListener(Callable<Object> callable) {
        // A null argument is ignored, so an earlier listener stays in place rather than being
        // cleared.
        if (callable != null) {
            mGlobalCallback = callable;
        }
    }

    /**
     * Packs the four values into the extras that SdkActivity reads and starts it with request code
     * 1, so the result comes back through the host activity's onActivityResult.
     */
    protected void openSDKActivity(String clsName, String url, String params, String layout) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", clsName);
        bundle.putString("userInfo", params);
        bundle.putString("layout", layout);
        Intent intent = new Intent();
        intent.setClass(mActivity, SdkActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    public boolean logout(IPritaTixCallback iPritaTixCallback) {
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback iPritaTixCallback) {
        return true;
    }

    @Override
    public void login(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void register(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void findPwd(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void pay(String payInfo, IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void security(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void protocol(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void accountCenter(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void switchAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void switchAccount(String mode, IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void modifyPwd(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void rechargeList(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void spendingList(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void destroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用destroy无参 接口");
    }

    @Override
    public void pritatixLogin(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void bindAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void unbindAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void upgradePhone(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void bindPhone(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void activate(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void loginReport(String jsonParams, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用loginReport 接口--》" + jsonParams);
    }

    @Override
    public void qqLogin(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void wxLogin(IPritaTixCallback iPritaTixCallback) {

    }

    /**
     * Each lifecycle method below logs and then forwards to the PlugManager singleton so every
     * loaded plug sees the same host events; onRestart only logs.
     */
    @Override
    public void onStart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStart无参 接口");
        PlugManager.getInstance().onStart();
    }

    @Override
    public void onDestroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onDestroy无参 接口");
        PlugManager.getInstance().onDestroy();
    }

    @Override
    public void onResume() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onResume无参 接口");
        PlugManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onPause无参 接口");
        PlugManager.getInstance().onPause();
    }

    @Override
    public void onStop() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStop 接口");
        PlugManager.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRestart 接口");
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onNewIntent 接口");
        PlugManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onActivityResult 接口");
        PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPropertiesValue(String key) {
        String value = PropertiesUtil.getPropertiesValue(key);
        if (PreCheck.isAnyBlank(value)) {
            value = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        }
        return value;
    }

    @Override
    public void fastRegister(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用helper 接口");
    }

    @Override
    public void levelUpReport(String jsonParams, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + jsonParams);
    }

    @Override
    public void createRoleReport(String jsonParams, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + jsonParams);
    }

    /**
     * Overrides of helper receive empty strings for roleLevel, roleName and gameZone on this path.
     */
    @Override
    public void helperUnLogin(IPritaTixCallback iPritaTixCallback) {
        helper("", "", "", iPritaTixCallback);
    }

    @Override
    public void loginNotify(String params) {

    }

    @Override
    public void eventReport(String plugName, String key, String value, Callable<Object> callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏上报" + plugName + "，key=" + key + "，value=" + value);

        // A blank plug name broadcasts the event to every registered monitor plug and skips null
        // entries; the callable is not invoked on this path.
        if (PreCheck.isAnyBlank(plugName)) {
            Map<String, MonitorPlug> monitorPlugMap = PlugManager.getInstance().getMonitorPlugs();
            for (Map.Entry<String, MonitorPlug> entry : monitorPlugMap.entrySet()) {
                MonitorPlug monitorPlug = entry.getValue();
                if (monitorPlug != null) {
                    monitorPlug.eventReport(key, value);
                }
            }
            return;
        }

        // Both log-monitor names are matched case-insensitively and differ only in the flag passed
        // to eventLog: false for LogMonitor, true for EncodeLogMonitor.
        if ("LogMonitor".equalsIgnoreCase(plugName)) {
            ExceptionReportUtil.eventLog(mActivity, false, key, value, mGame,mChannelNo);
            return;
        }

        if ("EncodeLogMonitor".equalsIgnoreCase(plugName)) {
            ExceptionReportUtil.eventLog(mActivity, true, key, value, mGame,mChannelNo);
            return;
        }

        // Unlike the other names, "AF" is matched case-sensitively; its key must hold two event
        // names joined by a comma, one for each of two specific monitor plugs.
        if ("AF".equals(plugName)) {
            if (PreCheck.isAnyBlank(key)) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG,"游戏上报AF事件，键拼接错误");
                return;
            }

            if(key.contains(",")){
                // The limit -1 keeps trailing empty parts, so "purchase," gives ["purchase", ""];
                // because the key contains a comma, keys[1] always exists. For "a,b,c" only "a"
                // and "b" are used.
                String[] keys = key.split(",", -1);
                MonitorPlug adjustPlug = PlugManager.getInstance().getMonitorPlug("LtAdjust");
                MonitorPlug analyticsPlug = PlugManager.getInstance().getMonitorPlug("GoogleAnalytics");
                if (adjustPlug != null) {
                    adjustPlug.eventReport(keys[0], value);
                }
                if (analyticsPlug != null) {
                    analyticsPlug.eventReport(keys[1], value);
                }
            }else {
                BaseUtil.logDebugMsg(ConstantUtil.TAG,"游戏上报AF事件，键拼接错误");
                return;
            }
            return;
        }

        // Any other name is tried as a monitor plug first and then as a tool plug; only the tool
        // plug receives the activity and the callable.
        MonitorPlug plug = PlugManager.getInstance().getMonitorPlug(plugName);
        if (plug != null) {
            plug.eventReport(key, value);
            return;
        }
        ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
        if (toolPlug != null) {
            toolPlug.eventReport(mActivity,key, value, callable);
            return;
        }
        // "10" is the code returned to the caller when no handler or plug matches the name.
        if (callable != null) {
            callable.call("10");
        }
    }

    @Override
    public void eventReport(String plugName, String key, String value) {
        eventReport(plugName, key, value, null);
    }

    @Override
    public void start(String plugName, Callable<Object> callable) {
        start(plugName, callable, null);
    }

    @Override
    public void start(String plugName, Callable callable, String param) {
        // Everything is inside one try, so an exception from any handler or plug is printed and
        // the callable is never invoked.
        try {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口 plugName：" + plugName);


            // The built-in names are checked in this order and all are case-insensitive; a plug
            // registered under one of these names is never reached through start.
            if (!TextUtils.isEmpty(plugName) && "Tips".equalsIgnoreCase(plugName)) {
                new ShowTipsDialog(mActivity, param, callable).showTips();
                return;
            }

            if (!TextUtils.isEmpty(plugName) && "CancelAccount".equalsIgnoreCase(plugName)) {
                // 游戏请求注销账号
                if(BaseUtil.isOfficial(mChannelNo)){
                    Uri uri = Uri.parse("https://member.pritatix.com/account_destroy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                }else{
                    if(mChannelNo.startsWith("31")){
                        return;
                    }
                    CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                    builder.setCancelable(false);
                    builder.setMessage(ResUtil.getString(mActivity, "lt_channel_cancel_account_tip"));
                    builder.setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_confirm_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm button only dismisses the dialog, and
                                    // setCancelable(false) leaves it as the only way to close it.
                                    builder.dismiss();
                                }
                            });
                    builder.create().show();
                }
                return;
            }

            if (!TextUtils.isEmpty(plugName) && "ShowPermissionTip".equalsIgnoreCase(plugName)) {
                // 权限申请
                String permission[] = param.split(",");
                PermissionUtil.showPrivacyPermissionTip(mActivity, permission, callable);
                return;
            }

            if (!TextUtils.isEmpty(plugName) && "Privacy".equalsIgnoreCase(plugName)) {
                // 游戏请求隐私政策
                new PrivacyPolicyDialog(mActivity, false).show(1, null);
                return;
            }

            if (!TextUtils.isEmpty(plugName) && ("Protocol".equalsIgnoreCase(plugName) || "License".equalsIgnoreCase(plugName))) {
                // 游戏请求软件服务协议
                new PrivacyPolicyDialog(mActivity, false).show(3, null);
                return;
            }

            if (!TextUtils.isEmpty(plugName) && "MicroCommunity".equalsIgnoreCase(plugName)) {
                MicroHelper.getInstance().microCommunity(mActivity,param,callable);
                return;
            }

            if (!TextUtils.isEmpty(plugName) && "ReportAdEventLog".equalsIgnoreCase(plugName)) {
                // The param must be a JSON object; Gson returns a map whose numbers are Doubles.
                // An empty object "{}" has size 0, so it is logged as an error and not reported.
                Map<String, Object> map = new Gson().fromJson(param, Map.class);
                if(map != null && map.size()>0){
                    ExceptionReportUtil.doReportAdLog(map);
                    return;
                }
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用ReportAdEventLog接口错误: 参数不能为空");
                return;
            }
            // Unknown names fall through to a tool plug, which the manager looks up with the
            // activity.
            ToolPlug plug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
            if (plug != null) {
                plug.start(mActivity, callable,param);
                return;
            }
            if (callable != null) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口 10");
                callable.call("10");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void close(String plugName) {
        // Does nothing when no tool plug is registered under the name.
        ToolPlug plug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
        if (plug != null) {
            plug.close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void share(String plugName, String jsonParam, Callable<String> callback) {
        // The social-plug methods below look up the named plug and call it; when the plug is
        // absent they return silently and never invoke the callback.
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.share(jsonParam, callback);
        }
    }

    @Override
    public void request(String plugName, String jsonParam, Callable<String> callback) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.request(jsonParam, callback);
        }
    }

    @Override
    public void invite(String plugName, String jsonParam, Callable<String> callback) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.invite(jsonParam, callback);
        }
    }

    @Override
    public void connect(String channel, Callable<Integer> callback) {

    }

    @Override
    public void disconnect(String channel, Callable<Integer> callback) {

    }

    @Override
    public void submitScore(String plugName, String leaderboardID, long saveScore) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.submitScore(leaderboardID, saveScore);
        }
    }

    @Override
    public void showLeaderboards(String plugName) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.showLeaderboards(mActivity);
        }
    }

    @Override
    public void unlockAchievement(String plugName, String achievementID, int saveScore) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.unlockAchievement(achievementID,saveScore);
        }
    }

    @Override
    public void showAchievements(String plugName) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.showAchievements(mActivity);
        }
    }

    @Override
    public void showHelpPage() {

    }

    @Override
    public void getChannelExtInfo(String channel, String params, Callable<String> callable) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRequestPermissionsResult 接口--》");
        // Forwards the result to PermissionUtil with the stored activity, which is the counterpart
        // of the tips shown through start("ShowPermissionTip").
        PermissionUtil.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用dispatchTouchEvent 接口--》");


    }


    @Override
    public void getPayOrderStatus(String gameOrder, Callable<String> callable) {

    }

    @Override
    public void realNameAuth(Callable callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用realNameAuth 接口");
        // Without a callable there is nowhere to send the result, so no dialog is shown.
        if (callable == null) {
            return;
        }
        QueryIdCardDialog queryIdCardDialog = new QueryIdCardDialog(mActivity);
        queryIdCardDialog.showIdCardDialog(callable);
    }

    @Override
    public void showWebView(String params) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用showWebView 接口--》" + params);
        // A blank string shows a short toast and does not open the web page.
        if (PreCheck.isAnyBlank(params)) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_param_is_empty"), Toast.LENGTH_SHORT).show();
            return;
        }

        UserBean userBean = new UserBean();
        try {
            // optString yields "" for missing keys. If the JSON is malformed, the exception is
            // printed and SdkActivity is still opened with whatever fields were set before the
            // failure.
            JSONObject jsonObject = new JSONObject(params);
            userBean.setSid(jsonObject.optString("userId"));
            userBean.setUrl(jsonObject.optString("url"));
            userBean.setRoleId(jsonObject.optString("roleId"));
            userBean.setRoleName(jsonObject.optString("roleName"));
            userBean.setZoneId(jsonObject.optString("zoneId"));
            userBean.setZoneName(jsonObject.optString("zoneName"));
            userBean.setNotifyUrl(jsonObject.optString("notifyUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes the bean's url as the page to load and its serialized form as the user info,
        // together with the RoleInfoObject class name and the custom web view layout.
        openSDKActivity(RoleInfoObject.class.getName(), userBean.getUrl(), userBean.objToStr(), "lt_custom_webview");
    }

    @Override
    public String getDeviceInfo() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用getDeviceInfo 接口");
        // "0" selects the unencrypted form.
        return getDeviceInfo("0");
    }

    @Override
    public String getDeviceInfo(String rsaFlag) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用getDeviceInfo 带参接口");
        // This is only a logged warning; the method still collects and returns the device data.
        if(BaseUtil.isOfficial(mChannelNo) && !isServiceInit){
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "请在收到sdk初始化完成回调后再调用getDeviceInfo接口");
        }

        String imei;
        String mac;
        String serialno;
        Map<String, Object> map = new HashMap<>();
        String is_xposed = "0";
        // is_xposed is "1" when the named installer package is present and "0" otherwise, and it
        // is stored unencrypted in both modes.
        if (ApkUtil.hasInstallApp(mActivity, SdkConstant.XPOSED_INSTALLER_PACKAGE_NAME)) {
            is_xposed = "1";
        }
        map.put("is_xposed", is_xposed);
        //wd游戏使用专门的取值方式
        if ("wd".equals(mGame)) {
            imei = PhoneUtil.getImeiForWd(mActivity);
            mac = PhoneUtil.getWdMac(mActivity);
            serialno = PhoneUtil.getSerialNumber();
        } else {
            imei = PhoneUtil.getImei(mActivity);
            serialno = PhoneUtil.getSerialno();
            List<String> list = Arrays.asList(SdkConstant.NEW_MAC_GAMES);
            if (list.contains(mGame)) {
                mac = PhoneUtil.getLogmonitorMac();
            } else {
                mac = PhoneUtil.getMac(mActivity);
            }
        }
        String androidId = PhoneUtil.getAndroidId(mActivity);
        String oaid = SdkConfigManager.getInstance().getOaid();
        String osVersion = PhoneUtil.getOsVersion();
        String terminalInfo = PhoneUtil.getDeviceModel();
        String ip = NetUtil.getIp(mActivity);

        // Only the exact value "1" encrypts; "0", null or any other value stores the plain
        // strings. In both modes the map holds the same nine keys, including the shortened names
        // osVer and terminInfo.
        if ("1".equals(rsaFlag)) {
            map.put("mac", EncodeUtil.aesEncrypt(mac, "<AES_KEY_16BYTE>"));
            map.put("imei", EncodeUtil.aesEncrypt(imei, "<AES_KEY_16BYTE>"));
            map.put("serialno", EncodeUtil.aesEncrypt(serialno, "<AES_KEY_16BYTE>"));
            map.put("androidId", EncodeUtil.aesEncrypt(androidId, "<AES_KEY_16BYTE>"));
            map.put("oaid", EncodeUtil.aesEncrypt(oaid, "<AES_KEY_16BYTE>"));
            map.put("osVer", EncodeUtil.aesEncrypt(osVersion, "<AES_KEY_16BYTE>"));
            map.put("terminInfo", EncodeUtil.aesEncrypt(terminalInfo, "<AES_KEY_16BYTE>"));
            map.put("ip", EncodeUtil.aesEncrypt(ip, "<AES_KEY_16BYTE>"));
        } else {
            map.put("mac", mac);
            map.put("imei", imei);
            map.put("serialno", serialno);
            map.put("androidId", androidId);
            map.put("oaid", oaid);
            map.put("osVer", osVersion);
            map.put("terminInfo", terminalInfo);
            map.put("ip", ip);
        }
        // The map is a HashMap, so the key order in the JSON is not fixed.
        return new Gson().toJson(map);
    }

    @Override
    public boolean isInit() {
        return isServiceInit;
    }
}
