/*
 * Opens the inventory tab inside the fourth main tab and finds a product's row in the stock
 * ListView by its name. It checks the row's count of 30, taps it, and checks that the redrawn
 * row's check box uses the checked drawable.
 */
package vending;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inventory's product list shows the stock of each product and marks the tapped rows. */
public class StockListTest extends ScreenTestBase {

    @Test
    public void productsWithTheirStockAndATappedRowMarked() throws Exception {
        loginWithPin();
        selectTab(3);
        TabLayout settings = main.findViewById(R.id.tabs);
        // The inventory tab is found by its title rather than a fixed index.
        for (int i = 0; i < settings.getTabCount(); i++) {
            if (main.getString(R.string.inventory).contentEquals(settings.getTabAt(i).getText())) {
                settings.getTabAt(i).select();
            }
        }
        idle();
        ListView list = main.findViewById(R.id.stockList);
        View row = find(list, "Mobilis 100");
        // The text found sits inside the row, so this climbs to the list's direct child, which is
        // the view getPositionForView and performItemClick expect.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertNotNull(find(row, "30"));
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        idle();
        // ListView children are indexed from the first visible position, so the row at position p
        // is child p minus getFirstVisiblePosition().
        View redrawn = list.getChildAt(position - list.getFirstVisiblePosition());
        // The tap rebinds the row, so the check box is read from the redrawn child rather than the
        // view held before.
        assertEquals(R.drawable.checked, shadowOf(((ImageView) redrawn.findViewById(R.id.checkBox)).getBackground()).getCreatedFromResId());
    }
}
