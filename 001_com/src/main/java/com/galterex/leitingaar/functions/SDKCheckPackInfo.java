/*
 * Reports whether an app with the package name in args[0] is installed, as an ActionScript
 * Boolean. It returns true when PackageManager finds the package and false when it throws
 * NameNotFoundException. Any other failure returns null.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

public class SDKCheckPackInfo implements FREFunction {
    private final static String TAG = "SDKCheckPackInfo";
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext sdkContext = (PritatixSDKExtensionContext) context;
        try{
            Activity activity = sdkContext.getActivity();
            // the package name to check for being installed
            PackageInfo packageInfo = null;
            // A missing or non-string argument throws here and falls to the outer catch, so the
            // result is null rather than false.
            String packageName = args[0].getAsString();
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(packageName,
                        0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d(TAG,"SDKCheckPackInfo");
            // For example, if "com.example.app" is not installed, getPackageInfo throws,
            // packageInfo stays null, and newObject(false) is returned.
            return FREObject.newObject(packageInfo == null ? false : true);
        }catch(Exception e){
            Log.e("PritatixSDKANE SDKCheckPackInfo Exception", e.getMessage());
        }
        return null;
    }
}
