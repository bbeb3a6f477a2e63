// Stand-in for the Getui push SDK's entry point. With no push server, initialize gives this install
// a client id of its own (kept in the app's preferences) and starts the app's GTIntentService
// subclass from its manifest with it; push on/off is kept as state.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private IUserLoggerInterface logger;
    private volatile boolean pushOn = true;

    public static PushManager getInstance() {
        return instance;
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientId", clientId).apply();
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                Class<?> type = Class.forName(service.name, false, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(type)) {
                    log("initialize: client id " + clientId + " to " + service.name);
                    context.startService(new Intent(context, type)
                            .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            log("initialize failed: " + e);
        }
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        log("push on");
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        log("push off");
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** Records the app's feedback on a delivered message; false without the message's ids. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        log("feedback " + actionId + " for task " + taskId + ", message " + messageId);
        return true;
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
