package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

/**
 * Opens the SDK helper for the current role. Args are read as strings in order: role level, role
 * name, game zone. The result goes to lastCallback, and the caller gets null.
 */
public class SDKHelperFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKHelperFunction]", "SDKHelperFunction");
        try{
            String roleLevel = args[0].getAsString();
            String roleName = args[1].getAsString();
            String gameZone = args[2].getAsString();

            Log.d("[roleLevel]", roleLevel);
            Log.d("[roleName]", roleName);
            Log.d("[gameZone]", gameZone);

            PritatixSDK.getInstance().helper(roleLevel, roleName,
                                            gameZone, sdkContext.lastCallback);
        }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
        }
        return null;
    }
}
