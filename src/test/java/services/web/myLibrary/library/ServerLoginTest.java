/*
 * Runs later server logins after registered() and checks what they sync: changed tables, report
 * tabs, the catalogue after an upgrade, uploaded offline sales, returned stock and failure without
 * network. Each test changes the server's state inside a synchronized block on server.state(),
 * then calls serverLogin. It compares the local store and the server's recorded requests before
 * and after, since the server's table version numbers decide what a login fetches again.
 */
package services.web.myLibrary.library;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.webservices.Rest.StockItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Later server logins (Controller.ServerLogin as the screens start it). */
public class ServerLoginTest extends CoreTestBase {

    @Test
    public void changedTablesAreFetchedAgainAndOnlyThose() throws Exception {
        registered();
        synchronized (server.state()) {
            // Product and report changes come with a raised table version; the merchant name
            // changes with no version raised and is still expected to update.
            server.state().product(101).name = "Mobilis 100 DA";
            server.state().versions.producttabver++;
            server.state().reports.remove(3);
            server.state().versions.reporttabver++;
            device().merchantname = "Epicerie du Port";
        }
        // Application files must not be asked for again, since their version was not raised.
        int fileLists = server.received("applicationfiles").size();
        Login login = serverLogin();
        assertTrue(login.message, login.ok);
        assertEquals("Mobilis 100 DA", controller.getProductById(101, app).getName());
        assertEquals("Epicerie du Port", controller.getMerchantName(app));
        // Vendors stay at three, and report tabs drop from four to three.
        assertEquals(3, controller.getVendorList(app).size());
        assertEquals(3, controller.getReportsTab(app).size());
        assertEquals(fileLists, server.received("applicationfiles").size());
        assertTrue(DBManager.getInstance(app).IsDeviceAlreadyRegistered());
        // A second login right after must also succeed.
        assertTrue(serverLogin().ok);
    }

    @Test
    public void newReportTabsReplaceTheOldOnes() throws Exception {
        registered();
        synchronized (server.state()) {
            server.state().reports.remove(0);
            server.state().versions.reporttabver++;
        }
        assertTrue(serverLogin().ok);
        assertEquals(3, controller.getReportsTab(app).size());
        // Removing the first report leaves the one with rid 2 first, so the old tabs were
        // replaced, not merged.
        assertEquals(2, controller.getReportsTab(app).get(0).getRid());
    }

    @Test
    public void upgradeFlagFetchesTheCatalogueAgain() throws Exception {
        registered();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", 0);
        prefs.edit().putBoolean(Controller.sFORCEPARAMSUPDATE, true).commit();
        int products = server.received("product").size();
        assertTrue(serverLogin().ok);
        // The flag makes the login ask for three products again, and the login then clears the
        // flag.
        assertEquals(products + 3, server.received("product").size());
        assertFalse(prefs.getBoolean(Controller.sFORCEPARAMSUPDATE, true));
    }

    @Test
    public void offlineSalesGoUpInBatchesOf25() throws Exception {
        registered();
        // 27 sales upload as a batch of 25 and a batch of 2, the local sales list empties, and the
        // balance on the server drops from 5000 by 2700.
        for (StockItem s : controller.getAllStock(app, 27, 101)) {
            controller.processSaleItem(s, "Mobilis 100", app, "anna", null, null, 0, 1, analytics, new PrintDetails());
        }
        assertTrue(serverLogin().ok);
        List<JsonObject> batches = server.received("sales");
        assertEquals(2, batches.size());
        assertEquals(25, batches.get(0).getAsJsonArray("salelist").size());
        assertEquals(2, batches.get(1).getAsJsonArray("salelist").size());
        assertTrue(controller.getSalesList(app).isEmpty());
        synchronized (server.state()) {
            assertEquals(5000 - 27 * 100, device().balance, 0.001);
        }
    }

    @Test
    public void stockGoesBackWhenTheServerAsksAndLoginCompletesOnce() throws Exception {
        registered();
        synchronized (server.state()) {
            device().returnStock = true;
        }
        Login login = serverLogin();
        // Waits a further 1.5 seconds so that a second completion, if one came, would be counted.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(login.ok);
        assertEquals(1, login.completions);
        assertEquals(app.getString(R.string.stock_return_success), login.returnStockMessage);
        // Returning stock leaves product 101 with none and logs a stock_returned event.
        assertEquals(0, controller.getStockCount(app, 101));
        boolean logged = false;
        for (FirebaseAnalytics.LoggedEvent e : analytics.getLoggedEvents()) logged |= e.name.equals("stock_returned");
        assertTrue(logged);
    }

    @Test
    public void loginWithoutNetworkFails() throws Exception {
        registered();
        // The server goes offline only for this test and is restored in finally, so the tests
        // after it see it online.
        server.setOffline(true);
        try {
            Login login = serverLogin();
            assertFalse(login.ok);
            // On failure the user gets a fixed retry message.
            assertEquals("Login failed, please try again.", login.message);
        } finally {
            server.setOffline(false);
        }
    }
}
