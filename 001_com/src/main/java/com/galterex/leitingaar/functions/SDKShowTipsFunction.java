/*
 * Shows the first argument as a long Android toast, so the AIR side can show a short message.
 * Failures are logged, and null is returned.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

public class SDKShowTipsFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKShowTipsFunction]", "SDKShowTipsFunction");

        try {
            String tips = args[0].getAsString();
            // A missing argument or an activity call that fails throws here, and the error is only
            // logged.
            Toast.makeText(extContext.getActivity().getApplicationContext(), tips, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("PritatixSDKANE", e.getMessage());
        }

        return null;
    }

}
