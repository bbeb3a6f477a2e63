package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pritatix.notchlib.INotchScreen;
import com.pritatix.notchlib.NotchScreenManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;

import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts. Identifiers are what Android hands to an ordinary app, or "" when it refuses.
 */
public class PhoneUtil {
    /** oaidCode when no OAID provider is present. */
    private static final int OAID_UNSUPPORTED = -1;

    /**
     * Delivers {oaid, oaidCode}. Android has no OAID API of its own and no provider SDK ships
     * with this one, so the OAID is "" with OAID_UNSUPPORTED.
     */
    public static void getOAID(Context context, Callable<Object> callable) {
        Map<String, Object> map = new HashMap<>();
        map.put("oaid", "");
        map.put("oaidCode", OAID_UNSUPPORTED);
        // The callback runs at once on the calling thread, with no asynchronous lookup.
        callable.call(map);
    }

    /**
     * Caches the notch size that the dialogs pad by: the first notch's right edge in landscape,
     * its bottom edge in portrait.
     */
    public static void getNotchInfo(final Activity activity) {
        NotchScreenManager.getInstance().getNotchInfo(activity, activity.getWindow(), new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo info) {
                if (info.hasNotch) {
                    // Only the first notch rectangle is used, and the orientation is read when the
                    // result arrives.
                    Rect rect = info.notchRects.get(0);
                    boolean landscape = activity.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE;
                    SharedPreferencesUtil.put(activity, SdkConstant.NOTCH_SCREEN_RECT, landscape ? rect.right : rect.bottom);
                }
                // The flag is set even without a notch, so readers can tell "no notch" from "not
                // checked yet".
                SharedPreferencesUtil.put(activity, SdkConstant.HAS_GET_NOTCH_SCREEN_INFO, true);
            }
        });
    }

    public static String getArea() {
        // Taken from the JVM default locale, which can differ from the resource configuration read
        // by getLanguage and getCountry.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        // The first locale in the configuration's list, the one resources resolve against first.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static void setLanguage(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        // Changes the shared Resources of this context in place, so strings loaded afterwards use
        // the new locale. Views already shown keep their text.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String getImei(Context context) {
        try {
            // Any exception, such as a SecurityException when the permission is missing, gives "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This method and getWdImei both return exactly getImei's value, as getMac and getWdMac do for
     * the Wi-Fi MAC.
     */
    public static String getImeiForWd(Context context) {
        return getImei(context);
    }

    public static String getWdImei(Context context) {
        return getImei(context);
    }

    public static String getMac(Context context) {
        return getLocalMacAddressFromWifiInfo(context);
    }

    public static String getWdMac(Context context) {
        return getLocalMacAddressFromWifiInfo(context);
    }

    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The hardware address of wlan0, read from the network interface.
     */
    public static String getLogmonitorMac() {
        try {
            // A missing wlan0 interface or hardware address throws inside the try and gives "".
            byte[] address = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lower-case hex digits, joined by colons: bytes 0x0A and
                // 0xFF give "0a:ff".
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialno() {
        return Build.SERIAL;
    }

    public static String getSerialNumber() {
        try {
            // Throws SecurityException without the privileged permission, which gives "".
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A stable id of this device for this app: MD5 of the Android id, model and serial.
     */
    public static String getUniqueSerial(Context context) {
        // The three parts are joined without separators and hashed to upper-case hex. A change in
        // any one of them changes the id.
        return MD5Util.getMD5(getAndroidId(context) + getDeviceModel() + getSerialno());
    }

    public static String getAndroidId(Context context) {
        // A null from Settings becomes "", so the MD5 input never contains the text "null" from
        // this part.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isWechatAvailable(Activity activity) {
        return ApkUtil.hasInstallApp(activity, "com.tencent.mm");
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; a view not attached to a window has none, and
        // nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the status and navigation bars; they come back on a swipe and hide again.
     */
    public static void setFullScreen(Activity activity) {
        // The LAYOUT flags keep the content laid out behind the bars, so it doesn't jump when they
        // appear and disappear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isFullscreen(Window window) {
        // Either the window's fullscreen flag or the decor view's fullscreen visibility flag
        // counts.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds a positive value to the nearest integer: 10.6 becomes
        // 11 instead of 10.
        return (int) (ApkUtil.dp2px(context, dp) + 0.5f);
    }
}
