/*
 * Tests the main screen's signed-in session. Setup makes the PIN login run its server login in the
 * foreground, with the server's timeout set to 120 seconds, and then opens the main screen through
 * a kept ActivityController so the tests can drive its lifecycle. Timeouts are reached by
 * advancing the main looper's clock. Inactivity in the foreground, inactivity while stopped, and a
 * confirmed logout each lead back to PIN login.
 */
package com.calbevio.stockclient.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import services.web.myLibrary.library.util.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in session on the main screen: inactivity timeout and logout, both back to PIN login. */
public class SessionTest extends ScreenTestBase {
    /**
     * The PIN login must start a new task and clear the old one, so Back cannot return to the
     * signed-out main screen.
     */
    private static final int NEW_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    /**
     * Kept so the tests can pause, stop and restart the main screen as Android would.
     */
    private ActivityController<FragmentHolderActivity> screen;

    @Before
    public void signedIn() throws Exception {
        cashier();
        // A refusal makes the next PIN login a foreground server login, which brings the device's
        // timeout down from the server.
        refusedLogin();
        synchronized (server.state()) {
            // The device's timeout on the server, 120 seconds, for the login to hand to the app.
            device().timeout = 120;
        }
        LoginWithPinActivity login = open(LoginWithPinActivity.class);
        pin(login, R.id.lockViewLogin, PIN);
        // The intent the PIN login started, so the main screen gets its extras.
        screen = Robolectric.buildActivity(FragmentHolderActivity.class, next(FragmentHolderActivity.class)).setup();
    }

    @Test
    public void theServersTimeoutWithoutInteractionGoesBackToPinLogin() {
        // The login stored the server's 120 seconds as the app's auto-logout time.
        assertEquals(120, SharedPrefsUtils.getIntegerPreference(app, "AUTO_LOGOUT_TIME", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        // An interaction at 110 s restarts the countdown, so the 110 s after it stay under 120.
        screen.get().onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        noNextScreen();
        // 11 more seconds make 121 since the interaction, past 120, so the PIN login starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(NEW_CLEAR_TASK, next(LoginWithPinActivity.class).getFlags() & NEW_CLEAR_TASK);
        // the PIN login opening over it stops the main screen
        screen.pause().stop();
    }

    @Test
    public void aTimeoutInTheBackgroundGoesToPinLoginOnReturn() {
        screen.pause().stop();
        // 121 s while stopped is past the timeout, but nothing starts while the screen is in the
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        noNextScreen();
        // On return the screen finds the time expired and goes to PIN login.
        screen.restart().resume();
        next(LoginWithPinActivity.class);
        screen.pause().stop();
    }

    @Test
    public void logoutAfterConfirmingGoesBackToPinLogin() {
        main = screen.get();
        // Tab 3 holds the logout entry.
        selectTab(3);
        click(main, R.id.llLogout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout only happens after the confirmation dialog's positive button.
        tap(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NEW_CLEAR_TASK, next(LoginWithPinActivity.class).getFlags() & NEW_CLEAR_TASK);
        // the PIN login opening over it stops the main screen
        screen.pause().stop();
    }
}
