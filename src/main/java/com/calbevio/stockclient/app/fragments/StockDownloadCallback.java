/*
 * Finishes a single-product stock download for VendorProductsFragment, reaching its
 * package-private fields through the login callback that created it. Both outcomes clear the
 * fragment's downloading flag and dismiss its progress dialog. Success then opens the voucher
 * dialog for the same product and refreshes the balance; failure shows the server's message as a
 * toast.
 */
package com.calbevio.stockclient.app.fragments;

import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.StockOnlineResult;

/**
 * Handles server callback stock download
 */
class StockDownloadCallback implements DefaultRequestCallback<StockOnlineResult, String>
{
    /**
     * Supplies both the fragment and the product being downloaded.
     */
    final StockDownloadLoginCallback loginCallback;

    StockDownloadCallback(StockDownloadLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void requestSuccess(StockOnlineResult successmessage)
    {
        // Success runs in this order: the flag is cleared so taps work again, a toast is shown
        // only while attached, and the grid is refreshed so the new stock shows. Then the progress
        // is hidden and the voucher dialog opens. An exception at any step is printed and skips
        // the remaining steps.
        try {
            loginCallback.fragment.downloading = false;
            if (loginCallback.fragment.isAdded())
            BasePrintFragment.showToast(loginCallback.fragment.getActivity(), loginCallback.fragment.getString(R.string.stockDownloaded));
            if (loginCallback.fragment.productAdapter != null)
            loginCallback.fragment.productAdapter.notifyDataSetChanged();

            loginCallback.fragment.downloading = false;
            if (loginCallback.fragment.progressDialog.isShowing())
            loginCallback.fragment.progressDialog.dismiss();
            loginCallback.fragment.showPrintVoucher(loginCallback.product);

            if(loginCallback.fragment.subFragmentListener != null)
                loginCallback.fragment.subFragmentListener.refreshBalance();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void requestFailed(final String errormessage) {
        try {
            loginCallback.fragment.downloading = false;
            if (loginCallback.fragment.progressDialog.isShowing()) {
                loginCallback.fragment.progressDialog.dismiss();
            }
            if (loginCallback.fragment.isAdded()) {
                BasePrintFragment.showToast(loginCallback.fragment.getActivity(), errormessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
