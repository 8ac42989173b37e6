/*
 * Loads the controller's vendor list into a VendorSelectAdapter inside the shared stock list
 * layout, with its button bar hidden. A tap on a row toggles that row's selection in the adapter,
 * which is then redrawn.
 */
package inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapters.VendorSelectAdapter;

import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

/**
 * Inventory list of the vendors stored on the device; tapping a row toggles its selection.
 */
public class VendorListFragment extends BasePrintFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_sub_fragment_layout, container, false);
        ListView listView = root.findViewById(R.id.stockList);
        root.findViewById(R.id.buttonlayout).setVisibility(View.GONE);
        // Declared final so the anonymous click listener can capture it.
        final VendorSelectAdapter adapter =
                new VendorSelectAdapter(getActivity(), controller.getVendorList(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.toggleSelection(i);
                // Without this call the changed selection state would not be drawn until the next
                // layout pass.
                adapter.notifyDataSetChanged();
            }
        });
        return root;
    }
}
