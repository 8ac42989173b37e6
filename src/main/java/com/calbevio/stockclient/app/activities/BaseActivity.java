/*
 * Shared base for the app's activities: it keeps a lazily built progress dialog, gives access to
 * the application object and to named preferences, stores and reads the device IMEI under
 * "KEY_IMEI", and offers help, exit and logout dialogs. Lifecycle hooks report the front activity
 * to the application: onResume marks USB as connected and gives this activity to the printer
 * manager as its UI context, onPause clears both, and every user interaction resets the inactivity
 * timer. Back presses pop the fragment back stack, call FragmentHolderActivity's onDismissed, or
 * ask whether to exit.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import utils.KeyboardUtils;

import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;

import androidx.appcompat.app.AppCompatActivity;

import services.web.myLibrary.library.util.SharedPrefsUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showProgress(true) call and reused after that; RegisterActivity also
     * dismisses it in its own onPause.
     */
    protected ProgressDialog progressDialog;

    /**
     * The preferences.
     */
    protected SharedPreferences preferences;

    /**
     * The preferences editor.
     */
    protected SharedPreferences.Editor preferencesEditor;

    /**
     * The message is applied only when the dialog is first built, so a later call with different
     * text still shows the first message. The show is skipped while the activity is finishing,
     * since its window is going away. Hiding does nothing when the dialog was never built or is
     * not showing.
     */
    protected void showProgress(boolean bShow, String message)
    {
        if(bShow)
        {
            if(progressDialog == null)
            {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(message);
            }

            if(!isFinishing())
                progressDialog.show();
        }
        else if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The cast requires the manifest's application class to be StockClientApplication, otherwise
     * it throws ClassCastException; getStockClientApp returns the same object.
     */
    public StockClientApplication getApplicationInstance()
    {
        return (StockClientApplication) getApplication();
    }

    protected SharedPreferences getNamedPreferences(String preferencesName) {

        return getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    protected StockClientApplication getStockClientApp() {

        return (StockClientApplication)getApplication();
    }

    /**
     * Returns whatever saveImei last stored under "KEY_IMEI" through SharedPrefsUtils;
     * RegisterActivity stores it before showing help or opening registration.
     */
    public String getImei()
    {
        return SharedPrefsUtils.getStringPreference(this, "KEY_IMEI");
    }

    protected void showHelpDialog() {
        final SpannableString s = new SpannableString(getString(R.string.helpText));
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // help text into clickable spans.
        Linkify.addLinks(s, Linkify.ALL);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled from outside, so only the negative button closes it.
        alertDialogBuilder.setTitle(R.string.contactUs).setMessage(s).setCancelable(false).setNegativeButton(
                getString(R.string.authNoticeBtn), new DialogInterface.OnClickListener()
        {
            public void onClick(
                    DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        Dialog dialog = alertDialogBuilder.create();
        // show() must come before the next line because the dialog creates its views when shown.
        // The message TextView is then given LinkMovementMethod so the linkified spans respond to
        // taps.
        dialog.show();
        ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void showExitDialog() {

        // Yes finishes only this activity; No has no listener and just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(this).setIcon(
                android.R.drawable.ic_dialog_alert).setMessage(getResources().getString(
                R.string.exit_message)).setPositiveButton(getResources().getString(
                R.string.exit_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(getResources().getString(
                R.string.exit_no), null).show();
    }

    protected void showLogoutDialog() {

        new androidx.appcompat.app.AlertDialog.Builder(this).setIcon(
                android.R.drawable.ic_dialog_alert).setMessage(getResources().getString(
                R.string.logout_message)).setPositiveButton(getResources().getString(
                R.string.logout_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The logout itself is handled by the application object.
                getStockClientApp().logout();
            }
        }).setNegativeButton(getResources().getString(
                R.string.logout_no), null).show();
    }

    public void saveImei(String imei)
    {
        SharedPrefsUtils.setStringPreference(this, "KEY_IMEI", imei);
    }

    @Override
    public void onBackPressed() {

        // Example: with two back stack entries in an ordinary activity, one entry is popped. In a
        // FragmentHolderActivity, onDismissed is called instead of popping. With zero entries, the
        // exit dialog appears, even in a FragmentHolderActivity. super.onBackPressed is never
        // called, so Back never finishes an activity directly.
        int back = getSupportFragmentManager().getBackStackEntryCount();

        if(back > 0 && !(this instanceof FragmentHolderActivity))
            getSupportFragmentManager().popBackStack();
        else if(back > 0) {
            FragmentHolderActivity act = (FragmentHolderActivity)this;
            act.onDismissed();
        }
        else
            showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // KeyboardUtils decides whether this activity may rotate freely; otherwise the orientation
        // from the manifest stays in force.
        if (KeyboardUtils.allowsAnyOrientation(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The activity name is recorded on pause as well as on resume. Clearing the printer
        // manager's UI context means it holds no reference to a paused activity.
        StockClientApplication app = getApplicationInstance();
        if(app != null) {
            app.setUsbConnected(false);
            app.setCurrentActivityName(this.getClass().getName());
            PrinterManager pm = app.getPrinterManager();
            if(pm != null)
                pm.setCurrentUIContext(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause. When one activity replaces another, the old one's onPause normally runs
        // before the new one's onResume, so the values set here by the new activity are the ones
        // that stay.
        StockClientApplication app = getApplicationInstance();
        if(app != null) {
            app.setUsbConnected(true);
            app.setCurrentActivityName(this.getClass().getName());
            PrinterManager pm = app.getPrinterManager();
            if(pm != null)
                pm.setCurrentUIContext(this);
        }
    }

    /**
     * Every touch or key event restarts the application's inactivity timer.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // do for every user interaction
        StockClientApplication app = getApplicationInstance();
        if(app != null) app.resetInactivityTimer();
    }

}
