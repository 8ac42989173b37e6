// Stand-in for Printooth's Printing (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.Printable;

/**
 * Sends print items as ESC/POS bytes to the paired printer over an RFCOMM (serial port profile)
 * link, one job after the other on a worker thread, and reports each job to the callback.
 */
public class Printing {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte[] INITIALIZE = {0x1B, 0x40};

    private final Printooth service;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bt-printer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile PrintingCallback callback;
    private BluetoothSocket socket;

    public Printing(Printooth service) {
        this.service = service;
    }

    public void setPrintingCallback(PrintingCallback callback) {
        this.callback = callback;
    }

    public void print(ArrayList<? extends Printable> items) {
        final List<Printable> job = new ArrayList<>(items);
        worker.execute(() -> send(job));
    }

    private void send(List<Printable> items) {
        PrintingCallback cb = callback;
        if (cb != null) {
            cb.connectingWithPrinter();
        }
        OutputStream out;
        try {
            out = open();
        } catch (IOException | RuntimeException e) {
            close();
            if (cb != null) {
                cb.connectionFailed(String.valueOf(e.getMessage()));
            }
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(INITIALIZE);
            for (Printable item : items) {
                item.writeTo(bytes);
            }
            out.write(bytes.toByteArray());
            out.flush();
        } catch (IOException e) {
            close();
            if (cb != null) {
                cb.onError(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (cb != null) {
            cb.printingOrderSentSuccessfully();
        }
    }

    private synchronized OutputStream open() throws IOException {
        if (socket == null || !socket.isConnected()) {
            BluetoothDevice device = service.getPairedPrinter();
            if (device == null) {
                throw new IOException("No paired printer");
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                throw new IOException("Bluetooth is off");
            }
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
        }
        return socket.getOutputStream();
    }

    /** Closes the link; the next job opens it again. */
    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }
}
