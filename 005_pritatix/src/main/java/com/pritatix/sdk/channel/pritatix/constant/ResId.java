/*
 * Maps readable Java names to the string names of Android resources used by the channel's dialogs.
 * They are grouped like a generated R class into id, layout, string and mipmap, while dimen, clazz
 * and color are left empty. The values are names, not int IDs, so each must be resolved together
 * with its resource type before use. The string value, not the field name, has to match a resource
 * in the package. Several field names differ from their values and several values repeat, so the
 * value alone decides which resource is found.
 */
package com.pritatix.sdk.channel.pritatix.constant;

/**
 * 资源名称常量
 */

public final class ResId {

    /**
     * View ID names. The same name used in different layouts resolves to one ID, and a lookup
     * within the inflated view tells those views apart.
     */
    public static final class id {

        /**
         * These dialog-frame names carry the lt_ prefix in both field and value, unlike most login
         * and account center ids below.
         */
        public final static String lt_iv_dialog_back = "lt_iv_dialog_back";     //返回按钮
        public final static String lt_iv_dialog_close = "lt_iv_dialog_close";    //关闭按钮
        public final static String lt_iv_dialog_logo = "lt_iv_dialog_logo";     //Logo
        public final static String lt_iv_dialog_help = "lt_iv_dialog_help";     //帮助按钮
        public static final String lt_view_dialog_content = "lt_view_dialog_content";   //对话框内容
        public static final String lt_tv_dialog_version = "lt_tv_dialog_version";   //版本id
        public static final String lt_tv_top_tip = "lt_tv_top_tip";   //置顶提示

        public final static String lt_next_step = "lt_next_step";
        //登录首页相关ID
        public final static String lt_account_login = "account_login";
        /**
         * Like account_login above, the value drops the lt_ prefix of the field name, so a search
         * for lt_guest_login would find nothing.
         */
        public final static String lt_guest_login = "guest_login";
        //通用的带文字提示的图标id
        public final static String lt_img_txt_item_icon = "iv_icon";
        /**
         * iv_icon and tv_desc are reused by the account center and edit box fields below. All of
         * them resolve to the same ID and differ only in which inflated view is searched.
         */
        public final static String lt_img_txt_item_desc = "tv_desc";
        //账号中心列表项id
        public final static String lt_account_center_alter_pwd = "item_alter_pwd";
        /**
         * These four list item fields share their names with four fields in mipmap, but the values
         * differ between the two groups, so each resolves to its own resource.
         */
        public final static String lt_account_center_switch_account = "item_switch_account";
        public final static String lt_account_center_bind_phone = "item_bind_phone";
        public final static String lt_account_center_bind_id_card = "item_bind_id_card";
        //账号中心用户id
        public final static String lt_account_center_username = "tv_username";
        /**
         * tv_username here equals lt_tv_username in the common-account group, so both fields name
         * one ID.
         */
        public final static String lt_account_center_gm = "tv_gm";
        //注册绑定id
        public final static String lt_account_center_register_bind = "btn_register_bind";
        /**
         * The register-bind and bind buttons also have same-named fields in mipmap whose values
         * are image names.
         */
        public final static String lt_account_center_bind = "btn_bind";
        public final static String lt_account_center_iv_icon = "iv_icon";
        public final static String lt_account_center_tv_desc = "tv_desc";
        public final static String lt_account_center_logout = "account_center_logout";
        public final static String lt_account_center_policy = "account_center_policy";
        public final static String lt_account_center_switch = "account_center_switch";
        //登录页id
        public final static String lt_login_panel_btn_login = "btn_login";
        public final static String lt_login_panel_btn_forget_pwd = "tv_forget_pwd";
        //编辑框相关id
        public final static String lt_edit_icon = "iv_icon";
        /**
         * The edit box icon reuses iv_icon, so it is the same ID as the image-text item and
         * account center icons.
         */
        public final static String lt_edit_content = "et_content";
        public final static String lt_edit_option = "iv_option";
        //登录一级页底部
        public final static String lt_login_index_bottom_text = "login_index_bottom_text";
        //通用按钮块id
        public final static String lt_common_title_ly = "lt_common_title_ly";
        public final static String lt_common_title = "lt_common_title";
        public final static String lt_common_item_username = "item_username";
        public final static String lt_common_item_phone_num = "item_phone_num";
        public final static String lt_common_item_password = "item_password";
        public final static String lt_common_item_password2 = "item_password2";
        public final static String lt_common_item_reaName = "item_reaName";
        public final static String lt_common_item_idCard = "item_idCard";
        public final static String lt_common_item_code = "item_code";
        public final static String lt_item_phone_with_btn = "item_phone_with_btn";
        public final static String lt_code_btn = "code_btn";
        public final static String lt_phone_btn = "phone_btn";
        /**
         * From here on many fields are static but not final, so each use reads the field at run
         * time instead of having the constant string compiled in.
         */
        public static String lt_item_agreement = "item_agreement";
        public static String lt_agreement_btn = "agreement_btn";
        public static String lt_protocol_text = "protocol_text";
        public static String lt_privacy_policy_text = "privacy_policy_text";
        public static String lt_agreement_text = "agreement_text";
        //通用双按钮id
        public final static String lt_common_scale_btn_ly = "lt_common_scale_btn_ly";
        /**
         * Like the other common ids, these names carry the lt_ prefix in their values, while the
         * input row names above start with item_.
         */
        public final static String lt_common_bottom_view = "lt_common_bottom_view";
        public final static String lt_common_submit = "lt_common_submit";
        //底部提示
        public static String lt_dialog_bottom_tip_img = "dialog_bottom_tip_img";
        public static String lt_dialog_bottom_tip_grey_txt = "dialog_bottom_tip_grey_txt";
        public static String lt_dialog_bottom_tip_yellow_txt = "dialog_bottom_tip_yellow_txt";
        //手机号码和验证码
        public static String lt_bind_phone_and_code_ry = "phone_and_code_ry";
        /**
         * Values in this group mix prefixed and unprefixed names, so copy each value exactly
         * rather than inferring it from the field.
         */
        public static String lt_bind_phone_num_text = "bind_phone_num_text";
        public static String lt_bind_phone_num = "bind_phone_num";
        public static String lt_img_code_ry = "lt_img_code_ry";
        public static String lt_img_code_edit = "lt_img_code_edit";
        public static String lt_code_image = "lt_code_image";
        //常用账号
        public static String lt_tv_username = "tv_username";
        /**
         * tv_username is also lt_account_center_username's value, so both refer to one ID.
         */
        public static String lt_lv_user = "lv_user";

        public static String lt_protocol_txt = "protocol_txt";
        public static String lt_tel_num_txt = "tel_num_text";
        //快速登陆
        public static String lt_safe_login_forget_pw = "lt_safe_login_forget_pw";
        public static String lt_call_helper = "call_helper";
        //用户协议
        public static String lt_user_agreement = "user_agreement";
        public static String lt_privacy_policy = "privacy_policy";

        //实名认证
        public static String lt_real_name_content = "real_name_content";
        public static String lt_real_name_tip = "real_name_tip";

        //对话框按钮
        public static String lt_btn_negative = "btn_negative";

        /**
         * The negative and positive button names have no lt_ prefix, so layouts must declare
         * btn_negative and btn_positive as written.
         */
        public static String lt_btn_positive = "btn_positive";

        //游客登陆
        public static String lt_guest_account = "guest_account";
        public static String lt_text_tip1 = "text_tip1";
        public static String lt_text_tip2 = "text_tip2";

        //实名认证倒计时
        public static String lt_tv_destroy_time = "tv_destroy_time";
    }

    /**
     * Layout file names, resolved with the layout resource type; most values match the field name,
     * except where noted.
     */
    public static final class layout {

        public static final String lt_common_dialog = "lt_common_dialog";
        public static final String lt_common_scale_dialog = "lt_common_scale_dialog";
        //登录弹窗
        public final static String lt_login_panel = "lt_login_panel";
        //登录一级目录
        public final static String lt_login_index_panel = "lt_login_index_panel";
        //账号中心布局
        public final static String lt_account_center_panel = "lt_account_center_panel";
        //游客账号中心布局
        public final static String lt_account_center_visitor = "lt_account_center_visitor";
        //常用账号弹窗
        public static final String lt_pop_user = "lt_pop_user";
        public static final String lt_pop_user_item = "lt_pop_user_item";

        /**
         * The value lacks the _layout suffix of the field, so the file searched for is
         * lt_phone_and_code.
         */
        public static final String lt_phone_and_code_layout = "lt_phone_and_code";
        //设置密码布局
        public static final String lt_set_pwd_layout = "lt_set_pwd_layout";

        public static final String lt_username_and_pwd = "lt_username_and_pwd";

        public static final String lt_dialog_bottom_tip = "lt_dialog_bottom_tip";
        //找回密码
        public static final String lt_forget_password_username = "lt_forget_password_username";

        //绑定身份证
        public static final String lt_bind_id_card = "lt_bind_id_card";

        //游客 绑定身份证页面
        public static final String lt_guest_bind_id_card_name = "lt_guest_bind_id_card_name";

        public static final String lt_guest_bind_id_card_phone = "lt_guest_bind_id_card_phone";
        //切换时候的欢迎弹窗
        public static final String lt_welcome_bar = "lt_welcome_bar";
        /**
         * The field says tel but the value says telephone; the value is the file name that must
         * exist.
         */
        public static final String lt_help_tel = "lt_help_telephone";

        public static final String lt_safe_login_pwd = "lt_safe_login_pwd";

        public static final String lt_help_center = "lt_help_center";

        //实名认证弹窗
        public static final String lt_real_name_verified = "lt_real_name_verified";

        //设置密码的特殊提示
        public static final String lt_set_pwd_tip = "lt_set_pwd_tip";

        //游客账号中心
        public static final String lt_guest_account_center = "lt_guest_account_center";
        public static final String lt_common_text_tip = "lt_common_text_tip";

        //隐私政策
        public static final String lt_privacy_policy = "lt_privacy_policy";
        /**
         * The id group has a field with the same name whose value is privacy_policy. References
         * need the nested-class qualifier to pick the right one.
         */
        public static final String lt_privacy_policy_dialog = "lt_privacy_policy_dialog";

        //公告
        public static final String lt_notice_dialog = "lt_notice_dialog";

        //阿里验证
        public static final String lt_ali_verify_dialog = "lt_ali_verify_dialog";
        public static final String lt_verify_sms_dialog = "lt_verify_sms_dialog";

        public static final String lt_bind_account_tip = "lt_bind_account_tip";//绑定账号提示

        /**
         * lt_bind_id_card_new sits beside lt_bind_id_card; both names remain, so either layout can
         * be resolved.
         */
        public static final String lt_bind_id_card_new = "lt_bind_id_card_new";//新版绑定身份证
    }

    /**
     * String resource names. lt_next_step repeats the id of the same value, which works because
     * string and id are separate resource types.
     */
    public static final class string {
        public static final String lt_next_step = "lt_next_step";
        public static final String lt_use_phone_bind = "lt_use_phone_bind";
        public static final String lt_input_phone_number = "lt_input_phone_number";
        public static final String lt_input_code = "lt_input_code";
        public static final String lt_get_code = "lt_get_code";
    }

    /**
     * Image names resolved with the mipmap resource type.
     */
    public static final class mipmap {

        public static final String lt_login_diy_logo = "lt_login_diy_logo";
        public static final String lt_ic_diy_phone = "lt_ic_diy_phone";
        public static final String lt_ic_diy_help = "lt_ic_diy_help";
        public static final String lt_ic_diy_back = "lt_ic_diy_back";
        public static final String lt_ic_help_black = "lt_ic_help_black";
        public static final String lt_ic_back_white = "lt_ic_back_white";
        //登录首页相关图标
        public final static String lt_login_index_item_login = "lt_ic_logon";
        /**
         * The login index, account center and edit box values use lt_ic_ file names unrelated to
         * their field names, so the field name gives no hint of the file.
         */
        public final static String lt_login_index_item_register = "lt_ic_register";
        public final static String lt_login_index_item_visitor = "lt_ic_customer";
        //账号中心图标相关
        public final static String lt_account_center_alter_pwd = "lt_ic_password";
        public final static String lt_account_center_switch_account = "lt_ic_account";
        public final static String lt_account_center_bind_phone = "lt_ic_phoneid";
        //绑定身份证图标
        public final static String lt_account_center_bind_id_card = "lt_ic_id";
        //注册绑定前景图
        public final static String lt_account_center_register_bind = "lt_ic_iphone_white";
        public final static String lt_account_center_bind = "lt_ic_user_white";
        //输入编辑框图标id
        public final static String lt_phone_num_icon = "lt_ic_phone_black";
        /**
         * The field names end in _icon while the values end in _black; only the value is looked
         * up.
         */
        public final static String lt_pwd_icon = "lt_ic_key_black";
        public final static String lt_username_icon = "lt_ic_user_black";
        public final static String lt_realname_icon = "lt_ic_name_black";
        public final static String lt_idcard_icon = "lt_ic_id_black";


        /**
         * Each state is its own image: click and normal form one pair, disable and enable another.
         */
        public final static String lt_ic_check_click = "lt_ic_check_click";
        public final static String lt_ic_check_normal = "lt_ic_check_normal";
        public final static String lt_ic_password_disable = "lt_ic_password_disable";
        public final static String lt_ic_password_enable = "lt_ic_password_enable";
        /**
         * lt_bg_pop is the only value in this group outside both the lt_ic_ and diy naming
         * patterns.
         */
        public final static String lt_bg_pop = "lt_bg_pop";

    }

    /**
     * dimen, clazz and color declare no fields, so no names of those types are defined here.
     */
    public static final class dimen {
    }

    public static final class clazz {
    }

    public static final class color {
    }

}
