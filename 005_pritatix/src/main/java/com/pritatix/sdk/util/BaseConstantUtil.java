/*
 * Shared string and number constants for server result checks and activity requests; both result
 * fields treat "1" as success.
 */
package com.pritatix.sdk.util;

/**
 * Status values of the account server's numbered answers (see HttpReturnBean.getReturnMessage:
 * 1 success, 9 the account needs activating); a logged-in UserBean carries "1".
 */
public class BaseConstantUtil {
    public static final String HTTP_RESULT_SUC = "1";
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_NEED_ACTIVATE = "9";
    public static final String RESULT = "result";
    public static final int REQUEST_CODE_NO_BACK = 1001;
}
