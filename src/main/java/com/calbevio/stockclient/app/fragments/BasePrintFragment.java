/*
 * Base fragment that gives its subclasses shared helpers for toasts, alerts, focus styling and
 * printing. After attaching, it caches the controller singleton, the base API URL, the holder
 * activity and a params icon id, and it clears the holder on detach. Report text or a caller's
 * bundle is handed to a separate print activity through an intent. A single reused progress dialog
 * shows while a receipt print task runs and lets the user cancel the most recently given task.
 */
package com.calbevio.stockclient.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.stockclient.app.activities.PrintToScreenActivity;
import com.calbevio.vend.starbrands.R;

import app.printing.ReceiptPrintTask;
import services.web.myLibrary.library.controller.Controller;

public class BasePrintFragment extends Fragment {

    /**
     * Set in onAttach from the controller singleton, alongside the API URL and icon id below.
     */
    protected Controller controller;
    protected FragmentHolderActivity holderActivity;
    protected String baseApiUrl;
    /**
     * Stays 0 unless the host is a FragmentHolderActivity when the fragment attaches.
     */
    protected int paramsIconId;

   private ProgressDialog printingDialog;
    /**
     * The task the printing dialog's cancel button stops: the one passed on the latest show.
     */
    private ReceiptPrintTask printingTask;
    /**
     * Posts to the main looper, so it can be called from any thread; an empty or null message or a
     * null context shows nothing.
     */
    public static  void showToast(final Context context, final String message) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message) && context != null)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected boolean canReceiveFocus() {
        return true;
    }

    /**
     * Starts PrintReportActivity with the report text and the show-button flag set to true; does
     * nothing while the fragment is not attached.
     */
    protected void printReport(String reportContents) {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("reportContents", reportContents);
            bundle.putBoolean("PRINTER_REPORT_SHOW_BUTTON", true);
            Intent printIntent = new Intent(getActivity(), PrintReportActivity.class);
            printIntent.putExtras(bundle);
            getActivity().startActivity(printIntent);
        }
    }

    protected void printToScreen(Bundle args) {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity != null) {
            Intent intent;
            if (Controller.isTablet(currentActivity)) {
                intent = new Intent(currentActivity.getBaseContext(), PrintToScreenActivity.class);
            } else {
                intent = new Intent(currentActivity.getBaseContext(), PrintToScreenActivity.class);
            }
            // The caller's bundle becomes the intent extras, so the caller decides what the screen
            // activity receives.
            intent.putExtras(args);
            currentActivity.startActivity(intent);
        }
    }



    /**
     * The listener fires on both gaining and losing focus, and the background is reset to the
     * input drawable in either case.
     */
    protected void setFocusBackground(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view == editText) {
                    canReceiveFocus();
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
                }
            }
        });
    }

    /**
     * Uses getActivity() without a null check, so it should only be called while the fragment is
     * attached; the OK button just cancels the dialog.
     */
    protected void showAlertDialog(String title,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }
    /**
     * The holder is only set when the host activity is a FragmentHolderActivity; any other host
     * leaves it null and paramsIconId unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.controller = Controller.getInstance();
        baseApiUrl = getString(R.string.base_vend_api_url);
        if (context instanceof FragmentHolderActivity) {
            holderActivity = (FragmentHolderActivity) context;
        }
        if (holderActivity != null) {
            paramsIconId = Controller.getInstance().getParamsIconId(holderActivity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dropping the holder reference means subclasses must null-check holderActivity after this
     * point.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.holderActivity = null;
    }


    /**
     * Runs on the UI thread so background print tasks can call it; it is skipped when the fragment
     * has no activity.
     */
    protected void showPrintingDialog(final boolean show, final ReceiptPrintTask task) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        // The dialog is built once and reused. Its cancel button stops the task
                        // passed on the latest show.
                        printingTask = task;
                        if (printingDialog == null) {
                            printingDialog = new ProgressDialog(getActivity());
                            printingDialog.setMessage(getActivity().getString(R.string.printingvouchers));
                            // Back-press and outside taps can't dismiss it, so the dialog closes
                            // only through the cancel button or a call with show false.
                            printingDialog.setCancelable(false);
                            printingDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getActivity().getString(R.string.cancelPrint), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (printingTask != null) {
                                        // Passing true to cancel asks the task to interrupt its
                                        // running work rather than only skip work not yet started.
                                        printingTask.cancel(true);
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                        printingDialog.show();
                    } else {
                        // Hiding before any show, or after the cancel button already dismissed the
                        // dialog, does nothing.
                        if (printingDialog != null && printingDialog.isShowing()) {
                            printingDialog.dismiss();
                        }
                    }
                }
            });
        }
    }
}
