/*
 * Covers the inventory tab of the main screen after a PIN login and one recorded sale. inventory()
 * logs in, sells the first stock item through the controller, switches to the fourth tab and keeps
 * the nested inventory fragment. tile() clicks a tile and returns whatever fragment the
 * inventory's child manager then holds. The tests read counts, list rows, tablet layouts, the
 * sale's shown time and archive reprints from that state.
 */
package com.calbevio.stockclient.app.activities;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.printer.PrinterSetupFragment;
import app.sales.StockListFragment;
import inventory.ArchiveListFragment;
import inventory.ConfigFragment;
import inventory.SalesListFragment;
import inventory.UserListFragment;
import inventory.VendorListFragment;
import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import standin.printer.NetworkPrinter;
import ui.tabs.InventoryTabsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inventory: tiles with counts, each opening its list; reprint from the archive. */
public class InventoryTest extends ScreenTestBase {
    /**
     * Set by inventory() and read by the tests after it: the nested inventory fragment, the item
     * sold and the sale time in whole seconds.
     */
    private InventoryTabsFragment inventory;
    private StockItem sold;
    private long soldAt;

    /** The inventory, a voucher having been sold after the login. */
    private View inventory() throws Exception {
        loginWithPin();
        // Taken in whole seconds just before the sale. The recorded time is therefore this second
        // or, if the clock ticks meanwhile, the next one.
        soldAt = System.currentTimeMillis() / 1000;
        sold = sell();
        // Both the helper and the TabLayout's own select target the fourth tab. idle then lets the
        // fragment transactions run before the child manager is queried.
        selectTab(3);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        // The inventory fragment sits in the shown tab fragment's child manager, in the container
        // R.id.fl.
        inventory = (InventoryTabsFragment) shown().getChildFragmentManager().findFragmentById(R.id.fl);
        return inventory.getView();
    }

    private Fragment tile(View tiles, int id) {
        click(tiles, id);
        // Each tile click replaces the fragment in flInventory of the inventory's own child
        // manager.
        return inventory.getChildFragmentManager().findFragmentById(R.id.flInventory);
    }

    private static String count(View tiles, int id) {
        return ((TextView) tiles.findViewById(id)).getText().toString();
    }

    private static ListAdapter rows(Fragment list, int id) {
        return ((ListView) list.getView().findViewById(id)).getAdapter();
    }

    /** A voucher sold as the voucher dialog records a sale. */
    private StockItem sell() {
        // The first stock item returned is sold by the cashier, with its product id put into the
        // print details.
        StockItem item = controller.getAllStock(app, 1, 101).get(0);
        PrintDetails details = new PrintDetails();
        details.setProductId(item.getPid());
        controller.processSaleItem(item, "Mobilis 100", app, CASHIER, null, null, 0, 1, analytics, details);
        return item;
    }

    @Test
    public void theTilesCountWhatIsStoredAndOpenTheirLists() throws Exception {
        View tiles = inventory();
        assertEquals(String.valueOf(controller.getProductList(app).size()), count(tiles, R.id.prod_qty));
        // After one sale the counts are 3 vendors, the single cashier, one archived voucher and
        // one sale. Products and parameters are compared with what the controller stores.
        assertEquals("3", count(tiles, R.id.vend_qty));
        assertEquals("1", count(tiles, R.id.user_qty));
        assertEquals("1", count(tiles, R.id.archive_qty));
        assertEquals("1", count(tiles, R.id.sales_qty));
        assertEquals(String.valueOf(controller.getParams(app, IMEI).size()), count(tiles, R.id.config_qty));
        // Before any tile is clicked, the products list is shown.
        assertTrue(inventory.getChildFragmentManager().findFragmentById(R.id.flInventory) instanceof StockListFragment);

        assertEquals(3, rows(tile(tiles, R.id.vend_tab_layout), R.id.stockList).getCount());
        assertTrue(inventory.getChildFragmentManager().findFragmentById(R.id.flInventory) instanceof VendorListFragment);
        Fragment users = tile(tiles, R.id.user_tab_layout);
        assertTrue(users instanceof UserListFragment);
        assertEquals(CASHIER, rows(users, R.id.stockList).getItem(0));
        Fragment sales = tile(tiles, R.id.sales_tab_layout);
        assertTrue(sales instanceof SalesListFragment);
        assertEquals(1, rows(sales, R.id.stockList).getCount());
        Fragment config = tile(tiles, R.id.config_tab_layout);
        assertTrue(config instanceof ConfigFragment);
        assertEquals(controller.getParams(app, IMEI).size(), rows(config, R.id.configList).getCount());
        assertTrue(tile(tiles, R.id.printer_tab_layout) instanceof PrinterSetupFragment);
        assertTrue(tile(tiles, R.id.archive_tab_layout) instanceof ArchiveListFragment);
        assertTrue(tile(tiles, R.id.prod_tab_layout) instanceof StockListFragment);
    }

    /**
     * The large qualifier selects tablet resources. In those, the archive row is a RelativeLayout
     * and the config row has no scroll view.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "large")
    public void onATabletTheArchiveAndConfigRowsUseTheirTabletLayouts() throws Exception {
        View tiles = inventory();
        ListView archive = tile(tiles, R.id.archive_tab_layout).getView().findViewById(R.id.archiveList);
        View row = archive.getAdapter().getView(0, null, archive);
        assertTrue(row.findViewById(R.id.archiveListRow) instanceof android.widget.RelativeLayout);
        assertEquals(sold.getSerialnumber(), ((TextView) row.findViewById(R.id.serialNumber)).getText().toString());
        ListView config = tile(tiles, R.id.config_tab_layout).getView().findViewById(R.id.configList);
        row = config.getAdapter().getView(0, null, config);
        assertEquals(null, row.findViewById(R.id.config_list_item_scrollview));
        // The IMEI is compared upper-cased, so the row may show it in either case.
        assertEquals(IMEI, ((TextView) row.findViewById(R.id.imei)).getText().toString().toUpperCase());
    }

    @Test
    public void aSaleShowsTheTimeItWasMadeAt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed offset makes the shown time depend on the time zone conversion. The previous
        // default is restored in finally so later tests see their usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            View tiles = inventory();
            ListView list = tile(tiles, R.id.sales_tab_layout).getView().findViewById(R.id.stockList);
            View row = list.getAdapter().getView(0, null, list);
            String shown = ((TextView) row.findViewById(R.id.saleDateListItem)).getText().toString();
            // Either the second sampled before the sale or the next one is accepted, since the
            // sale may be stamped a second later.
            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            assertTrue(shown, shown.equals(format.format(new Date(soldAt * 1000)))
                    || shown.equals(format.format(new Date(soldAt * 1000 + 1000))));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theArchiveReprintsTheSelectedVoucher() throws Exception {
        View tiles = inventory();
        NetworkPrinter printer = networkPrinter();
        View archive = tile(tiles, R.id.archive_tab_layout).getView();
        click(archive, R.id.reprintButton);
        // Reprint with no row selected only shows a toast.
        assertEquals(app.getString(R.string.reprint_select_voucher), toast());

        ListView list = archive.findViewById(R.id.archiveList);
        shadowOf(list).performItemClick(0);
        click(archive, R.id.reprintButton);
        // The reprint runs asynchronously, so the stored reprint count, the row's status text and
        // the printer's received bytes are each awaited.
        await(() -> controller.getArchiveList(app).get(0).getReprints() == 1);
        await(() -> {
            View row = list.getAdapter().getView(0, null, list);
            return "1".equals(((TextView) row.findViewById(R.id.status)).getText().toString());
        });
        await(() -> !printer.received().isEmpty());
        // The printer data is decoded as ISO-8859-1, which maps every byte to one character, so
        // the serial number can be searched for.
        assertTrue(new String(printer.received().get(0), java.nio.charset.StandardCharsets.ISO_8859_1)
                .contains(sold.getSerialnumber()));
    }
}
