/*
 * Drives a guest account's upgrade to a phone-number account through one phone-and-code dialog
 * that init builds and show pushes onto the DialogStack, so init must run before show. The dialog
 * callback's map has a "type" entry that picks the path. With "code", it requests an SMS code for
 * the entered number. With anything else, it submits the number, the typed code and the current
 * user's sid to bind them. The status of the bind reply then chooses one outcome: log the bound
 * user in, start a pay-login reminder, return to the login home, or show a toast.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 游客升级，绑定短信流程
 */

public class GuestBindAccountPresenter extends BasePresenter {
    /**
     * Built once in init and reused by show; it stays null until init has run.
     */
    private CommonScaleDialog mPhoneCodeDialog;
    /**
     * mCode keeps the last submitted verification code; mGame is read from properties in init and
     * sent with every code request.
     */
    private String mCode, mGame;

    public GuestBindAccountPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        // The callback runs once for each user action in the dialog and reads "type", "phoneNum"
        // and, on a bind submission, "code" from the map.
        mPhoneCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, ResUtil.getString(mActivity, "lt_guest_bind_account_title"), ResUtil.getString(mActivity, "lt_phone_code_hint_username"), "", false, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                if ("code".equals(map.get("type"))) {
                    // Event "6" is reported before the code request is sent.
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "6", "");

                    // String.valueOf turns a missing map entry into the text "null" instead of
                    // throwing, so an absent number is still sent, as that string.
                    final String username = String.valueOf(map.get("phoneNum")), type = CommonHttpService.GUEST_UPGRADE_SEND_CODE;
                    String timestamp = String.valueOf(new Date().getTime());
                    // The sign is the lower-cased MD5 of username, type and timestamp, then "%"
                    // and a fixed suffix. For username 138, type T and timestamp 1234 the hashed
                    // text starts "138T1234%". The same timestamp string goes into params, so both
                    // must come from this one value.
                    String sign = MD5Util.getMD5(username + type + timestamp + "%" + "YOUR_SIGN_SALT").toLowerCase();

                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("game", mGame);
                    params.put("type", type);
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);

                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // The raw reply and the number go to the factory, which updates the
                            // send-code button from them.
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, baseBean, username);
                        }
                    });
                } else {
                    // mCode is kept in the field, while username stays local so the reply callback
                    // can capture it.
                    mCode = String.valueOf(map.get("code"));
                    final String username = String.valueOf(map.get("phoneNum"));
                    CommonHttpService.guestBindAccount(mActivity, username, mUserBean.getSid(), mCode, new Callable<NewBaseBean<UserBean>>() {
                        @Override
                        public void call(NewBaseBean<UserBean> baseBean) {
                            // A null reply shows the generic login error with -3. The -4 below
                            // marks a success status with no user data, so the two codes tell
                            // these failures apart.
                            if (baseBean == null) {
                                String code = String.valueOf(-3);
                                ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) + "：" + code);
                                return;
                            }
                            final String status = String.valueOf(baseBean.getStatus());
                            // The success status and "9" both lead to a login; they differ only in
                            // the status written to the user further down.
                            if (CommonHttpService.STATUS_SUCCESS.equals(status) || "9".equals(status)) {
                                UserBean userBean = baseBean.getData();
                                if (userBean == null) {
                                    String code = String.valueOf(-4);
                                    ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) + "：" + code);
                                    return;
                                }
                                // Logout of the current session runs before the returned user is
                                // filled in and announced.
                                PritatixSDK.getInstance().logout(null);

                                // The returned user is renamed to the phone number typed in the
                                // dialog, and the mmid below is saved under that name.
                                userBean.setUsername(username);
                                if (CommonHttpService.STATUS_SUCCESS.equals(status)) {
                                    userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                                } else {
                                    userBean.setStatus(BaseConstantUtil.STATUS_NEED_ACTIVATE);
                                }

                                // 保存miid
                                if (!PreCheck.isAnyBlank(userBean.getMmid())) {
                                    PritatixUserManager.getInstance().saveMimiId(mActivity, userBean.getUsername(), userBean.getMmid());
                                }
                                //用户登录成功通知
                                PritatixUserManager.getInstance().loginSuccessNotify(userBean, false, false);

                            } else if ("10019".equals(status)) {
                                // The last flag passed to remindPayLogin is true when the returned
                                // user has the stored guest name or has isFast set to "1", and
                                // false otherwise.
                                UserBean userBean = baseBean.getData();
                                if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) ||
                                        "1".equals(userBean.getIsFast())) {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(), false, true);
                                } else {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(), false, false);
                                }
                            } else if ("10024".equals(status)) {
                                // On "10024" these steps run in order: report event "7", dismiss
                                // this presenter's dialogs, log out, then show the login home.
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "7", "");
                                dismiss();
                                PritatixSDK.getInstance().logout(null);
                                PritatixUserManager.getInstance().showLoginHome(mActivity);
                            } else {
                                // Any other status reports event "8" with the server message and
                                // shows the message as a toast; the dialog stays open for another
                                // try.
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "8", baseBean.getMessage());
                                ToastUtils.show(baseBean.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        // show only pushes the dialog; it depends on init having built mPhoneCodeDialog.
        DialogStack.getInstance().push(mPhoneCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the whole dialog stack is cleared, not only this dialog, so the
        // id-card binding dialog that opens this flow is removed as well.
        super.dismiss();
        DialogStack.getInstance().clear();
    }
}
