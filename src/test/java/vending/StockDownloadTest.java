/*
 * Clears product 102 from the device's initial stock on the server, then taps that product in the
 * first vendor's grid; with nothing held, the app asks whether to download one voucher or several.
 * The positive button downloads one voucher online, which is stored, shown as 1 in the grid and
 * opened in the voucher print dialog.
 */
package vending;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A product without stock on the device downloads one voucher online, then offers it. */
public class StockDownloadTest extends ScreenTestBase {

    @Test
    public void singleDownloadBringsOneVoucherAndOpensIt() throws Exception {
        synchronized (server.state()) {
            device().initialStock.remove("102"); // no stock of product 102 on the device
        }
        loginWithPin();
        clickItem(main.findViewById(R.id.container3), 0);
        Fragment products = shown();
        clickRow(products.getView(), "Mobilis 500");

        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.download_single_or_multiple), shadowOf(choice).getMessage().toString());
        // The positive button chooses the single download.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The download completes asynchronously, so the print dialog is awaited before the counts
        // are checked.
        await(() -> main.getFragmentManager().findFragmentByTag(PrintVoucherDialogFragment.class.getSimpleName()) != null);
        assertEquals(1, controller.getStockQuantity(102, main));
        assertNotNull(find(products.getView(), "1"));
    }
}
