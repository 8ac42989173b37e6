/*
 * Builds the printer implementation that matches a PrinterDetails type, returning null when
 * details or context is null or the type has no case, so callers must check the result.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.content.Context;

public class PrinterFactory {

    /**
     * The activity is passed only to the Bluetooth and A4 printers, and a null printer type throws
     * NullPointerException at the switch.
     */
    public static POS_Base_Printer createPrinter(PrinterDetails printerDetails, Context context, Activity activity) {
        if (printerDetails != null && context != null) {
            PrinterType printerType = printerDetails.getPrinterType();
            switch (printerType) {
                case USB_PRINTER:
                    return new POS_USB_Printer(printerDetails, context);
                case NETWORK_PRINTER:
                    return new POS_Network_Printer(printerDetails, context);
                case BLUETOOTH_PRINTER:
                    return new POS_Bluetooth_Printer(printerDetails, context, activity);
                case STANDARD_A4_PRINTER:
                    return new Standard_A4_Printer(printerDetails, context, activity);
                default:
                    break;
            }
        }
        return null;
    }
}
