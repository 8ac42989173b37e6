/*
 * Handles Firebase Cloud Messaging events. Messages with a notification part become a system
 * notification that opens the splash screen, data payloads go to an empty handler, and a refreshed
 * token is saved to shared preferences.
 */
package com.calbevio.stockclient.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calbevio.stockclient.app.activities.SplashActivity;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

public class StockClientMessagingService extends FirebaseMessagingService {
    private void handleDataPayload() {
    }

    private void showNotification(String messageBody, String title) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, so the pending intent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        String channelName = getString(R.string.app_name);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id "202" must match the channel created below on Android O and later, where
        // a notification needs a channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "202").setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(messageBody).setAutoCancel(true).setSound(defaultUri).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("202", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Always id 0, so each new notification replaces the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            handleDataPayload();
        }
        // A message may carry both parts, and the data check above does not stop the notification
        // from being shown.
        if (remoteMessage.getNotification() != null) {
            Log.d("MessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            showNotification(remoteMessage.getNotification().getBody(), title);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MessagingService", "Refreshed token received");
        // Relies on the application's onCreate having set getAppContext. commit writes
        // synchronously before returning.
        StockClientApplication.getAppContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("FCM_TOKEN", token).commit();
    }
}
