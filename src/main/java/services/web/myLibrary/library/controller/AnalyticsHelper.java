/*
 * Builds Firebase Analytics bundles from stock, product, vendor and system-parameter data and logs
 * them as events. Product ids are mapped to ecodes through the DBManager singleton. The sale
 * method prices an item from its face value and derives a VAT share, the print method logs one
 * event per call, and the stock method logs one event per distinct ecode with its count.
 */
package services.web.myLibrary.library.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.Rest.Vendor;
import services.web.myLibrary.library.webservices.SharedDefinitions.SystemParams;

public class AnalyticsHelper {

    /**
     * Logs an "ecommerce_purchase" event for one sold stock item, or nothing when the product list
     * is null, empty or lacks the item's pid.
     */
    public static void sendSaleItemAnalytics(List<Product> productList, ArrayList<SystemParams> params,
                                             StockItem si, String pName,
                                             Context mContext, String receiptNo, int orderNo,
                                             FirebaseAnalytics mFirebaseAnalytics) {
        try {
            Bundle product = null;
            int pId = si.getPid();
            if (productList != null && productList.size()>0) {
                Product pdt = null;

                // Takes the first product whose pid matches the stock item.
                for(Product p:productList){
                    if (p.getPid() == pId){
                        pdt = p;
                        break;
                    }
                }
                // Merchant where transaction occured
                String merchant = null;
                // Currency where transaction occured
                String currency = "USD";

                if (pdt != null) {
                    product = new Bundle();
                    product.putInt(FirebaseAnalytics.Param.ITEM_ID, pdt.getEcode());
                    product.putString(FirebaseAnalytics.Param.ITEM_NAME, pName);
                    product.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Stock");
                    product.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
                    // Stays 0 when the vendor is not found, so the event then carries value 0, tax
                    // 0 and no brand or price.
                    int fValue = 0;
                    int vId = pdt.getVid();
                    DBManager dbManager = DBManager.getInstance(mContext);
                    Vendor vendor = dbManager.getVendorFromId(vId);
                    if (vendor != null) {
                        String vName = vendor.getName();
                        product.putString(FirebaseAnalytics.Param.ITEM_BRAND, vName);
                        fValue = pdt.getFacevalue();
                        // Face value is held in hundredths, so 1250 becomes 12.5.
                        double fValueLS = fValue/100.0;
                        product.putDouble(FirebaseAnalytics.Param.PRICE, fValueLS);
                        // Only the first SystemParams is read; without one, currency keeps its
                        // "USD" default and no affiliation is sent.
                        if (params!=null && params.size()>0) {
                            SystemParams sysParams = params.get(0);
                            currency = sysParams.getCurrency();
                            merchant = sysParams.getMerchantName();
                            product.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                        }
                    }

                    List purchaseArr = new ArrayList();
                    purchaseArr.add(product);
                    Bundle params2 = new Bundle();
                    params2.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) purchaseArr);
                    params2.putString(FirebaseAnalytics.Param.TRANSACTION_ID, String.valueOf(orderNo));
                    // The receipt number is sent under the "user_name" key.
                    params2.putString("user_name",receiptNo);
                    if (merchant != null) {
                        params2.putString(FirebaseAnalytics.Param.AFFILIATION, merchant);
                    }
                    // currency for amount
                    params2.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                    float fValueLS = fValue/100f;
                    params2.putDouble(FirebaseAnalytics.Param.VALUE, fValue/100.0);
                    float total = 0;
                    // VAT associated with amount of item
                    ArrayList<SystemParams> params3 = dbManager.getParamsList("");
                    if (params3.size()>0) {
                        SystemParams sysParams = params3.get(0);
                        String vat = sysParams.getVatPer();
                        try {
                            float vatPer = Float.parseFloat(vat);
                            // Treats the price as VAT-inclusive: 12.5 at 25% gives 12.5 / 1.25 =
                            // 10, so vatVal is 2.5.
                            float vatIncl = fValueLS/(1+vatPer/100f);
                            float vatVal = fValueLS - vatIncl;
                            // US symbols keep '.' as the decimal separator so Float.valueOf can
                            // parse the rounded text, which has at most two decimals.
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            total = Float.valueOf(df.format(vatVal));
                        } catch (Exception e) {
                            // A non-numeric VAT rate leaves total at 0 and the event is still
                            // logged.
                            e.printStackTrace();
                        }
                    }
                    params2.putFloat(FirebaseAnalytics.Param.TAX, total);
                    mFirebaseAnalytics.logEvent("ecommerce_purchase", params2);
                }
            }
        } catch (Exception e) {
            // Any failure in lookup or logging is printed and swallowed, so the caller sees no
            // error and the event may be lost.
            e.printStackTrace();
        }
    }
    /**
     * Logs one "print_transaction" event with the product's ecode and the checkout option and
     * method; unlike the sale method, exceptions propagate to the caller.
     */
    public static void sendPrintItemAnalytics(PrintDetails printDetails, FirebaseAnalytics mFirebaseAnalytics, Context mContext) {

        DBManager manager = DBManager.getInstance(mContext);
        int pId = manager.getEcodeForProductId(printDetails.getProductId());

        Bundle bundleFP = new Bundle();
        bundleFP.putInt(FirebaseAnalytics.Param.ITEM_ID, pId);
        bundleFP.putString("checkout_option",printDetails.getCheckoutOption());
        bundleFP.putString(FirebaseAnalytics.Param.METHOD, printDetails.getMethod());
        mFirebaseAnalytics.logEvent("print_transaction", bundleFP);

    }
    public static void sendDownloadStockAnalytics(FirebaseAnalytics mFirebaseAnalytics
            , List<StockItem> stockItemsToSet, Context context) {

        DBManager manager = DBManager.getInstance(context);
        // Maps each ecode to how many stock items share it, e.g. items with ecodes 7, 7 and 9 give
        // {7=2, 9=1}.
        Map<Integer, Integer> numberOfProducts = new HashMap<>();
        Iterator<StockItem> iter = stockItemsToSet.iterator();
        while(iter.hasNext()){
            StockItem si = iter.next();
            int pId = manager.getEcodeForProductId(si.getPid());
            if (numberOfProducts.containsKey(pId)){
                int val = numberOfProducts.get(pId);
                val++;
                numberOfProducts.put(pId, val);
            }
            else{
                numberOfProducts.put(pId, 1);
            }
        }
        Set<Map.Entry<Integer,Integer>> set = numberOfProducts.entrySet();
        Iterator<Map.Entry<Integer,Integer>> itr = set.iterator();
        // Logs one "stock_received" event per distinct ecode, in the map's unspecified iteration
        // order; an empty list logs nothing.
        while (itr.hasNext()){
            Map.Entry<Integer, Integer> entry = itr.next();
            int entryData = entry.getKey();
            int freq = entry.getValue();
            Bundle bundleFP = new Bundle();
            // The item id is sent here as a string, whereas the other two methods send it as an
            // int.
            bundleFP.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(entryData));
            bundleFP.putLong(FirebaseAnalytics.Param.QUANTITY, freq);
            mFirebaseAnalytics.logEvent("stock_received", bundleFP);
        }
    }
}
