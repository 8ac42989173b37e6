// Stand-in for Printooth, the Bluetooth receipt printer library, which is not served.
package com.mazenrashed.printooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.mazenrashed.printooth.utilities.Printing;

/**
 * Keeps the paired printer (name and Bluetooth address, saved in the app's preferences) and the
 * one printer handle through which jobs are sent to it.
 */
public final class Printooth {
    public static final Printooth INSTANCE = new Printooth();

    private static final String PREFS = "printooth";
    private static final String KEY_NAME = "printer_name";
    private static final String KEY_ADDRESS = "printer_address";

    private Context context;
    private final Printing handle = new Printing(this);

    private Printooth() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Saves the printer picked in ScanningActivity. */
    public void setPrinter(String name, String address) {
        handle.close();
        prefs().edit().putString(KEY_NAME, name).putString(KEY_ADDRESS, address).apply();
    }

    public boolean hasPairedPrinter() {
        return prefs().getString(KEY_ADDRESS, null) != null;
    }

    /** The paired printer as a Bluetooth device, or null when none is paired. */
    public BluetoothDevice getPairedPrinter() {
        String address = prefs().getString(KEY_ADDRESS, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public Printing printer() {
        return handle;
    }

    /** Forgets the paired printer and closes any open link to it. */
    public void removeCurrentPrinter() {
        handle.close();
        prefs().edit().remove(KEY_NAME).remove(KEY_ADDRESS).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
