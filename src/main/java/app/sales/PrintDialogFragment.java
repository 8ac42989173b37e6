/*
 * Dialog for one product, chosen by a JSON reference in its arguments, that offers print,
 * show-on-screen and SMS voucher sending. onCreate resolves the product. onCreateView wires the
 * buttons, shows the price and registers a printer listener, which onDestroyView removes;
 * onViewCreated then applies remote-config visibility and the USB connection state. Send takes two
 * presses: the first loads one stock item and shows the phone input, and the second confirms and
 * requests the voucher with a VoucherRequestCallback. On success, that callback's runnable prints
 * the sale, resets the buttons, reloads stock and dismisses the dialog, so it shares sendMode,
 * stockItem and the listener with this class.
 */
package app.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterManagerChangeListener;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.DynVendToScreenActivity;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hbb20.CountryCodePicker;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.data.RemoteConfigHelper;
import utils.KeyboardUtils;
import model.ProductRef;
import com.google.gson.Gson;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PrintDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button printButton,printScreenButton, sendMsgButton;
    private ArrayList<StockItem> stockItems;
    private Product product;
    private ImageView productImage;
    private TextView productNameText;
    private Controller controller;
    /**
     * True between the first and second press of send. While it is set, loadStock returns without
     * touching the stock, and the print and print-screen buttons stay hidden.
     */
    private boolean sendMode;
    private LinearLayout phoneNumberLayout;
    private EditText phoneNumberInput;
    private CountryCodePicker countryCodePicker;
    /**
     * Package-visible so SuccessRunnable can notify it; it is set by showWithListener and may stay
     * null.
     */
    SendCompleteListener listener;
    /**
     * First item of the last stock load; sendVoucher needs it non-null, and printSaleItem passes
     * it on for printing.
     */
    private StockItem stockItem;
    private ProductRef productRef;

    public interface SendCompleteListener {
        void onSendComplete();
    }
    /**
     * pin holds the JSON product reference from the arguments; pin, pushSettle and sessionId are
     * forwarded as they are to the on-screen activity.
     */
    private String pin;
    private String pushSettle;
    private int sessionId;
    /**
     * Kept so onDestroyView can remove the same instance that was added.
     */
    private PrinterManagerChangeListener printerListener;

    /**
     * Adds a listener that sets the print button from the stored USB connection flag whenever the
     * connected printer changes to a USB printer. A null printer or any other printer type leaves
     * the button as it is, and nothing is registered if the application or printer manager is
     * absent.
     */
    private void registerPrinterListener() {
        StockClientApplication application = (StockClientApplication) getActivity().getApplication();
        if (application != null) {
            PrinterManager printerManager = application.getPrinterManager();
            if (printerManager != null) {

                printerListener = new PrinterManagerChangeListener() {
                    @Override
                    public void printerConnected() {

                    }
                    @Override
                    public void printerChanged(final PrinterDetails currentlyConnectedPrinter) {
                        if(currentlyConnectedPrinter != null && currentlyConnectedPrinter.isOfTypeUSBPrinter()) {
                            if(getActivity() != null) {
                                SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                final boolean isConnected = prefs.getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
                                // The button update is posted to the main looper so it runs on the
                                // UI thread whatever thread reports the change; if the view is
                                // gone, the exception is only logged.
                                final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                                mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            printButton.setActivated(isConnected);
                                            printButton.setEnabled(isConnected);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                };
                printerManager.addPrinterChangeListener(printerListener);
            }
        }
    }

    /**
     * The confirmation shows the product name and the number as typed, not normalised. Only the
     * confirm button goes on to sendVoucher, which validates the number again.
     */
    private void confirmSend(final Product product) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Insert the product name and the number into the confirmation message.
        final String phoneNumber = phoneNumberInput.getText().toString();
        String message = String.format(getString(R.string.send_product_to_number), product.getName(), phoneNumber);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                sendVoucher(product);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Returns digits only, with the country code and no spaces or plus sign, e.g. "+1 555 010
     * 0000" becomes "15550100000". Returns null when the picker has no number, when its
     * isValidFullNumber() check fails, or when parsing throws, which also shows a toast.
     */
    private String getNormalizedPhone() {
        String phoneNumber = null;
        try {
            String formattedNumber = countryCodePicker.getFormattedFullNumber();
            if(formattedNumber != null) {
                if (countryCodePicker.isValidFullNumber()) {
                    PhoneNumberUtil phoneNumberHelper = PhoneNumberUtil.getInstance();
                    // A number typed without a leading plus is read as belonging to the picker's
                    // default country. E.164 output is a plus followed by digits, so the next two
                    // steps leave only digits.
                    phoneNumber = phoneNumberHelper.format(phoneNumberHelper.parse(formattedNumber, countryCodePicker.getDefaultCountryNameCode()), PhoneNumberUtil.PhoneNumberFormat.E164);
                    phoneNumber = phoneNumber.trim().replaceAll("\\s+", "");
                    phoneNumber = phoneNumber.replace("+", "");
                }
            }
        }catch (NumberParseException phoneParseException) {
            Toast.makeText(getActivity(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
        }
        return phoneNumber;
    }

    /**
     * Called by SuccessRunnable after a voucher is sent. It gathers the cashier name (default
     * CASHIER), the product and distributor print images and the next receipt number, then hands
     * them to the controller with analytics details marking a Send by SMS.
     */
    final void printSaleItem(Product product) {

        Context context = getActivity();
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String cashierName = prefs.getString("CASHIER_NAME", "CASHIER");
        byte[] productImage = controller.getProductImageForPrint(product.getVid(), getActivity());
        byte[] distributorImage  = controller.getDistributorImageForPrint(stockItem, getActivity());
        // Next receipt number is the stored one plus one: a stored 41 gives 42, and 1 when nothing
        // is stored yet.
        int receiptNum = prefs.getInt("receiptNum", 0) + 1;

        android.app.Activity activity = getActivity();
        // Analytics come from the application, so the sale is only processed while an activity is
        // attached.
        if(activity != null) {
            StockClientApplication application = (StockClientApplication) activity.getApplication();
            FirebaseAnalytics analytics = application.getAnalytics();
            PrintDetails details = new PrintDetails();
            details.setProductId(product.getPid());
            details.setCheckoutOption("Send");
            details.setMethod("SMS");
            Controller.getInstance().processSaleItem(stockItem, product.getName(), getActivity(), cashierName, productImage, distributorImage, product.getFlags(), receiptNum, analytics, details);
        }
    }

    /**
     * The number is only requested when the picker passes isValidFullNumber() and normalisation gives a number. A
     * bad number shows the invalid-number toast, and a null number, product or stock item shows the
     * general error.
     */
    private void sendVoucher(final Product product) {

        if(getActivity() != null && countryCodePicker != null && countryCodePicker.isValidFullNumber()) {
            String phoneNumber = getNormalizedPhone();
            if(phoneNumber != null && product != null && stockItem != null) {
                StockClientApplication application = (StockClientApplication) getActivity().getApplication();

                if (application != null) {
                    PrinterManager printerManager = application.getPrinterManager();
                    if (printerManager != null) {
                        String apiUrl = getString(R.string.base_vend_api_url);
                        // The callback keeps this fragment and product so its success runnable can
                        // print, reset and reload for the same product. If the application or
                        // printer manager is missing, nothing is requested and no toast is shown.
                        Controller.getInstance().requestSendVoucherMessage(getActivity(), product.getPid(), phoneNumber, stockItem.getSid(), "1", apiUrl, new VoucherRequestCallback(this, product));
                    }
                }
            }else {
                // isAdded guards the toast against a detached fragment; failures are only logged.
                try {
                    if(isAdded()) {
                        Toast.makeText(getActivity(), R.string.general_error, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            try {
                if(isAdded()) {
                    Toast.makeText(getActivity(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the dialog to its non-send state after a successful send: print buttons visible
     * again, send and print disabled, send label restored, and the phone input cleared and hidden.
     * Clearing sendMode here lets the following loadStock call run.
     */
    final void resetButtons() {

        printButton.setVisibility(View.VISIBLE);
        printScreenButton.setVisibility(View.VISIBLE);

        sendMsgButton.setEnabled(false);
        printButton.setEnabled(false);

        sendMsgButton.setActivated(false);
        printButton.setActivated(false);

        sendMsgButton.setText(R.string.printbuttonSendMsg);

        clearPhoneInput();
        phoneNumberLayout.setVisibility(View.GONE);
        sendMode = false;
    }

    private void switchToSendMode() {

        // loadStock is called before sendMode is set because it returns at once in send mode; in
        // the other order stockItem would stay null on the first send and sendVoucher would show
        // the general error.
        loadStock( 1, product.getPid(), false ); //Load a single stock item for sending.
        sendMode = true;
        printButton.setVisibility(View.GONE);
        printScreenButton.setVisibility(View.GONE);

        sendMsgButton.setText(R.string.printbuttonSend);

        clearPhoneInput();
        phoneNumberLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text shows nothing.
     */
    public static void showToast(Context context, String text) {
        if( !TextUtils.isEmpty( text) ) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the controller for quantity stock items of pid, keeps the first as stockItem, and warns
     * when fewer are available than requested; for example, quantity 1 with 0 available shows
     * "There are 0 items...". With updateButtons it relabels print with the item count and enables
     * send and print-screen only for quantity 1. Without updateButtons, an empty result shows the
     * no-stock toast.
     */
    final void loadStock(int quantity, int pid, boolean updateButtons) {

        if(sendMode) {
            return;
        }

        stockItems = controller.getAllStock( getActivity(), quantity, pid);
        // An empty result keeps the previous stockItem rather than clearing it.
        if(stockItems != null && stockItems.size() > 0) {
            stockItem = stockItems.get(0);
        }
        int availableQuantity = controller.getStockQuantity(pid, getActivity());
        if(quantity > availableQuantity) {
            //Alert the user that less stock is available than requested
            showToast(getActivity(), "There are " + String.valueOf(availableQuantity) + " items of stock available.  Displaying all stock");
        }

        if(updateButtons && isAdded() && getActivity() != null) {
            //Change the quantity
            if (stockItems != null) {

                printButton.setText(getString(R.string.printbuttonStart) + " "
                        + String.valueOf(stockItems.size()));

                if(quantity == 1) { //Sending is only offered when a single item was requested
                    //Enable send option.
                    sendMsgButton.setEnabled(true);
                    printScreenButton.setEnabled(true);

                    sendMsgButton.setActivated(true);
                    printScreenButton.setActivated(true);
                }else {
                    //Disable send option.
                    sendMsgButton.setEnabled(false);
                    printScreenButton.setEnabled(false);

                    sendMsgButton.setActivated(false);
                    printScreenButton.setActivated(false);
                }
            }
        }
        if(stockItems.size() == 0 && !updateButtons) {
            showToast(getActivity(), getString(R.string.noStock));
        }
    }

    private void clearPhoneInput() {
        if(phoneNumberInput != null) {
            phoneNumberInput.setText("");
        }
    }

    /**
     * Shows the product's display image when there is one, and the price taken from productRef.
     */
    public void showProductDetails() {

        byte[] image = product != null ? controller.getProductImageForDisplay(product.getVid(), getActivity()) : null;
        if (image != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            productImage.setImageBitmap(bitmap);
        }

        // The price is read as a whole number of minor units: intValue drops any fraction, then
        // two decimal places are shifted in, so 1250 becomes 12.50 after the currency symbol.
        String price = Controller.getInstance().getCurrencySymbol(getActivity()) + new BigDecimal(productRef.getPrice().intValue()).movePointLeft(2).toString();
        productNameText.setText(price);
    }

    /**
     * The listener is stored after show is called, and SuccessRunnable calls it once a voucher is
     * sent.
     */
    public void showWithListener(FragmentManager fragmentManager, String tag, SendCompleteListener sendCompleteListener) {
        super.show(fragmentManager, tag);
        listener = sendCompleteListener;
    }

    @Override
    public void onClick(View v) {

        // Every button needs a product; without one, only the select-product toast appears.
        if(product != null) {
            int pid = product.getPid();
            if (v == printButton) {
                //The print button has no action here.
            }else if(v == printScreenButton) {
                // The on-screen activity gets the same three argument values this dialog received,
                // and the dialog closes once the activity is started.
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_PIN", pin);
                bundle.putString("BUNDLE_KEY_PUSH_SETTLE", pushSettle);
                bundle.putInt("BUNDLE_KEY_SESSION_ID", sessionId);
                Intent intent = new Intent(getActivity(), DynVendToScreenActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                dismiss();

            } else if (v == sendMsgButton) {
                // The first press switches to send mode, and the second asks for confirmation.
                if (sendMode) {
                    confirmSend(this.product);
                } else {
                    switchToSendMode();
                }
            }
        }else {
            showToast(getActivity(), getResources().getString(R.string.select_product_string));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get arguments passed to this class
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            sessionId = bundle.getInt("BUNDLE_KEY_SESSION_ID");
            pushSettle = bundle.getString("BUNDLE_KEY_PUSH_SETTLE");
            pin = bundle.getString("BUNDLE_KEY_PIN");
            Gson gsonHelper = new Gson();
            // The productId inside this JSON decides which product the dialog shows and sends.
            productRef = gsonHelper.fromJson(pin, ProductRef.class);
            int pid = productRef.getProductId();

            controller = Controller.getInstance();
            product = controller.getProductById(pid, getActivity());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before any content is set on the dialog window, as
        // requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_print_dyn_vend, null);
        // Pick out some widgets
        productImage = (ImageView) rootView.findViewById(R.id.dialog_print_img);
        productNameText = (TextView) rootView.findViewById(R.id.dialog_print_text_prod_name);

        printButton = (Button) rootView.findViewById(R.id.buttonPrint);
        printButton.setActivated(true);
        printButton.setEnabled(true);
        printScreenButton = (Button) rootView.findViewById(R.id.buttonPrintScreen);
        printScreenButton.setActivated(true);
        printScreenButton.setEnabled(true);
        // Send starts enabled: its first press loads one stock item and opens the phone input.
        sendMsgButton = (Button) rootView.findViewById(R.id.buttonSendMsg);
        sendMsgButton.setActivated(true);
        sendMsgButton.setEnabled(true);

        printButton.setOnClickListener(this);
        printScreenButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);

        phoneNumberLayout = (LinearLayout)rootView.findViewById(R.id.phone_number_layout_holder);
        phoneNumberInput = (EditText)rootView.findViewById(R.id.phone_number_input);
        countryCodePicker = (CountryCodePicker)rootView.findViewById(R.id.phoneNumber);
        // Registering the input lets the picker combine the chosen country code with the typed
        // number for its validation and formatting.
        countryCodePicker.registerCarrierNumberEditText(phoneNumberInput);
        countryCodePicker.setNumberAutoFormattingEnabled(true);

        showProductDetails();

        // Registered with each new view so the print button follows later USB printer changes.
        registerPrinterListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listener added with the view goes with it.
        PrinterManager printerManager = ((StockClientApplication) getActivity().getApplication()).getPrinterManager();
        if (printerManager != null) {
            printerManager.removePrinterChangeListener(printerListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            try {
                boolean isLandscape = KeyboardUtils.isLandscape(getActivity());
                // In landscape the dialog takes half the screen width, so 1920 px gives 960;
                // otherwise it takes the full width, and in both cases the height wraps the
                // content. A missing dialog or window is only logged.
                if (isLandscape) {
                    getDialog().getWindow().setLayout(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posted to the view so it runs once the view is attached. Remote config then decides
        // which of the three buttons are shown, overriding the visible state set in onCreateView.
        view.post(new Runnable() {
            public void run() {
                StockClientApplication application = (StockClientApplication) getActivity().getApplication();
                RemoteConfigHelper remoteConfigHelper = application.getMenuVisibility();
                final int sendVisibilitySetting = (remoteConfigHelper.isSendVisible() ? View.VISIBLE : View.GONE);
                final int printVisibilitySetting = (remoteConfigHelper.isPrintVisible() ? View.VISIBLE : View.GONE);
                // Share visibility applies to the print-screen button.
                final int shareVisibilitySetting = (remoteConfigHelper.isShareVisible() ? View.VISIBLE : View.GONE);

                sendMsgButton.setVisibility(sendVisibilitySetting);
                printButton.setVisibility(printVisibilitySetting);
                printScreenButton.setVisibility(shareVisibilitySetting);

                PrinterManager printerManager = application.getPrinterManager();
                PrinterDetails printerDetails = printerManager.getCurrentlyConnectedPrinter();
                // Only a connected USB printer with the stored flag false disables print here; a
                // true flag does not re-enable it.
                if(printerDetails != null && printerDetails.isOfTypeUSBPrinter()) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    final boolean isConnected = prefs.getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
                    if(!isConnected) {
                        printButton.setActivated(false);
                        printButton.setEnabled(false); //No point trying to make a USB print when we are not connected.
                    }
                }

            }
        });
    }
}
