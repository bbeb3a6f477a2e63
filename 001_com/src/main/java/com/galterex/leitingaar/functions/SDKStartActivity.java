/*
 * Opens a URL from the AIR side in whatever app handles ACTION_VIEW for it, such as a browser for
 * an https link. If no app matches, startActivity throws and the error is logged; null is always
 * returned.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

public class SDKStartActivity implements FREFunction {
    private final static String TAG = "SDKStartActivity";


    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        try {

            Activity ctx = extContext.getActivity();

            String url = args[0].getAsString();

            // No target package and no NEW_TASK flag are set, unlike SDKOpenMarket. Android picks
            // the handler, and it starts from the current activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ctx.startActivity(intent);
            Log.d(TAG, "SDKStartActivity");
        } catch (Exception e) {
            Log.e("PritatixSDKANE SDKStartActivity Exception", e.getMessage());
        }

        return null;
    }

}
