/*
 * Describes a notch-screen adapter: whether an activity's screen has a notch, letting a window
 * draw into the notch area, and reporting notch rectangles asynchronously through
 * NotchSizeCallback. HasNotchCallback and NotchScreenCallback carry the presence flag, or presence
 * plus rectangles as a NotchScreenInfo, for results delivered later.
 */
package com.pritatix.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import java.util.List;

public interface INotchScreen {

    class NotchScreenInfo {
        //是否有刘海屏
        public boolean hasNotch;

        //刘海屏在屏幕区域位置的集合，如果多个刘海屏，请按照从左到右的顺序放入List中
        public List<Rect> notchRects;
    }

    interface HasNotchCallback {

        /**
         * 刘海判断回调接口
         *
         * @param hasNotch 是否是刘海屏
         */
        void onResult(boolean hasNotch);
    }

    interface NotchSizeCallback {

        //刘海尺寸callback
        void onResult(List<Rect> notchSizes);
    }

    interface NotchScreenCallback {

        /**
         * 刘海信息回调接口
         *
         * @param notchScreenInfo 是否是刘海屏及刘海尺寸
         */
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    /**
     * 判断是否有刘海屏
     */
    boolean hasNotch(Activity activity);

    /**
     * 设置内容显示到刘海区域
     */
    void setDisplayInNotch(Window window);

    /**
     * 刘海屏信息
     */
    void getNotchRect(Activity activity, Window window,
                      NotchSizeCallback notchSizeCallback);
}
