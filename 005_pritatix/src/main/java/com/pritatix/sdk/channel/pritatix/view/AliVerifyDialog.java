/*
 * Shows a captcha web page inside a scaled dialog that cannot be cancelled, and passes its result
 * back through a callback. showAliVerify stores the callback and adds the dialog fragment. When
 * the fragment's view is created, initViewAction configures the WebView, installs a bridge bound
 * to that callback, and loads the page. The page reports through the bridge: a completion JSON
 * string is parsed into a Map for the callback. Both completion and close tear down the dialog and
 * the WebView on the UI thread.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.LWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliVerifyDialog {
    private static final String ALI_VERIFY_URL = "https://static.game-sdk.example/SDKCaptcha/AliCaptcha.html";
    private Activity mActivity;
    private Callable mCallable;
    private CustomScaleDialog mDialog;
    private LWebView mWebView;

    public AliVerifyDialog(Activity activity) {
        this.mActivity = activity;
    }

    public void showAliVerify(Callable callable) {
        // One dialog per instance: a dialog left from an earlier call is dismissed before the new
        // one replaces it.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        // Must be set before the fragment's view is created, because initWebview reads mCallable
        // when it builds the bridge.
        this.mCallable = callable;
        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setLayoutRatio(0.8f, 0.3f, 0.45f, 0.5f);
        mDialog.setContentView("lt_ali_verify_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View rootView, int screenOrientation) {
                initViewAction(rootView, screenOrientation);
            }
        });
        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(mDialog, "aliVerifyDialog");
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state,
        // where a plain commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    public void initViewAction(View rootView, int screenOrientation) {
        int resId = ResUtil.getResId(mActivity, "id", "ali_verify_webview");
        mWebView = rootView.findViewById(resId);
        // Settings and the bridge are installed before loadUrl, so the page can run scripts and
        // find jsObject as soon as it loads.
        initWebview();
        mWebView.loadUrl(ALI_VERIFY_URL);
        mWebView.setCanScroll(false, false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }

    private void initWebview() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);
        // The bridge captures the callable that is current when the view is created.
        mWebView.addJavascriptInterface(new AliVerifyObject(mActivity, mCallable), "jsObject");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // These three names are removed so the page cannot reach them; jsObject is the only
        // interface added here.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    // Bridge exposed to the captcha page as "jsObject"
    private final class AliVerifyObject {
        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<Callable> mWeakCallback;

        public AliVerifyObject(Activity activity, Callable callback) {
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mWeakCallback = new WeakReference<>(callback);
        }

        @JavascriptInterface
        public void onComplete(String codeResult) {
            // mWebView is null once dismiss has destroyed it, so late calls from the page are
            // ignored.
            if (mWebView == null) {
                return;
            }
            try {
                Callable callable = mWeakCallback.get();
                // An empty result skips the callback but still closes the dialog. A string Gson
                // cannot parse as JSON throws into the catch, which skips the dismiss, so the
                // dialog stays open.
                if (callable != null && !TextUtils.isEmpty(codeResult)) {
                    BaseUtil.d(ConstantUtil.TAG, "aliVerify :" + codeResult);
                    Map callMap = new Gson().fromJson(codeResult, Map.class);
                    callable.call(callMap);
                }
                mActivityWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onClose() {
            if (mWebView == null) {
                return;
            }
            mActivityWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        // The WebView is detached from its parent before destroy and nulled afterwards, which
        // stops the bridge methods from acting. If destroy throws, the Throwable is ignored and
        // mWebView keeps its reference.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable th) {
            }
        }
    }
}
