/*
 * Holds string keys and fixed values shared across the SDK. These include SharedPreferences file
 * and key names for activation reports, privacy-policy and protocol flags, and notch-screen data.
 * It also holds share plugin keys, environment variable keys and lists of game and plugin names.
 * Nothing here is computed; other classes such as SdkConfigManager refer to these values by name.
 */
package com.pritatix.sdk;

/**
 * The String fields are compile-time constants, so their values are copied into every class that
 * uses them; after changing one, those classes must be rebuilt to see the new value.
 */
public class SdkConstant {
    // 分享插件key
    /**
     * 微信
     */
    public static final String SOCIAL_PLUG_WX = "WXShare";
    /**
     * QQ
     */
    public static final String SOCIAL_PLUG_QQ = "QQShare";
    /**
     * 激活上报-sp文件名
     */
    public static final String ACTIVATE_REPORT_FILE = "activate_report_file";
    /**
     * 激活上报-key
     */
    public static final String ACTIVATE_REPORT_KEY = "activate_reported_type";

    /**
     * 隐私政策-sp文件名
     */
    public static final String POLICY_EXIST_FILE = "policy_exist_file_23";
    /**
     * 隐私政策-key
     */
    public static final String POLICY_EXIST_KEY = "policy_exist_type_23";
    /**
     * 是否已获取刘海屏信息-key
     */
    public static final String HAS_GET_NOTCH_SCREEN_INFO = "has_get_notch_screen_info";
    /**
     * 刘海屏信息
     */
    public static final String NOTCH_SCREEN_RECT = "notch_screen_rect";
    /**
     * 隐私协议-sp文件名
     */
    public static final String PROTOCOL_EXIST_FILE = "protocol_exist_file";

    /**
     * 隐私协议-key
     */
    public static final String PROTOCOL_EXIST_KEY = "protocol_exist_type";

    /**
     * 激活上报adjust-sp文件名
     */
    public static final String ACTIVATE_REPORT_FILE_ADJUST = "activate_report_file_adjust";
    /**
     * 激活上报adjust-key
     */
    public static final String ACTIVATE_REPORT_KEY_ADJUST = "activate_reported_type_adjust";
    /**
     * 隐私政策key的前缀
     */
    public static final String OVERSEA_POLICY_EXIST_KEY = "policy_exist_type_";

    /**
     * 激活上报firebase-sp文件名
     */
    public static final String ACTIVATE_REPORT_FILE_FIREBASE = "activate_report_file_firebase";

    /**
     * 激活上报firebase-key
     */
    public static final String ACTIVATE_REPORT_KEY_FIREBASE = "activate_reported_type_firebase";

    /**
     * Unlike the string constants, this array is not a compile-time constant: the reference is
     * fixed, but any caller can still change its elements at runtime.
     */
    public static final String[] NEW_MAC_GAMES = {"csj"};

    /**
     * 环境变量key-外部存储根目录
     */
    public static final String ENV_EXTERNAL_DIR = "ExternalDir";
    /**
     * 环境变量key-app内部文件根目录
     */
    public static final String ENV_FILE_DIR = "FilesDir";
    /**
     * 环境变量key-热修复补丁版本号
     */
    public static final String ENV_HOTFIX_VERSION = "HotfixVersion";

    /**
     * SdkConfigManager.verifyAndGetConfig rejects any response whose text contains this message
     * and treats it as a failed request. Changing the text here changes what counts as a network
     * failure there.
     */
    public static final String LT_NETWORK_ABNORMAL_MSG = "网络请求异常，请稍后重试";

    /**
     * Like NEW_MAC_GAMES, this is a mutable array shared by every class that reads it.
     */
    public static final String[] MONITOR_PLUGS = {"TouTiao", "GdtLog", "Ksmonitor", "UcToutiao", "BaiduLog", "ToutiaoQff", "HioLog", "KsQff"};
    /**
     * 谷歌应用外支付订单key前缀
     */
    public static final String OVERSEA_GOOGLE_OUTAPP_ORDER = "google_outapp_order_";

    /**
     * 是否应用外支付
     */
    public static final String OVERSEA_GOOGLE_OUTAPP_ORDER_FLAG = "isOutAppPay";


    public static final String COPY_OLDFILES = "copy_oldfiles";

    /**
     * Xposed安装器包名
     */
    public static final String XPOSED_INSTALLER_PACKAGE_NAME="de.robv.android.xposed.installer";

}
