/*
 * Printer kinds PrinterManager selects between. NULL_PRINTER is set when no Bluetooth pairing or
 * network is found.
 */
package com.calbevio.stockclient.app.Printer;

public enum PrinterType
{
	NULL_PRINTER,
	USB_PRINTER,
	NETWORK_PRINTER,
	BLUETOOTH_PRINTER, STANDARD_A4_PRINTER
}
