/*
 * Lists the products returned by the inherited controller through a StockProductAdapter. Each tap
 * toggles that row's selection in the adapter.
 */
package app.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import app.ui.adapters.StockProductAdapter;

import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.webservices.Rest.Product;

public class StockListFragment extends BasePrintFragment {


    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_sub_fragment_layout, null);
        listView = (ListView) root.findViewById(R.id.stockList);
        // Hides the button layout, so this screen shows only the list.
        root.findViewById(R.id.buttonlayout).setVisibility(View.GONE);
        // The cast requires getProductList to return an ArrayList.
        ArrayList<Product> productsList = (ArrayList<Product>)controller.getProductList(getActivity());
        final StockProductAdapter adapter = new StockProductAdapter(getActivity(), productsList, controller);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position toggles selection in the adapter, and notifyDataSetChanged
                // redraws the rows to show the change.
                adapter.toggleSelection(i);
                adapter.notifyDataSetChanged();
            }
        });
        return root;
    }
}
