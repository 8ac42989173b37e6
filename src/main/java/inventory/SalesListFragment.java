/*
 * Reuses the shared stock list layout and hides its button bar. The list is filled once, when the
 * view is created, with a SaleAdapter over the controller's sales list.
 */
package inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.adapters.SaleAdapter;

import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

/**
 * Inventory list of the sales recorded on the device and not yet sent to the server.
 */
public class SalesListFragment extends BasePrintFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_sub_fragment_layout, container, false);
        ListView listView = root.findViewById(R.id.stockList);
        // This list offers no actions, so the layout's button bar is not needed.
        root.findViewById(R.id.buttonlayout).setVisibility(View.GONE);
        listView.setAdapter(new SaleAdapter(getActivity(), controller.getSalesList(getActivity())));
        return root;
    }
}
