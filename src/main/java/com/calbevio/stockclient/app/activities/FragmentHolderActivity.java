/*
 * Hosts the main screen, in which one container (R.id.container3) shows a tab's root fragment or a
 * sub-fragment stacked above it, with a header for title, subtitle, back button, balance/top-up
 * and logout. onCreate builds the header, picks the first fragment from the vendor count, and
 * hides tabs according to the RemoteConfigHelper flags. A tab switch clears the back stack with
 * popToRoot and then replaces the container without stacking. Sub-fragments opened through
 * showFragmentWithTitle or a product selection are added on the back stack instead. currentTab and
 * the back button's tag are shared state: they decide whether a tab is rebuilt and which title the
 * back actions restore. The shown balance is always read from shared preferences and is re-read
 * after a quiet login or a balance fetch.
 */
package com.calbevio.stockclient.app.activities;

import listeners.OnOpenSubFragmentListener;
import utils.KeyboardUtils;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.RemoteConfigHelper;
import app.sales.ActionListener;
import app.sales.TopupFragment;
import app.sales.VendorListFragment;
import app.settings.OrderStockFragment;
import app.settings.StockSettingsFragment;
import ui.tabs.SettingsTabsFragment;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.fragments.DynamicProductFragment;
import com.calbevio.stockclient.app.fragments.ReportsFragment;
import com.calbevio.stockclient.app.fragments.VendorProductsFragment;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.AccountBalanceResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.Vendor;
import services.web.myLibrary.library.webservices.SharedDefinitions.SystemParams;

public class FragmentHolderActivity extends BaseActivity
        implements ActionListener, OnOpenSubFragmentListener {

    private static final String TAG = FragmentHolderActivity.class.getSimpleName();
    /**
     * Tag given to the first fragment added in onCreate, in both the single-vendor and the
     * vendor-list case.
     */
    private static final String listFragmentTag = VendorListFragment.class.getSimpleName();

    private FragmentManager fragmentManager;
    private FrameLayout invTabsContainer;
    private ImageView backButton;
    private LinearLayout logoutLayout;
    private TextView titleView, subtitleView, balanceView, topUpView;
    private RelativeLayout balanceTopUpLayout;
    private String currencySymbol;
    /**
     * Holds the last balance read by loadBalancePreference, or -1 when no balance preference has
     * been stored yet.
     */
    float balance;
    /**
     * Kept so that logoutWithError can skip building a new dialog while this one is still showing.
     */
    private AlertDialog errorDialog;
    private TabLayout tabLayout;
    private boolean showReportsTab, showSalesTab, showStockTab;
    /**
     * Index of the tab whose root is on screen, starting at 0 because onCreate shows the sales
     * root. Tab handlers compare against it and skip rebuilding when their tab is already current.
     */
    private int currentTab=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder_layout);

        // Initialize UI components
        showProgress(false, null);
        backButton = findViewById(R.id.ivBack);
        logoutLayout = findViewById(R.id.llLogout);
        titleView = findViewById(R.id.tvTitle);
        subtitleView = findViewById(R.id.tvSubtitle);
        topUpView = findViewById(R.id.tvTopUp);
        balanceTopUpLayout = findViewById(R.id.balanceTopUp);
        // The same helper decides top-up visibility here and the four tab visibility flags below.
        RemoteConfigHelper helper = (
                (StockClientApplication) getApplication()).getMenuVisibility();
        if(helper.isTopupVisible()){
            topUpView.setVisibility(View.VISIBLE);
            balanceTopUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment =
                            getSupportFragmentManager().findFragmentById(R.id.container3);
                    // Opens top-up only when the container holds a fragment that is not already a
                    // TopupFragment, so repeated taps do not stack copies. The current title is
                    // passed as tagTitle so the back button can restore it.
                    if(!(fragment instanceof TopupFragment) && fragment!=null){
                        subtitleView.setVisibility(View.GONE);
                        showFragmentWithTitle(
                                titleView.getText().toString(),
                                new TopupFragment(),
                                getString(R.string.top_up_text),
                                "");
                    }
                }
            });
        }else{
            topUpView.setVisibility(View.GONE);
        }
        balanceView = findViewById(R.id.tvBalance);

        titleView.setText(getString(R.string.sales));
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(getString(R.string.select_vendor));
        logoutLayout.setVisibility(View.GONE);

        // Leaving a DynamicProductFragment needs confirmation through a dialog. Any other screen
        // goes back directly, and restoreTitleFromTag then rebuilds the header from the back
        // button's tag.
        backButton.setOnClickListener(v -> {
            Fragment fragment=
                    getSupportFragmentManager().findFragmentById(R.id.container3);
            if(fragment instanceof DynamicProductFragment){
                showLeaveProductFormDialog();
                return;
            }
            FragmentHolderActivity.this.onBackPressed();
            restoreTitleFromTag();
        });

        logoutLayout.setOnClickListener(v -> showLogoutDialog());

       // Only read here; the flags are applied to the tab views in the runnable posted further
       // down.
       showReportsTab = helper.isReportsVisible();
       showSalesTab = helper.isSalesVisible();
       showSettingsTab = helper.isSettingsVisible();
       showStockTab = helper.isStockVisible();

        // Setup the default or vendor-specific fragment
        fragmentManager = getSupportFragmentManager();
        // Check if there's only one vendor, and open the product fragment directly
        ArrayList<Vendor> vendorList = Controller.getInstance().getVendorList(this);
        // With exactly one vendor, the vendor list is skipped and that vendor's products open
        // directly; with zero or several vendors, the list is shown. Neither transaction uses
        // addToBackStack, so this fragment is the root of the stack.
        if (vendorList.size() == 1) {
            titleView.setText(getString(R.string.sales));
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(getString(R.string.select_product));
            Vendor vendor = vendorList.get(0);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment f = VendorProductsFragment.newInstance(vendor.getVid(), vendor.getName());
            transaction.add(R.id.container3,f,listFragmentTag);
            transaction.commit();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment f = VendorListFragment.newInstance();
            transaction.add(R.id.container3,f,listFragmentTag);
            transaction.commit();
        }


        // Setup the tab layout and the inventory tabs container
        invTabsContainer = findViewById(R.id.inv_tabs_container);
        tabLayout = findViewById(R.id.tabLayout);
        // Tabs 1 to 3 get the inactive tint; tab 0 keeps its icon colour because it is the tab
        // shown first.
        tintInactiveTabs(tabLayout);

        // Load shared preferences
        loadBalancePreference();
        // Stores the first non-null currency among the system params for this IMEI in currency,
        // and the loop stops at that match. If none has one, currency stays "". The header text
        // uses currencySymbol, not this field.
        ArrayList<SystemParams> systemParams = Controller.getInstance().getParams(this,
                Controller.getInstance().getIMEI(this));
        for (int i = 0; i < systemParams.size(); i++) {
            if(systemParams.get(i).getCurrency() != null){
                currency = systemParams.get(i).getCurrency();
                break;
            }
        }
        currencySymbol = Controller.getInstance().getCurrencySymbol(this);
        // Before any fetch, this shows the stored preference, which is -1 when nothing has been
        // saved.
        updateBalanceText(balance, currencySymbol);

        // Handle tab selection
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the sales tab rebuilds its root even when currentTab is already 0,
                // for example to leave a vendor's product list. Reselecting any other tab does
                // nothing.
                if(tab.getPosition()==0){
                    resetToSalesTab();
                }

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Skips the rebuild when sales is already the current tab; selecting it
                        // from any other tab resets to the sales root.
                        if (currentTab != 0) {
                            resetToSalesTab();
                        }
                        break;

                    case 1:
                        if (currentTab != 1) {
                            currentTab = 1;
                            popToRoot();
                            backButton.setVisibility(View.GONE);
                            Fragment reportsFragment = new ReportsFragment();
                            // A new fragment has no tag yet, so null is passed; with b false,
                            // replaceFragment does not use the tag anyway.
                            replaceFragment(reportsFragment, reportsFragment.getTag(), false);
                            invTabsContainer.setVisibility(View.GONE);
                            titleView.setText(getString(R.string.reports));
                            subtitleView.setVisibility(View.GONE);
                            balanceTopUpLayout.setVisibility(View.VISIBLE);
                            logoutLayout.setVisibility(View.GONE);
                            updateBalanceText(balance, currencySymbol);
                        }
                        break;

                    case 2:
                        // openStockFragment sets currentTab itself, and only on this non-product
                        // path.
                        openStockFragment(false, null);
                        break;

                    case 3:
                        if (currentTab != 3) {
                            currentTab = 3;
                            popToRoot();
                            backButton.setVisibility(View.GONE);
                            Fragment settingsTabsFragment = new SettingsTabsFragment();
                            replaceFragment(settingsTabsFragment, settingsTabsFragment.getTag(), false);
                            invTabsContainer.setVisibility(View.GONE);
                            titleView.setText(getString(R.string.settings));
                            // Builds the subtitle from the package versionName through the
                            // app_version format string; if the package lookup fails, the subtitle
                            // is left empty.
                            String version = "";
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                version = pInfo.versionName;
                                version = getResources().getString(R.string.app_version, version);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                version = "";
                            }
                            subtitleView.setVisibility(View.VISIBLE);
                            subtitleView.setText(version);
                            balanceTopUpLayout.setVisibility(View.GONE);
                            logoutLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                // Every tab's icon is painted white when selected and set back to the inactive
                // colour in onTabUnselected. This expects each tab to have an icon.
                tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(
                        ContextCompat.getColor(FragmentHolderActivity.this, R.color.tab_text_inactive_color),
                        PorterDuff.Mode.SRC_IN);
            }

            // Uses the same vendor-count rule as onCreate, but through replaceFragment, so the new
            // root slides in and is not stacked.
            private void resetToSalesTab() {
                currentTab = 0;
                popToRoot();
                backButton.setVisibility(View.GONE);
                ArrayList<Vendor> vendors = Controller.getInstance().
                        getVendorList(FragmentHolderActivity.this);
                Fragment dashboardFragment;
                if(vendors.size()==1){
                    Vendor vendor = vendors.get(0);
                    dashboardFragment = VendorProductsFragment.newInstance(vendor.getVid(), vendor.getName());
                    replaceFragment(dashboardFragment, dashboardFragment.getTag(), false);
                    invTabsContainer.setVisibility(View.GONE);
                    titleView.setText(getString(R.string.sales));
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(getString(R.string.select_product));
                }else {
                    dashboardFragment = VendorListFragment.newInstance();
                    replaceFragment(dashboardFragment, dashboardFragment.getTag(), false);
                    invTabsContainer.setVisibility(View.GONE);
                    titleView.setText(getString(R.string.sales));
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(getString(R.string.select_vendor));
                }
                balanceTopUpLayout.setVisibility(View.VISIBLE);
                logoutLayout.setVisibility(View.GONE);
                updateBalanceText(balance, currencySymbol);
            }
        });

        // Perform a background login if requested
        Bundle bundle = getIntent().getExtras();
        // Starts a quiet login when the launching intent carries this flag; onNewIntent runs the
        // same check when the activity is reused for a new intent.
        if (bundle != null && bundle.getBoolean("SHOULDPERFORMBACKGROUNDLOGIN")) {
            loginQuietly();
        }
        // Posted so the TabLayout has built its tab strip before it runs. Child 0 of the TabLayout
        // is the strip, and its children follow the switch positions: 0 sales, 1 reports, 2 stock,
        // 3 settings. Hiding a tab view only removes it from sight; it does not change the
        // selection.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int reVis = showReportsTab ? View.VISIBLE : View.GONE;
                int saVis = showSalesTab ? View.VISIBLE : View.GONE;
                int seVis = showSettingsTab ? View.VISIBLE : View.GONE;
                int stVis = showStockTab ? View.VISIBLE : View.GONE;
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                tabStrip.getChildAt(0).setVisibility(saVis);
                tabStrip.getChildAt(1).setVisibility(reVis);
                tabStrip.getChildAt(2).setVisibility(stVis);
                tabStrip.getChildAt(3).setVisibility(seVis);
            }
        });

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so the request
        // is made only on those versions and only when the permission is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        101
                );
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getBoolean("SHOULDPERFORMBACKGROUNDLOGIN")) {
            loginQuietly();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRetry() {
        // A retry from a child screen pops one back-stack entry, returning to the screen beneath
        // it.
        getSupportFragmentManager().popBackStack();
    }

    private void fetchAccountBalance() {
        // On success, the result object is not read; the balance is re-read from the
        // KEY_BALANCE_VALUE preference and redrawn. On failure, the message is only logged.
        Controller.getInstance().getAccountBalanceV1(this,getString(R.string.base_vend_api_url), new DefaultRequestCallback<AccountBalanceResult, String>() {
            @Override
            public void requestFailed(String errorMessage) {
                Log.e(TAG,String.valueOf(errorMessage));
            }

            @Override
            public void requestSuccess(AccountBalanceResult result) {
                loadBalancePreference();
                updateBalanceText(balance, currencySymbol);
            }
        });
    }

    private void loadBalancePreference() {
        balance = SharedPrefsUtils.getFloatPreference(this, "KEY_BALANCE_VALUE", -1f);
    }

    private void updateBalanceText(float balance, String currencySymbol) {
            // The symbol is prefixed to the formatted amount. For example, a balance of 12.5f
            // becomes the string "12.5" before KeyboardUtils.formatAmount formats it.
            String currency = currencySymbol + "";
            balanceView.setText(currency + KeyboardUtils.formatAmount(String.valueOf(balance)));
    }

    String currency = "";
    private boolean showSettingsTab=true;
    /**
     * Does nothing without a network. Otherwise it logs in with the stored IMEI and fetches the
     * balance on success. A failed login logs out with an error only when the BLOCKING_LOGIN
     * preference is true. Exceptions thrown while starting the call are printed and swallowed.
     */
    private void loginQuietly() {
        Log.d("bug","FragmentHolderActivity loginQuietly()");
        if (KeyboardUtils.isNetworkAvailable(this)) {
            try {
                String imei = SharedPrefsUtils.getStringPreference(this, "KEY_IMEI");
                Controller.getInstance().ServerLogin(this, imei, new ServerLoginCallback() {
                    @Override
                    public void serverLoginComplete(boolean wasSuccessful, String message, LoginResult loginResult) {
                        if (wasSuccessful) {
                            Log.d("bug","FragmentHolderActivity loginQuietly() success");
                            fetchAccountBalance();
                        }else{
                            Log.d("bug","FragmentHolderActivity loginQuietly() fail");
                            if (SharedPrefsUtils.getBooleanPreference(FragmentHolderActivity.this,
                                    "BLOCKING_LOGIN", false)) {
                                Log.d("bug","FragmentHolderActivity loginQuietly() blocking");
                                logoutWithError(message);
                            }
                        }
                    }

                    @Override
                    public void startingServerLogin() {

                    }

                    @Override
                    public void serverLoginReturnStock(String s) {
                        // The Toast and the balance fetch are posted to the UI thread through
                        // runOnUiThread.
                        FragmentHolderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FragmentHolderActivity.this,s, Toast.LENGTH_LONG).show();
                                fetchAccountBalance();
                            }
                        });
                    }
                }, getString(R.string.base_vend_api_url),
                    ((StockClientApplication) getApplication()).getAnalytics());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logout() {
        getStockClientApp().logout();
    }

    private void logoutWithError(String error) {
        Log.d("bug","FragmentHolderActivity logoutWithError()");
        // Runs on the UI thread because it is called from the login callback. The dialog cannot be
        // cancelled, so only its OK button closes it, and that button also logs out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (errorDialog == null || !errorDialog.isShowing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FragmentHolderActivity.this);
                        alertDialogBuilder.setTitle(getString(R.string.errorHeading)).setMessage(error).setCancelable(false).setNegativeButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                logout();
                            }
                        });
                        errorDialog = alertDialogBuilder.create();
                        errorDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When b is true (a product chosen from a child screen), the stock fragment is added on the
     * back stack with openOrderStock and the product id, and currentTab is left unchanged; product
     * must then be non-null. When b is false (the stock tab), it becomes the root and currentTab
     * is set to 2. Nothing happens while currentTab is already 2, including product selections.
     */
    private void openStockFragment(boolean b, Product product) {
        if(currentTab != 2) {
            popToRoot();
            backButton.setVisibility(View.GONE);
            StockSettingsFragment stockSettingsFragment = new StockSettingsFragment();
            Bundle bundle = new Bundle();
            if (b) {
                bundle.putBoolean("openOrderStock", true);
                bundle.putInt("productId", product.getPid());
            } else {
                currentTab = 2;
                bundle.putBoolean("openOrderStock", false);
            }
            stockSettingsFragment.setArguments(bundle);
            replaceFragment(stockSettingsFragment, stockSettingsFragment.getTag(), b);
            invTabsContainer.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.stock));
            subtitleView.setVisibility(View.GONE);
            balanceTopUpLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            updateBalanceText(balance, currencySymbol);
        }
    }

    /**
     * Reads the title saved by showFragmentWithTitle. The sales title also restores the
     * select-vendor subtitle; any other tag only sets the title; a null tag leaves the header as
     * it is. The back button is hidden in every case.
     */
    private void restoreTitleFromTag() {
        backButton.setVisibility(View.GONE);
        String tag = (String) backButton.getTag();
        if (tag != null) {
            if (tag.equals(getString(R.string.sales))) {
                titleView.setText(getString(R.string.sales));
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(getString(R.string.select_vendor));
            } else {
                titleView.setText(tag);
            }
        }
    }

    private void tintInactiveTabs(TabLayout tabLayout) {
        // Covers tab positions 1 to 3, so the layout needs at least four tabs, each with an icon.
        for (int i = 1; i < 4; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Drawable icon = tab.getIcon();
            icon.setColorFilter(ContextCompat.getColor(this, R.color.tab_text_inactive_color),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    private void showLeaveProductFormDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.exit_message));
        builder.setPositiveButton(getString(R.string.exit_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Two pops go back two entries, removing the product form together with the screen
                // it was opened over, and then the header is restored from the back button's tag.
                FragmentHolderActivity.this.getSupportFragmentManager().popBackStack();
                FragmentHolderActivity.this.getSupportFragmentManager().popBackStack();
                restoreTitleFromTag();
            }
        });
        // Choosing no only closes the dialog, leaving the form on screen.
        builder.setNegativeButton(R.string.exit_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Pops every entry, back to the tab's root. With an empty back stack it does nothing.
     */
    private void popToRoot() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count<1) {
            if(count<2){
                return;
            }
            getSupportFragmentManager().popBackStack();
        }
        // A null name with the inclusive flag clears every entry. The pop is queued, not run at
        // once.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * With b true, the new fragment is added over the current one and recorded on the back stack
     * under tag, so back returns to it. With b false, it replaces the container without a
     * back-stack entry. The same slide animations serve both enter/exit and pop.
     */
    protected void replaceFragment(Fragment fragment, String tag,boolean b) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.right_to_left_slide_in, R.anim.left_to_right_slide_out,
                R.anim.right_to_left_slide_in, R.anim.left_to_right_slide_out);
        if(b){
            fragmentTransaction.add(R.id.container3, fragment,tag).addToBackStack(tag).commit();
            return;
        }
            fragmentTransaction.replace(R.id.container3, fragment).commit();
    }

    @Override
    public void onDismissed() {
        // With two or more entries, a product form asks for confirmation first. Otherwise this
        // pops here and again below: for example, with three entries and no form on top, two
        // entries are popped. With one entry, only the pop below runs.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count>=2){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container3);
            if(fragment instanceof DynamicProductFragment){
                showLeaveProductFormDialog();
                return;
            }
            // Closing an order form opened from the sales tab puts back the sales title and the
            // select-product subtitle.
            if(fragment instanceof OrderStockFragment && currentTab==0){
                titleView.setText(getString(R.string.sales));
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(getString(R.string.select_product));
            }
            getSupportFragmentManager().popBackStack();
        }else{
            // With an empty stack, a single vendor's product list is the root, so the activity's
            // own back handling runs instead of a pop.
            if(count==0) {
                Fragment fragment = getSupportFragmentManager().
                        findFragmentById(R.id.container3);
                if (fragment instanceof VendorProductsFragment &&
                        Controller.getInstance().getVendorList(this).size()==1) {
                    FragmentHolderActivity.this.onBackPressed();
                    return;
                }
            }
        }
        getSupportFragmentManager().popBackStack();
        if(getSupportFragmentManager().getBackStackEntryCount()>=1){
            restoreTitleFromTag();
        }
    }

    @Override
    public void onBalanceUpdateRequested() {
        fetchAccountBalance();
    }

    @Override
    public void refreshBalance() {
        loadBalancePreference();
        updateBalanceText(balance, currencySymbol);
    }

    @Override
    public void onProductSelected(Product item) {
        // Opens the stock screen on the back stack for this product, unless the stock tab is
        // already current.
        openStockFragment(true, item);
    }

    @Override
    public String getTitleText() {
        // Returns the header title as shown, for example so a caller can pass it back as tagTitle.
        return titleView.getText().toString();
    }

    @Override
    public void showFragmentWithTitle(String tagTitle, Fragment f, String t, String st) {
        backButton.setVisibility(View.VISIBLE);
        backButton.setTag(tagTitle);
        invTabsContainer.setVisibility(View.GONE);
        titleView.setText(t);
        subtitleView.setText(st);
        replaceFragment(f, "",true);
    }
}
