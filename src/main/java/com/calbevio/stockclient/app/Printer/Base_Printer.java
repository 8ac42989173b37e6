/*
 * A printer that prints nothing. Every print method and close are empty, and connect only pretends
 * to succeed. It holds the printer details, context, optional activity and connection flag that
 * subclasses share, and subclasses override the print methods they support. isConnected reports
 * true only after connect's delayed callback has run.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.data.PrintJobData;

import java.util.ArrayList;
import java.util.HashMap;

import services.web.myLibrary.library.webservices.Rest.StockItem;

public class Base_Printer {
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Starts false in both constructors and is set to true only inside connect's delayed runnable.
     */
    protected boolean mIsConnected;
    protected PrinterDetails mPrinterDetails;

    public Base_Printer(PrinterDetails rprinterDetails, Context context) {
        this.mPrinterDetails = rprinterDetails;
        this.mContext = context;
        this.mIsConnected = false;
    }

    public Base_Printer(PrinterDetails rprinterDetails, Context context, Activity activity) {
        this.mPrinterDetails = rprinterDetails;
        this.mContext = context;
        this.mActivity = activity;
        this.mIsConnected = false;
    }

    public void close() {
    }

    /**
     * Opens no connection. After 600 ms on the main looper it marks the printer connected and
     * reports success with a null second argument, so the callback always runs on the main thread
     * and never reports failure.
     */
    public void connect(final PrinterConnectCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Base_Printer.this.mIsConnected = true;
                callback.onPrinterConnect(true, null);
            }
        }, 600L);
    }

    public PrinterType getPrinterType() {
        PrinterType printerType = PrinterType.NULL_PRINTER;
        PrinterDetails printerDetails = this.mPrinterDetails;
        // Falls back to NULL_PRINTER when no details object is held, as after constructing with
        // null details.
        PrinterType currentPrinterType = printerDetails != null ? printerDetails.getPrinterType() : printerType;
        return currentPrinterType;
    }

    public boolean isConnected() {
        return this.mIsConnected;
    }

    public void printReport(String report) {
    }

    public void printVoucher(PrintJobData voucher, boolean isPreview) {
    }

    public void printVoucher(PrintJobData voucher, boolean isPreview, HashMap voucherDetailsMap, int noOfVouchers, StockItem item) {
    }

    public void printVoucher(PrintJobData voucher, boolean isPreview, HashMap voucherDetailsMap, int noOfVouchers, boolean isReprint) {
    }

    public void printVouchers(ArrayList<PrintJobData> vouchers) {
    }

    /**
     * Replaces the whole details object, and getPrinterType reads from the new one afterwards.
     */
    public void setPrinterType(PrinterDetails rprinterDetails) {
        this.mPrinterDetails = rprinterDetails;
    }
}
