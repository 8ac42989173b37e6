package app.printing;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import utils.KeyboardUtils;
import vending.VendingTestBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier's main screen (registered device, its stock downloaded) and a printer chosen. */
public abstract class PrintingTestBase extends VendingTestBase {
    protected static final int PRODUCT = 101;
    protected final Controller controller = Controller.getInstance();

    /** A print task still running would finish in the next test's app. */
    @After
    public void letPrintTasksFinish() {
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        idle();
    }

    protected PrinterManager manager() {
        return ((StockClientApplication) app).getPrinterManager();
    }

    /** Stores the printer choice as printer setup does and selects it in the manager. */
    protected PrinterManager choosePrinter(int storedType, PrinterType type) {
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("printToPrinterType", storedType).commit();
        manager().setCurrentlyConnectedPrinterType(new PrinterDetails(type));
        return manager();
    }

    /** On the main screen, sells vouchers of Mobilis 100: the dialog's print button, or multi-print for more. */
    protected void sell(FragmentHolderActivity main, int count) {
        relayout(main);
        clickItem(main.findViewById(R.id.container3), 0);
        android.view.View products = main.getSupportFragmentManager().findFragmentById(R.id.container3).getView();
        await(() -> relayout(main) && withText(products, "Mobilis 100") != null);
        clickRowWithText(products, "Mobilis 100");
        idle();
        android.view.View dialog = main.getFragmentManager()
                .findFragmentByTag(PrintVoucherDialogFragment.class.getSimpleName()).getView();
        if (count == 1) {
            dialog.findViewById(R.id.buttonPrint).performClick();
        } else {
            dialog.findViewById(R.id.buttonMultiPrint).performClick();
            withText(dialog, String.valueOf(count)).performClick();
            dialog.findViewById(R.id.buttonMultiPrint).performClick();
        }
        idle();
    }

    /**
     * Lays the screen out again. Under the JVM, Retrofit answers on OkHttp's threads, and the main
     * screen's balance, set from there, leaves its window waiting for a layout nothing schedules.
     */
    protected static boolean relayout(FragmentHolderActivity main) {
        main.getWindow().getDecorView().getParent().requestLayout();
        idle();
        return true;
    }

    /** Settings, inventory, archive: the first archived voucher reprinted. */
    protected void reprintFirstArchived(FragmentHolderActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        relayout(main);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        relayout(main);
        main.findViewById(R.id.archive_tab_layout).performClick();
        relayout(main);
        shadowOf((ListView) main.findViewById(R.id.archiveList)).performItemClick(0);
        main.findViewById(R.id.reprintButton).performClick();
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

    /** Runs the main looper, its clock 50 ms a turn (printers answer after a delay), until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
