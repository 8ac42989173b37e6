/*
 * Registers the device from scratch with the authentication code that the server's registration
 * page shows, then checks what registration stored locally. register returns a Login holding ok,
 * message and a count of completions. After a success the merchant, auto-logout time, stock,
 * encrypted PINs, catalogue, report tabs, images and currency are read back; a wrong code must
 * leave the device unregistered.
 */
package services.web.myLibrary.library;

import services.web.myLibrary.library.util.SharedPrefsUtils;

import org.junit.Test;

import java.util.Base64;

import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.webservices.Rest.StockItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** First-time registration (AuthActivity's call), the first-run state and the local reads it fills. */
public class RegistrationTest extends CoreTestBase {

    @Test
    public void registrationStoresKeyParamsStockAndCatalogue() throws Exception {
        // The code is cut from the HTML element with id authcode; the capture keeps only its
        // capital letters and digits.
        String code = get(UI + "registration?imei=" + IMEI + "&msisdn=213555000001&applicationId=x&version=1&language=1")
                .replaceAll("(?s).*id=\"authcode\">([A-Z0-9]+)<.*", "$1");
        Login login = register(code);
        assertTrue(login.message, login.ok);
        DBManager db = DBManager.getInstance(app);
        assertEquals("Epicerie du Centre", controller.getMerchantName(app));
        assertEquals(900, app.getSharedPreferences("MyPrefs", 0).getInt("AUTO_LOGOUT_TIME", 0));
        assertEquals(30, controller.getStockCount(app, 101));
        StockItem item = controller.getAllStock(app, 1, 101).get(0);
        synchronized (server.state()) {
            // Stored PIN codes are DES-encrypted with the store's key and must decrypt to the
            // server's PIN for that voucher sid.
            assertEquals(device().vouchers.get(item.getSid()).pin, SecurityUtils.desDecryptPin(item.getPincode(), db.getEncryptKey()));
        }
        assertEquals("PowerGrid", controller.getVendorFromId(20, app).getName());
        assertEquals(2, controller.getProductListByVendorId(app, 10).size());
        // Templates are stored as Base64; the decoded product template must contain the PIN
        // placeholder.
        assertTrue(new String(Base64.getDecoder().decode(controller.getProductById(201, app).getTemplate())).contains("##_PINCODE##"));
        assertEquals(4, controller.getReportsTab(app).size());
        assertNotNull(controller.getProductImageForDisplay(10, app));
        assertNotNull(controller.getDistributorImageForPrint(item, app));
        assertEquals("DZD", controller.getCurrencySymbol(app));
        // The first-run flag stays set after registration until updateFirstTimeRun clears it.
        assertTrue(controller.isFirstTimeRun(app));
        controller.updateFirstTimeRun(app);
        assertFalse(controller.isFirstTimeRun(app));
        // The login's completion is reported exactly once.
        assertEquals(1, login.completions);
    }

    @Test
    public void wrongAuthCodeRegistersNothing() throws Exception {
        Login login = register("K7M3Q9X3");
        assertFalse(login.ok);
        assertEquals("Wrong authentication code", login.message);
        // After the refusal the local store still reports the device as not registered.
        assertFalse(DBManager.getInstance(app).IsDeviceAlreadyRegistered());
        // A refused login makes the next logins go to the server.
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "BLOCKING_LOGIN", false));
    }
}
