/*
 * Starts SDK login with the extension context's callback, which receives the login result.
 * ActionScript gets null immediately.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKLoginFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

    	PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKLoginFunction]", "SDKLoginFunction");
		try{
			// An exception here is only logged. The caller still gets null and receives no error.
			PritatixSDK.getInstance().login(sdkContext.getCallback());
		}catch(Exception e){
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}
        return null;
    }
}
