/*
 * Wraps Android logging so that a null message prints as the text null instead of failing. It also
 * offers two checks: a click debounce that keeps the last click time in one static field shared by
 * every caller, and a test of a channel number's prefix.
 */
package com.pritatix.sdk.util;

import android.os.SystemClock;
import android.util.Log;

public class BaseUtil {
    private static final long FAST_CLICK_MS = 500;
    private static long sLastClickTime;

    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * True when the previous click came less than FAST_CLICK_MS ago.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast, because sLastClickTime starts at 0. Every call stores its
        // own time, so a steady run of quick clicks stays fast: clicks at 1000, 1300 and 1900 ms
        // give false, true (300 < 500), then false (600). elapsedRealtime ignores wall-clock
        // changes.
        boolean fast = sLastClickTime > 0 && now - sLastClickTime < FAST_CLICK_MS;
        sLastClickTime = now;
        return fast;
    }

    /**
     * Official packages carry a channel number starting with "10"; stores use 11, 12, 13 and
     * 31.
     */
    public static boolean isOfficial(String channelNo) {
        // A null channel number is not official.
        return channelNo != null && channelNo.startsWith("10");
    }
}
