/*
 * Wraps a CustomScaleDialog in a shared shell that has back, logo and help icons and an inner
 * content area for subclasses to fill. setContentView creates the dialog and registers a view
 * callback. When that callback runs, it finds the header icons, applies the stored visibility,
 * inflates the named layout into the content group, passes the result to mOnCreateSubViewListener
 * and wires the icons. The visibility and listener setters only store fields, so they must be
 * called before the callback runs, while the image setters need the found views and work from
 * inside it. show, hide, display and dismiss forward to the wrapped dialog and do nothing until
 * setContentView has run.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class CommonLongPanelDialog implements IDialog {

    private ImageView iv_back;

    private ImageView iv_logo;

    private ImageView iv_help;

    private CustomScaleDialog mDialog;

    private Activity mContext;

    private LinearLayout contentViewGroup;

    /**
     * Defaults to GONE and is applied to the help icon only while the view callback runs.
     */
    private int helpVisible = View.GONE;

    private int backVisible = View.GONE;

    private Listener backListener;

    /**
     * Passed to the help center factory both as is and negated when the help icon is tapped.
     */
    private boolean mShowHelp = false;

    /**
     * Receives the inflated content view so a subclass can find its own widgets and set the header
     * images.
     */
    private CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;

    /**
     * Package-private; mDialog stays null until setContentView is called.
     */
    CommonLongPanelDialog(Activity context) {
        mContext = context;
    }

    public void setContentView(final String contentViewName, final boolean isAutoAdaptLayout) {
        // The dialog cannot be cancelled with the system back button, so the only way to close it
        // is the back icon, which pops DialogStack.
        mDialog = CustomScaleDialog.newInstance(mContext, CustomScaleDialog.DIALOG_TYPE_WITH_LOGO);
        mDialog.setContentView("lt_common_dialog", false);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {
                iv_back = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_back"));
                iv_logo = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_logo"));
                iv_help = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_help"));
                iv_back.setVisibility(backVisible);
                iv_help.setVisibility(helpVisible);
                contentViewGroup = view.findViewById(ResUtil.getResId(mContext, "id", "lt_view_dialog_content"));
                // 查找需要填充的布局文件
                int contentViewId;
                // With isAutoAdaptLayout false, "lt_account_center_panel" on a portrait screen
                // resolves to "lt_account_center_panel_portrait"; any orientation other than
                // portrait takes the "_landscape" name.
                if (isAutoAdaptLayout) {
                    contentViewId = ResUtil.getResId(mContext, "layout", contentViewName);
                } else {
                    // 1:portrait 竖屏
                    if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        contentViewId = ResUtil.getResId(mContext, "layout", contentViewName + "_" + "portrait");
                    } else {
                        contentViewId = ResUtil.getResId(mContext, "layout", contentViewName + "_" + "landscape");
                    }
                }
                // 填充需要的布局文件
                View contentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
                // The view is added only when inflation returned one, but the sub-view listener is
                // still called either way.
                if (contentView != null) {
                    contentViewGroup.addView(contentView);
                }
                // 回调接口
                if (mOnCreateSubViewListener != null) {
                    mOnCreateSubViewListener.setSubViewAction(contentView, screenOrientation);
                }

                // Wires the icons last, after all three have been looked up above.
                initAction();
            }

        });
    }

    void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener onCreateSubViewListener) {
        this.mOnCreateSubViewListener = onCreateSubViewListener;
    }

    void setBackVisible(int backVisible) {
        this.backVisible = backVisible;
    }

    void setHelpVisible(int helpVisible) {
        this.helpVisible = helpVisible;
    }

    /**
     * 设置返回按钮图片
     *
     * @param drawableName 图片资源ID
     */
    void setBackImg(String drawableName, boolean isAuto) {
        // Returns without effect when the view callback has not run yet.
        if (iv_back == null) {
            return;
        }
        // For example, "lt_ic_diy_help" with isAuto false on a landscape screen becomes
        // "lt_ic_diy_help_landscape"; setHelpImg and setLogo use the same naming.
        if (!isAuto) {
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                drawableName = drawableName + "_" + "portrait";
            } else {
                drawableName = drawableName + "_" + "landscape";
            }
        }
        iv_back.setBackgroundResource(ResUtil.getDrawableId(mContext, drawableName));
    }

    /**
     * 设置帮助按钮图片
     *
     * @param drawableName 资源ID
     */
    void setHelpImg(String drawableName, boolean isAuto) {
        if (iv_help == null) {
            return;
        }
        if (!isAuto) {
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                drawableName = drawableName + "_" + "portrait";
            } else {
                drawableName = drawableName + "_" + "landscape";
            }
        }
        iv_help.setBackgroundResource(ResUtil.getDrawableId(mContext, drawableName));
    }

    /**
     * 点击返回按钮的监听
     *
     * @param listener 监听器
     */
    public void setBackListener(Listener listener) {
        backListener = listener;
    }

    /**
     * 是否展示客服信息
     */
    public void setShowHelp(boolean flag) {
        mShowHelp = flag;
    }

    void setLogo(String drawableName, boolean isAuto) {
        if (iv_logo == null) {
            return;
        }
        if (!isAuto) {
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                drawableName = drawableName + "_" + "portrait";
            } else {
                drawableName = drawableName + "_" + "landscape";
            }
        }
        iv_logo.setBackgroundResource(ResUtil.getDrawableId(mContext, drawableName));
    }

    private void initAction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this dialog off DialogStack first and then notifies the back listener, so
                // the listener runs after the pop.
                DialogStack.getInstance().pop(mContext);
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help center dialog is pushed on top of this one through DialogStack rather
                // than shown directly.
                CommonScaleDialog helpCenterDialog = CommonDialogFactory.getInstance().createHelpCenterDialog(mContext, mShowHelp,!mShowHelp);
                DialogStack.getInstance().push(helpCenterDialog, mContext);
            }
        });
    }

    @Override
    public void show() {
        if (mDialog != null) {
            mDialog.show(mContext);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Removes the inflated content as well, so the content group is empty after a dismiss.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
    }

    @Override
    public void hide() {
        // Calls hide on the wrapped dialog only when it is not already hidden.
        if (mDialog != null && !mDialog.isHidden())
            mDialog.hide();
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    public interface Listener {
        void onBack();
    }
}
