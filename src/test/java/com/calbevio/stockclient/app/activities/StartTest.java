/*
 * Checks where SplashActivity leads: the launcher intent opens it as the application's current
 * activity and a first run moves on to RegisterActivity, while a registered device with the
 * first-run flag cleared and no last user moves on to LoginActivity.
 */
package com.calbevio.stockclient.app.activities;

import android.content.Intent;

import com.calbevio.stockclient.app.StockClientApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The launcher starts the app. */
public class StartTest extends ScreenTestBase {

    @Test
    public void launcherStartsTheAppAndAFirstRunGoesToRegistration() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = open(launch);
        assertEquals(splash, ((StockClientApplication) app).getCurrentActivity());
        next(RegisterActivity.class);
    }

    @Test
    public void aLaterRunWithNoLastUserGoesToThePasswordLogin() throws Exception {
        registered();
        controller.updateFirstTimeRun(app);
        open(SplashActivity.class);
        next(LoginActivity.class);
    }
}
