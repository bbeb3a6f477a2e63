/*
 * Hosts a frameless DialogFragment whose window size comes from per-orientation ratios of the
 * screen size, with an optional aspect ratio. Its content layout is looked up by resource name.
 * Callers configure it with setLayoutRatio, setContentView and the listeners, then call
 * show(Activity). onCreateView computes the size, inflates the layout into a
 * SupportGrayFrameLayout and hands the view to IOnCreateViewListener so the owner can bind its
 * widgets. onResume applies the stored size to the window and notifies DialogStack. dismiss calls
 * PhoneUtil.setFullScreen and removes the fragment.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;

public class CustomScaleDialog extends DialogFragment {

    /**
     * 0 means landscape and 1 means portrait. It is set in onCreateView and passed to the
     * create-view listener.
     */
    public int mScreenOrientation;
    /**
     * Used as the fragment tag when show adds the dialog.
     */
    protected String mDialogName = "";

    private int mWidth;
    private int mHeight;

    private float mPortraitWidthRatio = 0.9f;
    /**
     * A ratio of 0 or below gives WRAP_CONTENT, so by default the portrait height wraps its
     * content.
     */
    private float mPortraitHeightRatio = 0.0f;
    private float mLandscapeWidthRatio = 0.7f;
    private float mLandscapeHeightRatio = 0.7f;
    /**
     * Width divided by height. A value of 0 or below leaves both dimensions as the ratios give
     * them.
     */
    private float mRatio = 0.0f;
    private boolean isAutoAdaptLayout = false;
    private String mContentViewName;

    private IOnCreateViewListener mOnCreateViewListener;

    public static final int DIALOG_TYPE_WITH_LOGO = 0;
    public static final int DIALOG_TYPE_NORMAL = 1;

    /**
     * Read only by the back-key handler in onCreateView, where it decides whether a back press
     * goes to mKeyListener.
     */
    private boolean mCanceledOnTouchOutside;
    private KeyListener mKeyListener;

    public interface KeyListener {
        public void pressBackKey();
    }

    public CustomScaleDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    /**
     * Both types wrap their height (ratio -1) and take 0.85 of the width in portrait. In landscape
     * the logo type takes 0.8 of the width and the normal type takes 0.5.
     */
    public static CustomScaleDialog newInstance(Context context, int dialogType) {
        CustomScaleDialog fragment = new CustomScaleDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style));
        if (dialogType == DIALOG_TYPE_WITH_LOGO) {
            fragment.setLayoutRatio(0.85f, -1f, 0.8f, -1f);
        }
        else {
            fragment.setLayoutRatio(0.85f, -1f, 0.5f, -1f);
        }
        return fragment;
    }

    /**
     * The name is a layout resource name. When isAutoAdaptLayout is false, onCreateView appends
     * _portrait or _landscape to it and looks up that layout instead.
     */
    public void setContentView(String contentViewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        this.mContentViewName = contentViewName;
    }

    public void setDialogName(String dialogName) {
        this.mDialogName = dialogName;
    }

    /**
     * 设置窗口尺寸与屏幕尺寸的比值
     *
     * @param portraitWidthRatio    竖屏模式下, 窗口宽度与屏幕宽度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param portraitHeightRatio   竖屏模式下, 窗口高度与屏幕高度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param landscapeWidthRatio   横屏模式下, 窗口宽度与屏幕宽度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param landscapeHeightRatio  横屏模式下, 窗口高度与屏幕高度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio,
                               float landscapeWidthRatio, float landscapeHeightRatio) {
        mPortraitWidthRatio = portraitWidthRatio;
        mPortraitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
    }

    /**
     * 设置窗口尺寸与屏幕尺寸的比值
     *
     * @param portraitWidthRatio    竖屏模式下, 窗口宽度与屏幕宽度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param portraitHeightRatio   竖屏模式下, 窗口高度与屏幕高度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param landscapeWidthRatio   横屏模式下, 窗口宽度与屏幕宽度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param landscapeHeightRatio  横屏模式下, 窗口高度与屏幕高度的比值 （小于0，表示WRAP_CONTENT;  大于1.0，表示MATCH_PARENT）
     * @param ratio  窗口等比
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio,
                               float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {
        mPortraitWidthRatio = portraitWidthRatio;
        mPortraitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
        mRatio = ratio;
    }

    public void setCanceledOnTouchOutside (boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    public void setKeyListener(KeyListener listener) {
        mKeyListener = listener;
    }

    @Override
    public void onResume() {
        super.onStart();
        super.onResume();

        Dialog dialog = getDialog();
        if (null != dialog) {
            Window dialogWindow = dialog.getWindow();
            // Applies the size computed in onCreateView. That method has already run by the time
            // onResume is called, so the values are set.
            dialogWindow.setLayout(mWidth, mHeight);
		}
        // Passes the host activity to the shared DialogStack each time the fragment resumes.
        DialogStack.getInstance().onStart(getActivity());
	}

    /**
     * Only shows the existing Dialog window, and the fragment stays added; before the fragment has
     * created its dialog, getDialog is null and nothing happens. hide works the same way.
     */
    public void display() {
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.show();
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press triggers the listener once rather than
                // on both down and up. The press is consumed only when mCanceledOnTouchOutside is
                // set and a listener exists. Otherwise returning false leaves the dialog's own
                // back handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCanceledOnTouchOutside && null != mKeyListener) {
                        mKeyListener.pressBackKey();
                        return true;
                    }
                }
                return false;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A square screen counts as portrait. In landscape the width becomes WRAP_CONTENT for
        // ratios at or below 0, MATCH_PARENT above 1, and a pixel fraction otherwise. The height
        // switches to MATCH_PARENT already at 1. For example, a 1920x1080 screen with width ratio
        // 0.8 gives 1536 pixels.
        if (dm.widthPixels > dm.heightPixels) {
            // 0: landscape
            mScreenOrientation = 0;
            if (mLandscapeWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else if (mLandscapeWidthRatio > 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else {
                mWidth = (int)(dm.widthPixels * mLandscapeWidthRatio);
            }

            if (mLandscapeHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else if (mLandscapeHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else {
                mHeight = (int)(dm.heightPixels * mLandscapeHeightRatio);
            }
        }
        else {
            // 1: portrait
            mScreenOrientation = 1;
            if (mPortraitWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else if (mPortraitWidthRatio > 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else  {
                mWidth = (int)(dm.widthPixels * mPortraitWidthRatio);
            }

            if (mPortraitHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else if (mPortraitHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else  {
                mHeight = (int)(dm.heightPixels * mPortraitHeightRatio);
            }
        }

        // Derives the missing dimension when one side is a pixel size and the other wraps. With a
        // width of 1536, a WRAP_CONTENT height and mRatio 1.6, the height becomes 960.
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so the > 0 checks skip them.
        if (mRatio > 0.0f) {
            if (mWidth > 0 && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mHeight = (int)(mWidth / mRatio);
            }

            else if (mHeight > 0 && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = (int)(mHeight * mRatio);
            }
        }

        Activity activity = getActivity();
        int contentViewResId = 0;
        // With auto-adapt the name is used as given. Otherwise a name like dlg becomes
        // dlg_portrait or dlg_landscape according to mScreenOrientation.
        if (isAutoAdaptLayout) {
            contentViewResId = ResUtil.getResId(activity, "layout", mContentViewName);
        }
        else {
            if (mScreenOrientation == 1)
                contentViewResId = ResUtil.getResId(activity, "layout", mContentViewName + "_portrait");
            else
                contentViewResId = ResUtil.getResId(activity, "layout", mContentViewName + "_landscape");
        }

        // The content is wrapped in a full-width, content-high frame, and that frame is what the
        // fragment returns.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout frameLayout = new SupportGrayFrameLayout(activity);
        frameLayout.setLayoutParams(params);

        // If inflation throws, the exception is printed, the listener is not called, and the empty
        // frame is still returned.
        try {
            View contentView = View.inflate(activity, contentViewResId, null);
            if (contentView != null)
                frameLayout.addView(contentView);

            if (mOnCreateViewListener != null) {
                mOnCreateViewListener.setViewAction(contentView, mScreenOrientation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		
		return frameLayout;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    /**
     * If the fragment is already added, it is only shown again. Otherwise a removal of this
     * fragment is committed first, and then it is added under mDialogName. The AllowingStateLoss
     * commits avoid the exception thrown once the activity has saved its state, and any other
     * exception is printed and dropped.
     */
    public void show(Activity activity) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            if (this.isAdded()) {
                fm.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
                fm.beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    public void dismiss() {
        try {
            PhoneUtil.setFullScreen(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.isAdded()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commitNowAllowingStateLoss();
            }
            else {
                this.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Copies only the five size ratios into the given dialog. The content layout name, listeners
     * and dialog name are not copied, and a null dialog is ignored.
     */
    public void cloneDialog(CustomScaleDialog dialog) {
        if (dialog != null) {
            dialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
        }
    }

    /**
     * Called from onCreateView with the inflated content view and the orientation code, 0 for
     * landscape or 1 for portrait.
     */
    public interface IOnCreateViewListener {
        public void setViewAction(View view, int screenOrientation);
    }
}
