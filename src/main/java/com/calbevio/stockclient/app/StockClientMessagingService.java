package com.calbevio.stockclient.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

/**
 * Turns incoming notification payloads into system notifications and stores refreshed messaging
 * tokens.
 */
public class StockClientMessagingService extends FirebaseMessagingService {
    private void handleDataPayload() {
    }

    private void showNotification(String messageBody, String title) {
        Intent intent = new Intent(this, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(67108864);
        // PendingIntent.FLAG_ONE_SHOT
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 1073741824);
        String channelName = getString(R.string.app_name);
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "202").setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(messageBody).setAutoCancel(true).setSound(defaultUri).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        // Notification channels exist only from API 26. The id "202" must match the one given to
        // the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("202", channelName, 3);
            notificationManager.createNotificationChannel(channel);
        }
        // A fixed id of 0 means each new message replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.b().size() > 0) {
            handleDataPayload();
        }
        if (remoteMessage.h() != null) {
            Log.d("MessagingService", "Message Notification Body: " + remoteMessage.h().a());
            String title = remoteMessage.h().c();
            showNotification(remoteMessage.h().a(), title);
        }
    }

    @Override
    public void q(String token) {
        Log.d("MessagingService", "Refreshed token received");
        // commit() writes synchronously. This relies on StockClientApplication.onCreate having set
        // the app context.
        StockClientApplication.getAppContext().getSharedPreferences("MyPrefs", 0).edit().putString("FCM_TOKEN", token).commit();
    }
}
