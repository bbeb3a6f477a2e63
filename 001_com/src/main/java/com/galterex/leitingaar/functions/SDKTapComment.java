/*
 * Asks the Pritatix SDK's "WakeTool" module to run its tapComment action. The result callback does
 * nothing, exceptions only print a stack trace and null is always returned.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

import org.json.JSONObject;

public class SDKTapComment implements FREFunction{

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        Log.d("[SDKTapCommentFunction]", "SDKTapCommentFunction");

        try {
            // The parameter string sent is {"type":"tapComment"}. No arguments from the AIR side
            // and no extension context are used.
            JSONObject json = new JSONObject();
            json.put("type",  "tapComment");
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
