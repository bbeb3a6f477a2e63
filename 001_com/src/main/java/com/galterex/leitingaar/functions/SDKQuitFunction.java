/*
 * Starts the Pritatix SDK's quit flow with the extension context's callback, so that callback gets
 * the outcome. Exceptions are logged, and null is always returned.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKQuitFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKQuitFunction]", "SDKQuitFunction");

        try {
            PritatixSDK.getInstance().quit(extContext.getCallback());
        } catch (Exception e) {
            Log.e("PritatixSDKANE", e.getMessage());
        }

        return null;
    }

}
