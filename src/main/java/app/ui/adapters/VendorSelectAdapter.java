/*
 * Shows vendors by name as numbered, checkable rows, reusing the stock inventory row layout with
 * its stock column hidden. toggleSelection adds a position to selectedPositions or removes it, and
 * getView draws a row with the selected background and checked image whenever its position is in
 * that list.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import services.web.myLibrary.library.webservices.Rest.Vendor;

public class VendorSelectAdapter extends ArrayAdapter<Vendor> {
    final Context context;
    private final ArrayList<Vendor> vendors;
    /**
     * Raw list of boxed Integer positions; contains and indexOf compare by value after autoboxing.
     */
    private ArrayList selectedPositions = new ArrayList();

    public VendorSelectAdapter(Context context, ArrayList<Vendor> vendors) {
        super(context, R.layout.stock_inventory_list_item, vendors);
        this.context = context;
        this.vendors = vendors;
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            int index = selectedPositions.indexOf(position);
            // remove is given the int slot from indexOf, so the position is never read as a slot.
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

        // INVISIBLE keeps the column's space, so vendor names line up with product rows that use
        // this layout.
        stockAvailable.setVisibility(View.INVISIBLE);

        // Rows are inflated fresh and read the list each time, so a toggle shows once getView runs
        // again for that position.
        if (selectedPositions.contains(position)) {

            rowView.setSelected(true);

            itemLayout.setBackgroundResource(R.drawable.bg_selected);
            checkBox.setBackgroundResource(R.drawable.checked);


        } else {

            rowView.setSelected(false);

            itemLayout.setBackgroundResource(R.color.transparent);
            checkBox.setBackgroundResource(R.drawable.unchecked);
        }


        // The addition happens before the dot is appended: position 0 shows "1.".
        amount.setText(String.valueOf(position + 1 + "."));

        if(vendors != null) {
            // With a null list the row still shows its number but no name.
            stockName.setText(vendors.get(position).getName());
        }


        return rowView;
    }
}
