package com.calbevio.stockclient.app.activities;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The launcher starts the app. */
public class StartTest extends ScreenTestBase {

    @Test
    public void launcherStartsTheAppAndAFirstRunGoesToRegistration() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = open(launch);
        assertEquals(splash, app.getCurrentActivity());
        next(RegisterActivity.class);
    }
}
