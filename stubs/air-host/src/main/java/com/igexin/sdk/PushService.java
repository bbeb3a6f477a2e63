// Stand-in for the Getui push SDK's core service, which the app subclasses and declares in its
// manifest; with no push server to hold a connection to, it does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
