/*
 * Drives the settings screen, reached by a PIN login and the fourth main tab, through its sub-tab
 * strip. settingsTabs does the login and the tab switch and returns the TabLayout. inSettings
 * reads whichever fragment currently sits in the R.id.fl container. choose selects a sub-tab and
 * lets pending work run, so the fragment swap has happened before the next check. The tests cover
 * which fragment each sub-tab shows, the user form's validation toasts and stored PIN, and a
 * remote config value that hides tab buttons.
 */
package com.calbevio.stockclient.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.fragments.DefaultFragment;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.util.Collections;

import app.printer.CreateUsersFragment;
import app.printer.PrinterSetupFragment;
import ui.tabs.InventoryTabsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings tab and its sub-tabs. */
public class SettingsTabTest extends ScreenTestBase {

    /**
     * Each test calls this first: selectTab(3) picks the fourth tab, and the strip is looked up in
     * the fragment that selection leaves shown.
     */
    private TabLayout settingsTabs() throws Exception {
        loginWithPin();
        selectTab(3);
        return shown().getView().findViewById(R.id.tabs);
    }

    /**
     * Reads the child fragment manager of the shown settings fragment, so it only reflects a new
     * sub-tab after choose has let the transaction run.
     */
    private Fragment inSettings() {
        return shown().getChildFragmentManager().findFragmentById(R.id.fl);
    }

    /**
     * idle lets the queued fragment change complete; without it inSettings could still return the
     * previous sub-tab's fragment.
     */
    private void choose(TabLayout tabs, int position) {
        tabs.getTabAt(position).select();
        idle();
    }

    @Test
    public void theSubTabsOpenPrinterSetupUsersAccountAndInventory() throws Exception {
        TabLayout tabs = settingsTabs();
        // There are four sub-tabs, and position 0 shows printer setup before any selection is
        // made.
        assertEquals(4, tabs.getTabCount());
        assertTrue(inSettings() instanceof PrinterSetupFragment);
        choose(tabs, 1);
        assertTrue(inSettings() instanceof CreateUsersFragment);
        choose(tabs, 2);
        assertTrue(inSettings() instanceof DefaultFragment);
        choose(tabs, 3);
        assertTrue(inSettings() instanceof InventoryTabsFragment);
        // Going back to position 0 checks that the first sub-tab comes back after others were
        // shown, not only at start.
        choose(tabs, 0);
        assertTrue(inSettings() instanceof PrinterSetupFragment);
    }

    @Test
    public void theUsersTabAddsACashierAndSaysWhatIsMissing() throws Exception {
        TabLayout tabs = settingsTabs();
        choose(tabs, 1);
        View form = inSettings().getView();
        EditText name = form.findViewById(R.id.username), pin = form.findViewById(R.id.userPin);
        // An empty form is refused with the empty-name message, so the name is checked before the
        // PIN.
        click(form, R.id.createUserButton);
        assertEquals(app.getString(R.string.userNameEmpty), toast());
        name.setText("Bilal");
        // A two-digit PIN is refused with the four-digit message even once a name is given.
        pin.setText("13");
        click(form, R.id.createUserButton);
        assertEquals(app.getString(R.string.pin_create_choose_4_digit_pin), toast());
        pin.setText("1357");
        click(form, R.id.createUserButton);
        assertEquals(app.getString(R.string.user_created, "Bilal"), toast());
        // The user is stored through the controller, so its PIN reads back and userHasPin turns
        // true.
        assertEquals("1357", controller.getUserPin(app, "Bilal"));
        assertTrue(controller.userHasPin("Bilal", app));
    }

    @Test
    public void remoteConfigHidesSettingsTabs() throws Exception {
        // Only visibility_settings_menu is set; its JSON turns off users and account and keeps
        // printers and reprint.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("visibility_settings_menu",
                "{\"show_printers\":true,\"show_users\":false,\"show_account\":false,\"show_reprint\":true}"));
        // Child 0 of a TabLayout is its strip of tab views, one per tab in order.
        ViewGroup strip = (ViewGroup) settingsTabs().getChildAt(0);
        // The config takes effect later, so the test waits for the first hidden tab view and then
        // checks the other three at once: views 1 and 2 hidden, 0 and 3 visible.
        await(() -> strip.getChildAt(1).getVisibility() == View.GONE);
        assertEquals(View.GONE, strip.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(3).getVisibility());
    }
}
