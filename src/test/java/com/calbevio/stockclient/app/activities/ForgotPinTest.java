/*
 * Exercises the forgotten-PIN path from the PIN login. A tagged key on the lock view asks for
 * confirmation, the server issues a verification code entered in a dialog, and a correct code
 * opens the new-PIN screen whose PIN then logs in. The test server's device state is read and
 * changed under its lock. A stock-return flag there shows the reset login ending without entering
 * the app.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot PIN: the server sends a verification code, then the cashier chooses a new PIN. */
public class ForgotPinTest extends ScreenTestBase {

    /**
     * Polls until the newest alert dialog is showing with exactly this message. The one-element
     * array lets the lambda hand the dialog out, since a lambda may only capture effectively final
     * locals.
     */
    private AlertDialog dialogSaying(String message) {
        AlertDialog[] d = new AlertDialog[1];
        await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
                && message.equals(String.valueOf(shadowOf(d[0]).getMessage())));
        return d[0];
    }

    private ActivityController<LoginWithPinActivity> screen;
    private LoginWithPinActivity login;

    @Before
    public void cashierWithPin() throws Exception {
        cashier();
        // setup takes the activity through create, start and resume. The controller is kept so the
        // screen can later be paused and resumed.
        screen = Robolectric.buildActivity(LoginWithPinActivity.class).setup();
        login = screen.get();
    }

    /** Forgot PIN, confirmed: the verification code dialog. */
    private AlertDialog forgotPin() {
        // The lock view's key tagged "left" starts the reset, and the confirmation message names
        // the cashier.
        login.findViewById(R.id.lockViewLogin).findViewWithTag("left").performClick();
        tap(dialogSaying(login.getString(R.string.pin_reset_confirm_message, CASHIER)), DialogInterface.BUTTON_POSITIVE);
        return dialogSaying(login.getString(R.string.authNoticeMsg));
    }

    @Test
    public void theVerifiedCashierSetsANewPinThatThenLogsIn() throws Exception {
        AlertDialog verify = forgotPin();
        // Confirming while the code field is still empty leaves the dialog open.
        tap(verify, DialogInterface.BUTTON_POSITIVE);
        assertTrue(verify.isShowing());
        String code;
        // The code the server issued is read from its device state under the state's lock, as
        // every access to that state in these tests is.
        synchronized (server.state()) {
            code = device().verificationCode;
        }
        assertNotNull(code);
        ((EditText) verify.findViewById(R.id.etVerificationCode)).setText(code);
        tap(verify, DialogInterface.BUTTON_POSITIVE);

        ResetPinActivity reset = open(next(ResetPinActivity.class));
        pin(reset, R.id.lockViewCreatePin, "5678");
        click(reset, R.id.createPinButton);
        tap(dialogSaying(reset.getString(R.string.pin_reset_success)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());

        // Returns the login screen to the foreground after the reset screen has finished, before
        // the new PIN is typed.
        screen.pause().resume();
        pin(login, R.id.lockViewLogin, "5678");
        next(FragmentHolderActivity.class);
    }

    @Test
    public void aStockReturnDuringTheResetLoginDoesNotEnterTheApp() {
        synchronized (server.state()) {
            device().returnStock = true;
        }
        forgotPin();
        // With returnStock set, the reset login ends in this toast, starts no screen and keeps the
        // login open.
        assertEquals(login.getString(R.string.stock_return_success), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
