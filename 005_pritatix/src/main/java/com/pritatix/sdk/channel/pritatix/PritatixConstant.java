/*
 * Holds the string constants this channel uses: server action paths, short API keys, names of
 * bundled HTML pages and names of local storage files. The action paths start with "/" and carry
 * no host, so a base address has to be prepended before use.
 */
package com.pritatix.sdk.channel.pritatix;

/**
 * @description : 雷霆渠道常量
 */

public class PritatixConstant {

    /**
     * Unlike the paths below, this is a bare segment that ends in "/" rather than a full action
     * path.
     */
    public static final String OVERSEA = "oversea/";
    public static final String PRITATIX_LOGIN = "/login/mobile!sdkLogin.action";
    public static final String PRITATIX_CHECKLOGIN = "/login/mobile!sdkCheckLogin.action";
    public static final String PRITATIX_FAST_REGISTER = "/login/mobile!guestRegister.action";
    public static final String PRITATIX_GET_BIND_PHONE = "/terrace/mobile/getPhoneBindMessage.do";


    /**
     * 登录
     */
    public static final String LOGIN_API = "login";
    //校验登录
    public static final String CHECK_LOGIN_API = "checkLogin";
    //快速注册
    public static final String FAST_REGISTER_API = "fastRegister";
    //判断手机是否绑定
    public static final String GET_BIND_PHONE_API = "getBindPhone";

    /**
     * 账号中心页面文件
     */
    public static final String PAGE_URL_ACCOUNT_CENTER = "account_center.html";
    /**
     * Guest counterpart of account_center.html; the two are separate files.
     */
    public static final String PAGE_URL_GUEST_ACCOUNT_CENTER = "guest_account_center.html";
    public static final String PAGE_URL_PROTOCOL = "protocol.html";
    /**
     * 本地存储文件名
     */
    public static final String NO_PWD_FILE_NAME = "no_pwd_data";
    /**
     * Both storage names are plain file names with no extension or directory.
     */
    public static final String NOTICE_FILE_NAME = "lt_notice_data";
}
