package com.pritatix.sdk.plug;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Sends a one-time activation report per install to the log monitor service.
 */
public class LogMonitor extends PlugBase {

    //属性列表
    private String mGame;
    private String mChannelNo;

    //请求url
    public static final String LOG_MONITOR_ACTIVATE = "/api/mg_log!addMgActivateLog.action";

    //线程池
    private static ThreadPoolExecutor mExecutor;
    private static int TIMES_PUSH = 3;//默认重试3次

    @Override
    public void init(Context context) {
        super.init(context);
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // Activation is checked on every init, but the persisted flag limits the report to once.
        doActivate(context);
    }

    /**
     * Flag values in activate_report_file: 0 never reported, 1 report started, 2 finished, either
     * by success or by using up the retries.
     */
    public  void doActivate(Context context) {
        //获取是否上报过激活
        int type = (Integer) SharedPreferencesUtil.get(context,
                "activate_report_file",
                "activate_reported_type", 0);
        //没有上报过的，直接上报激活
        if (type == 0) {
            // The flag is set to 1 before sending, so a report that never completes is not tried
            // again on later launches.
            SharedPreferencesUtil.put(context, "activate_report_file",
                    "activate_reported_type", 1);
            activateLog(context, mGame, mChannelNo);
        }
    }

    /**
     * 激活上报
     */
    public void activateLog(Context context, String game, String channel) {

        // Resets the shared retry budget before a new report chain.
        TIMES_PUSH = 3;
        // game is passed as both name and code, so the sign and gameCode come from the same value.
        Map<String, Object> params = getSDKParams(context, game, game, channel);
        // Parameter building failed: nothing is sent and the flag stays at 1.
        if (params == null) return;
        String media = PropertiesUtil.getPropertiesValue("media");
        // A null or empty media property falls back to the channelType property.
        params.put("media", ((media == null || "".equals(media)) ? PropertiesUtil.getPropertiesValue("channelType") : media));
        params.put("clientVer", ApkUtil.getVersionName(context));
        String param = new Gson().toJson(params);
        doReport(context, SdkConfigManager.getInstanse().getLogmonitorUrl() + LOG_MONITOR_ACTIVATE, param, game);
    }

    /**
     * 上报日志监控平台
     *
     * @param context
     */
    private static void doReport(final Context context, final String url, final String param, final String game) {
        // Created on the first report and shared by every instance.
        if (mExecutor == null) {
            // With no core threads and a SynchronousQueue, each task gets an idle thread or a new
            // one, and idle threads exit after 60 seconds.
            mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor param = " + param);
                HttpUtils.asyncPost(url ,"params=" + param, new Callable<String>() {
                    @Override
                    public void call(String val) {
                        // A blank reply or the network-busy message ends the chain without a retry
                        // and leaves the flag at 1.
                        if (PreCheck.isAnyBlank(val) || val.contains("您当前网络不佳，请稍后再试")) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report result is null ! ");
                            return;
                        }
                        try {
                            // A reply that is not JSON or has no "status" lands in the catch,
                            // which ends the chain without a retry.
                            JSONObject jsonObject = new JSONObject(val);
                            if ("success".equals(jsonObject.getString("status"))) {
                                BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report success");
                                SharedPreferencesUtil.put(context, "activate_report_file",
                                        "activate_reported_type", 2);
                            } else {
                                // Post-decrement: starting from 3, the checks see 3, 2 and 1 and
                                // retry, then 0 gives up. That is 3 retries after the first
                                // attempt, 4 posts in all.
                                if (TIMES_PUSH-- < 1) {
                                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report fail " + jsonObject.getString("message"));
                                    SharedPreferencesUtil.put(context, "activate_report_file",
                                            "activate_reported_type", 2);
                                    return;
                                }
                                doReport(context, url ,param, game);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        });
    }

    private static Map<String, Object> getSDKParams(Context context, String gameName,
                                             String gameCode, String channel) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            String time = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            // Signature is the MD5 of the game name, SdkConstant.G_2 and the same timestamp sent
            // as createDate, so the two must stay in step.
            String sign = MD5Util.getMD5(gameName +
                    SdkConstant.G_2 + time);
            params.put("gameType", 1);
            params.put("gameCode", gameCode);
            params.put("sign", sign);
            params.put("createDate", time);
            params.put("channel", channel);
            String mac;
            String imei;
            // Each device field is AES-encrypted on its own; extend.encode "1" marks them as
            // encrypted.
            params.put("osVer", AesUtil.aesEncrypt(PhoneUtil.getOsVersion()));
            params.put("terminInfo", AesUtil.aesEncrypt(PhoneUtil.getDeviceMODEL()));

            // gameCode "wd" uses its own IMEI and Wi-Fi MAC sources. Games in
            // SdkConstant.NEW_MAC_GAMES use the log monitor MAC.
            if ("wd".equals(gameCode)) {
                imei = PhoneUtil.getWdImei(context);
                mac = PhoneUtil.getLocalMacAddressFromWifiInfo(context);
            } else {
                imei = PhoneUtil.getImei(context);
                if ((Arrays.asList(SdkConstant.NEW_MAC_GAMES)).contains(gameCode)) {
                    mac = PhoneUtil.getLogmonitorMac();
                } else {
                    mac = PhoneUtil.getMac(context);
                }
            }
            params.put("imei", AesUtil.aesEncrypt(imei));
            params.put("mac", AesUtil.aesEncrypt(mac));

            Map<String, String> extend = new HashMap<>();
            StringBuffer buffer = new StringBuffer();
            String[] plugs = PropertiesUtil.getPropertiesValues("plugs",",");
            if(plugs!=null) {
                for (String plug: plugs){
                    if (Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(plug)) {
                        // Only configured plugs that are also in SdkConstant.MONITOR_PLUGS are
                        // included, each as name_value followed by a full-width comma.
                        buffer.append(plug + "_" + PropertiesUtil.getPropertiesValue(plug) + "，");
                    }
                }
                String plugStr = buffer.toString();
                if (!TextUtils.isEmpty(plugStr)) {
                    // Drops the one-character trailing separator. For example, plugs A and B with
                    // values x and y give "A_x，B_y".
                    extend.put("plug", plugStr.substring(0, plugStr.length() - 1));
                }
            }
            extend.put("oaid", AesUtil.aesEncrypt(SdkConfigManager.getInstanse().getOaid()));
            //加密标志 1=加密
            extend.put("encode", "1");
            extend.put("androidId",AesUtil.aesEncrypt(PhoneUtil.getAndroidId(context)));
            params.put("extend", JsonUtil.getInstance().toJson(extend));
            return params;
        } catch (Exception e) {
            // Any failure returns null, and the caller then skips the report.
            e.printStackTrace();
            return null;
        }
    }

}
