/*
 * Builds a scaled dialog from a shared frame layout, "lt_common_scale_dialog", with a caller-named
 * inner layout placed inside it. The setters only record visibility flags, texts, listeners and
 * size ratios in fields. No view is touched until the dialog's create-view callback runs.
 * setSubContentView creates the underlying CustomScaleDialog, so it must be called before show,
 * and setLayoutRatio must come before it for custom ratios to apply. When the view is created,
 * initCommonView applies the recorded frame state, then initSubView inflates the inner layout and
 * passes it to the sub-view listener.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class CommonScaleDialog implements IDialog {
    private CustomScaleDialog mDialog;
    private TextView tv_bind_account;
    private Button btn_submit;
    private Activity mActivity;
    private ImageView iv_back;
    private ImageView iv_close;
    private ImageView iv_help;
    /**
     * The visibility fields hold View constants and are read only in initCommonView, so changing
     * them after the view is built leaves the shown view as it was.
     */
    private int closeVisible = View.GONE;
    private int backVisible = View.GONE;
    private int helpVisible = View.GONE;
    private int versionVisible = View.GONE;
    private int bottomBtnVisible = View.VISIBLE;
    private int topTipVisible = View.GONE;
    private int bindAccountVisible = View.GONE;
    /**
     * Default submit label, used unless setSubmitText replaces it; a null text there shows an
     * empty button.
     */
    private String mSubmitText = "确认";
    private String mTopTipText;
    private View.OnClickListener mBackListener;
    private View.OnClickListener mCloseListener;
    private View.OnClickListener mHelpListener;
    private View.OnClickListener mSubmitListener;
    private View.OnClickListener mTopTipListener;
    private View.OnClickListener mBindAccountListener;
    private String mVersion;
    private String mTitle;
    private LinearLayout contentViewGroup;
    private IOnCreateSubViewListener mOnCreateSubViewListener;
    private IBottomViewListener mBottomViewListener;
    private LinearLayout ltBottomBtnLy;
    private String mSubContentView;
    /**
     * When true the layout named in mSubContentView is inflated as is; when false a "_portrait" or
     * "_landscape" suffix is appended according to the orientation.
     */
    private boolean mSubContentAuto = true;
    private LinearLayout ly_bottom_view;
    private String mBottomView;

    /**
     * These ratios reach CustomScaleDialog only when isCustomize is set; otherwise the dialog
     * keeps its own sizing.
     */
    private float mPortraitWidthRatio = 0.85f;
    private float mPortraitHeightRatio = -1.0f;
    private float mLandscapeWidthRatio = 0.5f;
    private float mLandscapeHeightRatio = -1.0f;

    /**
     * Set only by setLayoutRatio and checked only when setSubContentView builds the dialog.
     */
    private boolean isCustomize = false;

    public CommonScaleDialog(Activity activity){
        this.mActivity = activity;
        this.isCustomize = false;
    }

    /**
     * 底部按钮状态
     */
    public void setBottomBtnVisible(int visible) {
        this.bottomBtnVisible = visible;
    }

    /**
     * 返回按钮（默认隐藏）
     *
     * @param visible 显示隐藏状态
     * @param listener 点击
     */
    public void setBackVisible(int visible, View.OnClickListener listener) {
        this.backVisible = visible;
        this.mBackListener = listener;
    }

    /**
     * 关闭按钮（默认隐藏）
     *
     * @param visible 显示隐藏状态
     * @param listener 点击
     */
    public void setCloseVisible(int visible, View.OnClickListener listener) {
        this.closeVisible = visible;
        this.mCloseListener = listener;
    }

    /**
     * 帮助按钮（默认隐藏）
     *
     * @param visible 显示隐藏状态
     * @param listener 点击
     */
    public void setHelpVisible(int visible, View.OnClickListener listener) {
        this.helpVisible = visible;
        this.mHelpListener = listener;
    }

    /**
     * 版本号设置（默认隐藏）
     *
     * @param visible 显示隐藏状态
     * @param version 显示内容
     */
    public void setVersionVisible(int visible, String version) {
        this.versionVisible = visible;
        this.mVersion = version;
    }

    /**
     * 上方按钮
     *
     * @param text 显示文本
     * @param listener 点击监听
     */
    public void setTopTipVisible(String text, View.OnClickListener listener) {
        // Unlike the other setters, this one always makes the tip visible; it takes no visibility
        // argument, so it cannot hide the tip.
        this.topTipVisible = View.VISIBLE;
        this.mTopTipText = text;
        this.mTopTipListener = listener;
    }

    /**
     * 设置绑定账号显示逻辑和点击逻辑
     * @param visible 显示隐藏状态
     * @param listener 点击监听
     */
    public void setBindAccountVisible(int visible, View.OnClickListener listener) {
        this.bindAccountVisible = visible;
        this.mBindAccountListener = listener;
    }

    /**
     * 设置底部
     * @param view 底部布局
     */
    public void setBottomView(String view){
        // Layout resource name inflated into lt_common_bottom_view; null or empty leaves that
        // container as the frame layout defines it.
        this.mBottomView = view;
    }

    /**
     * 标题文本（默认空）
     * @param title 标题
     */
    public void setLtTitle(String title){
        this.mTitle = title;
    }

    /**
     * 提交按钮文本、点击监听
     *
     * @param text 提交文本
     * @param listener 点击监听
     */
    public void setSubmitText(String text, View.OnClickListener listener) {
        this.mSubmitText = text;
        this.mSubmitListener = listener;
    }

    /**
     * 中间自定义布局
     *
     * @param subContentView 布局文件名
     * @param isAuto 是否自动根据屏幕方向识别
     */
    public void setSubContentView(String subContentView, boolean isAuto) {
        this.mSubContentView = subContentView;
        this.mSubContentAuto = isAuto;
        // Each call builds a fresh CustomScaleDialog and drops any earlier one, so ratios set
        // after this call do not reach the current instance.
        this.mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("lt_common_scale_dialog", true);
        // Not cancelable, so the back key and outside touches do not close it; closing goes
        // through the listeners or dismiss.
        mDialog.setCancelable(false);
        // 使用自定义布局
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(final View view, int orientation) {
                // The frame is set up before the inner layout, so the sub-view listener runs after
                // every frame view already has its state and listeners.
                initCommonView(view, mActivity);
                initSubView(view, orientation);
            }
        });
    }

    /**
     * 设置屏幕宽度比例, 高度比例不建议设置固定值， 主要是横屏取值
     * @param portraitWidthRatio 竖屏宽度比例：默认0.85（0.85倍的屏幕宽）
     * @param portraitHeightRatio 竖屏高度比例：默认-1
     * @param landscapeWidthRatio 横屏宽度比例：默认0.5（0.5倍的屏幕宽）
     * @param landscapeHeightRatio 横屏高度比例：默认-1
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio,
                               float landscapeWidthRatio, float landscapeHeightRatio) {
        this.mPortraitWidthRatio = portraitWidthRatio;
        this.mPortraitHeightRatio = portraitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
        // Marks the ratios as caller-chosen so the next setSubContentView forwards them.
        this.isCustomize = true;
    }

    public void setBottomViewListener(IBottomViewListener listener) {
        this.mBottomViewListener = listener;
    }

    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        this.mOnCreateSubViewListener = listener;
    }

    public interface IOnCreateSubViewListener {
        void setSubViewAction(View view, int orientation);
    }

    public interface IBottomViewListener {
        void setBottomView(View view);
    }

    /**
     * Finds each frame view by resource name through ResUtil and copies the recorded fields onto
     * it; it must run on a view inflated from the frame layout, or the lookups return null and the
     * calls that follow throw.
     */
    public void initCommonView(final View view, Activity activity) {
        iv_back = view.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_back"));
        iv_close = view.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_close"));
        iv_help = view.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_help"));
        ltBottomBtnLy = view.findViewById(ResUtil.getResId(activity, "id", "lt_common_scale_btn_ly"));

        TextView top_tip = view.findViewById(ResUtil.getResId(activity, "id", "lt_tv_top_tip"));
        // 设置按钮文本带下划线
        top_tip.setVisibility(topTipVisible);
        top_tip.setText(mTopTipText);
        // setFlags replaces every paint flag with underline only, so anti-aliasing is switched
        // back on right after.
        top_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        top_tip.getPaint().setAntiAlias(true);

        // 设置返回/关闭/帮助按钮
        iv_back.setVisibility(backVisible);
        iv_close.setVisibility(closeVisible);
        iv_help.setVisibility(helpVisible);
        ltBottomBtnLy.setVisibility(bottomBtnVisible);


        // 设置标题
        TextView titleText = view.findViewById(ResUtil.getResId(activity, "id", "lt_common_title"));
        // An empty or null title hides the whole title row, lt_common_title_ly, not only the text.
        if (TextUtils.isEmpty(mTitle)) {
            CommonViewUtil.setViewVisibility(activity, view, "lt_common_title_ly", View.GONE);
        } else {
            titleText.setText(mTitle);
        }

        // 版本号设置显示
        TextView versionText = view.findViewById(ResUtil.getResId(activity, "id", "lt_tv_dialog_version"));
        versionText.setVisibility(versionVisible);
        versionText.setText(mVersion);

        // 提交按钮
        btn_submit = view.findViewById(ResUtil.getResId(activity, "id", "lt_common_submit"));
        btn_submit.setText(mSubmitText);

        // 绑定账号
        tv_bind_account = view.findViewById(ResUtil.getResId(activity, "id", "tv_bind_account"));
        tv_bind_account.setVisibility(bindAccountVisible);
        tv_bind_account.setOnClickListener(mBindAccountListener);

        ly_bottom_view = view.findViewById(ResUtil.getResId(activity, "id", "lt_common_bottom_view"));
        // A bottom view is added only when a layout name was set; it is inflated without a parent,
        // so the container supplies its layout params.
        if (!TextUtils.isEmpty(mBottomView)) {//动态加载底部布局
            ly_bottom_view.setVisibility(View.VISIBLE);
            int bottomViewId = ResUtil.getResId(activity, "layout", mBottomView);
            View bottomView = View.inflate(activity, bottomViewId, null);
            if (bottomView != null) {
                ly_bottom_view.addView(bottomView);
            }
            // The listener receives the inflated bottom view so it can wire up that view's own
            // children.
            if (mBottomViewListener != null) {
                mBottomViewListener.setBottomView(bottomView);
            }
        }

        // Listeners are attached last; a null listener just leaves that view without a click
        // handler.
        iv_back.setOnClickListener(mBackListener);
        iv_close.setOnClickListener(mCloseListener);
        iv_help.setOnClickListener(mHelpListener);
        btn_submit.setOnClickListener(mSubmitListener);
        top_tip.setOnClickListener(mTopTipListener);
    }

    private void initSubView(final View view, final int orientation) {
        View subContentView;
        int subContentViewId;

        // Example: with name "lt_login_panel", auto false and ORIENTATION_PORTRAIT, the resource
        // looked up is "lt_login_panel_portrait"; any non-portrait value selects "_landscape".
        if(mSubContentAuto) {
            subContentViewId = ResUtil.getResId(mActivity, "layout", mSubContentView);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            subContentViewId = ResUtil.getResId(mActivity, "layout", mSubContentView + "_portrait");
        } else {
            subContentViewId = ResUtil.getResId(mActivity, "layout", mSubContentView + "_landscape");
        }
        subContentView = View.inflate(mActivity, subContentViewId, null);
        // Content container in the frame layout that receives the inflated inner layout.
        contentViewGroup = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_view_dialog_content"));

        if (subContentView != null) {
            contentViewGroup.addView(subContentView);
        }
        // The listener receives the inflated inner view, not the frame, along with the orientation
        // that was passed to the callback.
        if (mOnCreateSubViewListener != null) {
            mOnCreateSubViewListener.setSubViewAction(subContentView, orientation);
        }
    }

    @Override
    public void show() {
        // Before setSubContentView has run there is no dialog, so show does nothing.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Removes the inflated inner and bottom layouts, so these containers are left empty after
        // dismissal.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
        if (ly_bottom_view != null) {
            ly_bottom_view.removeAllViews();
        }
    }

    @Override
    public void hide() {
        // hide is skipped when already hidden; display brings back a hidden dialog without
        // rebuilding it.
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
