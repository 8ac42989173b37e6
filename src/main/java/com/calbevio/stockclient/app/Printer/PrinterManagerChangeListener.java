/*
 * Callbacks PrinterManager sends when the selected printer changes or a connection succeeds.
 */
package com.calbevio.stockclient.app.Printer;

import java.util.EventListener;

public interface PrinterManagerChangeListener extends EventListener
{
	public void printerChanged(PrinterDetails newPrinter);

    public void printerConnected();
}
