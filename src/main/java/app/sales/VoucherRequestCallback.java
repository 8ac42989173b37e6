/*
 * Receives the result of the voucher SMS request and moves it onto the UI thread, running
 * SuccessRunnable on success or FailureToastRunnable with the error text on failure.
 */
package app.sales;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.VoucherMessageResult;
import services.web.myLibrary.library.webservices.Rest.Product;

class VoucherRequestCallback implements DefaultRequestCallback<VoucherMessageResult, String> {
    final PrintDialogFragment fragment;
    final Product product;

    VoucherRequestCallback(PrintDialogFragment fragment, Product product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void requestFailed(String error) {
        // Both outcomes are dropped when the fragment has no activity or its activity is
        // finishing, so nothing touches a closing screen.
        if(this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.getActivity().runOnUiThread(new FailureToastRunnable(this, error));
        }
    }

    @Override
    public void requestSuccess(VoucherMessageResult response) {
        if(this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new SuccessRunnable(this));
        }
    }

}
