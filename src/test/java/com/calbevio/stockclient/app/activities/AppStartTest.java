/*
 * Runs the application's start twice. On a fresh install it checks that the printer manager
 * exists, the top-up menu shows, and the fetched menu visibility is stored in preferences. After
 * registration, a restart reads the stored menus and makes the account code the analytics user.
 */
package com.calbevio.stockclient.app.activities;

import android.text.TextUtils;

import com.calbevio.stockclient.app.StockClientApplication;

import org.junit.Test;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.util.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The application's start: printers, menus from remote config, the account as analytics user. */
public class AppStartTest extends ScreenTestBase {
    private static final String NO_TOPUP = "{\"show_sales\":true,\"show_reports\":true,\"show_stock\":true,\"show_settings\":true,\"show_topup\":false}";

    @Test
    public void theStartSetsUpPrintersMenusAndOnARestartTheAccountAndLastFetchedMenus() throws Exception {
        StockClientApplication app = (StockClientApplication) this.app;
        assertNotNull(manager());
        assertTrue(app.getMenuVisibility().isTopupVisible());
        // The remote config fetch finishes asynchronously, so the stored JSON is checked only
        // after idling.
        idle();
        assertTrue(SharedPrefsUtils.getStringPreference(app, "REMOTE_CONFIG_VISIBILITY_MAIN_MENU").contains("\"show_topup\":true"));

        registered();
        // Replacing the stored JSON before calling onCreate again shows that the start uses the
        // last fetched menus rather than the defaults.
        SharedPrefsUtils.setStringPreference(app, "REMOTE_CONFIG_VISIBILITY_MAIN_MENU", NO_TOPUP);
        app.onCreate();
        assertFalse(app.getMenuVisibility().isTopupVisible());
        String account = DBManager.getInstance(app).getAccountCode();
        assertFalse(TextUtils.isEmpty(account));
        // The account code from the local database becomes the analytics user id.
        assertEquals(account, analytics.getUserId());
    }
}
