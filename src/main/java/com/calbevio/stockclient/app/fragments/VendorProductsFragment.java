/*
 * Lists one vendor's products in a two-column grid and routes each tap by product type. Type 1
 * opens the voucher dialog, or first offers a single or multiple download when its stored stock is
 * 0. Type 2 opens DynamicProductFragment and type 3 opens OrderStockFragment, both through the
 * host's OnOpenSubFragmentListener. A single download runs through StockDownloadLoginCallback and
 * StockDownloadCallback, which reach back into this fragment's progress dialog, adapter and
 * downloading flag. The back key closes the screen through the host's ActionListener.
 */
package com.calbevio.stockclient.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;

import app.ui.adapters.ProductAdapter;
import listeners.OnOpenSubFragmentListener;
import app.sales.ActionListener;
import app.sales.ItemListener;
import app.sales.OrderStockFragment;
import utils.KeyboardUtils;

import java.util.Iterator;
import java.util.List;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.Product;

public class VendorProductsFragment extends BasePrintFragment
{
    /**
     * The controller's products for vendorId, filtered in place to types 1, 2 and 3 before the
     * adapter receives the list.
     */
    private List<Product> products;
    private int vendorId;
    private RecyclerView recyclerView;
    /**
     * productAdapter, progressDialog, subFragmentListener and downloading are package-private so
     * that the stock download callbacks in this package can update them.
     */
    ProductAdapter productAdapter;
    ProgressDialog progressDialog;
    private ActionListener backCallback;
    OnOpenSubFragmentListener subFragmentListener;
    /**
     * Set when a download is offered for a product. While it is true every product tap is ignored;
     * the choice dialog's buttons and the download's outcome handlers clear it.
     */
    boolean downloading = false;

    /**
     * "argVedorId" is spelled as onCreate reads it; both must change together.
     */
    public static Fragment newInstance(int vendorId, String vendorName)
    {
        Fragment fragment = new VendorProductsFragment();
        Bundle args = new Bundle();
        args.putInt("argVedorId", vendorId);
        args.putString("argVendorName", vendorName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupBackKey();
    }



    /**
     * The root view is made focusable in touch mode and given focus so that key events reach its
     * listener. Only a BACK key-down is consumed, and it dismisses the screen; the matching key-up
     * and all other keys return false. This needs getView() to be non-null, as it is once
     * onViewCreated runs.
     */
    public void setupBackKey()
    {//Set up container to listen and process back key
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
            {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event )
                {
                    if( event.getAction() == KeyEvent.ACTION_DOWN )
                    {
                        switch( keyCode )
                        {
                            case KeyEvent.KEYCODE_BACK:
                                backCallback.onDismissed();
                                return true;
                        }
                    }
                    return false;
                }
            });
    }

    public void setupProductGrid() {
        // recyclerView must already be set, which is why onCreateView calls this after
        // findViewById.
        products = controller.getProductListByVendorId(getActivity(), vendorId);

        Iterator<Product> iterator = products.iterator();
        Product temp;
        while (iterator.hasNext())
        {
            temp = iterator.next();
            // Types 1, 2 and 3 are kept. Any other type, for example 4, is removed through the
            // iterator, so the list can change while it is being walked.
            if(temp.getType() == 1 || temp.getType() == 2 || temp.getType() == 3)
            {
                continue;
            }
            iterator.remove();
        }


        productAdapter = new ProductAdapter(products, vendorId, new ItemListener<Product>() {
            @Override
            public void onItemSelected(final Product product, int position) {
                if(!downloading) {
                    switch (product.getType()) {
                        case 1: {
                            // For type 1, a stored stock of exactly 0 offers a download first; any
                            // other count, such as 3, goes straight to the voucher dialog.
                            int stock = controller.getStockQuantity(product.getPid(), getActivity());
                            if (stock == 0) {
                                downloading = true;
                                showDownloadChoice(product);
                            } else
                                showPrintVoucher(product);
                        }
                        break;
                        case 2: {
                            // Types 2 and 3 open a sub-screen through the host; without a host
                            // listener the tap does nothing.
                            if (subFragmentListener == null)
                                return;
                            Bundle arguments = new Bundle();
                            // Key must match what DynamicProductFragment.onCreate reads.
                            arguments.putSerializable("BUNDLE_KEY_PRODUCT_ID", product);
                            subFragmentListener.showFragmentWithTitle(subFragmentListener.getTitleText(), DynamicProductFragment.newInstance(arguments), product.getName(), "");
                            break;
                        }
                        case 3: {
                            if (subFragmentListener == null)
                                return;
                            Bundle arguments = new Bundle();
                            // Argument keys passed to OrderStockFragment.
                            arguments.putSerializable("product_id", product);
                            arguments.putInt("vendor_id", vendorId);
                            subFragmentListener.showFragmentWithTitle(subFragmentListener.getTitleText(), OrderStockFragment.newInstance(arguments), product.getName(), "");
                            break;
                        }
                    }
                }
            }
        });

        // Two columns. Position 0 spans both, so it forms a full-width first row, and position 1
        // starts the left column of the next row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                switch (pos) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int left = 0, right = 0, top = 0, bottom = 0;

                // Offsets are in pixels. Position 0 gets 50 on top only. Every other position gets
                // 25 on top; odd positions, which fall in the left column after the full-width
                // first item, get 50 left and 25 right, and even positions get the reverse. Each
                // pair therefore has 50 at the outer edges and 25 + 25 between the two items;
                // position 3, for example, gets left 50 and right 25.
                int position = parent.getChildAdapterPosition(view);
                //For the first item
                if (position == 0) {
                    top = 50;
                } else {
                    top = 25;
                    if (position % 2 == 0) {
                        left = 25;
                        right = 50;
                    } else {
                        left = 50;
                        right = 25;
                    }
                }

                //Set bottom margin for all
                bottom = 25;

                //Finally set the margin to view
                outRect.set(left, top, right, bottom);
            }
        });

        recyclerView.setAdapter(productAdapter);
    }

    /**
     * Offers three ways out, each handling the downloading flag that the caller set. Single starts
     * downloadStock, which clears the flag on its own failures. Multiple clears it and passes the
     * product to the host. Cancel only clears it. The dialog is not cancellable, so one of the
     * buttons must be pressed.
     */
    private void showDownloadChoice(final Product product)
    {
        if(!isAdded()) //is not attached.
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.homescreendialogalerttitle));
        alert.setMessage(getString(R.string.download_single_or_multiple));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.single),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        downloadStock(product);
                        dialog.cancel();
                    }
                });


        alert.setNegativeButton(getString(R.string.multiple),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        downloading = false;
                        if(subFragmentListener != null)
                            subFragmentListener.onProductSelected(product);
                        dialog.cancel();
                    }
                });

        alert.setNeutralButton(getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        downloading = false;
                        dialog.cancel();
                    }
                });



        alert.show();

    }

     /**
      * After the voucher dialog completes, productAdapter.notifyDataSetChanged() is called, if the adapter exists.
      */
     final void showPrintVoucher(Product product)
    {
        // Shown through the activity's getFragmentManager(). It is called on a tap with stock left
        // and from StockDownloadCallback after a download.
        PrintVoucherDialogFragment frag = (PrintVoucherDialogFragment) PrintVoucherDialogFragment.newInstance(product);
        frag.showWithListener(getActivity().getFragmentManager(), PrintVoucherDialogFragment.class.getSimpleName(), new PrintVoucherDialogFragment.PrintCompleteListener() {
            @Override
            public void onComplete() {
                if(productAdapter != null)
                    productAdapter.notifyDataSetChanged();
            }
        });
    }


    private void showConnectionError(String message)
    {
        // A plain notice whose OK button only closes it; nothing is shown while the fragment is
        // detached.
        if(!isAdded()) //is not attached.
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.homescreendialogalerttitle));
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.connectionerrorokbutton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
        alert.show();
    }

    /***
     * Alerts user of error
     */
    final void showGeneralError()
    {
        // progressDialog is read without a null check, so this expects downloadStock to have
        // created it.
        if(progressDialog.isShowing())
            progressDialog.dismiss();

        if(isAdded())
            showToast(getActivity(), getString(R.string.general_error));

        downloading = false;
    }

    /**
     * Shows login required toast
     */
    final void handleLoginFailure()
    {
        // Does the same clean-up as showGeneralError, but with a login-required message.
        // Exceptions here, such as one from a null progressDialog, are printed.
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (isAdded())
                showToast(getActivity(), getString(R.string.online_login_required));

            downloading = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Logs in and downloads stock for the product
     */
    private void downloadStock(Product product)
    {
        // Offline, the flag is cleared and a connection error is shown. Online, a new progress
        // dialog appears and a server login starts with the stored IMEI.
        // StockDownloadLoginCallback then carries this fragment and the product through the stock
        // request to StockDownloadCallback, which hides the dialog.
        if(KeyboardUtils.isNetworkAvailable(getActivity()))
        {
            try
            {
                if (progressDialog != null) {
                    progressDialog = null;
                }

                String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
                progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.downloadingStock));
                controller.ServerLogin(getActivity(), imei, new StockDownloadLoginCallback(this, product), getString(R.string.base_vend_api_url), ((StockClientApplication)getActivity().getApplication()).getAnalytics());
                } catch (Exception e)
                {
                    // If starting the login throws, the download state is reset here so product
                    // taps work again.
                    e.printStackTrace();
                    showGeneralError();
                    downloading = false;
                }
        } else {
            downloading = false;
            showConnectionError(getString(R.string.noNetwork));
            }
    }

    /**
     * If OTG is not supported, show warning message
     */
    public void showOtgWarning(){
        if (!isAdded()) //Fragment is not attached.
            return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View alertLayout = inflater.inflate(R.layout.dialog_otg_check, null);
        final CheckBox otgSkipCheckBox = alertLayout.findViewById(R.id.otg_skip);

        //Set the view to the dialog
        alertDialogBuilder.setView(alertLayout);
        alertDialogBuilder.setTitle(getString(R.string.attention_msg));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK stores the checkbox state under "skipMessage". commit writes it
                        // synchronously, so a ticked box stops later calls from showing the
                        // dialog.
                        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs",
                                Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("skipMessage", otgSkipCheckBox.isChecked());
                        editor.commit();
                        dialog.cancel();
                    }

                });

        // The dialog is shown only while the stored skipMessage is false, which is also the
        // default. It therefore appears on every call until the user ticks the box and presses OK.
        SharedPreferences mPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Boolean skipMessage = mPrefs.getBoolean("skipMessage", false);
        if(skipMessage.equals(false))
            alertDialogBuilder.show();
        Log.i("TAG", "Skip message " + skipMessage);

    }

    @Override
    public void onAttach(Activity activity) {

        // The host must implement ActionListener and OnOpenSubFragmentListener. If either is
        // missing, attaching throws with the host's name in the message.
        super.onAttach(activity);
        try {
            backCallback = (ActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BackCallback");
        }

        if (!(activity instanceof OnOpenSubFragmentListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnOpenSubFragmentListener");
        }
        subFragmentListener = (OnOpenSubFragmentListener) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // A missing id defaults to 0.
            vendorId = args.getInt("argVedorId",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        // The OTG warning is decided before the grid is built, and recyclerView has to be found
        // first because setupProductGrid uses it.
        if(!Controller.isOTGSupported(getActivity())){
            showOtgWarning();
        }
        setupProductGrid();

        return view;
    }

}
