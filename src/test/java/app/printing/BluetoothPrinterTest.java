/*
 * Prints through a bonded Bluetooth printer whose RFCOMM bytes are captured. It checks that a sold
 * voucher carries its PIN and lowers the stock, and that a reprint adds a count without a new
 * sale.
 */
package app.printing;

import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import com.mazenrashed.printooth.Printooth;
import services.web.myLibrary.library.webservices.Rest.StockItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BluetoothPrinterTest extends PrintingTestBase {
    private static final String PRINTER = "00:11:22:AA:BB:CC";
    private ByteArrayOutputStream printed;

    /** A paired printer chosen, as printer setup leaves it. */
    @Before
    public void pairPrinter() throws Exception {
        // Captures the printer's bytes, names it as the Printooth printer, stores Bluetooth as
        // type 3 and connects the manager.
        printed = bluetoothPrinter(PRINTER);
        Printooth.INSTANCE.setPrinter("Receipt printer", PRINTER);
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("printToPrinterType", 3).commit();
        manager().attemptBTPrinterConnect();
    }

    private String printed() {
        synchronized (printed) {
            return text(printed.toByteArray());
        }
    }

    @Test
    public void soldVoucherIsSentToTheBluetoothPrinterAndTheSaleCompletes() throws Exception {
        loginWithPin();
        StockItem next = nextInStock();

        click(voucherDialog(), R.id.buttonPrint);

        // Stock for the product drops from 30 to 29 once the sale completes.
        await(() -> stockLeft() == 29);
        assertTrue(printed(), printed().contains(printedPin(next)));
    }

    @Test
    public void reprintIsCountedAndNotSoldAgain() throws Exception {
        loginWithPin();
        StockItem sold = nextInStock();
        click(voucherDialog(), R.id.buttonPrint);
        await(() -> controller.getArchiveList(app).size() == 1);

        reprintFirstArchived();

        await(() -> controller.getArchiveList(app).get(0).getReprints() == 1);
        assertEquals(1, controller.getArchiveList(app).size());
        // A reprint keeps receipt number 1 and leaves the receiptNum counter at 1.
        assertEquals(1, controller.getArchiveList(app).get(0).getReceiptNumber());
        assertEquals(1, controller.getSalesList(app).size());
        assertEquals(1, app.getSharedPreferences("MyPrefs", 0).getInt("receiptNum", 0));
        // The PIN shows up twice in the output: its first and last positions differ.
        assertTrue(printed(), printed().indexOf(printedPin(sold)) != printed().lastIndexOf(printedPin(sold)));
    }
}
