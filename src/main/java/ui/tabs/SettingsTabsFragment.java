/*
 * Hosts a settings TabLayout whose selection swaps a child fragment in the fl container, starting
 * with PrinterSetupFragment. onCreateView builds the tabs and installs the listener. onViewCreated
 * then queues a task on the TabLayout that shows or hides the first four tab views using flags
 * from the application's RemoteConfigHelper.
 */
package ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import utils.KeyboardUtils;

import app.data.RemoteConfigHelper;
import app.printer.CreateUsersFragment;
import app.printer.PrinterSetupFragment;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.stockclient.app.fragments.DefaultFragment;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;

import services.web.myLibrary.library.controller.Controller;

public class SettingsTabsFragment extends BasePrintFragment {
    private TabLayout tabLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting runs the visibility update later on the view's thread, after onViewCreated has
        // returned.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteConfigHelper remoteConfig = ((StockClientApplication) getActivity().getApplication()).getMenuVisibility();

                    // Each flag maps to VISIBLE or GONE; GONE also removes the tab's width from
                    // the strip.
                    int printerTabVisibility = remoteConfig.isPrintersVisible() ? View.VISIBLE : View.GONE;
                    int userTabVisibility = remoteConfig.isUsersVisible() ? View.VISIBLE : View.GONE;
                    int accountTabVisibility = remoteConfig.isAccountVisible() ? View.VISIBLE : View.GONE;
                    int reprintTabVisibility = remoteConfig.isReprintVisible() ? View.VISIBLE : View.GONE;

                    // The first child of the TabLayout holds the tab views
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setVisibility(printerTabVisibility);
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(userTabVisibility);
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(accountTabVisibility);
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(3).setVisibility(reprintTabVisibility);
                } catch (NullPointerException e) {
                    // A null activity, for example when the task runs after the fragment is
                    // detached, ends up here and leaves each tab's visibility unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.settings_tab_layout, null);
        paramsIconId = Controller.getInstance().getParamsIconId(getActivity());
        tabLayout =  (TabLayout) view.findViewById(R.id.tabs);
        // A height of 0 hides the selected-tab underline.
        tabLayout.setSelectedTabIndicatorHeight(0);

        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        // The tab is selected before the listener below is attached, so no callback fires; that is
        // why the first fragment is committed by hand right after.
        firstTab.select();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(R.id.fl, new PrinterSetupFragment());
        transaction.commit();

        // Fixed mode spreads the tabs over the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Only onTabSelected does any work. In it the tab title is matched against string
        // resources, and a title that matches none shows DefaultFragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the keyboard through whichever view in this layout has focus, before the
                // content is replaced.
                KeyboardUtils.hideKeyboard(getActivity(), view.findFocus());
                // Pick the fragment by the selected tab's title
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl,
                                tab.getText().toString().equals(getString(R.string.printerSetup)) ?
                                        new PrinterSetupFragment() :
                                        tab.getText().toString().equals(getString(R.string.createUsers)) ?
                                       new CreateUsersFragment() :
                                        tab.getText().toString().equals(getString(R.string.inventory)) ?
                                        new InventoryTabsFragment() :
                                        new DefaultFragment()
                        )
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        return view;
    }
}
