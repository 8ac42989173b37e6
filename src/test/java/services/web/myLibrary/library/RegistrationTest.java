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
        String code = page("registration?imei=" + IMEI1 + "&msisdn=213555000001&applicationId=x&version=1&language=1")
                .replaceAll("(?s).*id=\"authcode\">([A-Z0-9]+)<.*", "$1");
        Login login = register(IMEI1, code);
        assertTrue(login.message, login.ok);
        DBManager db = DBManager.getInstance(ctx);
        assertEquals("Epicerie du Centre", controller.getMerchantName(ctx));
        assertEquals(900, ctx.getSharedPreferences("MyPrefs", 0).getInt("AUTO_LOGOUT_TIME", 0));
        assertEquals(30, controller.getStockCount(ctx, 101));
        StockItem item = controller.getAllStock(ctx, 1, 101).get(0);
        synchronized (server.state()) {
            assertEquals(device(IMEI1).vouchers.get(item.getSid()).pin, SecurityUtils.desDecryptPin(item.getPincode(), db.getEncryptKey()));
        }
        assertEquals("PowerGrid", controller.getVendorFromId(20, ctx).getName());
        assertEquals(2, controller.getProductListByVendorId(ctx, 10).size());
        assertTrue(new String(Base64.getDecoder().decode(controller.getProductById(201, ctx).getTemplate())).contains("##_PINCODE##"));
        assertEquals(4, controller.getReportsTab(ctx).size());
        assertNotNull(controller.getProductImageForDisplay(10, ctx));
        assertNotNull(controller.getDistributorImageForPrint(item, ctx));
        assertEquals("DZD", controller.getCurrencySymbol(ctx));
        assertTrue(controller.isFirstTimeRun(ctx));
        controller.updateFirstTimeRun(ctx);
        assertFalse(controller.isFirstTimeRun(ctx));
        assertEquals(1, login.completions);
    }

    @Test
    public void wrongAuthCodeRegistersNothing() throws Exception {
        Login login = register(IMEI1, "K7M3Q9X3");
        assertFalse(login.ok);
        assertEquals("Wrong authentication code", login.message);
        assertFalse(DBManager.getInstance(ctx).IsDeviceAlreadyRegistered());
        // A refused login makes the next logins go to the server.
        assertTrue(SharedPrefsUtils.getBooleanPreference(ctx, "BLOCKING_LOGIN", false));
    }
}
