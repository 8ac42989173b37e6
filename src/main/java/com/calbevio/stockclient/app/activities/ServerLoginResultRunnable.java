/*
 * Acts on the reset's server login on the UI thread. A failure resets the offline counter to 0,
 * shows the message and hides the spinner. Success restarts the inactivity timer and asks
 * Controller to reset the user's PIN.
 */
package com.calbevio.stockclient.app.activities;

import android.widget.Toast;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

class ServerLoginResultRunnable implements Runnable {
    final ServerLoginHandler handler;
    final boolean success;
    final String message;
    final LoginResult result;

    ServerLoginResultRunnable(ServerLoginHandler handler, boolean success, String message, LoginResult result) {
        this.handler = handler;
        this.success = success;
        this.message = message;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            if (!success) {
                SharedPrefsUtils.setIntegerPreference(handler.activity, "KEY_NUMBER_OF_OFFLINE", 0);
                Toast.makeText(handler.activity, message, Toast.LENGTH_LONG).show();
                handler.activity.showProgress(false);
            } else {
                StockClientApplication app = (StockClientApplication) handler.activity.getApplication();
                // The timeout is read in seconds from AUTO_LOGOUT_TIME, and is 900 (15 * 60) when
                // unset.
                app.setInactivityTimeoutSeconds(SharedPrefsUtils.getIntegerPreference(handler.activity, "AUTO_LOGOUT_TIME", 15 * 60));
                app.resetInactivityTimer();
                // The session from the login authorises the reset request. The spinner stays up
                // until ResetPinCallback answers.
                handler.controller.resetUserPin(handler.username, handler.activity.getString(R.string.base_vend_api_url), result.getSession(), new ResetPinCallback(this));
            }
        } catch (Exception e) {
            // Any exception still hides the spinner.
            handler.activity.showProgress(false);
            e.printStackTrace();
        }
    }
}
