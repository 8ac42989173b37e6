package com.calbevio.stockclient.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SharedPrefsUtils;

public class SplashActivity extends BaseActivity {

    private Controller controller;

    private Intent nextIntent;

    /**
     * Set once the delayed navigation is under way, so a second start of the splash does not open
     * the next screen twice.
     */
    private boolean navigationStarted;

    /**
     * Waits one second on a worker thread, then opens the chosen screen and finishes the splash.
     */
    private void startDelayedNavigation() {
        if (navigationStarted) return;
        navigationStarted = true;

        new Thread() {
            @Override
            public void run() {
                try {
                    //sleep for 1 secs
                    sleep(1 * 1000);
                    // Start next screen activity
                    startActivity(nextIntent);
                    finish();
                    overridePendingTransition(R.animator.close_slide_in, R.animator.close_slide_out);

                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /**
     * First run goes to user creation if a login already happened, otherwise to registration.
     * Later runs pick PIN or password login for the last user. With no stored user name, password
     * login lets the user be picked.
     */
    private void chooseNextScreen() {
        if (controller.isFirstTimeRun(this)) {
            boolean fromLogin = preferences.getBoolean("HasLoggedInButNotCreatedUser", false);
            if(fromLogin) {
                nextIntent = new Intent(this, CreateUserActivity.class);
            }
            else {
                nextIntent = new Intent(this, RegisterActivity.class);
            }
        } else {
            String userName = SharedPrefsUtils.getStringPreference(this, "LAST_USER_LOGIN_NAME");
            if(userName == null) {
                nextIntent = new Intent(this, LoginActivity.class);
                return;
            }

            boolean hasPin = controller.userHasPin(userName, this);
            if(hasPin) {
                nextIntent = new Intent(this,LoginWithPinActivity.class);
            }
            else {
                nextIntent = new Intent(this,LoginActivity.class);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_splash_layout);

        controller = Controller.getInstance();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Runs on every start, so the choice reflects the current preferences each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        preferences = getNamedPreferences("MyPrefs");
        preferencesEditor = preferences.edit();

        chooseNextScreen();
        startDelayedNavigation();
    }
}
