/*
 * Stand-in for Google Cloud Messaging's listener service (not served): a started
 * com.google.android.c2dm.intent.RECEIVE intent becomes onMessageReceived(from, extras), the way
 * the Google service delivers a push.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        onMessageReceived(extras != null ? extras.getString("from") : null, extras);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
