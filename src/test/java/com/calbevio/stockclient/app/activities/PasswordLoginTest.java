/*
 * Covers the password login for a user stored with a password but no PIN. With that user set as
 * the last login, the splash opens the password screen. A correct password leads to choosing a PIN
 * and then to PIN login, picking the cashier who has a PIN goes straight to PIN login, and a wrong
 * password is refused.
 */
package com.calbevio.stockclient.app.activities;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.util.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Password login of a user who has no PIN yet (kept from before PINs), who then chooses one. */
public class PasswordLoginTest extends ScreenTestBase {
    private LoginActivity login;

    @Before
    public void userWithoutPin() throws Exception {
        cashier();
        // The row has only id, name and password, so this user has no PIN.
        DBManager.getInstance(app).getWritableDatabase().execSQL("INSERT INTO users (userId, userName, userPassword) VALUES (?, ?, ?)", new Object[]{"u2", "Omar", "secret"});
        // Marking this user as the last login is what makes the splash open the password screen.
        SharedPrefsUtils.setStringPreference(app, "LAST_USER_LOGIN_NAME", "Omar");
        open(SplashActivity.class);
        login = open(next(LoginActivity.class));
    }

    @Test
    public void thePasswordLeadsToANewPinAndPinLogin() {
        type(login, R.id.password, "secret");
        click(login, R.id.loginButton);
        newPin(login, "4321");
        next(LoginWithPinActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("4321", controller.getUserPin(app, "Omar"));
    }

    @Test
    public void pickingAUserWithAPinGoesToPinLogin() {
        click(login, R.id.username);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView users = picker.findViewById(R.id.rvUsers);
        // idle lets the RecyclerView bind its rows before the row at position 0, the cashier, is
        // clicked.
        idle();
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        next(LoginWithPinActivity.class);
        // Choosing a user records them as the last login.
        assertEquals(CASHIER, SharedPrefsUtils.getStringPreference(app, "LAST_USER_LOGIN_NAME"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        type(login, R.id.password, "secrets");
        click(login, R.id.loginButton);
        assertEquals(login.getString(R.string.loginError), toast());
    }
}
