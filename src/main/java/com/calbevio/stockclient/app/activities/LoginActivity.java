/*
 * Runs the login screen. The user picks a username from a dialog built from the Controller's
 * stored names and enters a password, and a successful password login opens CreatePinActivity,
 * whose result leads on to LoginWithPinActivity. If getImei() returns empty, the READ_PHONE_STATE
 * permission is checked or requested first, and the permission callback resumes the login.
 * Keyboard handling is a loop: a global layout listener sends a broadcast, and the receiver
 * registered in onCreate turns it into adjustForKeyboard. That method detaches the listener while
 * it changes the padding and reattaches it half a second later.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.vend.starbrands.R;

import app.sales.UserPickerDialog;

import java.util.ArrayList;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SharedPrefsUtils;

import androidx.core.app.ActivityCompat;

/**
 * Implements the picker's listener so that UserPickerDialog can call back into onUsernameSelected
 * with the chosen name.
 */
public class LoginActivity extends BaseActivity implements UserPickerDialog.OnUsernameSelectedListener {
  /**
   * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
   */
  private KeyboardReceiver keyboardReceiver;

  private KeyboardLayoutListener keyboardListener;
  private RelativeLayout       loginLayout;
  private ShadyRelativeLayout loginButton;
  private TextView            usernameView;
  private EditText            passwordView;
  private String              apiUrl;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_login_layout);
    // Register intent filter
    IntentFilter filter = new IntentFilter("KEYBOARD_LOGIN_MASTER");

    keyboardReceiver = new KeyboardReceiver();
    registerReceiver(keyboardReceiver, filter);
    usernameView = (TextView) findViewById(R.id.username);
    // The names are fetched once and captured by the click listener, so the dialog shows the list
    // as it stood when the activity was created.
    final ArrayList<String> userNames = Controller.getInstance().getUserNames(
        LoginActivity.this);
    usernameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UserPickerDialog.newInstance(userNames).show(
            getFragmentManager(), UserPickerDialog.TAG);
      }
    });
    // This preference is written only in onUsernameSelected, for users who already have a PIN;
    // null means no name has been saved yet.
    String lastLoggedInUser = SharedPrefsUtils.getStringPreference(this, "LAST_USER_LOGIN_NAME");
    if (lastLoggedInUser != null) {
      usernameView.setText(lastLoggedInUser);
    }


    // Keyboard detection code block
    keyboardListener = new KeyboardLayoutListener();
    loginLayout = (RelativeLayout) findViewById(R.id.login_rl);
    ViewTreeObserver viewTreeObserver = loginLayout.getViewTreeObserver();
    viewTreeObserver.addOnGlobalLayoutListener(keyboardListener);

    passwordView = (EditText) findViewById(R.id.password);
    TextView helpButton = (TextView) findViewById(R.id.needHelpButton);
    helpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showHelpDialog();
      }
    });

    // preferences and preferencesEditor are not declared here, so these assignments fill fields
    // inherited from BaseActivity.
    preferences = getNamedPreferences("MyPrefs");
    preferencesEditor = preferences.edit();

    apiUrl = getString(R.string.base_vend_api_url);

    loginButton = (ShadyRelativeLayout) findViewById(R.id.loginButton);
    loginButton.setActivated(true);
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // With an empty IMEI and no permission, the request is asynchronous and uses code 101,
        // which onRequestPermissionsResult matches. With the permission already granted, the IMEI
        // is read through the Controller, uppercased, saved, and login proceeds at once.
        String imei = getImei();
        if (TextUtils.isEmpty(imei)) {
          if (ContextCompat.checkSelfPermission(LoginActivity.this,
              Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              ActivityCompat.requestPermissions(LoginActivity.this,
                  new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
            }
          } else {
            saveImei(Controller.getInstance().getIMEI(LoginActivity.this).toUpperCase());
            attemptLogin();
          }

        } else {
          attemptLogin();
        }

      }
    });

  }

  private void attemptLogin() {
    Controller registration = Controller.getInstance();
    String username = usernameView.getText().toString();
    // The password check runs directly inside the click handler. Only ESUCCESS passes the username
    // on to PIN creation, using request code 202, which onActivityResult filters on.
    if (registration.loginWithPassword(LoginActivity.this, username,
        passwordView.getText().toString()).equals(Controller.LoginReturnCode.ESUCCESS)) {
      Intent savePinIntent = new Intent(LoginActivity.this, CreatePinActivity.class);
      savePinIntent.putExtra("BUNDLE_USERNAME_KEY", username);
      startActivityForResult(savePinIntent, 202);
    } else {
      // Show error toast
      Toast.makeText(LoginActivity.this, getString(R.string.loginError), Toast.LENGTH_SHORT).show();
      // On failure the button is made clickable again for another attempt, and any progress
      // spinner is hidden; showProgress(false) does nothing when no dialog exists.
      loginButton.setClickable(true);
      showProgress(false);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(keyboardReceiver);
    removeKeyboardListener();
  }

  private void removeKeyboardListener() {
    // Returns early when onCreate has not yet assigned the layout or the listener, because
    // onPause, onResume and onDestroy all call this method.
    if (loginLayout == null || keyboardListener == null) return;
    ViewTreeObserver viewTreeObserver = loginLayout.getViewTreeObserver();
    viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener);
  }

  /* when the layout changed, this method will adapt the UI to the screen with the keyboard considered */
  public boolean adjustForKeyboard() {
    // Changing the padding and calling requestLayout below triggers another global layout. If the
    // listener stayed attached, that layout would broadcast again and call this method in a loop.
    removeKeyboardListener();
    boolean keyboardIsUp = false;
    Rect r = new Rect();
    loginLayout.getWindowVisibleDisplayFrame(r);

    int screenHeight = loginLayout.getRootView().getHeight();

    // r.bottom is the position above soft keypad or device button.
    // if keypad is shown, the r.bottom is smaller than that before.
    int keypadHeight = screenHeight - r.bottom;

    if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
      // keyboard is opened
      keyboardIsUp = true;
      // The dimension is already in pixels for this screen's density.
      int topMargin = -(int) getResources().getDimension(R.dimen.gap_large);

      // A negative top padding shifts the whole form upward by gap_large, to make room for the
      // keyboard.
      loginLayout.setPadding(0, topMargin, 0, 0);
    } else {
      // keyboard is closed
      loginLayout.setPadding(0, 0, 0, 0);
    }
    loginLayout.requestLayout();
    loginLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Reattaches the listener once the relayout from the padding change has had 500 ms to
        // settle.
        loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
      }
    }, 500);
    return keyboardIsUp;
  }


  /* Since we have no way of representing the keyboard state as a callback, we need to register an onglobal
 layout listener in order to catch the activity resize event, and then send a broadcast for the
 receiver.
 */

  private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
      // The intent reaches KeyboardReceiver through the filter registered in onCreate.
      LoginActivity.this.sendBroadcast(new Intent("KEYBOARD_LOGIN_MASTER"));
    }
  }

  /*Keyboard state receiver*/

  private class KeyboardReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Any other action is ignored, even though the filter registers only this one.
      if (intent.getAction().equalsIgnoreCase("KEYBOARD_LOGIN_MASTER")) {
        LoginActivity.this.adjustForKeyboard();
      }
    }
  }



  /**
   * A single dialog is reused while it exists. Hiding it cancels and clears the reference, so the
   * next show builds a new one.
   */
  public void showProgress(final boolean show) {
    // Shows or hides a transparent progress spinner.
    if (show) {
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
      }
      // The window exists only after show(), so the transparent background and the spinner layout
      // are applied after it.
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
  public void onUsernameSelected(String u_username) {
    // If indeed there is a pin saved for this user, they can use one to log in, otherwise they'll be prompted to
    // create a pin later on in the login activity
    if (Controller.getInstance().userHasPin(u_username, this)) {
      // Save last used user name for future reference
      SharedPrefsUtils.setStringPreference(this, "LAST_USER_LOGIN_NAME", u_username);
      startActivity(new Intent(LoginActivity.this, LoginWithPinActivity.class));
      finish();
    } else {
      // User does not have a pin setup
      usernameView.setText(u_username);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the PIN creation started by attemptLogin is handled here.
    if (requestCode != 202) return;
    switch (resultCode) {
      case Activity.RESULT_OK:
        // The PIN and username returned by CreatePinActivity are forwarded to the PIN login
        // screen.
        String pin = data.getStringExtra("BUNDLE_USER_PIN");
        String cUsername = data.getStringExtra("BUNDLE_USERNAME_KEY");
        Intent intent = new Intent(LoginActivity.this, LoginWithPinActivity.class);
        intent.putExtra("BUNDLE_USER_PIN", pin);
        intent.putExtra("BUNDLE_USERNAME_KEY", cUsername);
        startActivity(intent);
        // falls through to finish
      case Activity.RESULT_FIRST_USER:
        // RESULT_OK reaches this line through the fall-through, and RESULT_FIRST_USER finishes
        // without opening anything. Other codes, such as RESULT_CANCELED, leave the login screen
        // open.
        finish();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    removeKeyboardListener();
  }

  @Override
  public void onResume() {
    super.onResume();
    ShadyRelativeLayout layout = ((ShadyRelativeLayout) findViewById(R.id.loginButton));
    // Makes the button clickable again when the user returns to this screen.
    if (layout != null) layout.setClickable(true);
    // Listens for the keyboard again after onPause removed the listener; removed first so it is
    // never added twice.
    removeKeyboardListener();
    // The listener is removed first so it is never attached twice.
    if (loginLayout != null) loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    // The permission is checked once more before the IMEI is read. A denial shows a toast and
    // leaves the login unattempted, so the user must tap the button again.
    if (requestCode == 101) {
      if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
        if (ContextCompat.checkSelfPermission(LoginActivity.this,
            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

          return;
        }
        saveImei(Controller.getInstance().getIMEI(LoginActivity.this).toUpperCase());
        attemptLogin();
      } else
        Toast.makeText(LoginActivity.this, "We need a permission to get device's IMEI", Toast.LENGTH_LONG).show();

    }
  }

}
