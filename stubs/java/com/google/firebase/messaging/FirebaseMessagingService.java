// Stand-in for Firebase Cloud Messaging's service (not served here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's service (not served here). A message or a new token is
 * handed to the service as an intent: action MESSAGING_EVENT with the extras "title" and "body"
 * for the notification and any other string extras as data, or action NEW_TOKEN with the extra
 * "token".
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("title") && !key.equals("body") && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            RemoteMessage.Notification notification = extras.containsKey("title") || extras.containsKey("body")
                    ? new RemoteMessage.Notification(extras.getString("title"), extras.getString("body")) : null;
            onMessageReceived(new RemoteMessage(data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
