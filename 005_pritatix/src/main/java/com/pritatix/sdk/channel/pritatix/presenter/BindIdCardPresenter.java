/*
 * Runs the real-name (ID card) dialog. show can first ask the server whether the user has a bound
 * phone, then pushes a dialog from getIdCardDialog onto DialogStack, prefilled with that phone
 * when one is bound. The dialog answers through one callback, either to request a signed SMS code
 * with optional captcha fields, or to submit name, ID number, phone and code. A successful bind
 * clears the re-auth tip, logs the user in again and clears the whole dialog stack. Opens, clicks
 * and results are reported to the ShushuLog plug. The setters must run before show, since their
 * values are read at build or submit time.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description ：绑定身份证
 */

public class BindIdCardPresenter extends BasePresenter {
    private CommonScaleDialog mIdCardDialog;
    /**
     * When true, show checks phone binding first; when false, it skips the request and the dialog
     * always asks for a phone.
     */
    private boolean mNeedCheckBind = true;

    private View.OnClickListener mListener;
    private boolean mNeedReBindCard;    //重新绑定身份证

    /**
     * 重写匹配的构造函数
     *
     * @param activity
     */
    public BindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
    }

    public void setNeedCheckBind(boolean needCheckBind) {
        this.mNeedCheckBind = needCheckBind;
    }

    public void setNeedReBindCard(boolean needReBindCard) {
        this.mNeedReBindCard = needReBindCard;
    }

    /**
     * Phone used by the last submit: the prefilled one, or the one typed in the dialog when none
     * was prefilled.
     */
    private String mPhoneNum;

    /**
     * Builds the dialog through the BindIdCardDialog singleton and keeps it in mIdCardDialog. A
     * non-empty phoneNum always takes precedence over the phone in the callback map. A null
     * listener makes the back button pop the top of DialogStack.
     */
    public CommonScaleDialog getIdCardDialog(final String phoneNum, View.OnClickListener listener) {
        mIdCardDialog = BindIdCardDialog.getInstance().createBindIdCardDialog(mActivity, "实名认证",
                phoneNum, new Callable<Map<String, String>>() {
			/**
			 * 提交认证或请求验证码时回调
			 *
			 * @param map
			 */
            @Override
            public void call(final Map map) {
                // Any action other than submit is treated as a code request.
                if ("submit".equals(map.get("action"))) {

                    if (TextUtils.isEmpty(phoneNum)) {
                        mPhoneNum = String.valueOf(map.get("phoneNum"));
                    } else {
                        mPhoneNum = phoneNum;
                    }

                    // String.valueOf turns an absent entry into the text null instead of throwing.
                    final String code = String.valueOf(map.get("code"));

                    final String realName = String.valueOf(map.get("realName"));
                    final String idCard = String.valueOf(map.get("idCard"));
                    CommonHttpService.bindIdCard(mActivity, mUserBean.getUsername(), idCard,
                            realName, mPhoneNum, code, mNeedReBindCard
                            , new Callable<BaseBean>() {
                                @Override
                                public void call(BaseBean bean) {
                                    Map param = new HashMap();
                                    // On success, the re-auth tip is cleared before autoLogin, and
                                    // dismiss clears the stack. Either way one
                                    // certification_result event is sent with if_sucess, plus the
                                    // server message as false_reason on failure.
                                    if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {

                                        mUserBean.setReAuthTip("");
                                        PritatixUserManager.getInstance().autoLogin(mUserBean);
                                        ToastUtils.show("绑定身份证成功");
                                        dismiss();
                                        param.put("if_sucess", true);
                                    } else {
                                        ToastUtils.show(bean.getMessage());
                                        param.put("if_sucess", false);
                                        param.put("false_reason", bean.getMessage());
                                    }
                                    PlugManager.getInstance().eventReport("ShushuLog", "certification_result", new Gson().toJson(param));
                                }
                            });

                } else {

                    // Any exception while building the request, such as a missing captcha mode,
                    // ends in the send-failure toast.
                    try {//点击验证码

                        String tempPhoneNum = "";
                        if (TextUtils.isEmpty(phoneNum)) {
                            tempPhoneNum = String.valueOf(map.get("phoneNum"));
                        } else {
                            tempPhoneNum = phoneNum;
                        }

                        final String phone = tempPhoneNum;
                        String needVerify = String.valueOf(map.get("needVerify"));  //是否用过验证码

                        String timestamp = String.valueOf(new Date().getTime());
                        final String type = CommonHttpService.BIND_IDCARD_SEND_CODE;
                        // The signature is the lowercase MD5 of phone, send-code type, timestamp,
                        // a percent sign and the key. The same timestamp string goes into params.
                        String sign = MD5Util.getMD5(phone + type + timestamp + "%" + "YOUR_SIGN_KEY").toLowerCase();
                        Map params = new HashMap();
                        params.put("phone", phone);
                        params.put("type", type);
                        params.put("timestamp", timestamp);
                        params.put("sign", sign);

                        // Captcha fields are added only when needVerify is 1.
                        if ("1".equals(needVerify)) {

                            // The mode may arrive as a double such as 2.0, so it is parsed as
                            // Double and truncated: 2.0 becomes 2.
                            int mode = new Double(map.get("_ltcaptcha_mode").toString()).intValue();
                            // Mode 2 forwards all seven _ltcaptcha fields under their own names.
                            // Any other mode sends only the code and id, as captchaCode and
                            // captchaId.
                            if (mode == 2) {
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

                        CommonHttpService.sendPhoneMtCode(mActivity, params, true, new Callable<NewBaseBean<MtCodeBean>>() {
                            @Override
                            public void call(NewBaseBean<MtCodeBean> bean) {

                                // A null reply stops here, before the limit check.
                                if (bean == null) {
                                    ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                                    return;
                                }
                                int status = bean.getStatus();
                                if (CommonHttpService.NEW_STATUS_SUCCESS == status) {
                                    ToastUtils.show("验证码已发送");
                                    // The countdown starts only on success, but the limit check
                                    // below runs for success and failure alike.
                                    BindIdCardDialog.getInstance().setCodeBtnCountDown(mActivity);
                                } else {
                                    ToastUtils.show(bean.getMessage());
                                }

                                MtCodeBean mtCodeBean = bean.getData();
                                if (mtCodeBean == null) {
                                    return;
                                }

                                String limit = mtCodeBean.getLimit();//验证码发送频繁
                                if ("1".equals(limit)) {

                                    // For a limited phone, the text 1 followed by the compact
                                    // current date is saved, keyed by that phone, in the dialog's
                                    // SMS preference file.
                                    String data = "1," + DateUtil.getDateStrCompact(new Date());
                                    SharedPreferencesUtil.put(mActivity,
                                            BindIdCardDialog.PHONE_SMS_FILE, phone, data);
                                }
                            }
                        });

                        // Sent as soon as the request is issued, without waiting for the reply.
                        PlugManager.getInstance().eventReport("ShushuLog", "click_certification_message", "");
                    } catch (Exception e) {
                        ToastUtils.show("验证码发送失败");
                        e.printStackTrace();
                    }
                }
            }
        });

        if (listener == null) {
            mIdCardDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogStack.getInstance().pop(mActivity);
                }
            });
        } else {
            mIdCardDialog.setBackVisible(View.VISIBLE, listener);
        }

        return mIdCardDialog;
    }

    /**
     * 展示绑定身份证dialog
     */
    @Override
    public void show() {
        // With checking on, the dialog is pushed only when the bind-status reply arrives. A
        // non-success status falls back to an empty phone, like the unchecked path.
        if (mNeedCheckBind) {
            CommonHttpService.getPhoneBindStatus(mActivity, mUserBean.getUsername(), new Callable<BaseBean>() {
                @Override
                public void call(BaseBean bean) {

                    if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {

                        Gson gson = new Gson();
                        // Gson decodes data into a Map. isBind must be present as a JSON boolean,
                        // because the cast value is unboxed.
                        Map<String, Object> map = gson.fromJson(bean.getData(), Map.class);
                        boolean isBind = (Boolean) map.get("isBind");

                        if (isBind) {
                            String phone = String.valueOf(map.get("phone"));
                            DialogStack.getInstance().push(getIdCardDialog(phone, mListener), mActivity);
                        } else {
                            DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
                        }
                    } else {
                        DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
                    }
                }
            });
        } else {
            DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
        }

        // Reported once per show, before an asynchronous bind check has replied.
        PlugManager.getInstance().eventReport("ShushuLog", "open_certification_window", "");
    }

    /**
     * Only dialogs built afterwards use this listener, since getIdCardDialog reads mListener at
     * build time.
     */
    public void setBackListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void dismiss() {
        // After the timers stop, every dialog on DialogStack is cleared rather than just the top
        // one.
        super.dismiss();
        DialogStack.getInstance().clear();
    }
}
