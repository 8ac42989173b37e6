/*
 * Receives the server's reply to the PIN reset request made by ServerLoginResultRunnable. A
 * failure hides the spinner and shows the error. A reply is passed to ResetPinDialogRunnable on
 * the UI thread.
 */
package com.calbevio.stockclient.app.activities;

import android.widget.Toast;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.ResetPinResult;

class ResetPinCallback implements DefaultRequestCallback<ResetPinResult, String> {
    final ServerLoginResultRunnable resultRunnable;

    ResetPinCallback(ServerLoginResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void requestFailed(String error) {
        resultRunnable.handler.activity.showProgress(false);
        Toast.makeText(resultRunnable.handler.activity, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void requestSuccess(final ResetPinResult resetPinResult) {
        // The whole reply is passed on, and its error code decides there whether the code dialog
        // appears.
        resultRunnable.handler.activity.runOnUiThread(new ResetPinDialogRunnable(this, resetPinResult));
    }
}
