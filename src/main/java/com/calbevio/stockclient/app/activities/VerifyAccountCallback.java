/*
 * Handles the verifyAccount reply for the code entered in the reset dialog. It reaches the
 * activity and the username back through the chain of listener, runnable, callback and handler.
 */
package com.calbevio.stockclient.app.activities;

import android.content.Intent;
import android.widget.Toast;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.VerifyAccountResult;

class VerifyAccountCallback implements DefaultRequestCallback<VerifyAccountResult, String> {
    final VerifyCodeClickListener clickListener;

    VerifyAccountCallback(VerifyCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void requestFailed(String error) {
        // A failed request hides the spinner and shows the error, and the code dialog stays open
        // for another try.
        clickListener.dialogRunnable.callback.resultRunnable.handler.activity.showProgress(false);
        Toast.makeText(clickListener.dialogRunnable.callback.resultRunnable.handler.activity, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void requestSuccess(VerifyAccountResult verifyAccountResult) {
        clickListener.dialogRunnable.callback.resultRunnable.handler.activity.showProgress(false);
        // A reply with a nonzero error code only hides the spinner, and the dialog stays open.
        if (verifyAccountResult.getErrorcode() == 0) {
            // The accepted PIN is cleared and ResetPinActivity opens for the user. When the user
            // comes back, onResume on the login screen reloads the PIN.
            clickListener.dialogRunnable.callback.resultRunnable.handler.activity.enteredPin = "";
            final Intent intent = new Intent(clickListener.dialogRunnable.callback.resultRunnable.handler.activity, ResetPinActivity.class);
            intent.putExtra("BUNDLE_USERNAME_KEY", clickListener.dialogRunnable.callback.resultRunnable.handler.username);
            clickListener.dialogRunnable.callback.resultRunnable.handler.activity.startActivity(intent);
            clickListener.dialog.dismiss();
        }
    }
}
