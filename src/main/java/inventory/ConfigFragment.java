/*
 * Reads the stored device IMEI from shared preferences and asks the controller for that device's
 * parameters. The list adapter reports each horizontal row scroll, and the separate header scroll
 * view is moved to match.
 */
package inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import app.ui.adapters.ConfigAdapter;

import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.util.SharedPrefsUtils;

/**
 * Inventory list of the device parameters the server sent for this device. On phones the column
 * header scrolls along with the row being scrolled.
 */
public class ConfigFragment extends BasePrintFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_config_list, container, false);
        ListView listView = root.findViewById(R.id.configList);
        final HorizontalScrollView headerScroll = root.findViewById(R.id.configHeaderScroll);
        // The IMEI selects which device's parameters the controller returns.
        String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
        ConfigAdapter adapter = new ConfigAdapter(getActivity(), controller.getParams(getActivity(), imei));
        adapter.setScrollListener(new ConfigAdapter.ScrollListener() {
            @Override
            public void onScroll(int x) {
                // Only the x offset is mirrored and y stays 0, so a row scrolled to x 120 puts the
                // header at 120 as well.
                headerScroll.scrollTo(x, 0);
            }
        });
        listView.setAdapter(adapter);
        return root;
    }
}
