/*
 * Receives the reply to the send-voucher-message request made by PrintVoucherDialogFragment and
 * handles it on the UI thread. Both callbacks do nothing once the activity is gone or finishing; a
 * failure shows the server message as a toast, while a success records the sale, resets the dialog
 * to its print layout, reloads stock and closes it.
 */
package com.calbevio.stockclient.app.fragments;

import android.widget.Toast;

import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.VoucherMessageResult;
import services.web.myLibrary.library.webservices.Rest.Product;

class VoucherMessageCallback implements DefaultRequestCallback<VoucherMessageResult, String> {

    final PrintVoucherDialogFragment fragment;
    final Product product;

    VoucherMessageCallback(PrintVoucherDialogFragment fragment, Product product) {
        this.fragment = fragment;
        this.product = product;
    }
    @Override
    public void requestFailed(final String message) {

        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (fragment.isAdded()) {
                            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void requestSuccess(final VoucherMessageResult voucherMessageResult) {

        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener runs first, in the same order the print path uses.
                        if (fragment.completeListener != null) {
                            fragment.completeListener.onComplete();
                        }

                        // Runs before loadStock because it reads the fragment's stock item, the
                        // one the message was sent for.
                        fragment.recordSaleAndPrint(product);

                        fragment.showPrintOptions();
                        fragment.loadStock(0, product.getPid(), true);
                        // The success toast and dismiss need the fragment to still be attached; a
                        // dismiss after the state was saved throws and is caught.
                        if (fragment.isAdded()) {
                            try {
                                Toast.makeText(fragment.getActivity(), R.string.message_success_sent, Toast.LENGTH_LONG).show();
                                fragment.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
