/*
 * Shows a one-line welcome banner in a non-focusable dialog at the top of the screen, then removes
 * it on its own. The constructor sets the orientation, an offset below the notch when the screen
 * is full-screen portrait, and a width of 55% or 85% of the screen. show() inflates the layout,
 * builds the text from either the account name or the custom text, and opens the dialog. onStart
 * sizes the window and starts a slide that comes down and goes back up, and when it ends the
 * dialog closes and the activity is made full-screen again.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.notchlib.NotchScreenManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.StringUtil;

/**
 * 欢迎条
 */
public class WelcomeBar extends Dialog {
    /**
     * Length of each leg of the slide; the animation runs once forward and once in reverse, so the
     * banner is gone after about 4000 ms.
     */
    private int durationTime = 2000;
    private View mWelcomeView;
    private Activity mActivity;
    private int mHeight, mWidth, mScreenOrientation;

    public WelcomeBar(Activity activity) {
        super(activity, ResUtil.getResId(activity, "style", "CustomDialog"));
        mActivity = activity;

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        // Not focusable, so touches and keys outside the banner still go to the activity below.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);
        // A missing or non-numeric property throws NumberFormatException; the value 2 means the
        // banner follows the current screen orientation.
        mScreenOrientation = Integer.parseInt(PropertiesUtil.getPropertiesValue("screenOrientation"));
        if (mScreenOrientation == 2) {
            Configuration configuration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
            mScreenOrientation = configuration.orientation; //获取屏幕方向
        }

        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 全面屏
            if (PhoneUtil.isFullscreen(activity.getWindow())) {
                // The stored notch height defaults to 0, and only a positive value moves the
                // banner down.
                int rect = (Integer) SharedPreferencesUtil.get(activity, SdkConstant.NOTCH_SCREEN_RECT, 0);
                if (rect > 0) {
                    NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
                    notchScreenManager.setDisplayInNotch(window);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.x = 0;
                    // Puts the banner that many pixels below the top, under the notch, with the
                    // window allowed to draw into the notch area.
                    lp.y = rect;
                    window.setAttributes(lp);

                }
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A wider-than-tall screen gets 55% of its width and a portrait one gets 85%, e.g. 1080 px
        // wide in portrait gives 918.
        if (dm.widthPixels > dm.heightPixels) {
            mWidth = (int) (dm.widthPixels * 0.55);
        } else {
            mWidth = (int) (dm.widthPixels * 0.85);
        }
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        applyCompat();
    }

    /**
     * The layout is inflated again on every call, so the text and icon are rebuilt each time; if
     * the banner is already on screen, only its content is replaced.
     */
    public void show(String name, String diyText) {
        int layoutId = ResUtil.getLayoutId(mActivity, "lt_welcome_bar");
        mWelcomeView = View.inflate(mActivity, layoutId, null);
        int textId = ResUtil.getResId(mActivity, "id", "welcome_text");
        TextView textView = mWelcomeView.findViewById(textId);
        textView.setSingleLine(true);

        String msg = "";
        if (TextUtils.isEmpty(diyText)) {
            // Without custom text, the default message is filled with the formatted account name
            // in place of "XXX".
            name = StringUtil.getAccountName(name);
            msg = ResUtil.getString(mActivity, "lt_welcome_msg").replace("XXX", name);
        } else {
            int logoId = ResUtil.getResId(mActivity, "id", "welcome_logo");
            ImageView welcomeLogo = mWelcomeView.findViewById(logoId);
            welcomeLogo.setImageResource(ResUtil.getDrawableId(mActivity, "lt_mole_welcome_icon"));

            String moleText = diyText;
            // Every occurrence of "test_" is removed, not just the prefix, so "test_abc" becomes
            // "abc".
            if (diyText.startsWith("test_")) {
                moleText = diyText.replace("test_", "");
            }
            moleText = StringUtil.getAccountName(moleText);
            msg = ResUtil.getString(mActivity, "lt_mole_welcome_msg").replace("XXX", moleText);
        }
        textView.setText(msg);

        setContentView(mWelcomeView);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Dismisses directly and then puts the activity back into full-screen mode, which showing the
     * dialog may have left.
     */
    private void close() {
        super.dismiss();
        PhoneUtil.setFullScreen(mActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The size is set here, not in the constructor, so it applies each time the dialog starts.
        getWindow().setLayout(mWidth, mHeight);
        mWelcomeView.setAnimation(getAnimation());

    }

    /**
     * 动画方式
     */
    private Animation getAnimation() {
        //这个方法是获得窗体的View
        View view = getWindow().getDecorView();
        //下面的语句用于获得View的高度，如果不加这两句的话，下面得到的view.getHeight()得到的将是0
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // After the unbounded measure above, this is the banner's full height, used as the
        // starting offset above the top.
        int height = view.getMeasuredHeight();
        // Slides from one banner height above its place down to its place; the reverse repeat then
        // slides it back up.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        animation.setRepeatCount(1);
        //Mode传REVERSE，意思是此动画包括进和出两个效果，进完之后需要重新定位才能进行下一次。
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(durationTime);
        DecelerateInterpolator dl = new DecelerateInterpolator(3.0f);
        animation.setInterpolator(dl);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画结束时退出欢迎条
            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after both legs finish, so the banner closes once it has slid back
                // out.
                close();
            }
        });
        return animation;

    }

    /**
     * 设置窗口全屏
     */
    private void applyCompat() {
        // Below KitKat the window is left as it is; from KitKat on it gets the full-screen flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
