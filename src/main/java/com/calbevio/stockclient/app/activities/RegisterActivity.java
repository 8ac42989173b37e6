/*
 * Registration entry screen where the user picks a country and types a mobile number. The register
 * button checks for a network, checks the number, and makes sure READ_PHONE_STATE is granted. It
 * then normalises the number, stores the upper-cased IMEI, opens RegisterDetailsWebActivity and
 * finishes. The help button also needs that permission, stores the IMEI and shows the help dialog.
 * registerAfterPermission records which button asked for the permission, so
 * onRequestPermissionsResult resumes the right action.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;
import com.hbb20.CountryCodePicker;

import services.web.myLibrary.library.controller.Controller;

import androidx.core.app.ActivityCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class RegisterActivity extends BaseActivity {

    /**
     * Bound to the number EditText in onCreate; it validates the number and supplies it to
     * submitPhoneNumber.
     */
    CountryCodePicker countryCodePicker;
    /**
     * Set to true by the register button and to false by the help button, before any permission
     * request is made.
     */
    private boolean registerAfterPermission = false;


    /**
     * Returns true if any mobile or Wi-Fi entry reports CONNECTED; other network types are
     * ignored. A null ConnectivityManager or a null list gives false. The loop does not stop at
     * the first match, but the result is the same.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm != null ? cm.getAllNetworkInfo() : null;
        boolean is = false;
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        is = true;
                    }
                } else if (netInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        is = true;
                    }
                }
            }
        }
        return is;
    }

    /**
     * The extra keys must match the ones RegisterDetailsWebActivity reads. finish() removes this
     * screen, so Back from the web page does not return here; the transition override follows
     * startActivity and finish.
     */
    private void openRegisterDetails(String imei, String phoneNumber) {
        Intent intent = new Intent(this, RegisterDetailsWebActivity.class);
        intent.putExtra("IMEIPARAM", imei);
        intent.putExtra("PHONENUMPARAM", phoneNumber);
        startActivity(intent);
        finish();
        overridePendingTransition(R.animator.close_slide_in, R.animator.close_slide_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 101 is shared by both buttons. Only the first result is checked, because
        // just one permission is requested. A denial shows a toast and runs neither action, so the
        // user has to tap again.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Even after a grant is reported, the action runs only if the permission is
                // actually held.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
                    return;
                }
                if(registerAfterPermission) {
                    submitPhoneNumber();
                }
                else {
                    // Help path: same steps as the help button once the permission is held.
                    String imei = Controller.getInstance().getIMEI(this).toUpperCase();
                    saveImei(imei);
                    showHelpDialog();
                }
            } else {
                Toast.makeText(this,"We need a permission to get device's IMEI",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses the picker's full number against its default country and re-formats it as
     * INTERNATIONAL. It then removes whitespace and the plus sign; for example, "+44 7700 900123"
     * becomes "447700900123". Only whitespace and "+" are removed. If parsing fails, a toast
     * appears and nothing is stored or opened.
     */
    private void submitPhoneNumber()
    {
        try {
            String fullPhoneNumber = countryCodePicker.getFormattedFullNumber();
            PhoneNumberUtil helper = PhoneNumberUtil.getInstance();
            String formatedNumber = helper.format(
                    helper.parse(fullPhoneNumber, countryCodePicker.getDefaultCountryNameCode()), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            // remove any space
            formatedNumber = formatedNumber.trim().replaceAll("\\s+", "");
            formatedNumber = formatedNumber.replace("+", "");

            String imei = Controller.getInstance().getIMEI(RegisterActivity.this);
            imei = imei.toUpperCase();

            // The IMEI is stored under "KEY_IMEI" before leaving this screen, so getImei returns
            // it later.
            saveImei(imei);

            openRegisterDetails(imei.toUpperCase(), formatedNumber);
        }
        catch(NumberParseException e) {
            Toast.makeText(this,getString(R.string.invalid_phone_number),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_layout);

        // "MyPrefs" is the same preferences file SplashActivity opens.
        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();

       ShadyRelativeLayout registerButton = findViewById(R.id.registerButton);
       EditText editText = findViewById(R.id.mobilenumber);
       countryCodePicker = findViewById(R.id.phoneNumber);
       // Registering the EditText lets the picker join the chosen country code and the typed
       // digits into one full number that it can validate and format.
       countryCodePicker.registerCarrierNumberEditText(editText);
       countryCodePicker.setNumberAutoFormattingEnabled(true);

       final TextView needHelpButton = findViewById(R.id.needHelpButton);

       final Context activity = this;

       needHelpButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               registerAfterPermission = false;
               // check permission is on
               if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                       Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                   // The permission request is made only on Android M and above, where runtime
                   // permissions exist. In every case this click returns here, and
                   // onRequestPermissionsResult continues the flow.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                       ActivityCompat.requestPermissions(RegisterActivity.this,
                               new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                   }
                   return;
               }

               String imei = Controller.getInstance().getIMEI(RegisterActivity.this);
               imei = imei.toUpperCase();

               saveImei(imei);

               showHelpDialog();
           }
       });

       registerButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               String errorMessage = null;
               int duration = Toast.LENGTH_SHORT;
               // Checks run in order: network, then number validity, then permission. A missing
               // network gives a long toast; an invalid number gives a short one.
               if(isNetworkConnected(activity)) {

                   if(countryCodePicker.isValidFullNumber()) {

                       registerAfterPermission = true;
                       // check permission is on
                       if (ContextCompat.checkSelfPermission(RegisterActivity.this,
                               Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                               ActivityCompat.requestPermissions(RegisterActivity.this,
                                       new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                           }
                           return;
                       }

                       submitPhoneNumber();
                   }
                   else {
                       errorMessage = getString(R.string.invalid_phone_number);
                   }
               }
               else {
                   errorMessage = getString(R.string.noNetwork);
                   duration = Toast.LENGTH_LONG;
               }

               if(errorMessage != null) {
                   Toast.makeText(activity, errorMessage, duration).show();
               }
           }
       });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after BaseActivity.onPause, dismissing the inherited progress dialog if it is
        // showing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
