/*
 * Tests the main screen reached by a PIN login. It covers the header's title, subtitle and balance
 * per tab, the notification permission request, sub-screens on the back stack and how a tab switch
 * clears them. It also covers the top-up web page with its mail and continue links, menu items
 * hidden by remote config, and a background login the server refuses. Server balance and
 * registration are changed under the server state's lock, and asynchronous results are awaited.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sales.TopupFragment;
import app.sales.VendorListFragment;
import app.settings.StockSettingsFragment;
import ui.tabs.SettingsTabsFragment;
import utils.KeyboardUtils;

import com.calbevio.stockclient.app.fragments.ReportsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after a PIN login: header, balance, tabs, back, top-up. */
public class MainScreenTest extends ScreenTestBase {

    /**
     * Builds the balance text the way the header shows it: the currency symbol followed by the
     * amount formatted from its float string. For example, 4321.5 becomes the symbol plus
     * formatAmount("4321.5").
     */
    private String money(double amount) {
        return controller.getCurrencySymbol(main) + KeyboardUtils.formatAmount(String.valueOf((float) amount));
    }

    @Test
    public void afterPinLoginTheHeaderShowsTheServersBalanceAndTheTabsSwitch() throws Exception {
        loginWithPin();
        synchronized (server.state()) {
            // Changed under the state lock before the new login, so the refreshed balance must
            // show this value.
            device().balance = 4321.5;
        }
        // the quiet login was started at login; a new intent logs in again and refreshes the balance
        main.onNewIntent(new android.content.Intent().putExtra("SHOULDPERFORMBACKGROUNDLOGIN", true));
        await(() -> money(4321.5).equals(text(R.id.tvBalance)));
        assertEquals(app.getString(R.string.sales), text(R.id.tvTitle));
        assertEquals(app.getString(R.string.select_vendor), text(R.id.tvSubtitle));
        assertTrue(shown() instanceof VendorListFragment);
        // The screen asks for notifications with request code 101.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));

        selectTab(1);
        assertTrue(shown() instanceof ReportsFragment);
        assertEquals(app.getString(R.string.reports), text(R.id.tvTitle));
        selectTab(2);
        assertTrue(shown() instanceof StockSettingsFragment);
        assertEquals(app.getString(R.string.stock), text(R.id.tvTitle));
        selectTab(3);
        assertTrue(shown() instanceof SettingsTabsFragment);
        assertEquals(app.getString(R.string.settings), text(R.id.tvTitle));
        // On settings, the subtitle is the app version string filled with 1.0.
        assertEquals(app.getString(R.string.app_version, "1.0"), text(R.id.tvSubtitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogout).getVisibility());
        // On settings, the logout row replaces the balance and top-up area.
        assertEquals(View.GONE, main.findViewById(R.id.balanceTopUp).getVisibility());
        selectTab(1);
        // the reports tab shows the balance again and hides the logout
        assertEquals(View.VISIBLE, main.findViewById(R.id.balanceTopUp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llLogout).getVisibility());
        selectTab(0);
        assertTrue(shown() instanceof VendorListFragment);
        assertEquals(app.getString(R.string.sales), text(R.id.tvTitle));
    }

    @Test
    public void backLeavesASubScreenAndRestoresTheTabsTitle() throws Exception {
        loginWithPin();
        selectTab(2);
        // Order stock opens as a sub-screen with its own title and a back arrow.
        click(shown().getView(), R.id.orderStockButton);
        assertTrue(shown() instanceof app.settings.OrderStockFragment);
        assertEquals(app.getString(R.string.order_stock), text(R.id.tvTitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivBack).getVisibility());
        loadedUrl(shown().getView().findViewById(R.id.orderwebview));
        click(main, R.id.ivBack);
        assertTrue(shown() instanceof StockSettingsFragment);
        assertEquals(app.getString(R.string.stock), text(R.id.tvTitle));
        // Back pops the sub-screen, restores the tab's title and hides the arrow again.
        assertEquals(View.GONE, main.findViewById(R.id.ivBack).getVisibility());
    }

    @Test
    public void switchingTabsDropsTheScreensOpenedOnTheOldTab() throws Exception {
        loginWithPin();
        selectTab(2);
        click(shown().getView(), R.id.orderStockButton);
        loadedUrl(shown().getView().findViewById(R.id.orderwebview));
        click(main, R.id.balanceTopUp);
        loadedUrl(shown().getView().findViewById(R.id.orderwebview));
        // Order stock and top-up each added one back-stack entry.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        selectTab(1);
        // Switching to reports drops both entries, so back no longer returns to them and instead
        // asks whether to exit.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        assertEquals(app.getString(R.string.reports), text(R.id.tvTitle));
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.exit_message),
                ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void topUpOpensTheTopUpPageAndItsContinueShowsTheNewBalance() throws Exception {
        loginWithPin();
        click(main, R.id.balanceTopUp);
        assertTrue(shown() instanceof TopupFragment);
        assertEquals(app.getString(R.string.top_up_text), text(R.id.tvTitle));
        android.webkit.WebView web = shown().getView().findViewById(R.id.orderwebview);
        String url = loadedUrl(web);
        // The top-up page loads from the vend UI base URL, with the session id as its query.
        assertTrue(url, url.startsWith(app.getString(R.string.base_vend_ui_url) + "Topup?sessionId="));
        // A second top-up click while the page is shown adds no back-stack entry.
        click(main, R.id.balanceTopUp);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // the page's E-mail link opens the mail chooser, addressed to support and naming the account
        Matcher email = Pattern.compile("href=\"(mailto:[^\"]+)\"").matcher(get(url));
        assertTrue(email.find());
        // The href is HTML text, so &amp; is turned back into & before the link is followed.
        assertTrue(navigate(web, email.group(1).replace("&amp;", "&")));
        Intent chooser;
        // Earlier started activities are skipped until the chooser intent is reached.
        do chooser = shadowOf(app).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Top up ACC-0001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please top up my account, reference ACC-0001.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The balance before the top-up, read under the lock. The awaited header value is this
        // plus 1000.
        double before;
        synchronized (server.state()) {
            before = device().balance;
        }
        // Following the page's top-up link makes the server add 1000. The continue URL then
        // returns the app to sales with the refreshed balance.
        follow(url, "Top up 1000");
        assertTrue(navigate(web, "http://continue.aa"));
        await(() -> money(before + 1000).equals(text(R.id.tvBalance)));
        assertTrue(shown() instanceof VendorListFragment);
        assertEquals(app.getString(R.string.sales), text(R.id.tvTitle));
    }

    @Test
    public void remoteConfigHidesTabsAndTheTopUp() throws Exception {
        // The defaults are set before the login so the main screen reads this JSON, with reports
        // and top-up turned off.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Collections.singletonMap("visibility_main_menu",
                "{\"show_sales\":true,\"show_reports\":false,\"show_stock\":true,\"show_settings\":true,\"show_topup\":false}"));
        loginWithPin();
        // The TabLayout's first child is its strip of tab views: index 1 is reports and index 2 is
        // stock.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals(View.GONE, strip.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvTopUp).getVisibility());
        // With top-up hidden, a click on the balance area opens nothing.
        main.findViewById(R.id.balanceTopUp).performClick();
        idle();
        assertTrue(shown() instanceof VendorListFragment);
    }

    @Test
    public void aRefusedQuietLoginShowsTheServersErrorAndLogsOut() throws Exception {
        loginWithPin();
        synchronized (server.state()) {
            // The server now treats the device as unregistered, so the background login started by
            // the new intent fails.
            device().registered = false;
        }
        main.onNewIntent(new android.content.Intent().putExtra("SHOULDPERFORMBACKGROUNDLOGIN", true));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.errorHeading), shadowOf(dialog).getTitle().toString());
        // The dialog shows the server's own error text.
        assertEquals("Wrong authentication code", shadowOf(dialog).getMessage().toString());
        // The negative button logs out to the PIN login.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        next(LoginWithPinActivity.class);
    }
}
