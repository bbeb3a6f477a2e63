/*
 * Turns off Getui push for the app through PushManager, then dispatches GETUITURNOFFPUSHCALLBACK
 * with "success" to ActionScript. The function's own return value is always null.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.igexin.sdk.PushManager;

public class SDKGetuiTurnOffPush implements FREFunction {
    private final static String TAGGETUI = "SDKGetuiTurnOffPush";
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        try{

            Activity activity = sdkContext.getActivity();

            // If getActivity or turnOffPush throws, the catch runs before the dispatch. No status
            // event then reaches ActionScript, and only a log line records the failure.
            PushManager.getInstance().turnOffPush(activity.getApplicationContext());

            Log.i(TAGGETUI,"SDKGetuiTurnOffPush");
            sdkContext.dispatchStatusEventAsync("GETUITURNOFFPUSHCALLBACK", "success");
        }catch(Exception e){

            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }
}
