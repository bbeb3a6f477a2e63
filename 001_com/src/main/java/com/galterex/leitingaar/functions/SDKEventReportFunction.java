/*
 * Forwards a plug name, an event key and an event value, read as strings from args[0], args[1] and
 * args[2], to the SDK event report. No callback is passed, and ActionScript always gets null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKEventReportFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKEventReportFunction]", "SDKEventReportFunction");
        try{
            // With fewer than three args an ArrayIndexOutOfBoundsException is thrown before
            // eventReport, so the catch logs it and no report is sent.
            String plugName = args[0].getAsString();
            String eventKey = args[1].getAsString();
            String eventValue = args[2].getAsString();

            Log.d("[plugName]", plugName);
            Log.d("[eventKey]", eventKey);
            Log.d("[eventValue]", eventValue);

            PritatixSDK.getInstance().eventReport(plugName, eventKey, eventValue);

        }catch(Exception e){
            Log.e("PritatixSDKANE", e.getMessage());
        }
        return null;
    }
}
