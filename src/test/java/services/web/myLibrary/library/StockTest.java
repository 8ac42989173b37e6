/*
 * Runs the controller's stock, GRN, online purchase and balance calls against the local server and
 * checks what the device keeps afterwards: stock counts, the stored balance preference, analytics
 * events and the server's log of requests. Each test calls registered() first, hands the
 * controller a Reply and blocks on await() for its result or error message.
 */
package services.web.myLibrary.library;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.AccountBalanceResult;
import services.web.myLibrary.library.webservices.Rest.GrnResult;
import services.web.myLibrary.library.webservices.Rest.RestClient;
import services.web.myLibrary.library.webservices.Rest.StockOnlineResult;
import services.web.myLibrary.library.webservices.Rest.StockResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Stock download, goods-received note, online stock and the account balance. */
public class StockTest extends CoreTestBase {

    @Test
    public void orderedStockIsDownloadedInBatches() throws Exception {
        registered();
        // Asks the server's web page to order 26 of product 102 for this session, so the next
        // download has something to fetch.
        assertTrue(get(UI + "order?sessionId=" + controller.getSessionId(app) + "&productId=102&qty=26").contains("ready to download"));
        // The number of stock requests logged so far, so that only the requests made by this
        // download are counted below.
        int asked = server.received("stock").size();
        Reply<StockResult> reply = new Reply<>();
        controller.requestStockDownloadV1(app, API, analytics, reply);
        assertNull(reply.await().error);
        // The device held 2 of product 102 before the order (one online purchase elsewhere takes
        // it to 3), so 2 + 26 gives 28.
        assertEquals(28, controller.getStockCount(app, 102));
        // Exactly three more stock requests show that the download keeps asking in batches until
        // it is done.
        assertEquals(asked + 3, server.received("stock").size());
        long received = 0;
        // Sums the quantity of every "stock_received" event for item "1102". The total must equal
        // the 26 ordered, however the batches split them.
        for (FirebaseAnalytics.LoggedEvent e : analytics.getLoggedEvents()) {
            if (e.name.equals("stock_received") && "1102".equals(e.params.getString(FirebaseAnalytics.Param.ITEM_ID))) {
                received += e.params.getLong(FirebaseAnalytics.Param.QUANTITY);
            }
        }
        assertEquals(26, received);
    }

    @Test
    public void anEmptyBatchEndsTheDownload() throws Exception {
        registered();
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the base URL.
        HttpServer batches = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array is used because the handler lambda cannot assign a captured local.
        // It counts the requests.
        int[] sent = new int[1];
        batches.createContext("/stock", exchange -> {
            // Only the first request gets one voucher of product 101. Every later request gets an
            // empty list, and that empty list must end the download loop.
            String list = sent[0]++ == 0 ? "[{\"sid\":9001,\"did\":10,\"pid\":101,\"pincode\":\"00\",\"serialnumber\":\"S9001\",\"expirydate\":1900000000}]" : "[]";
            byte[] body = ("{\"errorcode\":0,\"stocklist\":" + list + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        batches.start();
        // The client instance is cleared before pointing at this server and again in finally, so
        // it is not reused across the two base URLs.
        RestClient.clearInstance();
        try {
            Reply<StockResult> reply = new Reply<>();
            controller.requestStockDownloadV1(app, "http://127.0.0.1:" + batches.getAddress().getPort() + "/", analytics, reply);
            assertNull(reply.await().error);
            // Product 101 starts at 30 on the device, so the single downloaded voucher makes 31.
            assertEquals(31, controller.getStockCount(app, 101));
        } finally {
            RestClient.clearInstance();
            batches.stop(0);
        }
    }

    @Test
    public void nothingLeftToDownloadSaysNoStock() throws Exception {
        registered();
        Reply<StockResult> reply = new Reply<>();
        controller.requestStockDownloadV1(app, API, analytics, reply);
        // With nothing ordered, the download finishes with the noStock string as its error rather
        // than an empty success.
        assertEquals(app.getString(R.string.noStock), reply.await().error);
    }

    @Test
    public void grnListsTheReceivedStockReadyToPrint() throws Exception {
        registered();
        Reply<GrnResult> reply = new Reply<>();
        controller.requestGrnV1(app, API, reply);
        String text = reply.await().result.getText();
        // The note is built with the platform line separator, so the expected text uses it too.
        String nl = System.getProperty("line.separator");
        assertTrue(text.startsWith("GOODS RECEIVED NOTE" + nl + nl + "GRN 1" + nl));
        assertTrue(text.contains("Mobilis 100 x30 = 3000.00" + nl));
        assertTrue(text.contains("Vouchers: 34" + nl));
    }

    @Test
    public void oneVoucherBoughtOnlineIsStoredAndCharged() throws Exception {
        registered();
        Reply<StockOnlineResult> reply = new Reply<>();
        controller.getStockOnline(analytics, 102, 1, API, app, reply);
        assertNull(reply.await().error);
        assertEquals(3, controller.getStockCount(app, 102));
        // The purchase must be charged to the balance kept in preferences under KEY_BALANCE_VALUE,
        // not only recorded as stock.
        assertEquals(4500f, SharedPrefsUtils.getFloatPreference(app, "KEY_BALANCE_VALUE", 0), 0.01);
    }

    @Test
    public void buyingBeyondTheBalanceShowsTheServersError() throws Exception {
        registered();
        Reply<StockOnlineResult> reply = new Reply<>();
        // Eleven vouchers cost more than the balance, and the server's own message comes back as
        // the error.
        controller.getStockOnline(analytics, 102, 11, API, app, reply);
        assertEquals("Insufficient balance", reply.await().error);
        // A refused purchase leaves the device count at 2.
        assertEquals(2, controller.getStockCount(app, 102));
    }

    @Test
    public void accountBalanceIsKeptForTheHeader() throws Exception {
        registered();
        // The server's handler threads read this state, so it is changed under its lock.
        synchronized (server.state()) {
            device().balance = 1234.5;
        }
        Reply<AccountBalanceResult> reply = new Reply<>();
        controller.getAccountBalanceV1(app, API, reply);
        assertEquals(1234.5f, reply.await().result.getAccountBalance(), 0.001);
        assertEquals(1234.5f, SharedPrefsUtils.getFloatPreference(app, "KEY_BALANCE_VALUE", 0), 0.001);
    }

    @Test
    public void anExpiredSessionIsRefused() throws Exception {
        registered();
        // Resetting the server drops the session the device holds, so the next call is refused
        // with the session-expired message.
        server.reset();
        Reply<GrnResult> reply = new Reply<>();
        controller.requestGrnV1(app, API, reply);
        assertEquals("Session expired, please log in again", reply.await().error);
    }
}
