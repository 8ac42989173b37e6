// Stand-in for Printooth's PrintingCallback (the Bluetooth printer library is not served).
package v7;

/** Progress and result of one print job sent through a PrinterHandle. */
public interface PrinterCallback {
    void onConnecting();

    void onSuccess();

    void onConnectionFailed(String message);

    void onError(String message);

    void onMessage(String message);
}
