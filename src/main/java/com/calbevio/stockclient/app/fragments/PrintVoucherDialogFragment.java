/*
 * Shows a dialog for one product where the user types a quantity on an on-screen keypad and then
 * prints vouchers, prints one and shows it on screen, or sends one to a phone number. Each key
 * press rebuilds the typed text and calls loadStock, which fetches matching stock from the
 * Controller and turns the send and print-to-screen buttons on only when exactly one item is
 * chosen. Print actions hand the loaded stockItems to a ReceiptPrintTask, whose callbacks drive a
 * progress dialog, open the print screen activity and start a UDP syslog message through the
 * nested IntentService. A printer listener registered in onCreateView and removed in onDestroyView
 * switches the print buttons with the printer's connection state. Phone sending checks the number
 * with CountryCodePicker and libphonenumber and passes the server reply to VoucherMessageCallback.
 */
package com.calbevio.stockclient.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterManagerChangeListener;
import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.PrintToScreenActivity;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hbb20.CountryCodePicker;

import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import app.data.RemoteConfigHelper;
import org.greenrobot.eventbus.EventBus;
import app.printing.ReceiptPrintTask;
import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;
import utils.KeyboardUtils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Dialog fragment that is also the click listener for every keypad key and action button; onClick
 * tells them apart by object identity.
 */
public class PrintVoucherDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView productImage;
    private TextView productNameText;
    private LinearLayout amountLayout;
    private TextView inputText;
    private TextView howManyText;
    private TextView oneKey,twoKey,threeKey,fourKey,fiveKey,sixKey,sevenKey,eightKey,nineKey,zeroKey,cancelKey;
    private View deleteKey;
    private Button printButton;
    private Button printScreenButton;
    private Button sendMsgButton;
    private Button multiPrintButton;
    /**
     * Read from the fragment arguments in onCreate; onCreateView and most actions dereference it
     * without a null check.
     */
    private Product product;
    private Controller controller;
    /**
     * Result of the latest loadStock call; printVoucher passes this list to the print task, so a
     * print job covers exactly the items loaded just before it.
     */
    private ArrayList<StockItem> stockItems;
    /**
     * Package-private so VoucherMessageCallback can call it after a successful send.
     */
    PrintCompleteListener completeListener;
    /**
     * While true, digits go to the phone field and loadStock returns at once without touching
     * stock.
     */
    private boolean phoneSendMode;
    /**
     * Set by the first multi-print press; the second press then prints the typed quantity.
     */
    private boolean multiPrintMode;
    private LinearLayout phoneNumberLayout;
    private EditText phoneNumberInput;
    private CountryCodePicker countryCodePicker;
    /**
     * Taken from the first loaded stock item; sendVoucherLog also stores it so the permission
     * result can rebuild the log message later.
     */
    private String serialNumber;
    private PrinterManagerChangeListener printerListener;
    /**
     * Kept between presses so a print still running is not started twice.
     */
    private ReceiptPrintTask printTask;
    /**
     * Created once on first use and reused for every later print in this dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Quantity last parsed from the keypad, or remembered when switching to phone mode.
     */
    private int amount;
    /**
     * Stock count read once when the view is built; the multi-print button is only enabled by the
     * printer checks when it is above 1.
     */
    private int stockCount;

    private EventBus eventBus;

    /**
     * First item of the latest stock load; the phone send and recordSaleAndPrint both use this
     * single item.
     */
    private StockItem stockItem;

    /**
     * Puts the product into the arguments bundle under "argProduct", which onCreate reads back, so
     * the product survives the fragment being re-created.
     */
    public static DialogFragment newInstance(Product product) {
        PrintVoucherDialogFragment frag = new PrintVoucherDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("argProduct", product);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable("argProduct");
        }
        // Default bus; registered when the view is built and unregistered when it is destroyed.
        eventBus = EventBus.getDefault();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog window size is set afterwards in onResume.
        final View dialogView = inflater.inflate(R.layout.dialog_print_voucher, null);
        try {
            // A registration failure is only logged and the view is still built.
            eventBus.register(this);
        }catch(Exception e){
            e.printStackTrace();
        }
        controller = Controller.getInstance();

        productImage = (ImageView) dialogView.findViewById(R.id.dialog_print_img);
        productNameText = (TextView) dialogView.findViewById(R.id.dialog_print_text_prod_name);
        amountLayout = (LinearLayout) dialogView.findViewById(R.id.linear_layout_print_voucher_amount);
        // The amount row and the prompt stay hidden until multi-print or phone mode shows them.
        amountLayout.setVisibility(View.GONE);
        inputText = (TextView) dialogView.findViewById(R.id.dialog_print_text_input);
        howManyText = (TextView) dialogView.findViewById(R.id.dialog_print_voucher_how_many);
        howManyText.setVisibility(View.GONE);
        oneKey = (TextView) dialogView.findViewById(R.id.one);
        twoKey = (TextView) dialogView.findViewById(R.id.two);
        threeKey = (TextView) dialogView.findViewById(R.id.three);
        fourKey = (TextView) dialogView.findViewById(R.id.four);
        fiveKey = (TextView) dialogView.findViewById(R.id.five);
        sixKey = (TextView) dialogView.findViewById(R.id.six);
        sevenKey = (TextView) dialogView.findViewById(R.id.seven);
        eightKey = (TextView) dialogView.findViewById(R.id.eight);
        nineKey = (TextView) dialogView.findViewById(R.id.nine);
        zeroKey = (TextView) dialogView.findViewById(R.id.zero);
        cancelKey = (TextView) dialogView.findViewById(R.id.cancel);
        deleteKey = dialogView.findViewById(R.id.del);

        printButton = (Button) dialogView.findViewById(R.id.buttonPrint);
        // All four action buttons start enabled; onViewCreated and the printer listener switch
        // them off when the printer is not connected.
        printButton.setActivated(true);
        printButton.setEnabled(true);

        printScreenButton= (Button) dialogView.findViewById(R.id.buttonPrintScreen);
        printScreenButton.setActivated(true);
        printScreenButton.setEnabled(true);

        sendMsgButton = (Button) dialogView.findViewById(R.id.buttonSendMsg);
        sendMsgButton.setActivated(true);
        sendMsgButton.setEnabled(true);

        multiPrintButton = (Button) dialogView.findViewById(R.id.buttonMultiPrint);
        multiPrintButton.setActivated(true);
        multiPrintButton.setEnabled(true);

        oneKey.setOnClickListener(this);
        twoKey.setOnClickListener(this);
        threeKey.setOnClickListener(this);
        fourKey.setOnClickListener(this);
        fiveKey.setOnClickListener(this);
        sixKey.setOnClickListener(this);
        sevenKey.setOnClickListener(this);
        eightKey.setOnClickListener(this);
        nineKey.setOnClickListener(this);
        zeroKey.setOnClickListener(this);
        cancelKey.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        printButton.setOnClickListener(this);
        printScreenButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        multiPrintButton.setOnClickListener(this);
        phoneNumberLayout = dialogView.findViewById(R.id.phone_number_layout_holder);
        phoneNumberInput = dialogView.findViewById(R.id.phone_number_input);
        countryCodePicker = (CountryCodePicker) dialogView.findViewById(R.id.phoneNumber);
        // Links the phone field to the picker so isValidFullNumber and getFormattedFullNumber use
        // the typed digits with the chosen country code.
        countryCodePicker.registerCarrierNumberEditText(phoneNumberInput);
        countryCodePicker.setNumberAutoFormattingEnabled(true);

        // The product must be set by now, because its id is read here without a check.
        stockCount = DBManager.getInstance(getActivity()).getStockListCount(product.getPid());
        showProductDetails();
        registerPrinterListener();

        return dialogView;
    }

    /**
     * Adds a listener that keeps the print buttons in step with the printer's connection; the same
     * listener object is removed in onDestroyView.
     */
    private void registerPrinterListener() {
        final StockClientApplication app = (StockClientApplication)getActivity().getApplication();
        if(app != null){
            final PrinterManager printerManager = app.getPrinterManager();
            if(printerManager != null) {
                printerListener = new PrinterManagerChangeListener() {
                    @Override
                    public void printerChanged(final PrinterDetails printerDetails) {
                        if (printerDetails != null) {
                            // For USB printers the connection state comes from a flag in shared
                            // preferences, not from the printer manager.
                            if (printerDetails.isOfTypeUSBPrinter() && getActivity() != null) {
                                SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                final boolean usbConnected = prefs.getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
                                // Posted to the main looper so the button changes run on the UI
                                // thread whatever thread reports the change.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            printButton.setActivated(usbConnected);
                                            printButton.setEnabled(usbConnected);
                                            // Multi-print is only touched when more than one stock
                                            // item was counted, so with one or none it stays as
                                            // onViewCreated left it.
                                            if (stockCount > 1) {
                                                multiPrintButton.setActivated(usbConnected);
                                                multiPrintButton.setEnabled(usbConnected);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else if (printerDetails.getPrinterType() == PrinterType.BLUETOOTH_PRINTER && getActivity() != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            printButton.setActivated(printerManager.isBTConnected());
                                            printButton.setEnabled(printerManager.isBTConnected());
                                            if (stockCount>1) {
                                                multiPrintButton.setActivated(printerManager.isBTConnected());
                                                multiPrintButton.setEnabled(printerManager.isBTConnected());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void printerConnected() {

                    }
                };
                printerManager.addPrinterChangeListener(printerListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The bus registration made in onCreateView is undone first.
        eventBus.unregister(this);
        // The listener added with the view goes with it.
        PrinterManager printerManager = ((StockClientApplication) getActivity().getApplication()).getPrinterManager();
        if (printerManager != null) {
            printerManager.removePrinterChangeListener(printerListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // 101 is the code sendVoucherLog uses; product and serialNumber were saved there, so the
        // log message can be rebuilt here once access is granted.
        if (requestCode == 101) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                // Checked again before building the message, because reading the device ID needs
                // this permission.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Intent sendVoucherDataToLogServerIntent = new Intent(getActivity(), SendVoucherDataToUDPSysLogServerService.class);
                sendVoucherDataToLogServerIntent.putExtra("UDP_LOG_DATA", buildSyslogMessage(product.getName(), "PrintVoucher", buildLogDetails(product, serialNumber), "VoucherVend", "PrintVoucher", 1));
                getActivity().startService(sendVoucherDataToLogServerIntent);
            } else {
                // When access is denied only this toast is shown and no log is sent.
                Toast.makeText(getActivity(), " We need to get device id.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Joins account code, product id, serial number and app version with commas, e.g. account
     * "A1", pid 7, serial "S9" and version "V" give "A1,7,S9,V"; if the package lookup fails the
     * version part is empty.
     */
    private String buildLogDetails(Product product, String serialNumber) {
        String accountCode=DBManager.getInstance(getActivity()).getAccountCode();

        String appVersion="";
        try {
            appVersion =getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return accountCode + "," + product.getPid() + "," + serialNumber + "," + appVersion;
    }

    /**
     * Builds a line of key="value" fields; src, dst and proto are left empty and duration, send
     * and rcvd are fixed at 0.
     */
    private String buildSyslogMessage(String msg, String note, String cat, String trans, String dir, int protoId) {
        String devID = "";

        if (getActivity() != null) {
            // Below Android Q the device ID comes from TelephonyManager, which needs
            // READ_PHONE_STATE; from Q on it is read from the "KEY_IMEI" preference instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                devID = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } else {
                devID = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
            }
        }

        // Values are inserted as given, so msg carries the product name and cat carries the
        // comma-joined details from buildLogDetails.
        String CEF = "src=\"\" dst=\"\" msg=\"" + msg + "\" note=\"" + note + "\" devID=\"" + devID + "\" cat=\"" + cat
                + "\" duration=0 send=0 rcvd=0 " +
                "dir=\"" + dir + "\" protoID=" + protoId + " proto=\"\" trans=\"" + trans + "\"";

        return CEF;
    }

    /**
     * Sizes the dialog window each time it resumes: half the screen width on tablets, full width
     * on phones, with height wrapping the content.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            try {
                if (KeyboardUtils.isTablet(getActivity())) {
                    getDialog().getWindow().setLayout(width / 2, WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the view is attached, when the activity's remote config and printer manager
        // can be read.
        view.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    RemoteConfigHelper menuControl = ((StockClientApplication) activity.getApplication()).getMenuVisibility();
                    // Remote config decides which of the four action buttons are shown at all.
                    int sendBtnVisibility = menuControl.isSendVisible() ? View.VISIBLE : View.GONE;
                    int printBtnVisibility = menuControl.isPrintVisible() ? View.VISIBLE : View.GONE;
                    int multiPrintBtnVisibility = menuControl.isMultiPrintVisible() ? View.VISIBLE : View.GONE;
                    int shareBtnVisibility = menuControl.isShareVisible() ? View.VISIBLE : View.GONE;

                    sendMsgButton.setVisibility(sendBtnVisibility);
                    printButton.setVisibility(printBtnVisibility);
                    multiPrintButton.setVisibility(multiPrintBtnVisibility);
                    printScreenButton.setVisibility(shareBtnVisibility);

                    PrinterManager printerManager = ((StockClientApplication) getActivity().getApplication()).getPrinterManager();
                    PrinterDetails printerDetails = printerManager.getCurrentlyConnectedPrinter();
                    // Buttons are only switched off when the current printer is known to be
                    // disconnected; with no printer reported they keep the state set in
                    // onCreateView.
                    if (printerDetails != null) {
                        boolean usbConnected = false;
                        if(printerDetails.isOfTypeUSBPrinter()) {
                            SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            usbConnected = prefs.getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
                            if (!usbConnected) {
                                printButton.setActivated(usbConnected);
                                printButton.setEnabled(usbConnected);
                                multiPrintButton.setActivated(usbConnected);
                                multiPrintButton.setEnabled(usbConnected);
                            }
                        } else {
                            if(printerDetails.getPrinterType() == PrinterType.BLUETOOTH_PRINTER){
                                // The same local holds the Bluetooth state here, despite its name.
                                usbConnected = printerManager.isBTConnected();
                                if(!usbConnected) {
                                    printButton.setActivated(usbConnected);
                                    printButton.setEnabled(usbConnected);
                                    multiPrintButton.setActivated(usbConnected);
                                    multiPrintButton.setEnabled(usbConnected);
                                }
                            }
                        }

                    }
                    // Multi-print is switched off whenever one or no stock item is counted,
                    // whatever the printer state.
                    if(stockCount>1){
                    } else {
                        multiPrintButton.setActivated(false);
                        multiPrintButton.setEnabled(false);
                    }

                }
            }
        });
    }

    /**
     * Appends one keypad digit to the phone field in phone mode, or to the quantity field
     * otherwise, and reloads stock for the new quantity.
     */
    private void appendDigit(String digit, int productId) {
        // A productId of -1 only shows a toast; the digit is still added.
        if (productId == -1) {
            showToast(getActivity(), getString(R.string.productSelect));
        }

        String appendedText;

        if(phoneSendMode){
            appendedText = phoneNumberInput.getText().toString() + digit;
        } else {
            appendedText = inputText.getText().toString() + digit;
        }

        if(phoneSendMode) {
            phoneNumberInput.setText(appendedText);
        } else {
            inputText.setText(appendedText);
            try {
                // Typing "1" then "2" gives "12", so 12 items are loaded; a number too large for
                // an int throws NumberFormatException, which shows a toast but keeps the longer
                // text.
                amount = Integer.parseInt(appendedText);
                loadStock(amount, productId, true);
                if(stockItems != null && stockItems.size()>0) {
                    // Multi-print comes back on only with stock loaded and a quantity above zero,
                    // so typing just "0" keeps it off.
                    if (multiPrintMode && amount > 0) {
                        multiPrintButton.setEnabled(true);
                        multiPrintButton.setActivated(true);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),
                        getString(R.string.invalid_amount),
                        Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Simplify deletion of digits from the number we build when select a digit
     */
    private void deleteDigit(int productId) {
        // Any delete turns multi-print off until the next digit turns it back on.
        if(multiPrintMode){
            multiPrintButton.setEnabled(false);
            multiPrintButton.setActivated(false);
        }
        if(phoneSendMode){
            String originalPhoneNumberText = phoneNumberInput.getText().toString();
            if (originalPhoneNumberText.length() > 0) {
                // Removing the last character from an empty field is skipped by the length check.
                String phoneNumberTextAfterDelete = originalPhoneNumberText.substring(0, originalPhoneNumberText.length() - 1);
                phoneNumberInput.setText(phoneNumberTextAfterDelete);
            }
        } else {
            String originalInputText = inputText.getText().toString();
            if (originalInputText.length() > 0) {
                String numberAfterDelete = originalInputText.substring(0, originalInputText.length() - 1);

                inputText.setText(numberAfterDelete);

                // "12" becomes "1" and reloads 1 item; "1" becomes "" and reloads with 0, which
                // resets the print button label and the send and share state.
                if (numberAfterDelete.length() > 0 && !phoneSendMode) {
                    loadStock(Integer.parseInt(numberAfterDelete), productId, true);
                }else {
                    loadStock(0, productId, true);
                }
            }
        }
    }

    /**
     * Shows the printing progress dialog while printing, hides it and closes this dialog when done
     */
    protected void updatePrintProgress(final boolean printingInProgress, final ReceiptPrintTask task) {
        // Posted to the UI thread because print callbacks may arrive on another thread; callers
        // check isAdded first, since getActivity() is used here without a null check.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (printingInProgress) {
                        // Built only once, so the cancel button keeps the task passed on the first
                        // call.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage(getActivity().getString(R.string.printingvouchers));
                            progressDialog.setCancelable(false);

                            progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getActivity().getString(R.string.cancelPrint), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Cancelling interrupts the running print task, then both the
                                    // progress dialog and this fragment close.
                                    if (task != null) {
                                        task.cancel(true);
                                    }

                                    dialog.dismiss();
                                    PrintVoucherDialogFragment.this.dismiss();
                                }
                            });

                        }

                        progressDialog.show();
                    } else if (!printingInProgress && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        try {
                            PrintVoucherDialogFragment.this.dismiss();
                        }catch(IllegalStateException e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Let the calling class know when we've finished with this dialog
     */
    public interface PrintCompleteListener {
        public void onComplete();
    }

    /**
     * Prints this.product with the currently loaded stockItems; the product parameter is only used
     * by the callback to reload stock and send the log.
     */
    private void printVoucher(final Product product, final boolean showPrintScreen) {
        Log.e("baz", "baz PrintVoucherDialogFragment printVoucher...");
        Activity activity = getActivity();
        if(activity != null) {
            DBManager dbManager = DBManager.getInstance(activity);
            String key = dbManager.getEncryptKey();
            // Without an encryption key in the database, only an error alert is shown and nothing
            // is printed.
            if(key == null){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.stock_decryption_error));

                builder.setPositiveButton(getString(R.string.changeprinterpokbutton),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                return;
            }
        }

        if (this.product != null) {
            final StockClientApplication app = (StockClientApplication) getActivity().getApplication();
            // A print still running is left alone; a new task is made only when none runs.
            if (app != null && app.getPrinterManager() != null && (printTask == null || printTask.getStatus() != AsyncTask.Status.RUNNING)) {
                printTask = new ReceiptPrintTask(getActivity(), app.getPrinterManager(), new ReceiptPrintTask.PrintCallback() {
                    @Override
                    public void onPrintFinished(boolean success, Bundle voucherData) {
                        // Reports completion, then clears the input and reloads with 0 so the
                        // button label matches the emptied field.
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }

                        clearInput();
                        loadStock(0, product.getPid(), true);

                        // Every successful print sends a log; the print screen opens and the
                        // dialog closes only when the task returns voucher data.
                        if (success) {
                            if (voucherData != null) {
                                openPrintScreen(voucherData);
                                dismiss();
                            }

                            sendVoucherLog(product, serialNumber);
                        }

                        // The progress dialog is only updated while the fragment is still
                        // attached, since updatePrintProgress needs the activity.
                        if(PrintVoucherDialogFragment.this.isAdded()) {
                            try {
                                updatePrintProgress(false, printTask);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPrinterConnected() {
                        // The progress dialog appears once the printer connects, not when the task
                        // is created.
                        if(PrintVoucherDialogFragment.this.isAdded()) {
                            updatePrintProgress(true, printTask);
                        }
                    }

                    @Override
                    public void onStockReprinted(ArchiveStock archiveStock) {

                    }
                });
            }
            // An AsyncTask runs only once, so only a task still PENDING gets the job: after a
            // finished print a new task is made above and is PENDING here, while a running task is
            // neither replaced nor started again.
            if (printTask != null && printTask.getStatus() == AsyncTask.Status.PENDING) {
                printTask.printProduct(this.product, stockItems, showPrintScreen);
            }
        }
    }


    /**
     * Saves product and serial number in fields first so onRequestPermissionsResult can send the
     * same log after the user answers.
     */
    private void sendVoucherLog(Product product, String serialNumber) {
        if(getActivity() != null) {
            this.product = product;
            this.serialNumber = serialNumber;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // On API levels below M no request is made, and nothing is sent on this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Asked through the fragment, so the result comes back to onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            101);
                }
                return;
            }
            Intent sendVoucherDataToLogServerIntent = new Intent(getActivity(), SendVoucherDataToUDPSysLogServerService.class);
            sendVoucherDataToLogServerIntent.putExtra("UDP_LOG_DATA", buildSyslogMessage(product.getName(), "PrintVoucher", buildLogDetails(product, serialNumber), "VoucherVend", "PrintVoucher", 1));
            getActivity().startService(sendVoucherDataToLogServerIntent);
        }
    }

    /**
     * Records the single loaded stockItem as a sale sent by SMS, passing the cashier name, product
     * and supplier images and a voucher number.
     */
    final void recordSaleAndPrint(Product product) {
        //get current cashier name
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Falls back to "CASHIER" when no cashier name is stored.
        String currentCashierName = prefs.getString("CASHIER_NAME", "CASHIER");

        //product and supplier logo images
        byte[] productImg = controller.getProductImageForPrint(product.getVid(), getActivity());
        byte[] supplierImg = controller.getDistributorImageForPrint(stockItem, getActivity());

        // The voucher number is one more than the stored receiptNum, e.g. 41 gives 42; this method
        // does not store the new value.
        int voucherId = prefs.getInt("receiptNum", 0);
        int nextVoucherId = voucherId + 1;

        Activity activity = getActivity();
        if (activity != null) {
            FirebaseAnalytics firebaseAnalytics = ((StockClientApplication) activity.getApplication()).getAnalytics();
            PrintDetails details = new PrintDetails();
            details.setProductId(product.getPid());
            details.setCheckoutOption("Send");
            details.setMethod("SMS");
            Controller.getInstance().processSaleItem(stockItem, product.getName(), getActivity(), currentCashierName, productImg, supplierImg, product.getFlags(), nextVoucherId, firebaseAnalytics, details);
        }
    }

    protected void openPrintScreen(Bundle bundle) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent;
            if (Controller.isTablet(getActivity())) {
                intent = new Intent(activity, PrintToScreenActivity.class);
            } else {
                intent = new Intent(activity, PrintToScreenActivity.class);
            }
            // The voucher bundle from the print task becomes the extras of the print screen
            // activity.
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * show() commits its transaction asynchronously, so the listener is set here before the
     * dialog's views and callbacks run.
     */
    public void showWithListener(FragmentManager fragmentManager, String tag, PrintCompleteListener completeListener) {
        show(fragmentManager, tag);
        this.completeListener = completeListener;
    }

    /**
     * Shows the product image and its face value, which is stored in minor units.
     */
    private void showProductDetails() {

        byte[] productImage = controller.getProductImageForDisplay(product.getVid(), getActivity());
        Bitmap img = null;

        if (productImage != null) {
            img = BitmapFactory.decodeByteArray(productImage, 0, productImage.length);
            this.productImage.setImageBitmap(img);
        }

        // The face value is truncated to an int, then its point moves two places, e.g. 1250 gives
        // "12.50" and 5 gives "0.05", shown after the currency symbol.
        BigDecimal BdFV = new BigDecimal(product.getFacevalue().intValue());
        BigDecimal BdFV2 = BdFV.movePointLeft(2);
        String faceValue = Controller.getInstance().getCurrencySymbol(getActivity()) + BdFV2.toString();

        productNameText.setText(faceValue);
    }

    /**
     * Show toasts in a consistent way
     */
    public static void showToast(Context c, String s) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(c, s, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Loads up to amount stock items for the product and updates the button label and the send and
     * share buttons; showPrintOptions is true for keypad edits and false just before an action.
     */
    final void loadStock(int amount, int productId, boolean showPrintOptions) {

        // In phone mode the stock list, serial number and stock item are left as they were.
        if(phoneSendMode){
            return;
        }

        stockItems = controller.getAllStock(getActivity(), amount, productId);
        // An empty result leaves serialNumber and stockItem from the previous load.
        if (stockItems != null && stockItems.size()>0) {
            serialNumber = stockItems.get(0).getSerialnumber();
            stockItem = stockItems.get(0);
        }

        final int quantity = controller.getStockQuantity(productId, getActivity());
        // A request above the available quantity only shows a toast; the list the Controller
        // returned is kept as is.
        if (amount > quantity) {
            showToast(getActivity(), "There are " + String.valueOf(quantity) + " items of stock available.  Displaying all stock");

        }

        if(showPrintOptions && isAdded() && getActivity() != null && stockItems != null) {
            // The label ends with the number of items loaded, e.g. 3 items give the start text
            // followed by " 3".
            this.printButton.setText(getString(R.string.printbuttonStart) + " " + String.valueOf(stockItems.size()));

            // Send and print-to-screen handle one voucher, so they are enabled only for a quantity
            // of exactly 1.
            if (amount == 1) {
                sendMsgButton.setEnabled(true);
                printScreenButton.setEnabled(true);
                sendMsgButton.setActivated(true);
                printScreenButton.setActivated(true);
            } else {

                sendMsgButton.setEnabled(false);
                printScreenButton.setEnabled(false);
                sendMsgButton.setActivated(false);
                printScreenButton.setActivated(false);
            }
        }

        // The "no stock" toast is only shown on the path taken just before an action.
        if (stockItems.size() == 0 && !showPrintOptions) {
            showToast(getActivity(), getString(R.string.noStock));
        }
    }

    @Override
    public void onClick(View button) {

        // Every button needs a product; without one only a toast is shown.
        if(product != null) {
            final int productId = product.getPid();
            if (button == oneKey) {
                appendDigit("1", productId);
            } else if (button == twoKey) {
                appendDigit("2", productId);
            } else if (button == threeKey) {
                appendDigit("3", productId);
            } else if (button == fourKey) {
                appendDigit("4", productId);
            } else if (button == fiveKey) {
                appendDigit("5", productId);
            } else if (button == sixKey) {
                appendDigit("6", productId);
            } else if (button == sevenKey) {
                appendDigit("7", productId);
            } else if (button == eightKey) {
                appendDigit("8", productId);
            } else if (button == nineKey) {
                appendDigit("9", productId);
            } else if (button == zeroKey) {
                appendDigit("0", productId);
            } else if (button == deleteKey) {
                deleteDigit(productId);
            } else if (button == cancelKey) {
                clearInput();
            } else if (button == printButton) {

                // Print and print-to-screen always load exactly one item first, whatever quantity
                // was typed.
                loadStock(1, product.getPid(), false);

                printVoucher(product, false);
                // Completion is reported right after the print starts, and again in the task's
                // onPrintFinished.
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            } else if (button == printScreenButton) {

                loadStock(1, product.getPid(), false);

                printVoucher(product, true);
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            } else if (button == multiPrintButton) {
                // The first multi-print press only switches mode; the second prints the typed
                // quantity.
                if (multiPrintMode) {
                    amount = Integer.valueOf(inputText.getText().toString());
                    loadStock(amount, product.getPid(), false);

                    printVoucher(product, false);
                } else {
                    enterMultiPrintMode();
                }
            } else if (button == sendMsgButton) {
                // The first send press switches to phone entry; the second asks for confirmation.
                if (phoneSendMode) {
                    confirmSendVoucher(product);
                } else {
                    enterPhoneSendMode();
                }
            }
        } else {
            showToast(getActivity(), getResources().getString(R.string.select_product_string));
        }
    }


    /**
     * User has asked message to be sent, so attempt to send it if using a valid phone number
     */
    private void confirmSendVoucher(final Product product){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The confirmation text shows the phone field as typed; the formatted number is built only
        // when sending.
        final String phoneNumber = phoneNumberInput.getText().toString();

        builder.setMessage(String.format(getString(R.string.send_product_to_number), product.getName(), phoneNumber));

        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendVoucherMessage(product);
                        dialog.cancel();

                    }
                });
        builder.setNegativeButton(getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void sendVoucherMessage(Product product) {

        // A missing activity or picker, or a number the picker rejects, stops the send with a
        // toast.
        if(getActivity() == null || countryCodePicker == null || !countryCodePicker.isValidFullNumber()) {
            try{
                if(isAdded()) {
                    Toast.makeText(getActivity(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return;
        }

        final String phoneNumber = getFormattedPhoneNumber();
        // stockItem comes from the single-item load made when phone mode started; without it a
        // general error is shown.
        if (phoneNumber != null && product != null && stockItem != null) {
            StockClientApplication application = (StockClientApplication) getActivity().getApplication();
            if (application != null && application.getPrinterManager() != null) {

                String baseUrl = getString(R.string.base_vend_api_url);
                // The server reply goes to VoucherMessageCallback, which holds this fragment and
                // the product.
                Controller.getInstance().requestSendVoucherMessage(getActivity(), product.getPid(), phoneNumber, stockItem.getSid(), "1", baseUrl, new VoucherMessageCallback(PrintVoucherDialogFragment.this, product));
            }
        } else {

            try{
                if(isAdded()) {
                    Toast.makeText(getActivity(), R.string.general_error, Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the number in E.164 form without spaces or "+", e.g. "+1 555 000 1111" becomes
     * "+15550001111" and then "15550001111"; it returns null when the picker rejects the number or
     * parsing fails.
     */
    private String getFormattedPhoneNumber() {
        String sendPhoneNumber = null;
        try {
            String phoneNumber;
            String fullNumber = countryCodePicker.getFormattedFullNumber();
            if (fullNumber != null && countryCodePicker.isValidFullNumber()) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // The picker's default country code is passed as the region for parsing.
                    phoneNumber = phoneUtil.format(phoneUtil.parse(fullNumber, countryCodePicker.getDefaultCountryNameCode()), PhoneNumberUtil.PhoneNumberFormat.E164);
                    phoneNumber = phoneNumber.trim().replaceAll("\\s+", "");
                sendPhoneNumber = phoneNumber.replace("+", "");

            }
        } catch (NumberParseException e) {
            Toast.makeText(getActivity(), R.string.invalid_phone_number,
                    Toast.LENGTH_SHORT).show();
        }
        return sendPhoneNumber;
    }

    private void enterPhoneSendMode() {
        // The stock load runs before phoneSendMode is set, because loadStock returns at once in
        // phone mode.
        loadStock(1, product.getPid(), false);
        phoneSendMode = true;
        multiPrintMode = false;

        printButton.setVisibility(View.GONE);
        printScreenButton.setVisibility(View.GONE);
        multiPrintButton.setVisibility(View.GONE);

        howManyText.setText(R.string.dialog_flexy_text_phone_number);
        howManyText.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.VISIBLE);
        sendMsgButton.setText(R.string.printbuttonSend);

        // Keeps the typed quantity, or 1 when nothing was typed, before the input is cleared.
        if(TextUtils.isEmpty(inputText.getText().toString())){
            this.amount = 1;
        } else {
            this.amount = Integer.valueOf(inputText.getText().toString());
        }

        clearInput();
        phoneNumberLayout.setVisibility(View.VISIBLE);
        inputText.setVisibility(View.GONE);
    }

    /**
     * Returns from phone mode to the print layout with the input cleared; send and print stay off
     * until a keypad edit through loadStock or the printer checks turn them on.
     */
    final void showPrintOptions() {
        printButton.setVisibility(View.VISIBLE);
        printScreenButton.setVisibility(View.VISIBLE);
        sendMsgButton.setEnabled(false);
        printButton.setEnabled(false);
        sendMsgButton.setActivated(false);
        printButton.setActivated(false);
        howManyText.setText(R.string.dialog_print_voucher_text_how_many);
        howManyText.setVisibility(View.VISIBLE);
        sendMsgButton.setText(R.string.printbuttonSendMsg);
        clearInput();
        phoneNumberLayout.setVisibility(View.GONE);
        inputText.setVisibility(View.VISIBLE);
        phoneSendMode = false;
    }

    /**
     * Hides the other action buttons and keeps multi-print off until appendDigit loads stock for a
     * positive quantity.
     */
    private void enterMultiPrintMode() {
        howManyText.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.VISIBLE);
        multiPrintMode = true;
        phoneSendMode = false;
        printButton.setVisibility(View.GONE);
        printScreenButton.setVisibility(View.GONE);
        sendMsgButton.setVisibility(View.GONE);
        multiPrintButton.setActivated(false);
        multiPrintButton.setEnabled(false);
    }

    /**
     * Null checks let this run from print callbacks even when the views were never created.
     */
    private void clearInput() {
        if(inputText != null){
            inputText.setText("");
        }
        if(phoneNumberInput != null){
            phoneNumberInput.setText("");
        }
    }

    /**
     * Sends one syslog line as a UDP datagram; IntentService runs onHandleIntent on a worker
     * thread, so network use is allowed here.
     */
    public static class SendVoucherDataToUDPSysLogServerService extends IntentService {
        public SendVoucherDataToUDPSysLogServerService() {
            super("SendVoucherDataToSysLogServer");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            DatagramSocket ds = null;
            try {
                String syslogString = intent.getStringExtra("UDP_LOG_DATA");
                ds = new DatagramSocket();
                // The host name and port both come from string resources.
                InetAddress serverAddress = InetAddress.getByName(getString(R.string.udp_log_host));
                byte[] buf = syslogString.getBytes();
                int len = buf.length;
                //send the UDP packet to server
                ds.send(new DatagramPacket(buf, len, serverAddress, Integer.parseInt(getString(R.string.udp_log_port))));
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The socket is closed in every case once it was opened.
                if(ds != null)ds.close();
            }
        }
    }
}
