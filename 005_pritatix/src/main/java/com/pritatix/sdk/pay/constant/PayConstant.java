/*
 * Holds string constants for the pay module: two request paths, two API names and one file name.
 */
package com.pritatix.sdk.pay.constant;

public class PayConstant {
    //创建订单
    public static final String PRITATIX_PAY_ORDER = "/pay/create_order";

    /**
     * A request path, unlike the plain API names below.
     */
    public static final String PRITATIX_PAY_LOGIN = "/terrace/drm_charge!getDrmChargeNo.action";

    public static final String PAY_ORDER_API = "payOrder";

    public static final String PAY_LOGIN_API = "payLogin";

    public static final String FILE_NAME = "payWay_data";
}
