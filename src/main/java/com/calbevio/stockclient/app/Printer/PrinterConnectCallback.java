/*
 * Reports whether a printer connection attempt succeeded, with an optional error message.
 */
package com.calbevio.stockclient.app.Printer;

public interface PrinterConnectCallback {
    void onPrinterConnect(boolean status, String errorMessage);
}
