package com.pritatix.sdk.channel;

/**
 * desc    : 渠道一些通用的定义
 */
public class ChannelConstant {
    public static final String ACTION_CREATE = "create"; // 游客帐号扩充
    public static final String ACTION_SWITCH = "switch"; // 切换账号
    public static final String ACTION_BIND = "bind"; // 绑定账号
    public static final String ACTION_CHECKBIND = "checkBind"; // 检查绑定
    public static final String ACTION_UPGRADE = "upgradeAccount"; // 升级账号

    public static final String ACTION_ACTIVATEGAME = "activateGame"; // 激活游戏
    public static final String ACTION_GUESTLOGIN = "guestLogin"; // 游客登录

    public static final String REAL_NAME_AGE = "age"; // 填入年龄字段
    public static final String REAL_NAME_ADULT = "adult"; // 仅实名填入真实姓名和身份证字段

    /**
     * Page keys passed to IPritatixLite.openSdkActivity by ChannelService.register and findPwd.
     * Renaming a value changes which page opens.
     */
    public static final String PAGE_REGISTER = "register";  //直接打开注册页面
    public static final String PAGE_FINDPWD = "findPwd";  //直接打开忘记密码页面

    public static final String URL_CHANNEL_BIND_IDCARD = "https://member.sdk-vendor.example/sdk/channel/bind_idcard";
}
