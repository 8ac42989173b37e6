/*
 * Holds a printer's type and optional name, answers type checks against the current type and maps
 * the type to a localized label through string resources.
 */
package com.calbevio.stockclient.app.Printer;

import android.content.Context;

import com.calbevio.vend.starbrands.R;

public class PrinterDetails {
    private PrinterType printerType;
    private String printerName;

    /**
     * With only a type given, the name starts as null.
     */
    public PrinterDetails(PrinterType printerType) {
        this.printerType = printerType;
        printerName = null;
    }

    public PrinterDetails(PrinterType printerType, String printerName) {
        this.printerType = printerType;
        this.printerName = printerName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public PrinterType getPrinterType() {
        return printerType;
    }

    public String getPrinterTypeAsString(Context context) {
        int printerName;
        // Any type without its own case gets the default label, and a null type throws
        // NullPointerException at the switch.
        switch (printerType) {
            case BLUETOOTH_PRINTER:
                printerName = R.string.printerdetailscurrentprinterepsonbluetooth;
                break;
            case NETWORK_PRINTER:
                printerName = R.string.printerdetailscurrentprinternetwork;
                break;
            case STANDARD_A4_PRINTER:
                printerName = R.string.a4_printer;
                break;
            case USB_PRINTER:
                printerName = R.string.printerdetailsprinterusb;
                break;
            default:
                printerName = R.string.printerdetailscurrentprinterepsonnull;
                break;
        }
        // The resource ID is resolved with the given context, so the label follows that context's
        // locale.
        return context.getString(printerName);
    }

    /**
     * isNetworkPrinter and isOfTypeUSBPrinter read the type held now, so their answers change
     * after setPrinterType.
     */
    public boolean isNetworkPrinter() {
        if (printerType == PrinterType.NETWORK_PRINTER) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOfTypeUSBPrinter() {
        if (printerType == PrinterType.USB_PRINTER) {
            return true;
        } else {
            return false;
        }
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setPrinterType(PrinterType printerType) {
        this.printerType = printerType;
    }
}
