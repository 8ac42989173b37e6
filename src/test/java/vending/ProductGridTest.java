package vending;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.stockclient.app.fragments.VendorProductsFragment;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The vendor list opens a vendor's product grid with the stock held on the device. */
public class ProductGridTest extends ScreenTestBase {

    @Test
    public void vendorOpensItsProductsWithStockCounts() throws Exception {
        loginWithPin();
        View vendorRow = find(main.findViewById(R.id.container3), RecyclerView.class).getChildAt(0);
        clickItem(main.findViewById(R.id.container3), 0); // Mobilis, shown by its logo
        assertTrue(shown() instanceof VendorProductsFragment);
        View grid = shown().getView();
        assertNotNull(find(grid, "Mobilis 100"));
        assertNotNull(find(grid, "30"));
        assertNotNull(find(grid, "2"));

        // the grid hides the vendor list it is stacked on, and a tap on its empty top, over the first vendor's row, stays on it
        assertTrue(grid.isOpaque());
        int[] at = new int[2];
        vendorRow.getLocationInWindow(at);
        Fragment shown = shown();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            main.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 4, at[1] + 4, 0));
        }
        idle();
        assertSame(shown, shown());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
