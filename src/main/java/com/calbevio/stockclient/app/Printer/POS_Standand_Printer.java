/*
 * Encodes vouchers as printer command bytes for any output stream, and both the network and USB
 * printers use it. writeToVoucher writes one voucher's sections in a fixed order and calls
 * imageTransmit for each bitmap, which turns a packed bit set into bands of column-format bit
 * image data.
 */
package com.calbevio.stockclient.app.Printer;

import android.content.Context;
import android.graphics.Bitmap;

import printing.BitmapConverter;
import printing.PrinterCommands;

import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;

import app.data.PrintJobData;

public class POS_Standand_Printer extends POS_Base_Printer {

    public POS_Standand_Printer(PrinterDetails printerDetails, Context context) {
        super(printerDetails, context);
    }

    /**
     * Sends rows startY up to endY in bands of 24 rows: each band is a bit-image header for
     * imageWidth columns, then three bytes per column, then a line feed, so a band costs 3 ×
     * imageWidth bytes plus header and feed.
     */
    public void imageTransmit(int startY, int endY, int imageWidth, BitSet setBits, OutputStream outputStream) throws IOException {
        for (int k = startY; k < endY; k += 24) {
            //create imageByteData for imageWidth printing

            byte[] imageByteData = createBitImageModeForBitmap(imageWidth);
            outputStream.write(imageByteData);

            for (int x = 0; x < imageWidth; x++) {
                for (int y = 0; y < 3; y++) {
                    byte slice = 0;
                    // Bit i of the slice is shifted to position 7 - i, so the top row of each
                    // group of eight is the most significant bit.
                    for (int i = 0; i < 8; i++) {
                        // With k stepping by 24 from 0, the row is k + 8y + i; for k=24, y=1, i=2
                        // the row is 34, and with width 384 and x=5 the index is 34*384+5 = 13061.
                        int index = (((k / 8) + y) * 8 + i) * imageWidth + x;

                        boolean v = false;

                        // Indices at or past length() lie beyond the last set bit and print white,
                        // which also pads the final band when the height is not a multiple of 24,
                        // e.g. height 50 gives bands at 0, 24 and 48.
                        if (index < setBits.length()) {
                            // This is the 0 vs 1 bit

                            v = setBits.get(index);
                        }
                        //v stores the bit image encoding to be transmitted

                        slice |= (byte) ((v ? 1 : 0) << (7 - i));
                    }

                    outputStream.write(slice);
                }
            }
            outputStream.write(PrinterCommands.LINE_FEED);
        }
    }

    /**
     * Every byte array from printJobData must be non-null, because writing a null array throws
     * NullPointerException, while an empty array adds nothing.
     */
    public void writeToVoucher(PrintJobData printJobData, OutputStream outputStream) throws IOException {
        Bitmap previewBitmap = printJobData.getPreviewBitmap();
        Bitmap headerBitmap = printJobData.getLogoBitmap();
        byte[] headerData = printJobData.getHeaderData();
        byte[] bodyData = printJobData.getBodyData();
        byte[] footerData = printJobData.getFooterData();
        byte[] trailerData = printJobData.getTrailerData();
        byte[] stampData = printJobData.getStampData();
        byte[] signatureData = printJobData.getSignatureData();
        byte[] imageData = printJobData.getImageData();

        if (previewBitmap != null) {
            BitSet previewBitSet = BitmapConverter.toBitSet(previewBitmap);
            // The preview is skipped when the converter yields no bits, and only the preview is
            // preceded by PREVIEW_IMAGE_PREFIX.
            if (previewBitSet != null && previewBitSet.size() > 0) {
                outputStream.write(PrinterCommands.PREVIEW_IMAGE_PREFIX);
                imageTransmit(0, previewBitmap.getHeight(), previewBitmap.getWidth(), previewBitSet, outputStream);
            }
        }

        //centering to put signature
        outputStream.write(PrinterCommands.ALIGN_CENTER);
        outputStream.write(signatureData);
        //left aligning for header text
        outputStream.write(PrinterCommands.ALIGN_LEFT);
        outputStream.write(headerData);
        //centering back to put image
        outputStream.write(PrinterCommands.ALIGN_CENTER);
        outputStream.write(imageData);
        //left aligning for body text
        outputStream.write(PrinterCommands.ALIGN_LEFT);
        outputStream.write(bodyData);

        // The logo bitmap goes after the body text, still left aligned, rather than at the top of
        // the voucher.
        if (headerBitmap != null) {
            BitSet headerBitSet = BitmapConverter.toBitSet(headerBitmap);
            if (headerBitSet != null && headerBitSet.size() > 0) {
                imageTransmit(0, headerBitmap.getHeight(), headerBitmap.getWidth(), headerBitSet, outputStream);
            }
        }

        outputStream.write(footerData);

        //centering for stamp data
        outputStream.write(PrinterCommands.ALIGN_CENTER);
        outputStream.write(PrinterCommands.STAMP_STYLE);
        outputStream.write(stampData);
        //left aligning for trailer data
        outputStream.write(PrinterCommands.ALIGN_LEFT);
        outputStream.write(PrinterCommands.TRAILER_STYLE);
        outputStream.write(trailerData);

        // Nine line feeds advance the paper after the trailer before END_JOB closes the job.
        for (int i = 0; i < 9; i++) {
            outputStream.write(PrinterCommands.LINE_FEED);
        }

        outputStream.write(PrinterCommands.END_JOB);
    }

}
