/*
 * Shows inventory counters on a row of seven tab layouts and swaps a child fragment in the
 * flInventory container when a different tab is clicked. onCreateView looks up all views, marks
 * the product tab selected, fills the counters through refreshCounts and loads StockListFragment
 * as the starting content. onClick then uses selectedTabLayout, which refreshCounts also sets, to
 * ignore clicks on the tab already showing. It marks one tab as selected and replaces the child
 * fragment with the matching list or setup screen. The counters come from the inherited controller
 * field and from a stored preference.
 */
package ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

import inventory.ArchiveListFragment;
import inventory.ConfigFragment;
import inventory.SalesListFragment;
import inventory.UserListFragment;
import inventory.VendorListFragment;
import app.sales.StockListFragment;
import app.printer.PrinterSetupFragment;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.util.SharedPrefsUtils;

public class InventoryTabsFragment extends BasePrintFragment implements View.OnClickListener {

    /**
     * Counter labels, one per tab plus iconQty, all filled by refreshCounts.
     */
    private TextView prodQty;
    private TextView vendQty;
    private TextView salesQty;
    private TextView archiveQty;
    private TextView userQty;
    private TextView configQty;
    private TextView printerQty;
    private TextView iconQty;
    private RelativeLayout prodTabLayout;
    private RelativeLayout vendTabLayout;
    private RelativeLayout salesTabLayout;
    private RelativeLayout archiveTabLayout;
    private RelativeLayout userTabLayout;
    private RelativeLayout printerTabLayout;
    private RelativeLayout configTabLayout;
    /**
     * Tab whose content is currently shown; onClick compares it by reference to skip repeat
     * clicks.
     */
    private RelativeLayout selectedTabLayout;

    /**
     * Only turns this tab on and does not clear the other tabs, unlike the branches in onClick.
     */
    private void selectTab(RelativeLayout selectedTabLayout) {
        selectedTabLayout.setSelected(true);
    }

    /**
     * Each counter is a list size or count fetched from the controller for the current activity,
     * so this must run after onCreateView has bound the TextViews. The config count uses the
     * parameters for the id stored under the KEY_IMEI preference. The icon and printer counters
     * are fixed at 0 and 1.
     */
    public void refreshCounts() {
        prodQty.setText(String.valueOf(controller.getProductList(getActivity()).size()));
        vendQty.setText(String.valueOf(controller.getVendorAmount(getActivity())));
        userQty.setText(String.valueOf(controller.getAllRegisteredUserNames(getActivity()).size()));
        archiveQty.setText(String.valueOf(controller.getArchiveList(getActivity()).size()));
        salesQty.setText(String.valueOf(controller.getSalesList(getActivity()).size()));
        String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
        configQty.setText(String.valueOf(controller.getParams(getActivity(), imei).size()));
        iconQty.setText("0");
        printerQty.setText("1");
        // Resets the tracked tab to the product tab; after this, onClick treats a click on the
        // product tab as a repeat and does nothing.
        selectedTabLayout = prodTabLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_inventory_tabs,null);
        // paramsIconId is inherited from BasePrintFragment and is read from the Controller
        // singleton.
        paramsIconId = Controller.getInstance().getParamsIconId(getActivity());

        // Find the text views
        prodQty = (TextView) view.findViewById(R.id.prod_qty);
        vendQty = (TextView) view.findViewById(R.id.vend_qty);
        salesQty = (TextView) view.findViewById(R.id.sales_qty);
        archiveQty = (TextView) view.findViewById(R.id.archive_qty);
        userQty = (TextView) view.findViewById(R.id.user_qty);
        configQty = (TextView) view.findViewById(R.id.config_qty);
        printerQty = (TextView) view.findViewById(R.id.printer_qty);
        iconQty = (TextView) view.findViewById(R.id.icon_qty);

        prodTabLayout = (RelativeLayout) view.findViewById(R.id.prod_tab_layout);
        vendTabLayout = (RelativeLayout) view.findViewById(R.id.vend_tab_layout);
        salesTabLayout = (RelativeLayout) view.findViewById(R.id.sales_tab_layout);
        archiveTabLayout = (RelativeLayout) view.findViewById(R.id.archive_tab_layout);
        userTabLayout = (RelativeLayout) view.findViewById(R.id.user_tab_layout);
        printerTabLayout = (RelativeLayout) view.findViewById(R.id.printer_tab_layout);
        configTabLayout = (RelativeLayout) view.findViewById(R.id.config_tab_layout);

        selectTab(prodTabLayout);

        printerTabLayout.setOnClickListener(this);
        configTabLayout.setOnClickListener(this);
        prodTabLayout.setOnClickListener(this);
        vendTabLayout.setOnClickListener(this);
        salesTabLayout.setOnClickListener(this);
        archiveTabLayout.setOnClickListener(this);
        userTabLayout.setOnClickListener(this);

        // Called only after every TextView has been found, since it writes to each of them.
        refreshCounts();

        // The product tab is shown first
        StockListFragment familyFrag = new StockListFragment();
        // The child fragment manager keeps the tab content owned by this fragment. The same two
        // slide animations are set for enter and exit and for their back-stack counterparts.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_to_left_slide_in, R.anim.left_to_right_slide_out,
                R.anim.right_to_left_slide_in, R.anim.left_to_right_slide_out);
        fragmentTransaction.replace(R.id.flInventory, familyFrag).commit();

        return view;
    }

    @Override
    public void onClick(View view) {
        // A repeat click on the shown tab returns before any fragment is built, so the current
        // content and its state are kept.
        if(view == selectedTabLayout) return;
        selectedTabLayout = (RelativeLayout) view;
        BasePrintFragment selectedFragment = null;

        // onCreateView attaches this listener to the seven tab layouts, and each has a branch here
        // that creates a new fragment, sets selected on its own tab and clears it on the other
        // six.
        if (view == vendTabLayout) {
            selectedFragment = new VendorListFragment();
            vendTabLayout.setSelected(true);
            prodTabLayout.setSelected(false);
            userTabLayout.setSelected(false);
            archiveTabLayout.setSelected(false);
            salesTabLayout.setSelected(false);
            configTabLayout.setSelected(false);
            printerTabLayout.setSelected(false);

        } else if (view == archiveTabLayout) {

            selectedFragment = new ArchiveListFragment();
            vendTabLayout.setSelected(false);
            prodTabLayout.setSelected(false);
            userTabLayout.setSelected(false);
            archiveTabLayout.setSelected(true);
            salesTabLayout.setSelected(false);
            configTabLayout.setSelected(false);
            printerTabLayout.setSelected(false);


        } else if (view == userTabLayout) {
            selectedFragment = new UserListFragment();
            vendTabLayout.setSelected(false);
            prodTabLayout.setSelected(false);
            userTabLayout.setSelected(true);
            archiveTabLayout.setSelected(false);
            salesTabLayout.setSelected(false);
            configTabLayout.setSelected(false);
            printerTabLayout.setSelected(false);


        } else if (view == salesTabLayout) {
            selectedFragment = new SalesListFragment();
            vendTabLayout.setSelected(false);
            prodTabLayout.setSelected(false);
            userTabLayout.setSelected(false);
            archiveTabLayout.setSelected(false);
            salesTabLayout.setSelected(true);
            configTabLayout.setSelected(false);
            printerTabLayout.setSelected(false);


        } else if (view == prodTabLayout) {
            selectedFragment = new StockListFragment();
            vendTabLayout.setSelected(false);
            prodTabLayout.setSelected(true);
            userTabLayout.setSelected(false);
            archiveTabLayout.setSelected(false);
            salesTabLayout.setSelected(false);
            configTabLayout.setSelected(false);
            printerTabLayout.setSelected(false);



        } else if (view == configTabLayout) {
            selectedFragment = new ConfigFragment();
            vendTabLayout.setSelected(false);
            prodTabLayout.setSelected(false);
            userTabLayout.setSelected(false);
            archiveTabLayout.setSelected(false);
            salesTabLayout.setSelected(false);
            configTabLayout.setSelected(true);
            printerTabLayout.setSelected(false);

        } else if (view == printerTabLayout) {
            selectedFragment = new PrinterSetupFragment();
            vendTabLayout.setSelected(false);
            prodTabLayout.setSelected(false);
            userTabLayout.setSelected(false);
            archiveTabLayout.setSelected(false);
            salesTabLayout.setSelected(false);
            configTabLayout.setSelected(false);
            printerTabLayout.setSelected(true);

        }

        // The transaction is not added to the back stack, so the replaced fragment is dropped and
        // a later visit to that tab builds a new one.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_to_left_slide_in, R.anim.left_to_right_slide_out,
                R.anim.right_to_left_slide_in, R.anim.left_to_right_slide_out);
        fragmentTransaction.replace(R.id.flInventory, selectedFragment).commit();

    }

}
