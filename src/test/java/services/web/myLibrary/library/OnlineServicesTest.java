/*
 * Calls the controller's online requests against the test server and checks both the reply and the
 * server's recorded state. Each request takes a Reply, which records success or failure; await
 * blocks until one of them arrives, and then result or error is read. API and UI name the server
 * base each call is sent to. The tests also read the server's outbox of sent messages and the
 * device's balance inside synchronized blocks on server.state().
 */
package services.web.myLibrary.library;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.OnlineTransaction;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.QRMessageResult;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.VoucherMessageResult;
import services.web.myLibrary.library.webservices.Rest.Field;
import services.web.myLibrary.library.webservices.Rest.ReportResult;
import services.web.myLibrary.library.webservices.Rest.ResetPinResult;
import services.web.myLibrary.library.webservices.Rest.RestClient;
import services.web.myLibrary.library.webservices.Rest.Script;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.Rest.VendCompleteResult;
import services.web.myLibrary.library.webservices.Rest.VendScriptDatum;
import services.web.myLibrary.library.webservices.Rest.VendScriptResult;
import services.web.myLibrary.library.webservices.Rest.VerifyAccountResult;
import standin.backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The online calls the sales, reports and PIN screens make. */
public class OnlineServicesTest extends CoreTestBase {

    @Test
    public void serverReportIsComputedFromTheUploadedSales() throws Exception {
        registered();
        // Three sales of product 101 at 100 each, which serverLogin uploads before the report is
        // asked for.
        for (StockItem s : controller.getAllStock(app, 3, 101)) {
            controller.processSaleItem(s, "Mobilis 100", app, "Anna", null, null, 0, 4, analytics, new PrintDetails());
        }
        assertTrue(serverLogin().ok);
        Reply<ReportResult> reply = new Reply<>();
        // The report text is not in the reply; getReportV1 writes it to MyPrefs under "REPORT
        // STRING", which is read next.
        controller.getReportV1(app, 3, "anna", "0", API, reply);
        assertNull(reply.await().error);
        String report = app.getSharedPreferences("MyPrefs", 0).getString("REPORT STRING", "");
        // Lines end in carriage returns; three sales at 100.00 give the "x3 = 300.00" line and a
        // count of 3.
        assertTrue(report, report.contains("Mobilis 100 x3 = 300.00\rSales: 3\r"));
    }

    @Test
    public void voucherIsSentBySms() throws Exception {
        registered();
        StockItem item = controller.getAllStock(app, 1, 101).get(0);
        Reply<VoucherMessageResult> reply = new Reply<>();
        // The voucher is named by its sid; the server's last outbox message goes to the given
        // number and holds that voucher's PIN.
        controller.requestSendVoucherMessage(app, 101, "213661234567", item.getSid(), "1", API, reply);
        assertNull(reply.await().error);
        synchronized (server.state()) {
            BackendState.Message sms = server.state().outbox.get(server.state().outbox.size() - 1);
            assertEquals("213661234567", sms.destination);
            assertTrue(sms.text.contains(device().vouchers.get(item.getSid()).pin));
        }
    }

    @Test
    public void qrTextOfAProductHoldsThePinMarker() {
        Reply<QRMessageResult> reply = new Reply<>();
        controller.getQRMessage(101, API, reply);
        // The product's QR text comes back with the $PIN marker still in it.
        assertEquals("*111*$PIN#", reply.await().result.content);
    }

    @Test
    public void scriptedVendPromptsPrintsAndCompletes() throws Exception {
        registered();
        int session = controller.getSessionId(app);
        Reply<VendScriptResult> first = new Reply<>();
        // Step 0 of the vend script for product 201 returns a prompt script whose function type is
        // 2.
        controller.vendScript(API, 0, 201, null, session, first);
        Script prompt = first.await().result.getScript().get(0);
        assertEquals(2, prompt.getFuncType().intValue());
        List<Field> answers = new ArrayList<>();
        // Each answer is a field type with its data; the server builds the printed PIN from them.
        answers.add(field(3, "01234567890"));
        answers.add(field(5, "Business"));
        answers.add(field(9, "DZD", "250"));
        Reply<VendScriptResult> second = new Reply<>();
        // Step 2 sends the answers back; the first returned script holds the PIN as JSON and the
        // second the id used to complete the vend.
        controller.vendScript(API, 2, 201, Arrays.asList(new VendScriptDatum(0, 0, answers)), session, second);
        List<Script> print = second.await().result.getScript();
        JsonObject pin = JsonParser.parseString(print.get(0).getData().get(0)).getAsJsonObject();
        // The amount 250 comes back as 25000, a factor of 100, and the reference number comes back
        // with "-B" added.
        assertEquals(25000, pin.get("price").getAsInt());
        assertEquals("01234567890-B", pin.get("referenceNumber").getAsString());
        Reply<VendCompleteResult> done = new Reply<>();
        controller.vendScriptComplete(API, Integer.parseInt(print.get(1).getData().get(0)), session, done);
        // The balance starts at 5000 (as the sales and top-up tests show), so 4750 means the vend
        // took 250.
        assertEquals(4750, done.await().result.getAccountBalance().intValue());
    }

    /**
     * Builds one answer field of the given type with the data values in order.
     */
    private static Field field(int type, String... data) {
        Field f = new Field();
        f.setFieldType(type);
        f.setData(Arrays.asList(data));
        return f;
    }

    @Test
    public void pinResetIsVerifiedWithTheCodeTheServerSent() throws Exception {
        registered();
        int session = controller.getSessionId(app);
        Reply<ResetPinResult> reset = new Reply<>();
        // Resetting the PIN makes the server send a verification code as a message; the code is
        // read from the device's state and must appear in the last outbox entry.
        controller.resetUserPin("Anna", API, session, reset);
        assertNull(reset.await().error);
        String code;
        synchronized (server.state()) {
            code = device().verificationCode;
            assertTrue(server.state().outbox.get(server.state().outbox.size() - 1).text.contains(code));
        }
        Reply<VerifyAccountResult> verify = new Reply<>();
        // Sending that same code back verifies the account with no error.
        controller.verifyAccount(API, session, code, verify);
        assertNull(verify.await().error);
    }

    @Test
    public void wrongVerificationCodeIsRefused() throws Exception {
        registered();
        Reply<VerifyAccountResult> verify = new Reply<>();
        controller.verifyAccount(API, controller.getSessionId(app), "000000", verify);
        // A code other than the one sent gets the server's error text as the Reply error.
        assertEquals("Wrong verification code", verify.await().error);
    }

    @Test
    public void aTopUpAnsweredWithAnHttpErrorFails() throws Exception {
        registered();
        // The shared RestClient instance is cleared before the call and again in finally, so the
        // client this call builds is not left for later tests.
        RestClient.clearInstance();
        try {
            Reply<OnlineTransaction.OnlineTransactionResult> reply = new Reply<>();
            controller.requestFlexy(app, "101", "213661234567", "500", "0", UI, reply);
            // Sent to the UI base, the top-up gets HTTP 404, and the status code comes back as the
            // error string.
            assertEquals("404", reply.await().error);
        } finally {
            RestClient.clearInstance();
        }
    }

    @Test
    public void onlineTopUpIsConfirmedThenCharged() throws Exception {
        registered();
        Reply<OnlineTransaction.OnlineTransactionResult> reply = new Reply<>();
        controller.requestFlexy(app, "101", "213661234567", "500", "0", API, reply);
        // A confirmed top-up returns a positive transaction id and charges 500 from the device's
        // 5000 balance, leaving 4500.
        assertTrue(reply.await().result.transactionId > 0);
        synchronized (server.state()) {
            assertEquals(4500, device().balance, 0.001);
        }
    }
}
