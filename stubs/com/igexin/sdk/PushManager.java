/*
 * Stand-in for the push SDK's PushManager (com.igexin.sdk), which no registry serves. It contacts
 * no push server: it starts the app's push service, gives this device a client id kept across
 * starts, and hands that id to the registered PushIntentService. A message is pushed by starting
 * that service with the payload under PushIntentService.PAYLOAD.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
        SharedPreferences preferences = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).commit();
        }
    }

    public void registerPushIntentService(Context context, Class<? extends PushIntentService> intentService) {
        context.startService(new Intent(context, intentService).putExtra(PushIntentService.CLIENT_ID, clientId));
    }
}
