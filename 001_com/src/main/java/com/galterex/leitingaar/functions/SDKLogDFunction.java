/*
 * Writes the string in args[0] to logcat at debug level under the [SDKLogDFunction] tag, so
 * ActionScript code can log through Android. It always returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

public class SDKLogDFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

    	PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKLogDFunction]", "SDKLogDFunction");
	    try{
	    	// A missing or non-string argument is caught and logged as an error instead.
	    	String message = args[0].getAsString();
	    	Log.d("[SDKLogDFunction]", message);
	    }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
	    }
        return null;
    }
}
