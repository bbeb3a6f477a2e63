/*
 * Logs out through the SDK, passing the extension context's callback for the result. The call
 * always returns null to ActionScript.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKLogoutFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

    	PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKLogoutFunction]", "SDKLogoutFunction");
		try{
			// Any exception is logged under the PritatixSDKANE tag and swallowed, so the caller
			// cannot tell a failed logout from a started one.
			PritatixSDK.getInstance().logout(sdkContext.getCallback());
		}catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
		}
        return null;
    }
}
