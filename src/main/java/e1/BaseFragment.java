package e1;

import v7.PrinterHandle;

/**
 * Posted on the event bus when the Bluetooth printer becomes usable (a printer is paired) or
 * stops being usable (unpaired, or Bluetooth turned off), with the printer handle if there is one.
 */
public class BaseFragment {
    private final boolean connected;

    public BaseFragment(boolean connected, PrinterHandle printer) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
