package vending;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import standin.printer.NetworkPrinter;
import standin.syslog.UdpLogReceiver;
import utils.KeyboardUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4: the voucher dialog prints, sells and logs one voucher or several, within the stock held. */
public class VoucherPrintTest extends VendingTestBase {

    /** Opens the voucher dialog of Mobilis 100 (30 in stock). */
    private DialogFragment voucherDialog(FragmentHolderActivity main) {
        clickItem(main.findViewById(R.id.container3), 0);
        Fragment products = main.getSupportFragmentManager().findFragmentById(R.id.container3);
        clickRowWithText(products.getView(), "Mobilis 100");
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(PrintVoucherDialogFragment.class.getSimpleName());
    }

    @Test
    public void printOneSellsItAndLogsIt() throws Exception {
        FragmentHolderActivity main = mainScreen();
        NetworkPrinter printer = networkPrinter();
        UdpLogReceiver log = UdpLogReceiver.ensureStarted();
        log.clear();
        DialogFragment dialog = voucherDialog(main);
        idle();
        dialog.getView().findViewById(R.id.buttonPrint).performClick();

        await(() -> Controller.getInstance().getStockQuantity(101, main) == 29 && !printer.received().isEmpty());
        assertEquals(1, Controller.getInstance().getSalesList(main).size());
        assertEquals(1, Controller.getInstance().getArchiveList(main).size());
        String printed = new String(printer.received().get(0), StandardCharsets.ISO_8859_1);
        assertTrue(printed, printed.contains("Mobilis 100"));

        Intent logIntent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PrintVoucherDialogFragment.SendVoucherDataToUDPSysLogServerService.class, logIntent)
                .create().startCommand(0, 1);
        String datagram = log.awaitMessage(10_000);
        assertTrue(datagram, datagram.contains("msg=\"Mobilis 100\"") && datagram.contains("devID=\"" + device[0]));
    }

    @Test
    public void multiPrintSellsAndPrintsTheNumberTyped() throws Exception {
        FragmentHolderActivity main = mainScreen();
        NetworkPrinter printer = networkPrinter();
        List<StockItem> next = Controller.getInstance().getAllStock(app, 3, 101);
        View dialog = voucherDialog(main).getView();
        idle();
        dialog.findViewById(R.id.buttonMultiPrint).performClick();
        dialog.findViewById(R.id.three).performClick();
        dialog.findViewById(R.id.buttonMultiPrint).performClick();

        StringBuilder printed = new StringBuilder();
        await(() -> {
            printed.setLength(0);
            printer.received().forEach(job -> printed.append(new String(job, StandardCharsets.ISO_8859_1)));
            return Controller.getInstance().getStockQuantity(101, main) == 27 && printed.toString().split("\u001dV\u0001", -1).length == 4;
        });
        assertEquals(3, Controller.getInstance().getSalesList(main).size());
        for (StockItem item : next) {
            String pin = KeyboardUtils.formatPin(SecurityUtils.desDecryptPin(item.getPincode(), DBManager.getInstance(app).getEncryptKey()));
            assertTrue(printed.toString(), printed.indexOf(pin) >= 0 && printed.indexOf(item.getSerialnumber()) >= 0);
        }
    }

    @Test
    public void moreThanTheStockSaysHowManyThereAre() throws Exception {
        FragmentHolderActivity main = mainScreen();
        View dialog = voucherDialog(main).getView();
        idle();
        dialog.findViewById(R.id.buttonMultiPrint).performClick();
        dialog.findViewById(R.id.five).performClick();
        dialog.findViewById(R.id.zero).performClick();
        assertEquals("There are 30 items of stock available.  Displaying all stock", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.printbuttonStart) + " 30", ((TextView) dialog.findViewById(R.id.buttonPrint)).getText().toString());
    }
}
