// Stand-in for Printooth (com.mazenrashed.printooth.Printooth), the Bluetooth receipt printer library, which is not served.
package printservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import v7.PrinterHandle;

/**
 * Keeps the paired printer (name and Bluetooth address, saved in the app's preferences) and the
 * one printer handle through which jobs are sent to it.
 */
public final class PrintService {
    public static final PrintService Instance = new PrintService();

    private static final String PREFS = "printooth";
    private static final String KEY_NAME = "printer_name";
    private static final String KEY_ADDRESS = "printer_address";

    private Context context;
    private final PrinterHandle handle = new PrinterHandle(this);

    private PrintService() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Saves the printer picked in ScanningActivity. */
    public void setPrinter(String name, String address) {
        handle.close();
        prefs().edit().putString(KEY_NAME, name).putString(KEY_ADDRESS, address).apply();
    }

    public boolean isPaired() {
        return prefs().getString(KEY_ADDRESS, null) != null;
    }

    /** The paired printer as a Bluetooth device, or null when none is paired. */
    public BluetoothDevice getConnection() {
        String address = prefs().getString(KEY_ADDRESS, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public PrinterHandle getHandle() {
        return handle;
    }

    /** Forgets the paired printer and closes any open link to it. */
    public void disconnect() {
        handle.close();
        prefs().edit().remove(KEY_NAME).remove(KEY_ADDRESS).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
