/*
 * Collects a four-digit numeric PIN from a lock view and, when the create button is pressed,
 * either hands it back to the caller or saves it for an existing user. Every lock view callback
 * copies the latest text into the pin field, and the button acts only when that field holds
 * exactly four characters. If the controller reports a first run, the PIN and the username from
 * the starting intent go back with RESULT_OK for the caller to create the user. Otherwise the
 * controller updates the user's password directly.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;
import com.purpledecks.pincode.LockView;

import com.purpledecks.pincode.PinCodeType;

import services.web.myLibrary.library.controller.Controller;

public class CreatePinActivity extends BaseActivity
{
    private static final String TAG = CreatePinActivity.class.getSimpleName();

    /**
     * Taken from the BUNDLE_USERNAME_KEY extra; stays null when the intent has no extras and is
     * passed on as is.
     */
    private String username;
    /**
     * Starts empty so the length check in the button handler works before anything is typed.
     */
    private String pin = "";

    private LockView lockView;
    private ShadyRelativeLayout createPinButton;

    private ScrollView scrollView;

    /**
     * The dialog can be cancelled and only dismisses itself, so the activity and the pin field are
     * left as they were.
     */
    private void showPinError() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getString(R.string.errorHeading))
                .setMessage(R.string.pin_create_error)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.create();

        builder1.show();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            username = bundle.getString("BUNDLE_USERNAME_KEY");
        }

        scrollView = (ScrollView) findViewById(R.id.create_pin_scrollView);
        //needHelpButton
        TextView helpButton = (TextView) findViewById(R.id.needHelpButton);
        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	CreatePinActivity.this.showHelpDialog();
            }
        });

        // Sets the preference fields inherited from BaseActivity to the MyPrefs store.
        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();

        lockView = (LockView) findViewById(R.id.lockViewCreatePin);
        // Sets the lock view to numeric input; reset clears any earlier entry before the listener
        // is attached.
        lockView.configure(PinCodeType.NUMBER,false);
        lockView.setTitle(getString(R.string.pin_create_choose_4_digit_pin));
        lockView.reset();

        lockView.setOnPasswordInputListener(new LockView.OnPasswordInputListener()
        {
            @Override
            public void onInput(String text)
            {
                pin = text;
                // As soon as four digits are in, the page scrolls to its bottom.
                if (text.length() == 4) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }

                Log.e(TAG, "pin text input");
            }

            @Override
            public void onCorrectPassword(String text)
            {
                pin = text;
                if (text.length() == 4) {
                    // Measuring with unspecified specs gives the full content height to
                    // smooth-scroll toward. The posted fullScroll then runs after the pending
                    // layout pass, so the final position still reaches the bottom.
                    scrollView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    scrollView.smoothScrollTo(0, scrollView.getMeasuredHeight());
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                }
                Log.e(TAG, "pin text correct");
            }

            @Override
            public void onWrongPassword(String text)
            {
                // The text is kept even here, so the button always uses whatever was typed last.
                pin = text;
            }
        });

        createPinButton = (ShadyRelativeLayout) findViewById(R.id.createPinButton);
        createPinButton.setActivated(true);
        createPinButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A press with any other length is ignored, with no message.
                if (pin.length()==4) {
                	
                	Controller controller = Controller.getInstance();
                	Intent intent;

                    // On a first run nothing is saved here; the caller's onActivityResult receives
                    // the PIN and username and creates the user.
                    if (controller.isFirstTimeRun(CreatePinActivity.this)) {

                        intent = new Intent();
                        intent.putExtra("BUNDLE_USER_PIN", pin);
                        intent.putExtra("BUNDLE_USERNAME_KEY", username);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // For an existing user the new PIN is saved here. On success the login
                        // screen starts and RESULT_FIRST_USER is returned. On failure the screen stays
                        // open with an error dialog.
                        if (controller.updateUserPasswordForPin(username, pin, CreatePinActivity.this)) {
                            Intent newIntent = new Intent(CreatePinActivity.this, LoginWithPinActivity.class);
                            startActivity(newIntent);

                            // RESULT_FIRST_USER makes the calling screen close as well
                            intent = new Intent();
                            setResult(RESULT_FIRST_USER, intent);
                            finish();
                        } else {
                            // could not update password
                            showPinError();
                        }
                    }
                }
            }
        });
    }
}
