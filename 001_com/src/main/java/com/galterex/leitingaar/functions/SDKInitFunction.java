/*
 * Initializes the SDK with the current activity and the extension context's callback, after
 * setting up ToastUtils with the Application. The init result arrives through a Boolean callback,
 * which dispatches INITCALLBACK with "success" or "fail". The call itself returns null.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.custom.toast.ToastUtils;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

public class SDKInitFunction implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {
        // Both the parameter and this local are final so that the anonymous Callable below can
        // capture sdkContext.
        final PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.i("[SDKInitFunction]", "SDKInitFunction");
		try{
			 Activity activityContext = sdkContext.getActivity();
		     ToastUtils.init(sdkContext.getActivity().getApplication());
		     // If initSDK itself throws, the catch logs it and no INITCALLBACK event is sent. A
		     // reported false status, by contrast, sends "fail".
		     PritatixSDK.initSDK(activityContext, sdkContext.getCallback(), new Callable<Boolean>(){

                 @Override
                 public void call(Boolean status) {
                     if (status){
                         Log.d("[SDKInitFunction]", "Init success");
                         sdkContext.dispatchStatusEventAsync("INITCALLBACK", "success");
                     } else {
                         Log.d("[SDKInitFunction]", "Init fail");
                         sdkContext.dispatchStatusEventAsync("INITCALLBACK", "fail");
                     }
                 }
             });
		}catch(Exception e){
			 Log.e("PritatixSDKANE Exception", e.getMessage());
		}
        return null;
    }

}
