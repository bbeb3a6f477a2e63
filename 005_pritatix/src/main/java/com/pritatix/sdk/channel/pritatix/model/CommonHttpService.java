/*
 * Client for the SDK's account and login server calls: phone-code and one-click login, guest
 * upgrades, password set and reset, phone and ID-card binding, existence checks and notices. Each
 * public method reads game and channel values from PropertiesUtil, builds a parameter map with an
 * MD5 signature over selected fields plus KEY, and hands it to one of three private request
 * helpers. The helpers post asynchronously through HttpUtils, show and dismiss a progress tip, and
 * turn empty, network-error or unparseable responses into toasts. The caller's Callable is invoked
 * only when a parsed result exists. Login-type calls also fail over across two backup hosts.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static request builders; the only shared data are the constants below and
 * the base URLs read from SdkConfigManager on each call.
 */
public class CommonHttpService {

    /**
     * Paths are relative and get appended to a base URL at call time: these login-style paths go
     * on the login base, the account paths further down on the account base.
     */
    private static final String PHONE_CODE_LOGIN_URL = "/login/mobile!sdkCodeLogin.action";
    private static final String GUEST_BIND_IDCARD_URL = "/login/mobile!quickUpgrade.action";
    private static final String GUEST_BIND_ACCOUNT_URL = "/login/mobile!bindAccount.action";
    /**
     * Also served from the login base, so a change to the login host moves notices too.
     */
    public static final String GET_SDK_NOTICE_URL = "/login/mobile/get_sdk_notice.do";
    public static final String VERIFY_JIYAN_LOGIN_URL = "/login/mobile!sdkOnClickLogin.action";
    /**
     * Shared by sendPhoneCode and sendPhoneMtCode; only the parsing of the reply differs between
     * them.
     */
    private static final String SEND_CODE_URL = "/message/send_sdk_phone_code";
    private static final String RESET_PWD_BY_PHONE_URL = "/sdk/user/modify_pwd";
    private static final String SET_PWD_URL = "/sdk/user/set_pwd";
    private static final String GET_PHONE_BIND_STATUS_URL = "/sdk/phone/get_bind_status";
    private static final String BIND_PHONE_URL = "/sdk/phone/bind";
    private static final String GET_IDCARD_BIND_STATUS_URL = "/sdk/id_card/get_bind_status";
    private static final String BIND_IDCARD_URL = "/sdk/id_card/bind";
    private static final String REBIND_IDCARD_URL = "/sdk/id_card/modify_wallow";
    private static final String IDCARD_NEW_URL = "/sdk/id_card/bind_new";
    private static final String CHECK_USER_EXISTS_URL = "/sdk/user/check_user_exists";

    /**
     * Mixed into every MD5 signature in this class and used as the DES key for passwords, so
     * changing it changes every sign and every encrypted password sent.
     */
    public static final String KEY = "SIGN_KEY_PLACEHOLDER";

    public static final String MODIFY_PWD_SEND_CODE = "PWD_BACK";
    public static final String REGISTER_SEND_CODE = "REGISTER_DYNAMIC";
    public static final String BIND_ACCOUNT_SEND_CODE = "BIND";
    public static final String BIND_IDCARD_SEND_CODE = "BIND_ID_CARD_DYNAMIC";
    public static final String GUEST_UPGRADE_SEND_CODE = "GUEST_UPGRADE";
    public static final String LOGIN_SEND_CODE = "LOGIN";
    public static final String LOGIN_MT_SEND_CODE = "LOGIN_MT";

    public static final String STATUS_SUCCESS = "0";
    public static final int NEW_STATUS_SUCCESS = 0;
    public static final int STATUS_LOGIN_MT = 70023;
    public static final String STATUS_HAVE_BOUND = "10011";

    public static final String SMS_TYPE_MO = "mo";
    public static final String SMS_TYPE_MT = "mt";


    /**
     * The token hashes "(" + phoneToken + game + channelNo + "%" + KEY + "%" + time + ")" and
     * lowercases the hex; time is the compact date string and is not sent as its own parameter.
     */
    public static void verifyJiyanLogin(final Activity activity, String phoneToken, final String carrier, String authCode, final Callable<NewBaseBean<UserBean>> callable) {
        String time = DateUtil.getDateStrCompact(new Date());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5("(" + phoneToken + game + channelNo + "%" + KEY + "%" + time + ")").toLowerCase();
        Map params = new HashMap();

        params.put("phoneToken", phoneToken);
        params.put("carrier", carrier);
        params.put("authCode", authCode);
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("os", "1");
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("packageName", activity.getPackageName());
        params.put("token", sign);

        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // NewBaseBean<UserBean> rather than a raw bean.
        Type jsonType = new TypeToken<NewBaseBean<UserBean>>() {
        }.getType();
        // Starts with retryStatus 0 so a network-error reply can fail over to the backup login
        // hosts.
        loginRequestTask(activity, params, true, jsonType, callable, SdkConfigManager.getInstance().getLoginUrl() + VERIFY_JIYAN_LOGIN_URL, 0);
    }

    /**
     * The caller builds the full parameter map; the reply is parsed with Gson into
     * NewBaseBean<MtCodeBean>, and the tip is shown only if isShowTip is set.
     */
    public static void sendPhoneMtCode(final Activity activity, Map params,
                                       final boolean isShowTip,
                                       final Callable callable) {
        Type jsonType = new TypeToken<NewBaseBean<MtCodeBean>>() {
        }.getType();
        startNewRequestTask(activity, params, isShowTip, jsonType, callable, SdkConfigManager.getInstance().getAccountUrl() + SEND_CODE_URL);
    }

    /**
     * Same endpoint as sendPhoneMtCode, but the reply is parsed into a plain BaseBean through
     * JsonUtil.
     */
    public static void sendPhoneCode(final Activity activity, Map params,
                                     final boolean isShowTip,
                                     final Callable<BaseBean> callable) {
        startRequestTask(activity, params, isShowTip, callable, SdkConfigManager.getInstance().getAccountUrl() + SEND_CODE_URL);
    }

    /**
     * Signed like verifyJiyanLogin but with phone in place of phoneToken; type and code are sent
     * yet not covered by the token.
     */
    public static void phoneCodeLogin(final Activity activity, String phone, String code, String type, final Callable callable) {
        String time = DateUtil.getDateStrCompact(new Date());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5("(" + phone + game + channelNo + "%" + KEY + "%" + time + ")").toLowerCase();
        Map params = new HashMap();

        params.put("phone", phone);
        params.put("code", code);
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("os", "1");
        params.put("type", type);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("token", sign);
        // mmid comes from PritatixUserManager for this phone and is sent alongside the signed
        // fields.
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity, phone));

        Type jsonType = new TypeToken<NewBaseBean<UserBean>>() {
        }.getType();
        loginRequestTask(activity, params, true, jsonType, callable, SdkConfigManager.getInstance().getLoginUrl() + PHONE_CODE_LOGIN_URL, 0);
    }

    /**
     * Uses epoch milliseconds from Date.getTime() as timestamp, unlike the login calls; sign is
     * MD5(username + timestamp + "%" + KEY), lowercased.
     */
    public static void checkUserExists(final Activity activity, String username, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(username + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("timestamp", time);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + CHECK_USER_EXISTS_URL);
    }

    /**
     * Sends no timestamp or sign; the caller-supplied token is passed through unchanged, and only
     * the password is DES-encrypted with KEY.
     */
    public static void setPwd(final Activity activity, String username, String password, String code, String token, final Callable<BaseBean> callable) {
        String enPassword = DesUtil.encrypt(password, KEY);
        Map params = new HashMap();

        params.put("username", username);
        params.put("password", enPassword);
        params.put("code", code);
        params.put("token", token);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + SET_PWD_URL);
    }

    /**
     * The sign covers the already encrypted password, so it is computed after DesUtil.encrypt;
     * code is sent but left out of the sign.
     */
    public static void resetPwdByPhone(final Activity activity, String username, String password, String phone, String code, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String enPassword = DesUtil.encrypt(password, KEY);
        String sign = MD5Util.getMD5(username + enPassword + phone + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("phone", phone);
        params.put("password", enPassword);
        params.put("code", code);
        params.put("timestamp", time);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + RESET_PWD_BY_PHONE_URL);
    }

    /**
     * The token has no time part: MD5(phone + sid + game + channelNo + "%" + KEY), lowercased, so
     * the same inputs always give the same token.
     */
    public static void guestBindIdcard(final Activity activity, String phone, String sid, String code, String idCard, String realname, final Callable<NewBaseBean<UserBean>> callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");
        String token = MD5Util.getMD5(phone + sid + game + channelNo + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", media);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("os", "1");
        params.put("phone", phone);
        params.put("sid", sid);
        params.put("code", code);
        params.put("idCard", idCard);
        params.put("realname", realname);
        params.put("token", token);
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity, phone));

        Type jsonType = new TypeToken<NewBaseBean<UserBean>>() {
        }.getType();
        // Goes through loginRequestTask, so this upgrade gets the same backup-host failover as a
        // login.
        loginRequestTask(activity, params, true, jsonType, callable, SdkConfigManager.getInstance().getLoginUrl() + GUEST_BIND_IDCARD_URL, 0);
    }

    /**
     * Signed the same way as guestBindIdcard, but without ID-card fields and against the
     * bind-account path.
     */
    public static void guestBindAccount(final Activity activity, String phone, String sid, String code, final Callable<NewBaseBean<UserBean>> callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");
        String token = MD5Util.getMD5(phone + sid + game + channelNo + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", media);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("os", "1");
        params.put("phone", phone);
        params.put("sid", sid);
        params.put("game", game);
        params.put("code", code);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("token", token);
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity, phone));

        Type jsonType = new TypeToken<NewBaseBean<UserBean>>() {
        }.getType();
        loginRequestTask(activity, params, true, jsonType, callable, SdkConfigManager.getInstance().getLoginUrl() + GUEST_BIND_ACCOUNT_URL, 0);
    }

    /**
     * Passes isShowTip false, so this check runs without a progress tip, unlike the other BaseBean
     * calls that use the four-argument overload.
     */
    public static void getPhoneBindStatus(final Activity activity, String username, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(username + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("timestamp", time);
        params.put("sign", sign);
        startRequestTask(activity, params, false, callable, SdkConfigManager.getInstance().getAccountUrl() + GET_PHONE_BIND_STATUS_URL);
    }

    /**
     * Sign covers username, phone and the millisecond timestamp; the SMS code is sent but not
     * signed.
     */
    public static void bindPhone(final Activity activity, String username, String phone, String code, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(username + phone + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("phone", phone);
        params.put("code", code);
        params.put("timestamp", time);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + BIND_PHONE_URL);
    }

    /**
     * Same signing scheme as getPhoneBindStatus, but the progress tip is shown.
     */
    public static void getIdcardBindStatus(final Activity activity, String username, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(username + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("timestamp", time);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + GET_IDCARD_BIND_STATUS_URL);
    }

    /**
     * rebind only switches the path; parameters and the sign (username + phone + idCard +
     * timestamp) stay identical for both endpoints.
     */
    public static void bindIdCard(final Activity activity, String username, String idCard, String realName, String phone, String code, boolean rebind, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(username + phone + idCard + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("phone", phone);
        params.put("code", code);
        params.put("timestamp", time);
        params.put("sign", sign);

        String method = BIND_IDCARD_URL;
        if (rebind) {
            method = REBIND_IDCARD_URL;
        }
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + method);
    }

    /**
     * Two credentials go out: the caller's token as received, and a sign over username, sid, game,
     * channelNo, idCard and timestamp; realName is not in the sign.
     */
    public static void bindIdCardNew(final Activity activity, String username, String sid, String idCard, String realName, String token, final Callable<BaseBean> callable) {
        String time = String.valueOf(new Date().getTime());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5(username + sid + game + channelNo + idCard + time + "%" + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("username", username);
        params.put("sid", sid);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("token", token);
        params.put("timestamp", time);
        params.put("sign", sign);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstance().getAccountUrl() + IDCARD_NEW_URL);
    }

    /**
     * The sign is MD5(channelNo + game + username + time + KEY) with no "%" separators; the
     * compact date is hashed but not sent.
     */
    public static void getNotice(final Activity activity, String username, final Callable callable) {
        String time = DateUtil.getDateStrCompact(new Date());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String sign = MD5Util.getMD5(channelNo + game + username + time + KEY).toLowerCase();
        Map params = new HashMap();

        params.put("username", username);
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("sign", sign);

        Type jsonType = new TypeToken<NewBaseBean<NoticeBean>>() {
        }.getType();
        // Uses the plain new-style helper, so a network error is only toasted and not retried on
        // another host.
        startNewRequestTask(activity, params, true, jsonType, callable, SdkConfigManager.getInstance().getLoginUrl() + GET_SDK_NOTICE_URL);
    }

    /**
     * Convenience overload that always shows the progress tip.
     */
    private static void startRequestTask(final Activity activity,
                                         Map params,
                                         final Callable<BaseBean> callable,
                                         String url) {
        startRequestTask(activity, params, true, callable, url);
    }

    /**
     * Shared path for every BaseBean reply; failures never reach the callable and end in a toast
     * only.
     */
    private static void startRequestTask(final Activity activity,
                                         Map params,
                                         final boolean isShowTip,
                                         final Callable<BaseBean> callable,
                                         String url) {

        // The tip is shown before the post and dismissed first thing in the response, so the two
        // calls must stay paired through isShowTip.
        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }

        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String response) {
                try {
                    if (isShowTip) {
                        ProgressUtil.dismiss();
                    }
                    // An empty reply is treated as a network failure and gets the "：-1001" suffix
                    // so the cases can be told apart on screen.
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A reply containing the SDK's network-abnormal text is shown to the user as
                    // it is, without parsing.
                    if (response.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A null result from JsonUtil is reported as a data-format problem rather than
                    // passed on.
                    BaseBean result = JsonUtil.getInstance().fromJson(response, BaseBean.class);
                    if (result == null) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This call sits inside the try, so an exception thrown by the callable is
                    // also caught and shown as the data-format toast.
                    callable.call(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * retryStatus says which host the url points at: 0 the configured login base, 1 the first
     * backup host, 2 the second. Example: on a network-error reply at 0 the login base in the url
     * is replaced by the first backup host and the call repeats with 1; a second failure swaps to
     * the second backup with 2; a third failure toasts the reply.
     */
    private static void loginRequestTask(final Activity activity,
                                         final Map params,
                                         final boolean isShowTip,
                                         final Type jsonType,
                                         final Callable callable,
                                         final String url,
                                         final int retryStatus) {

        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }

        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String response) {
                // The dismiss runs before any retry, and the retry shows the tip again, so one tip
                // is visible per attempt.
                if (isShowTip) {
                    ProgressUtil.dismiss();
                }
                // An empty reply ends the attempt without trying a backup host; only the
                // network-abnormal text triggers failover.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                    // On network failure, retry once on each backup login host in turn
                    if (retryStatus == 0) {
                        // The replace works because every caller builds url from getLoginUrl(); a
                        // url without that prefix would be resent unchanged.
                        loginRequestTask(activity, params, isShowTip, jsonType, callable, url.replace(SdkConfigManager.getInstance().getLoginUrl(), "https://login-backup1.example"), 1);
                    } else if (retryStatus == 1) {
                        loginRequestTask(activity, params, isShowTip, jsonType, callable, url.replace("https://login-backup1.example", "https://login-backup2.example"), 2);
                    } else {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                try {
                    // Parses into the caller's Type; the callable receives whatever Gson returns
                    // and, unlike startRequestTask, no null check is made first.
                    Gson gson = new Gson();
                    NewBaseBean result = gson.fromJson(response, jsonType);
                    callable.call(result);
                } catch (Exception e) {
                    // A parse failure or an exception from the callable lands here and becomes the
                    // data-format toast; no retry follows.
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same reply handling as loginRequestTask without host failover; used for NewBaseBean replies
     * off the login path such as MT codes and notices.
     */
    private static void startNewRequestTask(final Activity activity,
                                            Map params,
                                            final boolean isShowTip,
                                            final Type jsonType,
                                            final Callable callable,
                                            String url) {

        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }

        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String response) {
                if (isShowTip) {
                    ProgressUtil.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A network-abnormal reply is shown once and the request is not repeated.
                if (response.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                    Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Gson gson = new Gson();
                    // jsonType decides the bean's generic content, so the callable must expect the
                    // same type the caller's TypeToken declared.
                    NewBaseBean result = gson.fromJson(response, jsonType);
                    callable.call(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
