/*
 * Handles OK in the verification code dialog by sending the entered code to
 * Controller.verifyAccount with the session from the reset's login. VerifyAccountCallback closes
 * the dialog, not this listener.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calbevio.vend.starbrands.R;

class VerifyCodeClickListener implements View.OnClickListener {
    final ResetPinDialogRunnable dialogRunnable;
    final EditText codeField;
    final AlertDialog dialog;

    VerifyCodeClickListener(ResetPinDialogRunnable dialogRunnable, EditText codeField, AlertDialog dialog) {
        this.dialogRunnable = dialogRunnable;
        this.codeField = codeField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final String code = codeField.getText().toString();
        // An empty code does nothing, and because this handler replaces the dialog's own, the
        // dialog stays open.
        if (!TextUtils.isEmpty(code)) {
            dialogRunnable.callback.resultRunnable.handler.activity.showProgress(true);
            // VerifyAccountCallback hides the spinner shown here in both outcomes.
            dialogRunnable.callback.resultRunnable.handler.controller.verifyAccount(dialogRunnable.callback.resultRunnable.handler.activity.getString(R.string.base_vend_api_url), dialogRunnable.callback.resultRunnable.result.getSession(), code, new VerifyAccountCallback(VerifyCodeClickListener.this));

        }
    }
}
