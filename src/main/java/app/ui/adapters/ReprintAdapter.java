/*
 * Shows archived stock records as a multi-select list: toggleSelection adds or removes a position
 * in selectedPositions, and getView draws each row checked or unchecked from that list.
 * getSelectedItems turns the stored positions back into records in the order they were toggled on.
 * Each row shows a one-based number, the serial number, the date and time and the reprint count.
 * The phone and tablet row layouts use different container types, so the row container is cast per
 * device.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;

public class ReprintAdapter extends ArrayAdapter<ArchiveStock> {

	private Context context;

    private ArrayList<ArchiveStock> items;

    /**
     * Positions toggled on, in the order they were added; toggleSelection removes a position that
     * is already present, so none appears twice.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();


	
	public ReprintAdapter(Context context, ArrayList<ArchiveStock> items) {
        super(context, R.layout.reprint_list_item, items);
        this.context = context;

        this.items = items;
    }

    public ArrayList<ArchiveStock> getSelectedItems() {

        // Tells the attached list the data changed, so rows are redrawn from the current
        // selection.
        this.notifyDataSetChanged();

        ArrayList<ArchiveStock> selectedProducts = new ArrayList<>();

        for (int i = 0; i < selectedPositions.size(); i++) {
            int pos = (int) selectedPositions.get(i);

            // Positions at or beyond the current size are skipped: with 3 items and selected
            // positions [1, 5], only item 1 is returned.
            if (pos < items.size())
                selectedProducts.add(items.get(pos));
        }

        return selectedProducts;
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // indexOf gives the entry's slot, and remove with that int removes by slot;
            // remove(position) would take position as a slot rather than a value.
            int index = selectedPositions.indexOf(position);
            selectedPositions.remove(index);
        } else {
            selectedPositions.add(position);
        }
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.reprint_list_item, parent, false);

        View itemLayout = null;
        // Both branches look up the same id; only the cast differs, a LinearLayout on phones and a
        // RelativeLayout on tablets.
        if(!Controller.isTablet(context)) {
            itemLayout = (LinearLayout) rowView.findViewById(R.id.archiveListRow);
        } else {
            itemLayout = (RelativeLayout) rowView.findViewById(R.id.archiveListRow);
        }

        ImageView checkBox = (ImageView) rowView.findViewById(R.id.checkBox);
        TextView number = (TextView) rowView.findViewById(R.id.number);
        TextView serialNumber = (TextView) rowView.findViewById(R.id.serialNumber);
        TextView time = (TextView) rowView.findViewById(R.id.time);
        TextView status = (TextView) rowView.findViewById(R.id.status);

        // Row state comes only from selectedPositions, so a toggle shows once getView runs again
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

        // One-based: position 0 shows 1.
        number.setText((position + 1)+"");
        serialNumber.setText(items.get(position).getSerialnumber());
        time.setText(items.get(position).getDateTime()+"");
        status.setText(items.get(position).getReprints()+"");

		return rowView;
	}

	
}
