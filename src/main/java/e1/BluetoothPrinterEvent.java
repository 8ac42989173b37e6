package e1;

import com.mazenrashed.printooth.utilities.Printing;

/**
 * Posted on the event bus when the Bluetooth printer becomes usable (a printer is paired) or
 * stops being usable (unpaired, or Bluetooth turned off), with the printer handle if there is one.
 */
public class BluetoothPrinterEvent {
    private final boolean connected;

    public BluetoothPrinterEvent(boolean connected, Printing printer) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
