// Stand-in for the Adobe AIR runtime's extension context: the activity comes from the host's
// AndroidActivityWrapper, and each status event goes to the host's listener.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** Receives the events that contexts dispatch; the host sets its own. */
    public interface StatusEventListener {
        void onStatusEvent(FREContext context, String code, String level);
    }

    public static volatile StatusEventListener statusEventListener = new StatusEventListener() {
        @Override
        public void onStatusEvent(FREContext context, String code, String level) {
            System.out.println("StatusEvent " + code + ": " + level);
        }
    };

    private volatile boolean disposed;

    /** The host's activity, or null once the runtime has disposed this context. */
    public Activity getActivity() {
        return disposed ? null : AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEventListener.onStatusEvent(this, code, level);
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** What the runtime does when the ActionScript side disposes the context. */
    public final void disposeContext() {
        disposed = true;
        dispose();
    }
}
