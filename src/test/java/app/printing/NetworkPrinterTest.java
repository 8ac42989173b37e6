package app.printing;

import android.widget.TextView;

import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetworkPrinterTest extends PrintingTestBase {
    private NetworkPrinter printer;

    @Before
    public void chooseNetworkPrinter() {
        printer = networkPrinter();
    }

    /** What the printer received on the connections that ended a job. */
    private List<String> jobs() {
        List<String> done = new ArrayList<>();
        for (byte[] job : printer.received()) {
            if (text(job).endsWith("\u001dV\u0001")) {
                done.add(text(job));
            }
        }
        return done;
    }

    @Test
    public void reportIsPrintedFromTheReportScreen() {
        PrintReportActivity screen = reportScreen();
        String shown = ((TextView) screen.findViewById(R.id.report_textview)).getText().toString();

        screen.findViewById(R.id.print_report_button).performClick();

        await(() -> jobs().size() == 1);
        assertEquals(shown + "\n\n\n\n\n\u001dV\u0001", jobs().get(0));
    }

    @Test
    public void unreachablePrinterShowsTheConnectionErrorAndSellsNothing() throws Exception {
        app.getSharedPreferences("MyPrefs", 0).edit().putString("ipAddress", "127.0.0.250").commit();
        loginWithPin();

        click(voucherDialog(), R.id.buttonPrint);

        String error = app.getString(R.string.connectionerrordetails);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && error.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(30, stockLeft());
    }
}
