/*
 * Shows each sale as a row with its stock id, its sale date formatted from epoch seconds, and the
 * cashier name. Each getView call inflates a new row and reads the sale at the given position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calbevio.vend.starbrands.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import services.web.myLibrary.library.webservices.Rest.SaleItem;

public class SaleAdapter extends ArrayAdapter<SaleItem> {
	final Context context;
	private final ArrayList<SaleItem> sales;

	public SaleAdapter(Context context, ArrayList<SaleItem> sales) {
		super(context, R.layout.sales_list_item, sales);
		this.context = context;
		this.sales = sales;
	}
	
	
	// Takes a timestamp in seconds since the epoch and formats it in the default time zone
	private String formatTimestamp(String saleDate) {
		// Used to format the output: day in two digits, month without padding, four-digit year and
		// 24-hour time, so March prints as 3 rather than 03.
		SimpleDateFormat inputFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getDefault();
		    // Seconds times 1000 give the milliseconds Calendar expects; Long.valueOf throws
		    // NumberFormatException if the text is not a whole number.
		    c.setTimeInMillis(Long.valueOf(saleDate)*1000);
		return inputFormat.format(c.getTime());
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.sales_list_item, parent, false);
		TextView stockId = (TextView) rowView.findViewById(R.id.stockIdListItem);
		TextView saleDate = (TextView) rowView.findViewById(R.id.saleDateListItem);
		TextView cashierName = (TextView) rowView.findViewById(R.id.cashierNameListItem);
		
		if (sales != null) {
			stockId.setText(String.valueOf(sales.get(position).getSid()));
			// The date is turned into a string here because formatTimestamp parses it back with
			// Long.valueOf.
			saleDate.setText(formatTimestamp(String.valueOf(sales.get(position).getSaledate())));
			cashierName.setText(sales.get(position).getCashier());	

		}
		return rowView;
	}
}
