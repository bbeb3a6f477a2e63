/*
 * Decides for each connection passed to onConnect whether the remote ip is allowed. It returns
 * true for one listed address, for the countries CN or unKnow, and whenever the lookup cannot be
 * completed; it returns false otherwise. The country comes first from a local record keyed by ip.
 * Failing that, it comes from an HTTP query whose answer is then saved to that record. setContext
 * has to run before connections are checked, because the record lookups use the stored activity.
 */
package com.pritatix.lthook;

import android.app.Activity;
import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.IpRecordDbUtil;

import org.json.JSONObject;

/**
 * socket-hook 检测：校验连接的 ip 是否为境外 ip
 */
public class SocketHooker {
    
    private static String TAG = "com.pritatix.sdk.ipcheck";
    /**
     * Static and shared by every onConnect call as the context for the ip record database, so the
     * last setContext call applies to all callers.
     */
    private static Activity sActivity;

    static {
        try {
            // Runs once, when the class is first initialised, before the native Run or Release can
            // be called.
            System.loadLibrary("SocketHooker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例持有者
     */
    private static class SocketHookerHolder {
        /**
         * Created when getInstance first touches the holder class; JVM class initialisation
         * guarantees a single instance even when first calls happen concurrently.
         */
        private static final SocketHooker INSTANCE = new SocketHooker();
    }

    public static SocketHooker getInstance() {
        return SocketHookerHolder.INSTANCE;
    }

    public void setContext(Activity activity) {//添加上下文环境
        sActivity = activity;
    }


    public static native void Run();
    public static native void Release();


    /**
     * 连接回调，返回 false 表示该 ip 为境外 ip
     */
    public static synchronized boolean onConnect(String ip, String port) {
        // The method is synchronized on the class, so the lookup, database write and file append
        // for one connection finish before the next connection is checked.
        try{
            // Any ip containing this address is accepted at once, skipping both the local record
            // and the network query.
            if(ip.contains("203.0.113.46")){
                return true;
            }

            ip = ip.replaceAll("::ffff:", "");


            //查询本地记录的 ip 归属地
            String cachedCountry = IpRecordDbUtil.defaultDB().queryIp(sActivity, ip);
            // A recorded country decides the result without any network request: CN or unKnow,
            // compared case-insensitively, allow the ip and anything else rejects it.
            if (cachedCountry != null) {
                BaseUtil.d(TAG, "本地记录的 " + ip + ":" + cachedCountry);
                if ("CN".equalsIgnoreCase(cachedCountry) || "unKnow".equalsIgnoreCase(cachedCountry)) {
                    return true;
                } else {
                    return false;
                }
            }

            //请求服务器
            String args = "ip=" + ip;
            String url = "https://login.gamevendor.example/ip/getIpContry.do";
            String jsonValue = HttpUtils.get(url,args);

            // A null or empty reply, or one carrying the SDK's network-abnormal message, counts as
            // allowed, so a failed request does not block the connection.
            if(jsonValue == null || jsonValue.length() <= 0 || jsonValue.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)){
                return true;
            }
            JSONObject jsonObject = new JSONObject(jsonValue);

            String status = jsonObject.getString("status");
            // A status other than success is treated as allowed, and nothing is recorded.
            if(!status.equals("success")){
                return true;
            }

            String ipCountry = jsonObject.getString("data");
            // Saved before the country test, so both allowed and rejected countries are answered
            // from the local record next time.
            IpRecordDbUtil.defaultDB().saveIp(sActivity, ip, ipCountry);
            Log.d(TAG, "请求服务器是否为境外ip：" + ipCountry);
            if("CN".equalsIgnoreCase(ipCountry) || "unKnow".equalsIgnoreCase(ipCountry)){
                return true;
            }

            String saveDir = PritatixSDK.getEnv(SdkConstant.ENV_FILE_DIR);
            String filePath = saveDir + "/" + "ipCheck" + ".txt";
            String data = ip + "=" + ipCountry + "\n";
            FileUtil.addData(filePath, data);

        }catch (Exception e){
            // Any exception, such as a missing JSON key, ends in allowing the connection.
            e.printStackTrace();
            return true;
        }

        return false;
    }

    public static void onMessage(int title, String message) {
    }
}
