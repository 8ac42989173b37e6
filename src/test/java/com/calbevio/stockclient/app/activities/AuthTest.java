/*
 * Drives the SMS code screen against the test server. A correct code registers the device, stores
 * the merchant and moves on to cashier creation. A short code, a code the server rejects and a
 * lost network each produce their own message.
 */
package com.calbevio.stockclient.app.activities;

import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import services.web.myLibrary.library.util.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS auth code screen: the device's first registration. */
public class AuthTest extends ScreenTestBase {

    @Before
    public void phoneNumberDone() {
        // The IMEI is stored here so the code screen starts as if the phone number step had
        // already run.
        SharedPrefsUtils.setStringPreference(app, "KEY_IMEI", IMEI);
    }

    @Test
    public void theCodeRegistersTheDeviceAndGoesOnToTheCashier() {
        AuthActivity a = open(AuthActivity.class);
        assertEquals(a.getString(R.string.sms_dialog_body), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(a, R.id.authCode, CODE);
        click(a, R.id.verifyButton);
        next(CreateUserActivity.class);
        assertTrue(a.isFinishing());
        // This flag marks a registered device that has no cashier yet.
        assertTrue(app.getSharedPreferences("MyPrefs", 0).getBoolean("HasLoggedInButNotCreatedUser", false));
        assertEquals("Epicerie du Centre", controller.getMerchantName(app));
        assertTrue(controller.isFirstTimeRun(app));
    }

    @Test
    public void mistakesGiveTheirMessages() {
        AuthActivity a = open(AuthActivity.class);
        // Seven characters are refused at once with a toast. Eight characters reach the server,
        // whose refusal arrives asynchronously as a dialog, hence the wait.
        type(a, R.id.authCode, "K7M3Q9X");
        click(a, R.id.verifyButton);
        assertEquals(a.getString(R.string.authCodeError), toast());

        type(a, R.id.authCode, "K7M3Q9X3");
        click(a, R.id.verifyButton);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && a.getString(R.string.serverError).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertFalse(a.isFinishing());

        // Offline, the same eight characters are stopped with the no-network toast.
        offline(a);
        click(a, R.id.verifyButton);
        assertEquals(a.getString(R.string.noNetwork), toast());
    }
}
