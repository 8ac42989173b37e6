/*
 * Drives the printer setup screens as a cashier would, then checks the choice stored in MyPrefs,
 * the printer the manager holds and what the printer received. Bluetooth print results arrive as
 * StatusEvent on the default EventBus, which PrintResults collects.
 */
package app.printer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calbevio.stockclient.app.Printer.PrinterType;

import com.calbevio.stockclient.app.activities.PrinterSetupFragmentHolder;
import com.calbevio.vend.starbrands.R;
import com.mazenrashed.printooth.ui.ScanningActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.printing.PrintingTestBase;
import e1.StatusEvent;
import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrinterSetupFragmentTest extends PrintingTestBase {

    /** Hears the Bluetooth printer's results on the app's event bus. */
    public static class PrintResults {
        /**
         * Copy-on-write so await can read the list while events are added from whatever thread
         * posts them.
         */
        final List<StatusEvent> results = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onStatus(StatusEvent event) {
            results.add(event);
        }
    }

    @Test
    public void networkPrinterChosenInSettingsAndTestPagePrintedOnIt() throws Exception {
        NetworkPrinter printer = NetworkPrinter.ensureStarted();
        // Drops jobs left by earlier tests, so the await below only matches this test's page.
        printer.clear();
        loginWithPin();
        selectTab(3);
        laidOut();

        main.findViewById(R.id.network_printer_rb).performClick();
        main.findViewById(R.id.setup_network_bn).performClick();
        // The dialog's view is the host field; the printer's own host is typed in so the test page
        // reaches it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(printer.getHost());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.print_test_bn).performClick();

        SharedPreferences prefs = main.getSharedPreferences("MyPrefs", 0);
        // The network choice is stored as 1; the Bluetooth test below expects 3 for its choice.
        assertEquals(1, prefs.getInt("printToPrinterType", -1));
        assertEquals(printer.getHost(), prefs.getString("ipAddress", null));
        String test = main.getString(R.string.networkTestString);
        // The test page is sent asynchronously, so the test polls until the first job holds the
        // network test string.
        await(() -> !printer.received().isEmpty() && text(printer.received().get(0)).contains(test));
        assertTrue(manager().getCurrentlyConnectedPrinter().isNetworkPrinter());
    }

    @Test
    public void bluetoothPrinterPairedInSetupIsStoredAndReportsItsPrints() throws Exception {
        ByteArrayOutputStream printed = bluetoothPrinter("00:11:22:AA:BB:CC");
        PrintResults listener = new PrintResults();
        List<StatusEvent> results = listener.results;
        PrinterSetupFragmentHolder setup = open(PrinterSetupFragmentHolder.class);
        setup.findViewById(R.id.bluetooth_printer_rb).performClick();
        // Choosing Bluetooth starts the scanner for a result; its intent is then opened as a real
        // activity.
        Intent scan = shadowOf(setup).getNextStartedActivityForResult().intent;
        ScanningActivity scanner = open(scan);
        // The scanner's list is the first child of its content view; item 0 is the one bonded
        // device.
        shadowOf((ListView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The result is handed back by hand, then the looper is idled so the setup screen acts on
        // it.
        shadowOf(setup).receiveResult(scan, Activity.RESULT_OK, null);
        idle();

        assertEquals(3, setup.getSharedPreferences("MyPrefs", 0).getInt("printToPrinterType", -1));
        assertEquals(PrinterType.BLUETOOTH_PRINTER, manager().getCurrentlyConnectedPrinter().getPrinterType());
        assertTrue(((RadioButton) setup.findViewById(R.id.bluetooth_printer_rb)).isChecked());
        // Registered only around the test print so the list holds that result alone, and always
        // unregistered so the default bus carries no listener into later tests.
        EventBus.getDefault().register(listener);
        try {
            setup.findViewById(R.id.print_test_bn).performClick();
            await(() -> !results.isEmpty());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(results.get(0).isSuccess());
        // The reader thread appends under this lock.
        synchronized (printed) {
            assertTrue(text(printed.toByteArray()).contains(setup.getString(R.string.btTestString)));
        }
    }

    @Test
    public void bluetoothTurnedOnFromSetupBeforeAnyPrinterIsChosenLooksForOne() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Bluetooth is stored as the choice before the screen opens, but no device has been picked
        // in this test.
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("printToPrinterType", 3).commit();
        PrinterSetupFragmentHolder setup = open(PrinterSetupFragmentHolder.class);
        // Opening setup asks to enable Bluetooth; once enabled and the result returned, the
        // manager still holds no printer.
        Intent enable = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(setup).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(PrinterType.NULL_PRINTER, manager().getCurrentlyConnectedPrinter().getPrinterType());
    }
}
