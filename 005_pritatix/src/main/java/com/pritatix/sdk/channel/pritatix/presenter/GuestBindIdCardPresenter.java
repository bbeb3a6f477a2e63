/*
 * Runs the guest binding flow, where a guest enters phone number, SMS code, real name and id
 * number in one dialog. getIdCardDialog builds that dialog on each call and routes its "action"
 * values. "submit" sends the binding request and handles the reply status. "code" requests a
 * registration SMS code through setRegisterPhoneCode. Any other action opens the phone-only
 * binding presenter. show builds and pushes the dialog using the back listener stored by
 * setBackListener, so that setter must run before show to take effect; init does nothing here.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.GuestBindIdCardDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 游客绑定流程
 */

public class GuestBindIdCardPresenter extends BasePresenter {
    /**
     * Rebuilt on every getIdCardDialog call; it holds the most recently built dialog.
     */
    private CommonScaleDialog mIdCardDialog;
    /**
     * Set when the user submits, then read inside the reply callback, where it becomes the bound
     * user's name.
     */
    private String mPhoneNum;
    /**
     * Back-button handler that show passes to getIdCardDialog; null means the back button just
     * pops the dialog stack.
     */
    private View.OnClickListener mListener;

    public GuestBindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {

    }

    /**
     * Builds and returns the dialog without showing it; callers push it themselves, as show does.
     */
    public CommonScaleDialog getIdCardDialog(View.OnClickListener backListener) {
        mIdCardDialog = GuestBindIdCardDialog.getInstance().createBindIdCard(mActivity, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                if ("submit".equals(map.get("action"))) {
                    // Event "2" is reported before the binding request; the reply later reports
                    // "3" or "4".
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "2", "");

                    mPhoneNum = String.valueOf(map.get("phoneNum"));
                    String code = String.valueOf(map.get("code"));
                    String realName = String.valueOf(map.get("realName"));
                    String idNum = String.valueOf(map.get("idCard"));

                    // The guest session is identified by mUserBean's sid. The map values are sent
                    // as read, so any missing entry goes out as the text "null".
                    CommonHttpService.guestBindIdcard(mActivity, mPhoneNum, mUserBean.getSid(), code, idNum, realName, new Callable<NewBaseBean<UserBean>>() {
                        @Override
                        public void call(NewBaseBean<UserBean> baseBean) {
                            // -3 marks a null reply and -4 a success status without user data,
                            // both in the same login error toast.
                            if (baseBean == null) {
                                String code = String.valueOf(-3);
                                ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) + "：" + code);
                                return;
                            }
                            final String status = String.valueOf(baseBean.getStatus());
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

                                // The user is named by the phone number saved at submit time, and
                                // the mmid below is saved under that name.
                                userBean.setUsername(mPhoneNum);
                                if (CommonHttpService.STATUS_SUCCESS.equals(status)) {
                                    userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                                } else {
                                    userBean.setStatus(BaseConstantUtil.STATUS_NEED_ACTIVATE);
                                }

                                // 保存miid
                                if (!PreCheck.isAnyBlank(userBean.getMmid())) {
                                    PritatixUserManager.getInstance().saveMimiId(mActivity, userBean.getUsername(), userBean.getMmid());
                                }

                                // Only this binding path sets guestUpgrade; the phone-only binding
                                // presenter does not.
                                userBean.setGuestUpgrade("1");//证明游客升级成功
                                //用户登录成功通知
                                PritatixUserManager.getInstance().loginSuccessNotify(userBean, false, false);

                            } else if ("10019".equals(status)) {
                                UserBean userBean = baseBean.getData();
                                // The last flag passed to remindPayLogin is true when the returned
                                // user has the stored guest name or has isFast set to "1".
                                if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) ||
                                        "1".equals(userBean.getIsFast())) {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(), false, true);
                                } else {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(), false, false);
                                }
                            } else if ("10024".equals(status)) {
                                // On "10024" these steps run in order: report event "3", dismiss,
                                // log out, then show the login home.
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "3", "");
                                dismiss();
                                PritatixSDK.getInstance().logout(null);
                                PritatixUserManager.getInstance().showLoginHome(mActivity);
                            } else {
                                // Any other status reports event "4" with the server message,
                                // shows it, and leaves the dialog open.
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "4", baseBean.getMessage());
                                ToastUtils.show(baseBean.getMessage());
                            }
                        }
                    });
                } else if ("code".equals(map.get("action"))) {
                    // A code request goes through the registration send-code path rather than the
                    // guest-upgrade one used in GuestBindAccountPresenter.
                    setRegisterPhoneCode(map);
                } else {
                    // Any action other than submit or code reports event "5" and pushes the
                    // phone-only binding presenter's dialog over this one.
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "5", "");
                    new GuestBindAccountPresenter(mActivity, mUserBean).show();
                }
            }
        });
        // Without a supplied listener, the back button pops one dialog off the stack; a supplied
        // listener replaces that behaviour entirely.
        if (backListener == null) {
            mIdCardDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogStack.getInstance().pop(mActivity);
                }
            });
        } else {
            mIdCardDialog.setBackVisible(View.VISIBLE, backListener);
        }

        return mIdCardDialog;
    }

    /**
     * Requests a registration SMS code for the number in map, adding captcha fields when asked. On
     * reply it shows the result and may record a send limit for that number. The raw Map type lets
     * captcha values of any type be copied straight into params.
     */
    private void setRegisterPhoneCode(Map map) {
        // Any exception while building or sending the request, such as a missing or non-numeric
        // captcha mode, is caught and shown as a send-error toast.
        try {
            final String phoneNum = String.valueOf(map.get("phoneNum"));
            //是否校验短信图片验证码
            String needVerify = String.valueOf(map.get("needVerify"));
            String timestamp = String.valueOf(new Date().getTime());
            String type = CommonHttpService.REGISTER_SEND_CODE;
            // Signed like the other code requests: the lower-cased MD5 of phone number, type,
            // timestamp, "%" and a fixed suffix. The captcha fields are not part of the hash.
            String sign = MD5Util.getMD5(phoneNum + type + timestamp + "%" + "YOUR_SIGN_SALT").toLowerCase();
            Map params = new HashMap<>();
            // The same number is sent under both "username" and "phone".
            params.put("username", phoneNum);
            params.put("phone", phoneNum);
            params.put("type", type);

            // Captcha fields are added only when needVerify is exactly "1".
            if ("1".equals(needVerify)) {
                // The mode goes through toString and Double, so both 2 and "2.0" give 2. A missing
                // entry throws here and lands in the catch below.
                int captchaMode = new Double(map.get("_ltcaptcha_mode").toString()).intValue();
                // Mode 2 forwards all seven _ltcaptcha_ fields under their own names. Any other
                // mode sends only the code and id, as captchaCode and captchaId.
                if (2 == captchaMode) {
                    params.put("_ltcaptcha_sys", map.get("_ltcaptcha_sys"));
                    params.put("_ltcaptcha_captchaId", map.get("_ltcaptcha_captchaId"));
                    params.put("_ltcaptcha_captchaCode", map.get("_ltcaptcha_captchaCode"));
                    params.put("_ltcaptcha_token", map.get("_ltcaptcha_token"));
                    params.put("_ltcaptcha_sessionId", map.get("_ltcaptcha_sessionId"));
                    params.put("_ltcaptcha_sig", map.get("_ltcaptcha_sig"));
                    params.put("_ltcaptcha_scene", map.get("_ltcaptcha_scene"));
                } else {
                    params.put("captchaCode", map.get("_ltcaptcha_captchaCode"));
                    params.put("captchaId", map.get("_ltcaptcha_captchaId"));
                }
            }
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            // The timestamp and sign are added last, but the hash was computed above from the same
            // timestamp, so map order has no effect.
            CommonHttpService.sendPhoneMtCode(mActivity, params, true, new Callable<NewBaseBean<MtCodeBean>>() {
                @Override
                public void call(NewBaseBean<MtCodeBean> baseBean) {
                    // A null reply shows the data-format message and skips the limit check.
                    if (baseBean == null) {
                        ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                        return;
                    }
                    int status = baseBean.getStatus();
                    //验证码发送成功
                    if (CommonHttpService.NEW_STATUS_SUCCESS == status) {
                        ToastUtils.show("验证码已发送");
                        //设置按钮倒计时
                        GuestBindIdCardDialog.getInstance().setCodeBtnCountDown(mActivity);
                    } else if (10001 == status) {
                        DialogStack.getInstance().push(CommonDialogFactory.getInstance().
                                createRegisteredDialog(mActivity, baseBean.getMessage()), mActivity);
                    } else {
                        ToastUtils.show(baseBean.getMessage());
                    }

                    // The limit check runs whatever the status was, so a reply that failed to send
                    // can still record a limit.
                    MtCodeBean mtCodeBean = baseBean.getData();
                    if (mtCodeBean != null) {
                        if ("1".equals(mtCodeBean.getLimit())) {
                            // The stored value is "1," followed by the compact current date
                            // string, saved in the guest SMS preferences file with the phone
                            // number as key.
                            StringBuilder reqSmsLimit = new StringBuilder("1");
                            reqSmsLimit.append(",").append(DateUtil.getDateStrCompact(new Date()));
                            SharedPreferencesUtil.put(mActivity, GuestBindIdCardDialog.PHONE_SMS_GUEST_FILE, phoneNum, reqSmsLimit.toString());
                        }
                    }
                }
            });

        } catch (Exception e) {
            ToastUtils.show("验证码发送错误");
            e.printStackTrace();
        }

    }


    @Override
    public void show() {
        // A new dialog is built on every show, using the listener from setBackListener; a later
        // setBackListener call only affects the next show.
        DialogStack.getInstance().push(getIdCardDialog(mListener), mActivity);
    }

    public void setBackListener(View.OnClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the whole stack instead of popping, so every dialog pushed before this one is
        // removed as well.
        DialogStack.getInstance().clear();
    }
}
