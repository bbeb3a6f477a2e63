/*
 * Drives a two-step guest registration with real-name verification. The first dialog collects a
 * real name and ID card number. The second collects a phone number, SMS code and agreement
 * consent, then hands everything to the caller. Each user action reaches the caller's Callable as
 * a string map whose "action" entry is "bindAccount", "code" or "submit", and the caller decides
 * what to do with it. The single shared instance keeps the edit fields, code button and timer of
 * the most recently created views, so listeners read whichever view was inflated last;
 * setCodeBtnCountDown and stopTimer are left for the caller to invoke.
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

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GuestBindIdCardDialog {

    /**
     * Created lazily in getInstance with double-checked locking, and volatile so other threads see
     * the fully constructed object.
     */
    private static volatile GuestBindIdCardDialog _instance = null;
    private EditText mRealNameEdit;
    private EditText mIdCardEdit;
    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    /**
     * Consent state for the phone step; it is reset to false each time that view is created and
     * then set by the agreement checkbox callback.
     */
    private Boolean mIsAgreement = false;
    private Button mCodeBtn;
    /**
     * Started by setCodeBtnCountDown and cancelled by stopTimer.
     */
    private CountDownTimer mTimer;
    /**
     * Length of the resend lockout in milliseconds, ticked once per second.
     */
    private static final long COUNT_DOWN_TIME = 30000;
    /**
     * SharedPreferences file read by needVerify, with one entry per phone number.
     */
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";

    public static GuestBindIdCardDialog getInstance() {
        if (_instance == null) {
            synchronized (GuestBindIdCardDialog.class) {
                if (_instance == null) {
                    _instance = new GuestBindIdCardDialog();
                }
            }
        }
        return _instance;
    }


    /**
     * Builds the first step but does not show it, so the caller must show the returned dialog. The
     * name and ID fields are bound only when the dialog's sub view is created, through the
     * listener registered below.
     */
    public CommonScaleDialog createBindIdCard(final Activity activity, final Callable<Map<String, String>> callable) {
        CommonScaleDialog bindIdCardDialog = new CommonScaleDialog(activity);
        bindIdCardDialog.setLayoutRatio(0.85f, -1f, 0.6f, -1f);
        bindIdCardDialog.setSubContentView("lt_guest_bind_id_card_name", true);
        bindIdCardDialog.setLtTitle("注册并认证");

        bindIdCardDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View v, int screenOrientation) {
                initNameIdCardView(activity, v, callable);
            }
        });

        // 去绑定
        bindIdCardDialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("action", "bindAccount");
                // Only the action key is sent, so the caller can switch to binding an existing
                // account.
                callable.call(map);
            }
        });

        bindIdCardDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports a help request tagged "7" before opening the helper page, and the
                // fast-click guard stops duplicate reports.
                PritatixUserManager.getInstance().ssHelpServiceReport(activity, "7");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        bindIdCardDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reads fields that initNameIdCardView bound when this dialog's sub view was
                // created.
                String realName = mRealNameEdit.getText().toString().trim();
                // 真实姓名
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }
                String idCard = mIdCardEdit.getText().toString().trim();
                // 校验身份证
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show("请输入正确的身份证号码");
                    return;
                }

                // The values are passed as arguments rather than read again later, so the second
                // step keeps them even after the edit fields are rebound.
                showPhoneCodeDialog(activity, realName, idCard, callable);

            }
        });
        return bindIdCardDialog;
    }

    /**
     * Stores the two edits in fields so the submit listener in createBindIdCard can read them.
     */
    private void initNameIdCardView(Activity activity, View view, Callable<Map<String, String>> callable) {
        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
    }

    /**
     * Unlike the first step, this dialog is pushed onto DialogStack, which shows it, and its back
     * button pops it off again.
     */
    public void showPhoneCodeDialog(Activity activity, String realName, String idCard, Callable<Map<String, String>> callable) {
        CommonScaleDialog phoneCodeDialog = new CommonScaleDialog(activity);
        phoneCodeDialog.setLayoutRatio(0.85f, -1f, 0.6f, -1f);
        phoneCodeDialog.setSubContentView("lt_guest_bind_id_card_phone", true);
        phoneCodeDialog.setLtTitle("注册并认证");

        phoneCodeDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View v, int screenOrientation) {
                initPhoneCodeView(activity, v, callable);
            }
        });

        // 去绑定
        phoneCodeDialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("action", "bindAccount");
                callable.call(map);
            }
        });

        phoneCodeDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssHelpServiceReport(activity, "7");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        // 返回按钮
        phoneCodeDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        phoneCodeDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Checks run in the order phone, code, then consent. The first failure shows a
                // toast and returns without calling back, so a partial map is never sent.
                Map<String, String> map = new HashMap<>();
                String phone = mPhoneNumEdit.getText().toString().trim();
                if (!PreCheck.isPhoneNum(phone)) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
                map.put("phoneNum", phone);

                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                map.put("code", code);

                if (!mIsAgreement) {
                    ToastUtils.show("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》");
                    return;
                }

                // The final map holds phoneNum, code, realName, idCard and action "submit".
                map.put("realName", realName);
                map.put("idCard", idCard);
                map.put("action", "submit");
                callable.call(map);
            }
        });
        DialogStack.getInstance().push(phoneCodeDialog, activity);
    }

    private void initPhoneCodeView(Activity activity, View view, Callable<Map<String, String>> callable) {
        mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入手机号码", "item_phone_num");
        // Reset before the checkbox is drawn, so a reopened phone step starts unchecked even
        // though the singleton kept the previous value.
        mIsAgreement = false;
        CommonViewUtil.setAgreement(activity, view, mIsAgreement, new Callable<Boolean>() {
            @Override
            public void call(Boolean agreed) {
                if (agreed) {
                    mIsAgreement = true;
                } else {
                    mIsAgreement = false;
                }
            }
        });
        // setCode also stores the code button in mCodeBtn, which setCodeBtnCountDown needs later.
        mCodeEdit = setCode(activity, view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                final String phone = mPhoneNumEdit.getText().toString().trim();
                // 检查手机号
                if (!PreCheck.isPhoneNum(phone)) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }

                // 需要先完成滑块验证
                if (needVerify(activity, phone)) {
                    // The verify dialog's own result map is extended and forwarded, so the caller
                    // gets the verification fields plus timestamp, action, needVerify "1" and
                    // phoneNum. A null result or a null callable sends nothing.
                    new AliVerifyDialog(activity).showAliVerify(new Callable<Map>() {
                        @Override
                        public void call(Map aliMap) {
                            if (callable != null && aliMap != null) {
                                aliMap.put("timestamp", String.valueOf(new Date().getTime()));
                                aliMap.put("action", "code");
                                aliMap.put("needVerify", "1");
                                aliMap.put("phoneNum", phone);
                                callable.call(aliMap);
                            }
                        }
                    });
                    return;
                }

                // The timestamp is milliseconds since the epoch, written as a decimal string.
                map.put("timestamp", String.valueOf(new Date().getTime()));
                map.put("phoneNum", phone);
                map.put("needVerify", "0");
                map.put("action", "code");
                if (callable != null) {
                    callable.call(map);
                }
            }
        });
    }

    /**
     * Returns true only when a record exists for this phone, its state is not "0" and its date
     * equals today's compact date string. For example, "1,<today>" gives true, while "0,<today>"
     * or "1,<an earlier day>" give false.
     */
    private boolean needVerify(Activity activity, String phone) {
        // 记录格式：状态,日期
        String oldInfo = (String) SharedPreferencesUtil.get(activity, PHONE_SMS_GUEST_FILE, phone, "");
        if (TextUtils.isEmpty(oldInfo)) {
            return false;
        }
        String[] oldInfos = oldInfo.split(",");
        String state = oldInfos[0];
        String oldDate = oldInfos[1];
        if ("0".equals(state)) {
            return false;
        }
        // 获取当前日期
        String newDate = DateUtil.getDateStrCompact(new Date());
        // A flag carrying an earlier day's date no longer applies, so verification is only
        // demanded on the day stored in the record.
        if (!oldDate.equals(newDate)) {
            return false;
        }
        return true;
    }

    /**
     * Needs mCodeBtn, which exists only after the phone step's view has been created. It greys out
     * and disables the button until the timer's onFinish restores it.
     */
    public void setCodeBtnCountDown(Activity activity) {
        mCodeBtn.setTextColor(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        mCodeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        mCodeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, mCodeBtn, COUNT_DOWN_TIME);
        mTimer.start();
    }

    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long countDownTime) {
        return new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds, truncated: 29400 ms left displays "29s".
                String value = String.valueOf((int) (millisUntilFinished / 1000));
                btn.setText(value + "s");
            }

            @Override
            public void onFinish() {
                // Restores the enabled yellow style so a new code can be requested.
                btn.setText("获取验证码");
                btn.setTextColor(Color.parseColor("#FF9C00"));
                btn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                btn.setEnabled(true);
            }
        };
    }

    /**
     * Does nothing if no countdown has been started.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Finds the code row's edit, limited to numeric input, and its button inside the item_code
     * container. The button gets the request listener and, as a side effect, is kept in mCodeBtn.
     */
    private EditText setCode(final Activity activity, View view, View.OnClickListener listener) {
        View codeItem = view.findViewById(ResUtil.getResId(activity, "id", "item_code"));

        EditText codeEdit = codeItem.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        mCodeBtn = codeItem.findViewById(ResUtil.getResId(activity, "id", "code_btn"));
        mCodeBtn.setOnClickListener(listener);
        return codeEdit;
    }
}
