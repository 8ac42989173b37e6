/*
 * Runs on the UI thread after a voucher is sent: notifies the dialog's listener, prints the sale,
 * resets the buttons and reloads stock. While still attached, it also shows a success toast and
 * dismisses the dialog.
 */
package app.sales;

import android.widget.Toast;

import com.calbevio.vend.starbrands.R;

class SuccessRunnable implements Runnable {
    final VoucherRequestCallback callback;

    SuccessRunnable(VoucherRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if(this.callback.fragment.listener != null) {
                callback.fragment.listener.onSendComplete();
            }
            this.callback.fragment.printSaleItem(this.callback.product);
            // resetButtons clears send mode first; otherwise the following loadStock would return
            // without reloading.
            this.callback.fragment.resetButtons();
            this.callback.fragment.loadStock( 0, this.callback.product.getPid(), true); //Reload the stock count after sending.
            if(this.callback.fragment.isAdded()) {
                Toast.makeText(this.callback.fragment.getActivity(), callback.fragment.getString(R.string.message_success_sent), Toast.LENGTH_LONG).show();
                try {
                    this.callback.fragment.dismiss();
                } catch (IllegalStateException exception) {
                    // dismiss throws IllegalStateException after the activity has saved its state,
                    // and that is only logged.
                    exception.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
