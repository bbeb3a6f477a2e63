/*
 * Shows a non-cancelable dialog in which a user enters a real name and ID-card number, then
 * submits them with the username, sid and token from the given UserBean through
 * CommonHttpService.bindIdCardNew. The constructor only configures the CustomScaleDialog. The
 * views are looked up in initViewAction when the dialog's create-view callback fires, and
 * setAction then attaches their listeners. A successful reply runs autoLogin for the same user and
 * closes the dialog, and each reply is reported as a certification_result event. The show,
 * dismiss, hide and display methods forward to the wrapped dialog.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialogNew implements IDialog {
    private Activity mActivity;
    private TextView tv_phone;
    private EditText mRealNameEdit;
    private EditText mIdCardEdit;
    private Button commit_btn;
    private CustomScaleDialog mDialog;
    /**
     * Supplies the username, sid and token for the bind request, and is passed to autoLogin after
     * success.
     */
    private UserBean mUserBean;
    private String mPhoneNum;
    /**
     * Read when setAction runs, so setBackListener must be called before the dialog view is
     * created; a later call does not reach the back button.
     */
    private View.OnClickListener mListener;
    private ImageView lt_iv_dialog_back;
    private TextView lt_tv_top_tip;

    public BindIdCardDialogNew(Activity activity, String phoneNum, UserBean userBean) {
        mActivity = activity;
        mUserBean = userBean;
        mPhoneNum = phoneNum;
        mDialog = CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_bind_id_card_new", true);
        // Back-key cancel is off, so the dialog closes only through dismiss, for example after a
        // successful bind, or through the supplied back listener.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                // Runs when the dialog builds its view; the view fields below are taken from that
                // view, so they stay unset until then.
                initViewAction(view, orientation);
            }
        });
    }


    /**
     * 初始化视图
     *
     */
    private void initViewAction(View dialogView, int orientation) {
        int topTipId = ResUtil.getResId(mActivity, "id", "lt_tv_top_tip");//最上面的提示
        int phoneTextId = ResUtil.getResId(mActivity, "id", "bind_phone_num");//手机号码
        int commitId = ResUtil.getResId(mActivity, "id", "btn_commit");//提交

        int backId = ResUtil.getResId(mActivity, "id", "lt_iv_dialog_back");//返回

        lt_iv_dialog_back = dialogView.findViewById(backId);
        lt_tv_top_tip = dialogView.findViewById(topTipId);//顶部提示

        commit_btn = dialogView.findViewById(commitId);

        tv_phone = dialogView.findViewById(phoneTextId);
        // Both rows use the shared row layout configured by CommonViewUtil; the returned EditTexts
        // are read when the user submits.
        mRealNameEdit = CommonViewUtil.setCommonEdit(mActivity, dialogView, "请输入真实姓名", "item_reaName");//真实姓名
        mIdCardEdit = CommonViewUtil.setCommonEdit(mActivity, dialogView, "请输入身份证号码", "item_idCard");//身份证

        // Masks the middle of the number, keeping the first three and last four characters:
        // "12345678901" becomes "123****8901". A string shorter than seven characters does not
        // match and is shown unchanged.
        if (!PreCheck.isAnyBlank(mPhoneNum)) {
            //手机号码显示处理
            tv_phone.setText(mPhoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2"));
        }

        setAction();
    }

    //    设置点击动作
    private void setAction() {
        lt_iv_dialog_back.setOnClickListener(mListener);

        lt_tv_top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored when BaseUtil.isFastClick reports a fast repeat.
                if (BaseUtil.isFastClick()) {
                    return;
                }

                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);

                //数数统计
                PritatixUserManager.getInstance().ssHelpServiceReport(mActivity, "6");
            }
        });

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early on a fast repeated tap, so a double tap does not send two bind
                // requests.
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // The name is trimmed and must be non-blank, then the ID number is trimmed and
                // checked by PreCheck.isIdCard; each failure shows a toast and stops before any
                // network request.
                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }

                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show("请输入正确的身份证号码");
                    return;
                }
                bindIdCard(realName,idCard);
            }
        });
    }

    private void bindIdCard(String realName,String idCard) {
        CommonHttpService.bindIdCardNew(mActivity, mUserBean.getUsername(), mUserBean.getSid(),
                idCard, realName, mUserBean.getToken(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean bean) {
                        Map<String, Object> map = new HashMap<>();
                        // On success autoLogin runs before the dialog is dismissed; on failure the
                        // dialog stays open so the input can be corrected, and the server message
                        // is both shown and recorded as the reason.
                        if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                            //登录
                            PritatixUserManager.getInstance().autoLogin(mUserBean);
                            ToastUtils.show("绑定身份证成功");
                            dismiss();
                            map.put("if_sucess", true);
                        } else {
                            ToastUtils.show(bean.getMessage());
                            map.put("if_sucess", false);
                            map.put("false_reason", bean.getMessage());
                        }
                        // Sent for both outcomes, with the map serialized to JSON, for example
                        // if_sucess false plus false_reason holding the server message.
                        PlugManager.getInstance().eventReport("ShushuLog",
                                "certification_result",
                                new Gson().toJson(map));
                    }
                });
    }

    public void setBackListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        // Each public action does nothing if the wrapped dialog is null.
        if (mDialog != null) {
            mDialog.show(mActivity);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void hide() {
        // Skips the call when the dialog already reports itself hidden.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }
}
