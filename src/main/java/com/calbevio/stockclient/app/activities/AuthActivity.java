/*
 * Registers the device on first use. The user types an authorisation code; when the printer
 * manager reports a network and the code has at least 8 characters, a non-cancellable progress
 * dialog is shown and Controller.firstTimeRegisterServerLogin runs on a new thread with the device
 * IMEI. Its callback switches to the UI thread and either shows a server-error dialog or saves
 * preferences and replaces this screen with CreateUserActivity. On first run the screen also asks
 * for location permission, reads a last known position and shows an SMS notice. Permission answers
 * come back through onRequestPermissionsResult, keyed by request code.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import utils.KeyboardUtils;

import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

import androidx.core.app.ActivityCompat;

public class AuthActivity extends BaseActivity {
    private final static String TAG = AuthActivity.class.getSimpleName();
    private String vendApiUrl;
    private ProgressDialog loginProgressDialog;
    private LocationManager locationManager;
    private double longitude;
    private double latitude;

    private TextView imeiView;



    /**
     * Runs on the worker thread started by the verify button, so it does not touch views directly.
     * The callback's outcome is posted back with runOnUiThread, and the progress dialog is
     * dismissed on failure, on success and when starting the login throws.
     */
    private void loginToServer(final String authCodeText, final Context context, final String vendApiUrl) {
        try {
            String IMEI_number = getImei();
            FirebaseAnalytics ETFirebaseAnalytics = ((StockClientApplication) getApplication()).getAnalytics();
            Controller.getInstance().firstTimeRegisterServerLogin(
                    context,
                    IMEI_number,
                    authCodeText,
                    new ServerLoginCallback() {
                        @Override
                        public void startingServerLogin() {
                        }

                        @Override
                        public void serverLoginComplete(boolean loginOK, final String message, final LoginResult loginResult) {
                            AuthActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // On failure the dialog closes and the server's message is
                                        // shown. On success the inactivity timeout is first read
                                        // from the AUTO_LOGOUT_TIME preference, defaulting to 15 *
                                        // 60 = 900 seconds when the preference is unset.
                                        if (!loginOK) {
                                            if (loginProgressDialog != null && loginProgressDialog.isShowing())
                                                loginProgressDialog.dismiss();
                                            Log.i("AUTH ACTIVITY: ", message);
                                            showServerError(AuthActivity.this, message);
                                        } else {
                                            ((StockClientApplication) getApplication()).setInactivityTimeoutSeconds(SharedPrefsUtils.getIntegerPreference(AuthActivity.this, "AUTO_LOGOUT_TIME", 15 * 60));
                                            if (loginProgressDialog != null && loginProgressDialog.isShowing())
                                                loginProgressDialog.dismiss();
                                            // Both puts are committed together by the apply on the
                                            // next line. The flag records that registration
                                            // succeeded but no user exists yet, and it is saved
                                            // before control moves to CreateUserActivity.
                                            preferencesEditor.putInt("style", Controller.getInstance().getParamsIconId(AuthActivity.this));
                                            preferencesEditor.putBoolean("HasLoggedInButNotCreatedUser", true).apply();

                                            Intent userCreateIntent = new Intent(AuthActivity.this, CreateUserActivity.class);
                                            startActivity(userCreateIntent);
                                            // finish closes this screen, so Back from user
                                            // creation does not return to it.
                                            finish();
                                            overridePendingTransition(R.animator.close_slide_in, R.animator.close_slide_out);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void serverLoginReturnStock(String stockJsonData) {

                        }

                    }, vendApiUrl, ETFirebaseAnalytics);
        } catch (Exception e) {
            // Handles exceptions thrown while starting the login, so the progress dialog does not
            // stay up, and tells the user.
            if (loginProgressDialog != null && loginProgressDialog.isShowing()) loginProgressDialog.dismiss();
            Log.e(TAG, e.toString());
            showServerError(AuthActivity.this, getString(R.string.general_error));
        }
    }

    /**
     * Asks for an enabled, low-power provider. getBestProvider can return null when none
     * qualifies, and updateLastLocation handles that.
     */
    private String getBestLocationProvider() {
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * Safe to call from the login worker thread because the dialog is built inside runOnUiThread.
     * It cannot be cancelled, so only its OK button closes it.
     */
    private void showServerError(final Context context, final String message) {

        AuthActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.serverError)).setMessage(message).setCancelable(false).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Uses the given provider's last fix and falls back to the GPS provider's. When both are
     * missing it returns early and leaves latitude and longitude unchanged, which is 0.0 unless
     * they were set before.
     */
    private void updateLastLocation(String bestProvider) {

        Location location = null;
        if(bestProvider !=null) {
            location = locationManager.getLastKnownLocation(bestProvider);
        }
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                return;
            }
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();

    }
    /**
     * Reads a position straight away only when a location permission is already held. Otherwise,
     * on Android M and later, it asks for both permissions with request code 100, and
     * onRequestPermissionsResult reads the position after the user answers. Any exception resets
     * both coordinates to 0.0.
     */
    @SuppressWarnings({"MissingPermission"})
    private void initLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            String bestProvider = getBestLocationProvider();
            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                }

            }
            else {
                updateLastLocation(bestProvider);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            longitude = 0.0;
            latitude = 0.0;
        }
    }


    /**
     * Non-cancellable notice shown on first run; its only button just closes it.
     */
    private void showSmsDialog(final Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.sms_dialog_title)).setMessage(R.string.sms_dialog_body)

                .setCancelable(false).setPositiveButton(getString(R.string.authNoticeBtn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * Inserts a space after every four characters, stepping by 5 to skip the space just added.
     * "123456789012345" becomes "1234 5678 9012 345", and a 16-character input ends with "3456"
     * and no trailing space, because the loop stops once i reaches the new length.
     */
    public String formatImei(String imeiNumber) {
        StringBuilder imeiStringBuilder = new StringBuilder(imeiNumber);

        for (int i = 4; i < imeiStringBuilder.length(); i += 5) {
            imeiStringBuilder.insert(i, " ");
        }
        return imeiStringBuilder.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final AuthActivity activity = this;
        setContentView(R.layout.fragment_auth_layout);





        // The preferences and their editor are set up before the verify button can start a login,
        // because the success callback writes through preferencesEditor.
        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();
        vendApiUrl = getString(R.string.base_vend_api_url);
        final EditText code = (EditText) findViewById(R.id.authCode);
        ShadyRelativeLayout verifyButton = (ShadyRelativeLayout) findViewById(R.id.verifyButton);

        TextView needHelp = (TextView) findViewById(R.id.needHelpButton);
        needHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
        // Location lookup and the SMS notice happen only when Controller reports a first run.
        if (Controller.getInstance().isFirstTimeRun(this)){
            initLocation();
            showSmsDialog(this);
        }

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no application or no printer manager, the click silently does nothing. Only
                // a missing network or a code shorter than 8 characters shows a toast.
                if (getStockClientApp() != null) {
                    PrinterManager printerManager = getStockClientApp().getPrinterManager();
                    if (printerManager != null) {
                        if (printerManager.isConnectedToNetwork(activity)) {
                            final String authCodeText = code.getText().toString();

                            if (authCodeText.length() >= 8) {
                                KeyboardUtils.hideKeyboard(AuthActivity.this, code);
                                Log.d("", "focus +" + code.hasFocus());

                                loginProgressDialog = new ProgressDialog(AuthActivity.this, 0);
                                loginProgressDialog.setCancelable(false);
                                loginProgressDialog.setMessage(getString(R.string.initialising));
                                loginProgressDialog.show();
                                // The login runs off the main thread. The dialog shown above stays
                                // up until the callback, the catch in loginToServer or onDestroy
                                // dismisses it.
                                new Thread() {
                                    public void run() {
                                        loginToServer(authCodeText, AuthActivity.this, vendApiUrl);

                                    }
                                }.start();
                            } else {
                                Toast.makeText(activity, getString(R.string.authCodeError), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.noNetwork), Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }

        });



    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginProgressDialog != null) {
            loginProgressDialog.isShowing();
        }

    }

    @Override
    protected void onDestroy() {
        // A login still running when the screen goes has its dialog closed with it.
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request from initLocation. grantResults[0] is the fine-location result
            // and the last one the coarse-location result; either permission is enough.
            case 100:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED)) {

                    // The permissions are checked again before reading the location, because
                    // getLastKnownLocation needs one of them to be held.
                    if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    updateLastLocation(getBestLocationProvider());
                } else {
                    Toast.makeText(this, "We need a permission to get device details", Toast.LENGTH_LONG).show();
                }
                break;
            case 101:
                // Only grantResults[0] is read for request 101, and READ_PHONE_STATE is confirmed
                // again before the IMEI is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    // The IMEI is upper-cased, then grouped in fours for display, where this
                    // screen has a view for it.
                    if (imeiView != null) imeiView.setText(getString(R.string.deviceIMEI) + "  :  " + formatImei(Controller.getInstance().getIMEI(this).toUpperCase()));

                } else {
                    Toast.makeText(this, "We need a permission to get device's IMEI", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


}
