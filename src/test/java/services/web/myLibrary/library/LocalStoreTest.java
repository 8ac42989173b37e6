/*
 * Tests the device's local store through Controller and DBManager directly: selling a voucher,
 * cashier PINs, stock and report rows, the login token, upgrading an older database, static
 * helpers and network printing. The sale test sets up with registered(), and the upgrade test
 * hand-builds a version 11 database file before opening the store with DBManager.getInstance. Each
 * test then reads the state back through the same controller calls the screens use.
 */
package services.web.myLibrary.library;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the app keeps on the device: sales, users, the store's upgrade; and the small helpers. */
public class LocalStoreTest extends CoreTestBase {

    @Test
    public void saleMovesTheVoucherFromStockToSalesAndArchive() throws Exception {
        registered();
        // One voucher of product 101; after the sale the count drops from the registered 30 to 29.
        StockItem item = controller.getAllStock(app, 1, 101).get(0);
        byte[] logo = controller.getProductImageForPrint(10, app);
        PrintDetails details = new PrintDetails();
        details.setProductId(101);
        // Receipt number 7 is stored on the archive row and also saved as receiptNum in MyPrefs.
        controller.processSaleItem(item, "Mobilis 100", app, "anna", logo, null, 0, 7, analytics, details);
        assertEquals(29, controller.getStockCount(app, 101));
        assertEquals(item.getSid(), controller.getSalesList(app).get(0).getSid());
        ArchiveStock archived = controller.getArchiveList(app).get(0);
        assertEquals("Mobilis 100", archived.getProductName());
        assertEquals("anna", archived.getCashier());
        assertEquals(7, archived.getReceiptNumber());
        assertArrayEquals(logo, archived.getProductLogo());
        assertEquals(7, app.getSharedPreferences("MyPrefs", 0).getInt("receiptNum", 0));
        // The sale must log both a purchase event and a print event to analytics.
        List<String> events = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : analytics.getLoggedEvents()) events.add(e.name);
        assertTrue(events.containsAll(Arrays.asList("ecommerce_purchase", "print_transaction")));
    }

    @Test
    public void cashiersLogInWithTheirPinAndChangeIt() {
        assertTrue(controller.addNewUser(app, "Anna", "1234"));
        // Logging in as "anna" succeeds for the user added as "Anna", so the name is matched
        // regardless of case; a wrong PIN returns the incorrect-credentials code.
        assertEquals(Controller.LoginReturnCode.ESUCCESS, controller.loginWithPin(app, "anna", "1234"));
        assertEquals(Controller.LoginReturnCode.EINCORRECTPASSWORDORUSERNAME, controller.loginWithPin(app, "Anna", "4321"));
        assertTrue(controller.userHasPin("Anna", app));
        assertTrue(controller.updateUserPasswordForPin("Anna", "4321", app));
        assertEquals(Controller.LoginReturnCode.ESUCCESS, controller.loginWithPin(app, "Anna", "4321"));
        // Changing the PIN leaves a single user, named as first added.
        assertEquals(Arrays.asList("Anna"), controller.getUserNames(app));
    }

    @Test
    public void stockWithoutAnExpiryDateIsStillListed() {
        DBManager db = DBManager.getInstance(app);
        // A null expiry date must not drop the row; it is still returned first by getStockList.
        db.addStock(null, "PIN", 101, "SN1", 1, 10);
        assertEquals("SN1", db.getStockList(-1, -1).get(0).getSerialnumber());
    }

    @Test
    public void reportIdsAndTheLoginTokenAreReadBack() {
        DBManager db = DBManager.getInstance(app);
        // The tab stored with id 7 under "Sales" is found by that name, and deleteAllReportTabs
        // for that name is expected to return 7 too.
        db.addReportTab(7, "Sales", "From", 2, "", 0, "", 0, "", 0);
        assertEquals(7, db.getStockOnServerId("Sales"));
        assertEquals(7, db.deleteAllReportTabs("Sales"));
        db.addAuthDetails("K7M3Q9X2", 1, 0, 0, 0, 0);
        db.addEncryptedToken(new byte[]{(byte) 0xA1, 0x07});
        // The encrypted token's two bytes read back as their uppercase hex digits.
        assertEquals("A107", db.getLoginToken());
    }

    @Test
    public void olderStoreIsUpgradedKeepingItsUsersAndParams() {
        File path = app.getDatabasePath(DBManager.DATABASE_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The old file gets the current auth, stock, archives and params tables unchanged, then a
        // products table without the template column and a users table without a PIN.
        for (String table : new String[]{DBManager.CREATE_AUTH_TABLE, DBManager.CREATE_STOCK_TABLE,
                DBManager.CREATE_ARCHIVES_TABLE, DBManager.CREATE_PARAMS_TABLE}) {
            old.execSQL(table);
        }
        // Dropping the template column lets the test check that the upgrade adds it back.
        old.execSQL(DBManager.CREATE_PRODUCTS_TABLE.replace("," + DBManager.TEMPLATE + " TEXT", ""));
        old.execSQL("CREATE TABLE users(userId TEXT, userName TEXT, userPassword TEXT)");
        old.execSQL("INSERT INTO users VALUES(?, ?, ?)", new Object[]{"u1", "Omar", "secret"});
        old.execSQL("INSERT INTO params(Currency) VALUES(?)", new Object[]{"DA "});
        // Marks the file as version 11, so opening it through DBManager treats it as an older
        // store.
        old.setVersion(11);
        old.close();

        DBManager db = DBManager.getInstance(app);
        // The password user from the old table must still log in with its password, and has no PIN
        // yet.
        assertEquals(Controller.LoginReturnCode.ESUCCESS, controller.loginWithPassword(app, "omar", "secret"));
        assertFalse(controller.userHasPin("Omar", app));
        assertEquals("DZD", controller.getCurrency(app));
        // After the upgrade a product can be saved with a template and read back.
        db.addProducts("Token", 0, 201, 20, 2, 0, "", 2201, "PGh0bWw+");
        assertEquals("PGh0bWw+", controller.getProductById(201, app).getTemplate());
        // The upgrade also sets sFORCEPARAMSUPDATE, which ServerLoginTest shows makes the next
        // login fetch the catalogue again.
        assertTrue(app.getSharedPreferences("MyPrefs", 0).getBoolean(Controller.sFORCEPARAMSUPDATE, false));
    }

    @Test
    public void staticHelpers() {
        // padLeft fills with spaces on the left up to the width: "7" at width 3 becomes two spaces
        // then "7".
        assertEquals("  7", Controller.padLeft("7", 3));
        assertFalse(Controller.isTablet(app));
        // Switching the locale qualifier to French changes what getCurrentSystemLanguage reports.
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals(Controller.ETLDeviceLanguage.EFRENCH, Controller.getCurrentSystemLanguage(app));
    }

    @Test
    public void printSendsTheTextToTheNetworkPrinter() {
        NetworkPrinter printer = NetworkPrinter.ensureStarted();
        printer.clear();
        // print finds the printer through the ipAddress preference, so it is pointed at the local
        // printer's host.
        app.getSharedPreferences("MyPrefs", 0).edit().putString("ipAddress", printer.getHost()).commit();
        controller.print("VOUCHER 1234\n", app, null);
        // The printer must receive exactly one payload equal to the text; this is awaited because
        // printing finishes later.
        await(() -> printer.received().size() == 1 && new String(printer.received().get(0), StandardCharsets.UTF_8).equals("VOUCHER 1234\n"));
    }
}
