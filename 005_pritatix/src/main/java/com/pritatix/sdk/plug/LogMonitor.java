/*
 * Sends a one-time activation report for the game to the log-monitoring server. init reads the
 * game, channel and environment properties, then calls doActivate, which reads a SharedPreferences
 * state and proceeds only when it is 0, first writing 1. activateLog builds the signed parameter
 * map with getSDKParams, adds media and client version, serialises it with Gson and hands it to
 * doReport. doReport posts it on a pooled thread, and its callback writes 2 on success or once the
 * retries run out.
 */
package com.pritatix.sdk.plug;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.EncodeUtil;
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
 * LogMonitor
 */
public class LogMonitor extends PlugBase {
	/**
	 * LogMonitor key
	 */
	public static final String LOG_MONITOR_KEY = "#SIGN_SALT#";
	/**
	 * activate LogMonitor url
	 */
	public static final String LOG_MONITOR_ACTIVATE = "/api/mg_log!addMgActivateLog.action";
	/**
	 * AES key for the encrypted device fields
	 */
	private static final String AES_KEY = "YOUR_AES_KEY_16B";
	/**
	 * Created lazily by doReport and shared by every report. Core size 0 with a SynchronousQueue
	 * means each task runs on an idle pooled thread or a new one, and threads idle for 60 seconds
	 * are released.
	 */
	private static ThreadPoolExecutor mExecutor = null;  
	/**
	 * Retry budget shared by all reports. activateLog resets it to 3 before each new report, and
	 * the response callback decrements it.
	 */
	private static int sRetriesLeft = 3;
	private String mGame;
	private String mChannelNo;
	private String pritatixEnv;
	@Override
	public void init(final Context context) {
		super.init(context);
		// These fields must be set before doActivate runs, since activateLog reads mGame and
		// mChannelNo.
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		pritatixEnv = PropertiesUtil.getPropertiesValue("pritatixEnv");
		doActivate(context);
	}

	/**
	 * check activation
	 * @param context
	 */
	public void doActivate(Context context) {
		// The default is 0, so a fresh install reports. Writing 1 before the request means a later
		// init does not start a second report, whether this one is still pending or has ended.
		int reportActivateType = (Integer) SharedPreferencesUtil.get(context, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 0);
		if(0 == reportActivateType){
			SharedPreferencesUtil.put(context, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 1);
			activateLog(context, mGame, mChannelNo);
		}
	}

	/**
	 * send LogMonitor request
	 * @param context
	 * @param game game code, also used as signature key
	 * @param channelNo
	 */
	public void activateLog(final Context context, String game, final String channelNo) {
		sRetriesLeft = 3;
		// The game code doubles as the signature key. A null map means building the parameters
		// threw, and the report is dropped with the state left at 1.
		Map paramMap = getSDKParams(context, game, game, channelNo);
		if (paramMap == null) {
			return;
		}
		String media = PropertiesUtil.getPropertiesValue("media");
		// A missing or empty media property falls back to the channel type.
		if (media == null || "".equals(media)) {
			media = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		}
		paramMap.put("media", media);
		paramMap.put("clientVer", ApkUtil.getVersionName(context));
		String postParam= new Gson().toJson(paramMap);
		// The full URL is the configured log-monitor base followed by the activation path.
		doReport(context, SdkConfigManager.getInstance().getLogmonitorUrl() + LOG_MONITOR_ACTIVATE, postParam, game);
	}
	
	/**
	 * Runs one post attempt off the calling thread. A retry calls doReport again with the same
	 * serialised params, so createDate and sign stay the same across attempts.
	 */
	private static void doReport(final Context context, final String url, final String params, final String game){
		if (mExecutor == null) {    
            mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());    
        }    
		// 使用ThreadPool运行以避免在主线程上执行   
		mExecutor.execute(new Runnable() {  
		  public void run() {    
			  BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor param = " + params);
			  // The JSON is sent as the text after "params=", and the server's answer arrives in
			  // the callback.
			  HttpUtils.asyncPost(url, "params=" + params , new Callable<String>() {
					 @Override
					public void call(String result) {
						// A blank or network-busy response ends the attempt without retry and
						// leaves the state at 1.
						if (PreCheck.isAnyBlank(result) || result.contains("您当前网络不佳，请稍后再试")){
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report result is null ! ");
							return;
						}
						JSONObject jsonObject = null;
						try {
							// A non-JSON body or a missing status field throws and is caught
							// below, which ends the report without retry and leaves the state at
							// 1.
							jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if("success".equals(status)){
								BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report success");
								// 2 marks the activation as finished, so doActivate never sends
								// again.
								SharedPreferencesUtil.put(context, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 2);
							}else{
								// Post-decrement: with sRetriesLeft at 3, retries run at 3, 2 and 1,
								// and the value 0 gives up.
								if(sRetriesLeft-- >= 1){
									doReport(context, url, params, game);
								}else{
									BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report fail " + jsonObject.getString("message"));
									// Once the retries run out the state is also set to 2, so a
									// failed activation is not reported again on later starts.
									SharedPreferencesUtil.put(context, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 2);
								}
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
	 * Returns a map of signed, partly AES-encrypted device fields, or null if any step throws. The
	 * sign is the MD5 of signKey, LOG_MONITOR_KEY and createDate joined in that order, and the
	 * same createDate string is put into the map.
	 */
	private static Map getSDKParams(Context context, String signKey, String game, String channelNo) {
		try {
			Map<String, Object> paramsMap = new HashMap<>();
			String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
			String sign = MD5Util.getMD5(signKey + LOG_MONITOR_KEY + createDate);
			paramsMap.put("gameType", 1);
			paramsMap.put("gameCode", game);
			paramsMap.put("sign", sign);
			paramsMap.put("createDate", createDate);
			paramsMap.put("channel", channelNo);
			paramsMap.put("osVer", EncodeUtil.aesEncrypt(PhoneUtil.getOsVersion(), AES_KEY));
			paramsMap.put("terminInfo", EncodeUtil.aesEncrypt(PhoneUtil.getDeviceModel(), AES_KEY));

			String imei, mac;
			// Game code "wd" reads IMEI and MAC through its own methods. Other games read the
			// standard IMEI and take the MAC from getLogmonitorMac only when listed in
			// NEW_MAC_GAMES.
			if ("wd".equals(game)) {
				imei = PhoneUtil.getWdImei(context);
				mac = PhoneUtil.getLocalMacAddressFromWifiInfo(context);
			} else {
				imei = PhoneUtil.getImei(context);
				if (Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(game)) {
					mac = PhoneUtil.getLogmonitorMac();
				} else {
					mac = PhoneUtil.getMac(context);
				}
			}
			paramsMap.put("imei",EncodeUtil.aesEncrypt(imei, AES_KEY));
			paramsMap.put("mac",EncodeUtil.aesEncrypt(mac, AES_KEY));
			Map<String, String> extendMap=new HashMap<String,String>();
			// Collects name_value for each configured plug that also appears in MONITOR_PLUGS,
			// each followed by a full-width comma, and then cuts the last one off. For example,
			// plugs Foo and Bar with property values 3 and 5 give "Foo_3，Bar_5，", then
			// "Foo_3，Bar_5".
			StringBuffer monitorPlug = new StringBuffer();
			String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
			if (plugs != null) {
				for(String strPlug : plugs){
					if(Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(strPlug)){
						String version = PropertiesUtil.getPropertiesValue(strPlug);
						monitorPlug.append(strPlug +"_"+version+"，");
					}
				}
				String plugName = monitorPlug.toString();
				// Skipped when no configured plug is a monitor plug, so extend then has no plug
				// key.
				if (!TextUtils.isEmpty(plugName)) {
					extendMap.put("plug", plugName.substring(0, plugName.length()-1));
				}
			}
			extendMap.put("oaid", EncodeUtil.aesEncrypt(SdkConfigManager.getInstance().getOaid(), AES_KEY));
			extendMap.put("encode","1");
			extendMap.put("androidId",EncodeUtil.aesEncrypt(PhoneUtil.getAndroidId(context), AES_KEY));
			// The extend entries are stored as one string value inside the top-level map.
			paramsMap.put("extend", JsonUtil.getInstance().toJson(extendMap));

			return paramsMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
