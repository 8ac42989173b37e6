/*
 * Shows the error text from a failed voucher request as a long toast on the dialog's activity, and
 * runs on the UI thread.
 */
package app.sales;

import android.widget.Toast;

class FailureToastRunnable implements Runnable {
    final VoucherRequestCallback callback;
    final String message;

    FailureToastRunnable(VoucherRequestCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            // The toast is skipped once the fragment is detached, and any exception is only
            // logged.
            if(this.callback.fragment.isAdded()) {
                Toast.makeText(this.callback.fragment.getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
