package vending;

import android.view.View;

import com.calbevio.stockclient.app.fragments.VendorProductsFragment;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** D1, D2: the vendor list opens a vendor's product grid with the stock held on the device. */
public class ProductGridTest extends ScreenTestBase {

    @Test
    public void vendorOpensItsProductsWithStockCounts() throws Exception {
        loginWithPin();
        clickItem(main.findViewById(R.id.container3), 0); // Mobilis, shown by its logo
        assertTrue(shown() instanceof VendorProductsFragment);
        View grid = shown().getView();
        assertNotNull(find(grid, "Mobilis 100"));
        assertNotNull(find(grid, "30"));
        assertNotNull(find(grid, "2"));
    }
}
