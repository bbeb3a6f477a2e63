/*
 * Sends SDK log reports over HTTP from background threads and builds the payloads for them. Every
 * sender submits work to one lazily created pool held in mExecutor. report and saveLog post a raw
 * string cut to 1900 characters. For ad logs, makeEventReportAdLog turns caller JSON plus device
 * fields into a map, which the caller then passes to doReportAdLog. eventLog maps an event key of
 * 1 to 5 onto an endpoint and field set, then passes JSON to doReport. Failed monitor replies are
 * retried using the shared TIMES_PUSH counter, which only eventLog resets.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 异常信息上报工具类
 */
public class ExceptionReportUtil {

	/** 采集异常信息地址 */
	public static final String REPORT_URL = "https://www.sdk-vendor.example/terrace/game_service!saveLog.action";
	public static final String EXCEPTION_REPORT_URL = "https://www.sdk-vendor.example/terrace/game_service!logGameDocking.action";

	public static final String LOG_MONITOR_ACTIVATE = "/api/mg_log!addMgActivateLog.action";     //激活日志
	public static final String LOG_MONITOR_REGISTER = "/api/mg_log!addMgRegisterLog.action";     //注册日志
	public static final String LOG_MONITOR_CREATEROLE = "/api/mg_log!addMgCreateRoleLog.action"; //创建角色日志
	public static final String LOG_MONITOR_LOGIN = "/api/mg_log!addMgLoginLog.action";           //登录日志
	public static final String LOG_MONITOR_CHARGE = "/api/mg_log!addMgChargeLog.action";         //充值日志

	public static final String LOG_MONITOR_ADLOG = "/ad_log/report";                             //广告变现日志

	public static final String LOG_MONITOR_KEY ="YOUR_SIGN_KEY";                                  //签名使用的key

	/**
	 * Created on first use by whichever sender runs first, then shared by all senders.
	 */
	private static ThreadPoolExecutor mExecutor = null;

	/**
	 * Retry budget shared by doReportAdLog and doReport; getAndDecrement means a counter of 3
	 * allows three retries after the first attempt.
	 */
	private static final AtomicInteger TIMES_PUSH = new AtomicInteger(3);

	/**
	 * 上报客户端异常信息
	 *
	 * @param params 需要上报的信息
	 */
	public static synchronized void report(final String params) {
		if(mExecutor==null){
			// Core size 0, unbounded maximum and a SynchronousQueue: each task runs on an idle
			// thread or a new one, and idle threads exit after 60 seconds.
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 构造post数据
					String strParams = params;
					// Caps the text at 1900 characters; a null params passes this check, and
					// URLEncoder.encode then throws, so the catch below only logs.
					if (strParams != null && strParams.length() > 1900) {
						strParams = strParams.substring(0, 1900);
					}
					// Builds a form body with one field, e.g. "a b" becomes "params=a+b".
					strParams = String.format("params=%s",
							URLEncoder.encode(strParams, "utf-8"));

					HttpURLConnection connection = null;
					// POST请求
					URL url = new URL(EXCEPTION_REPORT_URL);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.getOutputStream().write(
							strParams.getBytes("utf-8"));
					connection.getOutputStream().flush();
					connection.getOutputStream().close();
					// A non-200 reply is only logged; there is no retry on this path.
					if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
						// 采集失败
						Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
					}
					connection.disconnect();
				} catch (Exception e) {
					Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
				}
			}
		});

	}
	
	/**
	 * 上报客户端用户信息
	 * 
	 * @param params 需要上报的信息
	 */
	public static synchronized void saveLog(final String params) {
		if(mExecutor==null){
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 构造post数据
					String strParams = params;
					// Unlike report, the text is sent as the whole body without a "params=" prefix
					// or URL encoding.
					if (strParams != null && strParams.length() > 1900) {
						strParams = strParams.substring(0, 1900);
					}

					HttpURLConnection connection = null;
					// POST请求
					URL url = new URL(REPORT_URL);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.getOutputStream().write(
							strParams.getBytes("utf-8"));
					connection.getOutputStream().flush();
					connection.getOutputStream().close();
					if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
						// 采集失败
						Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
					}
					connection.disconnect();
				} catch (Exception e) {
					Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
				}
			}
		});

	}

	/**
	 * Returns the installed package's versionName, or null when the package lookup throws.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 广告变现&上报日志
	 * @param context
	 * @param jsonData
	 * @return
	 */
	public static synchronized Map<String, Object> makeEventReportAdLog(final Context context, String jsonData) {

		// A blank input returns null before any parsing.
		if(PreCheck.isAnyBlank(jsonData)){
			BaseUtil.logErrorMsg(ConstantUtil.TAG,"广告变现日志上报--参数不能为空！！！");
			return null;
		}
		try {

			String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
			Gson gson = new Gson();
			// Gson parses into a generic Map, so JSON numbers arrive as Double values.
			Map<String, Object> adLogParams = gson.fromJson(jsonData, Map.class);
			// Null is also returned when the JSON is an empty object.
			if(adLogParams == null || adLogParams.size() <= 0) {
				BaseUtil.logErrorMsg(ConstantUtil.TAG,"广告变现日志上报--参数转化失败！！！");
				return null;
			}

			String mac = "";
			String imei= "";
			// The device id source depends on the game code: "wd" uses the WiFi MAC and getWdImei,
			// games in NEW_MAC_GAMES use getLogmonitorMac, and others use getMac.
			if ("wd".equals(game)) {
				mac = PhoneUtil.getLocalMacAddressFromWifiInfo(context);
				imei = PhoneUtil.getWdImei(context);
			} else {
				imei = PhoneUtil.getImei(context);
				if(Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(game)) {
					mac = PhoneUtil.getLogmonitorMac();
				} else {
					mac = PhoneUtil.getMac(context);
				}
			}

			// These puts overwrite any keys of the same name sent by the caller.
			adLogParams.put("gameCode", game);
			adLogParams.put("imei", imei);
			adLogParams.put("mac", mac);
			adLogParams.put("clientVer", ExceptionReportUtil.getAppVersionName(context));
			adLogParams.put("advertCode", PropertiesUtil.getPropertiesValue("media"));

			Map<String,String> extendMap = new HashMap<>();

			String oaid = SdkConfigManager.getInstance().getOaid();
			extendMap.put("oaid", oaid);

			String osVer = PhoneUtil.getOsVersion();
			String terminInfo = PhoneUtil.getDeviceModel();

			extendMap.put("os_ver",osVer);
			extendMap.put("termin_info",terminInfo);

			// A non-string "error" value makes this cast throw, and the outer catch then returns
			// null.
			String error = (String) adLogParams.get("error");
			if(!PreCheck.isAnyBlank(error)) {//获取error信息，并编码之后放入
				try{
					// The error text is moved into extend in URL-encoded form; if encoding fails,
					// the exception message is stored instead.
					extendMap.put("error", URLEncoder.encode(error, "UTF-8"));
				} catch (Exception e) {
					extendMap.put("error","error编码异常：" + e.getMessage());
				}
				adLogParams.remove("error");//移除原参数值
			}

			// extend is sent as a JSON string nested inside the map, not as a nested object.
			adLogParams.put("extend",gson.toJson(extendMap));

			return adLogParams;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上报广告变现日志
	 * @param params 参数
	 */
	public static synchronized void doReportAdLog(final Map<String, Object> params) {
		if(mExecutor==null){
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Posts to the configured monitor base URL plus the ad-log path.
					String result = HttpUtils.post(SdkConfigManager.getInstance().getLogmonitorUrl() + LOG_MONITOR_ADLOG, params);
					// An empty reply ends the task without a retry.
					if(PreCheck.isAnyBlank(result)){
						return;
					}
					JSONObject jsonObject = new JSONObject(result);
					// A reply without "status" throws, so the catch ends the task without a retry.
					String status = jsonObject.getString("status");
					if("success".equals(status)){//上报成功
						BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report success");
					}else{
						// The counter is not reset here, so the retries left depend on earlier
						// calls. Starting from 3, the previous values 3, 2 and 1 each allow a
						// retry and 0 stops. After that, the counter is negative and later
						// failures stop at once.
						if(TIMES_PUSH.getAndDecrement() < 1){
							BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report fail "+jsonObject.getString("message"));
							return;
						}
						// The retry submits a new pool task through the synchronized entry point
						// rather than looping in this thread.
						doReportAdLog(params);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	//上报游戏事件日志
	// eventKey:事件类型
	// params:游戏参数(JSON字符串)
	public static synchronized void eventLog(final Activity context,final boolean encode, final String eventKey, final String params,final String game,final String channelNo) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor " + "游戏param = " + params);
		// Restores the full retry budget for this event and for any later doReportAdLog retries.
		TIMES_PUSH.set(3);
		String postUrl = "";
		Map paramMap = new HashMap<>();
		try {
			// params must be a JSON object and eventKey an integer string; otherwise the exception
			// is caught and nothing is sent.
			JSONObject eventJson = new JSONObject(params);
			int type = Integer.parseInt(eventKey);
			// Any key outside 1 to 5 leaves postUrl empty and paramMap without SDK fields. It
			// still gets role fields and is posted to the bare monitor URL.
			switch (type) {
				case 1 :// 激活日志
					postUrl = LOG_MONITOR_ACTIVATE;
					// For activation, the game code takes the place of the account name in the
					// signature.
					paramMap = getSDKParams(context, encode, game, game, channelNo);
					paramMap.put("clientVer", ApkUtil.getVersionName(context)); //游戏版本号
					break;
				case 2 :// 注册日志
					postUrl = LOG_MONITOR_REGISTER;
					String accountName = eventJson.optString("accountName");
					paramMap = getSDKParams(context, encode, accountName, game, channelNo);
					paramMap.put("accountName", accountName); //用户名
					paramMap.put("accountId", eventJson.optString("accountId")); //用户ID
					break;
				case 3 :// 创建角色日志
					postUrl = LOG_MONITOR_CREATEROLE;
					accountName = eventJson.optString("accountName");
					paramMap = getSDKParams(context, encode, accountName, game, channelNo);
					paramMap.put("accountName", accountName); //用户名
					break;
				case 4 :
					postUrl = LOG_MONITOR_LOGIN;
					accountName = eventJson.optString("accountName");
					paramMap = getSDKParams(context, encode, accountName, game, channelNo);
					paramMap.put("accountName", accountName); //用户名
					paramMap.put("loginMode", eventJson.optInt("loginMode")); //登录方式
					paramMap.put("loginType", eventJson.optInt("loginType")); //登录类型
					paramMap.put("newAccount", eventJson.optInt("newAccount")); //是否新用户
					paramMap.put("creditAccount", eventJson.optInt("creditAccount")); //是否正常账号
					paramMap.put("timeUsed", eventJson.optString("timeUsed")); //用时
					paramMap.put("diamondAmount", eventJson.optInt("diamondAmount")); //钻石
					paramMap.put("goldAmount", eventJson.optInt("goldAmount")); //金币
					paramMap.put("physicalValue", eventJson.optInt("physicalValue")); //体力
					paramMap.put("vipLevel", eventJson.optInt("vipLevel")); //vip等级
					paramMap.put("lastLoginDate", eventJson.optString("lastLoginDate")); //上次登录时间
					break;
				case 5 :
					postUrl = LOG_MONITOR_CHARGE;
					accountName = eventJson.optString("accountName");
					paramMap = getSDKParams(context, encode, accountName, game, channelNo);
					paramMap.put("accountName", accountName); //用户名
					paramMap.put("type", eventJson.optInt("type")); //订单动作
					paramMap.put("moneyType", eventJson.optInt("moneyType")); //币种
					paramMap.put("action", eventJson.optString("action")); //动作
					paramMap.put("moneyChange", eventJson.optInt("moneyChange")); //变化金额
					paramMap.put("moneyLeft", eventJson.optInt("moneyLeft")); //剩余金额
					paramMap.put("orderId", eventJson.optString("orderId")); //订单号
					paramMap.put("payChannel", eventJson.optString("payChannel")); //支付渠道
					paramMap.put("price", eventJson.optString("price")); //价格
					break;
			}

			// Role and server fields go with types 3, 4 and 5; roleLevel only with 4 and 5.
			if ((type != 1)  && (type != 2)) {
				paramMap.put("roleName", eventJson.optString("roleName")); //角色名
				paramMap.put("roleId", eventJson.optString("roleId")); //角色ID
				if (type != 3) {
					paramMap.put("roleLevel", eventJson.optInt("roleLevel")); //角色等级
				}
				paramMap.put("serverName", eventJson.optString("serverName")); //区服名
				paramMap.put("serverId", eventJson.optString("serverId")); //区服id
			}

			paramMap.put("extend", eventJson.optString("extend"));

			// optString gives "" when extend is absent; Gson returns null for empty input, so the
			// map is created below.
			Map<String, String> extendMap = new Gson().fromJson(eventJson.optString("extend"), Map.class);
			if (extendMap == null) {
				extendMap = new HashMap<>();
			}

			String oaid = SdkConfigManager.getInstance().getOaid();
			String androidId = PhoneUtil.getAndroidId(context);
			// With encode on, oaid and androidId are AES-encrypted, and extend carries encode=1 so
			// the receiver can tell.
			if (encode) {
				extendMap.put("oaid", EncodeUtil.aesEncrypt(oaid, "YOUR_AES_KEY_16B"));
				extendMap.put("androidId", EncodeUtil.aesEncrypt(androidId, "YOUR_AES_KEY_16B"));
				extendMap.put("encode", "1");
			} else {
				extendMap.put("oaid", oaid);
				extendMap.put("androidId", androidId);
			}
			// Replaces the raw extend string stored above with the merged map as JSON.
			paramMap.put("extend", JsonUtil.getInstance().toJson(extendMap));

			String postParams = new Gson().toJson(paramMap);

			// type and game are only carried along so retries can resend the same request.
			doReport(context, SdkConfigManager.getInstance().getLogmonitorUrl() + postUrl, postParams, game, type);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报用户数据
	 */
	private static void doReport( final Activity activity,final String url, final String params,final String game, final int type) {
		if(mExecutor == null) {
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The JSON is appended after "params=" without URL encoding; 5000 is passed on to
				// HttpUtil.httpPost.
				String result = HttpUtil.httpPost(url, "params=" + params, 5000);
				JSONObject jsonObject =null;
				try {
					// A reply that is not a JSON object with "status" throws here, which ends the
					// task without a retry.
					jsonObject = new JSONObject(result);

					String status = jsonObject.getString("status");
					if("success".equals(status)){//上报成功
						BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report success");
					}else{
						// Uses the same counter as doReportAdLog, so retries on one path use up
						// the budget of the other.
						if(TIMES_PUSH.getAndDecrement() < 1){
							BaseUtil.logDebugMsg(ConstantUtil.TAG,"logMonitor report fail "+jsonObject.getString("message"));
							return;
						}
						doReport(activity, url,params, game, type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private static Map getSDKParams(Activity activity, boolean encode, String accountName, String game, String channelNo) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		// The signature is the MD5 of accountName, the fixed key and a timestamp to the second.
		// The same timestamp is sent as createDate, so the receiver can recompute it.
		String sign = MD5Util.getMD5(accountName + LOG_MONITOR_KEY + createDate);
		paramsMap.put("gameType", 1);
		paramsMap.put("gameCode", game); //游戏标识
		paramsMap.put("sign", sign); //校验值
		paramsMap.put("createDate", createDate); //创建时间
		paramsMap.put("channel", channelNo); //渠道
		String media = PropertiesUtil.getPropertiesValue("media");
		// The media id falls back to the channel-type property when the "media" property is null
		// or empty.
		if(media==null||"".equals(media)){
			media=PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		}
		paramsMap.put("media", media); //推广标识

		String osVer = PhoneUtil.getOsVersion();
		String terminInfo = PhoneUtil.getDeviceModel();
		String mac = "";
		String imei= "";
		if ("wd".equals(game)) {
			mac = PhoneUtil.getLocalMacAddressFromWifiInfo(activity);
			imei = PhoneUtil.getWdImei(activity);
		} else {
			imei = PhoneUtil.getImei(activity);
			if(Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(game)) {
				mac = PhoneUtil.getLogmonitorMac();
			} else {
				mac = PhoneUtil.getMac(activity);
			}
		}
		// encode decides whether these four device fields are sent AES-encrypted or as plain text.
		if (encode) {
			paramsMap.put("osVer", EncodeUtil.aesEncrypt(osVer, "YOUR_AES_KEY_16B")); //系统版本号
			paramsMap.put("terminInfo", EncodeUtil.aesEncrypt(terminInfo, "YOUR_AES_KEY_16B")); //设备型号
			paramsMap.put("imei", EncodeUtil.aesEncrypt(imei, "YOUR_AES_KEY_16B")); //imei
			paramsMap.put("mac", EncodeUtil.aesEncrypt(mac, "YOUR_AES_KEY_16B")); //mac地址
		} else {
			paramsMap.put("osVer", osVer); //系统版本号
			paramsMap.put("terminInfo", terminInfo); //设备型号
			paramsMap.put("imei", imei); //imei
			paramsMap.put("mac", mac); //mac地址
		}

		return paramsMap;
	}

	public static synchronized void reportTextPayFailLog(final Activity activity, final String userId, final String error) {

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String game = "EvolandSDK";
		String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		// Here the fixed game string takes the account name's place in the signature.
		String sign = MD5Util.getMD5(game + LOG_MONITOR_KEY + createDate);
		paramsMap.put("gameType", 1);
		paramsMap.put("gameCode", game); //游戏标识
		paramsMap.put("sign", sign); //校验值
		paramsMap.put("createDate", createDate); //创建时间
		paramsMap.put("channel", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE)); //渠道
		paramsMap.put("imeiValue", PhoneUtil.getImei(activity));
		paramsMap.put("imei", error); //imei字段存放错误信息
		paramsMap.put("mac", userId); //mac字段存放用户ID
		paramsMap.put("error", "sdk充值失败"); //错误信息

		String postParams = new Gson().toJson(paramsMap);
		// This does not reset TIMES_PUSH, so its retries depend on the counter left by earlier
		// reports; type 0 matches none of the eventLog types.
		doReport(activity, SdkConfigManager.getInstance().getLogmonitorUrl() + "/api/sdk_log!addScreenLog.action", postParams, game, 0);
	}
}
