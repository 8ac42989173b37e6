/*
 * Stores vendors and their products only when every product request in the batch has succeeded. It
 * then picks the next login step from VendorsCallback's flags: application files, report tabs, or
 * finishing. Vendor rows come from the vendor list and product rows from the zipped results. A
 * single failed product request writes nothing and ends the login as not complete.
 */
package services.web.myLibrary.library.controller;

import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.ProductResult;
import services.web.myLibrary.library.webservices.Rest.Vendor;

import io.reactivex.functions.Consumer;

class VendorProductsConsumer
        implements Consumer<Object[]>
{

    final VendorsCallback outer;
    final List<Vendor> vendorList;

    VendorProductsConsumer(VendorsCallback outer, List<Vendor> vendorList)
    {
        this.outer = outer;
        this.vendorList = vendorList;
    }

    @Override
    public void accept(Object[] results)
    {
        boolean allReceived = true;
        for (Object item : results)
        {
            ProductResult result = (ProductResult) item;
            // The null check lets a result with no error string count as received.
            if(result.getErrorstring() != null && result.getErrorstring().equals("AppGetError"))
                allReceived = false;
        }
        if(allReceived)
        {
            // Both tables are dropped only when every result is good, so a failed batch keeps the
            // previous data.
            outer.dbManager.dropVendorsTable();
            for (Vendor vendor : vendorList)
            {
                outer.dbManager.addVendors(vendor.getName(), vendor.getVid(), vendor.getIid(), vendor.getAddrprint());
            }

            outer.dbManager.dropProductsTable();
            // For example, two vendors with 3 and 0 products give a results array of two
            // ProductResults and 3 product rows.
            for (Object item : results)
            {
                for (Product product : ((ProductResult) item).getProductlist())
                {
                    outer.dbManager.addProducts(product.getName(), product.getFacevalue(), product.getPid(), product.getVid(), product.getType(), product.getFlags(), product.getInstructions(), product.getEcode(), product.getTemplate());
                }
            }
            // getAppFiles takes precedence. In that case AppFilesConsumer makes the reports
            // decision later from the same flags.
            if(outer.getAppFiles){
                outer.webServices.getApplicationFilesV1Call(outer.loginResult.getSession(), outer.baseUrl, new AppFileListCallback(this));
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
