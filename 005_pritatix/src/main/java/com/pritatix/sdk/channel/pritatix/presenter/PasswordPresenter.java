/*
 * Runs the password flows, chosen by exact match on the title passed in. With "找回密码", a username
 * dialog checks that the account exists, then opens the new-password dialog with pwType "1". With
 * "修改密码", the new-password dialog opens directly with pwType "2" for the current user; any other
 * title opens it with pwType "3". The new-password dialog either requests an SMS code or submits a
 * password, which goes to setPwd for type "3" and to resetPwdByPhone otherwise.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 密码中心
 * （找回，修改）
 */

public class PasswordPresenter extends BasePresenter {
    /**
     * mTitle picks the flow in show and dismiss and is compared as exact text.
     */
    private String  mTitle;
    /**
     * Filled from the current user only for "修改密码"; the retrieval flow fills it from the username
     * dialog, and for other titles it stays null.
     */
    private String mUserName;

    public PasswordPresenter(Activity activity, UserBean userBean, String title) {
        super(activity, userBean);
        this.mTitle = title;
        if ("修改密码".equals(mTitle)) {
            this.mUserName = mUserBean.getUsername();
        }
    }

    @Override
    public void init() {
    }

    //获取找回密码-用户名界面
    private CommonScaleDialog getUserNameDialog() {
        // The SDK version name from properties is passed to the dialog factory along with the
        // title.
        String version = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
        return CommonDialogFactory.getInstance().createUserNameDialog(mActivity, mTitle, version, new Callable<String>() {
            @Override
            public void call(String userName) {
                // The typed name is kept in the field so the later reset request uses the same
                // account.
                mUserName = userName;
                CommonHttpService.checkUserExists(mActivity, mUserName, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // Event "6" is reported for every reply, before the status is checked.
                        PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "6", "");
                        if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                            Gson gson = new Gson();
                            // The reply data is parsed by Gson into a map, and its "isExists"
                            // entry is read as a boolean; only true moves on to the password
                            // dialog.
                            Map<String, Boolean> map = gson.fromJson(baseBean.getData(), Map.class);
                            boolean isExists = map.get("isExists");
                            if (isExists) {
                                // The password dialog is pushed over the username dialog, which is
                                // why dismiss pops twice in this flow.
                                DialogStack.getInstance().push(getPasswordDialog("1"), mActivity);
                            } else {
                                ToastUtils.show("账号不存在");
                            }
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                        }
                    }
                });
            }
        });
    }

    //设置新密码界面（找回，修改）
    private CommonScaleDialog getPasswordDialog(final String pwType) {
        // pwType is "1" for retrieval, "2" for change and "3" otherwise; it goes to the factory
        // and decides the submit path below.
        return CommonDialogFactory.getInstance().createPasswordDialog(mActivity, "设置新密码", pwType, new Callable<Map<String, String>>() {
            @Override
            public void call(Map map) {
                if ("code".equals(map.get("type"))) {
                    final String phoneNum = String.valueOf(map.get("phoneNum"));
                    String timestamp = String.valueOf(new Date().getTime());
                    String type = CommonHttpService.MODIFY_PWD_SEND_CODE;
                    // Same signing scheme as the other code requests; the username sent alongside
                    // is not part of the hash.
                    String sign = MD5Util.getMD5(phoneNum + type + timestamp + "%" + "YOUR_SIGN_SALT").toLowerCase();

                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNum);
                    // For pwType "3" mUserName is still null here, because only the other two
                    // flows set it.
                    params.put("username", mUserName);
                    params.put("type", type);
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);

                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // Unlike the guest upgrade flow, setCodeBtn gets no number here.
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, baseBean);
                        }
                    });
                } else {
                    final String password = String.valueOf(map.get("password"));
                    if ("3".equals(pwType)) {
                        // Type "3" sets the password for mUserBean using its stored code and token
                        // rather than an SMS code.
                        CommonHttpService.setPwd(mActivity, mUserBean.getUsername(), password, mUserBean.getCode(), mUserBean.getToken(), new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "7", "");
                                    // On success the new password is stored in the user bean and a
                                    // password login is started before the dialogs close; events
                                    // "7" and "8" mark success and failure.
                                    mUserBean.setUserpwd(password);
                                    PritatixUserManager.getInstance().loginByPwd(mUserBean.getUsername(), password);
                                    dismiss();
                                } else {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "8", baseBean.getMessage());
                                    ToastUtils.show(baseBean.getMessage());
                                }

                            }
                        });
                    } else {
                        // Types "1" and "2" reset by phone, reading "phone" from this map, whereas
                        // the code request reads "phoneNum".
                        String phoneNum = String.valueOf(map.get("phone"));
                        String code = String.valueOf(map.get("code"));

                        CommonHttpService.resetPwdByPhone(mActivity, mUserName, password, phoneNum, code, new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                    // Event "3" marks success and "4" failure. On success both
                                    // titles remove the account from recent accounts, but only the
                                    // change flow also logs out.
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "3", "");
                                    dismiss();
                                    if ("找回密码".equals(mTitle)) {
                                        //清除最近帐号
                                        PritatixUserManager.getInstance().deleteByUsername(mActivity, mUserName);
                                        ToastUtils.show("新密码设置成功，请重新登录");
                                    } else {
                                        ToastUtils.show("修改密码成功，请重新登录");
                                        //清除最近帐号
                                        PritatixUserManager.getInstance().deleteByUsername(mActivity, mUserName);
                                        PritatixSDK.getInstance().logout(null);
                                    }
                                } else {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "4", baseBean.getMessage());
                                    ToastUtils.show(baseBean.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        if ("找回密码".equals(mTitle)) {
            DialogStack.getInstance().push(getUserNameDialog(), mActivity);
        } else if ("修改密码".equals(mTitle)) {
            // pwType "2" starts straight at the password dialog for the user given in the
            // constructor.
            DialogStack.getInstance().push(getPasswordDialog("2"), mActivity);//修改密码
        } else {
            // Any title other than the two known ones leads here with pwType "3".
            DialogStack.getInstance().push(getPasswordDialog("3"), mActivity);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if ("找回密码".equals(mTitle)) {//找回密码是两个弹窗，所以退出需要退两次
            DialogStack.getInstance().pop(mActivity);
            DialogStack.getInstance().pop(mActivity);
        } else {
            // Single-dialog flows clear the entire stack, including any dialogs pushed before
            // them.
            DialogStack.getInstance().clear();
        }
    }
}
