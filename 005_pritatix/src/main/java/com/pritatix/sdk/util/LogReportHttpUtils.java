/*
 * Sends a report to a server off the caller's thread and builds the signed parameter map for it.
 * doReport hands the post to a lazily created thread pool. The async callback reads the reply's
 * status, writes 2 under the activate-report preference on success or once retries run out, and
 * otherwise calls doReport again. getSDKParams gathers device, channel and plug-in details, signs
 * them with the given key and the current time, and packs extras into a JSON string. One static
 * counter holds the retry budget for every report in the process.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LogReportHttpUtils {
    public static final String LOG_MONITOR_KEY = "#Pritatix#";
    /**
     * Created on the first doReport. With no core threads and a SynchronousQueue, each task runs
     * on an idle thread or on a new one, and idle threads end after 60 seconds.
     */
    private static ThreadPoolExecutor mExecutor = null;

    /**
     * Decremented on each non-success reply and not reset anywhere in this class, so the budget is
     * spent across all doReport calls rather than per report.
     */
    private static int sRetriesLeft = 3;

    public static void doReport(final Context context, final String url,final String params,final String game){
        if(mExecutor == null){
            mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor param = "+params);
                HttpUtils.asyncPost(url, "params=" + params, new Callable<String>() {

                    @Override
                    public void call(String result) {

                        // A blank reply neither retries nor writes the preference, so the report
                        // stays unmarked.
                        if(PreCheck.isAnyBlank(result)){
                            BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report result is null ! ");
                            return;
                        }

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if("success".equals(status)){
                                BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report success");
                                // The same value 2 is written on success and after giving up, so
                                // the flag marks the report as finished either way, not as
                                // succeeded.
                                SharedPreferencesUtil.put(context, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 2);
                                return;
                            }else {
                                // The post-decrement compares the old value. Starting at 3,
                                // failures see 3, 2 and 1 and retry; the fourth sees 0 and stops.
                                // So at most three retries follow the first attempt, process-wide.
                                if(sRetriesLeft--<1){
                                    BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report fail "+ jsonObject.getString("message"));
                                    SharedPreferencesUtil.put(context, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 2);
                                    return;
                                }
                                doReport(context,url,params,game);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null if any step throws, for example a failing device lookup.
     */
    public static Map getSDKParams(Context context, String signKey, String game, String channelNo) {
        try {
            final Map<String,Object> paramsMap = new HashMap<String, Object>();
            final String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            // The server checks sign against MD5(signKey + "#Pritatix#" + createDate), so
            // createDate must be sent exactly as formatted here.
            String sign = MD5Util.getMD5(signKey + LOG_MONITOR_KEY + createDate);

            paramsMap.put("gameType", 1);
            paramsMap.put("gameCode", game);
            paramsMap.put("sign", sign);
            paramsMap.put("createDate", createDate);
            paramsMap.put("channel", channelNo);

            paramsMap.put("osVer", PhoneUtil.getOsVersion());
            paramsMap.put("terminInfo", PhoneUtil.getDeviceModel());
            // The game code picks which device lookups fill imei and mac. "wd" uses its own pair,
            // games listed in NEW_MAC_GAMES take the log-monitor mac, and the rest take the plain
            // one.
            if ("wd".equals(game)) {
                paramsMap.put("imei", PhoneUtil.getWdImei(context));
                paramsMap.put("mac", PhoneUtil.getLocalMacAddressFromWifiInfo(context));
            } else {
                paramsMap.put("imei", PhoneUtil.getImei(context));
                if (Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(game)) {
                    paramsMap.put("mac", PhoneUtil.getLogmonitorMac());
                } else {
                    paramsMap.put("mac", PhoneUtil.getMac(context));
                }
            }
            paramsMap.put("sidfa", game);

            //扩展字段
            Map<String, String> extendMap = new HashMap<String, String>();
            StringBuffer monitorPlug = new StringBuffer();
            // Only plugs that are also listed in MONITOR_PLUGS are reported, each as name_version
            // followed by a full-width comma. Example: plugs a and b with versions 1 and 2 give
            // "a_1，b_2，", and the substring drops the one trailing comma character.
            String[] plugList = PropertiesUtil.getPropertiesValues("plugs", ",");
            if (plugList != null) {
                for (String strPlug : plugList) {
                    if (Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(strPlug)) {
                        String version = PropertiesUtil.getPropertiesValue(strPlug);
                        monitorPlug.append(strPlug + "_" + version + "，");
                    }
                }
                String plugName = monitorPlug.toString();
                if (!TextUtils.isEmpty(plugName)) {
                    extendMap.put("plug", plugName.substring(0, plugName.length() - 1));
                }
            }
            // extend goes into the map as a JSON string, not as a nested object.
            extendMap.put("oaid", SdkConfigManager.getInstance().getOaid());
            paramsMap.put("extend", JsonUtil.getInstance().toJson(extendMap));
            return paramsMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
