/*
 * Test screen for the PIN lock view. It shows a numeric lock titled Enter Pin with a fixed correct
 * password, and it closes itself as soon as that password is entered. It does nothing on other
 * input or on wrong entries.
 */
package com.calbevio.stockclient.app.activities;

import android.os.Bundle;

import com.calbevio.vend.starbrands.R;
import com.purpledecks.pincode.LockView;

import com.purpledecks.pincode.PinCodeType;

public class PinCodeTestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pin_code);
        LockView lockView = findViewById(R.id.lockView);
        // Same numeric configuration as the lock view on the login screen, so entry behaves the
        // same way.
        lockView.configure(PinCodeType.NUMBER, false);
        lockView.setCorrectPassword("0000");
        lockView.setTitle("Enter Pin");
        lockView.setOnPasswordInputListener(new LockView.OnPasswordInputListener() {
            @Override
            public void onInput(String password) {

            }

            @Override
            public void onCorrectPassword(String password) {
                finish();
            }

            @Override
            public void onWrongPassword(String password) {

            }
        });
    }
}
