/*
 * Builds the account dialogs used by this channel as CommonScaleDialog instances through one
 * shared factory instance, covering phone and code entry, new password entry, account recovery,
 * several notices, a help center, a guest account center and a bind-conflict warning. Each create
 * method sets the dialog's layout name, title and listeners. The sub-view listener finds and
 * stores input fields when the dialog builds its content, and the submit listener reads them back,
 * shows a toast for the first failed check and otherwise hands a map or string to the caller's
 * Callable. Because the fields, agreement flags and countdown timer live on the singleton, each
 * submit handler reads whatever the most recent dialog of its kind stored. Navigation goes through
 * DialogStack push, pop and clear, and one CountDownTimer drives the verification-code button.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton; every create method returns a fresh dialog, but the EditText fields,
 * agreement flags and timer they use are shared by all dialogs built here.
 */
public class CommonDialogFactory {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile CommonDialogFactory _instance = null;

    /**
     * Default code-button countdown in milliseconds: 120 * 1000 = 120000 ms, shown as 120 seconds.
     */
    private static final long COUNT_DOWN_TIME = 120 * 1000;
    /**
     * Holds at most one running countdown; setCodeBtnCountDown replaces it and stopTimer cancels
     * it.
     */
    private CountDownTimer mTimer;

    /**
     * Password fields are reassigned each time a password dialog builds its sub-view, and its
     * submit handler reads the newest ones.
     */
    private EditText mPasswordEdit;
    private EditText mPasswordEdit2;
    /**
     * Set when the account-recovery dialog builds its view and read by that dialog's submit
     * handler.
     */
    private EditText mUserNameEdit;
    private EditText mSafePwdEdit;
    /**
     * Phone and code fields of the phone-and-code dialog, assigned in initCodeView.
     */
    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    /**
     * Mirrors the agreement checkbox of the phone-and-code dialog; initCodeView resets it to false
     * whenever it shows the checkbox.
     */
    private Boolean mIsAgreement = false;

    /**
     * Phone and code fields of the password dialog, assigned only when pwType is not "3".
     */
    private EditText mPwdPhoneNumEdit;
    private EditText mPwdCodeEdit;
    /**
     * Mirrors the agreement checkbox of the password dialog, used only when pwType is "3".
     */
    private Boolean pwdAgreement = false;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops a second thread that waited on the lock from creating another one.
     */
    public static CommonDialogFactory getInstance() {
        if (_instance == null) {
            synchronized (CommonDialogFactory.class) {
                if (_instance == null)
                    _instance = new CommonDialogFactory();
            }
        }
        return _instance;
    }

    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title, final String phoneHint,
                                                   final String phoneNum, final boolean showAgreement, final Callable<Map<String, String>> callable) {
        // Passes a time of 0, so when a countdown starts it uses the 120 s default.
        return createPhoneAndCodeDialog(activity, title, phoneHint, phoneNum, showAgreement, 0, callable);
    }

    /**
     * phoneNum picks the mode. "" lets the user type a number, null hides the phone and code area,
     * and any other value is shown as a fixed number. Whenever phoneNum is not "", the code-button
     * countdown starts as soon as the view is built. A time above 0 sets that countdown in
     * milliseconds.
     */
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title, final String phoneHint,
                                                      final String phoneNum, final boolean showAgreement, final long time, final Callable<Map<String, String>> callable) {
        CommonScaleDialog phoneCodeDialog = new CommonScaleDialog(activity);
        phoneCodeDialog.setSubContentView("lt_phone_and_code", true);
        phoneCodeDialog.setLtTitle(title);
        // The dialog calls this listener when it builds its content view, and initCodeView then
        // wires the fields against that view.
        phoneCodeDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){
                initCodeView(activity, view, orientation, title, phoneHint, phoneNum, showAgreement, time, callable);
            }
        });
        // Back cancels the countdown before popping, so the timer no longer ticks on the code
        // button once this dialog leaves the stack.
        phoneCodeDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });
        // The top tip label is chosen by comparing the title with the guest-bind-account string
        // resource; a match switches the tip from opening help to opening an account-retrieval web
        // page.
        String topTipText = "遇到问题";
        if (ResUtil.getString(activity, "lt_guest_bind_account_title").equals(title)){
            topTipText = "忘记账号";
        }
        // Effectively final copy, so the anonymous listener below can capture the chosen label.
        final String finalTopTipText = topTipText;
        phoneCodeDialog.setTopTipVisible(topTipText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick drops rapid repeat taps, so one tap opens only one page or help
                // screen.
                if (BaseUtil.isFastClick()){
                    return;
                }
                if ("忘记账号".equals(finalTopTipText)){
                    // startActivity throws when no app can handle the VIEW intent; the exception
                    // is caught and printed so the dialog stays open.
                    try{
                        Uri uri = Uri.parse("https://helper.sdk.example/account_retrieve/id_card.do");
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        activity.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // 遇到问题弹窗
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "3");
                    PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                }
            }
        });
        phoneCodeDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards the submit button against double taps, which would call the callable
                // twice.
                if (BaseUtil.isFastClick()) return;

                // Keys put here are "code" and, when the user typed a number, "phoneNum"; unlike
                // the code-request map there is no "type" key.
                Map<String,String> map = new HashMap<String,String>();
                String code = mCodeEdit.getText().toString().trim();
                // The phone field is read only when phoneNum is "". With a fixed number the map
                // carries just the code, and the caller must already know the number.
                if ("".equals(phoneNum)){
                    String phone = mPhoneNumEdit.getText().toString().trim();
                    // For the bind-account title, any non-empty text is accepted as an account;
                    // every other title requires PreCheck.isPhoneNum to pass.
                    if ("绑定星辰通行证账号".equals(title)) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.show("请输入需要绑定的账号");
                            return;
                        }
                    } else if (!PreCheck.isPhoneNum(phone)){
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                    map.put("phoneNum", phone);
                }

                // The code is checked after the phone, so an invalid phone is reported first even
                // when the code is blank too.
                if (PreCheck.isAnyBlank(code)){
                    ToastUtils.show(ResUtil.getString(activity, "lt_input_code"));
                    return;
                }else {
                    map.put("code",code);
                }

                // Agreement is checked last and only when the checkbox was shown, using the flag
                // the checkbox callback keeps current.
                if (showAgreement) {
                    if (!mIsAgreement) {
                        ToastUtils.show("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》");
                        return;
                    }
                }
                // Reached only when every check passed.
                callable.call(map);
            }
        });
        return phoneCodeDialog;
    }

    /**
     * Sets up the phone row, the code row with its request button, the initial countdown and the
     * optional agreement checkbox on the view the dialog just built.
     */
    private void initCodeView(final Activity activity, View view, int orientation, final String title, final String phoneHint,
                              final String phoneNum, final boolean showAgreement, final long time, final Callable<Map<String, String>> callable) {
        // 未绑定手机号
        if ("".equals(phoneNum)) {
            // Default hint, replaced by phoneHint when the caller passes a non-empty one.
            String hint = "请输入您的手机号码";
            if (!TextUtils.isEmpty(phoneHint)){
                hint = phoneHint;
            }
            // Stores the field on the singleton; both the submit handler and the code-button
            // handler read it later.
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, hint, "item_phone_num");
            // When the hint equals the username hint resource, the field takes plain text so an
            // account name can be typed instead of a phone number.
            if (ResUtil.getString(activity,"lt_phone_code_hint_username").equals(hint)){
                mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {    // 绑定已注册手机号
            // null hides the whole phone-and-code block. The code field is still created below,
            // and the submit handler still reads it.
            if (phoneNum == null) { // 隐藏手机号与验证码区域
                CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_and_code_ry, View.GONE);
            } else {
                // A given number is shown as read-only text, and the editable phone row is hidden.
                CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num_text, View.VISIBLE);
                TextView bindPhone = (TextView) CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num, View.VISIBLE);
                bindPhone.setText(phoneNum);
                CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
            }
        }

        // setCode returns the code EditText; the listener passed in runs when the code-request
        // button is tapped.
        mCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against double taps that would send two code requests.
                if (BaseUtil.isFastClick()) return;

                Map<String,String> map = new HashMap<String,String>();
                // "type" = "code" marks this map as a code request, and "isSelected" passes the
                // agreement state at tap time as "1" or "0".
                map.put("type", "code");
                if (mIsAgreement){
                    map.put("isSelected", "1");
                }else{
                    map.put("isSelected", "0");
                }

                // With a null phoneNum the map gets no "phoneNum" key at all. A blank phoneNum,
                // such as "", falls back to the typed number and runs the same checks as the
                // submit handler.
                if (phoneNum != null){
                    String phone = phoneNum;
                    if (PreCheck.isAnyBlank(phone)) {

                        phone = mPhoneNumEdit.getText().toString().trim();
                        if ("绑定星辰通行证账号".equals(title)) {
                            if (TextUtils.isEmpty(phone)) {
                                ToastUtils.show("请输入需要绑定的账号");
                                return;
                            }
                        } else if (!PreCheck.isPhoneNum(phone)){
                            ToastUtils.show("请输入正确的手机号码");
                            return;
                        }
                    }
                    // Either the fixed number or the validated typed one.
                    map.put("phoneNum", phone);
                }

                callable.call(map);
            }
        });

        // Runs for a fixed number and for null, since the user cannot request a first code in
        // those modes. Example: a time of 60000 counts from 60 s, and 0 counts from 120 s.
        if (!"".equals(phoneNum)){
            if (time > 0) {
                setCodeBtnCountDown(activity, time);
            }else{
                setCodeBtnCountDown(activity);
            }
        }

        // The flag is reset before the checkbox is drawn, so a new dialog never inherits an
        // earlier dialog's agreement.
        if (showAgreement) {
            mIsAgreement = false;
            // The callback copies each checkbox change into mIsAgreement, which both the submit
            // handler and the code-request map read.
            CommonViewUtil.setAgreement(activity, view, mIsAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean isSelected) {
                    if (isSelected) {
                        mIsAgreement = true;
                    }else{
                        mIsAgreement = false;
                    }
                }
            });
        }
    }


    /**
     * pwType "3" asks only for the new password and the agreement. Any other value also asks for a
     * phone number and code, which are requested with a "type" = "code" map and sent with the
     * password in a "type" = "submit" map. pwType "1" and "2" also choose the help report code.
     */
    public CommonScaleDialog createPasswordDialog(final Activity activity, final String title, final String pwType, final Callable<Map<String, String>> callable) {

        CommonScaleDialog passwordDialog = new CommonScaleDialog(activity);
        passwordDialog.setLayoutRatio(0.85f, -1.0f, 0.6f, -1.0f);
        passwordDialog.setSubContentView("lt_set_pwd_layout", true);
        passwordDialog.setLtTitle(title);
        passwordDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BaseUtil.isFastClick()) return;

                // Help report codes depend on pwType: "1" sends "4", "2" sends "5", and any other
                // type sends no report but still opens help.
                if ("1".equals(pwType)) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "4");
                }else if ("2".equals(pwType)){
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "5");
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });
        passwordDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){

                // Phone and code rows are wired and made visible for every type except "3".
                if (!"3".equals(pwType)) {
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的手机号码", "item_phone_num");
                    mPwdCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseUtil.isFastClick()) return;

                            // Hides the keyboard before the code request so a toast or countdown
                            // stays visible.
                            PhoneUtil.hideSoftInput(activity, mPwdCodeEdit);

                            Map<String, String> map = new HashMap<String, String>();
                            String phone = mPwdPhoneNumEdit.getText().toString().trim();
                            map.put("type", "code");
                            // Unlike the phone-and-code dialog, there is no account-name exception
                            // here; the number must pass PreCheck.isPhoneNum.
                            if (!PreCheck.isPhoneNum(phone)) {
                                ToastUtils.show("请输入正确的手机号码");
                                return;
                            }
                            map.put("phoneNum", phone);
                            callable.call(map);
                        }
                    });

                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.VISIBLE);
                } else {
                    // Reset before the checkbox is drawn, so an earlier dialog's agreement is not
                    // carried over.
                    pwdAgreement = false;
                    // 隐私政策勾选样式
                    CommonViewUtil.setAgreement(activity, view, pwdAgreement, new Callable<Boolean>() {
                        @Override
                        public void call(Boolean isSelected) {
                            if (isSelected) {
                                pwdAgreement = true;
                            }else{
                                pwdAgreement = false;
                            }
                        }
                    });

                    // 手机验证码两个view影藏
                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.GONE);
                }

                // Both password fields are created for every pwType.
                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, view, "请再次输入新密码", "item_password2");

                // 新密码明文
                View passwordItem = view.findViewById(ResUtil.getResId(activity, "id", "item_password"));
                // The eye icon inside the first password row shows whether the text is hidden. Tag
                // "2" means hidden with the enable icon, and tag "1" means visible with the
                // disable icon.
                final ImageView passwordOption = passwordItem.findViewById(ResUtil.getResId(activity, "id", "iv_option"));
                passwordOption.setVisibility(View.VISIBLE);
                passwordOption.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_password_enable"));
                passwordOption.setTag("2");
                passwordOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = mPasswordEdit.getText().toString().trim();
                        int showId = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int hideId = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");

                        // Tag "2" switches to visible text and tag "1", and any other tag switches
                        // back to masked text and tag "2".
                        if (passwordOption.getTag().equals("2")){
                            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordOption.setImageDrawable(activity.getResources().getDrawable(hideId));
                            passwordOption.setTag("1");
                        }else{
                            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordOption.setImageDrawable(activity.getResources().getDrawable(showId));
                            passwordOption.setTag("2");
                        }
                        // After the input type changes, focus returns to the field and the cursor
                        // moves to the trimmed text length, so the user keeps typing at the end.
                        mPasswordEdit.requestFocus(); //get focus
                        mPasswordEdit.setSelection(password.length());//focus last character
                    }
                });

                // 密码二明文
                View passwordItem2 = view.findViewById(ResUtil.getResId(activity, "id", "item_password2"));
                // Same toggle for the confirmation field; each row has its own iv_option and tag,
                // so the two toggle independently.
                final ImageView passwordOption2 = passwordItem2.findViewById(ResUtil.getResId(activity, "id", "iv_option"));
                passwordOption2.setVisibility(View.VISIBLE);
                passwordOption2.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_password_enable"));
                passwordOption2.setTag("2");
                passwordOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = mPasswordEdit2.getText().toString().trim();
                        int showId = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int hideId = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");

                        if (passwordOption2.getTag().equals("2")){
                            mPasswordEdit2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordOption2.setImageDrawable(activity.getResources().getDrawable(hideId));
                            passwordOption2.setTag("1");
                        }else{
                            mPasswordEdit2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordOption2.setImageDrawable(activity.getResources().getDrawable(showId));
                            passwordOption2.setTag("2");
                        }
                        mPasswordEdit2.requestFocus(); //get focus
                        mPasswordEdit2.setSelection(password.length());//focus last character
                    }
                });
            }
        });

        // Back only pops this dialog and does not call stopTimer.
        passwordDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        passwordDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards against double submits that would call the callable twice.
                if (BaseUtil.isFastClick()) return;

                // Hides the keyboard through the confirmation field before validation toasts
                // appear.
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);
                Map<String,String> map = new HashMap<String,String>();
                // "submit" separates this map from the "code" map that the code button sends to
                // the same callable.
                map.put("type", "submit");

                // The phone is stored under "phone", not "phoneNum" as in the code request.
                if (!"3".equals(pwType)) {
                    String phone = mPwdPhoneNumEdit.getText().toString().trim();
                    String code = mPwdCodeEdit.getText().toString().trim();

                    if (!PreCheck.isPhoneNum(phone)){
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }

                    if (TextUtils.isEmpty(code)){
                        ToastUtils.show("请输入验证码");
                        return;
                    }
                    map.put("phone", phone);
                    map.put("code", code);
                }

                // Password checks run in this order: empty, length 6 to 16 after trimming,
                // checkPwdChars, checkPwd, confirmation present, match, then agreement for type "3".
                // Only the first failing rule is reported.
                String password = mPasswordEdit.getText().toString().trim();
                // Both passwords are trimmed, so leading and trailing spaces never count toward
                // the length or the match.
                String password2 = mPasswordEdit2.getText().toString().trim();

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入新密码");
                    return;
                }
                // Example: "ab12c" has 5 characters and is rejected, "ab12cd" passes this check,
                // and a 17-character password fails the next one.
                if (password.length() < 6){
                    ToastUtils.show("密码长度至少6位");
                    return;
                }
                if (password.length() > 16){
                    ToastUtils.show("密码长度不能超过16位");
                    return;
                }
                if (!PreCheck.checkPwdChars(password)){
                    ToastUtils.show("密码不能包含特殊字符");
                    return;
                }
                if (!PreCheck.checkPwd(password)){
                    ToastUtils.show("密码至少包含数字、字母及标点符号中的2种");
                    return;
                }

                // The confirmation is checked only after the first password passed every rule.
                if (PreCheck.isAnyBlank(password2)) {
                    ToastUtils.show("请再次输入新密码");
                    return;
                }

                // Exact, case-sensitive comparison of the trimmed strings.
                if (!password.equals(password2)){
                    ToastUtils.show("两次输入的密码不同");
                    return;
                }

                // Only pwType "3" shows the agreement checkbox, so only that type enforces it.
                if ("3".equals(pwType)) {
                    if (!pwdAgreement) {
                        ToastUtils.show("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》");
                        return;
                    }
                }

                //  忘记密码和设置密码
                map.put("password", password);
                // The map holds "type", "password" and, for types other than "3", "phone" and
                // "code".
                callable.call(map);
            }
        });
        return passwordDialog;
    }

    /**
     * Asks for the account whose password should be recovered and passes the trimmed name to the
     * callable. A non-empty version string is shown on the dialog.
     */
    public CommonScaleDialog createUserNameDialog(final Activity activity, final String title, final String version, final Callable<String> callable) {
        CommonScaleDialog userNameDialog = new CommonScaleDialog(activity);
        userNameDialog.setSubContentView("lt_forget_password_username", true);
        userNameDialog.setLtTitle(title);
        if (!TextUtils.isEmpty(version)){
            userNameDialog.setVersionVisible(View.VISIBLE, version);
        }
        userNameDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){
                // Stores the field on the singleton so the submit handler can read it.
                mUserNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入要找回密码的账号", "item_username");
            }
        });
        // Adds the bottom tip layout; its listener wires the "forgot account" link.
        userNameDialog.setBottomView("lt_dialog_bottom_tip");
        userNameDialog.setBottomViewListener(new CommonScaleDialog.IBottomViewListener() {
            @Override
            public void setBottomView(View view){
                initUserNameBottomView(activity, view, callable);
            }
        });
        userNameDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        userNameDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) return;

                String userName = mUserNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show("请输入要找回密码的账号");
                    return;
                }
                // Accepts 6 to 32 characters inclusive after trimming. Example: a 5-character name
                // is rejected, and 6 or 32 characters are passed on.
                if (userName.length()<6||userName.length()>32){
                    ToastUtils.show("请输入长度为6到32位的账号");
                    return;
                }
                callable.call(userName);
            }
        });
        return userNameDialog;
    }

    /**
     * Shows the tip icon and an underlined link that opens the account-retrieval page in an
     * external app.
     */
    private void initUserNameBottomView(final Activity activity, View view, final Callable<String> callable) {
        ImageView ivBottomTip = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_img));
        ivBottomTip.setVisibility(View.VISIBLE);
        TextView yellowTip = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_yellow_txt));
        yellowTip.setText("忘记账号？");
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
        // back on right after.
        yellowTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yellowTip.getPaint().setAntiAlias(true);
        yellowTip.setVisibility(View.VISIBLE);
        yellowTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BaseUtil.isFastClick()) return;

                // A missing handler for the VIEW intent is caught and printed, leaving the dialog
                // open.
                try{
                    Uri uri = Uri.parse("https://helper.sdk.example/account_retrieve/id_card.do");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCodeBtn(final Activity activity, BaseBean bean){
        // Passes an empty user name, which the bind-conflict dialog receives when the status says
        // the number is already bound.
        setCodeBtn(activity, bean,"");
    }

    /**
     * Handles the server reply to a code request. Success shows a toast and starts the default
     * countdown. The already-bound status sends a risk report and pushes the bind-conflict dialog
     * for userName. Any other status shows the server message and re-enables the code button so
     * the user can ask again.
     */
    public void setCodeBtn(final Activity activity, BaseBean bean, String userName){
        Button codeBtn = CommonViewUtil.getCodeBtn();
        String status = bean.getStatus();
        if (CommonHttpService.STATUS_SUCCESS.equals(status)){
            ToastUtils.show("验证码已发送");
            setCodeBtnCountDown(activity);
        }else if (CommonHttpService.STATUS_HAVE_BOUND.equals(status)){

            PritatixUserManager.getInstance().ssRiskRemindReport(activity, "1");
            // Pushes the conflict dialog on top of the current one, so popping it returns to the
            // dialog that asked for the code.
            DialogStack.getInstance().push(getInstance().createBindAccountTipDialog(activity, userName), activity);
        }else{
            ToastUtils.show(bean.getMessage());
            codeBtn.setEnabled(true);
        }
    }

    public void setCodeBtnCountDown(final Activity activity){
        // Uses the 120 s default.
        setCodeBtnCountDown(activity, COUNT_DOWN_TIME);
    }

    /**
     * The button is greyed and disabled before the timer starts. A countdown still running is
     * cancelled first, so stopTimer always reaches the one that runs.
     */
    public void setCodeBtnCountDown(final Activity activity, long time){
        stopTimer();
        final Button codeBtn = CommonViewUtil.getCodeBtn();
        // Greys the button with the colour and background resources and disables it until onFinish
        // restores it.
        codeBtn.setTextColor(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        codeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        codeBtn.setEnabled(false);
        // The timer updates the same button that CommonViewUtil.getCodeBtn returned.
        mTimer = getCountDownTimer(activity, codeBtn, time);
        mTimer.start();
    }

    /**
     * Builds a timer that fires every 1000 ms for time milliseconds and rewrites the button label
     * each tick.
     */
    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long time){
        return new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds by integer division, dropping the remainder. Example: 119400 ms
                // left shows "119s", and 999 ms shows "0s".
                String value  = String.valueOf((int) (millisUntilFinished / 1000));
                btn.setText(value + "s");
            }
            @Override
            public void onFinish() {
                // Restores the request label, a fixed hex text colour and the yellow background,
                // and enables the button again. cancel() skips this step.
                btn.setText("获取验证码");
                btn.setTextColor(Color.parseColor("#FF9C00"));
                btn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                btn.setEnabled(true);
            }
        };
    }

    /**
     * Shows the support number in a text view, with no bottom button; back just pops the dialog.
     */
    public CommonScaleDialog createHelpTelDialog(final Activity activity, final String phoneNum){
        CommonScaleDialog telDialog = new CommonScaleDialog(activity);
        telDialog.setSubContentView("lt_help_telephone", true);
        telDialog.setLtTitle("联系客服");
        telDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){
                TextView telTxt = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_tel_num_txt));
                telTxt.setText(phoneNum);
            }
        });
        telDialog.setBottomBtnVisible(View.GONE);
        telDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return telDialog;
    }

    /**
     * Shows msg, or a default notice when msg is null or empty.
     */
    public CommonScaleDialog createRegisteredDialog(final Activity activity, final String msg){
        CommonScaleDialog registeredDialog = new CommonScaleDialog(activity);
        registeredDialog.setSubContentView("lt_common_text_tip", true);
        registeredDialog.setLtTitle("温馨提示");
        registeredDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){
                TextView textTip1 = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip1));
                TextView textTip2 = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip2));
                if (!TextUtils.isEmpty(msg)) {
                    textTip1.setText(msg);
                }else {
                    textTip1.setText("此手机号已被注册，若确认号码无误可尝试绑定已有账号。");
                }

                // INVISIBLE rather than GONE keeps the second line's space in the layout.
                textTip2.setVisibility(View.INVISIBLE);
            }
        });
        registeredDialog.setBottomBtnVisible(View.GONE);
        registeredDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return registeredDialog;
    }

    /**
     * Notice of remaining play time and an optional destroy tip. When the tip is empty and the
     * user is a fast or guest account ("1"), the title switches to the unverified-identity text.
     */
    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, final UserBean userBean){
        final Long usableTime = userBean.getUsableTime();
        final String destroyTip = userBean.getDestroyTip();
        final String isGuest = userBean.getIsFast();
        CommonScaleDialog timeLeftDialog = new CommonScaleDialog(activity);
        timeLeftDialog.setSubContentView("lt_common_text_tip", true);
        if (TextUtils.isEmpty(destroyTip)&&"1".equals(isGuest)){
            timeLeftDialog.setLtTitle("未实名认证");
        }else{
            timeLeftDialog.setLtTitle("温馨提示");
        }
        timeLeftDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){

                TextView textTip1 = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip1));
                TextView textTip2 = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip2));

                // 剩余时长按分钟显示，不足1分钟按1分钟计
                if (usableTime != null && usableTime > 0){

                    // usableTime is divided by 60 and floored, with a floor of 1. Example: 45
                    // gives 1, 150 gives 2, and 3600 gives 60.
                    long timeLeft = usableTime/60 < 1 ? 1: usableTime/60;

                    String text1 = "您今日的剩余游戏时长还有"+timeLeft+"分钟";
                    SpannableStringBuilder builder1 = new SpannableStringBuilder(text1);
                    ForegroundColorSpan redSpan1 = new ForegroundColorSpan(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_text_red")));
                    // Colours the text red from character index 10 to its end.
                    builder1.setSpan(redSpan1, 10, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textTip1.setText(builder1);

                }else{
                    // A null, zero or negative time hides the first line.
                    textTip1.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(destroyTip)){
                    SpannableStringBuilder builder2 = new SpannableStringBuilder(destroyTip);
                    ForegroundColorSpan redSpan2 = new ForegroundColorSpan(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_text_red")));
                    // Colours destroyTip red from index 7 onward; a tip shorter than 7 characters
                    // makes setSpan throw.
                    builder2.setSpan(redSpan2, 7, destroyTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textTip2.setText(builder2);
                }else{
                    textTip2.setVisibility(View.GONE);
                }
            }
        });
        timeLeftDialog.setSubmitText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm clears the whole dialog stack, not just this dialog.
                DialogStack.getInstance().clear();
            }
        });

        return timeLeftDialog;
    }

    /**
     * The user-agreement row is always shown. showPolicy controls the privacy-policy row and
     * showHelp controls the helper row.
     */
    public CommonScaleDialog createHelpCenterDialog(final Activity activity, final boolean showHelp, final boolean showPolicy){
        CommonScaleDialog helpCenterDialog = new CommonScaleDialog(activity);
        helpCenterDialog.setSubContentView("lt_help_center", true);
        helpCenterDialog.setLtTitle("帮助中心");
        helpCenterDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View view, int orientation){
                LinearLayout helper = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_call_helper));
                LinearLayout userAgreement = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_user_agreement));
                LinearLayout privacyPolicy = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_privacy_policy));

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (BaseUtil.isFastClick()) return;

                        // 上报帮助服务点击
                        PritatixUserManager.getInstance().ssHelpServiceReport(activity, "8");
                        // 调用雷霆帮助
                        PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                    }
                });
                userAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        // Opens the policy dialog with page argument 3 for the user agreement; the
                        // privacy row below passes 1.
                        new PrivacyPolicyDialog(activity,false).show(3, null);
                    }
                });

                privacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        new PrivacyPolicyDialog(activity,false).show(1, null);
                    }
                });
                if (showPolicy) privacyPolicy.setVisibility(View.VISIBLE);
                else privacyPolicy.setVisibility(View.GONE);
                if (showHelp) helper.setVisibility(View.VISIBLE);
                else helper.setVisibility(View.GONE);
            }
        });
        helpCenterDialog.setBottomBtnVisible(View.GONE);
        helpCenterDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return helpCenterDialog;
    }

    /**
     * Both buttons only tell the caller what happened, with "action" set to "submit" or "back";
     * the dialog neither pops nor closes itself.
     */
    public CommonScaleDialog createRealNameTipDialog(final Activity activity, final String msg, final Callable<Map<String, String>> callable){
        CommonScaleDialog realNameDialog = new CommonScaleDialog(activity);
        realNameDialog.setSubContentView("lt_real_name_verified", true);
        realNameDialog.setLtTitle("实名认证");
        realNameDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation){
                TextView contentText = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_real_name_content));
                contentText.setText(msg);
            }
        });
        realNameDialog.setSubmitText("立即认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;

                Map<String,String> map = new HashMap<String,String>();
                map.put("action","submit");
                callable.call(map);
            }
        });
        realNameDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<String,String>();
                map.put("action","back");
                callable.call(map);
            }
        });

        return realNameDialog;
    }

    /**
     * Uses its own positive and negative buttons and hides the dialog's bottom button. isForce
     * hides the negative one, leaving only "submit".
     */
    public CommonScaleDialog createSetPwdTipDialog(final Activity activity, final boolean isForce, final Callable<Map<String, String>> callable){

        CommonScaleDialog setPwdDialog = new CommonScaleDialog(activity);
        setPwdDialog.setSubContentView("lt_set_pwd_tip", true);
        setPwdDialog.setLtTitle("温馨提示");
        setPwdDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                Button positiveBtn = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_btn_positive));
                Button negativeBtn = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_btn_negative));
                // With isForce the user can only choose to set a password; otherwise "jump" is
                // sent when they skip.
                if (isForce)negativeBtn.setVisibility(View.GONE);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        Map<String,String> map = new HashMap<String,String>();
                        map.put("action","submit");
                        callable.call(map);
                    }
                });
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        Map<String,String> map = new HashMap<String,String>();
                        map.put("action","jump");
                        callable.call(map);
                    }
                });
            }
        });

        setPwdDialog.setBottomBtnVisible(View.GONE);

        return setPwdDialog;
    }

    /**
     * Shows the guest account name with links to the privacy policy and to account switching. Its
     * own submit button sends a guest report and an "action" = "submit" map, and a help icon
     * pushes the help center.
     */
    public CommonScaleDialog createGuestCenterDialog(final Activity activity, final UserBean userBean, final Callable<Map<String, String>> callable){
        CommonScaleDialog guestCenterDialog = new CommonScaleDialog(activity);
        guestCenterDialog.setSubContentView("lt_guest_account_center", true);
        guestCenterDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                TextView guestAccount = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_guest_account));
                guestAccount.setText("您的账号："+userBean.getUsername());
                TextView policyText = view.findViewById(ResUtil.getResId(activity, "id", "account_center_policy"));
                policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                policyText.getPaint().setAntiAlias(true);
                TextView switchText = view.findViewById(ResUtil.getResId(activity, "id", "account_center_switch"));
                switchText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                switchText.getPaint().setAntiAlias(true);
                switchText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clears the dialog stack before switching accounts, so no dialog from
                        // this flow stays open.
                        if (BaseUtil.isFastClick()) return;

                        // 清空弹窗栈
                        DialogStack.getInstance().clear();
                        // 调用切换账号
                        PritatixSDK.getInstance().switchAccount(null);
                    }
                });
                policyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        new PrivacyPolicyDialog(activity,false).show(1, null);
                    }
                });
                Button submitBtn = view.findViewById(ResUtil.getResId(activity, "id", "lt_common_submit"));
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;
                        // Guest report "1" is sent before the callable runs.
                        PritatixUserManager.getInstance().ssGuestReport(activity, "1", "");
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("action","submit");
                        callable.call(map);
                    }
                });
            }
        });
        guestCenterDialog.setBottomBtnVisible(View.GONE);
        guestCenterDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        guestCenterDialog.setHelpVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Help center with the helper row shown and the privacy row hidden, pushed on top
                // so back returns here.
                CommonScaleDialog helpCenterDialog = CommonDialogFactory.getInstance().createHelpCenterDialog(activity, true,false);
                DialogStack.getInstance().push(helpCenterDialog, activity);
            }
        });

        return guestCenterDialog;
    }

    /**
     * Warns that account is already bound elsewhere. The account name is formatted into a string
     * resource and coloured blue. The negative button pops this dialog, and the positive one
     * clears the stack, logs out and shows the login home.
     */
    public CommonScaleDialog createBindAccountTipDialog(final Activity activity, final String account){
        CommonScaleDialog bindAccountTip = new CommonScaleDialog(activity);
        bindAccountTip.setSubContentView("lt_bind_account_tip", true);
        bindAccountTip.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                TextView tipContent = view.findViewById(ResUtil.getResId(activity, "id", "account_tip_content"));
                Button negativeBtn = view.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
                Button positiveBtn = view.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));
                // StringUtil.getAccountName turns account into the text shown; it receives "" when
                // setCodeBtn used its short overload.
                String accountName = StringUtil.getAccountName(account);
                String tipFormat = ResUtil.getString(activity, "lt_bind_account_tip_content");
                String tipText = String.format(tipFormat, accountName);
                SpannableStringBuilder builder = new SpannableStringBuilder(tipText);

                ForegroundColorSpan blueSpan = new ForegroundColorSpan(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_text_blue")));
                // Colours characters 0 to accountName.length() blue, which matches the name only
                // when the format string starts with it.
                builder.setSpan(blueSpan, 0, accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tipContent.setText(builder);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        DialogStack.getInstance().pop(activity);
                    }
                });
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        // 清空弹窗栈
                        DialogStack.getInstance().clear();
                        // 登出当前账号
                        PritatixSDK.getInstance().logout(null);
                        // 调用登录
                        PritatixUserManager.getInstance().showLoginHome(activity);
                    }
                });
            }
        });

        // Title set after the sub-view listener is registered; the order does not affect the
        // listener.
        bindAccountTip.setLtTitle("提醒：绑定数据冲突");
        bindAccountTip.setBottomBtnVisible(View.GONE);
        bindAccountTip.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return bindAccountTip;
    }

    /**
     * Cancels the running countdown without calling onFinish, so the button keeps its grey,
     * disabled look. The reference is kept, and a repeated call just cancels it again.
     */
    public void stopTimer(){
        if (mTimer != null){
            mTimer.cancel();
        }
    }

}
