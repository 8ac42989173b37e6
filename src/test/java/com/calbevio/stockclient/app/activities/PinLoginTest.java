/*
 * Tests the daily PIN login of a registered cashier from the launcher, both the normal path and
 * its fallbacks. After a good PIN, the main screen's start extra "SHOULDPERFORMBACKGROUNDLOGIN"
 * shows whether login continues in the background or already ran in the foreground. One case
 * follows a server refusal, one has no network, and one uses a wrong PIN.
 */
package com.calbevio.stockclient.app.activities;

import android.content.Intent;
import android.os.Vibrator;

import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily PIN login into the main screen. */
public class PinLoginTest extends ScreenTestBase {
    /**
     * The PIN screen reached from the launcher, opened fresh for each test.
     */
    private LoginWithPinActivity login;

    @Before
    public void cashierWithPin() throws Exception {
        // Registration, the first run and the cashier with PIN "1234" must exist before the
        // launcher routes to the PIN screen.
        cashier();
        login = pinLogin();
    }

    @Test
    public void aRestartAsksForThePinAndEntersTheMainScreen() {
        pin(login, R.id.lockViewLogin, PIN);
        Intent main = next(FragmentHolderActivity.class);
        // The normal path hands the server login to the main screen to run in the background.
        assertTrue(main.getBooleanExtra("SHOULDPERFORMBACKGROUNDLOGIN", false));
        // The cashier's name is stored on entry, so later screens know who is signed in.
        assertEquals(CASHIER, app.getSharedPreferences("MyPrefs", 0).getString("CASHIER_NAME", null));
    }

    @Test
    public void blockingLoginLogsInOnTheServerReturningStockAndReadsTheBalanceFirst() {
        // After a refusal, the next PIN login has to reach the server before entering the main
        // screen.
        refusedLogin();
        synchronized (server.state()) {
            device().returnStock = true;
        }
        int logins = server.received("login").size();
        pin(login, R.id.lockViewLogin, PIN);
        Intent main = next(FragmentHolderActivity.class);
        assertFalse(main.getBooleanExtra("SHOULDPERFORMBACKGROUNDLOGIN", true));
        assertEquals(logins + 1, server.received("login").size());
        // With returnStock set, the login's stock return ends in this success toast.
        assertEquals(login.getString(R.string.stock_return_success), toast());
        assertEquals(1, server.received("getaccountbalance").size());
        // Only the main screen starts, with nothing else opened after it.
        noNextScreen();
    }

    @Test
    public void offlineTheCashierEntersWithAWarning() {
        offline(login);
        pin(login, R.id.lockViewLogin, PIN);
        assertEquals(login.getString(R.string.no_internet_connection), toast());
        assertFalse(next(FragmentHolderActivity.class).getBooleanExtra("SHOULDPERFORMBACKGROUNDLOGIN", true));
        List<FirebaseAnalytics.LoggedEvent> events = analytics.getLoggedEvents();
        // The last analytics event records how the login went, here as "Offline".
        assertEquals("Offline", events.get(events.size() - 1).params.getString("method"));
    }

    @Test
    public void aWrongPinVibratesAndBlockingLoginNeedsTheNetwork() {
        // "4321" differs from PIN ("1234"), so the pad rejects it.
        pin(login, R.id.lockViewLogin, "4321");
        assertTrue(shadowOf(login.getSystemService(Vibrator.class)).isVibrating());
        refusedLogin();
        offline(login);
        pin(login, R.id.lockViewLogin, PIN);
        assertEquals(login.getString(R.string.online_login_required), toast());
        // The screen stays open for another try instead of closing.
        assertFalse(login.isFinishing());
    }
}
