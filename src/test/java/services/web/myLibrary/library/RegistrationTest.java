package services.web.myLibrary.library;

import org.junit.Test;

import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.webservices.Rest.StockItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends CoreTestBase {

    @Test
    public void registrationStoresKeyParamsStockCatalogueAndLaterLoginWorks() throws Exception {
        Login login = register(IMEI1, CODE1);
        assertTrue(login.message, login.ok);
        DBManager db = DBManager.getInstance(ctx);
        assertTrue(db.IsDeviceAlreadyRegistered());
        assertEquals("Epicerie du Centre", controller.getMerchantName(ctx));
        assertEquals(30, controller.getStockCount(ctx, 101));
        StockItem item = controller.getAllStock(ctx, 1, 101).get(0);
        String pin = SecurityUtils.desDecryptPin(item.getPincode(), db.getEncryptKey());
        synchronized (server.state()) {
            assertEquals(server.state().deviceByImei(IMEI1).vouchers.get(item.getSid()).pin, pin);
        }
        assertEquals(3, controller.getVendorList(ctx).size());
        assertEquals(4, controller.getReportsTab(ctx).size());
        assertTrue(controller.getProductImageForDisplay(10, ctx).length > 0);
        assertTrue(controller.isFirstTimeRun(ctx));
        controller.updateFirstTimeRun(ctx);
        assertFalse(controller.isFirstTimeRun(ctx));
        assertTrue(serverLogin().ok);
    }
}
