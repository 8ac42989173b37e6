package vending;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import services.web.myLibrary.library.controller.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** D3: a product without stock on the device downloads one voucher online, then offers it. */
public class StockDownloadTest extends VendingTestBase {

    @Test
    public void singleDownloadBringsOneVoucherAndOpensIt() throws Exception {
        device = DEVICE2; // holds no stock of product 102
        FragmentHolderActivity main = mainScreen();
        clickItem(main.findViewById(R.id.container3), 0);
        Fragment products = main.getSupportFragmentManager().findFragmentById(R.id.container3);
        clickRowWithText(products.getView(), "Mobilis 500");

        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.download_single_or_multiple), shadowOf(choice).getMessage().toString());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> main.getFragmentManager().findFragmentByTag(PrintVoucherDialogFragment.class.getSimpleName()) != null);
        assertEquals(1, Controller.getInstance().getStockQuantity(102, main));
        assertShown(products.getView(), "1");
    }
}
