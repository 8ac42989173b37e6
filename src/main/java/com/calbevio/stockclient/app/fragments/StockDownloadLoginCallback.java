/*
 * Login step of the single-product stock download started by VendorProductsFragment.downloadStock.
 * A stock message from the login is shown on the main thread through StockMessageRunnable. When
 * login completes with errorFlag true, it requests the product's stock online with
 * StockDownloadCallback as the next step; otherwise the fragment's login-failure handling runs.
 */
package com.calbevio.stockclient.app.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.Product;

/**
 * login callback stock download
 */
class StockDownloadLoginCallback implements ServerLoginCallback
{
    /**
     * Fragment whose progress dialog, downloading flag and adapter the whole chain updates.
     */
    final VendorProductsFragment fragment;
    final Product product;

    StockDownloadLoginCallback(VendorProductsFragment fragment, Product product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void startingServerLogin() {

    }

    @Override
    public void serverLoginReturnStock(String stock)
    {
        new Handler(Looper.getMainLooper()).post(new StockMessageRunnable(this, stock));
    }

    @Override
    public void serverLoginComplete(boolean errorFlag, String errMessage, LoginResult loginResultObj)
    {
        // errorFlag true continues the download; false is treated as a failed login.
        if (errorFlag)
        {
           try {
               Activity activity = fragment.getActivity();
               if (activity != null) {
                   FirebaseAnalytics analytics = ((StockClientApplication) activity.getApplication()).getAnalytics();
                   // The stock request is made only while getActivity() gives a non-null activity; its
                   // result goes to StockDownloadCallback with this callback's fragment and
                   // product.
                   fragment.controller.getStockOnline(analytics, product.getPid(), 1, fragment.getString(R.string.base_vend_api_url), fragment.getActivity(), new StockDownloadCallback(this));
               }
            } catch (Exception e) {
               // An exception from the stock request clears the download state through
               // showGeneralError.
               e.printStackTrace();
               fragment.showGeneralError();
            }
        } else {
            fragment.handleLoginFailure();
        }
    }
}
