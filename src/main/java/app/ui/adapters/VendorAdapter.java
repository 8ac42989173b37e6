/*
 * Shows vendors, each as its logo when one is present or as its name otherwise, and reports a
 * tapped vendor with its position to the listener. vendors and logos are parallel lists read at
 * the same index, so logos needs an entry, possibly null, for each vendor position.
 */
package app.ui.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import app.sales.ItemListener;
import services.web.myLibrary.library.webservices.Rest.Vendor;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> {

    private ArrayList<Vendor> vendors;
    /**
     * Logo for the vendor at the same index; a null entry means the name is shown instead.
     */
    private ArrayList<Bitmap> logos;
    private ItemListener<Vendor> listener;

    /**
     * The listener arrives untyped and is assigned to the Vendor-typed field.
     */
    public VendorAdapter(ArrayList<Vendor> vendors, ArrayList<Bitmap> logos, ItemListener listener) {

        this.vendors = vendors;
        this.logos = logos;
        this.listener = listener;

    }

    @Override
    public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_vendor, parent, false);

        return new VendorViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(VendorViewHolder holder, int position) {

        final Vendor vendor = vendors.get(position);
        Bitmap logo = logos.get(position);
        // Both branches set both views' visibility because holders are recycled: a row that last
        // showed a logo must hide it when the next vendor has none.
        if (logo != null) {
            holder.logo.setImageBitmap(logo);
            holder.logo.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setText(vendor.getName());
            holder.logo.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this row was bound.
                listener.onItemSelected(vendor, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows vendors only; logos is indexed by the same positions.
        return vendors.size();
    }

    public class VendorViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        LinearLayout background;

        public VendorViewHolder(View itemView) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.row_vendor_img);
            name = (TextView) itemView.findViewById(R.id.row_vendor_name);
            background = (LinearLayout) itemView.findViewById(R.id.vendorlistitembackground);

        }

        public void highlight() {
            // Marks the row by swapping its background to the selected drawable.
            background.setBackgroundResource(R.drawable.saleslistitembackgroundselected);
        }
    }
}
