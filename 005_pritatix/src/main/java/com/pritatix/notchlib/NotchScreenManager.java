/*
 * Lets an Android window use the area around a display cutout and reports whether a cutout exists.
 * setDisplayInNotch lets the layout extend into short-edge cutouts. getNotchInfo hands a
 * NotchScreenInfo to a callback, with the bounding rectangles when a cutout is present. Both work
 * only on API 28 and above. Below that, the first does nothing and the second always reports the
 * default info. The single instance holds no state.
 */
package com.pritatix.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏适配：Android 9（API 28）起使用系统的 DisplayCutout，更低版本视为无刘海
 */
public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设置内容显示到刘海区域
     */
    public void setDisplayInNotch(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed mode takes effect only once setAttributes writes the params back to the
            // window.
            window.setAttributes(lp);
        }
    }

    /**
     * 刘海屏信息：窗口挂上屏幕后才有 insets，所以在 decorView 上 post 后回调
     */
    public void getNotchInfo(Activity activity, Window window, final INotchScreen.NotchScreenCallback callback) {
        final View decorView = window.getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    // If the view has no insets when the runnable runs, or no cutout is reported,
                    // hasNotch keeps its default and notchRects stays unset.
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                        info.hasNotch = true;
                        info.notchRects = cutout.getBoundingRects();
                    }
                }
                // Runs on the UI thread through the posted runnable and reaches the callback
                // exactly once per getNotchInfo call, at every API level.
                callback.onResult(info);
            }
        });
    }
}
