package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

/**
 * Sends the login report params in args[0] to the SDK, with results going to lastCallback. A
 * missing or non-string argument is logged and ignored.
 */
public class SDKLoginReportFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

    	PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKLoginReportFunction]", "SDKLoginReportFunction");
	    try{
	    	String loginReportParams = args[0].getAsString();
	    	Log.d("[LoginReportParams]", loginReportParams);
	        PritatixSDK.getInstance().loginReport(loginReportParams, sdkContext.lastCallback);
	    }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
	    }
        return null;
    }
}
