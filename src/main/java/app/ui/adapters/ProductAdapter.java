/*
 * Shows a vendor logo header followed by products: position 0 is the header and each later
 * position maps to products.get(position - 1), so the item count is one more than the list size.
 * getItemViewType tells onCreateViewHolder which layout to inflate, and onBindViewHolder picks its
 * branch by the holder's class. Product rows show the name and, when the controller reports stock
 * above zero, a quantity label. A tap passes the product and its adapter position to the listener.
 */
package app.ui.adapters;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.vend.starbrands.R;

import java.util.List;

import app.sales.ItemListener;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.webservices.Rest.Product;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Vendor whose image bytes the header decodes into its logo.
     */
    private int vendorId;
    private ItemListener<Product> listener;
    private List<Product> products;

    public ProductAdapter(List<Product> products, int vendorId, ItemListener<Product> listener){
        this.products = products;
        this.vendorId = vendorId;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still yields a single header row.
        return products.size()+1;
    }

    @Override
    public int getItemViewType(int pos){

        // Type 0 is the header and type 1 a product; onCreateViewHolder inflates by these values.
        if (pos == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            byte[] logoBytes = Controller.getInstance().getProductImageForDisplay(vendorId, holder.itemView.getContext());
            // Without bytes the logo view is left as it is.
            if (logoBytes != null) {
                headerViewHolder.logo.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length));
            }

        } else {

            // Shifts past the header: adapter position 1 reads products.get(0).
            final Product product = products.get(position - 1);
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Hidden first because holders are recycled; it becomes visible only for a positive
            // stock count below, so a type-2 product or one with zero stock never shows a number
            // left from an earlier row.
            productViewHolder.quantity.setVisibility(View.GONE);

            //show the stock quantity label unless the product type is 2
            if (product.getType() != 2) {
                int quantity = Controller.getInstance().getStockQuantity(product.getPid(), holder.itemView.getContext());

                if (quantity > 0) {
                    productViewHolder.quantity.setText(quantity+"");
                    productViewHolder.quantity.setVisibility(View.VISIBLE);
                }
            }

            productViewHolder.name.setText(product.getName());


            productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the adapter position, header included, so the first
                    // product arrives as 1, not 0.
                    listener.onItemSelected(product, position);
                }
            });

        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than 1 gets the header layout.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_product, parent, false);
            return new ProductViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_header, parent, false);

            return new HeaderViewHolder(itemView);
        }

    }
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView quantity;
        private RelativeLayout background;

        public ProductViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.row_product_name);
            quantity = (TextView) itemView.findViewById(R.id.row_product_qty);
            background = (RelativeLayout) itemView.findViewById(R.id.productlistitembackground);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        public HeaderViewHolder(View itemView) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.vendor_logo);
        }
    }


}
