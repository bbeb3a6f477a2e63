/*
 * Holds resource names as plain strings grouped by resource type, each value equal to its field
 * name, for code that looks resources up by name.
 */
package com.pritatix.sdk.pay.constant;

public final class ResId {


    /**
     * The color, dimen, clazz and string groups declare no names.
     */
    public static final class color {

    }

    public static final class dimen {

    }

    public static final class clazz {

    }

    public static final class string {

    }

    /**
     * Icon names: one for each channel except Google play, plus the two check-box states and the
     * success and failure emojis.
     */
    public static final class mipmap {
        public static final String lt_ic_alipay = "lt_ic_alipay";
        public static final String lt_ic_huabei = "lt_ic_huabei";
        public static final String lt_ic_alipay_qr = "lt_ic_alipay_qr";
        public static final String lt_ic_unionpay = "lt_ic_unionpay";
        public static final String lt_ic_wechat = "lt_ic_wechat";
        public static final String lt_ic_wechat_qr = "lt_ic_wechat_qr";
        public static final String lt_ic_check_click = "lt_ic_check_click";
        public static final String lt_ic_check_normal = "lt_ic_check_normal";
        public static final String lt_emoji_success = "lt_emoji_success";
        public static final String lt_emoji_fail = "lt_emoji_fail";
    }

    /**
     * Layout names; each is matched to a resource only by name, so renaming a layout file needs
     * the same change here.
     */
    public static final class layout {
        public static final String lt_layout_pay = "lt_layout_pay";
        public static final String lt_item_type = "lt_item_type";
        public static final String lt_pay_result = "lt_pay_result";
    }

    /**
     * These fields are not final, so any code can reassign them.
     */
    public static final class id {
        /**
         * View id names; since these can be reassigned, a lookup reads whatever value the field
         * holds when the lookup runs.
         */
        public static String iv_back = "iv_back";
        public static String iv_close = "iv_close";
        public static String tv_username = "tv_username";
        public static String tv_zone = "tv_zone";
        public static String layout_zone = "layout_zone";
        public static String view_line = "view_line";
        public static String tv_amount = "tv_amount";
        public static String btn_pay = "btn_pay";
        public static String lv_type = "lv_type";
        public static String iv_icon = "iv_icon";
        public static String tv_desc = "tv_desc";
        public static String iv_check = "iv_check";
        public static String iv_recommend = "iv_recommend";
        public static String pay_result_img = "pay_result_img";
        public static String pay_result_txt = "pay_result_txt";
    }
}
