/*
 * Looks up one device info value from the SDK by the string key in args[0] and returns it to
 * ActionScript as a String.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKGetDeviceInfoFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKGetDeviceInfoFunction]", "SDKGetDeviceInfoFunction");
        try{
            // A missing or non-string key throws here. The catch logs it and the function returns
            // null instead of a String.
            String key = args[0].getAsString();
            String deviceInfo = PritatixSDK.getInstance().getDeviceInfo(key);
            Log.d("[GetDeviceInfoResult]",  deviceInfo);
            return FREObject.newObject(deviceInfo);
        }catch(Exception e){
            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }
}
