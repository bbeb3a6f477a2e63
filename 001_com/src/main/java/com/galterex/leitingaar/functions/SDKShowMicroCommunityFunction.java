/*
 * Opens the Pritatix SDK's "MicroCommunity" screen with a parameter string from the AIR side. It
 * sends each result the SDK hands to the callback back to the AIR side as an event.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

public class SDKShowMicroCommunityFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, final FREObject[] args) {
        // The variable is final so the anonymous callback can still use it after call has
        // returned.
        final PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKShowMicroCommunityFunction]", "SDKShowMicroCommunityFunction");

        try {
            String params = args[0].getAsString();
            Log.d("[SDKShowMicroCommunityFunction params]", params);

            PritatixSDK.getInstance().start("MicroCommunity", new Callable<Object>() {
                @Override
                public void call(Object param) {
                	// Each result becomes a "startCallback" status event, with String.valueOf of
                	// the value as its level. A null result arrives as the text "null".
                	extContext.dispatchStatusEventAsync("startCallback", String.valueOf(param));
                }
            }, params);

        } catch (Exception e) {
            Log.e("PritatixSDKANE", e.getMessage());
        }

        return null;
    }

}
