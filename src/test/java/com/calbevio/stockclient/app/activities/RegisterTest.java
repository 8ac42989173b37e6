/*
 * Tests the phone number screen of a first run. The country picker is fixed to Algeria (DZ), a
 * number is typed, and the register button is clicked. A valid number opens the registration web
 * form with the device id and the full international number. A short number, a denied phone
 * permission and no network each give their own toast.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calbevio.vend.starbrands.R;
import com.hbb20.CountryCodePicker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone number screen of a first run. */
public class RegisterTest extends ScreenTestBase {

    private RegisterActivity screen(String number) {
        RegisterActivity a = open(RegisterActivity.class);
        ((CountryCodePicker) a.findViewById(R.id.phoneNumber)).setCountryForNameCode("DZ");
        type(a, R.id.mobilenumber, number);
        return a;
    }

    @Test
    public void aValidNumberOpensTheWebFormWithTheDeviceAndNumber() {
        // Granting the permission up front keeps the screen from asking for it, so it goes on to
        // the web form.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(screen("0555 00 00 01"), R.id.registerButton);
        Intent web = next(RegisterDetailsWebActivity.class);
        assertEquals(IMEI, web.getStringExtra("IMEIPARAM"));
        // "0555 00 00 01" has its spaces and leading 0 dropped and is prefixed with 213, giving
        // "213555000001".
        assertEquals("213555000001", web.getStringExtra("PHONENUMPARAM"));
        // The device id is stored as well, for the later registration login to use.
        assertEquals(IMEI, app.getSharedPreferences("MyPrefs", 0).getString("KEY_IMEI", null));
    }

    @Test
    public void mistakesGiveTheirMessages() {
        // "0555" is too short to be a valid number.
        RegisterActivity a = screen("0555");
        click(a, R.id.registerButton);
        assertEquals(a.getString(R.string.invalid_phone_number), toast());

        a = screen("0555000001");
        click(a, R.id.registerButton);
        // Without the permission granted, a valid number makes the screen ask for READ_PHONE_STATE
        // first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Stands in for the user denying the request, using the request code the screen asked
        // with.
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We need a permission to get device's IMEI", toast());

        // With no network the same screen reports that instead of moving on.
        offline(a);
        click(a, R.id.registerButton);
        assertEquals(a.getString(R.string.noNetwork), toast());
    }
}
