/*
 * Serves as the entry point that the AIR runtime loads for this native extension. createContext
 * builds one PritatixSDKExtensionContext and keeps it in a static field. dispatchEvent and other
 * Java classes use that field to send events to ActionScript.
 */
package com.galterex.leitingaar;

import android.util.Log;

import com.adobe.fre.FREContext;

public class PritatixSDKExtension implements com.adobe.fre.FREExtension {

    private static String TAG = "[GameInputANE]";

    public static PritatixSDKExtensionContext context;

    @Override
    public void initialize() {
        Log.d(TAG, "Extension.initialize");
    }

    @Override
    public FREContext createContext(String contextType) {
        context = new PritatixSDKExtensionContext();
        return context;
    }

    /**
     * Silently drops the event when no context has been created yet.
     */
    public static void dispatchEvent(String eventName, String body) {
        Log.d(TAG, "dispatchEvent1");
        if (context != null) {
            Log.d(TAG, "dispatchEvent2");
            context.dispatchStatusEventAsync(eventName, body);
        }
    }

    @Override
    public void dispose() {
        Log.d(TAG, "Extension.dispose");
    }

}
