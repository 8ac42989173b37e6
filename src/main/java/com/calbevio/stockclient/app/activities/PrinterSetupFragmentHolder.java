/*
 * Hosts the printer setup fragment. onCreate inflates a layout containing printer_container and
 * places a new PrinterSetupFragment there under a tag taken from the fragment's class name.
 * onActivityResult only passes results on to the superclass.
 */
package com.calbevio.stockclient.app.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.printer.PrinterSetupFragment;

import com.calbevio.vend.starbrands.R;

public class PrinterSetupFragmentHolder extends BaseActivity {
	
	/**
	 * The simple class name serves as the tag, so the fragment can be found again by that name.
	 */
	private static final String fragmentTag =  PrinterSetupFragment.class.getSimpleName();
	private FragmentManager fragmentManager;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_fragment_holder);
        PrinterSetupFragment fragmentPrinterSetup = new PrinterSetupFragment();
        fragmentManager = getSupportFragmentManager();
        // This runs on every onCreate, including recreation, so a fragment restored into the
        // container is replaced by a fresh instance.
        fragmentManager.beginTransaction().replace(R.id.printer_container, fragmentPrinterSetup, fragmentTag).commit();
	}
}
