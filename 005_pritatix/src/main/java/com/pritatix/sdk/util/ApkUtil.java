/*
 * Static helpers that read this app's package data: version name and code, whether another package
 * is installed, APK size, the signing-certificate MD5, and dp-to-pixel conversion. Package lookups
 * go through getPackageInfo, which turns any failure into null, so callers fall back to "" or 0.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ApkUtil {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Returns "" when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean hasInstallApp(Context context, String packageName) {
        try {
            // Any exception, including package not found, yields false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The installed APK's size in bytes.
     */
    public static String getApkSize(Context context) {
        // File.length returns 0 when the path does not exist.
        return String.valueOf(new File(context.getApplicationInfo().sourceDir).length());
    }

    /**
     * Lower-case hex MD5 of the APK's first signing certificate, or "".
     */
    public static String getApkFileSign(Context context) {
        try {
            PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            // BigInteger with signum 1 stays positive. %032x pads to 32 hex digits, so a digest
            // that starts with zero bytes keeps its leading zeros. Any exception, including a null
            // signatures array, yields "".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static float dp2px(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }
}
