/*
 * Serves as the zip combiner for the per-vendor product requests, returning the result array
 * unchanged so VendorProductsConsumer sees one ProductResult per vendor, in vendor order.
 */
package services.web.myLibrary.library.controller;

import io.reactivex.functions.Function;

class VendorProductsZipper
        implements Function<Object[], Object[]>
{

    final VendorsCallback outer;

    VendorProductsZipper(VendorsCallback outer)
    {
        this.outer = outer;
    }

    @Override
    public Object[] apply(Object[] results)
    {
        return results;
    }
}
