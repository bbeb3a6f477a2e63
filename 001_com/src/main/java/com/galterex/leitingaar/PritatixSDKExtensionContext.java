/*
 * Bridges the AIR runtime and the Pritatix SDK. getFunctions exposes the native functions that
 * ActionScript calls by name. getCallback builds the listener that the SDK reports login, pay,
 * logout and quit results to, and each result becomes an async status event. The constructor
 * registers this object with the AIR activity wrapper, so activity results and lifecycle changes
 * are forwarded to the SDK singleton. On the first resume it also checks the phone-state
 * permission and reports the outcome to the SDK, shaped like a permission request result.
 */
package com.galterex.leitingaar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galterex.leitingaar.functions.SDKAccountCenterFunction;
import com.galterex.leitingaar.functions.SDKActivateFunction;
import com.galterex.leitingaar.functions.SDKChannelStore;
import com.galterex.leitingaar.functions.SDKCheckPackInfo;
import com.galterex.leitingaar.functions.SDKCreateRoleReportFunction;
import com.galterex.leitingaar.functions.SDKEventReportFunction;
import com.galterex.leitingaar.functions.SDKGetDeviceInfoFunction;
import com.galterex.leitingaar.functions.SDKGetPropertiesValueFunction;
import com.galterex.leitingaar.functions.SDKGetuiTurnOffPush;
import com.galterex.leitingaar.functions.SDKGetuiTurnOnPush;
import com.galterex.leitingaar.functions.SDKHelperFunction;
import com.galterex.leitingaar.functions.SDKInitFunction;
import com.galterex.leitingaar.functions.SDKInitGetuiFunction;
import com.galterex.leitingaar.functions.SDKLevelUpReportFunction;
import com.galterex.leitingaar.functions.SDKLogDFunction;
import com.galterex.leitingaar.functions.SDKLoginFunction;
import com.galterex.leitingaar.functions.SDKLoginReportFunction;
import com.galterex.leitingaar.functions.SDKLogoutFunction;
import com.galterex.leitingaar.functions.SDKOpenMarket;
import com.galterex.leitingaar.functions.SDKPayFunction;
import com.galterex.leitingaar.functions.SDKQuitFunction;
import com.galterex.leitingaar.functions.SDKShowLicenseFunction;
import com.galterex.leitingaar.functions.SDKShowMicroCommunityFunction;
import com.galterex.leitingaar.functions.SDKShowPrivacyFunction;
import com.galterex.leitingaar.functions.SDKShowTipsFunction;
import com.galterex.leitingaar.functions.SDKStartActivity;
import com.galterex.leitingaar.functions.SDKTapComment;
import com.galterex.leitingaar.functions.SDKTapWake;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;

import java.util.HashMap;
import java.util.Map;

public class PritatixSDKExtensionContext extends FREContext implements LifeCycle{

    /**
     * Holds the listener most recently built by getCallback. Each call to getCallback replaces it
     * with a new instance.
     */
    public IPritaTixCallback lastCallback;
    /**
     * Becomes true once the permission outcome has been reported to the SDK, which keeps the
     * first-resume check from running again.
     */
    private boolean isSentPermission = false;
    /**
     * Counts RESUMED events. Together with isSentPermission, it limits the permission report to
     * the first resume.
     */
    private int onResumeCount = 0;
    private AndroidActivityWrapper activityWrapper;
    // String[] 数组,申请的权限列表
    private String[] mPermissions = {Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Registering in the constructor means activity results and state changes reach this object
     * from the moment the extension creates it.
     */
    public PritatixSDKExtensionContext() {
        activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        activityWrapper.addActivityResultListener(this);
        activityWrapper.addActivityStateChangeListner(this);
        Log.v("ANE", "PritatixSDKExtensionContext");
    }

    /**
     * Returns true only when ContextCompat reports an explicit PERMISSION_DENIED for the given
     * permission.
     */
    private static boolean lacksPermission(Context context, String permission) {
        Log.i("ANE", "-------lacksPermission p1 " + context);
        Log.i("ANE", "-------lacksPermission p2 " + permission);
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Asks the activity's PackageManager about each permission for the app's own package name. It
     * returns true at the first denied permission and skips the rest. An empty array returns
     * false.
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        PackageManager packageManager = getActivity().getPackageManager();
        Log.i("ANE", "-------lacksPermissions");
        for (String p: permissions) {
            int perm = packageManager.checkPermission(p, getActivity().getPackageName());
            if (perm == PackageManager.PERMISSION_DENIED) {
                Log.i("ANE", "-------没有开启权限 " + p);
                return true;
            }
        }
        Log.i("ANE", "-------权限已开启");
        return false;
    }

    /**
     * Builds a fresh map on every call. The keys are the names that ActionScript passes when it
     * calls a native function, so renaming a key breaks the matching call on that side.
     */
    @Override
    public Map<String, FREFunction> getFunctions() {

        Map<String, FREFunction> map = new HashMap<String, FREFunction>();

        Log.d("[getFunctions]", "getFunctions");

        map.put("init", new SDKInitFunction());
        map.put("login", new SDKLoginFunction());
        map.put("activate", new SDKActivateFunction());
        map.put("pay", new SDKPayFunction());
        map.put("accountCenter", new SDKAccountCenterFunction());
        map.put("helper", new SDKHelperFunction());
        map.put("logout", new SDKLogoutFunction());
        map.put("quit", new SDKQuitFunction());
        map.put("loginReport", new SDKLoginReportFunction());
        map.put("createRoleReport", new SDKCreateRoleReportFunction());
        map.put("levelUpReport", new SDKLevelUpReportFunction());
        map.put("getPropertiesValue", new SDKGetPropertiesValueFunction());
        map.put("getDeviceInfo", new SDKGetDeviceInfoFunction());
        map.put("eventReport", new SDKEventReportFunction());
        map.put("showTips", new SDKShowTipsFunction());
        map.put("logD", new SDKLogDFunction());
        map.put("showPrivacy", new SDKShowPrivacyFunction());
        map.put("showLicense", new SDKShowLicenseFunction());
        map.put("initGetui", new SDKInitGetuiFunction());
        map.put("getuiTurnOnPush", new SDKGetuiTurnOnPush());
        map.put("getuiTurnOffPush", new SDKGetuiTurnOffPush());
        map.put("startActivity", new SDKStartActivity());
        map.put("checkPackInfo", new SDKCheckPackInfo());
        map.put("showMicroCommunity", new SDKShowMicroCommunityFunction());
        map.put("openMarketReview", new SDKOpenMarket());
        map.put("tapwake",new SDKTapWake());
        map.put("tapComment",new SDKTapComment());
        map.put("channelStore", new SDKChannelStore());
        return map;
    }

    /**
     * Every call creates a new listener and stores it in lastCallback. Each method logs the SDK's
     * data string and dispatches it unchanged under a fixed event code: LOGINCALLBACK,
     * PAYCALLBACK, LOGOUTCALLBACK or QUITCALLBACK. The ActionScript side must listen for these
     * exact codes.
     */
    public IPritaTixCallback getCallback() {
        lastCallback = new IPritaTixCallback() {

            @Override
            public void loginCallBack(String pritatixData) {
                Log.d("[loginCallBack]", pritatixData);
                dispatchStatusEventAsync("LOGINCALLBACK", pritatixData);
            }

            @Override
            public void payCallBack(String pritatixData) {
                Log.d("[payCallBack]", pritatixData);
                dispatchStatusEventAsync("PAYCALLBACK", pritatixData);
            }

            @Override
            public void loginOutCallBack(String pritatixData) {
                Log.d("[loginOutCallBack]", pritatixData);
                dispatchStatusEventAsync("LOGOUTCALLBACK", pritatixData);
            }

            @Override
            public void quitCallBack(String pritatixData) {
                Log.d("[quitCallBack]", pritatixData);
                dispatchStatusEventAsync("QUITCALLBACK", pritatixData);
            }

        };
        return lastCallback;
    }

    /**
     * Invoked by the activity wrapper because the constructor registered this object as a result
     * listener. Results go to the SDK unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ANE", "onActivityResult");
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards a permission request result to the SDK unchanged. Unlike onActivityResult, nothing
     * in this class registers this method with the wrapper.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.i("ANE", "onRequestPermissionsResult");
        PritatixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    /**
     * Maps each AIR activity state to the SDK lifecycle method of the same name, so the SDK
     * follows the host activity's lifecycle. States not listed are ignored.
     */
    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        switch (state) {
            case STARTED:{
                Log.i("ANE", "onStart");
                PritatixSDK.getInstance().onStart();
                break;
            }
            case RESUMED:{
                Log.i("ANE", "onResume");
                PritatixSDK.getInstance().onResume();
                // 只在第一次 onResume 时检查权限
                if (!isSentPermission && onResumeCount == 0) {
                    Log.i("ANE", "onResumeCount" + onResumeCount);
                    // 将权限检查结果通知 SDK
                    if(!lacksPermissions(getActivity().getApplicationContext(),mPermissions)){
                        Log.i("ANE", "Agree Permission");
                        // The request code and grant array are built here rather than taken from a
                        // system permission dialog. Every entry carries the same value, which
                        // mirrors the single verdict from lacksPermissions.
                        PritatixSDK.getInstance().onRequestPermissionsResult(4, mPermissions, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
                        isSentPermission = true;
                    }else{
                        Log.i("ANE", "Reject Permission");
                        PritatixSDK.getInstance().onRequestPermissionsResult(4, mPermissions, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
                        isSentPermission = true;
                    }
                }
                // Incremented on every resume, including the first one, so the check above can
                // pass at most once per context.
                onResumeCount++;
                break;
            }
            case PAUSED:{
                Log.i("ANE", "onPause");
                PritatixSDK.getInstance().onPause();
                break;
            }
            case STOPPED:{
                Log.i("ANE", "onStop");
                PritatixSDK.getInstance().onStop();
                break;
            }
            case RESTARTED:{
                Log.i("ANE", "onRestart");
                PritatixSDK.getInstance().onRestart();
                break;
            }
            case DESTROYED:{
                Log.i("ANE", "onDestory");
                PritatixSDK.getInstance().onDestroy();
                break;
            }
            default:
                break;
        }
    }

}
