/*
 * Stand-in for Google Play services' InstanceIDListenerService (the push service, not rebuilt):
 * when the push service starts it (action com.google.android.gms.iid.InstanceID), it calls
 * onTokenRefresh() and stops.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
