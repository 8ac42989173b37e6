package vending;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.VendorProductsFragment;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** D1, D2: the vendor list opens a vendor's product grid with the stock held on the device. */
public class ProductGridTest extends VendingTestBase {

    @Test
    public void vendorOpensItsProductsWithStockCounts() throws Exception {
        FragmentHolderActivity main = mainScreen();
        View sales = main.findViewById(R.id.container3);
        clickItem(sales, 0); // Mobilis, shown by its logo
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container3);
        assertTrue(shown instanceof VendorProductsFragment);
        View grid = shown.getView();
        assertShown(grid, "Mobilis 100");
        assertShown(grid, "30");
        assertShown(grid, "2");
    }
}
