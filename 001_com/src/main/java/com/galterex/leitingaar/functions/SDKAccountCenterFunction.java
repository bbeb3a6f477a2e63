/*
 * Opens the SDK account center, passing the extension context's callback so results come back
 * through it. ActionScript always receives null from the call itself.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKAccountCenterFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        // The cast sits outside the try, so a context of another type throws ClassCastException to
        // the caller.
        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKAccountCenterFunction]", "SDKAccountCenterFunction");
		try{

		    PritatixSDK.getInstance().accountCenter(sdkContext.getCallback());
		}catch(Exception e){
			Log.e("PritatixSDKANE", e.getMessage());
		}
        return null;
    }
}
