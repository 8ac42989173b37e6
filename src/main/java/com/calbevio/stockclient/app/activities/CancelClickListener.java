/*
 * Cancels whichever dialog invoked it. ResetPinDialogRunnable attaches it to the cancel button of
 * the verification code dialog, which ends the PIN reset there.
 */
package com.calbevio.stockclient.app.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ResetPinDialogRunnable dialogRunnable;

    CancelClickListener(ResetPinDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
