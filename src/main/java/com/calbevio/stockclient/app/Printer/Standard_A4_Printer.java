/*
 * Prints test pages, plain-text reports and voucher batches on A4 by drawing them with PDFWriter,
 * writing the PDF text as ISO-8859-1 bytes into a file in the app's cache folder, and handing that
 * file to the Android PrintManager. Each print method sets the shared fileName field, calls
 * writeFile and then printPdf, which reads fileName, so the field must be set before printPdf
 * runs. MyPrintDocumentAdapter streams the cached file to the print framework and deletes it when
 * the job finishes. Vouchers are collected across printVoucher calls, and buildPdf lays them out
 * nine to a page once a batch is complete.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import utils.KeyboardUtils;

import crl.android.pdfwriter.PDFWriter;

import com.calbevio.vend.starbrands.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import services.web.myLibrary.library.webservices.Rest.StockItem;

import app.data.PrintJobData;

/**
 * Prints through the Android print framework by writing a PDF to the app's private cache folder and
 * handing that file to PrintManager.
 */
public class Standard_A4_Printer extends POS_Base_Printer {

    /**
     * Kept next to the copies passed to the superclass: context supplies strings and the cache
     * folder, and activity is the context used for PrintManager and the print adapter.
     */
    Context context;
    Activity activity;


    public Standard_A4_Printer(PrinterDetails details, Context context, Activity activity) {
        super(details, context,activity);
        this.context = context;
        this.activity = activity;

    }

    // a task to process a local PDF file based on Android.
    public class MyPrintDocumentAdapter extends PrintDocumentAdapter {

        /**
         * fileName is resolved against the cache folder in onWrite and onFinish, so it must name a
         * file that writeFile has already written.
         */
        Context context;
        String fileName;

        public MyPrintDocumentAdapter(Context context, String filename) {
            this.context = context;
            this.fileName = filename;
        }


        /**
         * Describes the job only by the file name and the DOCUMENT content type. It ignores the
         * new attributes and the cancellation signal, and reports a changed layout on every call.
         */
        @Override
        public void onLayout(PrintAttributes arg0, PrintAttributes arg1,
                             CancellationSignal arg2, LayoutResultCallback callback,
                             Bundle arg4) {

            PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            callback.onLayoutFinished(info, true);
        }

        /**
         * Copies the cached PDF unchanged into the framework's descriptor, 1024 bytes at a time,
         * without looking at the requested page ranges, and then reports ALL_PAGES as written. A
         * missing file, or any other exception, ends the job through onWriteFailed with the
         * exception's message.
         */
        @Override
        public void onWrite(PageRange[] arg0, ParcelFileDescriptor destination,
                            CancellationSignal arg2, WriteResultCallback callback) {

            // get input from created file in storage
            InputStream input = null;
            OutputStream output = null;

            try {
                input = new FileInputStream(context.getCacheDir() + "/" + fileName);
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;

                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

            } catch (FileNotFoundException ee) {
                //Catch exception
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            } catch (Exception e) {
                //Catch exception
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } finally {
                if (input != null && output != null) {
                    try {
                        input.close();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * The file stays on disk through layout and write and is removed only here, when the
         * framework is done with the job.
         */
        @Override
        public void onFinish() {
            // Delete the file on onFinish()
            File file = new File(
                    context.getCacheDir(),
                    fileName);
            file.delete();
        }
    }


    /**
     * Opens no connection itself: the callback gets whatever KeyboardUtils.getConnectResult
     * returns for the context, with null as the second argument.
     */
    @Override
    public void connect(final PrinterConnectCallback callback)
    {
        callback.onPrinterConnect(KeyboardUtils.getConnectResult(context), null);
    }

    /**
     * Builds a five-byte header of three fixed bytes followed by the width split into a low byte
     * and a high byte. The high byte is held to 0..3, so width 300 gives 44 and 1, while width
     * 1100 (0x44C) gives 76 and 3 rather than 4.
     */
    @Override
    protected byte[] createBitImageModeForBitmap(int width) {
        byte[] elements = new byte[5];
        int b1 = (byte)(width & 255);
        int b2 = (byte)(width >> 8 & 255);
        if(b2<0) b2+=256; if(b2>3) b2=3; if(b2<0) b2=0;
        if(b1<0) b1+=256;
        if(b1>255){b2 = 255;}if( b1<0){b1=0;}
        elements[0] = 27;
        elements[1] = 42;
        elements[2] = 33;

        elements[3] = (byte) b1;
        elements[4] = (byte) b2;
        return elements;
    }

    ArrayList<StockItem> stockItems = new ArrayList<>();

    /**
     * Wraps the text at width 50 with KeyboardUtils.wrapText, then splits on newlines so that
     * buildPdf gets one entry per printed line.
     */
    private ArrayList<String> wrapInstructions(String longInstruction){
        String longInstructionWrapped = KeyboardUtils.wrapText(longInstruction, 50);
        ArrayList<String> longInstructionParts = new ArrayList<>();
        String[] parts = longInstructionWrapped.split("\n");

        for(int i=0; i<parts.length; i++){
            longInstructionParts.add(parts[i]);
        }


        return longInstructionParts;

    }
    private String fileName;

    @Override
    public void printTest(){

         PDFWriter document = new PDFWriter(595, 842);
        int currentHeight = 799;

        document.addText(29, currentHeight, 16, context.getString(R.string.a4_printer_settup_print_test));

        String pdfData = document.asString();

        // A fixed name, so each test print reuses the same cache file.
        fileName = "testgeneratedVoucherPDF.pdf";
        writeFile(fileName, pdfData, "ISO-8859-1");


        printPdf();

    }

    /**
     * Lays the report's lines out top to bottom in a fixed-width font, 12 points apart, starting
     * a new page when one is full, and prints the PDF like a voucher batch.
     */
    @Override
    public void printReport(String report) {
        PDFWriter document = new PDFWriter(595, 842);
        document.setFont("Type1", "Courier");
        int currentHeight = 799;
        for (String line : report.split("\n")) {
            // y falls as the text moves down the page. Stepping 12 down from 799 places lines at
            // 799, 787, … 43, so a page holds 64 lines; the 65th would land at 31, below the
            // 43-point margin, and goes onto a new page instead.
            if (currentHeight < 43) {
                document.newPage();
                currentHeight = 799;
            }
            document.addText(29, currentHeight, 10, line);
            currentHeight -= 12;
        }
        fileName = "generatedReportPDF.pdf";
        writeFile(fileName, document.asString(), "ISO-8859-1");
        printPdf();
    }

    /**
     * Voucher maps waiting for their batch to fill. They persist across printVoucher calls and are
     * emptied only after a batch is built.
     */
    private List<HashMap<String, String>> vouchers = new ArrayList<>();

    /**
     * Adds one voucher per call and prints nothing until the collected count reaches noOfVouchers.
     * The call that completes the batch builds one PDF holding every collected voucher, using its
     * own vendData and isReprint for all of them. With noOfVouchers set to 0 or 1, every call
     * prints at once.
     */
    @Override
    public void printVoucher(PrintJobData vendData,
                             boolean newSection,
                             HashMap voucherDetailsMap,
                             int noOfVouchers,
                             boolean isReprint) {

        vouchers.add(voucherDetailsMap);

        if(vouchers.size()>= noOfVouchers){

            String pdfData = buildPdf(vendData, vouchers, isReprint);

            vouchers.clear();

            // A name of its own per batch, so a batch still spooling keeps its file.
            fileName = "generatedVoucherPDF" + System.nanoTime() + ".pdf";
            writeFile(fileName, pdfData, "ISO-8859-1");

            printPdf();
        }

    }

    /**
     * Names the job after the app and prints whichever file fileName currently holds. An
     * IllegalStateException from PrintManager.print is only logged, so no job starts and the
     * caller is not told.
     */
    private void printPdf(){
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        String jobName = context.getString(R.string.app_name) + " Document";
        try {
            printManager.print(jobName, new MyPrintDocumentAdapter(activity, fileName), null);
        } catch (IllegalStateException ee){
            ee.printStackTrace();
        }

    }

    /**
     * Fills a three-by-three grid on each page, left to right and then top to bottom, with j
     * indexing the next voucher. Cells are 198 points wide and 280 tall, so they start at x = 29,
     * 227, 425 and y = 807, 527, 247. A new page is added only when vouchers remain, so 10
     * vouchers give two pages, the second holding voucher 10 in its top-left cell.
     */
    private String buildPdf(PrintJobData vendData, List<HashMap<String, String>> vouchers, boolean isReprint){

        PDFWriter document = new PDFWriter(595, 842);
        int j = 0;

        while (j < vouchers.size()) {


            int currentWidth = 0;
            int currentHeight = 0;

            for (int rows = 0; rows < 3; rows++) {

                currentWidth = 0;

                if (j < vouchers.size()) {


                    for (int columns = 0; columns < 3; columns++) {

                        if (j < vouchers.size()) {


                            // Every item in a cell is placed relative to this corner, using
                            // offsets below startingY; for the top-left cell the corner is (29,
                            // 807).
                            int startingX = currentWidth + 29; int startingY = 807 - currentHeight;


                            // The logo is scaled to 40% and rebuilt for each voucher; a voucher
                            // without images prints its text only.
                            if (vendData.getLogoBitmap() != null) {
                            Bitmap b = Bitmap.createScaledBitmap(
                                    vendData.getLogoBitmap(), (int) (vendData.getLogoBitmap().getWidth() * 0.4f),
                                    (int) (vendData.getLogoBitmap().getHeight() * 0.4f), true);

                            document.addImage(startingX, startingY, b);
                            }

                            document.setFont("Type1", "Times-Bold");
                            document.addText(startingX+30, startingY-25, 11, vouchers.get(j).get("merchantName"));


                            document.setFont("Type1", "Times-Roman");
                            document.addText(startingX, startingY - 45, 9, vouchers.get(j).get("currentDate"));
                            document.addText(startingX, startingY - 55, 9, vouchers.get(j).get("deviceId"));

                            document.addText(startingX + 90, (startingY - 45), 9, vouchers.get(j).get("time"));
                            document.addText(startingX + 90, (startingY - 55), 9, vouchers.get(j).get("version"));


                            String starString = "--------------"+vouchers.get(j).get("productName")+"--------------";
                            document.setFont("Type1", "Times-Bold");
                            document.addText(startingX, startingY - 75, 9, starString);


                            document.setFont("Type1", "Times-Roman");
                            document.addText(startingX, startingY - 105, 9, context.getString(R.string.receipt_for_printer));
                            document.addText(startingX, startingY - 115, 9, context.getString(R.string.serialNo_for_printer));
                            document.addText(startingX, startingY - 125, 9, context.getString(R.string.expiry_for_printer));
                            document.addText(startingX, startingY - 135, 9, context.getString(R.string.value_for_printer));

                            // The values are looked up using the localized label strings as keys,
                            // so the map must have been filled under those same labels in the
                            // current language.
                            document.addText(startingX + 78, (startingY - 105), 9, vouchers.get(j).get(context.getString(R.string.receipt_for_printer)));
                            document.addText(startingX + 78, (startingY - 115), 9, vouchers.get(j).get(context.getString(R.string.serialNo_for_printer)));
                            document.addText(startingX + 78, (startingY - 125), 9, vouchers.get(j).get(context.getString(R.string.expiry_for_printer)));
                            document.addText(startingX + 78, (startingY - 135), 9, vouchers.get(j).get(context.getString(R.string.value_for_printer)));



                            // The product image is sized at 30% of the logo's dimensions, which is
                            // why both bitmaps must be present.
                            if (vendData.getProductBitmap() != null && vendData.getLogoBitmap() != null) {
                            Bitmap b2 = Bitmap.createScaledBitmap(
                                    vendData.getProductBitmap(), (int) (vendData.getLogoBitmap().getWidth() * 0.3f),
                                    (int) (vendData.getLogoBitmap().getHeight() * 0.3f), true);

                            document.addImage(startingX + 15, startingY-165, b2);
                            }
                            if (isReprint) {
                                document.addText(startingX + 30, startingY-175, 9, context.getString(R.string.reprint));
                            }
                            document.addText(startingX, startingY - 185, 9, "--------------------"+context.getString(R.string.Pin)+"--------------------");

                            String voucherPinString = vouchers.get(j).get("voucherpin");

                            document.setFont("Type1", "Times-Bold");
                            document.addText(startingX + 30, startingY - 205, 11, voucherPinString);
                            document.setFont("Type1", "Times-Roman");
                            document.addText(startingX, startingY - 215, 9, "---------------------------------------------");


                            ArrayList<String> wrappedInstructions = wrapInstructions(vouchers.get(j).get("instructions"));
                            // The first instruction line lands at 842 - 255 - currentHeight, which
                            // is startingY - 220 (587 in the top row), and each further line sits
                            // 7 points lower.
                            int heightLocal = 255; // giving margin for pin
                            for (int as = 0; as < wrappedInstructions.size(); as++) {
                                document.addText(startingX, 842 - heightLocal - currentHeight, 7, String.valueOf(wrappedInstructions.get(as)));
                                heightLocal += 7;
                            }

                            currentWidth += 198;
                            j++;
                        }

                    }

                    currentHeight += 280;
                }

            }
            if(j< vouchers.size()){
                 document.newPage();
            }



        }
        return document.asString();

    }


    /**
     * Writes into the app's private cache folder. A file that cannot be written whole is removed,
     * so the print job reports the failure instead of printing old or partial content.
     */
    private void writeFile(String file, String data, String charset){
        // Encoding as ISO-8859-1 turns each character up to 255 into one byte of the same value,
        // so the PDF text is stored byte for byte.
        File pdfFile = new File(context.getCacheDir() + "/" + file);
        try {
            pdfFile.createNewFile();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(pdfFile);
                fos.write(data.getBytes(charset));
                fos.close();

            } catch (FileNotFoundException e) {
                pdfFile.delete();
            }
        } catch (IOException e) {
            pdfFile.delete();
        }
    }

}
