/*
 * Bridge object exposed to the community page's JavaScript. It lets the page close its Activity,
 * open another app or a web URL, and switch the screen orientation. Each method checks for a
 * missing Activity, and the two larger ones catch their own exceptions so a failure does not reach
 * the page.
 */
package com.pritatix.sdk.micro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;

/**
 * 微社区给h5调用的类
 */
public class MicroObject {
    private Activity mActivity;
    private WebView mWebView;

    public MicroObject(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public void closeThisWebView() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 打开雷霆村：已安装对应App时通过scheme打开，否则用浏览器打开url
     */
    @JavascriptInterface
    public void openLTC(final String scheme, final String url) {
        try {
            // Repeated taps within the BaseUtil.isFastClick window are dropped before anything
            // else.
            if (BaseUtil.isFastClick()) {
                return;
            }
            if (mActivity == null) {
                return;
            }
            if (PreCheck.isAnyBlank(scheme, url)) {
                // Bridge calls arrive off the UI thread, so the toast is posted to it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "参数缺失~", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击打开雷霆村：" + scheme + "-" + url);
            // Whether the fixed package is installed decides the route: if it is missing, url is
            // opened with ACTION_VIEW; if it is installed, the scheme URI is opened instead.
            boolean isInstall = ApkUtil.hasInstallApp(mActivity, "com.gbits.rastar");
            if (!isInstall) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(intent);
                    }
                });
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // BROWSABLE limits resolution to activities that accept links from a browser, and
            // NEW_TASK starts the target in its own task.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 横竖屏切换
     * @param orientation 1为竖屏，其他为横屏
     */
    @JavascriptInterface
    public void switchWVOrientation(int orientation) {
        try {
            if (mActivity == null) {
                return;
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击横竖屏切换：" + orientation);
            // Only 1, the value of SCREEN_ORIENTATION_PORTRAIT, gives portrait. Any other number,
            // such as 0 or 2, becomes sensor landscape, which follows the device between the two
            // landscape directions.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            mActivity.setRequestedOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
