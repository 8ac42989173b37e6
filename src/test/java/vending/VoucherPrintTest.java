package vending;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.printing.PrintingTestBase;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import standin.printer.NetworkPrinter;
import standin.syslog.UdpLogReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voucher dialog prints, sells and logs one voucher or several, within the stock held. */
public class VoucherPrintTest extends PrintingTestBase {

    @Test
    public void printOneSellsItAndLogsIt() throws Exception {
        loginWithPin();
        NetworkPrinter printer = networkPrinter();
        UdpLogReceiver log = UdpLogReceiver.ensureStarted();
        log.clear();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE); // the log needs it
        click(voucherDialog(), R.id.buttonPrint);

        await(() -> controller.getStockQuantity(101, main) == 29 && !printer.received().isEmpty());
        assertEquals(1, controller.getSalesList(main).size());
        assertEquals(1, controller.getArchiveList(main).size());
        String printed = text(printer.received().get(0));
        assertTrue(printed, printed.contains("Mobilis 100"));

        Intent logIntent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PrintVoucherDialogFragment.SendVoucherDataToUDPSysLogServerService.class, logIntent)
                .create().startCommand(0, 1);
        String datagram = log.awaitMessage(10_000);
        assertTrue(datagram, datagram.contains("msg=\"Mobilis 100\"") && datagram.contains("devID=\"" + IMEI));
    }

    @Test
    public void multiPrintSellsAndPrintsTheNumberTyped() throws Exception {
        loginWithPin();
        NetworkPrinter printer = networkPrinter();
        List<StockItem> next = controller.getAllStock(app, 3, 101);
        View dialog = voucherDialog();
        dialog.findViewById(R.id.buttonMultiPrint).performClick();
        dialog.findViewById(R.id.three).performClick();
        dialog.findViewById(R.id.buttonMultiPrint).performClick();

        StringBuilder printed = new StringBuilder();
        await(() -> {
            printed.setLength(0);
            printer.received().forEach(job -> printed.append(text(job)));
            return controller.getStockQuantity(101, main) == 27 && printed.toString().split("\u001dV\u0001", -1).length == 4;
        });
        assertEquals(3, controller.getSalesList(main).size());
        for (StockItem item : next) {
            assertTrue(printed.toString(), printed.indexOf(printedPin(item)) >= 0 && printed.indexOf(item.getSerialnumber()) >= 0);
        }
    }

    @Test
    public void moreThanTheStockSaysHowManyThereAre() throws Exception {
        loginWithPin();
        View dialog = voucherDialog();
        dialog.findViewById(R.id.buttonMultiPrint).performClick();
        dialog.findViewById(R.id.five).performClick();
        dialog.findViewById(R.id.zero).performClick();
        assertEquals("There are 30 items of stock available.  Displaying all stock", toast());
        assertEquals(main.getString(R.string.printbuttonStart) + " 30", ((TextView) dialog.findViewById(R.id.buttonPrint)).getText().toString());
    }
}
