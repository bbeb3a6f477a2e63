package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

/**
 * Passes the params string in args[0] to the SDK's create-role report. Results go to lastCallback
 * rather than getCallback(), and the caller always gets null.
 */
public class SDKCreateRoleReportFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKCreateRoleReportFunction]", "SDKCreateRoleReportFunction");
        try{
            String createRoleReportParams = args[0].getAsString();
            Log.d("[CreateRoleReportParams]", createRoleReportParams);
            PritatixSDK.getInstance().createRoleReport(createRoleReportParams, sdkContext.lastCallback);
        }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
        }
        return null;
    }
}
