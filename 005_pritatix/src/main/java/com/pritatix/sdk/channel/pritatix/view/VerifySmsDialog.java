/*
 * Shows a dialog for phone login where the user texts a code to a number and then taps login, with
 * the code bean supplying the code, the target number and the resend timeout. The constructor only
 * configures the CustomScaleDialog; the views are looked up when its create-view listener fires,
 * which wires up text, the agreement checkbox, timers and clicks. Sending the SMS locks the login
 * button for 8 seconds, and requesting a new code replaces mMtCodeBean and restarts the resend
 * countdown. Login posts the phone and the current code and reports the outcome through
 * PritatixUserManager, and dismiss cancels both timers.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VerifySmsDialog implements IDialog {
    private Activity mActivity;
    private CustomScaleDialog mDialog;
    /**
     * Replaced whenever a resend succeeds, so the copy, send and login handlers always use the
     * code shown on screen.
     */
    private MtCodeBean mMtCodeBean;
    /**
     * Starts from the caller's checkbox state and is then kept in step by the agreement callback;
     * login is refused while it is false.
     */
    private Boolean mIsAgreement;
    private String mPhoneNum;

    private ImageView lt_iv_dialog_back, verify_sms_copy, verify_sms_send;
    private TextView lt_tv_top_tip, verify_sms_text, verify_sms_content, verify_sms_phone;
    private Button btn_negative,btn_positive;
    /**
     * leftTimer counts down on the resend button and rightTimer on the login button; each is
     * cancelled before it is replaced so two timers never write to the same button.
     */
    private CountDownTimer leftTimer, rightTimer;

    public VerifySmsDialog(Activity activity, MtCodeBean codeBean, String phoneNum, boolean isSelected) {
        mActivity = activity;
        mMtCodeBean = codeBean;
        mIsAgreement = isSelected;
        mPhoneNum = phoneNum;

        mDialog = CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_verify_sms_dialog", false);
        // Back-key cancel is off, so the dialog only closes through the back image, which pops the
        // DialogStack, or through dismiss().
        mDialog.setCancelable(false);

        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(final View view, int screenOrientation) {
                // Runs when the dialog builds its view, so no widget field is set until then.
                initViewAction(view, screenOrientation);
            }
        });
    }

    @Override
    public void show() {
        if (mDialog != null) {
            mDialog.show(mActivity);
        }
    }



    /**
     * View IDs are resolved by resource name at runtime, so a renamed ID in the layout gives 0 and
     * a null view.
     */
    private void initViewAction(View view, int screenOrientation) {
        Activity activity = mDialog.getActivity();
        int ivBack = ResUtil.getResId(activity, "id", "lt_iv_dialog_back");
        int tvTip = ResUtil.getResId(activity, "id", "lt_tv_top_tip");
        int smsText = ResUtil.getResId(activity, "id", "verify_sms_text");
        int smsContent = ResUtil.getResId(activity, "id", "verify_sms_content");
        int smsPhone  = ResUtil.getResId(activity, "id", "verify_sms_phone");

        int smsCopy = ResUtil.getResId(activity, "id", "verify_sms_copy");
        int smsSend = ResUtil.getResId(activity, "id", "verify_sms_send");
        int btnNegative = ResUtil.getResId(activity, "id", "btn_negative");
        int btnPositive = ResUtil.getResId(activity, "id", "btn_positive");

        lt_iv_dialog_back = view.findViewById(ivBack);
        lt_tv_top_tip = view.findViewById(tvTip);
        verify_sms_text = view.findViewById(smsText);
        verify_sms_content = view.findViewById(smsContent);
        verify_sms_phone = view.findViewById(smsPhone);

        verify_sms_copy = view.findViewById(smsCopy);
        verify_sms_send = view.findViewById(smsSend);
        btn_negative = view.findViewById(btnNegative);
        btn_positive = view.findViewById(btnPositive);

        // These helpers need the widgets found above, so they must run after the lookups;
        // setNegativeBtn starts the resend countdown at once, so a new code can't be requested
        // until the first timeout has passed.
        setPhoneNumUi();
        setAgreementUi(view);
        refreshContent(mMtCodeBean);
        setNegativeBtn(mMtCodeBean);

        setAction();

    }
    private void setPhoneNumUi(){

        // Keeps the first three and last four characters and masks the middle, e.g. "13812345678"
        // becomes "138****5678"; a number shorter than seven characters doesn't match and is shown
        // unchanged.
        String showNum = mPhoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2");
        String showText = ResUtil.getString(mActivity,"lt_sms_login_phone_num");
        verify_sms_text.setText(String.format(showText,showNum));

    }


    private void setAgreementUi(View view) {
        CommonViewUtil.setAgreement(mActivity, view, mIsAgreement, new Callable<Boolean>() {
            @Override
            public void call(Boolean agreed) {
                // Mirrors the checkbox into mIsAgreement, which the login handler reads.
                if (agreed){
                    mIsAgreement = true;
                }else{
                    mIsAgreement = false ;
                }
            }
        });


    }

    //设置点击事件
    private void setAction(){
        lt_iv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler drops a click that comes too soon after the previous one, so one
                // tap can't send two requests.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                DialogStack.getInstance().pop(mActivity);
            }
        });

        lt_tv_top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        verify_sms_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // Opens the messaging app addressed to the bean's number with the code prefilled;
                // the user still has to send it.
                intent.setData(Uri.parse("smsto:" + mMtCodeBean.getMoPhone()));
                intent.putExtra("sms_body", mMtCodeBean.getCode());
                mActivity.startActivity(intent);

                // Login is locked for 8 seconds after the SMS app opens, and each further tap
                // restarts the lock.
                setPositiveBtn();
            }
        });

        verify_sms_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Puts the code on the clipboard so it can be pasted into a message by hand
                // instead of using the send button.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clipData = ClipData.newPlainText("Label", mMtCodeBean.getCode());
                cm.setPrimaryClip(clipData);
                ToastUtils.show("复制成功");
            }
        });


        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //上报埋点 -- 发送验证码点击
                PritatixUserManager.getInstance().ssLoginReport(mActivity, "7","");

                // Asks the server for a fresh code; on success the shown code changes and the
                // resend countdown starts again.
                sendDownCode();
            }
        });

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The agreement check comes before the report and the request, so a refused tap
                // sends nothing.
                if (!mIsAgreement) {
                    ToastUtils.show("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》");
                    return;
                }

                //上报埋点 -- 登录点击
                PritatixUserManager.getInstance().ssLoginReport(mActivity, "8","");

                // The code sent is the one from the current bean, not text typed by the user.
                goLogin(mMtCodeBean.getCode());
            }
        });


    }

    private void refreshContent(MtCodeBean bean){

        verify_sms_content.setText(bean.getCode());
        verify_sms_phone.setText(bean.getMoPhone());
    }

    /**
     * Greys out and disables the login button, counts down 8 seconds on it, then restores the blue
     * background and enables it.
     */
    private void setPositiveBtn(){
        if(rightTimer != null){
            rightTimer.cancel();
        }

        btn_positive.setBackgroundResource(ResUtil.getResId(mActivity,"drawable","lt_btn_bg_gray_solid"));
        btn_positive.setEnabled(false);

        rightTimer = getCountDownTimer(btn_positive, "我已发送", 8 * 1000, new Callable() {
            @Override
            public void call(Object o) {
                btn_positive.setText("我已发送");
                btn_positive.setBackgroundResource(ResUtil.getResId(mActivity,"drawable","lt_btn_bg_blue_shape"));
                btn_positive.setEnabled(true);
            }
        });
        rightTimer.start();

    }

    /**
     * Disables the resend button for the bean's timeout, read as seconds since the timer takes
     * milliseconds (a timeout of 60 gives 60000 ms), then enables it with the white style.
     */
    private void setNegativeBtn(MtCodeBean bean){
        if(leftTimer != null){
            leftTimer.cancel();
        }
        btn_negative.setBackgroundResource(ResUtil.getResId(mActivity,"drawable","lt_btn_bg_gray_shape"));
        btn_negative.setTextColor(mActivity.getResources().getColor(ResUtil.getResId(mActivity,"color","lt_common_text_gray")));
        btn_negative.setEnabled(false);

        leftTimer = getCountDownTimer(btn_negative, "重新获取", bean.getTimeout() * 1000, new Callable() {
            @Override
            public void call(Object o) {
                btn_negative.setText("重新获取");
                btn_negative.setTextColor(mActivity.getResources().getColor(ResUtil.getResId(mActivity,"color","lt_diy_btn_text")));
                btn_negative.setBackgroundResource(ResUtil.getResId(mActivity,"drawable","lt_btn_bg_white_shape"));
                btn_negative.setEnabled(true);
            }
        });
        leftTimer.start();
    }

    private void sendDownCode(){

        // Milliseconds since the epoch; the same string goes into the signature and the timestamp
        // parameter, so both must come from this one value.
        String time = String.valueOf(new Date().getTime());
        // The signature is the lowercase MD5 of phone, request type, timestamp, a percent sign and
        // a fixed suffix, joined in that order; the parameters below must carry the same values.
        String sign = MD5Util.getMD5(mPhoneNum + CommonHttpService.LOGIN_MT_SEND_CODE + time + "%" + "pritatix").toLowerCase();
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("type", CommonHttpService.LOGIN_MT_SEND_CODE);
        params.put("timestamp", time);
        params.put("sign", sign);

        CommonHttpService.sendPhoneMtCode(mActivity,params, true, new Callable<NewBaseBean<MtCodeBean>>() {
            @Override
            public void call(NewBaseBean<MtCodeBean> bean) {
                // A null response means the reply couldn't be read, so only a format message is
                // shown and the old code stays.
                if(bean == null){
                    ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                    return;
                }

                int status = bean.getStatus();

                // 70023：下发验证码成功
                if(status == CommonHttpService.STATUS_LOGIN_MT){
                    // Only this status replaces the bean, refreshes both texts and restarts the
                    // countdown; any other status shows the server message and changes nothing.
                    mMtCodeBean = bean.getData();
                    refreshContent(bean.getData());
                    setNegativeBtn(bean.getData());
                }else{
                    Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the phone and code with the SMS-type flag and maps the reply to a success or failure
     * notice.
     */
    private void goLogin(String code){
        CommonHttpService.phoneCodeLogin(mActivity,mPhoneNum, code,CommonHttpService.SMS_TYPE_MO, new Callable<NewBaseBean<UserBean>>() {
            @Override
            public void call(NewBaseBean<UserBean> bean) {

                if(bean == null){
                    // A null reply is reported as error -4 with the network message; a reply
                    // missing its data later uses -4 with the data-format message.
                    String errCode = String.valueOf(-4);
                    PritatixUserManager.getInstance().loginFailNotify(errCode, ResUtil.getString(mActivity, "lt_network_abnormal_msg"), false);
                    return;
                }

                String status = String.valueOf(bean.getStatus());
                // Status 0 and status 9 are the only ones that go on to login; any other status
                // only shows the server message and sends no notice.
                if(!"0".equals(status) && !"9".equals(status)){
                    Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                UserBean userBean = bean.getData();
                if(userBean == null){
                    String errCode = String.valueOf(-4);
                    PritatixUserManager.getInstance().loginFailNotify(errCode, ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                    return;
                }

                // The username is overwritten with the phone number, and status 0 maps to success
                // while 9 maps to needing activation.
                userBean.setUsername(mPhoneNum);
                if (status.equals("0")) {
                    userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                } else {
                    userBean.setStatus(BaseConstantUtil.STATUS_NEED_ACTIVATE);
                }
                PritatixUserManager.getInstance().saveLoginUsername(mActivity, mPhoneNum);
                PritatixUserManager.getInstance().loginSuccessNotify(userBean, false, false);
            }
        });
    }

    /**
     * Builds a timer that ticks once per second and writes the label with the seconds left, then
     * calls the callback once at the end to restore the button.
     */
    private CountDownTimer getCountDownTimer(final Button btn, final String msg, long time, final Callable callable) {
        return new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 7999 ms left shows as "7s".
                String value = String.valueOf((int) (millisUntilFinished / 1000));
                btn.setText(msg + "(" + value + "s)");
            }

            @Override
            public void onFinish() {
                if (callable != null) {
                    callable.call("");
                }
            }
        };
    }


    /**
     * Cancels whichever timers exist so neither keeps writing to the buttons after the dialog is
     * gone.
     */
    public void stopTimer() {
        if (leftTimer != null) {
            leftTimer.cancel();
        }
        if (rightTimer != null) {
            rightTimer.cancel();
        }

    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The timers are cancelled even when mDialog is null.
        stopTimer();
    }

    @Override
    public void hide() {
        // Hides only if not already hidden, so a repeated call does nothing.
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
