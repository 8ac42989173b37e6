package app.printing;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import utils.KeyboardUtils;

import static org.robolectric.Shadows.shadowOf;

/** The cashier's main screen (registered device, its stock downloaded) and a printer chosen. */
public abstract class PrintingTestBase extends ScreenTestBase {
    protected static final int PRODUCT = 101;

    /** A print task still running would finish in the next test's app. */
    @After
    public void letPrintTasksFinish() {
        await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    /** Stores the printer choice as printer setup does and selects it in the manager. */
    protected PrinterManager choosePrinter(int storedType, PrinterType type) {
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("printToPrinterType", storedType).commit();
        manager().setCurrentlyConnectedPrinterType(new PrinterDetails(type));
        return manager();
    }

    /** Settings, inventory, archive: the first archived voucher reprinted. */
    protected void reprintFirstArchived() {
        selectTab(3);
        laidOut();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        laidOut();
        main.findViewById(R.id.archive_tab_layout).performClick();
        laidOut();
        shadowOf((ListView) main.findViewById(R.id.archiveList)).performItemClick(0);
        main.findViewById(R.id.reprintButton).performClick();
    }

    /** The report screen with its print button, as the reports tab opens it, for a report of one line. */
    protected PrintReportActivity reportScreen() {
        return open(new Intent(app, PrintReportActivity.class).putExtra("reportContents", "Sales today|2|DZD200.00")
                .putExtra("PRINTER_REPORT_SHOW_BUTTON", true));
    }

    /**
     * Bluetooth on, a printer of this address bonded, and what reaches it over its RFCOMM link
     * (the bytes are appended as they arrive; read them under the stream's lock).
     */
    protected ByteArrayOutputStream bluetoothPrinter(String address) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Receipt printer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        InputStream link = shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread printer = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = link.read(buffer)) > 0; ) {
                    synchronized (printed) {
                        printed.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // link closed
            }
        });
        printer.setDaemon(true);
        printer.start();
        return printed;
    }

    /** The PIN of a stock item as the receipt shows it. */
    protected String printedPin(StockItem item) {
        return KeyboardUtils.formatPin(SecurityUtils.desDecryptPin(item.getPincode(), DBManager.getInstance(app).getEncryptKey()));
    }

    protected StockItem nextInStock() {
        return controller.getAllStock(app, 1, PRODUCT).get(0);
    }

    protected int stockLeft() {
        return controller.getStockQuantity(PRODUCT, app);
    }

    protected static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
