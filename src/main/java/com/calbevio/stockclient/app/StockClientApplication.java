/*
 * Sets up printing, analytics and remote menu-visibility configuration when the app starts, tracks
 * the resumed activity, and runs an inactivity lock that sends the user back to PIN login. Remote
 * config values are cached in shared preferences after each successful fetch and fed back as
 * defaults on the next start. The timer's timeout either redirects at once or, when the USB flag
 * is false, sets pendingLoginRedirect, which the next onActivityResumed consumes.
 * currentActivityName and usbConnected change only through their setters, so other code must keep
 * them current.
 */
package com.calbevio.stockclient.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.activities.AuthActivity;
import com.calbevio.stockclient.app.activities.CreatePinActivity;
import com.calbevio.stockclient.app.activities.CreateUserActivity;
import com.calbevio.stockclient.app.activities.LoginActivity;
import com.calbevio.stockclient.app.activities.LoginWithPinActivity;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.data.RemoteConfigHelper;

import java.util.HashMap;
import java.util.Map;

import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

import com.mazenrashed.printooth.Printooth;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SharedPrefsUtils;

import timer.InactivityTimer;

public class StockClientApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so that code without its own Context, such as the messaging service, can reach the
     * application. It is null until onCreate runs.
     */
    private static Context appContext;
    /**
     * Set on each resume and never cleared, so it keeps the last resumed activity even after that
     * activity is paused or destroyed.
     */
    private Activity currentActivity;

    private String currentActivityName;
    private InactivityTimer inactivityTimer;
    private PrinterManager printerManager;
    /**
     * Set by an inactivity timeout while the USB flag is false, then cleared and acted on at the
     * next activity resume.
     */
    private boolean pendingLoginRedirect;
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    private RemoteConfigHelper menuVisibility;
    private boolean usbConnected;

    private void applyCachedRemoteConfig() {
        // A cached main-menu value exists only after a successful fetch stored it, and it stands
        // for all three. Without it, nothing beyond the XML defaults is applied.
        String currentVisibilityMainMenu = SharedPrefsUtils.getStringPreference(this, "REMOTE_CONFIG_VISIBILITY_MAIN_MENU");
        if (currentVisibilityMainMenu != null) {
            // These preference keys must be spelled exactly as in fetchRemoteConfig, or the cached
            // values are never read back.
            String currentVisibilityCheckoutMenu = SharedPrefsUtils.getStringPreference(this, "REMOTE_CONFIG_VISIBILTY_CHECKOUT_MENU");
            String currentVisibilitySettingsMenu = SharedPrefsUtils.getStringPreference(this, "REMOTE_CONFIG_VISIBILTY_SETTINGS_MENU");
            Map<String, Object> map = new HashMap<>();
            map.put("visibility_main_menu", currentVisibilityMainMenu);
            map.put("visibility_checkout_menu", currentVisibilityCheckoutMenu);
            map.put("visibility_settings_menu", currentVisibilitySettingsMenu);
            remoteConfig.setDefaultsAsync(map);
        }
    }

    private void fetchRemoteConfig() {
        // Runs asynchronously. On success the listener copies the three visibility strings into
        // shared preferences so applyCachedRemoteConfig can apply them as defaults on the next
        // launch, and a failed task only logs.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    try {
                        boolean updated = task.getResult().booleanValue();
                        Log.d("Remote Config", "Remote Config params updated: " + updated);
                        String optionVisibilityMainMenu = StockClientApplication.this.remoteConfig.getString("visibility_main_menu");
                        String optionVisibilityCheckoutMenu = StockClientApplication.this.remoteConfig.getString("visibility_checkout_menu");
                        String optionVisibilitySettingsMenu = StockClientApplication.this.remoteConfig.getString("visibility_settings_menu");
                        SharedPrefsUtils.setStringPreference(StockClientApplication.this, "REMOTE_CONFIG_VISIBILITY_MAIN_MENU", optionVisibilityMainMenu);
                        SharedPrefsUtils.setStringPreference(StockClientApplication.this, "REMOTE_CONFIG_VISIBILTY_CHECKOUT_MENU", optionVisibilityCheckoutMenu);
                        SharedPrefsUtils.setStringPreference(StockClientApplication.this, "REMOTE_CONFIG_VISIBILTY_SETTINGS_MENU", optionVisibilitySettingsMenu);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Remote Config", "Remote Config params task failed!");
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void startInactivityTimer() {
        // 900000 ms = 15 minutes
        this.inactivityTimer = new InactivityTimer(900000L, new InactivityTimer.Listener() {
            @Override
            public void onTimeout() {
                String currActivityName = StockClientApplication.this.getCurrentActivityName();
                // No lock on first run or while the name stored through setCurrentActivityName is
                // a login, account creation, auth or PIN screen.
                if (StockClientApplication.this.isFirstTimeRun() || currActivityName == LoginActivity.class.getName() || currActivityName == CreateUserActivity.class.getName() || currActivityName == AuthActivity.class.getName() || currActivityName == LoginWithPinActivity.class.getName() || currActivityName == CreatePinActivity.class.getName()) {
                    return;
                }
                // With the USB flag set, the redirect happens immediately; otherwise it waits for
                // the next onActivityResumed.
                if (StockClientApplication.this.isUsbConnected()) {
                    StockClientApplication.this.redirectToPinLogin();
                } else {
                    StockClientApplication.this.pendingLoginRedirect = true;
                }
            }

            @Override
            public void onTick() {
                // Each tick re-detects the printer type, but only when both the app's USB flag and
                // the printer manager report a connected USB device.
                if (StockClientApplication.this.usbConnected && StockClientApplication.this.printerManager.isUsbDeviceConnected()) {
                    StockClientApplication.this.printerManager.setUpCurrentlyConnectedPrinterType(StockClientApplication.this);
                }
            }
        });
        this.inactivityTimer.start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // file can load.
        MultiDex.install(this);
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public String getCurrentActivityName() {
        return this.currentActivityName;
    }

    public FirebaseAnalytics getAnalytics() {
        return this.analytics;
    }

    public boolean isUsbConnected() {
        return this.usbConnected;
    }

    public PrinterManager getPrinterManager() {
        return this.printerManager;
    }

    public RemoteConfigHelper getMenuVisibility() {
        return this.menuVisibility;
    }

    public boolean isFirstTimeRun() {
        Controller instance = Controller.getInstance();
        // With no Controller instance yet, the app counts as on its first run, which also stops
        // the inactivity lock.
        if (instance != null) {
            return instance.isFirstTimeRun(getApplicationContext());
        }
        return true;
    }

    public void redirectToPinLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginWithPinActivity.class);
        // NEW_TASK is needed because the activity is started from the application context.
        // CLEAR_TASK drops the existing back stack so Back cannot return to the locked screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        // The flag is cleared before redirecting, so when the PIN screen itself resumes it does
        // not trigger a second redirect.
        if (this.pendingLoginRedirect) {
            this.pendingLoginRedirect = false;
            redirectToPinLogin();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything created below can already use getAppContext.
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        Printooth.INSTANCE.init(getApplicationContext());
        this.printerManager = new PrinterManager(getApplicationContext());
        this.analytics = FirebaseAnalytics.getInstance(this);
        String companyId = DBManager.getInstance(this).getAccountCode();
        // The account code becomes the analytics user id only when a non-empty one is stored.
        if (!TextUtils.isEmpty(companyId)) {
            this.analytics.setUserId(companyId);
        }
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        // Limits fetches to at most one per 3600 seconds, i.e. one hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        this.remoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults are set first and the cached values from the last fetch are applied
        // after them, before a new fetch starts.
        this.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        applyCachedRemoteConfig();
        fetchRemoteConfig();
        this.menuVisibility = new RemoteConfigHelper(this.remoteConfig);
        // Started last, after printerManager exists, because the timer's onTick reads it.
        startInactivityTimer();
    }

    /**
     * Ends the signed-in session: back to PIN login with the task cleared.
     */
    public void logout() {
        redirectToPinLogin();
    }

    public void setUsbConnected(boolean usbConnected) {
        this.usbConnected = usbConnected;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    public void resetInactivityTimer() {
        if (this.inactivityTimer != null) {
            this.inactivityTimer.reset();
        }
    }

    public void setInactivityTimeoutSeconds(int seconds) {
        if (this.inactivityTimer != null) {
            // Seconds become milliseconds in int arithmetic, e.g. 300 gives 300000, which holds
            // only up to 2147483 seconds. Before onCreate has created the timer this does nothing.
            this.inactivityTimer.setTimeoutMillis(seconds * 1000);
        }
    }
}
