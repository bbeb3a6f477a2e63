/*
 * Account-and-password login panel built on CommonLongPanelDialog, using the "lt_login_panel"
 * layout with the back and help buttons shown. Its views are found and wired in the sub-view
 * callback, so the view fields stay null until the panel's view is created. The login button
 * checks that both fields are non-blank, then passes the trimmed values to
 * PritatixUserManager.login. A dropdown lists saved accounts from the same manager, and choosing
 * one fills both fields with the stored credentials. The forgot-password link opens a
 * PasswordPresenter, and the bottom text opens the SDK helper.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.List;

/**
 * Description: 登录面板
 */
public class LoginDialog extends CommonLongPanelDialog {
    /**
     * Activity used for every resource lookup and every manager call in this panel.
     */
    private Activity mContext;
    private ImageView usernameIcon;
    /**
     * Built on the first tap of the username option and reused afterwards; its account list is
     * read only once, at creation.
     */
    private PopupWindow mPopupWindow;
    /**
     * Username row: the popup is anchored to it and takes its width from it.
     */
    private View usernameItem;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private TextView forgetPwdBtn;
    private View loginBtn;
    private ImageView usernameOption;
    private ImageView passwordOption;

    public LoginDialog(Activity activity) {
        super(activity);
        mContext = activity;
        setContentView("lt_login_panel", false);
        // Back and help buttons are made visible here; their images are swapped in the sub-view
        // callback.
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);

        // Runs each time the panel view is created, so the view fields are reassigned to the new
        // views then.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                setBackImg("lt_ic_diy_back", true);
                setHelpImg("lt_ic_diy_help", false);
                setLogo("lt_login_diy_logo", false);

                // initView must run first because initAction attaches listeners to fields that
                // initView assigns.
                initView(view);
                initAction();
            }
        });
    }

    private void initView(View view) {
        // 账号密码的列表项
        usernameItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_username"));
        View passwordItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_password"));
        loginBtn = view.findViewById(ResUtil.getResId(mContext, "id", "btn_login"));
        forgetPwdBtn = view.findViewById(ResUtil.getResId(mContext, "id", "tv_forget_pwd"));
        // 设置按钮文本带下划线
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdBtn.getPaint().setAntiAlias(true);

        TextView bottomText = view.findViewById(ResUtil.getResId(mContext, "id", "login_index_bottom_text"));
        bottomText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bottomText.getPaint().setAntiAlias(true);
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick debounces taps; a rapid second tap returns before the report and the
                // helper call.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssHelpServiceReport(mContext, "2");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        // 用户名和密码栏
        usernameIcon = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        usernameEdit = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        usernameOption = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        usernameIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_user_black"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint(ResUtil.getString(mContext, "lt_input_username_msg"));
        usernameOption.setVisibility(View.VISIBLE);

        ImageView passwordIcon = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        passwordEdit = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        passwordOption = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        passwordIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_key_black"));
        // The password starts masked, matching the "2" tag and the enable icon set below.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(ResUtil.getString(mContext, "lt_input_password_msg"));
        passwordOption.setVisibility(View.VISIBLE);
        passwordOption.setImageResource(ResUtil.getDrawableId(mContext, "lt_ic_password_enable"));
        // The tag holds the toggle state: "2" means masked and "1" means visible; each click flips
        // between them.
        passwordOption.setTag("2");
        passwordOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cursor is later placed at the trimmed length, so for text "ab " it lands at
                // 2, not 3.
                String password = passwordEdit.getText().toString().trim();
                int showId = ResUtil.getResId(mContext, "drawable", "lt_ic_password_enable");
                int hideId = ResUtil.getResId(mContext, "drawable", "lt_ic_password_disable");
                if (passwordOption.getTag().equals("2")) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources()
                            .getDrawable(hideId));
                    passwordOption.setTag("1");
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(showId));
                    passwordOption.setTag("2");
                }
                // Changing the input type can move the cursor, so focus and selection are set
                // again afterwards.
                passwordEdit.requestFocus();
                passwordEdit.setSelection(password.length());
            }
        });
    }

    private void initAction() {
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports code "5" with an empty value before the recovery flow opens.
                PritatixUserManager.getInstance().ssPasscodeReport(mContext, "5", "");
                PasswordPresenter presenter = new PasswordPresenter(mContext, null, "找回密码");
                presenter.show();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The keyboard is hidden first so the toasts below are not covered by it.
                PhoneUtil.hideSoftInput(mContext, loginBtn);
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                // The account is checked before the password, so with both empty only the account
                // prompt appears.
                if (PreCheck.isAnyBlank(username)) {
                    ToastUtils.show("请输入账号");
                    return;
                }

                if (PreCheck.isAnyBlank(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }

                // Only the trimmed values are sent, so leading or trailing spaces in a password
                // are dropped.
                PritatixUserManager.getInstance().login(mContext, username, password);
            }
        });

        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });
    }

    /**
     * The first tap creates and shows the popup; later taps alternate between dismissing and
     * showing it again.
     */
    private synchronized void showUserPop() {
        if (mPopupWindow == null) {
            createUserPop();
        } else if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            // The x offset of the icon width lines the popup up with the edit field, which matches
            // the width computed at creation.
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
        }
    }

    private void createUserPop() {
        // History is read once here; reopening the popup reuses this list.
        final List<String> list = PritatixUserManager.getInstance().getUserHistoryList(mContext);

        int popLayoutId = ResUtil.getResId(mContext, "layout", "lt_pop_user");
        int popItemLayoutId = ResUtil.getResId(mContext, "layout", "lt_pop_user_item");
        int userNameId = ResUtil.getResId(mContext, "id", ResId.id.lt_tv_username);
        int userListId = ResUtil.getResId(mContext, "id", ResId.id.lt_lv_user);

        View view = LayoutInflater.from(mContext).inflate(popLayoutId, null);
        ListView listView = view.findViewById(userListId);
        // Deleting asks for confirmation first, then removes the account from the manager's
        // storage.
        DeleteableListAdapter adapter = new DeleteableListAdapter(mContext, popItemLayoutId, userNameId, list);
        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String value) {
                PritatixUserManager.getInstance().deleteByUsername(mContext, value);
            }
        });
        adapter.setNeedConfirm(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String username = list.get(position);
                // The stored password is looked up by the selected username at the moment of the
                // tap.
                String pwd = PritatixUserManager.getInstance().getPassword(mContext, username);

                // Filling the fields from history masks the password and hides the show-password
                // toggle, so the stored password cannot be revealed. The watcher shows the toggle
                // again once the field is emptied.
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordOption.setImageResource(ResUtil.getDrawableId(mContext, "lt_ic_password_enable"));
                passwordOption.setTag("2");
                passwordEdit.setText(pwd);
                usernameEdit.setText(username);

                //设置密码输入框
                passwordOption.setVisibility(View.GONE);
                // While any text remains, including edits to the filled-in password, the toggle
                // stays hidden.
                passwordEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(passwordEdit.getText())) {
                            passwordOption.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The popup closes once a choice has filled the fields.
                mPopupWindow.dismiss();
            }
        });
        // Example: a 600px row with an 80px icon gives a 520px-wide popup, and a 120px row gives
        // 360px, room for about three entries; the sizes are read at the first tap, after layout.
        int popWidth = usernameItem.getWidth() - usernameIcon.getWidth();
        int popHeight = usernameItem.getHeight() * 3;
        // A focusable popup with a background drawable closes on outside touches and on the back
        // key.
        mPopupWindow = new PopupWindow(view, popWidth, popHeight, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置软键盘模式
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
    }
}
