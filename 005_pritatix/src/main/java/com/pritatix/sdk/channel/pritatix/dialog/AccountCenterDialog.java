/*
 * Builds the account-center panel for the logged-in user on top of CommonLongPanelDialog and sends
 * each row tap to its flow. The constructor takes the user from PritatixUserManager, chooses the
 * layout and header icons, and registers a sub-view callback. The base class runs that callback
 * after it inflates the content, so initView and initAction find the rows and attach listeners
 * only then. The phone and ID-card rows first ask CommonHttpService for the bind status, then
 * either show a toast or open the matching presenter or dialog. mClickCount is shared between the
 * debug username tap handler and hide, which resets it.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialogNew;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.Map;

public class AccountCenterDialog extends CommonLongPanelDialog {

    private Activity mContext;
    private LinearLayout alterPwdItem;
    private LinearLayout switchAccountItem;
    private LinearLayout bindPhoneItem;
    private LinearLayout bindIdCardItem;
    private TextView mLogoutText;
    private TextView mPolicyText;
    /**
     * Read once in the constructor; every label, status request and presenter in this panel uses
     * this same instance.
     */
    private UserBean mUserBean;
    /**
     * Counts username taps in debug mode; hide sets it back to zero so a sequence never carries
     * over between showings.
     */
    private int mClickCount;


    public AccountCenterDialog(final Activity context) {
        super(context);
        this.mContext = context;
        mUserBean = PritatixUserManager.getInstance().getLoginUser();
        // Passing false makes the base class load "lt_account_center_panel_portrait" or
        // "lt_account_center_panel_landscape" according to the dialog's orientation.
        setContentView("lt_account_center_panel", false);
        // These setters only store values, which the base class applies when it builds the view,
        // so they must come before the dialog is shown.
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        setShowHelp(true);
        // The base class calls this only after it has found the back, help and logo views, so the
        // image setters below act on real views instead of returning early.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenOrientation) {
                // The back image name is used as given; help and logo pass false, so they get a
                // "_portrait" or "_landscape" suffix.
                setBackImg("lt_ic_diy_back", true);
                setHelpImg("lt_ic_diy_help", false);
                setLogo("lt_login_diy_logo", false);
                initView(subView);
                initAction();
            }
        });
    }

    private void initView(View contentView) {
        TextView username = contentView.findViewById(ResUtil.getResId(mContext, "id", "tv_username"));
        alterPwdItem = contentView.findViewById(ResUtil.getResId(mContext, "id", "item_alter_pwd"));
        switchAccountItem = contentView.findViewById(ResUtil.getResId(mContext, "id", "item_switch_account"));
        bindPhoneItem = contentView.findViewById(ResUtil.getResId(mContext, "id", "item_bind_phone"));
        bindIdCardItem = contentView.findViewById(ResUtil.getResId(mContext, "id", "item_bind_id_card"));
        mLogoutText = contentView.findViewById(ResUtil.getResId(mContext, "id", "account_center_logout"));
        mPolicyText = contentView.findViewById(ResUtil.getResId(mContext, "id", "account_center_policy"));

        // Every row layout reuses the ids iv_icon and tv_desc, so each lookup is made inside its
        // own row; a lookup on contentView would return the first row's views.
        ImageView alterPwdIcon = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView alterPwdDesc = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView switchAccountIcon = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView switchAccountDesc = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView bindPhoneIcon = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView bindPhoneDesc = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView bindIdCardIcon = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView bindIdCardDesc = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));

        alterPwdIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_password"));
        switchAccountIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_account"));
        bindPhoneIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_phoneid"));
        bindIdCardIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_id"));

        // A value of 1 selects the first label, and any other value, including 0, selects the
        // second; the password click handler branches on the same test, so the label and the flow
        // it opens always match.
        if (mUserBean.getIsSetPwd() == 1) {
            alterPwdDesc.setText("修改密码");
        } else {
            alterPwdDesc.setText("设置密码");
        }
        switchAccountDesc.setText("切换账号");
        bindPhoneDesc.setText("绑定手机");
        bindIdCardDesc.setText("实名认证");
        username.setText("当前账号：" + mUserBean.getUsername());

        // The property read sits inside the try, so any failure only leaves the username without a
        // tap listener while the rest of the panel still builds.
        try {
            // debug环境下5次点击用户名退出登录
            if ("debug".equals(PropertiesUtil.getPropertiesValue("mode"))) {
                username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickCount++;
                        // The fifth tap calls initiativeQuit and resets the count, so taps one to
                        // four do nothing and tap ten quits again.
                        if (mClickCount >= 5) {
                            PritatixUserManager.getInstance().initiativeQuit();
                            mClickCount = 0;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 设置时间颜色
        if (!TextUtils.isEmpty(mUserBean.getDestroyTip())) {
            TextView destroyTime = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_tv_destroy_time));
            destroyTime.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(mUserBean.getDestroyTip());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResId(mContext, "color", "lt_text_red")));
            // Only characters from index 7 to the end turn red; for a 20-character tip, characters
            // 7 to 19 are coloured and the first seven keep the default colour.
            builder.setSpan(redSpan, 7, mUserBean.getDestroyTip().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            destroyTime.setText(builder);
        }
    }

    private void initAction() {
        switchAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When BaseUtil.isFastClick reports a rapid repeat, the tap is dropped; every row
                // and link below uses the same guard.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().switchAccount(null);
            }
        });
        bindIdCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The bind check is asynchronous; the panel reacts only inside the callback, after
                // the server answers.
                CommonHttpService.getIdcardBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean bean) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                            // Gson turns a JSON boolean into a Boolean inside a raw Map, and the
                            // next line unboxes it.
                            Map<String, Boolean> map = new Gson().fromJson(bean.getData(), Map.class);
                            boolean isBind = map.get("isBind");
                            if (isBind) {
                                ToastUtils.show("账号已绑定过身份证");
                            } else {
                                // An unbound ID card leads to toRealNameAuth, which also checks
                                // the phone status before choosing the form.
                                toRealNameAuth(mContext, mUserBean);
                            }
                        } else {
                            ToastUtils.show(bean.getMessage());
                        }
                    }
                });
            }
        });
        bindPhoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                CommonHttpService.getPhoneBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean bean) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                            // Unlike the ID-card branch, the value is read as Object and cast,
                            // with the same result for a JSON boolean.
                            Map<String, Object> map = new Gson().fromJson(bean.getData(), Map.class);
                            boolean isBind = (boolean) map.get("isBind");
                            if (isBind) {
                                ToastUtils.show("账号已绑定手机");
                            } else {
                                BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(mContext, mUserBean);
                                bindPhonePresenter.show();
                            }
                        } else {
                            ToastUtils.show(bean.getMessage());
                        }
                    }
                });
            }
        });
        alterPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The report code and the presenter title follow the same isSetPwd branch as the
                // row label.
                if (mUserBean.getIsSetPwd() == 1) {
                    PritatixUserManager.getInstance().ssPasscodeReport(mContext, "1", "");
                    new PasswordPresenter(mContext, mUserBean, "修改密码").show();
                } else {
                    PritatixUserManager.getInstance().ssPasscodeReport(mContext, "2", "");
                    new PasswordPresenter(mContext, mUserBean, "设置密码").show();
                }

            }
        });

      mLogoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Hands the account-destroy page to whatever app handles ACTION_VIEW for web
                // addresses, which leaves this dialog open behind it.
                Uri uri = Uri.parse("https://member.vendor.example/account_destroy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });
        mPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                new PrivacyPolicyDialog(mContext, false).show(1,null);
            }
        });
    }


    /**
     * Adds a counter reset to the base hide, so a debug tap sequence restarts each time the panel
     * is hidden.
     */
    @Override
    public void hide() {
        super.hide();
        mClickCount = 0;
    }


    /**
     * Chooses the real-name form from the phone bind status. With a bound phone, it pushes
     * BindIdCardDialogNew, built with that number, onto DialogStack, and its back button pops it.
     * Otherwise it shows BindIdCardPresenter with setNeedCheckBind(false), since on the path from
     * the ID-card row the bind check has already run. A failed status shows the server message.
     */
    public void toRealNameAuth(final Activity activity, final UserBean userBean) {
        CommonHttpService.getPhoneBindStatus(activity, userBean.getUsername(), new Callable<BaseBean>() {
            @Override
            public void call(BaseBean bean) {
                if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                    Map<String, Object> map = new Gson().fromJson(bean.getData(), Map.class);
                    boolean isBind = (boolean) map.get("isBind");
                    if (isBind) {
                        String phone = String.valueOf(map.get("phone"));
                        BindIdCardDialogNew bindIdCardDialogNew = new BindIdCardDialogNew(activity, phone, userBean);
                        bindIdCardDialogNew.setBackListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogStack.getInstance().pop(activity);
                            }
                        });
                        DialogStack.getInstance().push(bindIdCardDialogNew, activity);
                    } else {
                        BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(activity, userBean);
                        bindIdCardPresenter.setNeedCheckBind(false);
                        bindIdCardPresenter.show();
                    }
                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }
        });
    }
}
