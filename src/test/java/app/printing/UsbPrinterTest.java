package app.printing;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.stockclient.app.activities.PrinterSetupActivity;
import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import services.web.myLibrary.library.webservices.Rest.StockItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = UsbPrinterTest.UsbPrinterLink.class)
public class UsbPrinterTest extends PrintingTestBase {

    /** The printer end of the USB link: keeps each bulk transfer sent to it, and counts the claims given back. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterLink extends ShadowUsbDeviceConnection {
        static final List<byte[]> transfers = new CopyOnWriteArrayList<>();
        static final AtomicInteger released = new AtomicInteger();

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            released.incrementAndGet();
            return true;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            transfers.add(Arrays.copyOf(buffer, length));
            return length;
        }
    }

    private UsbDevice printer;

    @Before
    public void plugInPrinter() {
        UsbPrinterLink.transfers.clear();
        UsbPrinterLink.released.set(0);
        UsbInterface printing = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printing.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printing});
        printer = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "Winbond", "POS58", "1.0",
                new UsbConfiguration[]{configuration}, "P1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            public String getSerial(String packageName) {
                return "P1";
            }
        });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printer, true);
    }

    @Test
    public void soldVoucherIsSentToTheUsbPrinter() throws Exception {
        choosePrinter(2, PrinterType.USB_PRINTER);
        loginWithPin();
        StockItem next = nextInStock();

        click(voucherDialog(), R.id.buttonPrint);

        await(() -> !UsbPrinterLink.transfers.isEmpty());
        String receipt = text(UsbPrinterLink.transfers.get(0));
        assertTrue(receipt, receipt.contains(printedPin(next)));
        assertTrue(receipt, receipt.endsWith("\n\u001dV\u0001"));
        await(() -> UsbPrinterLink.released.get() == 1);
    }

    @Test
    public void attachedPrinterIsDetectedAndChosen() {
        PrinterManager manager = choosePrinter(1, PrinterType.NETWORK_PRINTER);

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));

        await(() -> manager.getCurrentlyConnectedPrinter().isOfTypeUSBPrinter());
        assertTrue(app.getSharedPreferences("MyPrefs", 0).getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false));
        manager.printReport("Z REPORT 42");
        await(() -> !UsbPrinterLink.transfers.isEmpty());
        assertEquals("Z REPORT 42\n\n\n\n\n\u001dV\u0001", text(UsbPrinterLink.transfers.get(0)));
        await(() -> UsbPrinterLink.released.get() == 1);
    }

    @Test
    public void aClosedReportScreenNoLongerFollowsThePrinter() {
        ActivityController<PrintReportActivity> report = Robolectric.buildActivity(PrintReportActivity.class,
                new Intent(app, PrintReportActivity.class).putExtra("reportContents", "Z REPORT 42").putExtra("PRINTER_REPORT_SHOW_BUTTON", true)).setup();
        View print = report.get().findViewById(R.id.print_report_button);
        report.pause().stop().destroy();
        // an open screen would turn its button off for a USB printer not yet connected
        choosePrinter(2, PrinterType.USB_PRINTER);
        assertTrue(print.isEnabled());
    }

    @Test
    public void pluggedInPrinterIsFoundOnTheInactivityTimersTick() {
        PrinterManager manager = choosePrinter(1, PrinterType.NETWORK_PRINTER);
        open(PrinterSetupActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        await(() -> manager.getCurrentlyConnectedPrinter().isOfTypeUSBPrinter());
    }
}
