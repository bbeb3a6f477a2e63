/*
 * Shows a dialog whose content layout is looked up by name and inflated only when the dialog is
 * created. The Builder collects the layout name, the auto-adapt flag, the cancel flag and a
 * listener, and build() copies them into a new dialog through its private setters. onCreate
 * resolves the layout, adding a landscape or portrait suffix unless auto-adapt is set, and wraps
 * it in a SupportGrayFrameLayout. It pads the layout away from a notch, using a width saved in
 * SharedPreferences or, the first time, the result of a NotchScreenManager query, which it then
 * saves. It then passes the view to the listener, and dismiss() restores full screen on the owning
 * Activity.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pritatix.notchlib.INotchScreen;
import com.pritatix.notchlib.NotchScreenManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

public class SystemBaseDialog extends Dialog {
    /**
     * When true, the layout name is used unchanged; when false, onCreate appends "_landscape" or
     * "_portrait" according to mScreenOrientation.
     */
    private boolean isAutoAdaptLayout = false;
    private Context mCtx;
    private String mContentViewName;
    private int mScreenOrientation;
    private IOnCreateViewListener mOnCreateViewListener;

    private void setOnCreateViewListener(IOnCreateViewListener listener) {
        this.mOnCreateViewListener = listener;
    }


    private SystemBaseDialog(Context context) {
        // The builder uses this constructor, so every built dialog gets the lt_common_dialog_style
        // theme, looked up by name at run time.
        super(context, ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style));

        init(context);
    }

    private SystemBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private SystemBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mCtx = context;
        // A blank value or "0" gives landscape, and any other value ("1", or even "2") gives
        // portrait.
        String screenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");

        // 0 = landscape, 1 = portrait
        if (PreCheck.isAnyBlank(screenOrientation)) {
            this.mScreenOrientation = 0;
        } else if (screenOrientation.equalsIgnoreCase("0")) {
            this.mScreenOrientation = 0;
        } else {
            this.mScreenOrientation = 1;
        }
    }

    /**
     * Only stores the values, because inflation waits until onCreate, so this must run before the
     * dialog is first shown.
     */
    private void setContentView(String viewName, boolean isAuto) {
        this.isAutoAdaptLayout = isAuto;
        this.mContentViewName = viewName;
    }

    private void setCanceled(final boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press is handled here, not repeats: returning true swallows
                // it so a non-cancelable dialog stays open, and returning false lets Dialog cancel
                // as usual. Other keys always pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (cancel)
                        return false;
                    else
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // 设置异形屏是否使用刘海
        NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
        notchScreenManager.setDisplayInNotch(window);

        int contentViewResId;
        // Example: with name "x", isAuto false and orientation 1, the layout resolved is
        // "x_portrait".
        if (this.isAutoAdaptLayout) {
            contentViewResId = ResUtil.getResId(this.mCtx, "layout", this.mContentViewName);
        } else {
            if (this.mScreenOrientation == 0) {
                contentViewResId = ResUtil.getResId(this.mCtx, "layout", mContentViewName + "_landscape");
            } else {
                contentViewResId = ResUtil.getResId(this.mCtx, "layout", mContentViewName + "_portrait");
            }
        }

        // The wrapper fills the width and wraps its content's height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout contentView = new SupportGrayFrameLayout(this.mCtx);

        contentView.setLayoutParams(layoutParams);
        View view = View.inflate(this.mCtx, contentViewResId, null);

        // 是否已经获取过屏幕信息 -- 设置内边距
        boolean hasGetNotchInfo = (boolean) SharedPreferencesUtil.get(this.mCtx, SdkConstant.HAS_GET_NOTCH_SCREEN_INFO,
                false);
        // On this path, padding is applied only when the saved value is above zero. For example, a
        // saved 80 in landscape gives a left padding of 90 and 16 on the other sides, while 0
        // keeps the layout's own padding.
        if (hasGetNotchInfo) {
            // 获取屏幕信息后，设置内边距16，和追加16
            int notchRect = (int) SharedPreferencesUtil.get(this.mCtx, SdkConstant.NOTCH_SCREEN_RECT, 0);

            if (notchRect > 0) {
                if (this.mScreenOrientation == 0) {
                    view.setPadding(notchRect + 10, 16, 16, 16);
                } else {
                    view.setPadding(16, notchRect + 10, 16, 16);
                }
            }
        } else {
            BaseUtil.logDebugMsg("com.pritatix.sdk", "隐私协议页面获取全面屏尺寸");
            // 获取屏幕信息
            notchScreenManager.getNotchInfo((Activity) this.mCtx, window, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                    Log.i(ConstantUtil.TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                    if (notchScreenInfo.hasNotch) {
                        for (Rect rect : notchScreenInfo.notchRects) {
                            Log.i(ConstantUtil.TAG, "notch screen Rect =  " + rect.toShortString());
                            if (mScreenOrientation == 0) {
                                // 只处理靠左侧的刘海区域
                                if (rect.right < 200) {
                                    if (rect.right <= 0) {
                                        rect.right = (int) ApkUtil.dp2px(mCtx, 35);
                                    }
                                    SharedPreferencesUtil.put(mCtx, SdkConstant.NOTCH_SCREEN_RECT, rect.right);
                                    view.setPadding(rect.right + 10, 16, 16, 16);
                                }
                            } else {
                                // In portrait, every notch rect counts and its bottom edge becomes
                                // the top padding.
                                if (rect.bottom <= 0) {
                                    rect.bottom = (int) ApkUtil.dp2px(mCtx, 35);
                                }
                                SharedPreferencesUtil.put(mCtx, SdkConstant.NOTCH_SCREEN_RECT, rect.bottom);
                                view.setPadding(16, rect.bottom + 10, 16, 16);
                            }
                        }
                    }
                }

            });
            // Set as soon as the query is started, whatever it finds, so later dialogs read the
            // saved value instead of querying again. On a screen without a notch nothing is saved,
            // and they read 0 and add no padding.
            SharedPreferencesUtil.put(this.mCtx, SdkConstant.HAS_GET_NOTCH_SCREEN_INFO, true);
        }
        if (view != null) {
            contentView.addView(view);
        }

        // The listener gets the inflated layout, not the wrapping frame, together with the
        // orientation, before the content is attached.
        if (this.mOnCreateViewListener != null) {
            this.mOnCreateViewListener.setViewAction(view, this.mScreenOrientation);
        }

        this.setContentView(contentView);
    }


    public interface IOnCreateViewListener {
        void setViewAction(View contentView, int screenOrientation);
    }

    /**
     * Holds the builder's values until build() copies them into the dialog.
     */
    private static class SystemBaseDialogParams {
        private boolean isAutoAdaptLayout = false;
        private Context mCtx;
        private String mContentViewName;
        private boolean mCancelable;
        private IOnCreateViewListener mOnCreateViewListener;
        private int mScreenOrientation;
        private boolean needPaddingTop = false;

        public SystemBaseDialogParams(Context context) {
            super();
            this.mCtx = context;
        }

    }

    public static class Builder {
        private final SystemBaseDialogParams params;

        public Builder(Context context) {
            params = new SystemBaseDialogParams(context);
        }

        public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
            this.params.mOnCreateViewListener = listener;
            return this;
        }

        public Builder setNeedPaddingTop(boolean needPaddingTop) {
            this.params.needPaddingTop = needPaddingTop;
            return this;
        }


        public Builder setContentView(String contentView, boolean isAuto) {
            this.params.mContentViewName = contentView;
            this.params.isAutoAdaptLayout = isAuto;
            return this;
        }

        public Builder setCanceled(boolean cancel) {
            this.params.mCancelable = cancel;
            return this;
        }


        /**
         * Each call makes a new dialog. mCancelable defaults to false, so unless setCanceled(true)
         * was called, touches outside and the back key do not close it.
         */
        public SystemBaseDialog build() {
            SystemBaseDialog dialog = new SystemBaseDialog(this.params.mCtx);
            dialog.setContentView(this.params.mContentViewName, this.params.isAutoAdaptLayout);
            dialog.setOnCreateViewListener(this.params.mOnCreateViewListener);
            dialog.setCanceled(this.params.mCancelable);
            return dialog;
        }

    }

    @Override
    public void dismiss() {
        // Any exception from restoring full screen, such as a context that is not an Activity, is
        // printed and ignored, so dismissal itself still completes.
        super.dismiss();
        try {
            PhoneUtil.setFullScreen((Activity) mCtx);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
