/*
 * Turns on Getui push for the app through PushManager, then dispatches GETUITURNONPUSHCALLBACK
 * with "success". ActionScript gets null from the call itself.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.igexin.sdk.PushManager;

public class SDKGetuiTurnOnPush implements FREFunction {
    private final static String TAGGETUI = "SDKGetuiTurnOnPush";
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        try{

            Activity activity = sdkContext.getActivity();
            // A throw here skips the dispatch below, so failures send no status event and are
            // recorded only by the catch's log line.
            PushManager.getInstance().turnOnPush(activity.getApplicationContext());
            Log.i(TAGGETUI,"SDKGetuiTurnOnPush");
            sdkContext.dispatchStatusEventAsync("GETUITURNONPUSHCALLBACK", "success");
        }catch(Exception e){

            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }
}
