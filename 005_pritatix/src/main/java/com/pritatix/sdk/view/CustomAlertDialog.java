/*
 * Builder-style alert dialog that collects title, message, button labels and listeners, then picks
 * a display form in create(). It prefers a CustomScaleDialog on the shared scale layout, falls
 * back to one on a game-specific alert layout, and lastly to a platform AlertDialog. For the scale
 * dialogs the fields are read only when the view is created, through initDialogContent, while the
 * AlertDialog copies them at create. Setters therefore belong before create(), and show or dismiss
 * do nothing until create has run.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

public class CustomAlertDialog {

    /**
     * Non-null once a layout-based dialog was chosen; show and dismiss check it before
     * mAlertDialog.
     */
    private CustomScaleDialog mDialog;
    private AlertDialog mAlertDialog;
    private Activity mActivity;

    private String mPositiveBtnName;
    private String mNegativeBtnName;

    private DialogInterface.OnClickListener mPositiveBtnListener;

    private DialogInterface.OnClickListener mNegativeBtnListener;

    private String mTitle;
    private String mMessage;

    /**
     * Copied into the dialog during create, so a later setCancelable does not reach an already
     * created dialog.
     */
    private boolean isCancelable = true;

    /**
     * Game code read once; create uses it to choose the layout prefix.
     */
    private String mGame;

    public CustomAlertDialog(Activity activity) {
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mActivity = activity;
    }

    /**
     * title must not be null, since toString is called on it; the same holds for the message and
     * button setters.
     */
    public CustomAlertDialog setTitle(CharSequence title) {
        mTitle = title.toString();
        return this;
    }

    /**
     * An empty title leaves the title area as the layout defines it. When the title panel
     * resolves, it is made visible and the text is set inside it; otherwise the text view is
     * looked up on the whole view.
     */
    private void setTitle(View view, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        View titlePanel = null;
        int titlePanelId = ResUtil.getResId(mActivity, "id", ResId.id.alertdialog_title);
        if (titlePanelId > 0) {
            titlePanel = view.findViewById(titlePanelId);
        }

        if (titlePanel != null) {
            titlePanel.setVisibility(View.VISIBLE);
            int titleTextId = ResUtil.getResId(mActivity, "id", ResId.id.alertdialog_title_text);
            TextView titleText = titlePanel.findViewById(titleTextId);
            titleText.setText(title);
        }
        else{
            int titleTextId = ResUtil.getResId(mActivity, "id", ResId.id.alertdialog_title_text);
            TextView titleText = view.findViewById(titleTextId);
            titleText.setText(title);
        }
    }

    public CustomAlertDialog setMessage(CharSequence message) {
        mMessage = message.toString();
        return this;
    }

    /**
     * After the text is set, the view's minimum width becomes the measured text width capped at
     * half the screen width in landscape or 70 percent in portrait. On a 1920x1080 landscape
     * screen the cap is 960, so a message measuring 1200 px gives a minimum width of 960, while
     * one measuring 500 px gives 500.
     */
    private void setMessage(View view, String message) {
        int messageId = ResUtil.getResId(mActivity, "id", ResId.id.alertdialog_message);
        TextView textView = view.findViewById(messageId);
        textView.setText(message);

        // 针对英文语种设置居左显示
        String lang  = PhoneUtil.getLanguage(mActivity);
        // Matches "en" exactly or any tag starting with "en-", such as "en-US"; other languages
        // keep the layout's gravity.
        if (lang.equals("en") || lang.startsWith("en-")) {
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // 更改AlertDialog大小
        int textWidth = (int) textView.getPaint().measureText(message); // 文本占用的宽度
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            dm.widthPixels = (int) (dm.widthPixels * 0.5);
        }
        else {
            dm.widthPixels = (int) (dm.widthPixels * 0.7);
        }
        if (textWidth > dm.widthPixels) {
            textWidth = dm.widthPixels;
        }
        view.setMinimumWidth(textWidth);
    }

    public CustomAlertDialog setNegativeButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        mNegativeBtnName = text.toString();
        mNegativeBtnListener = listener;
        return this;
    }

    public CustomAlertDialog setPositiveButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        mPositiveBtnName = text.toString();
        mPositiveBtnListener = listener;
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    public CustomAlertDialog create(){
        // If the scale layout exists, createDialog has already set mDialog and create returns at
        // once.
        createDialog();

        if(mDialog != null){
            return this;
        }

        View view = null;

        String layoutTitle = "lt";
        // A game code of "1005" selects jys_custom_alert_dialog, while "2001" or a non-numeric
        // code selects lt_custom_alert_dialog.
        if (PreCheck.isNum(mGame) && !mGame.startsWith("2")) {
            layoutTitle = "jys";
        }

        int viewId = ResUtil.getResId(mActivity, "layout", layoutTitle+"_custom_alert_dialog");
        // The inflated view only tests that the layout exists; the CustomScaleDialog is given the
        // layout by name.
        if(viewId>0) {
            view = LayoutInflater.from(mActivity).inflate(viewId, null);
        }
        if(view != null) {
            mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
            mDialog.setContentView(layoutTitle+"_custom_alert_dialog", true);

            mDialog.setDialogName("ltAlertDialog");
            mDialog.setCancelable(isCancelable);
            mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

                @Override
                public void setViewAction(View view, int orientation) {
                    // This layout gets its content but no text-size adjustment.
                    initDialogContent(mDialog.getDialog(), view);
                }
            });
        }
        else{
            // Reached only when neither layout resource resolves.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mTitle);
            builder.setMessage(mMessage);
            builder.setCancelable(isCancelable);
            builder.setNegativeButton(mNegativeBtnName,mNegativeBtnListener);
            builder.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);
            mAlertDialog = builder.create();
        }
        return this;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show(mActivity);
        }
        else if(mAlertDialog != null){
            mAlertDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        else if(mAlertDialog != null){
            mAlertDialog.dismiss();
        }
    }

    /**
     * Leaves mDialog null when the scale layout is absent, which is how create decides to try the
     * other layouts.
     */
    private void createDialog() {

        int viewId = ResUtil.getResId(mActivity, "layout", ResId.layout.custom_scale_dialog);
        if(viewId<=0){
            return;
        }

        mDialog = new CustomScaleDialog();
        mDialog.setContentView(ResId.layout.custom_scale_dialog, true);
        mDialog.setDialogName("alertDialog");
        mDialog.setCancelable(isCancelable);
        // 设置弹出窗口的比例
        FragmentManager fm = mActivity.getFragmentManager();
        // If the fragment found here is a visible CustomScaleDialog, its layout settings are
        // copied so the new dialog matches it; otherwise fixed default ratios apply.
        Fragment fragment = fm.findFragmentById(fm.getBackStackEntryCount());
        // 如果fragment有显示和存在
        if (fragment instanceof CustomScaleDialog && fragment.isVisible()) {
            // 复制所有的配置(适用于平行窗口)
            ((CustomScaleDialog) fragment).cloneDialog(mDialog);
        }
        else {
            // 默认情况下 ,范围是(宽度:高度)=(0.96 : 0.75)
            mDialog.setLayoutRatio(0.96f, -1, 0.75f, -1, 1.78f);
        }
        // 初始化界面
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View view, int orientation) {
                initDialogContent(mDialog.getDialog(), view);
                // Text sizes are adjusted only for this scale layout, after the content is set.
                adjustTextSize(mActivity, view);
            }

        });
        mDialog.setCanceledOnTouchOutside(true);
        // The back key goes to the negative listener with BUTTON_NEGATIVE and a null dialog, the
        // same call the cancel button makes; this handler itself does not dismiss.
        mDialog.setKeyListener(new CustomScaleDialog.KeyListener() {

            @Override
            public void pressBackKey() {
                // 返回时调用关闭
                if (mNegativeBtnListener != null) {
                    mNegativeBtnListener.onClick(null, Dialog.BUTTON_NEGATIVE);
                }
            }
        });
    }

    /**
     * Sizes come from measured view heights, so the work waits for the first pre-draw, when layout
     * is done.
     */
    private void adjustTextSize(final Activity activity, final View contentView) {
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed first so the sizes are computed once, not on every frame.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);

                // 调整标题文字大小
                int titleTextId = ResUtil.getResId(activity,"id",ResId.id.alertdialog_title_text);
                TextView titleText = contentView.findViewById(titleTextId);
                // A 40 px tall title gets 30 px text.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (titleText.getHeight() * 0.75));


                // 调整信息文字大小
                int infoTextId = ResUtil.getResId(activity,"id",ResId.id.alertdialog_message);
                TextView infoText = contentView.findViewById(infoTextId);
                // Integer division happens before scaling: a 203 px message area gives 203/5 = 40,
                // times 0.8 = 32 px.
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (float) (infoText.getHeight() / 5 * 0.8));


                // 调整按钮文字大小
                int leftBtnId = ResUtil.getResId(activity,"id",ResId.id.btn_negative);
                Button leftBtn = contentView.findViewById(leftBtnId);
                // A shown negative button means the two-button row is in use, so the positive
                // button is sized too; otherwise the single button is sized instead. For a 45 px
                // button, 45/2 = 22, times 0.8 gives 17.6 px.
                if (leftBtn.isShown()) {
                    int rightBtnId = ResUtil.getResId(activity,"id",ResId.id.btn_positive);
                    Button rightBtn = contentView.findViewById(rightBtnId);
                    rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (float) (rightBtn.getHeight() / 2 * 0.8));
                }
                else {
                    leftBtnId = ResUtil.getResId(activity,"id",ResId.id.btn_single);
                    leftBtn = contentView.findViewById(leftBtnId);
                }
                leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (float) (leftBtn.getHeight() / 2 * 0.8));

                // Returning true lets this draw go ahead.
                return true;
            }
        });
    }

    /**
     * 显示确认窗口,分单按钮，双按钮情况。
     */
    private void initDialogContent(final Dialog dialog, View view) {

        // 设置标题
        setTitle(view,mTitle);

        // 设置信息
        setMessage(view,mMessage);

        // 设置是否可取消
        dialog.setCancelable(isCancelable);
        // 分为双按钮,和单按钮(确定/取消)
        if (mPositiveBtnName != null && mNegativeBtnName != null) {
            // 获取右边的button 为确定
            int positiveButtonId = ResUtil.getResId(mActivity,"id",ResId.id.btn_positive);
            // The two-button row is used only when both labels are set; a single label goes to the
            // single button.
            Button positiveButton = view.findViewById(positiveButtonId);
            positiveButton.setText(mPositiveBtnName);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 调用确定的回调
                    if (null != mPositiveBtnListener) {
                        // The listener receives null instead of the dialog, and the dialog is
                        // dismissed whether or not a listener exists.
                        mPositiveBtnListener.onClick(null, Dialog.BUTTON_POSITIVE);
                    }
                    // 取消当前弹出框
                    dialog.dismiss();
                }
            });

            // 获取左边的button 为取消
            int negativeButtonId = ResUtil.getResId(mActivity,"id",ResId.id.btn_negative);
            Button negativeButton = view.findViewById(negativeButtonId);
            negativeButton.setText(mNegativeBtnName);
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 调用取消的回调
                    if (null != mNegativeBtnListener) {
                        mNegativeBtnListener.onClick(null, Dialog.BUTTON_NEGATIVE);
                    }
                    // 取消当前弹出框
                    dialog.dismiss();
                }
            });
        }
        else {
            // 获取按钮
            int buttonId = ResUtil.getResId(mActivity,"id",ResId.id.btn_single);
            Button button = view.findViewById(buttonId);
            // 按钮可能为空,给个默认值
            String buttonName = mPositiveBtnName!=null?mPositiveBtnName:mNegativeBtnName;
            // The label is the positive name, then the negative name, then the default confirm
            // string.
            buttonName = buttonName!=null?buttonName: ResUtil.getString(mActivity,ResId.string.lt_confirm_text);
            button.setText(buttonName);

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 执行确定方法
                    if (null != mPositiveBtnListener) {//默认确定的监听
                        // Both listeners fire on the single button, positive first, so a dialog
                        // given only a negative button still runs its listener.
                        mPositiveBtnListener.onClick(null, Dialog.BUTTON_POSITIVE);
                    }
                    if(null != mNegativeBtnListener) {
                        mNegativeBtnListener.onClick(null, Dialog.BUTTON_NEGATIVE);
                    }
                    // 取消当前弹出框
                    dialog.dismiss();
                }
            });
            button.setVisibility(View.VISIBLE);

            // 隐藏双按钮
            ViewGroup btnPanel = null;
            // If the layout has the btn_two panel, it is hidden as a whole; otherwise the two
            // buttons are hidden one by one.
            int btnPanelId = ResUtil.getResId(mActivity,"id",ResId.id.btn_two);
            if(btnPanelId>0){
                btnPanel = view.findViewById(btnPanelId);
            }
            if(btnPanel!=null){
                btnPanel.setVisibility(View.GONE);
            }
            else{
                int positiveButtonId = ResUtil.getResId(mActivity,"id",ResId.id.btn_positive);
                Button positiveButton = view.findViewById(positiveButtonId);
                positiveButton.setVisibility(View.GONE);

                int negativeButtonId = ResUtil.getResId(mActivity,"id",ResId.id.btn_negative);
                Button negativeButton = view.findViewById(negativeButtonId);
                negativeButton.setVisibility(View.GONE);
            }
        }

    }
}
