/*
 * Initializes the Getui push SDK on the application context and routes its debug messages to
 * logcat under the PUSH_LOG tag. It then dispatches INITGETUICALLBACK with "success", and
 * ActionScript gets null from the call.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public class SDKInitGetuiFunction implements FREFunction {
    private final static String TAGGETUI = "GetuiSdk";
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        try{

            Activity activity = sdkContext.getActivity();
            Log.i(TAGGETUI, "initializing getui sdk...");
            // Setting the logger before initialize lets it receive any messages PushManager logs
            // during initialization.
            PushManager.getInstance().setDebugLogger(activity.getApplicationContext(), new IUserLoggerInterface() {
                @Override
                public void log(String message) {
                    Log.i("PUSH_LOG",message);
                }
            });
            PushManager.getInstance().initialize(activity.getApplicationContext());
            Log.i("[SDKInitGetuiFunction]", "Init success");
            // "success" is sent as soon as initialize returns without throwing. The event does not
            // wait for any later result from the push service.
            sdkContext.dispatchStatusEventAsync("INITGETUICALLBACK", "success");
        }catch(Exception e){
            Log.e("PritatixSDKANE Exception", e.getMessage());
       }
        return null;
    }
}
