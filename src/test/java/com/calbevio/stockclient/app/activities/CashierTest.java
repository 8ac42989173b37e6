/*
 * Finishes a first run. A registered device flagged as logged in without a cashier is routed from
 * the splash to cashier creation. There a name and a PIN are stored, and the first-run state ends
 * in the PIN login.
 */
package com.calbevio.stockclient.app.activities;

import android.app.Activity;

import com.calbevio.vend.starbrands.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier of a first run: name, then PIN. */
public class CashierTest extends ScreenTestBase {

    @Test
    public void theCashierAndPinEndTheFirstRun() throws Exception {
        registered();
        // This is the flag that sends the splash to cashier creation.
        app.getSharedPreferences("MyPrefs", 0).edit().putBoolean("HasLoggedInButNotCreatedUser", true).commit();
        open(SplashActivity.class);
        CreateUserActivity user = open(next(CreateUserActivity.class));
        type(user, R.id.username, "Anna");
        click(user, R.id.createUserButton);
        // The screen returned by newPin ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(newPin(user, "1234")).getResultCode());
        next(LoginWithPinActivity.class);
        assertFalse(controller.isFirstTimeRun(app));
        assertEquals("1234", controller.getUserPin(app, "Anna"));
        assertTrue(user.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefused() {
        CreateUserActivity user = open(CreateUserActivity.class);
        click(user, R.id.createUserButton);
        assertEquals(user.getString(R.string.userNameEmpty), toast());
        // An empty name starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
