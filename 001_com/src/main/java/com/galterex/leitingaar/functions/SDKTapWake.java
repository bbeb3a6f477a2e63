/*
 * Works like SDKTapComment, but asks the "WakeTool" module for its tapWake action. Results are
 * ignored, exceptions only print a stack trace and null is always returned.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

import org.json.JSONObject;

public class SDKTapWake implements FREFunction{

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Log.d("[SDKTapWakeFunction]", "SDKTapWakeFunction");
        try {
            // The parameter string sent is {"type":"tapWake"}. Call arguments and the extension
            // context are not used.
            JSONObject json = new JSONObject();
            json.put("type",  "tapWake");
            PritatixSDK.getInstance().start("WakeTool",new Callable<Object>() {
            @Override
            public void call(Object param) {
            }
        },json.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
