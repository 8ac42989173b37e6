/*
 * Sends reports, test pages and vouchers to a printer over a raw TCP socket on port 9100, reusing
 * the voucher layout inherited from POS_Standand_Printer. connect opens the socket on a background
 * thread and stores the socket and its output stream in fields that every print method writes to,
 * so connect must have reported success before printing. printReport and printVouchers end by
 * closing the socket, printTest leaves it open, and printVoucher closes it only when asked.
 */
package com.calbevio.stockclient.app.Printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import printing.PrinterCommands;

import com.calbevio.vend.starbrands.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import app.data.PrintJobData;

public class POS_Network_Printer extends POS_Standand_Printer {

    private String ipAddress;
    /**
     * Set by the connect thread and read by the print methods; both stay null until the first
     * connect.
     */
    private Socket socket = null;
    private OutputStream outputStream = null;
    private SharedPreferences preferences;

    public POS_Network_Printer(PrinterDetails printerDetails, Context context) {
        super(printerDetails, context);
    }

    @Override
    public void close() {
        if (socket != null) {
            try {
                socket.close();
                // The flag is cleared only after close succeeds, so a failed close leaves
                // mIsConnected as it was, and with no socket nothing happens.
                mIsConnected = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connect(final PrinterConnectCallback callback) {
        // The address is reread on every connect, so a changed setting takes effect at the next
        // connection. The default address resource is used when none is saved.
        preferences = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ipAddress = preferences.getString("ipAddress", mContext.getString(R.string.printer_default_ip_address));
        Log.i("POS_NETWORK_PRINTER ", "IP: " + ipAddress);
        // The socket is opened off the calling thread because connecting can block, so the
        // callback also runs on this background thread, not on the caller's.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    socket = new Socket(ipAddress, 9100);
                    outputStream = socket.getOutputStream();
                    if (socket != null && outputStream != null) {
                        mIsConnected = true;
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The callback fires on success and failure alike; mIsConnected is set only on
                    // success and never reset here, so a failed attempt reports whatever the flag
                    // already held, and the error message is always null.
                    callback.onPrinterConnect(mIsConnected, null);
                }
            }
        };

        t.start();
    }

    @Override
    public void printReport(final String reportText) {

        final byte[] reportBytes = reportText.getBytes(Charset.forName("UTF-8"));
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    outputStream.write(reportBytes);
                    // Five line feeds after the report text advance the paper before the
                    // end-of-job command.
                    for (int i = 0; i < 5; i++) {
                        outputStream.write(PrinterCommands.LINE_FEED);
                    }
                    outputStream.write(PrinterCommands.END_JOB);
                    outputStream.flush();
                    // Closing the stream and then the socket ends the connection after one report,
                    // so connect must be called again before the next print; a failed write closes
                    // it too.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    close();
                }
            }
        };

        t.start();
    }

    @Override
    public void printTest() {
        // Needs a prior connect, since both preferences and outputStream are assigned there.
        final String testString = mContext.getString(R.string.networkTestString);
        String ip = preferences.getString("ipAddress", mContext.getString(R.string.printer_default_ip_address));

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    byte[] testArray = testString.getBytes(Charset.forName("UTF-8"));

                    String lSeparator = System.getProperty("line.separator");
                    StringBuilder sb = new StringBuilder();
                    sb.setLength(0);
                    sb.append(lSeparator).append(testString).append(lSeparator).append(lSeparator);
                    // The test text gets one line separator before it and two after, and is
                    // encoded with the platform default charset.
                    outputStream.write(sb.toString().getBytes());
                    outputStream.write(PrinterCommands.END_JOB);
                    // Unlike printReport, the socket stays open after the test page.
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Network printer", "Exception printing test for network printer : ", e);
                }
            }
        };
        t.start();
    }

    /**
     * Writes one voucher on the calling thread; a write error is only logged, and the socket is
     * still closed afterwards when closeAfterPrint is true.
     */
    @Override
    public void printVoucher(PrintJobData printJobData, boolean closeAfterPrint) {
        try {
            writeToVoucher(printJobData, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (closeAfterPrint) {
            close();
        }
    }

    @Override
    public void printVouchers(ArrayList<PrintJobData> printData) {
        // A null list and null entries are skipped, and each voucher leaves the connection open,
        // so one connect serves the whole batch and the single close comes after the last one.
        if (printData != null) {
            for (PrintJobData jobData : printData) {
                if (jobData != null) {
                    printVoucher(jobData, false);
                }
            }
        }
        close();
    }
}
