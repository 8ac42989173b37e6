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

/**
 * Settings screen whose TabLayout swaps fragments into R.id.fl.
 */
public class SettingsTabsFragment extends BasePrintFragment {
    private TabLayout tabLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so it runs once the tab views exist. tabLayout is already set, because
        // onCreateView runs before onViewCreated.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // A missing tab view or helper throws NullPointerException. It is logged, and the
                // tabs stay as laid out.
                try {
                    RemoteConfigHelper remoteConfig = ((StockClientApplication) m().getApplication()).getMenuVisibility();

                    // GONE rather than INVISIBLE, so a hidden tab takes no space in the strip.
                    int printerTabVisibility = remoteConfig.isPrinterTabVisible() ? View.VISIBLE : View.GONE;
                    int userTabVisibility = remoteConfig.isUserTabVisible() ? View.VISIBLE : View.GONE;
                    int accountTabVisibility = remoteConfig.isAccountTabVisible() ? View.VISIBLE : View.GONE;
                    // Child indices 0 to 3 must follow the layout's tab order: printer, user,
                    // account, reprint.
                    int reprintTabVisibility = remoteConfig.isReprintTabVisible() ? View.VISIBLE : View.GONE;

                    // The first child of the TabLayout holds the tab views
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setVisibility(printerTabVisibility);
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(userTabVisibility);
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(accountTabVisibility);
                    ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(3).setVisibility(reprintTabVisibility);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.settings_tab_layout, null);
        paramsIconId = Controller.getInstance().getParamsIconId(m());
        tabLayout =  (TabLayout) view.findViewById(R.id.tabs);
        // A zero height hides the selected-tab indicator.
        tabLayout.setSelectedTabIndicatorHeight(0);

        TabLayout.Tab tab2 = tabLayout.getTabAt(0);
        tab2.l();

        // The printer setup screen is loaded at start, before any tab event fires.
        FragmentTransaction transaction = s().a()
                .j(R.id.fl, new PrinterSetupFragment());
        transaction.e();

        tabLayout.setTabMode(1);

        // Only b does any work; a and c are empty. In b the tab title is matched against string
        // resources, and a title that matches none shows DefaultFragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.Tab tab) {
            }

            @Override
            public void b(TabLayout.Tab tab) {
                // The keyboard is hidden before the content fragment is swapped.
                KeyboardUtils.hideKeyboard(m(), view.findFocus());
                // Pick the fragment by the selected tab's title
                s().a()
                        .j(R.id.fl,
                                tab.i().toString().equals(M(R.string.printerSetup)) ?
                                        new PrinterSetupFragment() :
                                        tab.i().toString().equals(M(R.string.createUsers)) ?
                                       new CreateUsersFragment() :
                                        tab.i().toString().equals(M(R.string.inventory)) ?
                                        new InventoryTabsFragment() :
                                        new DefaultFragment()
                        )
                        .e();
            }

            @Override
            public void c(TabLayout.Tab tab) {
            }
        });

        return view;
    }
}
