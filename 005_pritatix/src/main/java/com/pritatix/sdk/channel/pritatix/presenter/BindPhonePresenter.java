/*
 * Runs the bind-phone dialog. The dialog is built once in init, which the base constructor calls,
 * and show pushes that same instance onto DialogStack. Its single callback either requests an SMS
 * code or submits phone and code to bind them to the user's account. The code reply goes to
 * CommonDialogFactory, which drives the code button. A successful bind shows a toast, stops the
 * timers and pops the dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter {

    /**
     * Assigned in init during construction; it has no initializer, so that value is kept once
     * subclass fields are set up.
     */
    private CommonScaleDialog mPhoneAndCodeDialog;
    private String mCode;
    private String mPhoneNum;

    /**
     * 重写匹配的构造函数
     *
     * @param activity
     */
    public BindPhonePresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        mPhoneAndCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity,
                "绑定手机", "", "", false, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> map) {
                        // type code means the get-code button; anything else, including a missing
                        // type, counts as a submit.
                        if ("code".equals(map.get("type"))) {//点击了获取验证码

                            String phoneNum = String.valueOf(map.get("phoneNum"));
                            String timestamp = String.valueOf(new Date().getTime());
                            final String type = CommonHttpService.BIND_ACCOUNT_SEND_CODE;
                            // The signature is the lowercase MD5 of phone, the
                            // BIND_ACCOUNT_SEND_CODE type, timestamp, a percent sign and the key,
                            // concatenated in that order.
                            String sign = MD5Util.getMD5(phoneNum + type + timestamp + "%" + "YOUR_SIGN_KEY").toLowerCase();
                            Map param = new HashMap();
                            param.put("phone", phoneNum);
                            param.put("type", type);
                            param.put("timestamp", timestamp);
                            param.put("sign", sign);
                            CommonHttpService.sendPhoneCode(mActivity,
                                    param,
                                    true,
                                    new Callable<BaseBean>() {
                                        @Override
                                        public void call(BaseBean bean) {
                                            // The raw reply bean goes straight to setCodeBtn,
                                            // which handles both success and failure for the
                                            // button.
                                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, bean);
                                        }
                                    });
                        } else {// 提交
                            // Kept in fields as the last submitted values; only the bind call
                            // below reads them.
                            mCode = String.valueOf(map.get("code"));
                            mPhoneNum = String.valueOf(map.get("phoneNum"));
                            CommonHttpService.bindPhone(mActivity, mUserBean.getUsername(), mPhoneNum, mCode, new Callable<BaseBean>() {
                                @Override
                                public void call(BaseBean bean) {
                                    // A failure keeps the dialog open with the server message, so
                                    // the user can retry.
                                    if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                                        ToastUtils.show("绑定成功");
                                        dismiss();
                                    } else {
                                        ToastUtils.show(bean.getMessage());
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 展示绑定手机dialog
     */
    @Override
    public void show() {
        DialogStack.getInstance().push(mPhoneAndCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pops only the top dialog, while BindIdCardPresenter clears the whole stack.
        DialogStack.getInstance().pop(mActivity);
    }
}
