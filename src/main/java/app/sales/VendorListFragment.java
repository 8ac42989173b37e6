/*
 * Lists vendors with their images and opens a vendor's product screen when one is tapped.
 * loadVendors reads the vendors and image bytes through the inherited controller, decodes each
 * image and binds both to a VendorAdapter. Taps come back through an ItemListener that highlights
 * the row and asks the host activity to show VendorProductsFragment.
 */
package app.sales;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.adapters.VendorAdapter;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.stockclient.app.fragments.VendorProductsFragment;
import com.calbevio.vend.starbrands.R;
import listeners.OnOpenSubFragmentListener;
import services.web.myLibrary.library.webservices.Rest.Vendor;

public class VendorListFragment extends BasePrintFragment {
    private ArrayList<Vendor> vendors;
    private OnOpenSubFragmentListener listener;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private VendorAdapter adapter;

    /*
   Return a new instance of the Class
    */
    public static Fragment newInstance() {
        Fragment fragment = new VendorListFragment();
        return fragment;
    }

    /**
     * Needs recyclerView to be set already, so it runs from onCreateView after binding. The images
     * list runs parallel to vendors, one entry per vendor at the same index, with null where no
     * bytes exist or BitmapFactory cannot decode them.
     */
    public void loadVendors() {
        vendors = controller.getVendorList(getActivity());
        ArrayList<Bitmap> images = new ArrayList<>();

        for (Vendor v: vendors) {
            byte[] imageByteArray = controller.getProductImageForDisplay(v.getVid(),getActivity());
            Bitmap image;

            if (imageByteArray != null) {
                image = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);

            }else{
                image = null;
            }

            images.add(image);
        }

        adapter = new VendorAdapter(vendors, images, new ItemListener<Vendor>() {
            @Override
            public void onItemSelected(Vendor data, int position) {

                // The holder is null when the row is not laid out, and highlighting is then
                // skipped.
                VendorAdapter.VendorViewHolder vendorViewHolder = (VendorAdapter.VendorViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                if (vendorViewHolder != null) {
                    vendorViewHolder.highlight();
                }

                if (data != null) {
                    int vid = data.getVid();
                    String vendorName = data.getName();

                    // Opens the product screen with the vendor id and name, titled and described
                    // by the sales string; a null vendor or name does nothing.
                    if (vendorName != null) {
                        String description = getString(R.string.sales);
                        listener.showFragmentWithTitle(getString(R.string.sales),
                                VendorProductsFragment.newInstance(vid, vendorName),
                                description,
                                getString(R.string.select_product));
                    }
                }

            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnOpenSubFragmentListener, otherwise attaching throws.
        if (context instanceof OnOpenSubFragmentListener) {
            listener = (OnOpenSubFragmentListener)context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOpenSubFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vendor, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // The list's size does not depend on its contents, so RecyclerView can skip re-measuring
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        loadVendors();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the fragment no longer holds the host activity.
        listener = null;
    }
}
