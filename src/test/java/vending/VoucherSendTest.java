package vending;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import services.web.myLibrary.library.controller.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D4: the voucher dialog sends a voucher by SMS, and refuses a number that is not one. */
public class VoucherSendTest extends VendingTestBase {

    private View sendTo(FragmentHolderActivity main, String number) {
        clickItem(main.findViewById(R.id.container3), 0);
        Fragment products = main.getSupportFragmentManager().findFragmentById(R.id.container3);
        clickRowWithText(products.getView(), "Mobilis 100");
        View dialog = ((DialogFragment) main.getFragmentManager()
                .findFragmentByTag(PrintVoucherDialogFragment.class.getSimpleName())).getView();
        idle();
        dialog.findViewById(R.id.buttonSendMsg).performClick();
        ((EditText) dialog.findViewById(R.id.phone_number_input)).setText(number);
        dialog.findViewById(R.id.buttonSendMsg).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void sendBySmsSellsTheVoucher() throws Exception {
        FragmentHolderActivity main = mainScreen();
        sendTo(main, "2015550123");
        awaitToast(main.getString(R.string.message_success_sent));
        List<JsonObject> sent = server.received("vouchermessage");
        assertEquals(1, sent.size());
        assertEquals("12015550123", sent.get(0).get("destination").getAsString());
        assertEquals(29, Controller.getInstance().getStockQuantity(101, main));
        assertEquals(1, Controller.getInstance().getSalesList(main).size());
        assertEquals(1, Controller.getInstance().getArchiveList(main).size());
    }

    @Test
    public void aNumberThatIsNoPhoneNumberIsRefused() throws Exception {
        FragmentHolderActivity main = mainScreen();
        sendTo(main, "123");
        awaitToast(main.getString(R.string.invalid_phone_number));
        assertTrue(server.received("vouchermessage").isEmpty());
        assertEquals(30, Controller.getInstance().getStockQuantity(101, main));
    }
}
