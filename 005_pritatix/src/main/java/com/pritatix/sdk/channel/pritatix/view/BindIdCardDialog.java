/*
 * Builds the identity-binding form: phone (typed, or shown masked), SMS code, real name and ID
 * card number, and reports actions to one caller callback as string maps. The code button either
 * runs a captcha first, when today's stored SMS state for that phone needs one, or reports an
 * "action"="code" map at once. The submit button checks the fields in order and reports an
 * "action"="submit" map. The class is a process-wide singleton whose view fields each new dialog
 * overwrites, so setCodeBtnCountDown and stopTimer act on the latest dialog's code button.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialog {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile BindIdCardDialog _instance = null;
    /**
     * Thirty seconds, ticking once per second in getCountDownTimer.
     */
    private static final long COUNT_DOWN_TIME = 30000;
    /**
     * These view fields are assigned in initBindIdCardView when the content view is created, so
     * they stay null until then.
     */
    private EditText mCodeEdit;
    private Button mCodeBtn;
    private EditText mIdCardEdit;
    private EditText mPhoneNumWithBtn;
    private EditText mRealNameEdit;
    private CountDownTimer mTimer;
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";
    public static final String PHONE_SMS_FILE = "phone_sms_file";

    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            synchronized (BindIdCardDialog.class) {
                if (_instance == null) {
                    _instance = new BindIdCardDialog();
                }
            }
        }
        return _instance;
    }

    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String titleStr, final String phoneNum, final Callable<Map<String, String>> callable) {
        final CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setLayoutRatio(0.85f, -1.0f, 0.6f, -1.0f);
        dialog.setSubContentView("lt_bind_id_card", true);
        dialog.setLtTitle(titleStr);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View contentView, int screenOrientation) {
                initBindIdCardView(activity, contentView, phoneNum, callable);
            }
        });
        // The help link sends report "6" before opening the helper; isFastClick drops rapid repeat
        // clicks.
        dialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssHelpServiceReport(activity, "6");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });
        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> completeMap = new HashMap<>();
                // A typed phone is read only when none was passed in. A null field then means the
                // content view does not exist yet, and the click does nothing.
                if (PreCheck.isAnyBlankOrNull(phoneNum)) {
                    if (mPhoneNumWithBtn == null) {
                        return;
                    }
                    String phone = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                    completeMap.put("phoneNum", phone);
                }
                // The checks run in order: phone, code, real name, ID card. The first failure
                // shows a toast and returns, so the callback only ever sees complete maps.
                // Example: a valid phone and code with an empty name shows the name prompt and
                // reports nothing.
                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                completeMap.put("code", code);
                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }
                completeMap.put("realName", realName);
                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show("请输入正确的身份证号码");
                    return;
                }
                completeMap.put("idCard", idCard);
                // The map carries phoneNum only when it was typed here; otherwise the caller
                // already supplied it.
                completeMap.put("action", "submit");
                callable.call(completeMap);
            }
        });
        return dialog;
    }

    private void initBindIdCardView(final Activity activity, View rootView, final String phoneNum, final Callable<Map<String, String>> callable) {
        // TextUtils.isEmpty picks the branch. With no phone, the input row is shown; otherwise the
        // fixed number is shown masked and the input row is hidden.
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneNumWithBtn = CommonViewUtil.setPhoneWithBtn(activity, rootView, View.GONE, null);
        } else {
            TextView tvBindPhoneNum = (TextView) CommonViewUtil.setViewVisibility(activity, rootView, ResId.id.lt_bind_phone_num, View.VISIBLE);
            // Mask the middle digits of the bound phone number
            String maskedPhone = phoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2");
            // The greedy middle keeps the first three and last four characters, so "12345678901"
            // becomes "123****8901". A string shorter than seven characters does not match and is
            // shown unchanged.
            tvBindPhoneNum.setText(maskedPhone);
            CommonViewUtil.setViewVisibility(activity, rootView, "item_phone_with_btn", View.GONE);
        }
        mCodeEdit = setCode(activity, rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> codeMap = new HashMap<>();
                // A passed-in phone takes priority; only when it is empty is the typed value
                // checked and used.
                String phonenum = phoneNum;
                if (TextUtils.isEmpty(phoneNum)) {
                    String phone = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                    phonenum = phone;
                }
                // When a captcha is needed, the request waits for it. The captcha's result map is
                // extended with timestamp, action "code", needVerify "1" and the phone, then sent
                // to the caller. If the page closes without a result, nothing is sent.
                if (needVerify(activity, phonenum)) {
                    final String finalPhoneNum = phonenum;
                    new AliVerifyDialog(activity).showAliVerify(new Callable<Map>() {
                        @Override
                        public void call(Map map) {
                            if (callable != null && map != null) {
                                map.put("timestamp", String.valueOf(new Date().getTime()));
                                map.put("action", "code");
                                map.put("needVerify", "1");
                                map.put("phoneNum", finalPhoneNum);
                                callable.call(map);
                            }
                        }
                    });
                    return;
                }
                // Without a captcha, the map holds only timestamp, phoneNum, needVerify "0" and
                // action "code".
                codeMap.put("timestamp", String.valueOf(new Date().getTime()));
                codeMap.put("phoneNum", phonenum);
                codeMap.put("needVerify", "0");
                codeMap.put("action", "code");
                if (callable != null) {
                    callable.call(codeMap);
                }
            }
        });
        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, rootView, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity, rootView, "请输入身份证号码", "item_idCard");
    }

    // Stored value is "state,date"; a captcha is needed when state is not "0" and the date is today
    private boolean needVerify(Activity activity, String phone) {
        // The entry is read from PHONE_SMS_FILE with the phone as key; a missing entry gives ""
        // and means no captcha.
        String oldInfo = (String) SharedPreferencesUtil.get(activity, PHONE_SMS_FILE, phone, "");
        if (TextUtils.isEmpty(oldInfo)) {
            return false;
        }
        String[] oldInfos = oldInfo.split(",");
        String state = oldInfos[0];
        String oldDate = oldInfos[1];
        if ("0".equals(state)) {
            return false;
        }
        // The stored date must equal today's date in DateUtil's compact format. A non-zero state
        // saved on an earlier day therefore no longer requires a captcha.
        String newDate = DateUtil.getDateStrCompact(new Date());
        if (!oldDate.equals(newDate)) {
            return false;
        }
        return true;
    }

    /**
     * Must follow initBindIdCardView, because mCodeBtn is assigned in setCode. The button is
     * greyed and disabled here, and the timer's onFinish restores it.
     */
    public void setCodeBtnCountDown(Activity activity) {
        int resId = ResUtil.getResId(activity, "color", "lt_common_text_gray");
        mCodeBtn.setTextColor(activity.getResources().getColor(resId));
        mCodeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        mCodeBtn.setEnabled(false);
        // mTimer keeps the latest timer so that stopTimer can cancel it.
        mTimer = getCountDownTimer(activity, mCodeBtn, COUNT_DOWN_TIME);
        mTimer.start();
    }

    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long time) {
        return new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds left are truncated to whole numbers: 29,999 ms shows "29s" and 1,500 ms
                // shows "1s".
                String countdown = String.valueOf((int) (millisUntilFinished / 1000));
                btn.setText(countdown + "s");
            }

            @Override
            public void onFinish() {
                // Restores the text, orange color, yellow background and enabled state, undoing
                // setCodeBtnCountDown.
                btn.setText("获取验证码");
                btn.setTextColor(Color.parseColor("#FF9C00"));
                btn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                btn.setEnabled(true);
            }
        };
    }

    /**
     * Cancelling stops further ticks and also skips onFinish, so the button stays greyed and
     * disabled.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Finds the code row by resource name, limits its input to digits, and wires the row's button
     * to the given listener. The button is kept in mCodeBtn for the countdown, and the edit text
     * is returned.
     */
    private EditText setCode(Activity activity, View rootView, View.OnClickListener onClickListener) {
        View codeItem = rootView.findViewById(ResUtil.getResId(activity, "id", "item_code"));
        EditText codeEdit = codeItem.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = codeItem.findViewById(ResUtil.getResId(activity, "id", "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);
        return codeEdit;
    }
}
