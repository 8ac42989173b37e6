package services.web.myLibrary.library.controller;

import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.ProductResult;
import services.web.myLibrary.library.webservices.Rest.Vendor;

import io.reactivex.functions.Consumer;

/**
 * Receives the zipped product results, one per vendor, and rebuilds the vendor and product tables.
 */
class Controller$14$1
        implements Consumer<Object[]>
{

    final Controller$14 outer;
    final List vendorList;

    Controller$14$1(Controller$14 _pcls1, List list1)
    {
        outer = _pcls1;
        vendorList = list1;
    }

    @Override
    public void accept(Object aobj[])
    {
        // A result with no error string counts as a success. Any "AppGetError" marker fails the
        // login before either table is dropped.
        boolean flag = true;
        for (Object obj : aobj)
        {
            ProductResult result = (ProductResult) obj;
            if(result.getErrorstring() != null && result.getErrorstring().equals("AppGetError"))
                flag = false;
        }
        if(flag)
        {
            // Vendors are stored from the list passed in, not from the product results, so a
            // vendor with no products is still stored.
            outer.dbManager.dropVendorsTable();
            for (Vendor vendor : (List<Vendor>) vendorList)
            {
                outer.dbManager.addVendors(vendor.getName(), vendor.getVid(), vendor.getIid(), vendor.getAddrprint());
            }

            outer.dbManager.dropProductsTable();
            for (Object obj : aobj)
            {
                for (Product product1 : ((ProductResult) obj).getProductlist())
                {
                    outer.dbManager.addProducts(product1.getName(), product1.getFacevalue(), product1.getPid(), product1.getVid(), product1.getType(), product1.getFlags(), product1.getInstructions(), product1.getEcode(), product1.getTemplate());
                }
            }
            // Next step: app files if requested, otherwise reports if requested, otherwise finish.
            // When app files are fetched, the app-file consumer decides whether reports follow.
            if(outer.getAppFiles){
                outer.webServices.getApplicationFilesV1Call(outer.loginResult.getSession(), outer.baseUrl, new Controller$14$1$1( this));
            }else {
                if(outer.getReports)
                {
                    outer.controller.serverLoginGetReportsAndFinish(false, outer.paramResult, outer.webServices, outer.loginResult, outer.baseUrl, outer.dbManager, outer.callback, outer.context);
                } else
                {
                    outer.controller.serverLoginComplete(outer.callback, outer.loginResult, outer.context, outer.paramResult, outer.baseUrl);
                }
            }
        } else
        {
            Log.e(Controller.TAG, "error getting products");
            outer.controller.serverLoginNotComplete(outer.callback, outer.loginResult, outer.context);
        }
    }
}
