/*
 * Builds voucher receipts, either from newly sold stock items or from archived stock, as a
 * background AsyncTask. It sends each receipt to the connected printer or packs it into a Bundle
 * for on-screen display. printProduct and printArchived execute at once for screen output;
 * otherwise they first connect the PrinterManager and execute from its connected callback. The
 * first execute argument is a reprint flag that decides how doInBackground reads the rest. For
 * Bluetooth printers each voucher waits for a StatusEvent, delivered through EventBus into
 * onPrintStatus and shared through the busy and status fields. onPostExecute or onCancelled closes
 * printer connections and unregisters from EventBus, and onPostExecute reports the outcome and
 * screen bundle to the callback.
 */
package app.printing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterManagerChangeListener;
import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.PrintDetails;
import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;

import app.data.PrintJobData;
import e1.StatusEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import utils.KeyboardUtils;

public class ReceiptPrintTask extends AsyncTask<Object, Integer, Integer> {

    /**
     * Result codes returned from doInBackground; idle doubles as the failure or nothing-printed
     * result, so only STATUS_DONE counts as success in onPostExecute.
     */
    private static final Integer STATUS_IDLE = 0;
    private static final Integer STATUS_DONE = 1;
    /**
     * Default EventBus instance this task registers with, so that onPrintStatus receives printer
     * status events; it is unregistered when the task ends or is cancelled.
     */
    private EventBus taskRegistry;
    private Context context;
    private PrinterManager printerManager;
    /**
     * Only filled by the screen paths of doInBackground and handed to onPrintFinished; it is
     * rebuilt for each voucher, so after a loop it holds the last voucher's data.
     */
    private Bundle resultBundle = null;
    private PrintCallback callback = null;
    /**
     * Kept in a field so the anonymous connection listener can remove itself, and so onPreExecute
     * and onCancelled can detach it.
     */
    private PrinterManagerChangeListener listener;

    /**
     * Pause in milliseconds between consecutive Bluetooth vouchers when more than one is printed,
     * giving the printer time before the next job.
     */
    private int delayMillis = 1000;

    /**
     * Supplemental interface allowing an entity that initiated the class to
     * get a call back with the result of the async task call.
     */
    public interface PrintCallback {

        void onStockReprinted(ArchiveStock stock);

        void onPrinterConnected();

        void onPrintFinished(boolean result, Bundle resultBundle);
    }

    /**
     * Outcome of the most recent voucher; set by onPrintStatus from another thread and by
     * doInBackground before and after each voucher, then returned as the task result.
     */
    private Integer status = STATUS_IDLE;
    /**
     * Volatile because onPrintStatus writes it on the event delivery thread while doInBackground
     * polls it in a sleep loop; true means a printer result is still awaited.
     */
    private volatile boolean busy;

    public ReceiptPrintTask(Context context, PrinterManager printerManager, PrintCallback callback) {
        // Starts as true so that the first Bluetooth voucher's wait loop blocks until
        // onPrintStatus clears it; doInBackground also treats a false value as cancelled and skips
        // all work.
        busy = true;
        taskRegistry = EventBus.getDefault();
        this.context = context;
        this.printerManager = printerManager;
        this.callback = callback;

        // Registration must happen before any voucher is sent, or the StatusEvent answering it
        // would be missed and the wait loop would never end; a failure here is only logged.
        try {
            taskRegistry.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("baz", "PrintAsyncTask constructor...");
    }

    /**
     * The Bluetooth printer's result for the voucher doInBackground is waiting on: it records the
     * outcome in status and ends the wait.
     */
    @Subscribe
    public void onPrintStatus(StatusEvent event) {
        // A failed print maps to STATUS_IDLE, so the waiting loop sees the voucher as not printed
        // and does not record the sale.
        status = event.isSuccess() ? STATUS_DONE : STATUS_IDLE;
        busy = false;
    }

    private void showReprintError() {

        // doInBackground runs on a worker thread, so the Toast is posted to the main looper of the
        // context instead of being shown directly.
        new Handler(this.context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(context, context.getString(R.string.reprintToScreenError), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Character width used to wrap product instructions on printed vouchers: 32 when there is no
     * context or on a tablet, 35 on other devices.
     */
    private int getLineWidth() {
        if (context == null) {
            return 32;
        }
        boolean tablet = KeyboardUtils.isTablet(context);
        if (tablet) {
            return 32;
        }
        return 35;
    }

    /**
     * Right-aligns text in a field of the given width using a format such as "%1$10s"; padLeft("
     * ", 10) yields ten spaces, and longer text is kept whole rather than cut.
     */
    private static String padLeft(String text, int length) {
        return String.format("%1$" + length + "s", text);
    }

    /**
     * Left-aligns text and fills with trailing spaces, so the value appended after it starts in a
     * fixed column; padRight("Date", 23) gives "Date" plus 19 spaces.
     */
    private static String padRight(String text, int length) {
        return String.format("%1$-" + length + "s", text);
    }

    @Override
    protected Integer doInBackground(Object... input) {

        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Boolean reprint = (Boolean) input[0];
        boolean screen = (Boolean) ((reprint) ? input[3] : input[4]);
        // The code treats printer type 3, also the default when nothing is stored, as Bluetooth;
        // in that case printing to paper needs a live Bluetooth link, and without one the task
        // ends at once with STATUS_IDLE.
        int printerType = prefs.getInt("printToPrinterType", 3);
        boolean printToBluetooth = (printerType == 3);
        if (printToBluetooth) {
            if (!screen) {
                if (!printerManager.isBTConnected()) {
                    return STATUS_IDLE;
                }
            }
        }

        // The analytics object comes from the application instance, so the context, or the
        // application of an Activity context, must be a StockClientApplication or the cast fails.
        FirebaseAnalytics analytics = ((StockClientApplication) (this.context instanceof Activity ? ((Activity) this.context).getApplication() : this.context)).getAnalytics();

        // Reset before work so a run that prints nothing, for example when a required value is
        // missing, reports failure.
        status = STATUS_IDLE;

        // onCancelled clears busy, so a task cancelled before this point does no work and returns
        // STATUS_IDLE.
        if (busy) {

            Controller c = Controller.getInstance();

            Product product = null;
            ArrayList<StockItem> stockItems = null;
            ArrayList<ArchiveStock> archiveStocks = null;
            PrinterManager printer;

            String currentProductName = "";
            String currentTransactionID = "";
            String currentVoucherPin = "";
            int currentProductId = 0;
            byte[] productLogo = null;
            int layoutFlags = 0;
            Long currentExpDate = 0L;

            // In first-print mode the product supplies layout flags, name, id and logo for every
            // voucher; expiry, serial and receipt number are taken per item later.
            if (!reprint) {
                //printing parts
                product = (Product) input[1];
                stockItems = (ArrayList<StockItem>) input[2];
                printer = (PrinterManager) input[3];
                if (product != null) {

                    layoutFlags = product.getFlags();
                    currentProductName = product.getName();
                    currentProductId = product.getPid();
                    productLogo = c.getProductImageForPrint(product.getVid(), context);

                }
            } else {
                //reprinting parts
                archiveStocks = (ArrayList<ArchiveStock>) input[1];
                printer = (PrinterManager) input[2];

                // The loop leaves the last archive entry's values in the current fields; they are
                // overwritten per entry later in the reprint loop.
                if (archiveStocks != null && archiveStocks.size() > 0) {
                    for (int i = 0; i < archiveStocks.size(); i++) {
                        ArchiveStock archiveStock = archiveStocks.get(i);
                        productLogo = archiveStock.getProductLogo();
                        layoutFlags = archiveStock.getLayoutFlags();
                        currentProductName = archiveStock.getProductName();
                        currentProductId = archiveStock.getPid();
                        currentExpDate = Long.valueOf(archiveStock.getExpirydate().intValue());
                        currentTransactionID = String.valueOf(archiveStock.getReceiptNumber());
                        currentVoucherPin = archiveStock.getSerialnumber();
                    }
                    // The archive entries are also copied into a StockItem list so that the
                    // company logo lookup, list sizes and index checks work the same way for both
                    // modes.
                    stockItems = new ArrayList<>();
                    for (ArchiveStock tmpStock : archiveStocks) {
                        stockItems.add(tmpStock);
                    }
                }
            }

            // If any required input is missing, nothing is printed and the method falls through to
            // return STATUS_IDLE.
            if (c != null && context != null && printer != null && stockItems != null && currentProductName != null) {

                final StringBuilder sbTitle = new StringBuilder();
                final StringBuilder sbSubTitle = new StringBuilder();
                final StringBuilder sbBody = new StringBuilder();
                final StringBuilder sbFooter = new StringBuilder();

                boolean isTablet = Controller.isTablet(context);

                //fetch the company logo from the first stock item that has one
                byte[] companyLogo = null;
                Bitmap companyImage = null;
                // Only the first stock item whose distributor image is found is used; if none has
                // one, companyImage stays null.
                for (StockItem stockItem : stockItems) {
                    companyLogo = c.getDistributorImageForPrint(stockItem, context);

                    if (companyLogo != null) {
                        companyImage = BitmapFactory.decodeByteArray(companyLogo, 0, companyLogo.length);
                        break;
                    }
                }

                Bitmap productImage;
                if (productLogo != null) {
                    productImage = BitmapFactory.decodeByteArray(productLogo, 0, productLogo.length);
                } else {
                    // When the product has no logo, the company image stands in, so both bitmap
                    // slots may hold the same image.
                    productImage = companyImage;
                }

                DateFormat txtdateFormat;
                DateFormat txttimeFormat;

                // When the default locale's display language is Arabic, dates are formatted with
                // the French locale, which keeps Western digits; other languages use the default
                // locale.
                if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                    txtdateFormat = new SimpleDateFormat("dd/M/yyyy", Locale.FRANCE);
                    txttimeFormat = new SimpleDateFormat("HH:mm", Locale.FRANCE);
                } else {
                    txtdateFormat = new SimpleDateFormat("dd/M/yyyy");
                    txttimeFormat = new SimpleDateFormat("HH:mm");
                }

                // Uses the platform line separator, which is "\n" on Android, to join receipt
                // lines.
                String newLine = System.getProperty("line.separator");
                String receiptLabel = (context.getString(R.string.receipt_for_printer));
                String serialLabel = (context.getString(R.string.serialNo_for_printer));
                String expiryLabel = (context.getString(R.string.expiry_for_printer));
                String value = (context.getString(R.string.value_for_printer));
                String pinLabel = (context.getString(R.string.Pin));

                String merchantName = c.getMerchantName(context);
                String currentProductInstructions = c.getProductInstructions(context, currentProductId);

                String deviceId = c.getDeviceName(context);
                String version;

                try {
                    version = c.getAppVersionNumber(context);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    version = null;
                }

                // The cashier name is read from the same preferences, with "CASHIER" as the
                // default when none was stored.
                String cashierName = prefs.getString("CASHIER_NAME", "CASHIER");

                Calendar cal = Calendar.getInstance();

                String line21;
                String line2;
                String pinLine;

                //separator widths depend on whether the receipt goes to a tablet screen
                if (screen && isTablet) {
                    line21 = "-------------------------------------------------------------------";
                    line2 = "---------------------";
                    pinLine = "-------------------------------";
                } else {
                    line21 = "--------------------------------";
                    line2 = "-----------";
                    pinLine = "--------------";
                }

                if (!reprint) {

                    //loop over all stocks which need to be printed
                    for (StockItem mStock : stockItems) {

                        // Cancellation is checked only between vouchers, so a voucher already
                        // started is finished or awaited first.
                        if (isCancelled()) break;

                        if (mStock != null) {

                            // The four builders are shared across iterations and must be cleared,
                            // or each voucher would include the text of the previous ones.
                            sbTitle.setLength(0);
                            sbSubTitle.setLength(0);
                            sbBody.setLength(0);
                            sbFooter.setLength(0);

                            String address;
                            //the address is only printed for Djezzy products with an id below 10
                            if (currentProductName.equals("Djezzy") && currentProductId < 10) {
                                address = c.getAddress(context);
                            } else {
                                address = "";
                            }

                            // Computed from the product-level expiry first and then replaced below
                            // with the current stock item's expiry.
                            String currentExpiryDate = formatDate(currentExpDate);
                            String currentDate = txtdateFormat.format(new Date());
                            String currentTime = txttimeFormat.format(cal.getTime());

                            int newReceiptNo;
                            if (!reprint) {

                                //increment the stored receipt number
                                newReceiptNo = prefs.getInt("receiptNum", 0) + 1;

                                currentTransactionID = String.valueOf(newReceiptNo);
                                currentVoucherPin = mStock.getSerialnumber();
                                currentExpDate = Long.valueOf(mStock.getExpirydate().intValue());

                                currentExpiryDate = formatDate(currentExpDate);

                            } else {
                                newReceiptNo = 0;
                            }

                            //get face value from product
                            String faceval = "";

                            try {
                                // Face value is held in hundredths: 1500 becomes 15.00 after
                                // moving the decimal point two places left; any failure, such as a
                                // missing product, leaves the value empty.
                                int mvalf = product.getFacevalue();
                                BigDecimal mval = new BigDecimal(mvalf);
                                faceval = mval.movePointLeft(2).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String currentValue = "     " + c.getCurrencySymbol(this.context) + faceval;

                            // The stored PIN is decrypted with the key held by DBManager and then
                            // formatted for display before being placed on the voucher.
                            String currentPin = KeyboardUtils.formatPin(SecurityUtils.desDecryptPin(mStock.getPincode(), DBManager.getInstance(context).getEncryptKey()));

                            String sIndentation = String.format("%" + 30 + "d", 0).replace("0", " ");

                            //set attributes on the merchant title
                            SpannableString ss = new SpannableString(merchantName);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);

                            // Default column widths for printed paper; the values appended after
                            // padRight start at the column given by the width.
                            String merchantPrintLine = padLeft(" ", 10) + ss;
                            String addressPrintLine = padLeft("", 10) + address;
                            String datePrintLine = padRight(currentDate, 23) + currentTime;
                            String devVersionPrintLine = padRight(deviceId, 23) + version;
                            String txPrintLine = padRight(receiptLabel, 29) + currentTransactionID;
                            String serialLabelPrintLine = padRight(serialLabel, 17) + currentVoucherPin;
                            String voucherExp = padRight(expiryLabel, 22) + currentExpiryDate;
                            String valuePrintLine = padRight(value, 22) + currentValue;
                            String productTitlePrintLine = line2 + currentProductName + line2;
                            String vpinPrintLine = padLeft("", 8) + currentPin;
                            String reprintLine = padLeft("", 8) + context.getString(R.string.reprint);

                            // The checkout screen is wider, so the same fields move to wider
                            // columns, and the reprint label is rendered from HTML.
                            if (screen) {//Checkout Screen
                                merchantPrintLine = padLeft(" ", 30) + ss;
                                addressPrintLine = padLeft("", 10) + address;
                                datePrintLine = padRight(currentDate, 55) + currentTime;
                                devVersionPrintLine = padRight(deviceId, 51) + version;
                                txPrintLine = padRight(receiptLabel, 72) + currentTransactionID;
                                serialLabelPrintLine = padRight(serialLabel, 43) + currentVoucherPin;
                                voucherExp = padRight(expiryLabel, 55) + currentExpiryDate;
                                valuePrintLine = padRight(value, 56) + currentValue;
                                vpinPrintLine = padLeft("", 20) + currentPin;
                                reprintLine = padLeft("", 25) + Html.fromHtml(context.getString(R.string.reprint));
                            }

                            // The screen layout shows the address only for the special product
                            // case, while the paper layout always reserves an address line, which
                            // stays empty for other products.
                            if (screen) {//Printing To Screen
                                sbTitle.append(newLine);
                                if (currentProductName.equals("Djezzy") && currentProductId < 10) {
                                    sbTitle.append(address);
                                    sbTitle.append(newLine);
                                }
                                sbTitle.append(datePrintLine);
                                sbTitle.append(newLine);
                                sbTitle.append(devVersionPrintLine);
                                sbTitle.append(newLine);

                                sbSubTitle.append(newLine);

                                sbSubTitle.append(txPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(serialLabelPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(voucherExp);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(valuePrintLine);
                                sbSubTitle.append(newLine);

                                if (reprint) {
                                    sbBody.append(reprintLine);
                                    sbBody.append(newLine);
                                }

                                sbBody.append(pinLine);
                                sbBody.append(pinLabel);
                                sbBody.append(pinLine);
                                sbFooter.append(line21);
                                sbFooter.append(newLine);
                                sbFooter.append(currentProductInstructions);
                                sbFooter.append(newLine);
                                sbFooter.append(newLine);
                                sbFooter.append(newLine);
                            } else {
                                sbTitle.append(addressPrintLine);
                                sbTitle.append(newLine);
                                sbTitle.append(datePrintLine);
                                sbTitle.append(newLine);
                                sbTitle.append(devVersionPrintLine);
                                sbTitle.append(newLine);

                                sbTitle.append(newLine);
                                sbSubTitle.append(newLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(txPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(serialLabelPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(voucherExp);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(valuePrintLine);
                                sbSubTitle.append(newLine);

                                if (reprint) {
                                    sbBody.append(reprintLine);
                                    sbBody.append(newLine);
                                }

                                sbBody.append(pinLine);
                                sbBody.append(pinLabel);
                                sbBody.append(pinLine);
                                sbBody.append(newLine);

                                sbFooter.append(newLine);
                                sbFooter.append(line21);
                                sbFooter.append(newLine);
                                // Instructions are wrapped to the printer line width from
                                // getLineWidth so long text does not run past the paper edge.
                                sbFooter.append(KeyboardUtils.wrapText(currentProductInstructions, getLineWidth()));
                            }

                            // The text blocks are converted with the platform default charset
                            // before going into the print job.
                            byte[] merchantBar = merchantPrintLine.getBytes();
                            byte[] infoBar = productTitlePrintLine.getBytes();
                            byte[] enc = vpinPrintLine.getBytes();
                            byte[] titleBar = sbTitle.toString().getBytes();
                            byte[] title2Bar = sbSubTitle.toString().getBytes();
                            byte[] body = sbBody.toString().getBytes();
                            byte[] footer = sbFooter.toString().getBytes();

                            PrintJobData printData = new PrintJobData();
                            // With layout flag 1024 the product image leads the preview and the
                            // company image is the logo; any other flag swaps the two.
                            printData.setPreviewBitmap(((layoutFlags == 1024) ? productImage : companyImage));
                            printData.setProductBitmap(productImage);
                            printData.setLogoBitmap(((layoutFlags == 1024) ? companyImage : productImage));
                            printData.setSignatureData(merchantBar);
                            printData.setStampData(enc);
                            printData.setHeaderData(titleBar);
                            printData.setBodyData(title2Bar);
                            printData.setFooterData(body);
                            printData.setTrailerData(footer);
                            printData.setImageData(infoBar);

                            // Analytics details for the sale: on-screen receipts are labelled "On
                            // Screen", printed ones use the connected printer's type name.
                            PrintDetails printDetails = new PrintDetails();
                            printDetails.setTransactionId(currentTransactionID);

                            if (screen) {
                                printDetails.setCheckoutOption("On Screen");
                                printDetails.setMethod("On Screen");
                            } else {
                                printDetails.setMethod(KeyboardUtils.printerTypeName(printer.getCurrentlyConnectedPrinter().getPrinterType()));
                                printDetails.setCheckoutOption("Print");
                            }

                            printDetails.setProductId(product.getPid());

                            //process the printed item
                            if (!printToBluetooth || screen) {
                                // Screen receipts and non-Bluetooth printers record the sale right
                                // away; Bluetooth paper printing records it only after the printer
                                // reports success below.
                                c.processSaleItem(mStock, currentProductName, context, cashierName, productLogo, companyLogo, layoutFlags, newReceiptNo, analytics, printDetails);
                            }

                            if (!screen) {//normal bluetooth or thermal printing
                                // A4 printers receive the voucher fields as a key-value map, keyed
                                // partly by the localized labels, together with the number of
                                // vouchers in the job.
                                if (printer.getCurrentlyConnectedPrinter().getPrinterType().equals(PrinterType.STANDARD_A4_PRINTER)) {
                                    final HashMap<String, String> printingJsonBase = new HashMap<>();
                                    printingJsonBase.put(expiryLabel, currentExpiryDate);
                                    printingJsonBase.put(receiptLabel, currentTransactionID);
                                    printingJsonBase.put(serialLabel, currentVoucherPin);
                                    printingJsonBase.put(value, currentValue);
                                    printingJsonBase.put("voucherpin", currentPin);

                                    printingJsonBase.put("merchantName", merchantName);
                                    printingJsonBase.put("instructions", currentProductInstructions);
                                    printingJsonBase.put("address", address);
                                    printingJsonBase.put("time", currentTime);
                                    printingJsonBase.put("currentDate", currentDate);
                                    printingJsonBase.put("productName", currentProductName);
                                    printingJsonBase.put("deviceId", deviceId);
                                    printingJsonBase.put("version", version);

                                    printingJsonBase.put("layoutFlags", String.valueOf(layoutFlags));

                                    printingJsonBase.put("cashierName", String.valueOf(cashierName));

                                    if (productLogo != null)
                                        printingJsonBase.put("logoImageByteArray", String.valueOf(productLogo));
                                    else
                                        printingJsonBase.put("logoImageByteArray", "");

                                    if (companyLogo != null)
                                        printingJsonBase.put("companyLogoArray", String.valueOf(companyLogo));
                                    else
                                        printingJsonBase.put("companyLogoArray", "");

                                    printingJsonBase.put("newReceiptNo", String.valueOf(newReceiptNo));

                                    printer.printVoucher(printData, false, printingJsonBase, stockItems.size(), false);

                                } else if (printToBluetooth) {
                                    // With one voucher the task waits for its result, records the
                                    // sale only on success, and returns that result at once.
                                    if (stockItems.size() <= 1) {
                                        printer.printVoucher(printData, false);
                                        // Waits on the background thread until busy turns false;
                                        // the result of this voucher is then read from status.
                                        // cancel(true) interrupts this thread, which also ends the
                                        // wait, with the voucher not processed.
                                        while (busy) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }

                                        if (status.equals(STATUS_DONE)) {
                                            c.processSaleItem(mStock, currentProductName, context, cashierName, productLogo, companyLogo, layoutFlags, newReceiptNo, analytics, printDetails);
                                        }

                                        return status;
                                    }

                                    // Every voucher except the last is sent, awaited, recorded on
                                    // success, and followed by a pause of delayMillis before the
                                    // next one.
                                    if (stockItems.indexOf(mStock) != stockItems.size() - 1) {
                                        status = STATUS_IDLE;
                                        busy = true;
                                        printer.printVoucher(printData, false);
                                        while (busy) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }

                                        if (status.equals(STATUS_DONE)) {
                                            c.processSaleItem(mStock, currentProductName, context, cashierName, productLogo, companyLogo, layoutFlags, newReceiptNo, analytics, printDetails);
                                            status = STATUS_IDLE;
                                            busy = true;
                                            try {
                                                Thread.sleep(delayMillis);

                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // The last voucher of several waits delayMillis first,
                                        // then is sent and awaited; a success is recorded and
                                        // returned directly.
                                        status = STATUS_IDLE;
                                        busy = true;

                                        try {
                                            Thread.sleep(delayMillis);

                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        printer.printVoucher(printData, false);

                                        while (busy) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }

                                        if (status.equals(STATUS_DONE)) {
                                            c.processSaleItem(mStock, currentProductName, context, cashierName, productLogo, companyLogo, layoutFlags, newReceiptNo, analytics, printDetails);
                                            return status;
                                        }
                                    }
                                } else {
                                    //thermal printers
                                    printer.printVoucher(printData, false);

                                }

                            } else {

                                //if printing to screen, then set the bundles
                                //details for the dialog so that it can read the
                                //data
                                try {
                                    // Each block is round-tripped through UTF-8 to give the
                                    // strings the screen dialog reads.
                                    byte[] b1 = sbTitle.toString().getBytes("UTF-8");
                                    String titlePrint = new String(b1, "UTF-8");

                                    b1 = sbSubTitle.toString().getBytes("UTF-8");
                                    String title2Print = new String(b1, "UTF-8");

                                    b1 = sbBody.toString().getBytes("UTF-8");
                                    String title3Print = new String(b1, "UTF-8");

                                    b1 = sbFooter.toString().getBytes("UTF-8");
                                    String title4Print = new String(b1, "UTF-8");

                                    resultBundle = new Bundle();

                                    resultBundle.putByteArray("PRODUCT LOGO", productLogo);
                                    resultBundle.putByteArray("COMPANY LOGO", companyLogo);
                                    resultBundle.putInt("productId", currentProductId);

                                    // Phones receive the raw fields as a map under "details",
                                    // while tablets receive the preformatted blocks and title
                                    // line.
                                    if (!isTablet) {
                                        HashMap<String, String> printingJsonBase = new HashMap<>();
                                        printingJsonBase.put(expiryLabel, currentExpiryDate);
                                        printingJsonBase.put(receiptLabel, currentTransactionID);
                                        printingJsonBase.put(serialLabel, currentVoucherPin);
                                        printingJsonBase.put(value, currentValue);
                                        printingJsonBase.put("voucherpin", currentPin);
                                        printingJsonBase.put("merchantName", merchantName);
                                        printingJsonBase.put("instructions", currentProductInstructions);
                                        printingJsonBase.put("address", address);
                                        printingJsonBase.put("time", currentTime);
                                        printingJsonBase.put("currentDate", currentDate);
                                        printingJsonBase.put("productName", currentProductName);
                                        printingJsonBase.put("deviceId", deviceId);
                                        printingJsonBase.put("version", version);

                                        printingJsonBase.put("layoutFlags", String.valueOf(layoutFlags));
                                        if (reprint) {
                                            printingJsonBase.put("isreprint", reprintLine);
                                        }
                                        resultBundle.putSerializable("details", printingJsonBase);
                                    } else {
                                        resultBundle.putString("merchantName", merchantName);
                                        resultBundle.putString("productName", productTitlePrintLine);
                                        resultBundle.putString("voucherpin", currentPin);
                                        resultBundle.putString("voucherpt1", titlePrint);
                                        resultBundle.putString("voucherpt2", title2Print);
                                        resultBundle.putString("voucherpt3", title3Print);
                                        resultBundle.putString("voucherpt4", title4Print);
                                        resultBundle.putInt("layoutFlags", layoutFlags);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    Log.e(ReceiptPrintTask.class.getSimpleName(), "Encoding exception");
                                }
                            }
                        }

                        // Reached after each voucher that did not return early, so a run that
                        // finishes the loop reports success.
                        status = STATUS_DONE;
                    }

                } else if (screen && archiveStocks.size() > 1) {

                    //we only allow reprinting of one ticket to screen
                    showReprintError();

                } else {

                    for (ArchiveStock mIterStock : archiveStocks) {

                        if (isCancelled()) break;

                        if (archiveStocks.size() > 0) {

                            // Each archive entry carries its own layout flags, name, id, expiry,
                            // receipt number and serial, which replace those gathered before the
                            // loop.
                            layoutFlags = mIterStock.getLayoutFlags();
                            currentProductName = mIterStock.getProductName();
                            currentProductId = mIterStock.getPid();
                            currentExpDate = Long.valueOf(mIterStock.getExpirydate().intValue());
                            currentTransactionID = String.valueOf(mIterStock.getReceiptNumber());
                            currentVoucherPin = mIterStock.getSerialnumber();

                            sbTitle.setLength(0);
                            sbSubTitle.setLength(0);
                            sbBody.setLength(0);
                            sbFooter.setLength(0);

                            String address;
                            //the address is only printed for Djezzy products with an id below 10
                            if (currentProductName.equals("Djezzy") && currentProductId < 10) {
                                address = c.getAddress(context);
                            } else {
                                address = "";
                            }

                            String currentExpiryDate = formatDate(currentExpDate);
                            String currentDate = txtdateFormat.format(new Date());
                            String currentTime = txttimeFormat.format(cal.getTime());

                            int newReceiptNo;
                            if (!reprint) {

                                //increment the stored receipt number
                                newReceiptNo = prefs.getInt("receiptNum", 0) + 1;

                                currentTransactionID = String.valueOf(newReceiptNo);
                                currentVoucherPin = mIterStock.getSerialnumber();

                                currentExpiryDate = formatDate(Long.valueOf(mIterStock.getExpirydate().intValue()));

                            } else {
                                newReceiptNo = 0;
                            }

                            //get face value from product
                            String faceval = "";

                            try {
                                // The face value comes from the product currently stored for the
                                // entry's id; if it is not found the value stays empty.
                                Product returnedProduct = c.getProductById(mIterStock.getPid(), context);
                                if (returnedProduct != null) {
                                    int mvalf = returnedProduct.getFacevalue();
                                    BigDecimal mval = new BigDecimal(mvalf);
                                    faceval = mval.movePointLeft(2).toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String currentValue = "     " + c.getCurrencySymbol(context) + faceval;

                            String currentPin = KeyboardUtils.formatPin(SecurityUtils.desDecryptPin(mIterStock.getPincode(), DBManager.getInstance(context).getEncryptKey()));

                            String sIndentation = String.format("%" + 30 + "d", 0).replace("0", " ");

                            //set attributes on the merchant title
                            SpannableString ss = new SpannableString(merchantName);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);

                            String addressPrintLine = padLeft("", 10) + address;
                            String merchantPrintLine = padLeft(" ", 10) + ss;
                            String datePrintLine = padRight(currentDate, 23) + currentTime;
                            String devVersionPrintLine = padRight(deviceId, 23) + version;
                            String txPrintLine = padRight(receiptLabel, 29) + currentTransactionID;
                            String serialLabelPrintLine = padRight(serialLabel, 17) + currentVoucherPin;
                            String voucherExp = padRight(expiryLabel, 22) + currentExpiryDate;
                            String valuePrintLine = padRight(value, 22) + currentValue;
                            String productTitlePrintLine = line2 + currentProductName + line2;
                            String vpinPrintLine = padLeft("", 8) + currentPin;
                            String reprintLine = padLeft("", 8) + context.getString(R.string.reprint);

                            if (screen) {//Checkout Screen
                                merchantPrintLine = padLeft(" ", 30) + ss;
                                addressPrintLine = padLeft("", 10) + address;
                                datePrintLine = padRight(currentDate, 55) + currentTime;
                                devVersionPrintLine = padRight(deviceId, 51) + version;
                                txPrintLine = padRight(receiptLabel, 72) + currentTransactionID;
                                serialLabelPrintLine = padRight(serialLabel, 43) + currentVoucherPin;
                                voucherExp = padRight(expiryLabel, 55) + currentExpiryDate;
                                valuePrintLine = padRight(value, 56) + currentValue;
                                vpinPrintLine = padLeft("", 20) + currentPin;
                                reprintLine = padLeft("", 25) + Html.fromHtml(context.getString(R.string.reprint));
                            }

                            if (screen) {//Printing To Screen
                                sbTitle.append(newLine);
                                if (currentProductName.equals("Djezzy") && currentProductId < 10) {
                                    sbTitle.append(address);
                                    sbTitle.append(newLine);
                                }
                                sbTitle.append(datePrintLine);
                                sbTitle.append(newLine);
                                sbTitle.append(devVersionPrintLine);
                                sbTitle.append(newLine);

                                sbSubTitle.append(newLine);

                                sbSubTitle.append(txPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(serialLabelPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(voucherExp);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(valuePrintLine);
                                sbSubTitle.append(newLine);

                                if (reprint) {
                                    sbBody.append(reprintLine);
                                    sbBody.append(newLine);
                                }

                                sbBody.append(pinLine);
                                sbBody.append(pinLabel);
                                sbBody.append(pinLine);
                                sbFooter.append(line21);
                                sbFooter.append(newLine);
                                sbFooter.append(currentProductInstructions);
                                sbFooter.append(newLine);
                                sbFooter.append(newLine);
                                sbFooter.append(newLine);
                            } else {
                                sbTitle.append(addressPrintLine);
                                sbTitle.append(newLine);
                                sbTitle.append(datePrintLine);
                                sbTitle.append(newLine);
                                sbTitle.append(devVersionPrintLine);
                                sbTitle.append(newLine);

                                sbTitle.append(newLine);
                                sbSubTitle.append(newLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(txPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(serialLabelPrintLine);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(voucherExp);
                                sbSubTitle.append(newLine);

                                sbSubTitle.append(valuePrintLine);
                                sbSubTitle.append(newLine);

                                if (reprint) {
                                    sbBody.append(reprintLine);
                                    sbBody.append(newLine);
                                }

                                sbBody.append(pinLine);
                                sbBody.append(pinLabel);
                                sbBody.append(pinLine);
                                sbBody.append(newLine);

                                sbFooter.append(newLine);
                                sbFooter.append(line21);
                                sbFooter.append(newLine);
                                sbFooter.append(KeyboardUtils.wrapText(currentProductInstructions, getLineWidth()));
                                if (printToBluetooth) {
                                    // Bluetooth reprints get two extra line feeds after the
                                    // instructions.
                                    sbFooter.append("\n\n");
                                }
                            }

                            byte[] stockProductLogo = mIterStock.getProductLogo();
                            byte[] stockCompanyLogo = mIterStock.getCompanyLogo();

                            // Reprints use the logos saved with each archive entry instead of the
                            // images decoded before the loop.
                            productImage = (stockProductLogo != null) ? BitmapFactory.decodeByteArray(stockProductLogo, 0, stockProductLogo.length) : null;
                            companyImage = (stockCompanyLogo != null) ? BitmapFactory.decodeByteArray(stockCompanyLogo, 0, stockCompanyLogo.length) : null;

                            //both logos are needed, otherwise none is printed
                            if (productImage != null && companyImage != null) {
                                if (layoutFlags != 1024) {
                                    Bitmap tempImage = productImage;
                                    productImage = companyImage;
                                    companyImage = tempImage;
                                }
                            } else {
                                productImage = null;
                                companyImage = null;
                            }

                            byte[] merchantBar = merchantPrintLine.getBytes();
                            byte[] infoBar = productTitlePrintLine.getBytes();
                            byte[] enc = vpinPrintLine.getBytes();
                            byte[] titleBar = sbTitle.toString().getBytes();
                            byte[] title2Bar = sbSubTitle.toString().getBytes();
                            byte[] body = sbBody.toString().getBytes();
                            byte[] footer = sbFooter.toString().getBytes();

                            PrintJobData printData = new PrintJobData();
                            printData.setPreviewBitmap(productImage);
                            printData.setProductBitmap(productImage);
                            printData.setLogoBitmap(companyImage);
                            printData.setSignatureData(merchantBar);
                            printData.setStampData(enc);
                            printData.setHeaderData(titleBar);
                            printData.setBodyData(title2Bar);
                            printData.setFooterData(body);
                            printData.setTrailerData(footer);
                            printData.setImageData(infoBar);

                            // Reprints log their own analytics event with the standard Firebase
                            // parameter keys instead of going through processSaleItem.
                            Bundle printDetails = new Bundle();
                            printDetails.putString(FirebaseAnalytics.Param.TRANSACTION_ID, currentTransactionID);

                            if (screen) {
                                printDetails.putString(FirebaseAnalytics.Param.CHECKOUT_OPTION, "On Screen");
                                printDetails.putString(FirebaseAnalytics.Param.METHOD, "On Screen");
                            } else {
                                printDetails.putString(FirebaseAnalytics.Param.METHOD, KeyboardUtils.printerTypeName(printer.getCurrentlyConnectedPrinter().getPrinterType()));
                                printDetails.putString(FirebaseAnalytics.Param.CHECKOUT_OPTION, "Print");
                            }

                            analytics.logEvent("reprint_transaction", printDetails);

                            if (!screen) {//normal bluetooth or thermal printing
                                if (printer.getCurrentlyConnectedPrinter().getPrinterType().equals(PrinterType.STANDARD_A4_PRINTER)) {
                                    final HashMap<String, String> printingJsonBase = new HashMap<>();
                                    printingJsonBase.put(expiryLabel, currentExpiryDate);
                                    printingJsonBase.put(receiptLabel, currentTransactionID);
                                    printingJsonBase.put(serialLabel, currentVoucherPin);
                                    printingJsonBase.put(value, currentValue);
                                    printingJsonBase.put("voucherpin", currentPin);

                                    printingJsonBase.put("merchantName", merchantName);
                                    printingJsonBase.put("instructions", currentProductInstructions);
                                    printingJsonBase.put("address", address);
                                    printingJsonBase.put("time", currentTime);
                                    printingJsonBase.put("currentDate", currentDate);
                                    printingJsonBase.put("productName", currentProductName);
                                    printingJsonBase.put("deviceId", deviceId);
                                    printingJsonBase.put("version", version);

                                    printingJsonBase.put("layoutFlags", String.valueOf(layoutFlags));

                                    // The last flag marks this A4 job as a reprint, where the
                                    // first-print path passes false.
                                    printer.printVoucher(printData, false, printingJsonBase, stockItems.size(), true);
                                } else if (printToBluetooth) {
                                    PrintDetails reprintDetails = new PrintDetails();
                                    reprintDetails.setTransactionId(currentTransactionID);

                                    if (screen) {
                                        reprintDetails.setCheckoutOption("On Screen");
                                        reprintDetails.setMethod("On Screen");
                                    } else {
                                        reprintDetails.setMethod(KeyboardUtils.printerTypeName(printer.getCurrentlyConnectedPrinter().getPrinterType()));
                                        reprintDetails.setCheckoutOption("Print");
                                    }

                                    reprintDetails.setProductId(mIterStock.getPid());

                                    // Same sequencing as a first print: each voucher waits for its
                                    // result, and longer lists pause delayMillis between vouchers.
                                    // A reprint is no sale: printed vouchers are counted below.
                                    if (stockItems.size() <= 1) {
                                        printer.printVoucher(printData, false);
                                        while (busy) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }

                                        // On failure of a single reprint the task stops here; on
                                        // success it goes on to the reprint counting below.
                                        if (!status.equals(STATUS_DONE)) {
                                            return status;
                                        }
                                    } else if (stockItems.indexOf(mIterStock) != stockItems.size() - 1) {
                                        status = STATUS_IDLE;
                                        busy = true;
                                        printer.printVoucher(printData, false);
                                        while (busy) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }

                                        if (status.equals(STATUS_DONE)) {
                                            status = STATUS_IDLE;
                                            busy = true;

                                            try {
                                                Thread.sleep(delayMillis);

                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } else {
                                        status = STATUS_IDLE;
                                        busy = true;

                                        try {
                                            Thread.sleep(delayMillis);

                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        printer.printVoucher(printData, false);

                                        while (busy) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }

                                    }
                                } else {
                                    //thermal printers
                                    printer.printVoucher(printData, false);

                                }

                            } else {

                                //if printing to screen, then set the bundles
                                //details for the dialog so that it can read the
                                //data
                                try {
                                    byte[] b1 = sbTitle.toString().getBytes("UTF-8");
                                    String titlePrint = new String(b1, "UTF-8");

                                    b1 = sbSubTitle.toString().getBytes("UTF-8");
                                    String title2Print = new String(b1, "UTF-8");

                                    b1 = sbBody.toString().getBytes("UTF-8");
                                    String title3Print = new String(b1, "UTF-8");

                                    b1 = sbFooter.toString().getBytes("UTF-8");
                                    String title4Print = new String(b1, "UTF-8");

                                    resultBundle = new Bundle();

                                    resultBundle.putByteArray("PRODUCT LOGO", stockProductLogo);
                                    // The product logo here comes from the archive entry, while
                                    // the company logo is the one looked up before the loop.
                                    resultBundle.putByteArray("COMPANY LOGO", companyLogo);

                                    if (!isTablet) {
                                        HashMap<String, String> printingJsonBase = new HashMap<>();
                                        printingJsonBase.put(expiryLabel, currentExpiryDate);
                                        printingJsonBase.put(receiptLabel, currentTransactionID);
                                        printingJsonBase.put(serialLabel, currentVoucherPin);
                                        printingJsonBase.put(value, currentValue);
                                        printingJsonBase.put("voucherpin", currentPin);
                                        printingJsonBase.put("merchantName", merchantName);
                                        printingJsonBase.put("instructions", currentProductInstructions);
                                        printingJsonBase.put("address", address);
                                        printingJsonBase.put("time", currentTime);
                                        printingJsonBase.put("currentDate", currentDate);
                                        printingJsonBase.put("productName", currentProductName);
                                        printingJsonBase.put("deviceId", deviceId);
                                        printingJsonBase.put("version", version);

                                        printingJsonBase.put("layoutFlags", String.valueOf(layoutFlags));
                                        if (reprint) {
                                            printingJsonBase.put("isreprint", reprintLine);
                                        }
                                        resultBundle.putSerializable("details", printingJsonBase);
                                    } else {
                                        resultBundle.putString("merchantName", merchantName);
                                        resultBundle.putString("productName", productTitlePrintLine);
                                        resultBundle.putString("voucherpin", currentPin);
                                        resultBundle.putString("voucherpt1", titlePrint);
                                        resultBundle.putString("voucherpt2", title2Print);
                                        resultBundle.putString("voucherpt3", title3Print);
                                        resultBundle.putString("voucherpt4", title4Print);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    Log.e(ReceiptPrintTask.class.getSimpleName(), "Encoding exception");
                                }
                            }

                            // Raises the stored reprint count while it is below 3, and deletes the
                            // archive entry when the count reaches 3. Example: a count of 2
                            // becomes 3, is saved, and the entry is deleted and reported through
                            // onStockReprinted; a count of 0 becomes 1 and the entry stays.
                            if (reprint) {//should only process the mStock if it was printed in reprint mode

                                int reprints = mIterStock.getReprints();
                                if (reprints < 3) {
                                    mIterStock.setReprints(reprints + 1);

                                    c.updateReprintCount(mIterStock, context);
                                }

                                if (++reprints == 3) { // delete immediately

                                    c.deleteArchiveItem(mIterStock, context);

                                    callback.onStockReprinted(mIterStock);

                                }
                            }

                            // Set after each archive entry that did not return early, so finishing
                            // the loop reports success.
                            status = STATUS_DONE;
                        }

                    }//end archive loop
                }

            }

        }

        return status;
    }

    /**
     * Takes seconds since the epoch, multiplies by 1000 for milliseconds and adds the default time
     * zone's offset before formatting as day/month/year. Any exception gives an empty string.
     */
    public String formatDate(long date) {
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(date * 1000);
            // The offset is added to the instant itself; for input 0 in a zone one hour ahead of
            // UTC the result formats as "01/1/1970".
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));

            DateFormat txtExpFormat;

            // Uses the same Arabic-locale rule as doInBackground so expiry dates match the receipt
            // date format.
            if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                txtExpFormat = new SimpleDateFormat("dd/M/yyyy", Locale.FRANCE);
            } else {
                txtExpFormat = new SimpleDateFormat("dd/M/yyyy");
            }

            String strDate = txtExpFormat.format(cal.getTime());
            return strDate;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(Integer status) {

        if (printerManager != null) {
            // Runs on the main thread after doInBackground returns, so the printer link is closed
            // only after every awaited voucher has been answered.
            printerManager.closeAnyPrinterConnections();
        }

        if (callback != null) {
            // Success is passed only for STATUS_DONE; resultBundle is null unless a screen receipt
            // was built.
            callback.onPrintFinished(status == STATUS_DONE, resultBundle);
        }

        //cleanup
        taskRegistry.unregister(this);

    }

    /**
     * Prints archived stock items either to screen or, once the printer
     * has connected, to the configured printer.
     * @param stockItems
     */
    public void printArchived(final ArrayList<ArchiveStock> stockItems, final boolean screen) {

        // Clears any bundle left from earlier use before the new run.
        resultBundle = null;

        if (screen) {

            // Screen output needs no printer, so the task runs at once with the reprint argument
            // layout.
            this.execute(true, stockItems, this.printerManager, screen);

        } else {

            listener = new PrinterManagerChangeListener() {
                @Override
                public void printerChanged(PrinterDetails details) {

                    // A printer change before connecting detaches this listener and drops the
                    // manager reference.
                    if (listener != null) {
                        printerManager.removePrinterChangeListener(listener);
                        printerManager = null;
                    }

                }

                @Override
                public void printerConnected() {
                    // Execution starts only when the printer reports a connection; onPreExecute
                    // then removes this listener so a second connection event does not call
                    // execute again.
                    execute(true, stockItems, printerManager, screen);
                }
            };

            // The listener must be added before connecting, or a quick connection could be
            // reported before anyone is listening.
            printerManager.addPrinterChangeListener(listener);

            printerManager.connectToPrinter();

        }

    }

    public void printProduct(final Product product, final ArrayList<StockItem> stockItems, final boolean screen) {

        resultBundle = null;

        if (screen) {

            // Same as printArchived but with the first-print argument layout, including the
            // product.
            this.execute(false, product, stockItems, this.printerManager, screen);

        } else {

            listener = new PrinterManagerChangeListener() {
                @Override
                public void printerChanged(PrinterDetails details) {

                    if (listener != null) {
                        printerManager.removePrinterChangeListener(listener);
                        printerManager = null;
                    }

                }

                @Override
                public void printerConnected() {
                    // Only the first-print path tells the caller about the connection before the
                    // task starts.
                    callback.onPrinterConnected();
                    execute(false, product, stockItems, printerManager, screen);
                }
            };

            printerManager.addPrinterChangeListener(listener);

            printerManager.connectToPrinter();

        }

    }

    @Override
    protected void onCancelled() {

        // Also closes the link when cancelled, since onPostExecute does not run for a cancelled
        // task.
        if (printerManager != null) {
            printerManager.closeAnyPrinterConnections();
        }

        if (listener != null && printerManager != null) {
            printerManager.removePrinterChangeListener(listener);
        }

        //cleanup
        busy = false;
        taskRegistry.unregister(this);

    }

    @Override
    protected void onPreExecute() {

        // Runs on the main thread during execute, before doInBackground starts, so no further
        // connection events can call execute on this task.
        if (listener != null)
            printerManager.removePrinterChangeListener(listener);

    }

}
