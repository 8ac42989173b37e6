package vending;

import android.app.DialogFragment;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import services.web.myLibrary.library.controller.Controller;
import standin.printer.NetworkPrinter;
import standin.syslog.UdpLogReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4: the voucher dialog prints, sells and logs a voucher. */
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
}
