/*
 * Begins the catalogue part of a login by receiving the vendor list, requesting each vendor's
 * products in parallel and handing the zipped results to VendorProductsConsumer. It holds the
 * login state and two flags, which later consumers read through it to decide whether application
 * files and report tabs are fetched. A failed vendor request ends the login as not complete.
 */
package services.web.myLibrary.library.controller;

import android.content.Context;
import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.WebServices;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.ProductRequest;
import services.web.myLibrary.library.webservices.Rest.ProductResult;
import services.web.myLibrary.library.webservices.Rest.RestClient;
import services.web.myLibrary.library.webservices.Rest.Vendor;
import services.web.myLibrary.library.webservices.Rest.VendorResult;

class VendorsCallback implements DefaultRequestCallback<VendorResult, String>
{

    final Controller controller;
    final ServerLoginCallback callback;
    final Context context;
    final String baseUrl;
    final DBManager dbManager;
    /**
     * When true, VendorProductsConsumer fetches application files next instead of going straight
     * to reports or finishing.
     */
    final boolean getAppFiles;
    /**
     * This flag is read after products, or after application files when those are fetched, to
     * decide whether report tabs are requested.
     */
    final boolean getReports;
    final LoginResult loginResult;
    final ParamResult paramResult;
    final WebServices webServices;

    VendorsCallback(Controller controller, ServerLoginCallback callback, LoginResult loginResult, Context context, String baseUrl, DBManager dbManager, boolean getAppFiles, WebServices webServices,
                  boolean getReports, ParamResult paramResult)
    {
        this.controller = controller;
        this.callback=callback;
        this.loginResult = loginResult;
        this.context=context;
        this.baseUrl = baseUrl;
        this.dbManager=dbManager;
        this.getAppFiles = getAppFiles;
        this.webServices = webServices;
        this.getReports=getReports;
        this.paramResult=paramResult;
    }


    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "Vendors call failure");
        controller.serverLoginNotComplete(callback, loginResult, context);
    }

    @Override
    public void requestSuccess(VendorResult vendorResult)
    {
        List<Vendor> vendors = vendorResult.getVendorlist();
        List<Observable<ProductResult>> productRequests = new ArrayList<>();
        if(vendors.size() > 0)
        {
            for (Vendor vendor : vendors)
            {
                // subscribeOn runs each request on an io thread. onErrorReturnItem replaces a
                // failure with a result marked "AppGetError", so one bad vendor does not error the
                // zip.
                productRequests.add(RestClient.getInstance(baseUrl).getRestService().getProducts(new ProductRequest(loginResult.getSession(), vendor.getVid())).subscribeOn(Schedulers.io()).onErrorReturnItem(new ProductResult("AppGetError")));
            }
        }
        // No subscribeOn is applied to the zip, so when vendors are present the consumer runs on
        // the io thread that delivers the last result. With no vendors, zip emits nothing and
        // defaultIfEmpty supplies an empty array synchronously. The consumer then clears both
        // tables, stores nothing, and the login moves on.
        Observable.zip(productRequests, new VendorProductsZipper(this)).defaultIfEmpty(new Object[0]).subscribe(new VendorProductsConsumer(this, vendors));
    }
}
