/*
 * Opens this app's own store page in a market app that the caller picks by package name. Any
 * failure is logged instead of thrown, and null is always returned to the AIR side.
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

public class SDKOpenMarket implements FREFunction {
    private final static String TAG = "SDKOpenMarket";


    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext extContext = (PritatixSDKExtensionContext) context;
        try {

            Activity ctx = extContext.getActivity();

            // The first argument names the market app's package, not this app's package.
            String marketPackageName = args[0].getAsString();
            //获取应用包名
            String packageName = ctx.getPackageName();

            Uri uri = Uri.parse("market://details?id=" + packageName);
            Log.d(TAG, "SDKOpenMarket " + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);


            // Only the named market app may handle the intent. If that app is not installed,
            // startActivity throws and the catch logs the error.
            intent.setPackage(marketPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctx.startActivity(intent);
            Log.d(TAG, "SDKOpenMarket");

        } catch (Exception e) {
            Log.e("PritatixSDKANE SDKOpenMarket Exception", e.getMessage());
        }

        return null;
    }

}
