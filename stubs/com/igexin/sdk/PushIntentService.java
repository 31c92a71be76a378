/*
 * Stand-in for the push SDK's base of the service that receives the client id and the messages
 * (com.igexin.sdk), which no registry serves. Each start carries a client id, a payload, or both.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class PushIntentService extends Service {

    public static final String CLIENT_ID = "clientid";
    public static final String PAYLOAD = "payload";

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, String payload);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(CLIENT_ID) != null) {
            onReceiveClientId(this, intent.getStringExtra(CLIENT_ID));
        }
        if (intent != null && intent.getStringExtra(PAYLOAD) != null) {
            onReceiveMessageData(this, intent.getStringExtra(PAYLOAD));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
