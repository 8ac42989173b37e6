/*
 * Logs in with the PIN, hands a phone number to the voucher dialog through sendTo, and then checks
 * the toast shown, the "vouchermessage" requests the server captured, and the controller's stock,
 * sales and archive lists for item 101. A valid number should sell exactly one voucher, and a
 * refused number should sell none.
 */
package vending;

import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The voucher dialog sends a voucher by SMS, and refuses a number that is not one. */
public class VoucherSendTest extends ScreenTestBase {

    @Test
    public void sendBySmsSellsTheVoucher() throws Exception {
        loginWithPin();
        sendTo(voucherDialog(), "2015550123");
        awaitToast(main.getString(R.string.message_success_sent));
        List<JsonObject> sent = server.received("vouchermessage");
        assertEquals(1, sent.size());
        // The ten digits typed are expected to reach the server as eleven, with a 1 added in
        // front: 2015550123 becomes 12015550123.
        assertEquals("12015550123", sent.get(0).get("destination").getAsString());
        assertEquals(29, controller.getStockQuantity(101, main));
        assertEquals(1, controller.getSalesList(main).size());
        assertEquals(1, controller.getArchiveList(main).size());
    }

    @Test
    public void aNumberThatIsNoPhoneNumberIsRefused() throws Exception {
        loginWithPin();
        sendTo(voucherDialog(), "123");
        awaitToast(main.getString(R.string.invalid_phone_number));
        assertTrue(server.received("vouchermessage").isEmpty());
        // Item 101 starts with 30 in stock, so an unchanged count of 30 shows that no voucher was
        // taken.
        assertEquals(30, controller.getStockQuantity(101, main));
    }
}
