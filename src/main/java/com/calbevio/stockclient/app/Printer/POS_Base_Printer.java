/*
 * An abstract printer base that adds a helper building the 5-byte bit-image command header from a
 * dot width, plus an empty printTest hook for subclasses.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.content.Context;

public abstract class POS_Base_Printer extends Base_Printer {
    public POS_Base_Printer(PrinterDetails rprinterType, Context context) {
        super(rprinterType, context);
    }

    public POS_Base_Printer(PrinterDetails rprinterType, Context context, Activity activity) {
        super(rprinterType, context, activity);
    }

    // ESC * 33 nL nH: 24-dot double-density bit image mode for the given width
    protected byte[] createBitImageModeForBitmap(int nWidth) {
        byte[] b = new byte[5];
        int nL = (byte) (nWidth & 255);
        int nH = (byte) ((nWidth >> 8) & 255);
        // Worked example: nWidth 384 gives nL 128 (the byte cast first yields -128, which is
        // corrected below) and nH 1. nWidth 1200 gives nH 4, which is clamped to 3, so the header
        // encodes 3*256+176 = 944.
        int nHClamped = nH < 0 ? nH + 256 : nH;
        if (nHClamped > 3) {
            nHClamped = 3;
        }
        if (nHClamped < 0) {
            nHClamped = 0;
        }
        int nHOut = nHClamped;
        if (nL < 0) {
            nL += 256;
        }
        if (nL > 255) {
            nHOut = 255;
        }
        int nLOut = nL < 0 ? 0 : nL;
        b[0] = 27;
        b[1] = 42;
        b[2] = 33;
        b[3] = (byte) nLOut;
        b[4] = (byte) nHOut;
        return b;
    }

    public void printTest() {
    }
}
