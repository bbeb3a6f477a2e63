package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

/**
 * Sends the level-up params string in args[0] to the SDK report. Results go to lastCallback.
 * Failures are only logged, and the caller gets null.
 */
public class SDKLevelUpReportFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

    	PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKLevelUpReportFunction]", "SDKLevelUpReportFunction");
	    try{
	    	String levelUpReportParams = args[0].getAsString();
	        Log.d("[LevelUpReportParams]", levelUpReportParams);
	        PritatixSDK.getInstance().levelUpReport(levelUpReportParams, sdkContext.lastCallback);
	    }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
	    }
        return null;
    }
}
