/*
 * Loads the SDK's remote configuration, checks it, and exposes its URLs and named settings to the
 * rest of the SDK. It also has helpers that store, remove and report privacy-policy consent.
 * initConfig runs on a background thread: it first obtains a fallback config from the cached file
 * or the bundled properties, then fetches the remote one. Every accepted config passes through
 * verifyAndGetConfig before parseSdkConfig copies it into the URL fields and the five
 * name-to-value maps. The getters return whatever the last parseSdkConfig call wrote, so they
 * return null until initConfig or loadLocalSdkConfig has run. Consent records are DES-encrypted,
 * comma-separated files kept per game and matched by channel number.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class SdkConfigManager {

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_FAIL = 0;

    /**
     * 数据不合法
     */
    public static final int STATUS_INVALID = 2;

    /**
     * Milliseconds; used as the first request timeout in initConfig and as the elapsed time after
     * which it stops waiting and applies the local config.
     */
    public static final int TIMEOUT_DEFAULT = 3000;
    /**
     * sdk配置缓存存储文件
     */
    public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";

    /**
     * 本地国内渠道权限弹窗内容的key
     */
    public static final String LOCAL_PERMISSIONS_KEY = "local_permissions_key";

    /**
     * The JVM initialises this holder on the first getInstance call, so the single instance, and
     * the properties reads in its constructor, are created once and only at that point.
     */
    private static class SdkConfigManagerHolder {
        private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    }

    public static SdkConfigManager getInstance() {
        return SdkConfigManagerHolder.INSTANCE;
    }

    /**
     * Game code, channel number and media are read from the bundled properties once, here. The
     * maps are created empty, so the lookup methods never meet a null map even before any config
     * is parsed.
     */
    private SdkConfigManager() {
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mMedia = PropertiesUtil.getPropertiesValue("media");

        mUrlApiMap = new HashMap<>();
        mPlugConfigMap = new HashMap<>();
        mChannelConfigMap = new HashMap<>();
        mPayConfigMap = new HashMap<>();
        mValueConfigMap = new HashMap<>();
    }

    private String payUrl;
    private String loginUrl;
    private String accountUrl;
    private String kernelUrl;
    private String logmonitorUrl;
    private String logUrl;
    private String helpUrl;
    private String bbsUrl;

    private String recordBattery;
    private String checkSim;

    /**
     * Each map holds name-to-value pairs from the matching config list; channel, plug and pay
     * values are JSON strings that are parsed again on every lookup.
     */
    private Map<String, String> mUrlApiMap;
    private Map<String, String> mPlugConfigMap;
    private Map<String, String> mChannelConfigMap;
    private Map<String, String> mPayConfigMap;
    private Map<String, String> mValueConfigMap;

    private String mGame;
    private String mChannelNo;
    private String mMedia;
    // 平台
    private String mPlatform;
    /**
     * Fallback config from the cache or the properties; kept so initConfig can reuse it and
     * compare its token with the token of a freshly fetched config.
     */
    private SdkConfig mLocalSdkConfig;
    // apk签名
    private String mApkSign;
    // OpenAnonymousID
    private String mOaid = "";
    // oaid状态码
    private int mOaidCode;

    /**
     * Runs on a new thread, and the callback is invoked on that thread. It reports STATUS_INVALID
     * when no local config can be built. Otherwise it reports STATUS_SUCCESS once, whether the
     * remote or the local config was applied. Call it before reading URLs or config maps.
     */
    public void initConfig(Context context, Callable<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reuses a config already set by loadLocalSdkConfig or by an earlier call instead
                // of reading it again.
                if (mLocalSdkConfig == null) {
                    mLocalSdkConfig = getLocalSdkConfig(context);
                }
                if (mLocalSdkConfig == null) {
                    if (callback != null) {
                        callback.call(STATUS_INVALID);
                    }
                    return;
                }
                String version = PropertiesUtil.getPropertiesValue(mGame + "_version");
                String sdkConfigUrl = PropertiesUtil.getPropertiesValue("sdkConfigUrl");
                if (TextUtils.isEmpty(sdkConfigUrl)) {
                    sdkConfigUrl = "https://cfgsdk.example";
                }
                StringBuffer url = new StringBuffer();
                // The request URL is base/game/version, where version is the property named after
                // the game code with a _version suffix.
                url.append(sdkConfigUrl).append("/").append(mGame).append("/").append(version);
                long startTime = new Date().getTime();
                int timeout = TIMEOUT_DEFAULT;
                int retryTimes = 0;
                SdkConfig sdkConfig = null;
                String strSdkConfig = "";
                boolean isFinishParse = false;
                // Makes up to three GET attempts. Suppose the first attempt fails only after its
                // 3000 ms timeout; elapsed time is then at least 3000 ms, so the local config is
                // applied and the callback fires at once. The later attempts keep trying in the
                // background, the second still at 3000 ms and the third at 4000 ms, because the
                // timeout only grows after the fallback was taken. If failures come quickly, the
                // fallback is taken on the third failure.
                while (retryTimes < 3) {
                    strSdkConfig = HttpUtil.httpGet(url.toString(), timeout);
                    sdkConfig = verifyAndGetConfig(strSdkConfig);
                    if (sdkConfig == null) {
                        if (!isFinishParse) {
                            if (retryTimes == 2 || new Date().getTime() - startTime >= TIMEOUT_DEFAULT) {
                                parseSdkConfig(mLocalSdkConfig);
                                if (callback != null) {
                                    callback.call(STATUS_SUCCESS);
                                }
                                isFinishParse = true;
                            }
                        } else if (retryTimes < 2) {
                            timeout += 1000;
                        }
                        retryTimes++;
                    } else {
                        // A later success overwrites the fallback values already applied, and the
                        // callback is not called a second time.
                        parseSdkConfig(sdkConfig);
                        if (!isFinishParse) {
                            if (callback != null) {
                                callback.call(STATUS_SUCCESS);
                            }
                        }
                        break;
                    }
                }
                if (sdkConfig != null) {
                    // The raw response is cached only when its token differs from the local one.
                    // Both tokens are the MD5 of the encrypted config plus the same salt, so an
                    // unchanged config is not rewritten.
                    if (!sdkConfig.getToken().equals(mLocalSdkConfig.getToken())) {
                        String sdkPath = context.getFilesDir().getPath() + "/" + "vendorSdk";
                        try {
                            FileUtil.saveData(strSdkConfig, sdkPath, SDKCONFIG_SAVE_FILE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Computed last, so getApkSign returns null until the fetch loop ends. It also
                // stays null when the method returned early with STATUS_INVALID.
                mApkSign = ApkUtil.getApkFileSign(context);
            }
        }).start();

    }

    /**
     * 获取配置数据 没配置或者不合法返回null
     *
     * @param strConfig 获取到的配置数据
     */
    private SdkConfig verifyAndGetConfig(String strConfig) {
        // Returns null in each of these cases: a null body, a body containing the SDK's
        // network-failure message, JSON that does not parse, a token that is not the MD5 of the
        // SdkConfig string plus the salt, a failed DES decrypt, or text that cannot be mapped to
        // SdkConfig. Only a config that passes all of these is returned, with its token attached
        // for later comparison.
        if (strConfig != null && !strConfig.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
            Map<String, Object> paramMap = JsonUtil.fromJson(strConfig);
            if (paramMap != null) {
                // String.valueOf turns a missing field into the text null, which then fails the
                // MD5 comparison.
                String token = String.valueOf(paramMap.get("token"));
                String strSdkConfig = String.valueOf(paramMap.get("SdkConfig"));
                String md5 = MD5Util.getMD5(strSdkConfig + "YOUR_CONFIG_SIGN_SALT");
                if (md5 != null && md5.equals(token)) {
                    String decryptSdkConfig = DesUtil.decrypt(strSdkConfig, "YOUR_SDKCONFIG_DES_KEY");
                    if (decryptSdkConfig != null) {
                        SdkConfig sdkConfig = null;
                        try {
                            sdkConfig = JsonUtil.getInstance().fromJson(decryptSdkConfig, SdkConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sdkConfig != null) {
                            sdkConfig.setToken(token);
                        }
                        return sdkConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取本地缓存的数据文件
     */
    @SuppressWarnings("ConstantConditions")
    private SdkConfig getLocalSdkConfig(Context context) {
        // Tries the cached response under files/vendorSdk first, with the same checks as a remote
        // response. Only when that file is missing or rejected does it use the encrypted config
        // stored in the properties under the game code.
        String sdkPath = context.getFilesDir().getPath() + "/" + "vendorSdk";
        SdkConfig sdkConfig = null;
        try {
            String strSdkConfig = FileUtil.loadData(sdkPath, SDKCONFIG_SAVE_FILE);
            sdkConfig = verifyAndGetConfig(strSdkConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkConfig == null) {
            String strSdkConfig = PropertiesUtil.getPropertiesValue(mGame);
            String decryptSdkConfig = DesUtil.decrypt(strSdkConfig, "YOUR_SDKCONFIG_DES_KEY");
            if (decryptSdkConfig != null) {
                try {
                    sdkConfig = JsonUtil.getInstance().fromJson(decryptSdkConfig, SdkConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sdkConfig != null) {
                    // The bundled value carries no token, so one is computed the same way a server
                    // token is checked, which makes it comparable in initConfig.
                    sdkConfig.setToken(MD5Util.getMD5(strSdkConfig + "YOUR_CONFIG_SIGN_SALT"));
                }
            }
        }
        return sdkConfig;
    }

    /**
     * 解析数据赋值
     */
    private void parseSdkConfig(SdkConfig sdkConfig) {
        // Overwrites every URL and flag field, setting a field to null when the config lacks that
        // value. logmonitorUrl and logUrl always receive the same value here.
        payUrl = sdkConfig.getPayUrl();
        loginUrl = sdkConfig.getLoginUrl();
        accountUrl = sdkConfig.getAccountUrl();
        kernelUrl = sdkConfig.getKernelUrl();
        logmonitorUrl = logUrl = sdkConfig.getLogUrl();
        helpUrl = sdkConfig.getHelpUrl();
        bbsUrl = sdkConfig.getBbsUrl();

        recordBattery = sdkConfig.getRecordBattery();
        checkSim = sdkConfig.getCheckSim();

        // Entries are only added, never cleared. A later config replaces the values for names it
        // repeats, and names it omits keep their earlier values. A name repeated within one list
        // keeps its last value.
        if (sdkConfig.getUrlApis() != null) {
            for (SdkConfig.Config config : sdkConfig.getUrlApis()) {
                mUrlApiMap.put(config.getName(), config.getValue());
            }
        }
        if (sdkConfig.getChannels() != null) {
            for (SdkConfig.Config config : sdkConfig.getChannels()) {
                mChannelConfigMap.put(config.getName(), config.getValue());
            }
        }
        if (sdkConfig.getPlugs() != null) {
            for (SdkConfig.Config config : sdkConfig.getPlugs()) {
                mPlugConfigMap.put(config.getName(), config.getValue());
            }
        }
        if (sdkConfig.getPayWays() != null) {
            for (SdkConfig.Config config : sdkConfig.getPayWays()) {
                mPayConfigMap.put(config.getName(), config.getValue());
            }
        }

        if (sdkConfig.getResValues() != null) {
            for (SdkConfig.Config config : sdkConfig.getResValues()) {
                mValueConfigMap.put(config.getName(), config.getValue());
            }

        }
    }

    /**
     * Synchronous path with no network: applies the cached or bundled config on the calling
     * thread, and changes nothing when neither yields a config.
     */
    public void loadLocalSdkConfig(Context context) {
        mLocalSdkConfig = getLocalSdkConfig(context);
        if (mLocalSdkConfig != null) {
            parseSdkConfig(mLocalSdkConfig);
        }
    }

    public String getUrlApi(String key) {
        return mUrlApiMap.get(key);
    }

    public void setUrlApi(String key, String value) {
        mUrlApiMap.put(key, value);
    }

    /**
     * A non-empty value from the config overrides the Android string resource of the same name; an
     * empty or missing value falls back to the resource.
     */
    public String getResValue(Context context, String key) {
        if (!TextUtils.isEmpty(mValueConfigMap.get(key))) {
            return mValueConfigMap.get(key);

        }
        return ResUtil.getString(context, key);
    }

    /**
     * Parses the stored JSON on every call. When JsonUtil yields null, a debug message is logged
     * and an empty map is returned, so callers never receive null.
     */
    public Map<String, Object> getChannelConfig(String name) {
        String config = mChannelConfigMap.get(name);
        Map<String, Object> configMap = JsonUtil.fromJson(config);
        if (configMap == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, name + "渠道获取配置参数失败");
            configMap = new HashMap<>();
        }

        return configMap;
    }

    /**
     * Same lookup and empty-map fallback as getChannelConfig, applied to plug entries.
     */
    public Map<String, Object> getPlugConfig(String name) {
        String config = mPlugConfigMap.get(name);
        Map<String, Object> configMap = JsonUtil.fromJson(config);
        if (configMap == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "未配置" + name);
            configMap = new HashMap<>();
        }

        return configMap;
    }

    /**
     * Same lookup and empty-map fallback as getChannelConfig, applied to pay-way entries.
     */
    public Map<String, Object> getPayConfig(String name) {
        String config = mPayConfigMap.get(name);
        Map<String, Object> configMap = JsonUtil.fromJson(config);
        if (configMap == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, name + "支付方式获取配置参数失败");
            configMap = new HashMap<>();
        }

        return configMap;
    }

    public void setRecordBattery(String recordBattery) {
        this.recordBattery = recordBattery;
    }

    public String getRecordBattery() {
        return recordBattery;
    }

    public String getCheckSim() {
        return checkSim;
    }

    public void setCheckSim(String checkSim) {
        this.checkSim = checkSim;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public String getKernelUrl() {
        return kernelUrl;
    }

    public void setKernelUrl(String kernelUrl) {
        this.kernelUrl = kernelUrl;
    }

    public String getLogmonitorUrl() {
        return logmonitorUrl;
    }

    public void setLogmonitorUrl(String logmonitorUrl) {
        this.logmonitorUrl = logmonitorUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public String getGame() {
        return mGame;
    }

    public String getChannelNo() {
        return mChannelNo;
    }

    public String getMedia() {
        return mMedia;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getApkSign() {
        return mApkSign;
    }

    public String getOaid() {
        return mOaid;
    }

    public void setOaid(String oaid) {
        this.mOaid = oaid;
    }

    public int getOaidCode() {
        return mOaidCode;
    }

    public void setOaidCode(int code) {
        this.mOaidCode = code;
    }

    /**
     * Reads a boolean flag from the given preferences file, false when absent; the utility returns
     * an Object, which is cast here.
     */
    public boolean isPrivacyPolicyExist(Activity activity, String file, String key) {
        return (boolean) SharedPreferencesUtil.get(activity, file, key, false);
    }

    /**
     * Reads SdkConstant.POLICY_EXIST_KEY through the overload that takes no file name.
     */
    public boolean isPrivacyPolicyExist(Activity activity) {
        return (boolean) SharedPreferencesUtil.get(activity, SdkConstant.POLICY_EXIST_KEY, false);
    }

    /**
     * Sets the flag that isPrivacyPolicyExist reads with the same file and key.
     * cancelPrivacyPolicy removes it, and any failure there is only printed.
     */
    public void addAgreePrivacyPolicy(Activity activity, String file, String key) {
        SharedPreferencesUtil.put(activity, file, key, true);
    }

    public void cancelPrivacyPolicy(Activity activity, String file, String key) {
        try {
            SharedPreferencesUtil.remove(activity, file, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询本地记录文件中是否存在当前渠道的记录
     *
     * @param fileName 文件名字
     * @return true 存在 false 不存在或读取失败
     */
    public boolean isPrivacyPolicyReport(String fileName) {
        // Game and channel are read from the properties on each call, not from the cached fields.
        // The file name is prefixed with the game code, so each game keeps its own records.
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        fileName = game + "_" + fileName;
        // 是否存在当前渠道的记录
        boolean isSameUnionPolicyReport = false;
        try {
            String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
            // An empty file means no record. A file that decrypts to nothing, or any exception
            // while reading, causes the file to be deleted, so the next write starts a new list.
            if (TextUtils.isEmpty(recordDataEncrypt)) {
                return false;
            }
            String recordData = DesUtil.decrypt(recordDataEncrypt, "YOUR_RECORD_DES_KEY");
            if (TextUtils.isEmpty(recordData)) {
                FileUtil.deletePritatixFile(fileName);
                return false;
            }
            // Each record is a channel number followed by a yyyy-MM-dd date. Only the leading
            // channel number is compared; the date is not read here.
            String[] records = recordData.split(",");
            for (String record : records) {
                if (record.startsWith(channelNo)) {
                    isSameUnionPolicyReport = true;
                    break;
                }
            }
            if (isSameUnionPolicyReport) {
                return true;
            }
            return false;
        } catch (Exception e) {
            FileUtil.deletePritatixFile(fileName);
        }
        return false;
    }

    /**
     * 弹窗同意过之后记录下来
     *
     * @param fileName 文件名字
     */
    public void addAgreePrivacyPolicyRecord(String fileName) {
        // Appends one record, the channel number plus the date two years from today, to the game's
        // encrypted record file, and creates the list when the file is empty. An existing record
        // for the same channel is not removed first, so repeated calls add further records.
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        fileName = game + "_" + fileName;
        // 记录的格式为 渠道号+日期，多条记录以逗号分隔，日期为两年后的当天
        String formatString = "yyyy-MM-dd";
        // Calendar对象来进行时间的计算
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 2);
        Date date = calendar.getTime();
        String strDate = DateUtil.getTimeFormat(date, formatString);
        String record = channelNo + strDate;
        try {
            String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
            String recordData = null;
            if (!TextUtils.isEmpty(recordDataEncrypt)) {
                recordData = DesUtil.decrypt(recordDataEncrypt, "YOUR_RECORD_DES_KEY");
            }
            if (TextUtils.isEmpty(recordData)) {
                recordData = record;
            } else {
                recordData = recordData + "," + record;
            }
            // The whole list is re-encrypted and written back; an exception anywhere is only
            // printed.
            FileUtil.savePritatixData(DesUtil.encrypt(recordData, "YOUR_RECORD_DES_KEY"), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first record that starts with the current channel number and rewrites the file.
     * Nothing is written when no record matches, and a file that decrypts to nothing is deleted.
     */
    public void cancelPrivacyPolicyRecord(String fileName) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        fileName = game + "_" + fileName;
        String recordData;
        try {
            String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
            if (TextUtils.isEmpty(recordDataEncrypt)) {
                return;
            }
            recordData = DesUtil.decrypt(recordDataEncrypt, "YOUR_RECORD_DES_KEY");
            if (TextUtils.isEmpty(recordData)) {
                FileUtil.deletePritatixFile(fileName);
                return;
            }
            String[] records = recordData.split(",");
            for (int i = 0; i < records.length; i++) {
                String record = records[i];
                if (record.startsWith(channelNo)) {
                    // Example with records A,B,C. If B matches, removing the text ,B leaves A,C.
                    // If A matches, removing A leaves ,B,C, and substring(1) drops the leading
                    // comma to give B,C. A lone A leaves an empty string, which is still encrypted
                    // and saved.
                    if (i == 0) {
                        recordData = recordData.replace(record, "");
                        if (records.length > 1) {
                            recordData = recordData.substring(1);
                        }
                    } else {
                        recordData = recordData.replace("," + record, "");
                    }
                    FileUtil.savePritatixData(DesUtil.encrypt(recordData, "YOUR_RECORD_DES_KEY"), fileName);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one consent event asynchronously to the log monitor URL, so parseSdkConfig must have
     * set that URL first, and userBean must be non-null. node is sent as 2 when true and 1 when
     * false. extInfo carries click and type as a nested JSON string.
     */
    public void reportPrivacyPolicyPermission(UserBean userBean, boolean node, String click, String type, Callable callable) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("channel", mChannelNo);
        dataMap.put("account", userBean.getSid());
        dataMap.put("gameCode", mGame);
        dataMap.put("node", node ? "2" : "1");
        Map<String, String> extInfoMap = new HashMap<>();
        extInfoMap.put("click", click);
        extInfoMap.put("type", type);
        dataMap.put("extInfo", JsonUtil.getInstance().toJson(extInfoMap));
        String strDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        dataMap.put("updateTime", strDate);
        dataMap.put("version", "1.0");
        // The sign is derived only from the updateTime string plus a salt, so both fields must be
        // sent together unchanged.
        String sign = MD5Util.getMD5(strDate + "YOUR_REPORT_SIGN_SALT");
        dataMap.put("sign", sign);
        String content = ObjectUtil.toJson(dataMap);
        // The whole JSON payload travels as a single form field named params.
        String params = String.format("params=%s", content);
        String url = getInstance().getLogmonitorUrl() + "/api/log_report!gdprAgreeLog.action";
        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String response) {
                // callable is called with null only when a non-blank response parses without
                // throwing, whether or not the status is success. A blank response or a parse
                // exception skips it.
                if (PreCheck.isAnyBlank(response)) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    return;
                }
                try {
                    BaseBean baseBean = JsonUtil.getInstance().fromJson(response, BaseBean.class);
                    if (baseBean != null && "success".equals(baseBean.getStatus())) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
                    } else {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    }
                    if (callable != null) {
                        callable.call(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Map<String, PrivacyPermissionBean> mPrivacyPermission;

    /**
     * Reads permissions.json through PermissionUtil on first use and caches the Gson result in the
     * public field. If parsing yields null, the next call reads the file again.
     */
    public Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {
        if (mPrivacyPermission == null) {
            String json = PermissionUtil.readJsonFile("permissions.json", context);
            Gson gson = new Gson();
            mPrivacyPermission = gson.fromJson(json, new TypeToken<Map<String, PrivacyPermissionBean>>() {
            }.getType());
            return mPrivacyPermission;
        }
        return mPrivacyPermission;
    }
}
