/*
 * Passes a purchase request from the AIR side to the Pritatix SDK's pay method. The extension
 * context's callback goes with it, so that callback gets the outcome; null is always returned.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKPayFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKPayFunction]", "SDKPayFunction");
        try {
            // The first argument is passed on unchanged as the pay parameter string. A missing
            // argument throws, and the error is only logged.
            String billGoodsParams = args[0].getAsString();
            Log.d("[PayParams]", billGoodsParams);
            PritatixSDK.getInstance().pay(billGoodsParams,extContext.getCallback());

        } catch (Exception e) {
            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }

}
