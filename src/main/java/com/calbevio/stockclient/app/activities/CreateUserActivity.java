/*
 * Asks for a user name, opens the PIN screen with it, and creates the user from the PIN that comes
 * back. The create button validates the text, saves it as CASHIER_NAME and starts
 * CreatePinActivity with request code 202. On RESULT_OK the controller adds the user. If that
 * succeeds, the HasLoggedInButNotCreatedUser flag is cleared, the name is stored as the last
 * login, the first run is marked done, and the PIN login screen replaces this one.
 * RESULT_FIRST_USER just closes this screen.
 */
package com.calbevio.stockclient.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SharedPrefsUtils;

public class CreateUserActivity extends BaseActivity
{
    private ScrollView createUserScrollView;

	private void submitUserName(EditText editText)
    {
		// The name is written with a synchronous commit before the validation result is checked,
		// so it is stored even when the PIN screen does not open.
		final String userName = editText.getText().toString();
		final String errorMessage = validateUserName(userName);
		//store the cashier name
		preferencesEditor.putString("CASHIER_NAME",userName).commit();
		if (!TextUtils.isEmpty(errorMessage)) {
			showToast(this, errorMessage);
		} else {
			
			Intent intent = new Intent(this, CreatePinActivity.class);
			intent.putExtra("BUNDLE_USERNAME_KEY", userName);
            // Request code 202 is the value onActivityResult matches.
            startActivityForResult(intent, 202);
		}
	}

	/**
	 * A null or empty message shows no toast.
	 */
	public static void showToast(Context context, String message)
    {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null when the name is acceptable. Only a null or empty string gets the userNameEmpty
	 * message, so a name made only of spaces passes.
	 */
	protected String validateUserName(String userName)
    {
		String message = null;
		
		if (TextUtils.isEmpty(userName)) {
			message = getString(R.string.userNameEmpty);
		}
		
		return message;
	}

	/**
	 * Hook read by the focus listener; always true here.
	 */
	protected boolean isFocusHighlightEnabled()
    {
        return true;
    }

    /**
     * On every focus change, gained or lost, the field's background is set to the input drawable.
     */
    protected void setupFocusHighlight(final EditText editText)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == editText) {
                    if (isFocusHighlightEnabled()) 
                    {
                        editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
                    } else 
                    {
                        editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                // CreatePinActivity puts both extras on the intent it returns with RESULT_OK.
                String pin = data.getStringExtra("BUNDLE_USER_PIN");
                String username = data.getStringExtra("BUNDLE_USERNAME_KEY");

                Controller controller = Controller.getInstance();
                // If addNewUser returns false, nothing further happens and this screen stays open.
                boolean userAdded = controller.addNewUser(CreateUserActivity.this, username, pin);

                if (userAdded) {
                    // apply writes asynchronously, unlike the commit used in submitUserName.
                    preferencesEditor.putBoolean("HasLoggedInButNotCreatedUser", false).apply();
                    SharedPrefsUtils.setStringPreference(this, "LAST_USER_LOGIN_NAME", username);
                    controller.updateFirstTimeRun(this);

                    Intent newIntent = new Intent(this, LoginWithPinActivity.class);
                    newIntent.putExtra("BUNDLE_USER_PIN", pin);
                    newIntent.putExtra("BUNDLE_USERNAME_KEY", username);
                    startActivity(newIntent);

                    // The transition override comes right after finish, so it applies to this
                    // screen's closing animation.
                    finish();
                    overridePendingTransition(R.animator.close_slide_in, R.animator.close_slide_out);
                }
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                // the pin of an existing user was changed
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These must be set before the button can be pressed, since submitUserName writes through
        // preferencesEditor.
        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();

        setContentView(R.layout.activity_create_user_layout);

        createUserScrollView = (ScrollView) findViewById(R.id.scrollView_create_user);

        final EditText username = (EditText) findViewById(R.id.username);
        final ShadyRelativeLayout createUserButton = (ShadyRelativeLayout) findViewById(R.id.createUserButton);

        setupFocusHighlight(username);

        createUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserName(username);
            }
        });

        // Resizes the window when the soft keyboard opens instead of panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
