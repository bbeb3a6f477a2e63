/*
 * Drives the first login screen, where the user enters a phone number to get a code-based login,
 * or switches to account login or guest login. The constructor sets the layout and registers a
 * sub-view callback; only when the base class runs that callback are the views found (initView)
 * and their click handlers attached (initAction), so the view fields stay null before then. The
 * next-step button checks the number and hands it to doNextStep through mPhoneNum. Its response
 * status decides which dialog opens next. A drop-down of saved usernames fills the phone field,
 * and eight taps on the phone icon show a toast listing the media plugins found in the properties.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.presenter.PhoneCodeLoginPresenter;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginIndexDialog extends CommonLongPanelDialog {

    /**
     * Bound in initView, so these stay null until the sub-view callback has run.
     */
    private Button nextStep;
    private Button accountLogin;
    private Button guestLogin;
    /**
     * Built lazily on the first option tap and reset to null in dismiss, so the list of saved
     * names is read again the next time the dialog is used.
     */
    private PopupWindow mPopupWindow;
    private ImageView phoneNumIcon;
    private View phoneNumItem;
    private EditText mPhoneNumEdit;
    /**
     * Holds the trimmed number that passed PreCheck.isPhoneNum; set by the next-step handler right
     * before doNextStep reads it, and by nothing else.
     */
    private String mPhoneNum;
    // 点击次数
    private int mClickCount;

    /**
     * Kept as an Activity because every resource lookup, toast, report and child dialog here needs
     * it.
     */
    private Activity mContext;

    public LoginIndexDialog(Activity context) {
        super(context);
        this.mContext = context;
        setContentView("lt_login_index_panel", false);
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        // View setup is done in this callback, not in the constructor, because the sub-view only
        // exists once the base class creates it and passes it in with the screen orientation.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenOrientation) {
                setHelpImg("lt_ic_diy_help", false);
                setBackImg("lt_ic_diy_back", true);
                setLogo("lt_login_diy_logo", false);
                initView(subView);
                initAction();
            }
        });
    }

    private void initView(View contentView) {
        phoneNumItem = contentView.findViewById(ResUtil.getResId(mContext, "id", "item_phone_num"));
        // The icon, field and option button are looked up inside phoneNumItem, not in the whole
        // content view, so the shared ids resolve to this row's widgets.
        phoneNumIcon = phoneNumItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        mPhoneNumEdit = phoneNumItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        ImageView commonOption = phoneNumItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        mPhoneNumEdit.setHint("请输入您的手机号码");
        mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumIcon.setImageResource(ResUtil.getDrawableId(mContext, "lt_ic_diy_phone"));
        commonOption.setVisibility(View.VISIBLE);
        commonOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });

        nextStep = contentView.findViewById(ResUtil.getResId(mContext, "id", "lt_next_step"));
        accountLogin = contentView.findViewById(ResUtil.getResId(mContext, "id", "account_login"));
        guestLogin = contentView.findViewById(ResUtil.getResId(mContext, "id", "guest_login"));

        TextView bottomText =
                contentView.findViewById(ResUtil.getResId(mContext, "id", "login_index_bottom_text"));
        bottomText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bottomText.getPaint().setAntiAlias(true);
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick drops quick repeated taps so a double tap sends one report and opens
                // one helper, not two.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssHelpServiceReport(mContext, "1");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);

            }
        });

        phoneNumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mClickCount++;
                    // Once the count reaches eight, the plugin toast is shown and the count goes
                    // back to zero, whether or not the plugs property is present; hide() also
                    // resets it.
                    if (mClickCount >= 8) {
                        StringBuffer monitorPlugs = new StringBuffer();
                        String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
                        if (plugs != null) {
                            for (String plug:plugs) {
                                // Only plugins listed in SdkConstant.MONITOR_PLUGS are shown. For
                                // example, plugs "a,b" where only "a" is listed and has version
                                // 1.2 gives "a_1.2，", and the trailing separator is cut off before
                                // the toast is shown.
                                if (Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(plug)) {
                                    String version = PropertiesUtil.getPropertiesValue(plug);
                                    monitorPlugs.append(plug + "_" + version + "，");
                                }
                            }
                            String plugInfo = monitorPlugs.toString();
                            if(TextUtils.isEmpty(plugInfo)) {
                                Toast.makeText(mContext, "未集成任何媒体插件", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, plugInfo.substring(0, plugInfo.length() - 1), Toast.LENGTH_LONG).show();
                            }
                        }
                        mClickCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, Object> channelConfig = SdkConfigManager.getInstance().getChannelConfig("pritatix");
        // With no channel config the method returns early and the guest button keeps the
        // visibility set in its layout.
        if (channelConfig == null) {
            return;
        }
        // String.valueOf turns a missing key into the text "null", so the guest button stays
        // visible only when the value is exactly "1", ignoring case.
        String isSupportGuestLogin = String.valueOf(channelConfig.get("guestLogin"));
        if (!"1".equalsIgnoreCase(isSupportGuestLogin)) {
            guestLogin.setVisibility(View.GONE);
        }
    }

    private void initAction() {
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssLoginReport(mContext, "2", "");
                DialogStack.getInstance().push(new LoginDialog(mContext), mContext);
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Report "1" is sent on every accepted tap, even when the number is then rejected;
                // report "4" is sent only after the number passes the check.
                PritatixUserManager.getInstance().ssLoginReport(mContext, "1", "");
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();
                if(!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
                PritatixUserManager.getInstance().ssLoginReport(mContext, "4", "");
                doNextStep();
            }
        });

        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                PritatixUserManager.getInstance().ssLoginReport(mContext, "3", "");
                // The dialog stack is cleared before fastRegister so no login dialogs stay behind
                // the guest flow.
                DialogStack.getInstance().clear();
                PritatixSDK.getInstance().fastRegister(null);
            }
        });
    }

    /**
     * 下一步
     */
    public void doNextStep() {
        // The timestamp in milliseconds is put into both the signature and the request, so the two
        // always match.
        String time = String.valueOf(new Date().getTime());
        // The signature is the lowercase MD5 of phone, send-code type, timestamp, "%" and
        // "pritatix" joined in that order. For example, phone 13800000000 and time 1700000000000
        // hash the single string of those parts joined together.
        String sign = MD5Util.getMD5(mPhoneNum + CommonHttpService.LOGIN_MT_SEND_CODE + time + "%" + "pritatix").toLowerCase();
        Map params = new HashMap();
        params.put("phone", mPhoneNum);
        params.put("type", CommonHttpService.LOGIN_MT_SEND_CODE);
        params.put("timestamp", time);
        params.put("sign", sign);
        CommonHttpService.sendPhoneMtCode(mContext, params, true,
                new Callable<NewBaseBean<MtCodeBean>>() {
                    @Override
                    public void call(NewBaseBean<MtCodeBean> bean) {
                        // A null bean is treated as a malformed response and shows the data-format
                        // message.
                        if (bean == null) {
                            ToastUtils.show(ResUtil.getString(mContext, ResId.string.lt_data_format_msg));
                            return;
                        }
                        int status = bean.getStatus();
                        // Success opens the phone-code login presenter with the number;
                        // STATUS_LOGIN_MT instead pushes a VerifySmsDialog built from the returned
                        // MtCodeBean.
                        if (CommonHttpService.NEW_STATUS_SUCCESS == status) {
                            PhoneCodeLoginPresenter presenter = new PhoneCodeLoginPresenter(mContext, mPhoneNum);
                            presenter.show();
                        } else if (CommonHttpService.STATUS_LOGIN_MT == status) {
                            MtCodeBean codeBean = bean.getData();
                            VerifySmsDialog verifySmsDialog = new VerifySmsDialog(mContext, codeBean, mPhoneNum, false);
                            DialogStack.getInstance().push(verifySmsDialog, mContext);
                        } else if(status == 10004){
                            final CustomAlertDialog builder = new CustomAlertDialog(mContext);
                            builder.setTitle("温馨提示");
                            builder.setCancelable(false);
                            builder.setMessage(bean.getMessage());
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                    DialogStack.getInstance().push(new LoginDialog(mContext), mContext);
                                }
                            });
                            builder.create().show();
                        }else{
                            ToastUtils.show(bean.getMessage());
                        }
                    }
                });
    }

    private synchronized void showUserPop() {
        // The first tap builds and shows the popup; later taps toggle it. Focus is turned off when
        // it is hidden.
        if (mPopupWindow == null) {
            createUserPop();
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow.setFocusable(false);
            } else {
                // The x offset of the icon width lines the drop-down up under the text field, not
                // under the icon.
                mPopupWindow.showAsDropDown(phoneNumItem, phoneNumIcon.getWidth(), 0);
            }
        }
    }

    private void createUserPop() {
        // The history is read once, when the popup is built, so names saved later appear only
        // after dismiss clears the popup.
        List<String> list = PritatixUserManager.getInstance().getUsernameHistoryList(mContext);
        int popLayoutId = ResUtil.getResId(mContext, "layout", "lt_pop_user");
        int popItemLayoutId = ResUtil.getResId(mContext, "layout", "lt_pop_user_item");
        int userNameId = ResUtil.getResId(mContext, "id",
                com.pritatix.sdk.channel.pritatix.constant.ResId.id.lt_tv_username);
        int userListId = ResUtil.getResId(mContext, "id", com.pritatix.sdk.channel.pritatix.constant.ResId.id.lt_lv_user);
        View view = LayoutInflater.from(mContext).inflate(popLayoutId, null);
        ListView listView = view.findViewById(userListId);
        DeleteableListAdapter adapter = new DeleteableListAdapter(mContext, popItemLayoutId, userNameId, list);
        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String name) {
                PritatixUserManager.getInstance().deleteUsername(mContext, name);
            }
        });
        // With confirmation on, the adapter asks before it calls the delete listener, which
        // removes the name from stored history.
        adapter.setNeedConfirm(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is taken from the same list given to the adapter and put into
                // the phone field, then the popup closes.
                String name = list.get(position);
                mPhoneNumEdit.setText(name);
                mPopupWindow.dismiss();
            }
        });
        // The height fits three rows, each the item height minus 3dp. For example, an item 150px
        // high at density 3 gives (150 - 9) * 3 = 423px.
        int height = (phoneNumItem.getHeight() - PhoneUtil.dp2px(mContext, 3.0F)) * 3;
        // The popup is focusable, and setting a background drawable makes an outside tap dismiss
        // it.
        mPopupWindow = new PopupWindow(view, phoneNumItem.getWidth() - phoneNumIcon.getWidth(), height, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAsDropDown(phoneNumItem, phoneNumIcon.getWidth(), 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the reference makes the next showUserPop build a fresh popup instead of reusing
        // one tied to this dismissed window.
        mPopupWindow = null;
    }

    @Override
    public void hide() {
        super.hide();
        // Resetting here means taps from an earlier showing never count toward the eight.
        mClickCount = 0;
    }
}
