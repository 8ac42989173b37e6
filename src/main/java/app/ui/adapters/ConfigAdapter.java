/*
 * Fills a list row for each SystemParams entry with its one-based position and its IMEI, merchant,
 * device, currency, print and address fields. On phones each row also reports its horizontal
 * scroll offset to the single ScrollListener given through setScrollListener, so the caller can
 * follow the x offset; on tablets no scroll callback is wired. Each getView call inflates a new
 * row and ignores convertView, and each row reads the entry at its position from the list passed
 * to the constructor.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.webservices.SharedDefinitions.SystemParams;

public class ConfigAdapter extends ArrayAdapter<SystemParams> {
	final Context context;
	private final ArrayList<SystemParams> configs;
    /**
     * One listener shared by all phone rows; each row's scroll observer calls it with that row's
     * own offset.
     */
    private ScrollListener scrollListener;

    public interface ScrollListener {
        /**
         * Receives the scroll view's horizontal offset as returned by getScrollX, in pixels.
         */
        void onScroll(int x);
    }

	public ConfigAdapter(Context context, ArrayList<SystemParams> configs) {
		// The same list is given to ArrayAdapter and kept in configs, so the count the adapter
		// reports matches the entries getView reads.
		super(context, R.layout.config_list_item, configs);
		this.context = context;
		this.configs = configs;
	}
	
	public void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false so the parent's layout params are applied while the list itself
		// adds the row.
		View rowView = inflater.inflate(R.layout.config_list_item, parent,
				false);
		TextView orderOf = (TextView) rowView.findViewById(R.id.orderOf);
		TextView imei = (TextView) rowView.findViewById(R.id.imei);
		TextView merchantName = (TextView) rowView
				.findViewById(R.id.merchantName);
		TextView deviceName = (TextView) rowView.findViewById(R.id.deviceName);
		TextView currency = (TextView) rowView.findViewById(R.id.currency);
		TextView printConfig = (TextView) rowView
				.findViewById(R.id.printConfig);
		TextView address = (TextView) rowView.findViewById(R.id.address);
		
		

		// Only the phone layout has the horizontal scroll view, so the observer is attached only
		// there, and only while the row is in the window: a row the list drops takes its listener
		// with it.
		if (!Controller.isTablet(context)) {
			final HorizontalScrollView scrollView = (HorizontalScrollView) rowView.findViewById(R.id.config_list_item_scrollview); 
			// A ViewTreeObserver scroll callback runs when anything in the window's view tree
			// scrolls, not only this row, so it reads this row's offset afresh each time.
			final ViewTreeObserver.OnScrollChangedListener onScroll = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {                   
               	
                	scrollListener.onScroll(scrollView.getScrollX());
                    
                }
            };
			scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					v.getViewTreeObserver().addOnScrollChangedListener(onScroll);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					v.getViewTreeObserver().removeOnScrollChangedListener(onScroll);
				}
			});
		}

		if (configs != null) {
			// The int addition happens before the dot is appended, so position 4 shows "5.".
			orderOf.setText(String.valueOf(position+1 + "."));
			imei.setText(configs.get(position).getImei());
			merchantName.setText(configs.get(position).getMerchantName());
			deviceName.setText(configs.get(position).getDeviceName());
			currency.setText(configs.get(position).getCurrency());
			// Appending an empty string hands setText the print setting's string form.
			printConfig.setText(configs.get(position).getPrintConfig() + "");
			address.setText(configs.get(position).getAddress());
		}
		return rowView;
	}
}
