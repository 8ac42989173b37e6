/*
 * Tests push message handling by starting the app's messaging service directly with an intent for
 * each message. A notification message should show one notification that opens the splash screen.
 * A new token should be sent as "push_token" in the login that registration makes.
 */
package com.calbevio.stockclient.app.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.calbevio.stockclient.app.StockClientMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: a notification is shown; a new token goes to the server at registration. */
public class PushTest extends ScreenTestBase {

    private void deliver(Intent message) {
        // Runs the service through onCreate and onStartCommand (flags 0, start id 1), so it
        // handles the intent given to buildService.
        Robolectric.buildService(StockClientMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aNotificationMessageIsShownAndOpensTheApp() {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("title", "New stock").putExtra("body", "Vouchers are in"));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // One message gives exactly one notification, with no duplicate.
        assertEquals(1, shown.size());
        assertEquals("New stock", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vouchers are in", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification starts the app at its splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsSentAtRegistration() throws Exception {
        // The token arrives before registration and has to be kept until the registration login
        // sends it.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-42"));
        registered();
        List<com.google.gson.JsonObject> logins = server.received("login");
        // The last login request received is the one that registration sent.
        assertEquals("fcm-token-42", logins.get(logins.size() - 1).get("push_token").getAsString());
    }
}
