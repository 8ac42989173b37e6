/*
 * Shows a report passed in the intent, reformatted by Controller, and lets the user send that same
 * text to the application's printer manager or close the screen. onCreate reads the extras, wires
 * both buttons to onClick and registers a printer listener, which onDestroy removes again. For USB
 * printers, the print button's enabled state follows a boolean in the "MyPrefs" shared
 * preferences. That boolean is re-read both when the printer manager reports a change and after
 * each resume.
 */
package com.calbevio.stockclient.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterManagerChangeListener;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.custom.ShadyButton;
import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.controller.Controller;

public class PrintReportActivity 
		  extends BaseActivity 
			 implements View.OnClickListener {
	
	/**
	 * Holds the formatted text that is shown and printed; it stays null when the intent carries no
	 * extras, and null is then what printReport receives.
	 */
	private String reportContents;
	private ShadyButton printButton;
	private PrinterManagerChangeListener printerChangeListener;
	
	
	@Override
	public void onBackPressed() {
		finish();	
	}
	
	
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.print_report_button :
            	StockClientApplication app = (StockClientApplication) getApplication();
            	// Prints the string already formatted in onCreate, so the printout matches what is
            	// on screen.
            	app.getPrinterManager().printReport(reportContents);
            		
            	break;
            case R.id.print_report_continue_button :
                finish();                
                break;
            default:
            	break;
    	        
        }
    }

    
    private void registerPrinterListener() {
    	StockClientApplication app = (StockClientApplication) getApplication();
		
		if (app != null) {
			PrinterManager printerManager = app.getPrinterManager();
			
			if (printerManager != null) {
				printerChangeListener = new PrinterManagerChangeListener() {

					@Override
					public void printerChanged(PrinterDetails details) {
						// Only USB printers touch the button; for any other printer, or null
						// details, the enabled state is left as it was.
						if (details != null) {
							if (details.isOfTypeUSBPrinter()) {
								// The file name and key must match the ones read in onResume.
								SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
								boolean isConnected = prefs.getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
								printButton.setEnabled(isConnected);
							}
						}
						
					}

					@Override
					public void printerConnected() {
						
					}
					
				};
				// The listener is kept in a field so onDestroy can remove this same instance.
				printerManager.addPrinterChangeListener(printerChangeListener);
			}
		}
    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_report_layout_download_stock);
        
		TextView reportTextView = (TextView) findViewById(R.id.report_textview);
	    printButton = (ShadyButton) findViewById(R.id.print_report_button);
		ShadyButton continueButton = (ShadyButton) findViewById(R.id.print_report_continue_button);
		
		printButton.setOnClickListener(this);
	    continueButton.setOnClickListener(this);
		
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				Bundle bundleExtras = getIntent().getExtras();
				reportContents = bundleExtras.getString("reportContents");
				// The raw "reportContents" extra is reformatted once, and the result is used for
				// both display and printing.
				reportContents = Controller.getInstance().ReportPrintFormat(reportContents);
				reportTextView.setText(reportContents);
				// The print button becomes visible only when this flag is true; a missing key
				// reads as false and leaves the layout's own visibility.
				boolean shouldShowPrintButton = bundleExtras.getBoolean("PRINTER_REPORT_SHOW_BUTTON");
				if (shouldShowPrintButton) {
					printButton.setVisibility(View.VISIBLE);
				}
				
				// On phones the report view is reset to full width and content height; tablets
				// keep the layout's own parameters.
				if (!Controller.isTablet(this)) {
					 RelativeLayout.LayoutParams params =
							  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					      reportTextView.setLayoutParams(params);
				}
				
			}
		}
		
		registerPrinterListener();
        
	}

	@Override
	protected void onDestroy() {
		// The listener added in onCreate goes with the screen.
		PrinterManager printerManager = ((StockClientApplication) getApplication()).getPrinterManager();
		if (printerManager != null) {
			// Removing the listener stops the long-lived printer manager from calling back into a
			// finished screen.
			printerManager.removePrinterChangeListener(printerChangeListener);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting to the button defers the check to the main thread's queue, so it runs after
		// onResume has returned.
		printButton.post(new Runnable() {

			@Override
			public void run() {
				StockClientApplication app = (StockClientApplication) getApplication();
		    	PrinterDetails current = app.getPrinterManager().getCurrentlyConnectedPrinter();
		    	// A null current printer counts as not USB, so the button is left unchanged.
		    	boolean usbPrinter = current != null && current.isOfTypeUSBPrinter();
		    	if (usbPrinter) {
		    		SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
					boolean isConnected = prefs.getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
					printButton.setEnabled(isConnected);
		    	}
			}
			
		});
		
	}

}
