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
        CustomScaleDialog customScaleDialog = this.mDialog;
        if (customScaleDialog != null) {
            customScaleDialog.dismissAllowingStateLoss();
        }
        this.mCallable = callable;
        this.mDialog = CustomScaleDialog.newInstance(this.mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        this.mDialog.setLayoutRatio(0.8f, 0.3f, 0.45f, 0.5f);
        this.mDialog.setContentView("lt_ali_verify_dialog", true);
        this.mDialog.setCancelable(false);
        this.mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View rootView, int screenOrientation) {
                AliVerifyDialog.this.initViewAction(rootView, screenOrientation);
            }
        });
        FragmentManager fm = this.mActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this.mDialog, "aliVerifyDialog");
        ft.commitAllowingStateLoss();
    }

    public void initViewAction(View rootView, int screenOrientationLandscape) {
        int resId = ResUtil.getResId(this.mActivity, "id", "ali_verify_webview");
        this.mWebView = (LWebView) rootView.findViewById(resId);
        initWebview();
        this.mWebView.loadUrl(ALI_VERIFY_URL);
        this.mWebView.setCanScroll(false, false);
        this.mWebView.setVerticalScrollBarEnabled(false);
        this.mWebView.setHorizontalScrollBarEnabled(false);
    }

    private void initWebview() {
        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(false);
        this.mWebView.addJavascriptInterface(new AliVerifyObject(this.mActivity, this.mCallable), "jsObject");
        this.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.mWebView.removeJavascriptInterface("accessibility");
        this.mWebView.removeJavascriptInterface("accessibilityTraversal");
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
            if (AliVerifyDialog.this.mWebView == null) {
                return;
            }
            try {
                Callable callable = this.mWeakCallback.get();
                if (callable != null && !TextUtils.isEmpty(codeResult)) {
                    BaseUtil.d(ConstantUtil.TAG, "aliVerify :" + codeResult);
                    Map callMap = new Gson().fromJson(codeResult, Map.class);
                    callable.call(callMap);
                }
                this.mActivityWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliVerifyDialog.this.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onClose() {
            if (AliVerifyDialog.this.mWebView == null) {
                return;
            }
            this.mActivityWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AliVerifyDialog.this.dismiss();
                }
            });
        }
    }

    public void dismiss() {
        CustomScaleDialog customScaleDialog = this.mDialog;
        if (customScaleDialog != null) {
            customScaleDialog.dismissAllowingStateLoss();
        }
        if (this.mWebView != null) {
            ViewParent parent = this.mWebView.getParent();
            if (parent != null) {
                ViewGroup mViewGroup = (ViewGroup) parent;
                mViewGroup.removeView(this.mWebView);
            }
            this.mWebView.stopLoading();
            this.mWebView.getSettings().setJavaScriptEnabled(false);
            this.mWebView.clearHistory();
            this.mWebView.clearView();
            this.mWebView.removeAllViews();
            try {
                this.mWebView.destroy();
                this.mWebView = null;
            } catch (Throwable th) {
            }
        }
    }
}
