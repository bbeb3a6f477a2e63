/*
 * Starts the SDK's "ChannelStore" module with a JSON config serialized to a string. The config
 * holds two fixed id entries, mBiliId and m4399Id. The function ignores its args and always
 * returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

import org.json.JSONObject;

public class SDKChannelStore implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Log.d("[ChannelStoreFunction]", "SDKChannelStoreFunction");

        try {
            JSONObject json = new JSONObject();
            json.put("mBiliId", "BILI_APP_ID");
            json.put("m4399Id", "4399_APP_ID");

            // Exceptions, including a JSONException from put, are printed with printStackTrace
            // rather than Log, so they appear without the extension's usual tag.
            PritatixSDK.getInstance().start("ChannelStore", new Callable() {
                @Override
                public void call(Object o) {

                }
            }, json.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
