/*
 * Lets the user choose a new four-digit PIN for the user name passed in the intent extras. A
 * numeric LockView reports input, and its listener keeps the latest entry in pin. When the create
 * button is pressed and pin has exactly four characters, Controller.updateUserPasswordForPin is
 * called; on true, a success dialog appears whose Continue button finishes the activity. Back
 * explicitly returns RESULT_CANCELED.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;
import com.purpledecks.pincode.LockView;

import services.web.myLibrary.library.controller.Controller;

import com.purpledecks.pincode.PinCodeType;

public class ResetPinActivity extends BaseActivity {

    private LockView lockView;
    /**
     * Starts empty, so the create button does nothing until the LockView reports input.
     */
    private String pin = "";
    private String username;
    private ShadyRelativeLayout createPinButton;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_pin);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Without the extra, username stays null and is passed to updateUserPasswordForPin
            // unchanged.
            username = extras.getString("BUNDLE_USERNAME_KEY");
        }

        ((TextView)findViewById(R.id.needHelpButton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Handle clicks for a button
                showHelpDialog();
            }
        });

        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();

        lockView = (LockView) findViewById(R.id.lockViewCreatePin);

        lockView.configure(PinCodeType.NUMBER,false);
        lockView.setTitle(getString(R.string.pin_create_choose_4_digit_pin));
        lockView.reset();

        lockView.setOnPasswordInputListener(new LockView.OnPasswordInputListener() {
            @Override
            public void onInput(String password) {
                // Both input callbacks store the entered value; a wrong-password report changes
                // nothing.
                ResetPinActivity.this.pin = password;
            }

            @Override
            public void onCorrectPassword(String password) {
                ResetPinActivity.this.pin = password;
            }

            @Override
            public void onWrongPassword(String password) {
            }
        });

        createPinButton =  findViewById(R.id.createPinButton);
        // The button is activated from the start; the length check in its click handler is the
        // only gate.
        createPinButton.setActivated(true);

        createPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any length other than four, or a false result from the update, leaves the screen
                // as it is with no message.
                if (pin.length() == 4)
                {
                    // update the pin for the user
                    boolean result = Controller.getInstance().updateUserPasswordForPin(username, pin, ResetPinActivity.this);

                    if(result)
                    {
                        AlertDialog.Builder b = new AlertDialog.Builder(ResetPinActivity.this);
                        // The dialog cannot be cancelled, so Continue is the only way on, and it
                        // finishes this activity.
                        b.setTitle(getString(R.string.pin_reset_title)).setMessage(getString(R.string.pin_reset_success)).setCancelable(false)
                                .setPositiveButton(getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });

                        b.show();
                    }
                }
            }
        });
    }
}
