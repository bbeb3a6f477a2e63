/*
 * Reads one SDK properties value by the string key in args[0] and returns it to ActionScript as a
 * String. It returns null when anything in the lookup throws.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKGetPropertiesValueFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKGetPropertiesValueFunction]", "SDKGetPropertiesValueFunction");
        try{
            String key = args[0].getAsString();
            // Logging the key before the lookup keeps the requested key in the log even when
            // getPropertiesValue throws.
            Log.d("[GetPropertiesValueParam]",  key);
            String value = PritatixSDK.getInstance().getPropertiesValue(key);
            return FREObject.newObject(value);
        }catch(Exception e){
            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }
}
