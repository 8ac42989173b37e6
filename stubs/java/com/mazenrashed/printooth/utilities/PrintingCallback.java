// Stand-in for Printooth's PrintingCallback (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.utilities;

/** Progress and result of one print job sent through Printing. */
public interface PrintingCallback {
    void connectingWithPrinter();

    void printingOrderSentSuccessfully();

    void connectionFailed(String message);

    void onError(String message);

    void onMessage(String message);
}
