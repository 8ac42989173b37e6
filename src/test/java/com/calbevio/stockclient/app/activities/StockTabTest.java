/*
 * Exercises the stock tab, the third main tab after a PIN login, against the test server:
 * connecting the device, downloading ordered stock into a goods received note, and the order web
 * page with its continue, help and cancel links. stockTab logs in and returns the tab's view.
 * openOrderPage taps the order button and returns the page's WebView, and orderPage checks that
 * the loaded URL carries the current session. Server state is changed inside synchronized blocks
 * on server.state(). Counts of received requests are compared before and after to prove a call was
 * or was not made, and await is used where logins and downloads report back later.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calbevio.vend.starbrands.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.settings.OrderStockFragment;
import app.settings.StockSettingsFragment;
import services.web.myLibrary.library.util.SharedPrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stock tab: connect the device, download stock and its GRN, order stock. */
public class StockTabTest extends ScreenTestBase {

    /**
     * selectTab(2) is the third main tab; the returned view holds the connect, get-stock and order
     * buttons.
     */
    private View stockTab() throws Exception {
        loginWithPin();
        selectTab(2);
        return shown().getView();
    }

    private WebView openOrderPage(View stock) {
        click(stock, R.id.orderStockButton);
        assertTrue(shown() instanceof OrderStockFragment);
        return shown().getView().findViewById(R.id.orderwebview);
    }

    /**
     * The order page URL must start with the base UI URL, the order path and this session's id; on
     * failure the assertion message is the URL itself.
     */
    private String orderPage(WebView web) {
        String url = loadedUrl(web);
        assertTrue(url, url.startsWith(app.getString(R.string.base_vend_ui_url) + "order?sessionId="
                + controller.getSessionId(app)));
        return url;
    }

    @Test
    public void connectDeviceLogsInAndSaysSo() throws Exception {
        click(stockTab(), R.id.connectDeviceButton);
        awaitToast(app.getString(R.string.deviceConnected));
    }

    @Test
    public void offlineTheButtonsSayThereIsNoNetwork() throws Exception {
        View stock = stockTab();
        // The network is cut after the tab is open, so both buttons find it offline only when
        // tapped.
        offline(app);
        click(stock, R.id.connectDeviceButton);
        assertEquals(app.getString(R.string.noNetwork), toast());
        // Clearing the recorded toasts keeps the second check from passing on the first button's
        // toast.
        org.robolectric.shadows.ShadowToast.reset();
        click(stock, R.id.getStockButton);
        assertEquals(app.getString(R.string.noNetwork), toast());
    }

    @Test
    public void downloadStockFetchesTheOrderedVouchersAndShowsTheGrn() throws Exception {
        View stock = stockTab();
        int before = controller.getStockCount(app, 101);
        // The order named "10 x Mobilis 100" is placed on the order page before the download, so
        // product 101's count must rise by exactly ten.
        follow(app.getString(R.string.base_vend_ui_url) + "order?sessionId=" + controller.getSessionId(app), "10 x Mobilis 100");
        click(stock, R.id.getStockButton);
        // The download opens PrintReportActivity and passes the note's text in the reportContents
        // extra.
        Intent grn = next(PrintReportActivity.class);
        assertEquals(app.getString(R.string.stockDownloaded), toast());
        assertTrue(grn.getStringExtra("reportContents").startsWith("GOODS RECEIVED NOTE"));
        assertEquals(before + 10, controller.getStockCount(app, 101));
    }

    @Test
    public void theOrderPagesContinueDownloadsTheOrderAndClosesThePage() throws Exception {
        View stock = stockTab();
        int before = controller.getStockCount(app, 101);
        WebView web = openOrderPage(stock);
        follow(orderPage(web), "10 x Mobilis 100");
        // The continue link starts the same download as the get-stock button, then the page closes
        // back to the stock settings.
        assertTrue(navigate(web, "http://continue.aa"));
        Intent grn = next(PrintReportActivity.class);
        assertTrue(grn.getStringExtra("reportContents").startsWith("GOODS RECEIVED NOTE"));
        assertEquals(before + 10, controller.getStockCount(app, 101));
        // Closing the page brings back StockSettingsFragment, and the title goes back to the stock
        // heading.
        await(() -> shown() instanceof StockSettingsFragment);
        assertEquals(app.getString(R.string.stock), text(R.id.tvTitle));
    }

    @Test
    public void aRefusedLoginOnTheOrderPagesContinueDownloadsNothing() throws Exception {
        View stock = stockTab();
        WebView web = openOrderPage(stock);
        orderPage(web);
        // Marking the device unregistered on the server makes the login that continue starts fail.
        synchronized (server.state()) {
            device().registered = false;
        }
        // The number of stock requests must be the same after the error toast as before continue,
        // proving no download was asked for.
        int asked = server.received("stock").size();
        assertTrue(navigate(web, "http://continue.aa"));
        awaitToast("Wrong authentication code");
        assertEquals(asked, server.received("stock").size());
    }

    /** The tap opens an order page, which is left before its login ends; the login's end then changes nothing. */
    private void leaveBeforeItsLoginEnds(View tapped) {
        // BLOCKING_LOGIN makes the page's login go to the server; the helper later waits for that
        // login to clear the flag.
        SharedPrefsUtils.setBooleanPreference(app, "BLOCKING_LOGIN", true);
        assertTrue(tapped.performClick());
        // The fragment change from the tap must be committed first, or popBackStackImmediate would
        // find nothing to pop.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().popBackStackImmediate());
        // a login that ends well clears the flag, just before it reports
        await(() -> !SharedPrefsUtils.getBooleanPreference(app, "BLOCKING_LOGIN", true));
    }

    @Test
    public void leavingAnOrderPageBeforeItsLoginEndsIsQuiet() throws Exception {
        // After leaving, the stock settings page must still be shown, so the late login neither
        // reopens the order page nor moves elsewhere.
        leaveBeforeItsLoginEnds(stockTab().findViewById(R.id.orderStockButton));
        assertTrue(shown() instanceof StockSettingsFragment);

        selectTab(0);
        // The vendor's row is found by its position in the stored vendor list; if the name were
        // absent the loop would end in an index error.
        int vendor = 0;
        while (!"Distribution".equals(controller.getVendorList(app).get(vendor).getName())) vendor++;
        clickItem(shown().getView(), vendor);
        View products = shown().getView();
        // The same check from a product list entry: the products view must still be the one shown
        // after the late login.
        leaveBeforeItsLoginEnds(row(products, "Scratch card carton"));
        assertEquals(products, shown().getView());
    }

    @Test
    public void theOrderPagesHelpLinkOpensTheBrowserAndCancelCloses() throws Exception {
        View stock = stockTab();
        WebView web = openOrderPage(stock);
        String page = get(orderPage(web));
        // Takes the help href from the page HTML, with (?s) letting the match cross lines; the
        // part after '#' is the address the browser must open.
        String link = page.replaceAll("(?s).*href=\"(http://redirect\\.aa#[^\"]*)\".*", "$1");
        assertTrue(navigate(web, link));
        Intent[] browser = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; started activities are
        // polled until a VIEW intent appears.
        await(() -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(browser[0].getAction()));
        assertEquals(link.split("#")[1], browser[0].getDataString());
        await(() -> shown() instanceof StockSettingsFragment);

        web = openOrderPage(stock);
        orderPage(web);
        // navigate returns false for the cancel link, which closes the page back to stock
        // settings.
        assertFalse(navigate(web, "http://cancel.aa"));
        await(() -> shown() instanceof StockSettingsFragment);
        assertEquals(app.getString(R.string.stock), text(R.id.tvTitle));
    }

    @Test
    public void aRefusedLoginOnTheOrderPageShowsAnErrorAndOkClosesIt() throws Exception {
        View stock = stockTab();
        synchronized (server.state()) {
            device().registered = false;
        }
        click(stock, R.id.orderStockButton);
        // the page's spinner is a progress dialog
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.errorHeading), shadowOf(error).getTitle().toString());
        // The negative button dismisses the error and closes the order page.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> shown() instanceof StockSettingsFragment);
        assertEquals(app.getString(R.string.stock), text(R.id.tvTitle));
    }

    @Test
    public void orderingMoreOfAProductWithoutStockOpensItsOrderPage() throws Exception {
        synchronized (server.state()) {
            // Removing product 102 from the server's initial stock leaves Mobilis 500 with no
            // vouchers after login.
            device().initialStock.remove("102");
        }
        loginWithPin();
        int vendor = 0;
        while (!"Mobilis".equals(controller.getVendorList(app).get(vendor).getName())) vendor++;
        clickItem(shown().getView(), vendor);
        clickRow(shown().getView(), "Mobilis 500");
        // The no-stock dialog's negative button opens the order page for that product, whose URL
        // ends with its productid.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown() instanceof OrderStockFragment);
        String url = loadedUrl(shown().getView().findViewById(R.id.orderwebview));
        assertTrue(url, url.endsWith("&productid=102"));
        assertEquals(app.getString(R.string.order_stock), text(R.id.tvTitle));
    }
}
