/*
 * Shows products as checkable rows with a one-based number, the name and the available stock,
 * which is read from the Controller by product id. toggleSelection adds or removes a position in
 * selectedPositions, and getView draws a row with the selected background and checked image
 * whenever its position is in that list.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.webservices.Rest.Product;

public class StockProductAdapter extends ArrayAdapter<Product> {
    final Context context;
    private final Controller controller;
    private final ArrayList<Product> products;
    /**
     * Raw list of boxed Integer positions; contains and indexOf compare by value after autoboxing.
     */
    private ArrayList selectedPositions = new ArrayList();

    public StockProductAdapter(Context context, ArrayList<Product> products, Controller controller) {
        super(context, R.layout.stock_inventory_list_item, products);
        this.context = context;
        this.products = products;
        this.controller = controller;
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // remove is given the int slot found here, so the position itself is never read as a
            // slot.
            int index = selectedPositions.indexOf(position);
            selectedPositions.remove(index);
        } else {
            selectedPositions.add(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.stock_inventory_list_item, parent, false);

        RelativeLayout itemLayout = (RelativeLayout) rowView.findViewById(R.id.inventory_list_row);
        ImageView checkBox = (ImageView) rowView.findViewById(R.id.checkBox);
        TextView amount = (TextView) rowView.findViewById(R.id.amount);
        TextView stockName = (TextView) rowView.findViewById(R.id.stockName);
        TextView stockAvailable = (TextView) rowView.findViewById(R.id.stockAvailable);

        // The row reads the selection list each time, so a toggle shows once getView runs again
        // for that position.
        if (selectedPositions.contains(position)) {

            rowView.setSelected(true);

            itemLayout.setBackgroundResource(R.drawable.bg_selected);
            checkBox.setBackgroundResource(R.drawable.checked);


        } else {

            rowView.setSelected(false);

            itemLayout.setBackgroundResource(R.color.transparent);
            checkBox.setBackgroundResource(R.drawable.unchecked);
        }

        // position + 1 is added before the dot is appended: position 2 shows "3.".
        amount.setText(String.valueOf(position + 1 + "."));

        // Logs the product id at info level each time a row is drawn.
        Log.i("PRODUCT PID: ", String.valueOf(products.get(position).getPid()));

        stockName.setText(products.get(position).getName());

        // Stock is fetched from the controller on every getView call rather than kept in the
        // adapter.
        stockAvailable.setText(String.valueOf(controller.getStockQuantity(products.get(position).getPid(), context)));

        return rowView;
    }
}
