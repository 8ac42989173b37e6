/*
 * Shows the fragment_printer_setup layout and adds no logic of its own beyond BaseActivity.
 */
package com.calbevio.stockclient.app.activities;

import android.os.Bundle;

import com.calbevio.vend.starbrands.R;

public class PrinterSetupActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_printer_setup);    
	}
}
