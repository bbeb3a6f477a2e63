package com.pritatix.sdk.util;

/**
 * Cookies and signatures sent to the account servers: cookies are the DES form of the user's
 * ids (the server decrypts them with the same key), signatures are MD5(message + key).
 */
public class CookieUtil {
    private static final String PAY_COOKIE_KEY = "YOUR_SDK_KEY";

    public static String encryptMobileCookie(String sid, String key) {
        return DesUtil.encrypt(sid, key);
    }

    public static String encryptLoginCookie(String username, String sid, String key) {
        return DesUtil.encrypt(username + "|" + sid, key);
    }

    public static String encryptMsgMd5(String msg, String key) {
        return MD5Util.getMD5(msg + key);
    }

    public static String createPayCookie(String userId, String game, String money) {
        // For user 42, game g and money 6, the text "42|g|6" is followed by PAY_COOKIE_KEY and
        // hashed into upper-case hex by MD5Util.
        return encryptMsgMd5(userId + "|" + game + "|" + money, PAY_COOKIE_KEY);
    }
}
