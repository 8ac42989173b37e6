/*
 * Signs a cashier in by PIN. The lock view checks the typed PIN against the selected user's stored
 * PIN representation, and then attemptPinLogin confirms it with Controller. From the network state
 * and the BLOCKING_LOGIN preference it then decides whether to go on offline, wait for a server
 * login, or go on at once with a background login. Each successful route ends in moveToNextScreen,
 * which opens FragmentHolderActivity and closes this screen. The lock view's left button starts a
 * PIN reset that runs through ServerLoginHandler and its runnables and callbacks. Each of those
 * reaches back to this activity for showProgress, enteredPin and the UI thread.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import utils.KeyboardUtils;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;
import com.purpledecks.pincode.LockView;

import app.sales.UserPickerDialog;

import androidx.core.app.ActivityCompat;

import com.purpledecks.pincode.PinCodeType;

import java.util.ArrayList;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.AccountBalanceResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

/**
 * A login screen that offers login via a PIN.
 */
public class LoginWithPinActivity extends BaseActivity implements UserPickerDialog.OnUsernameSelectedListener {

    private final static String TAG = "LoginWithPinActivity";
    private TextView usernameView;
    /**
     * Holds the PIN the lock view last accepted, which attemptPinLogin sends to Controller. It is
     * cleared after a rejected login, and by VerifyAccountCallback once a reset is verified.
     */
    String enteredPin = "";
    private LockView pinLockView;

    /**
     * Runs only after a blocking server login succeeds. The balance result itself is not read:
     * success leads on to the next screen without a background login. A failure is only logged,
     * which leaves the user here with the spinner hidden.
     */
    void checkAccountBalance() {
        showProgress(true);
        Controller.getInstance().getAccountBalanceV1(this, getString(R.string.base_vend_api_url), new DefaultRequestCallback<AccountBalanceResult, String>() {
            @Override
            public void requestFailed(String error) {
                showProgress(false);
                Log.e(TAG, error);
            }

            @Override
            public void requestSuccess(AccountBalanceResult accountBalanceResult) {
                showProgress(false);
                moveToNextScreen(false);
            }
        });
    }

    /**
     * Runs once the lock view has accepted the PIN and an IMEI is saved. Controller.loginWithPin
     * answers synchronously. Every path except the blocking server login hides the spinner before
     * it returns or leaves.
     */
    private void attemptPinLogin() {
        showProgress(true);

        Controller.LoginReturnCode returnCode = Controller.getInstance().loginWithPin(this, usernameView.getText().toString(), enteredPin);
        if (returnCode.equals(Controller.LoginReturnCode.ESUCCESS)) {
            // The name is remembered before any branch, so the same user is preselected next time,
            // even when the blocking offline case keeps them on this screen.
            SharedPrefsUtils.setStringPreference(LoginWithPinActivity.this, "LAST_USER_LOGIN_NAME", usernameView.getText().toString());
            boolean blockingLogin = SharedPrefsUtils.getBooleanPreference(this, "BLOCKING_LOGIN", false);

            // Offline logins are counted in KEY_NUMBER_OF_OFFLINE. performServerLogin sets that
            // count back to 0 when a server login fails.
            if (!KeyboardUtils.isNetworkAvailable(this)) {
                SharedPrefsUtils.setIntegerPreference(this, "KEY_NUMBER_OF_OFFLINE", SharedPrefsUtils.getIntegerPreference(this, "KEY_NUMBER_OF_OFFLINE", 0) + 1);
                // Without blocking, the offline login is logged to analytics with method Offline
                // and the user goes on with no background login. With blocking, a toast asks for
                // an online login and control falls through to hide the spinner, so the user stays
                // on this screen.
                if (!blockingLogin) {
                    Bundle params = new Bundle();
                    params.putString("method", "Offline");
                    getApplicationInstance().getAnalytics().logEvent("login", params);
                    Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                    moveToNextScreen(false);
                    return;
                } else
                    Toast.makeText(this, getString(R.string.online_login_required), Toast.LENGTH_SHORT).show();
            } else {
                // Online and blocking: the spinner stays up and the next screen waits for the
                // callback from performServerLogin. Online and not blocking: the user goes on now,
                // and the next screen is told to log in in the background.
                if (blockingLogin) {
                    Log.d(TAG, "handle blocking");
                    performServerLogin();
                    return;
                } else {
                    Log.d(TAG, "handle not blocking");
                    showProgress(false);
                    moveToNextScreen(true);
                    return;
                }
            }
        } else {
            // Any code other than ESUCCESS clears the accepted PIN and reloads the user's stored
            // PIN into the lock view, so the next attempt is checked again from the start.
            Toast.makeText(this, getString(R.string.pin_incorrect_for_user), Toast.LENGTH_LONG).show();
            enteredPin = "";
            loadUserPin(usernameView.getText().toString());
        }
        showProgress(false);
    }

    /**
     * Finishes every successful login. It stores the shown user as CASHIER_NAME through the editor
     * that onCreate builds at its end. It then starts FragmentHolderActivity with the
     * background-login flag, closes this activity with a slide animation, and finally has
     * Controller record the first login.
     */
    private void moveToNextScreen(boolean shouldPerformBackgroundLogin) {
        Log.d("bug", "LoginActivity moveToNextScreen()");

        showProgress(false);

        String username = usernameView.getText().toString();
        preferencesEditor.putString("CASHIER_NAME", username).commit();

        Intent startApp = new Intent(LoginWithPinActivity.this, FragmentHolderActivity.class);
        startApp.putExtra("SHOULDPERFORMBACKGROUNDLOGIN", shouldPerformBackgroundLogin);
        LoginWithPinActivity.this.startActivity(startApp);
        LoginWithPinActivity.this.finish();
        LoginWithPinActivity.this.overridePendingTransition(R.animator.close_slide_in, R.animator.close_slide_out);

        Controller.getInstance().updateFirstTimeLogin(this);
    }

    /**
     * Gives the user's stored PIN representation to the lock view, which then accepts only a
     * matching entry. When Controller returns null, the previous correct password stays in place.
     */
    private void loadUserPin(String userName) {
        final String pinRepresentation = Controller.getInstance().getUserPin(this, userName);
        if (pinRepresentation != null)
            pinLockView.setCorrectPassword(pinRepresentation);
    }

    /**
     * Starts the PIN reset for the shown user with a server login that uses the saved IMEI.
     * ServerLoginHandler carries the result on through resetUserPin, the verification code dialog
     * and verifyAccount to ResetPinActivity. If starting the login throws, only the spinner is
     * hidden.
     */
    private void serverLoginForReset(final String username) {
        showProgress(true);

        try {
            final Controller controller = Controller.getInstance();
            controller.ServerLogin(LoginWithPinActivity.this, SharedPrefsUtils.getStringPreference(LoginWithPinActivity.this, "KEY_IMEI"), new ServerLoginHandler(LoginWithPinActivity.this, controller, username), getString(R.string.base_vend_api_url), ((StockClientApplication) getApplication()).getAnalytics());

        } catch (Exception e) {
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Server login for the blocking case. The spinner that attemptPinLogin showed stays up until
     * the completion is handled on the UI thread.
     */
    private void performServerLogin() {
        try {
            Controller.getInstance().ServerLogin(LoginWithPinActivity.this, SharedPrefsUtils.getStringPreference(LoginWithPinActivity.this, "KEY_IMEI"), new ServerLoginCallback() {
                @Override
                public void startingServerLogin() {
                }

                @Override
                public void serverLoginComplete(final boolean success, final String message, final LoginResult result) {
                    LoginWithPinActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                showProgress(false);
                                if (!success) {
                                    // A failed server login resets the offline counter to 0, shows
                                    // the server's message and reloads the user's PIN so they can
                                    // try again.
                                    SharedPrefsUtils.setIntegerPreference(LoginWithPinActivity.this, "KEY_NUMBER_OF_OFFLINE", 0);
                                    Toast.makeText(LoginWithPinActivity.this, message, Toast.LENGTH_LONG).show();
                                    String userName = usernameView.getText().toString();
                                    if (!TextUtils.isEmpty(userName))
                                        loadUserPin(userName);
                                } else {
                                    StockClientApplication app = (StockClientApplication) LoginWithPinActivity.this.getApplication();
                                    // The timeout is read in seconds from AUTO_LOGOUT_TIME, and
                                    // defaults to 15 * 60 = 900 seconds (15 minutes) when unset.
                                    // The timer is restarted before the balance check leads on.
                                    app.setInactivityTimeoutSeconds(SharedPrefsUtils.getIntegerPreference(LoginWithPinActivity.this, "AUTO_LOGOUT_TIME", 15 * 60));
                                    app.resetInactivityTimer();
                                    checkAccountBalance();
                                }
                            } catch (Exception e) {
                                showProgress(false);
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void serverLoginReturnStock(final String message) {
                    LoginWithPinActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(LoginWithPinActivity.this, message, Toast.LENGTH_LONG).show();
                            // The login's completion goes on to the balance check.
                        }
                    });
                }
            }, getString(R.string.base_vend_api_url), ((StockClientApplication) getApplication()).getAnalytics());

        } catch (Exception e) {
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Called by UserPickerDialog. A user without a PIN is stored as the last login name and sent
     * to LoginActivity, and this screen closes. Otherwise the name is shown and that user's PIN is
     * loaded into the lock view.
     */
    @Override
    public void onUsernameSelected(String userName) {
        final boolean hasPin = Controller.getInstance().userHasPin(userName, LoginWithPinActivity.this);
        if (!hasPin) {
            SharedPrefsUtils.setStringPreference(this, "LAST_USER_LOGIN_NAME", userName);
            Intent goToLoginIntent = new Intent(this, LoginActivity.class);
            startActivity(goToLoginIntent);
            finish();
        } else {
            usernameView.setText(userName);
            loadUserPin(userName);
        }
    }

    /**
     * Public so that the reset runnables and callbacks can drive it. The dialog is built lazily,
     * cannot be cancelled by the user, and is reused while it exists. Each time it is shown, its
     * window is made transparent and filled with the spinner layout. Hiding cancels it and drops
     * the reference, so the next show builds a new dialog. Hiding when there is no dialog does
     * nothing.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }

            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_spinner_no_text);
        } else {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_pin);
        pinLockView = findViewById(R.id.lockViewLogin);
        pinLockView.configure(PinCodeType.NUMBER, false);
        // The lock view starts with a fixed correct password, which loadUserPin replaces once a
        // user with a stored PIN is shown.
        pinLockView.setCorrectPassword("0000");
        pinLockView.setTitle(getString(R.string.pin_enter));
        pinLockView.setOnPasswordInputListener(new LockView.OnPasswordInputListener() {
            @Override
            public void onInput(String password) {

            }

            // Fires only when the entry matches the loaded PIN. If no IMEI is saved and
            // READ_PHONE_STATE is not granted, the login waits. On API 23 and up the permission is
            // requested with code 101, and onRequestPermissionsResult resumes the login. Below API
            // 23 the entry simply ends. Otherwise a missing IMEI is read, upper-cased and saved
            // before attemptPinLogin runs.
            @Override
            public void onCorrectPassword(String password) {
                enteredPin = password;

                if (TextUtils.isEmpty(getImei())) {
                    if (ContextCompat.checkSelfPermission(LoginWithPinActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                            ActivityCompat.requestPermissions(LoginWithPinActivity.this, permissions, 101);
                        }
                        return;
                    }
                    saveImei(Controller.getInstance().getIMEI(LoginWithPinActivity.this).toUpperCase());
                }

                attemptPinLogin();
            }

            // A wrong PIN gives a 100 ms vibration, through VibrationEffect on API 26 and up and
            // the older duration call below that. Any failure is only printed.
            @Override
            public void onWrongPassword(String password) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));

                        } else {
                            vibrator.vibrate(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The left button opens the PIN reset. With no user shown it only asks for one to be
        // picked. Otherwise it asks to confirm the reset for the shown user, and on OK it calls
        // serverLoginForReset.
        pinLockView.setOnLeftButtonClickListener(new LockView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                AlertDialog.Builder alertDialog;

                if (TextUtils.isEmpty(usernameView.getText().toString())) {
                    alertDialog = new AlertDialog.Builder(LoginWithPinActivity.this);
                    alertDialog.setTitle(getString(R.string.pin_reset_title))
                            .setMessage(getString(R.string.pin_select_user))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                } else {

                    alertDialog = new AlertDialog.Builder(LoginWithPinActivity.this);
                    alertDialog.setTitle(getString(R.string.pin_reset_title))
                            .setMessage(String.format(getString(R.string.pin_reset_confirm_message), usernameView.getText().toString()))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    final String username = usernameView.getText().toString();
                                    serverLoginForReset(username);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                }
                alertDialog.show();
            }
        });
        // Set up the login form.
        usernameView = findViewById(R.id.username);

        // The list is read once here, and the picker opened by the username field always shows
        // this same list.
        final ArrayList<String> userNames = Controller.getInstance().getUserNames(this);

        usernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPickerDialog.newInstance(userNames).show(getFragmentManager(), UserPickerDialog.TAG);
            }
        });
        // When a last login name is stored, that user is preselected and their PIN loaded, so the
        // lock view is ready without a pick.
        String lastLoggedInUser = SharedPrefsUtils.getStringPreference(this, "LAST_USER_LOGIN_NAME");
        if (lastLoggedInUser != null) {
            usernameView.setText(lastLoggedInUser);
            loadUserPin(lastLoggedInUser);
        }
        TextView needHelpButton = (TextView) findViewById(R.id.needHelpButton);
        needHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();

            }
        });
        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A PIN reset (ResetPinActivity) may have changed the shown user's PIN meanwhile.
        loadUserPin(usernameView.getText().toString());
    }

    /**
     * Resumes the PIN login that onCorrectPassword halted. An empty grantResults means the request
     * was interrupted and is treated like a denial, with a toast. On a grant, the permission is
     * checked once more. Then the IMEI is read, upper-cased and saved, and attemptPinLogin runs
     * with the PIN already held in enteredPin.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(LoginWithPinActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                saveImei(Controller.getInstance().getIMEI(LoginWithPinActivity.this).toUpperCase());
                attemptPinLogin();
            } else {
                Toast.makeText(LoginWithPinActivity.this, "We need a permission to get device's IMEI", Toast.LENGTH_LONG).show();
            }
        }
    }
}
