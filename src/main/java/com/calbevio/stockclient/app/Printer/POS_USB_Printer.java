/*
 * Prints to a USB printer by building each job in a ByteArrayOutputStream and sending it with one
 * bulk transfer per buffer. The device comes from the list captured at construction, and each
 * print opens it, force-claims the first interface, sends, then releases the interface and closes
 * the connection in releaseUsb. printReport, printTest and printVouchers do this on a new thread;
 * printVoucher does it on the calling thread. Any exception, a missing device included, ends the
 * job and shows an error dialog when a current activity exists.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import printing.BitmapConverter;
import printing.PrinterCommands;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;

import app.data.PrintJobData;

public class POS_USB_Printer extends POS_Standand_Printer {
    /**
     * Passed as the force argument of claimInterface, which lets Android detach a kernel driver
     * that holds the interface.
     */
    private static Boolean forceClaim = true;
    private static final String className = POS_USB_Printer.class.getSimpleName();
    private Context context;
    /**
     * Per-print USB handles, set by each print method and released by releaseUsb.
     */
    private UsbEndpoint usbEndpoint;
    private UsbInterface usbInterface;
    private UsbDeviceConnection usbConnection;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    /**
     * Buffer of the job being built; the field-based imageTransmit writes here, so it must be
     * assigned before that call.
     */
    private OutputStream outputStream = null;
    /**
     * The device list and its iterator are taken once in the constructor, so devices attached
     * later are not seen.
     */
    private HashMap<String, UsbDevice> deviceMap;
    private Iterator<UsbDevice> deviceIterator;

    public POS_USB_Printer(PrinterDetails printerDetails, Context context) {
        super(printerDetails, context);
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        deviceMap = usbManager.getDeviceList();
        deviceIterator = deviceMap.values().iterator();
    }

    // Takes the last remaining device of the attached device list
    private UsbDevice findUsbDevice() {
        // After the first call the iterator is exhausted, so later calls skip the loop and return
        // the device already stored; with no devices attached the result stays null.
        while (deviceIterator.hasNext()) {
            usbDevice = deviceIterator.next();
        }
        return usbDevice;
    }

    private void showErrorDialog() {
        Activity activity;
        Context context = this.context;
        // For an Activity the application context is fetched first; any other context is cast
        // directly, so it must be the StockClientApplication itself.
        if (context instanceof Activity) {
            activity = ((StockClientApplication) context.getApplicationContext()).getCurrentActivity();
        } else {
            activity = ((StockClientApplication) context).getCurrentActivity();
        }
        if (activity != null) {
            // Print threads cannot touch views, so the dialog is posted to the UI thread; when
            // already on the UI thread it runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String message = "";
                    // The IDs are added only when a device was found, so an empty device list
                    // gives the bare message.
                    if (usbDevice != null) {
                        message += " : ";
                        message += "VendorId - " + usbDevice.getVendorId() + ", productId - " + usbDevice.getProductId();
                    }
                    builder.setTitle(activity.getString(R.string.errorHeading));
                    builder.setMessage(activity.getString(R.string.noUsbDevice) + message);
                    builder.setPositiveButton(activity.getString(R.string.connectionerrorokbutton),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }
                            });
                    builder.show();
                }
            });
        }
    }

    /**
     * Gives back the interface a print claimed and closes the connection it opened, so the next
     * print can claim the printer again.
     */
    private void releaseUsb() {
        // When openDevice returned null there is no connection to release.
        if (usbConnection != null) {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
        }
    }

    /**
     * Same band packing as the inherited method but writes to the outputStream field, so the
     * caller must have set it to this job's buffer; each slice goes out as a one-byte array.
     */
    public void imageTransmit(int startY, int endY, int imageWidth, BitSet setBits) throws IOException {
        for (int k = startY; k < endY; k += 24) {
            //create imageByteData for imageWidth printing

            byte[] imageByteData = createBitImageModeForBitmap(imageWidth);
            outputStream.write(imageByteData);

            for (int x = 0; x < imageWidth; x++) {
                for (int y = 0; y < 3; y++) {
                    byte slice = 0;
                    for (int i = 0; i < 8; i++) {
                        // Same layout as the base method: index = (k + 8y + i) * imageWidth + x
                        // while k steps by 24 from 0.
                        int index = (((k / 8) + y) * 8 + i) * imageWidth + x;

                        boolean v = false;

                        if (index < setBits.length()) {
                            // This is the 0 vs 1 bit

                            v = setBits.get(index);
                        }
                        //v stores the bit image encoding to be transmitted

                        slice |= (byte) ((v ? 1 : 0) << (7 - i));
                    }

                    byte[] imageByteDataToPrint = new byte[1];
                    imageByteDataToPrint[0] = slice;

                    outputStream.write(imageByteDataToPrint);
                }
            }
            outputStream.write(PrinterCommands.LINE_FEED);
        }
    }

    @Override
    public void printReport(final String reportText) {
        // The device is looked up on the calling thread and then used by the worker thread.
        usbDevice = findUsbDevice();
        final byte[] reportBytes = reportText.getBytes(Charset.forName("UTF-8"));
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Output goes through the first interface and its endpoint at index 1; a null
                    // device throws here and is reported through the dialog.
                    usbInterface = usbDevice.getInterface(0);
                    usbEndpoint = usbInterface.getEndpoint(1);
                    usbConnection = usbManager.openDevice(usbDevice);
                    // If the claim is refused, nothing is sent and no dialog appears, but the
                    // finally block still releases.
                    if (usbConnection.claimInterface(usbInterface, POS_USB_Printer.forceClaim)) {
                        outputStream = new ByteArrayOutputStream();

                        outputStream.write(reportBytes);
                        for (int i = 0; i < 5; i++) {
                            outputStream.write(PrinterCommands.LINE_FEED);
                        }

                        outputStream.write(PrinterCommands.END_JOB);

                        byte[] arr = ((ByteArrayOutputStream) outputStream).toByteArray();
                        // bulkTransfer returns the number of bytes sent or a negative value on
                        // failure, waiting up to 5000 ms, and the whole job goes in this one call.
                        int i = usbConnection.bulkTransfer(usbEndpoint, arr, arr.length, 5000);
                        // A negative or partial count only skips the flush and close; the error
                        // dialog is reached only through exceptions.
                        if (i == 0 || i == arr.length) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                } finally {
                    releaseUsb();
                }
            }
        };
        t.start();
    }

    @Override
    public void printTest() {
        usbDevice = findUsbDevice();
        final String testString = context.getString(R.string.usbTestString);
        final byte[] testArray = testString.getBytes(Charset.forName("UTF-8"));

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    usbInterface = usbDevice.getInterface(0);
                    usbEndpoint = usbInterface.getEndpoint(1);
                    usbConnection = usbManager.openDevice(usbDevice);
                    if (usbConnection.claimInterface(usbInterface, POS_USB_Printer.forceClaim)) {
                        outputStream = new ByteArrayOutputStream();
                        String lSeparator = System.getProperty("line.separator");
                        StringBuilder sb = new StringBuilder();
                        sb.setLength(0);
                        // Same framing as the network test page: one line separator before the
                        // text and two after, in the platform default charset.
                        sb.append(lSeparator).append(testString).append(lSeparator).append(lSeparator);
                        outputStream.write(sb.toString().getBytes());
                        outputStream.write(PrinterCommands.END_JOB);

                        byte[] arr = ((ByteArrayOutputStream) outputStream).toByteArray();
                        int i = usbConnection.bulkTransfer(usbEndpoint, arr, arr.length, 5000);
                        if (i == 0 || i == arr.length) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                } finally {
                    releaseUsb();
                }
            }
        };
        t.start();
    }

    /**
     * Runs entirely on the calling thread, so the bulk transfer can hold it for up to 5000 ms;
     * each voucher opens and releases its own connection.
     */
    @Override
    public void printVoucher(PrintJobData printJobData, boolean closeAfterPrint) {
        usbDevice = findUsbDevice();
        try {
            usbInterface = usbDevice.getInterface(0);
            usbEndpoint = usbInterface.getEndpoint(1);
            usbConnection = usbManager.openDevice(usbDevice);
            if (usbConnection.claimInterface(usbInterface, POS_USB_Printer.forceClaim)) {
                outputStream = new ByteArrayOutputStream();
                // The shared layout from POS_Standand_Printer fills the buffer before the single
                // transfer.
                writeToVoucher(printJobData, outputStream);
                byte[] arr = ((ByteArrayOutputStream) outputStream).toByteArray();
                int i = usbConnection.bulkTransfer(usbEndpoint, arr, arr.length, 5000);
                if (i == 0 || i == arr.length) {
                    outputStream.flush();
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        } finally {
            releaseUsb();
        }
    }

    @Override
    public void printVouchers(final ArrayList<PrintJobData> printJobDataList) {
        usbDevice = findUsbDevice();

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    usbInterface = usbDevice.getInterface(0);
                    usbEndpoint = usbInterface.getEndpoint(1);
                    usbConnection = usbManager.openDevice(usbDevice);
                    // The interface is claimed once for the whole list, and each voucher still
                    // gets its own buffer and bulk transfer.
                    if (usbConnection.claimInterface(usbInterface, POS_USB_Printer.forceClaim)) {
                        // An exception in any voucher ends the loop, so later vouchers are not
                        // sent; a null list throws at size() and shows the dialog.
                        for (int i = 0; i < printJobDataList.size(); i++) {
                            outputStream = new ByteArrayOutputStream();
                            PrintJobData data = printJobDataList.get(i);
                            Bitmap previewBitmap = data.getPreviewBitmap();
                            Bitmap headerBitmap = data.getLogoBitmap();
                            byte[] headerData = data.getHeaderData();
                            byte[] bodyData = data.getBodyData();
                            byte[] footerData = data.getFooterData();
                            byte[] trailerData = data.getTrailerData();
                            byte[] stampData = data.getStampData();
                            byte[] imageData = data.getImageData();
                            byte[] signatureData = data.getSignatureData();
                            // The layout below follows writeToVoucher step for step, but images go
                            // through the field-based imageTransmit, which relies on outputStream
                            // already holding this voucher's buffer.
                            BitSet previewBitSet = BitmapConverter.toBitSet(previewBitmap);
                            BitSet headerBitSet = BitmapConverter.toBitSet(headerBitmap);
                            if (previewBitSet != null && previewBitSet.size() > 0) {
                                outputStream.write(PrinterCommands.PREVIEW_IMAGE_PREFIX);
                                int imageHeight = previewBitmap.getHeight();
                                int imageWidth = previewBitmap.getWidth();
                                imageTransmit(0, imageHeight, imageWidth, previewBitSet);
                            }
                            //centering to put signature
                            outputStream.write(PrinterCommands.ALIGN_CENTER);
                            outputStream.write(signatureData);
                            //left aligning for header text
                            outputStream.write(PrinterCommands.ALIGN_LEFT);
                            outputStream.write(headerData);
                            //centering back to put image
                            outputStream.write(PrinterCommands.ALIGN_CENTER);
                            outputStream.write(imageData);
                            //left aligning for body text
                            outputStream.write(PrinterCommands.ALIGN_LEFT);
                            outputStream.write(bodyData);
                            if (headerBitSet != null && headerBitSet.size() > 0) {
                                int imageHeight = headerBitmap.getHeight();
                                int imageWidth = headerBitmap.getWidth();
                                imageTransmit(0, imageHeight, imageWidth, headerBitSet);
                            }
                            outputStream.write(footerData);
                            //centering for stamp data
                            outputStream.write(PrinterCommands.ALIGN_CENTER);
                            outputStream.write(PrinterCommands.STAMP_STYLE);
                            outputStream.write(stampData);
                            //left aligning for trailer data
                            outputStream.write(PrinterCommands.ALIGN_LEFT);
                            outputStream.write(PrinterCommands.TRAILER_STYLE);
                            outputStream.write(trailerData);
                            for (int line = 0; line < 9; line++) {
                                outputStream.write(PrinterCommands.LINE_FEED);
                            }
                            outputStream.write(PrinterCommands.END_JOB);
                            byte[] arr = ((ByteArrayOutputStream) outputStream).toByteArray();
                            // Sending per voucher keeps each transfer to one voucher's bytes
                            // instead of one buffer for the whole list.
                            int transferredStatus = usbConnection.bulkTransfer(usbEndpoint, arr, arr.length, 5000);
                            if (transferredStatus == 0 || transferredStatus == arr.length) {
                                outputStream.flush();
                                outputStream.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                } finally {
                    releaseUsb();
                }
            }
        };
        t.start();
    }
}
