/*
 * Opens the Pritatix SDK's "License" screen. The function reads no arguments, logs any exception
 * and always returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

public class SDKShowLicenseFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKShowLicenseFunction]", "SDKShowLicenseFunction");
        
        try {
            // The callback does nothing and the parameter string is empty. Nothing the SDK reports
            // from this screen reaches the AIR side.
            PritatixSDK.getInstance().start("License",new Callable<Object>() {
                @Override
                public void call(Object param) {
                }
            },"");

        } catch (Exception e) {
            Log.e("PritatixSDKANE", e.getMessage());
        }

        return null;
    }

}
