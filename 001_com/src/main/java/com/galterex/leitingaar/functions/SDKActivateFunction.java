/*
 * Activates through the SDK with the extension context's callback, which receives the outcome.
 * ActionScript always gets null back.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKActivateFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKActivateFunction]", "SDKActivateFunction");
        // Any exception from the SDK singleton or the call is logged under the shared tag and
        // swallowed, so a failure looks the same as success to the caller.
        try{
            PritatixSDK.getInstance().activate(sdkContext.getCallback());
        }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
        }
        return null;
    }
}
