/*
 * Shows the controller's user names through a StringAdapter in the shared stock list layout, with
 * the layout's button bar hidden. The names are read only once, when the view is created.
 */
package inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.adapters.StringAdapter;

import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

/**
 * Inventory list of the cashiers registered on the device.
 */
public class UserListFragment extends BasePrintFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_sub_fragment_layout, container, false);
        ListView listView = root.findViewById(R.id.stockList);
        // The list has no actions, so the shared layout's buttons stay hidden.
        root.findViewById(R.id.buttonlayout).setVisibility(View.GONE);
        listView.setAdapter(new StringAdapter(getActivity(), controller.getUserNames(getActivity())));
        return root;
    }
}
