/*
 * Shows plain strings as numbered rows in the stock inventory row layout, with the stock count
 * column hidden. A row is drawn selected, with the selected background and checked image, when its
 * position is in selectedPositions; otherwise it gets a transparent background and an unchecked
 * image.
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

public class StringAdapter extends ArrayAdapter<String> {
    final Context context;
    private final ArrayList<String> strings;
    /**
     * Raw list of boxed Integer positions, compared by value through contains.
     */
    private ArrayList selectedPositions = new ArrayList();

    public StringAdapter(Context context, ArrayList<String> strings) {
        super(context, R.layout.stock_inventory_list_item, strings);
        this.context = context;
        this.strings = strings;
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

        // INVISIBLE rather than GONE keeps the column's space, so the name sits where it does in
        // rows that show a stock count.
        stockAvailable.setVisibility(View.INVISIBLE);

        if (selectedPositions.contains(position)) {

            rowView.setSelected(true);

            itemLayout.setBackgroundResource(R.drawable.bg_selected);
            checkBox.setBackgroundResource(R.drawable.checked);


        } else {

            rowView.setSelected(false);

            itemLayout.setBackgroundResource(R.color.transparent);
            checkBox.setBackgroundResource(R.drawable.unchecked);
        }


            // One-based with a dot: position 0 shows "1.".
            amount.setText(String.valueOf(position + 1 + "."));

            // With a null list the row still shows its number but no name.
            if(strings != null) {
                stockName.setText(strings.get(position));
            }


        return rowView;
    }
}
