/*
 * Shows the outcome of the reset request on the UI thread. With error code 0 it builds a dialog
 * that cannot be cancelled and asks for a verification code. OK is wired to
 * VerifyCodeClickListener and Cancel to CancelClickListener. Any other code shows the server's
 * error string instead. It reaches the screen, the spinner and the strings through the chain of
 * fields back to the activity.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.webservices.Rest.ResetPinResult;

class ResetPinDialogRunnable implements Runnable {
    final ResetPinCallback callback;
    final ResetPinResult result;

    ResetPinDialogRunnable(ResetPinCallback callback, ResetPinResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.resultRunnable.handler.activity.showProgress(false);

        if (result.getErrorcode() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(callback.resultRunnable.handler.activity);
            alertDialog.setTitle(callback.resultRunnable.handler.activity.getString(R.string.pin_reset_title));
            alertDialog.setMessage(callback.resultRunnable.handler.activity.getString(R.string.authNoticeMsg));
            alertDialog.setCancelable(false);

            LayoutInflater layoutInflater = callback.resultRunnable.handler.activity.getLayoutInflater();
            View dialogLayout = layoutInflater.inflate(R.layout.reset_pin_dialog, null);
            alertDialog.setView(dialogLayout);
            final EditText codeField = (EditText) dialogLayout.findViewById(R.id.etVerificationCode);
            codeField.setHint(callback.resultRunnable.handler.activity.getString(R.string.authHint));
            alertDialog.setView(dialogLayout);
            // OK gets no listener here. Its own click handler is set after show(), because
            // getButton returns the button only once the dialog exists. A handler set this way
            // keeps AlertDialog from closing the dialog on each tap, so an empty or rejected code
            // leaves the dialog open.
            alertDialog.setPositiveButton(callback.resultRunnable.handler.activity.getString(R.string.ok), null);
            alertDialog.setNegativeButton(callback.resultRunnable.handler.activity.getString(R.string.cancel_dialog), new CancelClickListener(this));
            final AlertDialog dialog = alertDialog.show();
            final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new VerifyCodeClickListener(ResetPinDialogRunnable.this, codeField, dialog));
        } else {
            Toast.makeText(callback.resultRunnable.handler.activity, result.getErrorstring(), Toast.LENGTH_LONG).show();
        }
    }
}
