/*
 * Drives SMS-code login for one phone number. init builds a phone-and-code dialog whose single
 * callback either requests a code or submits the entered code, and show and dismiss push and pop
 * that dialog on the shared DialogStack. The login response becomes a success or failure
 * notification through PritatixUserManager. A code request signs the phone, type and timestamp,
 * then either restarts the button countdown, opens an extra SMS check, or redirects to the account
 * login dialog. init must run before show, because show pushes the dialog that init stored.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhoneCodeLoginPresenter extends BasePresenter {
    /**
     * Last code the user submitted; only the dialog callback writes it, just before the login
     * request.
     */
    private String mCode;
    private CommonScaleDialog mPhoneCodeDialog;
    private String mPhoneNum;

    public PhoneCodeLoginPresenter(Activity activity, String phoneNum) {
        super(activity);
        this.mPhoneNum = phoneNum;
    }

    @Override
    public void init() {
        // One callback serves both buttons: a map whose "type" is "code" asks for a new code, and
        // any other map is a login submit carrying "code". The 20000L matches the countdown
        // restarted after a successful send.
        mPhoneCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, "手机短信验证", "", null, true, 20000L, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                if ("code".equals(map.get("type"))) {
                    // An isSelected of "1" becomes true; any other value, including a missing one,
                    // becomes false. The flag reaches VerifySmsDialog if the server asks for the
                    // extra check.
                    if ("1".equals(map.get("isSelected"))) {
                        sendLoginPhoneCode(true);
                        return;
                    } else {
                        sendLoginPhoneCode(false);
                        return;
                    }
                }
                mCode = String.valueOf(map.get("code"));
                // Login statuses are compared as strings, so the int status from NewBaseBean is
                // turned into text first.
                CommonHttpService.phoneCodeLogin(mActivity, mPhoneNum, mCode, CommonHttpService.SMS_TYPE_MT, new Callable<NewBaseBean<UserBean>>() {
                    @Override
                    public void call(NewBaseBean<UserBean> newBaseBean) {
                        if (newBaseBean != null) {
                            String statusStr = String.valueOf(newBaseBean.getStatus());
                            // Status "9" follows the success path, except that the user is flagged
                            // as needing activation instead of successful.
                            if (CommonHttpService.STATUS_SUCCESS.equals(statusStr) || "9".equals(statusStr)) {
                                UserBean userInfo = newBaseBean.getData();
                                if (userInfo != null) {
                                    // The phone number replaces the returned username, so the
                                    // saved id mapping and the saved login name are both keyed by
                                    // the phone.
                                    userInfo.setUsername(mPhoneNum);
                                    if (CommonHttpService.STATUS_SUCCESS.equals(statusStr)) {
                                        userInfo.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                                    } else {
                                        userInfo.setStatus(BaseConstantUtil.STATUS_NEED_ACTIVATE);
                                    }
                                    // The id is saved only when it is non-blank; saving the login
                                    // name and the success notification happen either way.
                                    if (!PreCheck.isAnyBlank(userInfo.getMmid())) {
                                        PritatixUserManager.getInstance().saveMimiId(mActivity, userInfo.getUsername(), userInfo.getMmid());
                                    }
                                    PritatixUserManager.getInstance().saveLoginUsername(mActivity, mPhoneNum);
                                    PritatixUserManager.getInstance().loginSuccessNotify(userInfo, false, false);
                                    return;
                                }
                                // A success status with no user data is reported as failure -4:
                                // the localized error text followed by "：-4".
                                String errCode = String.valueOf(-4);
                                PritatixUserManager.getInstance().loginFailNotify(errCode, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) + "：" + errCode, false);
                            } else if (!"10019".equals(statusStr)) {
                                PritatixUserManager.getInstance().loginFailNotify(statusStr, newBaseBean.getMessage(), false);
                            } else {
                                UserBean userInfo = newBaseBean.getData();
                                // For "10019" the user data goes to remindPayLogin, whose last
                                // flag is true when the user is the stored guest account or has
                                // isFast "1".
                                if (userInfo.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) || "1".equals(userInfo.getIsFast())) {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userInfo, newBaseBean.getMessage(), false, true);
                                } else {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userInfo, newBaseBean.getMessage(), false, false);
                                }
                            }
                        } else {
                            // No response at all is reported as failure -3, formatted the same way
                            // as the -4 case.
                            String errCode = String.valueOf(-3);
                            PritatixUserManager.getInstance().loginFailNotify(errCode, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) + "：" + errCode, false);
                        }
                    }
                });
            }
        });
    }

    private void sendLoginPhoneCode(final boolean selected) {
        // Millisecond timestamp; the same string goes into both the signature and the request
        // parameters.
        String timestamp = String.valueOf(new Date().getTime());
        // sign = md5(phone + type + timestamp + "%" + salt), lower case
        String sign = MD5Util.getMD5(mPhoneNum + CommonHttpService.LOGIN_MT_SEND_CODE + timestamp + "%YOUR_SIGN_SALT").toLowerCase();
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("type", CommonHttpService.LOGIN_MT_SEND_CODE);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        CommonHttpService.sendPhoneMtCode(mActivity, params, true, new Callable<NewBaseBean<MtCodeBean>>() {
            @Override
            public void call(NewBaseBean<MtCodeBean> newBaseBean) {
                // Null means no usable bean came back. Only a toast is shown and no countdown
                // starts, so the button stays usable.
                if (newBaseBean == null) {
                    ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                    return;
                }
                final int status = newBaseBean.getStatus();
                // Send statuses are compared as ints, unlike the string checks used for login.
                // Success restarts the 20-second countdown on the factory's code button.
                if (status == CommonHttpService.NEW_STATUS_SUCCESS) {
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mActivity, 20000L);
                } else if (CommonHttpService.STATUS_LOGIN_MT == status) {
                    MtCodeBean mtCode = newBaseBean.getData();
                    VerifySmsDialog verifySmsDialog = new VerifySmsDialog(mActivity, mtCode, mPhoneNum, selected);
                    DialogStack.getInstance().push(verifySmsDialog, mActivity);
                } else if (status == 10004) {
                    final CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                    builder.setTitle("温馨提示");
                    builder.setCancelable(false);
                    builder.setMessage(newBaseBean.getMessage());
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            DialogStack.getInstance().push(new LoginDialog(mActivity), mActivity);
                        }
                    });
                    builder.create().show();
                } else {
                    ToastUtils.show(newBaseBean.getMessage());
                }
            }
        });
    }

    @Override
    public void show() {
        // Pushes whatever init stored; before init has run that is null.
        DialogStack.getInstance().push(mPhoneCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        // pop takes no dialog argument, so it relies on stack order rather than on
        // mPhoneCodeDialog itself.
        super.dismiss();
        DialogStack.getInstance().pop(mActivity);
    }
}
