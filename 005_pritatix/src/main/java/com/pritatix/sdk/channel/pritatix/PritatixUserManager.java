/*
 * Holds the account state for this channel as one shared instance. The current logged-in UserBean
 * lives in memory, the last login is kept DES-encrypted in preferences for auto-login, and the
 * guest account is mirrored in two encrypted files so either copy can restore the other. Login,
 * real-name, set-password, pay and guest-center dialogs go through DialogStack and send their
 * results back to the PritatixSdkUser given to setPritatixSdkUser. That user must be set before
 * these flows start. Privacy-consent expiry records, per-user mmid values, password-leak warning
 * counters and analytics events are also handled here. The constructor builds the device key
 * before loading the guest, so the guest cache is filled before any caller reads it.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginIndexDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.GuestBindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialogNew;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.NoticeDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.jiyan.JiyanSdkHelper;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.UserNameDbUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PritatixUserManager {

    /**
     * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
     * obtain an instance.
     */
    private static PritatixUserManager _instance;

    /**
     * The logged-in account. It is null before saveNewUser or setUserBean and after userLogout.
     * isUserLogin accepts it only when its checkStr matches the cookie recomputed from its
     * username and sid.
     */
    private UserBean mUserBean;

    /**
     * Cached guest credentials. Once both are non-empty, loadGuestUser builds the bean from them
     * instead of reading files, and the history lists leave out the account named mGuestName.
     */
    private String mGuestName;
    private String mGuestPwd;

    /**
     * Serves as the preferences file name, as the DES key for the auto-login record, mmid values
     * and privacy records, and as the third argument to CookieUtil.encryptLoginCookie when
     * checkStr is built.
     */
    private static final String CONFIG_FILE_NAME = "pritatix";

    /**
     * Separate preferences file holding one encrypted mmid per username key.
     */
    private static final String MMID_FILE_NAME = "pritatix_mmid";

    /**
     * Guest file name in the SDK file directory. The second copy goes through savePritatixData
     * under data.txt.
     */
    private static final String GUEST_STORE_FILE = ".pritatix.data";

    /**
     * Preference key of the encrypted JSON for the last logged-in user, read back by
     * getAutoLoginUser.
     */
    private static final String AUTO_LOGIN_USER = "defaultUser";

    /**
     * DES key for both guest copies, built in the constructor from the device model and serial.
     * Guest data is therefore encrypted under a per-device key rather than the fixed
     * CONFIG_FILE_NAME key.
     */
    private String mDeviceKey;

    /**
     * Becomes true only when data.txt held plain, unencrypted guest JSON. While it is true,
     * loadGuestUser neither checks nor rewrites the two guest files. saveGuestUser clears it.
     */
    private boolean isOldGuestFormat = false;

    /**
     * Receives login, pay-login and quit outcomes. Several dialog callbacks call it without a null
     * check, so it must be set before those dialogs are shown.
     */
    private PritatixSdkUser mPritatixSdkUser;

    /**
     * Created on the first showLoginIndexDialog call with that call's activity. Every later push
     * reuses the same dialog object.
     */
    private LoginIndexDialog loginIndexDialog;

    /**
     * Built once with the first call's activity, user bean and callback. Later
     * showGuestCenterDialog calls push the same dialog whatever userBean they pass.
     */
    private CommonScaleDialog guestCenterDialog;

    /**
     * mDeviceKey has to be assigned before loadGuestUser runs, because that method decrypts both
     * guest files with it.
     */
    private PritatixUserManager() {
        mDeviceKey = "pritatix"
                + PhoneUtil.getDeviceModel() + PhoneUtil.getSerialno();
        loadGuestUser();
    }

    public static PritatixUserManager getInstance() {
        if (_instance == null) {
            _instance = new PritatixUserManager();
        }
        return _instance;
    }

    public void setPritatixSdkUser(PritatixSdkUser sdkUser) {
        mPritatixSdkUser = sdkUser;
    }

    /**
     * Returns true only when a current user exists, its username, sid and checkStr are all
     * non-blank, and checkStr equals the cookie computed now. A bean handed to setUserBean without
     * a checkStr therefore counts as not logged in.
     */
    public boolean isUserLogin() {
        if (mUserBean == null) {
            return false;
        }

        if (PreCheck.isAnyBlank(mUserBean.getUsername(),
                mUserBean.getSid(), mUserBean.getCheckStr())) {
            return false;
        }

        // The cookie is recomputed from the current username and sid. Changing either one without
        // refreshing checkStr makes the user look logged out.
        String checkStr = CookieUtil.encryptLoginCookie(mUserBean.getUsername(),
                mUserBean.getSid(), CONFIG_FILE_NAME);
        return mUserBean.getCheckStr().equals(checkStr);
    }

    /**
     * 判断用户名是否是游客用户
     */
    public boolean isGuestUser(String userName) {
        // Goes through loadGuestUser, which reuses the cache when it is filled. userName must be
        // non-null whenever a guest exists, because equals is called on it.
        UserBean userBean = loadGuestUser();
        return userBean != null && userName.equals(userBean.getUsername());
    }

    /**
     * 保存用户信息
     */
    public void saveLoginUser(Activity activity, UserBean userBean) {
        // Writes only to the DbUtil account store. It does not touch mUserBean or the auto-login
        // preference, unlike saveNewUser.
        DbUtil.defaultDB().newUserLogin(activity, userBean);
    }

    public void saveNewUser(Activity activity, UserBean userBean) {
        // Copies the listed server fields into the existing mUserBean, creating it if absent.
        // Fields not copied here, such as reAuthTip or privacyEndDate, keep whatever an earlier
        // bean held.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        // The game comes from SdkConfigManager, not from the incoming bean.
        mUserBean.setGame(SdkConfigManager.getInstance().getGame());
        mUserBean.setToken(userBean.getToken());
        mUserBean.setTimestamp(userBean.getTimestamp());
        mUserBean.setUsername(userBean.getUsername());
        mUserBean.setSid(userBean.getSid());
        // userId is filled from sid, not from the incoming bean's userId.
        mUserBean.setUserId(userBean.getSid());
        mUserBean.setIsFast(userBean.getIsFast());
        mUserBean.setStatus(userBean.getStatus());
        mUserBean.setMessage(userBean.getMessage());
        mUserBean.setRealNameAuth(userBean.getRealNameAuth());
        mUserBean.setAdult(userBean.getAdult());
        mUserBean.setAge(userBean.getAge());
        mUserBean.setChannelNo(userBean.getChannelNo());
        mUserBean.setBind(userBean.getBind());
        mUserBean.setRegistTime(userBean.getRegistTime());
        mUserBean.setCode(userBean.getCode());
        mUserBean.setIsSetPwd(userBean.getIsSetPwd());
        mUserBean.setIsRegister(userBean.getIsRegister());
        mUserBean.setUsableTime(userBean.getUsableTime());
        mUserBean.setDestroyTip(userBean.getDestroyTip());
        mUserBean.setTip(userBean.getTip());
        mUserBean.setNoticeId(userBean.getNoticeId());
        mUserBean.setShowProtocol(userBean.getShowProtocol());

        // Recomputing checkStr from the copied username and sid is what lets isUserLogin return
        // true after this call.
        mUserBean.setCheckStr(CookieUtil.encryptLoginCookie(mUserBean.getUsername(),
                mUserBean.getSid(), CONFIG_FILE_NAME));

        // The auto-login record holds only username, password, timestamp, token and sid, as
        // DES-encrypted JSON. If building or encrypting fails, the exception is swallowed,
        // userInfo stays null and the previous preference value is kept.
        String userInfo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", userBean.getUsername());
            jsonObject.put("userpwd", userBean.getUserpwd());
            jsonObject.put("timestamp", userBean.getTimestamp());
            jsonObject.put("token", userBean.getToken());
            jsonObject.put("sid", userBean.getSid());
            userInfo = DesUtil.encrypt(jsonObject.toString(), CONFIG_FILE_NAME);
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(userInfo)) {
            PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER, userInfo);
        }
    }

    public void updateUserAccount(Activity activity, UserBean bean) {
        // Has the same effect as saveNewUser: the in-memory user and the auto-login record are
        // both replaced.
        saveNewUser(activity, bean);
    }

    public UserBean getAutoLoginUser(Activity activity) {
        // Tries the encrypted preference record first. The returned bean carries only the five
        // fields saveNewUser stored, and empty strings stand in for missing keys because of
        // optString.
        String userInfo = PreferencesUtil.getPreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                userInfo = DesUtil.decrypt(userInfo, CONFIG_FILE_NAME);
                JSONObject jsonObject = new JSONObject(userInfo);
                UserBean bean = new UserBean();
                bean.setUsername(jsonObject.optString("username"));
                bean.setUserpwd(jsonObject.optString("userpwd"));
                bean.setTimestamp(jsonObject.optString("timestamp"));
                bean.setToken(jsonObject.optString("token"));
                bean.setSid(jsonObject.optString("sid"));
                return bean;
            } catch (Exception e) {

            }
        }
        //从原来的方式获取上次登录用户；
        UserBean bean = new UserBean();
        if (DbUtil.defaultDB().isUserLogin(activity, bean)) {
            return bean;
        }
        return null;
    }

    /**
     * 获取当前登录的用户
     */
    public UserBean getLoginUser() {
        return mUserBean;
    }

    public void setUserBean(UserBean bean) {
        mUserBean = bean;
    }

    /**
     * Clears all three places a login is kept: the preference record, the DB login state and
     * memory. After this, getAutoLoginUser depends only on DbUtil's answer.
     */
    public void userLogout(Activity activity) {
        PreferencesUtil.deletePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
        DbUtil.defaultDB().userLogout(activity);
        mUserBean = null;
    }

    /**
     * 保存游客用户信息
     */
    public void saveGuestUser(UserBean userBean) {
        // Writes the same ciphertext to both guest locations, then updates the cache, so later
        // loadGuestUser calls return this guest without reading files. Any exception is printed.
        // If it happens before the last two assignments, the cache keeps its old values.
        try {
            // The new record is written in encrypted form, so the old-format flag is cleared first
            // and loadGuestUser goes back to checking both files.
            isOldGuestFormat = false;
            JSONObject json = new JSONObject();
            json.put("username", userBean.getUsername());
            json.put("userpwd", userBean.getUserpwd());
            String guestUserInfo = DesUtil.encrypt(json.toString(), mDeviceKey);
            String apkFilePath = PritatixSDK.getEnv(SdkConstant.ENV_FILE_DIR);
            FileUtil.saveData(guestUserInfo, apkFilePath,
                    GUEST_STORE_FILE);
            // Keeping the second copy lets loadGuestUser restore the internal file when it is
            // lost, and the other way round.
            FileUtil.savePritatixData(guestUserInfo, "data.txt");
            mGuestName = userBean.getUsername();
            mGuestPwd = userBean.getUserpwd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 兼容老的未加密存储格式
     */
    public void loadOldGuestUser(String guestUserInfo) {
        // Parses unencrypted JSON. The cache is overwritten with optString values, which are empty
        // when keys are missing. The flag becomes true only if parsing succeeds; a parse failure
        // is swallowed and the flag keeps its value.
        try {
            JSONObject jsonObj = new JSONObject(guestUserInfo);
            mGuestName = jsonObj.optString("username");
            mGuestPwd = jsonObj.optString("userpwd");
            isOldGuestFormat = true;
        } catch (Exception e) {

        }
    }

    /**
     * 读取游客用户信息
     */
    public UserBean loadGuestUser() {
        // Gets the guest from the cache or from the two files, then rewrites whichever file is
        // missing or unreadable. The state variables mean 0 unchecked, 1 valid and 2 must be
        // written. Example: internal file empty and data.txt decrypts gives apkExternalFileState 2
        // and externalFileState 1, so only the internal file is rewritten, using the ciphertext
        // read from data.txt. Returns null when no credentials are found or anything throws.
        String apkFilePath = PritatixSDK.getEnv(SdkConstant.ENV_FILE_DIR);
        // 1==已经创建，2--需要创建
        int apkExternalFileState = 0;
        int externalFileState = 0;
        String guestUserInfo = null;

        try {
            // Files are read only while the cache is incomplete. When it is filled, both states
            // stay 0 and are settled in the check further down.
            if (TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)) {
                String data = FileUtil.loadData(apkFilePath, GUEST_STORE_FILE);
                // Keeps the raw ciphertext so the repair step can copy it unchanged instead of
                // encrypting again.
                guestUserInfo = data;
                if (!TextUtils.isEmpty(data)) {
                    data = DesUtil.decrypt(data, mDeviceKey);
                }

                if (TextUtils.isEmpty(data)) {
                    //如果从默认路径获取不到游客信息，则尝试从Leiting目录获取；
                    apkExternalFileState = 2;
                    // The internal file was empty or did not decrypt, so it is deleted before
                    // falling back to data.txt. It is written again later if a guest is found.
                    FileUtil.deleteFile(apkFilePath, GUEST_STORE_FILE);
                    data = FileUtil.loadPritatixData("data.txt");
                    guestUserInfo = data;
                    if (!TextUtils.isEmpty(data)) {
                        data = DesUtil.decrypt(data, mDeviceKey);
                        // A non-empty data.txt that fails to decrypt is tried as plain JSON. If
                        // that parse also fails, the file is deleted and marked for rewriting, and
                        // guestUserInfo is cleared so the repair encrypts from the cache.
                        if (TextUtils.isEmpty(data)) {
                            // 将游客用户切换到新的存储方式
                            loadOldGuestUser(guestUserInfo);
                            if (!isOldGuestFormat) {
                                externalFileState = 2;
                                guestUserInfo = null;
                                FileUtil.deletePritatixFile("data.txt");
                            }
                        } else {
                            externalFileState = 1;
                        }
                    }
                } else {
                    apkExternalFileState = 1;
                }

                // data is empty after a successful old-format parse, so in that case the cache
                // already came from loadOldGuestUser and is not overwritten here.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObj = new JSONObject(data);
                    mGuestName = jsonObj.optString("username");
                    mGuestPwd = jsonObj.optString("userpwd");
                }
            }

            // An incomplete cache after both sources means no guest is stored on this device.
            if (TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)) {
                return null;
            }

            UserBean userBean = new UserBean();
            userBean.setUsername(mGuestName);
            userBean.setUserpwd(mGuestPwd);
            // Guest beans returned here always have isFast set to "1".
            userBean.setIsFast("1");

            //有过老的存储数据，不去创建;
            if (!isOldGuestFormat) {
                //不是老的存储格式就需要检查两处文件是否有效；
                if (apkExternalFileState == 0) {
                    String data = FileUtil.loadData(apkFilePath, GUEST_STORE_FILE);

                    if (!TextUtils.isEmpty(data)) {
                        data = DesUtil.decrypt(data, mDeviceKey);
                    }
                    if (TextUtils.isEmpty(data)) {
                        apkExternalFileState = 2;
                    } else {
                        apkExternalFileState = 1;
                    }
                }

                if (externalFileState == 0) {
                    String data = FileUtil.loadPritatixData("data.txt");
                    if (!TextUtils.isEmpty(data)) {
                        data = DesUtil.decrypt(data, mDeviceKey);
                    }

                    if (TextUtils.isEmpty(data)) {
                        externalFileState = 2;
                    } else {
                        externalFileState = 1;
                    }
                }

                // Either location needing a write starts the repair. The ciphertext read earlier
                // is reused; when there is none, it is built from the cached name and password
                // with mDeviceKey.
                if (apkExternalFileState == 2 || externalFileState == 2) {
                    //需要创建
                    if (TextUtils.isEmpty(guestUserInfo)) {
                        JSONObject json = new JSONObject();
                        json.put("username", mGuestName);
                        json.put("userpwd", mGuestPwd);
                        guestUserInfo = DesUtil.encrypt(json.toString(), mDeviceKey);
                    }

                    if (apkExternalFileState == 2) {
                        FileUtil.saveData(guestUserInfo, apkFilePath,
                                GUEST_STORE_FILE);
                    }

                    if (externalFileState == 2) {
                        FileUtil.savePritatixData(guestUserInfo, "data.txt");
                    }
                }

            }

            return userBean;
        } catch (Exception e) {

        }

        // Reached only after an exception such as a JSON parse error. The cache is not cleared, so
        // it may keep values set before the failure.
        return null;
    }

    /**
     * 获取游客用户名
     */
    public String getGuestUserName() {
        // Returns the cached name without reading files. Otherwise loadGuestUser runs, and the
        // result is null or empty when no guest exists.
        if (!TextUtils.isEmpty(mGuestName)) {
            return mGuestName;
        }

        UserBean userBean = loadGuestUser();
        if (userBean != null) {
            mGuestName = userBean.getUsername();
        }
        return mGuestName;
    }

    /**
     * 生成游客用户信息
     */
    public UserBean createGuestUser(Activity activity) {
        // Builds a registration bean from device and app information only. It has no username or
        // password, and nothing is saved or cached here.
        UserBean userBean = new UserBean();
        userBean.setGame(SdkConfigManager.getInstance().
                getGame());
        userBean.setImei(PhoneUtil.getImei(activity));
        userBean.setPhoneModel(Build.MODEL);
        userBean.setOs("1");
        userBean.setSerial(PhoneUtil.getUniqueSerial(activity));
        userBean.setMedia(PropertiesUtil.getPropertiesValue("media"));
        userBean.setVersionCode(ApkUtil.getVersionCode(activity));
        userBean.setVersionName(ApkUtil.getVersionName(activity));
        return userBean;
    }

    public void deleteByUsername(Activity activity, String username) {
        DbUtil.defaultDB().deleteByUsername(activity, username);
    }

    public UserBean loadUser(Activity activity, String username) {
        return DbUtil.defaultDB().queryByUsername(activity, username);
    }

    /**
     * Decrypts the stored password with the literal key given here, which differs from
     * CONFIG_FILE_NAME. Returns an empty string when the user is unknown or has no saved password.
     */
    public String getPassword(Activity activity, String username) {
        UserBean bean = DbUtil.defaultDB().queryByUsername(activity, username);
        if (bean != null && !TextUtils.isEmpty(bean.getUserpwd())) {
            return DesUtil.decrypt(bean.getUserpwd(), "YOUR_SDK_KEY");
        }
        return "";
    }

    /**
     * Returns null when DbUtil gives no list, while getUserHistoryList returns an empty list. The
     * guest is removed before names are copied, and DbUtil's order is kept. Example: saved a,
     * guest, b with mGuestName guest gives {a, b}.
     */
    public String[] getUserHistory(Activity activity) {
        List<UserBean> list = DbUtil.defaultDB().getSavedAccount(activity);
        if (list == null) {
            return null;
        }

        // Nothing is filtered when no guest name is cached. getGuestUserName is not called here,
        // so a guest that was never loaded stays in the list.
        if (mGuestName != null) {
            Iterator<UserBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (mGuestName.equals(iterator.next().getUsername())) {
                    iterator.remove();
                }
            }
        }

        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            UserBean bean = list.get(i);
            names[i] = bean.getUsername();
        }
        return names;
    }

    /**
     * Applies the same guest filtering as getUserHistory but never returns null.
     */
    public List<String> getUserHistoryList(Activity activity) {
        List<UserBean> list = DbUtil.defaultDB().getSavedAccount(activity);
        List<String> nameList = new ArrayList<String>();
        if (list == null) {
            return nameList;
        }

        for (UserBean bean : list) {
            if (mGuestName != null &&
                    mGuestName.equals(bean.getUsername())) {
                continue;
            }
            nameList.add(bean.getUsername());
        }

        return nameList;
    }

    /**
     * A separate username-only history in UserNameDbUtil, independent of the DbUtil account store
     * used by the methods above.
     */
    public void saveLoginUsername(Activity activity, String username) {
        UserNameDbUtil.defaultDB().newUserLogin(activity, username);
    }

    public List<String> getUsernameHistoryList(Activity activity) {
        return UserNameDbUtil.defaultDB().getSavedAccount(activity);
    }

    public void deleteUsername(Activity activity, String username) {
        UserNameDbUtil.defaultDB().deleteByUsername(activity, username);
    }

    /**
     * 快速注册游客用户提醒
     */
    public void remindFastRegister(final Activity activity, final IOnLoginListener listener,
                                   final UserBean bean, final boolean isAutoLogin, final Handler handler) {
        // Shows a non-cancelable real-name prompt to a guest. The prompt is forced when usableTime
        // is below 1: 0 forces it, and null does not. In the forced case a non-empty server tip
        // replaces the resource message.
        boolean isForce = false;
        if (bean.getUsableTime() != null && bean.getUsableTime() < 1) {
            isForce = true;
        }

        String message;
        // realNameAuth "0" selects the first resource message, and any other value, null included,
        // selects the second.
        if ("0".equals(bean.getRealNameAuth())) {
            message = SdkConfigManager.getInstance().getResValue(activity,
                    "lt_fast_login_toast_msg1");
        } else {
            message = SdkConfigManager.getInstance().getResValue(activity,
                    "lt_fast_login_toast_msg2");
        }

        final boolean finalIsForce = isForce;
        if (isForce && !TextUtils.isEmpty(bean.getTip())) {
            message = bean.getTip();
        }

        CustomAlertDialog builder = new CustomAlertDialog(activity).
                setTitle(ResUtil.getString(activity, "lt_realname_auth")).
                setMessage(message).
                setPositiveButton(ResUtil.getString(activity, "lt_register_and_auth"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For channel "310002", binding happens in the web account center
                                // through SdkActivity. Other channels send a guest report with
                                // action "1" and show the native guest bind presenter.
                                if ("310002".equals(bean.getChannelNo())) {
                                    String url = PritatixConstant.PAGE_URL_GUEST_ACCOUNT_CENTER;
                                    url = PritatixConstant.OVERSEA + url;
                                    // The URL is the account host, then "/mobile/sdk/", then
                                    // OVERSEA and the guest-center page constant.
                                    url = SdkConfigManager.getInstance().getAccountUrl() + "/mobile/sdk/" + url;
                                    openSDKActivity(activity, AccountObject.class.getName(), bean, url);
                                } else {
                                    ssGuestReport(activity, "1", "");
                                    GuestBindIdCardPresenter guestBindIdCardPresenter =
                                            new GuestBindIdCardPresenter(activity, bean);
                                    // Backing out pops the bind dialog. If the prompt was optional
                                    // and realNameAuth is "0", login finishes with a null result;
                                    // otherwise the login home is shown.
                                    guestBindIdCardPresenter.setBackListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogStack.getInstance().pop(activity);
                                            if (!finalIsForce && "0".equals(bean.getRealNameAuth())) {
                                                if (listener != null) {
                                                    listener.onLogin(null);
                                                }
                                                return;
                                            }
                                            showLoginHome(activity);
                                        }
                                    });
                                    guestBindIdCardPresenter.show();
                                }
                            }
                        }).setCancelable(false);

        // The button shows the literal text unless the prompt is optional and realNameAuth is not
        // "2", in which case it shows the later-reminder resource. The click handler compares
        // against the same literal, so both must match. Example: not forced with "0" gives
        // onLogin(null); forced gives showLoginHome.
        String negativeTip = "登录已有账号";
        if (!isForce && !"2".equals(bean.getRealNameAuth()))
            negativeTip = ResUtil.getString(activity, "lt_talk_next_time");
        final String finalNegativeTip = negativeTip;
        builder.setNegativeButton(negativeTip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("登录已有账号".equals(finalNegativeTip)) {
                    showLoginHome(activity);
                } else {
                    if (listener != null) {
                        listener.onLogin(null);
                    }
                }
            }
        });
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }

    public void remindGuestUserPay(final Activity activity, final Handler handler) {
        // Both buttons send message 6 to the handler first. The positive button then opens guest
        // binding for the current mUserBean.
        CustomAlertDialog dialog = new CustomAlertDialog(activity).
                setTitle(ResUtil.getString(activity, "lt_remind_text")).
                setMessage(SdkConfigManager.getInstance().getResValue(activity,
                        "lt_fast_login_pay_toast_msg")).
                setPositiveButton(ResUtil.getString(activity, "lt_upgrade_account_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendEmptyMessage(6);

                                GuestBindIdCardPresenter guestBindIdCardPresenter
                                        = new GuestBindIdCardPresenter(activity, mUserBean);
                                guestBindIdCardPresenter.show();
                            }
                        }).setNegativeButton(ResUtil.getString(activity, "lt_next_time_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendEmptyMessage(6);
                            }
                        }).setCancelable(false).create();
        dialog.show();
    }

    public void toRealNameAuth(final Activity activity, final IOnLoginListener listener, final UserBean userBean, final boolean isAutoLogin) {
        // Asks the server whether the account has a bound phone. If it does, the new bind dialog
        // opens with that phone. If it does not, or the status is not success, it falls back to
        // remindRealNameAuth with needCheckBind false.
        CommonHttpService.getPhoneBindStatus(activity, userBean.getUsername(), new Callable<BaseBean>() {
            @Override
            public void call(BaseBean bean) {
                if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                    // isBind must be present as a JSON boolean for the cast and unboxing to work.
                    Map<String, Object> map = new Gson().fromJson(bean.getData(), Map.class);
                    boolean isBind = (Boolean) map.get("isBind");
                    if (isBind) {
                        String phone = String.valueOf(map.get("phone"));
                        BindIdCardDialogNew bindIdCardDialogNew = new BindIdCardDialogNew(activity, phone, userBean);
                        bindIdCardDialogNew.setBackListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Backing out clears the whole dialog stack. realNameAuth "0"
                                // still completes login with a null result; any other value
                                // reports failure type -1 with the cancel message.
                                DialogStack.getInstance().clear();
                                if ("0".equals(userBean.getRealNameAuth())) {
                                    if (listener != null) {
                                        listener.onLogin(null);
                                    }
                                    return;
                                }

                                String type = String.valueOf(-1);
                                String msg = ResUtil.getString(activity, "lt_user_cancel_real_name_msg");
                                mPritatixSdkUser.loginFailNotify(type, msg, isAutoLogin);
                            }
                        });
                        DialogStack.getInstance().push(bindIdCardDialogNew, activity);
                    } else {
                        remindRealNameAuth(activity, listener, userBean, isAutoLogin, false);
                    }
                } else {
                    remindRealNameAuth(activity, listener, userBean, isAutoLogin, false);
                }
            }
        });
    }

    /**
     * 提醒实名认证
     */
    public void remindRealNameAuth(final Activity activity,
                                   final IOnLoginListener listener,
                                   final UserBean bean, final boolean isAutoLogin, final boolean needCheckBind) {

        //有重新认证提示时使用该提示
        String msg = ResUtil.getString(activity, "lt_realname_account_toast");
        // A non-blank reAuthTip replaces the default message and, further down, makes the
        // presenter ask for re-binding.
        if (!PreCheck.isAnyBlank(bean.getReAuthTip())) {
            msg = bean.getReAuthTip();
        }

        CommonScaleDialog realNameTipDialog = CommonDialogFactory.getInstance().
                createRealNameTipDialog(activity, msg, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> result) {
                        // "submit" opens the ID bind presenter. Any other action clears the stack
                        // and either completes login when realNameAuth is "0" or reports failure
                        // type -1.
                        String action = result.get("action");

                        if ("submit".equals(action)) {
                            BindIdCardPresenter bindIdCardPresenter
                                    = new BindIdCardPresenter(activity, bean);

                            bindIdCardPresenter.setBackListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Back from the presenter with realNameAuth "0" clears the
                                    // stack and completes login. Otherwise only the presenter is
                                    // popped, so the tip dialog beneath it shows again.
                                    if ("0".equals(bean.getRealNameAuth())) {
                                        DialogStack.getInstance().clear();
                                        if (listener != null) {
                                            listener.onLogin(null);
                                        }
                                        return;
                                    }
                                    DialogStack.getInstance().pop(activity);
                                }
                            });

                            if (!PreCheck.isAnyBlank(bean.getReAuthTip())) {
                                bindIdCardPresenter.setNeedReBindCard(true);
                            } else {
                                bindIdCardPresenter.setNeedReBindCard(false);
                            }

                            bindIdCardPresenter.setNeedCheckBind(needCheckBind);
                            bindIdCardPresenter.show();
                        } else {
                            DialogStack.getInstance().clear();
                            if ("0".equals(bean.getRealNameAuth())) {
                                if (listener != null) {
                                    listener.onLogin(null);
                                }
                                return;
                            }

                            String type = String.valueOf(-1);
                            String msg = ResUtil.getString(activity, "lt_user_cancel_real_name_msg");
                            mPritatixSdkUser.loginFailNotify(type, msg, isAutoLogin);
                        }
                    }
                });

        DialogStack.getInstance().push(realNameTipDialog, activity);
    }

    /**
     * 防沉迷提醒玩家
     */
    public void remindPayWallow(final Activity activity,
                                String message,
                                final boolean isGuest, final UserBean userBean, final Handler handler) {
        // Non-cancelable notice. Confirm sends message 6 and then opens binding. The decision
        // reads the passed userBean, but the presenters are given mUserBean.
        CustomAlertDialog alertDialog = new CustomAlertDialog(activity).
                setTitle(ResUtil.getString(activity, "lt_remind_text")).
                setMessage(message).
                setPositiveButton(ResUtil.getString(activity, ResId.string.lt_confirm_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendEmptyMessage(6);
                                if (isGuest) {
                                    GuestBindIdCardPresenter guestBindIdCardPresenter = new GuestBindIdCardPresenter(activity, mUserBean);
                                    guestBindIdCardPresenter.show();
                                } else {
                                    // Outcomes: realNameAuth not "1" shows ID binding; "1" with
                                    // adult "0" shows nothing; "1" with any other adult value
                                    // shows ID binding.
                                    if (!"1".equals(userBean.getRealNameAuth())) {
                                        BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(activity, mUserBean);
                                        bindIdCardPresenter.show();
                                    } else {
                                        if ("1".equals(userBean.getRealNameAuth()) &&
                                                "0".equals(userBean.getAdult())) {
                                            // 已实名的未成年用户，无需再次认证
                                        } else {
                                            BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(activity, mUserBean);
                                            bindIdCardPresenter.show();
                                        }
                                    }
                                }
                            }
                        }).setCancelable(false);

        // A cancel button is added only for guests or users who are not real-named, so a
        // real-named user can only confirm.
        if (isGuest || !"1".equals(userBean.getRealNameAuth())) {
            alertDialog.setNegativeButton(ResUtil.getString(activity, ResId.string.lt_cancel_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.sendEmptyMessage(6);
                        }
                    });
        }
        alertDialog.create().show();
    }

    public void remindUnAuthUserPay(final Activity activity, final Handler handler) {
        // Same two-button shape as remindGuestUserPay, but confirm opens the ID-card presenter for
        // mUserBean instead of guest binding.
        CustomAlertDialog dialog = new CustomAlertDialog(activity).
                setTitle(ResUtil.getString(activity, "lt_remind_text")).
                setMessage(SdkConfigManager.getInstance().getResValue(activity,
                        "lt_realname_auth_toast_msg1")).
                setPositiveButton(ResUtil.getString(activity, "lt_go_realname_auth_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendEmptyMessage(6);
                                BindIdCardPresenter bindIdCardPresenter
                                        = new BindIdCardPresenter(activity, mUserBean);
                                bindIdCardPresenter.show();
                            }
                        }).setNegativeButton(ResUtil.getString(activity, "lt_next_time_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendEmptyMessage(6);
                            }
                        }).setCancelable(false).create();
        dialog.show();
    }

    public void remindSetPwdAuth(final Activity activity,
                                 final IOnLoginListener listener,
                                 final UserBean bean, final boolean isAutoLogin) {

        boolean isForce = false;
        // isSetPwd 3 makes the tip dialog forced. The factory receives that flag.
        if (bean.getIsSetPwd() == 3) {
            isForce = true;
        }

        CommonScaleDialog setPwdTipDialog = CommonDialogFactory.getInstance().
                createSetPwdTipDialog(activity, isForce, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> result) {
                        // Submit reports passcode action "2" and opens the password presenter. Any
                        // other action clears the stack and completes login with a null result.
                        String action = result.get("action");

                        if ("submit".equals(action)) {
                            ssPasscodeReport(activity, "2", "");
                            new PasswordPresenter(activity, bean, "设置密码").show();
                        } else {
                            DialogStack.getInstance().clear();
                            if (listener != null) {
                                listener.onLogin(null);
                            }
                        }
                    }
                });

        DialogStack.getInstance().push(setPwdTipDialog, activity);

    }

    public void passwordLeakReminder(final Activity activity, String userName, final String date) {
        // Warns only when the account exists locally and the server date parses as yyyy-MM-dd.
        // Returns quietly otherwise.
        final UserBean queryVo = DbUtil.defaultDB().queryByUsername(activity, userName);
        if (queryVo == null) {
            return;
        }

        final Date warnDate = DateUtil.getDateFromString(date, "yyyy-MM-dd");
        if (warnDate == null) {
            return;
        }

        Date localSaveDate = DateUtil.getDateFromString(queryVo.getWarnEndDate(), "yyyy-MM-dd");
        // A missing, unparseable or past end date is replaced by now, so only a future end date
        // holds warnings back.
        if (localSaveDate == null || localSaveDate.before(new Date())) {
            localSaveDate = new Date();
        }

        // Example: stored end date in the past and server date tomorrow shows the dialog. A server
        // date of today or earlier takes the else branch and resets the count.
        if (warnDate.after(localSaveDate)) {
            // warnCount must hold an integer string, because parseInt throws otherwise.
            final int warnCount = Integer.parseInt(queryVo.getWarnCount());

            CustomAlertDialog builder = new CustomAlertDialog(activity);
            builder.setTitle(ResUtil.getString(activity, ResId.string.lt_hint_text));
            builder.setMessage(SdkConfigManager.
                    getInstance().getResValue(activity, "lt_password_leak_toast_msg"));
            builder.setPositiveButton(ResUtil.getString(activity, ResId.string.lt_confirm_text), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each confirm adds one to the stored count, so the dialog grows a
                    // never-remind option over repeated logins.
                    queryVo.setWarnCount(String.valueOf(warnCount + 1));
                    DbUtil.defaultDB().updateUserLogin(activity, queryVo);
                }

            });

            // Appears once the count exceeds 4, which is the sixth showing after five confirms.
            // Choosing it stores the server date as the end date and resets the count, which
            // suppresses warnings until a later server date arrives.
            if (warnCount > 4) {
                builder.setNegativeButton(ResUtil.getString(activity, "lt_never_remind_text"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queryVo.setWarnEndDate(date);
                        queryVo.setWarnCount(String.valueOf(0));
                        DbUtil.defaultDB().updateUserLogin(activity, queryVo);
                    }
                });
            }
            builder.create().show();
        } else {
            queryVo.setWarnCount(String.valueOf(0));
            DbUtil.defaultDB().updateUserLogin(activity, queryVo);
        }
    }

    public void remindPayLogin(final Activity activity, final UserBean userBean, final String payMessage, final boolean isAuto, final boolean isGuest) {
        String title;
        String message;
        // Guests and regular users get different title and message resources. The button actions
        // below branch on the same flag.
        if (isGuest) {
            title = ResUtil.getString(activity, "lt_guest_pay_login");
            message = SdkConfigManager.getInstance().getResValue(activity, "lt_guest_pay_login_tip");
        } else {
            title = ResUtil.getString(activity, "lt_pay_login");
            message = SdkConfigManager.getInstance().getResValue(activity, "lt_pay_login_tip");
        }

        CustomAlertDialog dialog = new CustomAlertDialog(activity).
                setTitle(title).
                setMessage(message).
                setCancelable(false).
                setPositiveButton(ResUtil.getString(activity, ResId.string.lt_confirm_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Guests are sent to binding: the web center for channel "310002",
                        // otherwise the bind presenter, whose back button reports -2 cancel.
                        // Regular users continue through payLogin.
                        if (isGuest) {
                            if ("310002".equals(userBean.getChannelNo())) {
                                String url = PritatixConstant.PAGE_URL_GUEST_ACCOUNT_CENTER;
                                url = PritatixConstant.OVERSEA + url;
                                url = SdkConfigManager.getInstance().getAccountUrl() + "/mobile/sdk/" + url;
                                openSDKActivity(activity, AccountObject.class.getName(), userBean, url);
                            } else {
                                GuestBindIdCardPresenter guestBindIdCardPresenter =
                                        new GuestBindIdCardPresenter(activity, userBean);
                                guestBindIdCardPresenter.setBackListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogStack.getInstance().pop(activity);
                                        String type = String.valueOf(-2);
                                        String msg = ResUtil.getString(activity, ResId.string.lt_user_cancel_login_msg);
                                        mPritatixSdkUser.loginFailNotify(type, msg, false);
                                    }
                                });
                                guestBindIdCardPresenter.show();
                            }
                        } else {
                            mPritatixSdkUser.payLogin(payMessage, userBean, isAuto);
                        }
                    }
                }).
                setNegativeButton(ResUtil.getString(activity, ResId.string.lt_cancel_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling reports failure status "10019" with the pay-login-fail text.
                        mPritatixSdkUser.loginFailNotify("10019",
                                ResUtil.getString(activity, "lt_pay_login_fail"), isAuto);

                    }
                }).setCancelable(false).create();
        dialog.show();
    }

    protected void openSDKActivity(Activity activity, String objectName, UserBean bean, String url) {
        // Passes the url, the object class name and the user serialized by objToStr, or an empty
        // string for null, to SdkActivity. The request code is 1.
        String userInfo = (bean != null) ? bean.objToStr() : "";

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", objectName);
        bundle.putString("userInfo", userInfo);

        Intent intent = new Intent();
        intent.setClass(activity, SdkActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 用户名密码登录游戏
     */
    public void login(Activity activity, String username, String password) {
        // Does nothing until setPritatixSdkUser has been called.
        if (mPritatixSdkUser == null) {
            return;
        }

        mPritatixSdkUser.doSdkLogin(username, password);
    }

    /**
     * 使用保存的用户信息自动登录游戏
     */
    public void autoLogin(UserBean userBean) {
        // Logs in with the saved bean instead of raw credentials and passes true to doSdkLogin.
        if (mPritatixSdkUser == null) {
            return;
        }

        mPritatixSdkUser.doSdkLogin(userBean, true);
    }

    public void loginByPwd(String username, String pwd) {
        // Same call as login, without the activity parameter.
        if (mPritatixSdkUser == null) {
            return;
        }

        mPritatixSdkUser.doSdkLogin(username, pwd);
    }

    /**
     * 通知SDK主动退出事件
     */
    public void initiativeQuit() {
        // Does nothing when no PritatixSdkUser is set.
        if (mPritatixSdkUser == null) {
            return;
        }

        mPritatixSdkUser.quitNotify();
    }

    /**
     * 用户同意隐私政策，记录有效期为两年
     */
    public void addAgreePrivacyPolicyRecord(UserBean bean) {
        // Appends sid followed directly by a yyyy-MM-dd date two years ahead to a game-specific,
        // comma-separated, DES-encrypted file, and sets the same date on the bean. Example: sid 42
        // and date D gives record "42D".
        String fileName = String.format("%s_%s", SdkConfigManager.getInstance().getGame(),
                "PrivacyPolicyData.txt");

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 2);

        Date date = calendar.getTime();

        String strDate = DateUtil.getTimeFormat(date, "yyyy-MM-dd");
        // A blank sid returns before the bean or the file is touched.
        if (PreCheck.isAnyBlankOrNull(bean.getSid())) {
            return;
        }

        String record = bean.getSid() + strDate;
        bean.setPrivacyEndDate(strDate);

        try {
            String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
            String recordData = null;

            if (!TextUtils.isEmpty(recordDataEncrypt)) {
                recordData = DesUtil.decrypt(recordDataEncrypt, CONFIG_FILE_NAME);
            }

            // Existing records for the same sid are not replaced. isPrivacyPolicyValid and
            // cancelPrivacyPolicyPermission act on the first match.
            if (TextUtils.isEmpty(recordData)) {
                recordData = record;
            } else {
                recordData = recordData + "," + record;
            }

            FileUtil.savePritatixData(DesUtil.encrypt(recordData, CONFIG_FILE_NAME), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前账号的隐私政策权限是否仍在有效期内，过期则删除对应记录
     */
    public boolean isPrivacyPolicyValid(UserBean bean) {
        // Returns true only when an end date is found and has not passed. An expired date, cached
        // or read from the file, clears the bean's date and removes the first matching record.
        // Failures while reading the file delete it and return false.
        boolean isValid = true;

        String recordData = null;
        String record = null;

        Date nowDate = new Date();

        if (!TextUtils.isEmpty(bean.getPrivacyEndDate())) {
            Date privacyEndDate = DateUtil.getDateFromString(bean.getPrivacyEndDate(),
                    "yyyy-MM-dd");
            // A cached future date answers without reading the file. Otherwise the bean's date is
            // cleared and the file is searched only so the record can be removed.
            if (nowDate.before(privacyEndDate)) {
                return true;
            }
            isValid = false;
            bean.setPrivacyEndDate(null);
        }

        String fileName = String.format("%s_%s", SdkConfigManager.getInstance().getGame(),
                "PrivacyPolicyData.txt");
        try {
            String recordDataEncrypt = FileUtil.loadPritatixData(fileName);

            if (TextUtils.isEmpty(recordDataEncrypt)) {
                return false;
            }

            recordData = DesUtil.decrypt(recordDataEncrypt, CONFIG_FILE_NAME);
            if (TextUtils.isEmpty(recordData)) {
                // An empty decryption result deletes the file, so later calls start with no
                // records.
                FileUtil.deletePritatixFile(fileName);
                return false;
            }

            String[] records = recordData.split(",");
            for (String rec : records) {
                if (!rec.startsWith(bean.getSid())) {
                    continue;
                }

                record = rec;

                if (isValid) {
                    // The part of the record after the sid is its stored date. It is copied to the
                    // bean only when the cached date did not already show expiry.
                    bean.setPrivacyEndDate(record.substring(bean.getSid().length()));
                }

                break;
            }

            if (isValid && TextUtils.isEmpty(bean.getPrivacyEndDate())) {
                return false;
            }
        } catch (Exception e) {
            FileUtil.deletePritatixFile(fileName);
            return false;
        }

        if (isValid) {
            Date privacyEndDate = DateUtil.getDateFromString(bean.getPrivacyEndDate(),
                    "yyyy-MM-dd");
            // A date equal to now still counts as valid, because only after() rejects it.
            if (!nowDate.after(privacyEndDate)) {
                return true;
            }
        }

        // With no matching record there is nothing to remove, so the file is left as it is.
        if (PreCheck.isAnyBlank(record)) {
            return false;
        }

        // Removing the first record also strips the comma that followed it; other records are
        // removed together with their leading comma. Example: "aD1,bD2" without aD1 becomes "bD2",
        // and without bD2 becomes "aD1".
        if (recordData.startsWith(record)) {
            recordData = recordData.replace(record, "");
            if (recordData.startsWith(",")) {
                recordData = recordData.substring(1);
            }
        } else {
            recordData = recordData.replace("," + record, "");
        }

        try {
            FileUtil.savePritatixData(DesUtil.encrypt(recordData, CONFIG_FILE_NAME), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 删除当前账号的隐私政策权限时间记录项
     */
    public void cancelPrivacyPolicyPermission(String userId) {
        // Removes the first record starting with userId and saves the file. A file that does not
        // decrypt is deleted, and a missing file or no match writes nothing.
        String fileName = String.format("%s_%s", SdkConfigManager.getInstance().getGame(),
                "PrivacyPolicyData.txt");

        try {
            String recordDataEncrypt = FileUtil.loadPritatixData(fileName);

            if (TextUtils.isEmpty(recordDataEncrypt)) {
                return;
            }

            String recordData = DesUtil.decrypt(recordDataEncrypt, CONFIG_FILE_NAME);
            if (TextUtils.isEmpty(recordData)) {
                FileUtil.deletePritatixFile(fileName);
                return;
            }

            String[] records = recordData.split(",");
            for (int i = 0; i < records.length; i++) {
                if (!records[i].startsWith(userId)) {
                    continue;
                }

                // replace leaves a leading comma when the first of several records is removed, and
                // substring(1) drops it. A single record leaves an empty string, which is then
                // saved encrypted.
                if (i == 0) {
                    recordData = recordData.replace(records[i], "");
                    if (records.length > 1) {
                        recordData = recordData.substring(1);
                    }
                } else {
                    recordData = recordData.replace("," + records[i], "");
                }

                FileUtil.savePritatixData(DesUtil.encrypt(recordData, CONFIG_FILE_NAME), fileName);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户是成年、未成年、未实名
     */
    public void isAdult(final Activity activity, final String sid, final Callable<String> callback) {
        // Runs the request on a new thread and delivers the result on the UI thread as JSON text
        // with one field, adult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = SdkConfigManager.getInstance().
                        getAccountUrl() + SdkConfigManager.getInstance().
                        getUrlApi("getAdultInfo");

                // The signature is the lowercase MD5 of sid, game and a literal suffix joined by
                // percent signs. It is sent as the cookie field next to sid and gameCode.
                StringBuilder sign = new StringBuilder();
                sign.append(sid);
                sign.append("%");
                sign.append(SdkConfigManager.getInstance().getGame());
                sign.append("%YOUR_SIGN_SALT");

                String cookie = MD5Util.getMD5(sign.toString()).toLowerCase();

                StringBuilder sb = new StringBuilder();
                sb.append("sid=");
                sb.append(sid);
                sb.append("&gameCode=");
                sb.append(SdkConfigManager.getInstance().getGame());
                sb.append("&cookie=");
                sb.append(cookie);

                // Posts to the getAdultInfo API with a 5000 ms timeout.
                String rData = HttpUtil.httpPost(url, sb.toString(), 5000);
                final BaseBean bean = JsonUtil.getInstance().fromJson(rData, BaseBean.class);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result gives adult "-1".
                        if (bean != null) {
                            //10014 未实名， 10013=未成年   10015=成年
                            switch (bean.getStatus()) {
                                case "10014":
                                    callback.call("{\"adult\":\"0\"}");
                                    break;
                                case "10013":
                                    callback.call("{\"adult\":\"2\"}");
                                    break;
                                case "10015":
                                    callback.call("{\"adult\":\"1\"}");
                                    break;
                                default:
                                    // Unknown statuses pass the type through, or the status itself
                                    // when type is empty. Example: status S with empty type gives
                                    // adult S.
                                    String adult = TextUtils.isEmpty(bean.getType()) ? bean.getStatus() : bean.getType();
                                    callback.call("{\"adult\":\"" + adult + "\"}");
                                    break;
                            }
                        } else {
                            callback.call("{\"adult\":\"-1\"}");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 显示登录入口窗口
     */
    public synchronized void showLoginHome(final Activity activity) {
        // Defaults to type "1".
        showLoginHome("1", activity);
    }

    /**
     * 显示登录入口窗口
     *
     * @param type 1--一键登录 2--登录入口 其他--账号密码登录
     */
    public synchronized void showLoginHome(String type, final Activity activity) {
        // Type "1" uses the one-tap helper when it is supported and otherwise the index dialog. In
        // the callback, a null result reports -3; type 0 verifies the token, carrier and authCode;
        // 1 shows the index dialog; 2 reports -2 cancel; anything else shows a toast with the code
        // and then the index dialog.
        if ("1".equals(type)) {
            if (JiyanSdkHelper.supportJiyan) {
                JiyanSdkHelper.jiyanLogin(activity, new Callable() {
                    @Override
                    public void call(final Object o) {
                        Map<String, String> result = (Map<String, String>) o;

                        if (result == null) {
                            mPritatixSdkUser.loginFailNotify("-3",
                                    ResUtil.getString(activity, ResId.string.lt_data_format_msg), false);
                            return;
                        }

                        String type = result.get("type");

                        if ("0".equals(type)) {
                            String token = result.get("token");
                            String carrier = result.get("carrier");
                            String authCode = result.get("authCode");
                            mPritatixSdkUser.verifyJiyanLogin(activity, token, carrier, authCode);
                        } else if ("1".equals(type)) {
                            // isFirst is false here, so backing out of the index dialog after a
                            // one-tap fallback sends no failure notice.
                            showLoginIndexDialog(activity, false);
                        } else if ("2".equals(type)) {
                            mPritatixSdkUser.loginFailNotify("-2", "取消登录", false);
                        } else {
                            String code = result.get("code");
                            ToastUtils.show("一键登录失败，" + "已帮您切换为其他方式登录（" + code + "）");
                            showLoginIndexDialog(activity, false);
                        }
                    }
                });
            } else {
                showLoginIndexDialog(activity, true);
            }
        } else if ("2".equals(type)) {
            showLoginIndexDialog(activity, true);
        } else {
            showLoginDialog(activity, true);
        }
    }

    /**
     * 显示登录窗口
     */
    public synchronized void showLoginDialog(final Activity activity, final boolean isFirst) {
        // A new LoginDialog is built on every call and pushed before its back listener is
        // attached. With isFirst, backing out reports -2 cancellation.
        LoginDialog loginDialog = new LoginDialog(activity);
        DialogStack.getInstance().push(loginDialog, activity);
        loginDialog.setBackListener(new CommonLongPanelDialog.Listener() {
            @Override
            public void onBack() {
                if (isFirst) {
                    String type = String.valueOf(-2);
                    String msg = ResUtil.getString(activity, ResId.string.lt_user_cancel_login_msg);
                    mPritatixSdkUser.loginFailNotify(type, msg, false);
                }
            }
        });
    }

    /**
     * 显示登录模式窗口
     */
    public synchronized void showLoginIndexDialog(final Activity activity,
                                                  final boolean isFirst) {
        // The cached dialog is reused, but its back listener is replaced on every call, so the
        // most recent caller's isFirst applies. Each call also reports an open_login_window event.
        if (loginIndexDialog == null) {
            loginIndexDialog = new LoginIndexDialog(activity);
        }
        DialogStack.getInstance().push(loginIndexDialog, activity);

        loginIndexDialog.setBackListener(new CommonLongPanelDialog.Listener() {
            @Override
            public void onBack() {
                if (isFirst) {
                    String type = String.valueOf(-2);
                    String msg = ResUtil.getString(activity, ResId.string.lt_user_cancel_login_msg);
                    mPritatixSdkUser.loginFailNotify(type, msg, false);
                }
            }
        });

        PlugManager.getInstance().eventReport("ShushuLog", "open_login_window", "");
    }

    /**
     * 显示游客中心窗口
     */
    public synchronized void showGuestCenterDialog(final Activity activity, final UserBean userBean) {
        if (guestCenterDialog == null) {
            guestCenterDialog = CommonDialogFactory.getInstance().
                    createGuestCenterDialog(activity, userBean, new Callable<Map<String, String>>() {
                        @Override
                        public void call(final Map<String, String> result) {
                            // Pops the center and opens guest binding for mUserBean, not for the
                            // userBean the dialog was built with.
                            DialogStack.getInstance().pop(activity);
                            GuestBindIdCardPresenter guestBindIdCardPresenter = new GuestBindIdCardPresenter(activity, mUserBean);
                            guestBindIdCardPresenter.show();
                        }
                    });
        }
        DialogStack.getInstance().push(guestCenterDialog, activity);
    }

    public void loginSuccessNotify(UserBean userBean, boolean isRegister, boolean isAuto) {
        // Forwarder that does nothing when no PritatixSdkUser is set.
        if (mPritatixSdkUser != null) {
            mPritatixSdkUser.loginSuccessNotify(userBean, isRegister, isAuto);
        }
    }

    public void loginFailNotify(String status, String msg, boolean isAuto) {
        // Forwarder that does nothing when no PritatixSdkUser is set.
        if (mPritatixSdkUser != null) {
            mPritatixSdkUser.loginFailNotify(status, msg, isAuto);
        }
    }

    public void checkNotice(final Activity activity, UserBean bean, final Callable callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "读取本地的noticeId:" + bean.getNoticeId());
        // A notice cached under the bean's noticeId is shown without a network call. The cached
        // value is NoticeBean.toString output, parsed back here with Gson.
        String notice = (String) SharedPreferencesUtil.get(activity, PritatixConstant.NOTICE_FILE_NAME, bean.getNoticeId(), "");
        if (!TextUtils.isEmpty(notice)) {
            NoticeBean noticeBean = new Gson().fromJson(notice, NoticeBean.class);
            if (noticeBean != null) {
                new NoticeDialog(noticeBean).show(activity, callable);
                return;
            }
        }

        // On a cache miss the server notice is shown and then stored under its own noticeId. Later
        // checks find it only when a bean carries that same id.
        CommonHttpService.getNotice(activity, bean.getUsername(), new Callable<NewBaseBean<NoticeBean>>() {
            @Override
            public void call(NewBaseBean<NoticeBean> bean) {
                if (bean != null) {
                    NoticeBean noticeBean = bean.getData();
                    if (noticeBean != null) {
                        new NoticeDialog(noticeBean).show(activity, callable);
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "保存到本地的noticeId:" + noticeBean.getNoticeId());
                        SharedPreferencesUtil.put(activity, PritatixConstant.NOTICE_FILE_NAME, noticeBean.getNoticeId(), noticeBean.toString());
                    }
                }
            }
        });
    }

    /**
     * 获取本地保存的mmid
     */
    public String getMimiId(Activity activity, String username) {
        // Returns the decrypted mmid stored under the username, or an empty string when it is
        // absent or blank after decryption.
        String mmid = PreferencesUtil.getPreferences(activity, MMID_FILE_NAME, username);
        if (PreCheck.isAnyBlank(mmid)) {
            return "";
        }

        mmid = DesUtil.decrypt(mmid, CONFIG_FILE_NAME);
        if (PreCheck.isAnyBlank(mmid)) {
            return "";
        }
        return mmid;
    }

    public void saveMimiId(Activity activity, String username, String mmid) {
        // A blank username, a blank mmid or a blank encryption result writes nothing, so any
        // earlier value stays.
        if (PreCheck.isAnyBlank(username, mmid)) {
            return;
        }

        mmid = DesUtil.encrypt(mmid, CONFIG_FILE_NAME);
        if (!PreCheck.isAnyBlank(mmid)) {
            PreferencesUtil.savePreferences(activity, MMID_FILE_NAME, username, mmid);
        }
    }

    public void ssLoginReport(Activity activity, String loginAction, String loginFailReason) {
        // Builds the event fields into a map, serializes it with Gson and sends it through
        // PlugManager as the login event.
        Map map = new HashMap();
        map.put("login_action", loginAction);
        map.put("login_fail_reason", loginFailReason);

        PlugManager.getInstance().eventReport("ShushuLog", "login", new Gson().toJson(map));
    }

    public void ssChargeReport(Activity activity, String chargeAction, String orderId, String chargeFailReason, String price, String chargeChannel) {
        // Same pattern as ssLoginReport, for the charge event with order, action, failure reason,
        // price and channel.
        Map map = new HashMap();
        map.put("order_id", orderId);
        map.put("charge_action", chargeAction);
        map.put("charge_fail_reason", chargeFailReason);
        map.put("price", price);
        map.put("charge_channel", chargeChannel);

        PlugManager.getInstance().eventReport("ShushuLog", "charge", new Gson().toJson(map));
    }

    public void ssGuestReport(Activity activity, String guestAction, String guestFailReason) {
        // Same pattern, for the guest event. remindFastRegister sends action "1" with an empty
        // reason.
        Map map = new HashMap();
        map.put("guest_action", guestAction);
        map.put("guest_fail_reason", guestFailReason);

        PlugManager.getInstance().eventReport("ShushuLog", "guest", new Gson().toJson(map));
    }

    public void ssPasscodeReport(Activity activity, String passcodeAction, String passcodeFailReason) {
        // Same pattern, for the passcode event. remindSetPwdAuth sends action "2" with an empty
        // reason.
        Map map = new HashMap();
        map.put("passcode_action", passcodeAction);
        map.put("passcode_fail_reason", passcodeFailReason);

        PlugManager.getInstance().eventReport("ShushuLog", "passcode", new Gson().toJson(map));
    }

    public void ssHelpServiceReport(Activity activity, String helpServiceAction) {
        // Same pattern, for the help_service event with a single action field.
        Map map = new HashMap();
        map.put("help_service_action", helpServiceAction);

        PlugManager.getInstance().eventReport("ShushuLog", "help_service", new Gson().toJson(map));
    }

    public void ssRiskRemindReport(Activity activity, String riskRemindAction) {
        // Same pattern, for the risk_remind event with a single action field.
        Map map = new HashMap();
        map.put("risk_remind_action", riskRemindAction);

        PlugManager.getInstance().eventReport("ShushuLog", "risk_remind", new Gson().toJson(map));
    }


}
