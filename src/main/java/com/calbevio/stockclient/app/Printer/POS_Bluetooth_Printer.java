/*
 * Turns print jobs into Printooth Printable lists and sends them to the Bluetooth printer held by
 * the application's PrinterManager. Voucher data arrives as UTF-8 byte sections (header, body,
 * footer, trailer, stamp, signature, image) plus an optional preview bitmap. The voucher is laid
 * out as preview image, centered signature text, a company and store line, a separator, one body
 * row, a large footer, a bold centered stamp and a bold trailer. printVoucher sends one voucher,
 * printVouchers merges several into one print call, and printReport and printTest send a single
 * text block, each looking up the printer again on every call.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mazenrashed.printooth.utilities.Printing;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;

import app.data.PrintJobData;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;

import com.mazenrashed.printooth.data.printer.DefaultPrinter;

/**
 * Prints through the Bluetooth printer handle (Printooth's Printing) held by the app's PrinterManager. activity must be non-null,
 * because every print path reaches the application through it.
 */
public class POS_Bluetooth_Printer extends POS_Base_Printer {
    /**
     * Kept here because only the two-argument superclass constructor is called, which leaves the
     * inherited mActivity null. Every application lookup below goes through this field.
     */
    private Activity activity;
    private Context context;
    /**
     * Public alignment command sequences that differ only in the last byte (0 left, 1 center, 2
     * right). The builders below set alignment through DefaultPrinter constants instead of these.
     */
    public static final byte[] TEXT_ALIGN_LEFT = {27, 97, 0};
    public static final byte[] TEXT_ALIGN_CENTER = {27, 97, 1};
    public static final byte[] TEXT_ALIGN_RIGHT = {27, 97, 2};

    public POS_Bluetooth_Printer(PrinterDetails rprinterType, Context context, Activity activity) {
        super(rprinterType, context);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Expects fixed-layout text. After trimming, the header needs two lines, the first with at
     * least 2 whitespace-separated tokens. The body needs at least 8 tokens. Parsing fails
     * before any item is added, so bad input gives a toast and an empty list.
     */
    private ArrayList<Printable> buildVoucherItems(PrintJobData data) {
        ArrayList<Printable> pItems = new ArrayList<>();
        try {
            Bitmap bmPreview = data.getPreviewBitmap();
            data.getLogoBitmap();
            // The header is trimmed before splitting, so leading blank lines do not shift which
            // line counts as the first.
            String h = new String(data.getHeaderData(), Charset.forName("utf-8")).trim();
            String[] topHeaderLines = h.split("\\n");
            String firstLine = topHeaderLines[0];
            String[] thirdHeaderRowStrings = firstLine.split("\\s+");
            String companyName = thirdHeaderRowStrings[0];
            String storeName = thirdHeaderRowStrings[1];
            String b = topHeaderLines[1];
            String[] secondHeaderRowStrings = b.split("\\s+");
            String bodyRaw = new String(data.getBodyData(), Charset.forName("utf-8"));
            String[] bodyLines = bodyRaw.split("\\s+");
            List<String> values = new ArrayList<>(Arrays.asList(bodyLines));
            // Splitting on whitespace yields a leading empty token when the body starts with
            // whitespace, e.g. " Qty Item" gives "", "Qty", "Item". Removing empty and null
            // entries keeps the fixed positions counted from the first real word.
            values.removeAll(Arrays.asList("", null));
            String col1Title = values.get(0);
            String col2Title = values.get(1);
            String col3Title = values.get(2);
            String col1 = values.get(3);
            String col2 = values.get(4);
            String col3 = values.get(5);
            String gt = values.get(6);
            String gtValue = values.get(7);
            // Unlike in sendVoucherToBluetooth, the footer is not trimmed here, so its own leading
            // and trailing line breaks are printed too.
            String f = new String(data.getFooterData(), Charset.forName("utf-8"));
            String t = new String(data.getTrailerData(), Charset.forName("utf-8")).trim() + "\n\n";
            String st = new String(data.getStampData(), Charset.forName("utf-8")).trim() + "\n";
            String simg = new String(data.getSignatureData(), Charset.forName("utf-8"));
            String img = new String(data.getImageData(), Charset.forName("utf-8"));
            // Every hyphen is removed before the text is used as the separator line, e.g. "--==--"
            // becomes "==".
            String img2 = img.replaceAll("-", "");
            if (bmPreview != null) {
                Printable bitmapPItem = new ImagePrintable.Builder(bmPreview).setNewLinesAfter(1).build();
                pItems.add(bitmapPItem);
            }
            Printable receiptLogoPItem = new TextPrintable.Builder().setText(simg).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build();
            pItems.add(receiptLogoPItem);
            String str = "%10s%10s%10s";
            // Each value is right-aligned in a 10-character field and never cut short. For
            // example, "ACME" and "Main" give six spaces plus ACME, ten spaces, then six spaces
            // plus Main, 30 characters in all, and longer names widen the line.
            String countsEmpty = String.format(Locale.ENGLISH, str, companyName, "", storeName);
            Printable companyPItem = new TextPrintable.Builder().setText(countsEmpty).setNewLinesAfter(1).build();
            pItems.add(companyPItem);
            Printable seperatorPItem = new TextPrintable.Builder().setText(img2).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build();
            pItems.add(seperatorPItem);
            // Only the third column title and the first value are printed, right-aligned in 10 and
            // 15 characters around a 5-space gap.
            String countsPre = String.format(Locale.ENGLISH, "%10s%5s%15s", col3Title, "", col1);
            Printable bodyPItem = new TextPrintable.Builder().setText(countsPre).setNewLinesAfter(1).build();
            pItems.add(bodyPItem);
            Printable distroPItem = new TextPrintable.Builder().setText(f).setFontSize(DefaultPrinter.Companion.getFONT_SIZE_LARGE()).setNewLinesAfter(1).build();
            pItems.add(distroPItem);
            Printable registrationPItem = new TextPrintable.Builder().setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).setText(st).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build();
            pItems.add(registrationPItem);
            Printable trailerPItem = new TextPrintable.Builder().setText(t).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).build();
            pItems.add(trailerPItem);
        } catch (Exception e) {
            // The toast is shown directly on the calling thread, whereas sendVoucherToBluetooth
            // posts its toast to the main looper.
            String toastMessage = this.context.getString(R.string.connectionerrordetails);
            Toast.makeText(this.context, toastMessage, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return pItems;
    }

    /**
     * Builds the same layout as buildVoucherItems with three differences: the footer is trimmed,
     * the separator is also underlined, and two line feeds follow the trailer.
     */
    private void sendVoucherToBluetooth(PrintJobData data, final Printing blueToothPrinter) {
        try {
            Bitmap bmPreview = data.getPreviewBitmap();
            data.getLogoBitmap();
            String h = new String(data.getHeaderData(), Charset.forName("utf-8")).trim();
            String[] topHeaderLines = h.split("\\n");
            String firstLine = topHeaderLines[0];
            String[] thirdHeaderRowStrings = firstLine.split("\\s+");
            String companyName = thirdHeaderRowStrings[0];
            String storeName = thirdHeaderRowStrings[1];
            String b = topHeaderLines[1];
            String[] secondHeaderRowStrings = b.split("\\s+");
            String bodyRaw = new String(data.getBodyData(), Charset.forName("utf-8"));
            String[] bodyLines = bodyRaw.split("\\s+");
            List<String> values = new ArrayList<>(Arrays.asList(bodyLines));
            values.removeAll(Arrays.asList("", null));
            String col1Title = values.get(0);
            String col2Title = values.get(1);
            String col3Title = values.get(2);
            String col1 = values.get(3);
            String col2 = values.get(4);
            String col3 = values.get(5);
            String gt = values.get(6);
            String gtValue = values.get(7);
            String f = new String(data.getFooterData(), Charset.forName("utf-8")).trim();
            String t = new String(data.getTrailerData(), Charset.forName("utf-8")).trim() + "\n\n";
            String st = new String(data.getStampData(), Charset.forName("utf-8")).trim() + "\n";
            String simg = new String(data.getSignatureData(), Charset.forName("utf-8"));
            String img = new String(data.getImageData(), Charset.forName("utf-8"));
            String img2 = img.replaceAll("-", "");
            ArrayList<Printable> pItems = new ArrayList<>();
            if (bmPreview != null) {
                Printable bitmapPItem = new ImagePrintable.Builder(bmPreview).setNewLinesAfter(1).build();
                pItems.add(bitmapPItem);
            }
            Printable receiptLogoPItem = new TextPrintable.Builder().setText(simg).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build();
            pItems.add(receiptLogoPItem);
            String str = "%10s%10s%10s";
            String countsEmpty = String.format(Locale.ENGLISH, str, companyName, "", storeName);
            Printable companyPItem = new TextPrintable.Builder().setText(countsEmpty).setNewLinesAfter(1).build();
            pItems.add(companyPItem);
            Printable seperatorPItem = new TextPrintable.Builder().setText(img2).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_ON()).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build();
            pItems.add(seperatorPItem);
            String countsPre = String.format(Locale.ENGLISH, "%10s%5s%15s", col3Title, "", col1);
            Printable bodyPItem = new TextPrintable.Builder().setText(countsPre).setNewLinesAfter(1).build();
            pItems.add(bodyPItem);
            Printable distroPItem = new TextPrintable.Builder().setText(f).setFontSize(DefaultPrinter.Companion.getFONT_SIZE_LARGE()).setNewLinesAfter(1).build();
            pItems.add(distroPItem);
            Printable registrationPItem = new TextPrintable.Builder().setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).setText(st).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build();
            pItems.add(registrationPItem);
            Printable trailerPItem = new TextPrintable.Builder().setText(t).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).setNewLinesAfter(2).build();
            pItems.add(trailerPItem);
            // Reached only after every section has parsed, so a parse failure sends nothing to the
            // printer.
            blueToothPrinter.print(pItems);
        } catch (Exception e) {
            final String toastMessage = this.context.getString(R.string.connectionerrordetails);
            // Posted to the main looper so the toast is shown on the UI thread, whichever thread
            // reached this catch.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(POS_Bluetooth_Printer.this.context, toastMessage, Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void printReport(String report) {
        // The printer lookup sits outside the try, so a failure there propagates to the caller
        // instead of showing the toast.
        StockClientApplication application = (StockClientApplication) this.activity.getApplication();
        PrinterManager pmanager = application.getPrinterManager();
        Printing blueToothPrinter = pmanager.getBTPrinter();
        try {
            ArrayList<Printable> pItems = new ArrayList<>();
            Printable printJob = new TextPrintable.Builder().setText(report).setNewLinesAfter(8).build();
            pItems.add(printJob);
            blueToothPrinter.print(pItems);
        } catch (Exception e) {
            String toastMessage = this.context.getString(R.string.connectionerrordetails);
            Toast.makeText(this.context, toastMessage, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void printTest() {
        // The test text comes from string resources and is printed centered with three line feeds
        // after it. As in printReport, only failures inside the try produce the toast.
        String testString = this.context.getString(R.string.btTestString);
        StockClientApplication application = (StockClientApplication) this.activity.getApplication();
        PrinterManager pmanager = application.getPrinterManager();
        Printing blueToothPrinter = pmanager.getBTPrinter();
        try {
            ArrayList<Printable> pItems = new ArrayList<>();
            Printable printJob = new TextPrintable.Builder().setText(testString).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(3).build();
            pItems.add(printJob);
            blueToothPrinter.print(pItems);
        } catch (Exception e) {
            String toastMessage = this.context.getString(R.string.connectionerrordetails);
            Toast.makeText(this.context, toastMessage, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void printVoucher(PrintJobData voucher, boolean isPreview) {
        StockClientApplication application = (StockClientApplication) this.activity.getApplication();
        PrinterManager pmanager = application.getPrinterManager();
        Printing blueToothPrinter = pmanager.getBTPrinter();
        // Parse and print failures are reported by sendVoucherToBluetooth through a toast rather
        // than thrown to the caller.
        sendVoucherToBluetooth(voucher, blueToothPrinter);
    }

    @Override
    public void printVouchers(ArrayList<PrintJobData> documents) {
        // All vouchers are merged into one list and sent in a single print call, in iteration
        // order. A voucher that fails to parse adds no items and shows its own toast while the
        // others still print. An empty input still leads to a print call with an empty list.
        ArrayList<Printable> pItems = new ArrayList<>();
        Iterator<PrintJobData> it = documents.iterator();
        while (it.hasNext()) {
            PrintJobData data = it.next();
            ArrayList<Printable> voucherItems = buildVoucherItems(data);
            pItems.addAll(voucherItems);
        }
        // Unlike the single-voucher path, the lookup and print call here are not wrapped in a try,
        // so their exceptions reach the caller.
        StockClientApplication application = (StockClientApplication) this.activity.getApplication();
        PrinterManager pmanager = application.getPrinterManager();
        Printing blueToothPrinter = pmanager.getBTPrinter();
        blueToothPrinter.print(pItems);
    }
}
