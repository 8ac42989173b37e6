// Stand-in for Printooth's Printable (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.data.printable;

import java.io.ByteArrayOutputStream;

/** One piece of a Bluetooth print job (text or image), written as ESC/POS bytes. */
public abstract class Printable {
    static final byte ESC = 0x1B;
    static final byte GS = 0x1D;
    static final byte LF = 0x0A;

    public abstract void writeTo(ByteArrayOutputStream out);

    static void feed(ByteArrayOutputStream out, int lines) {
        for (int i = 0; i < lines; i++) {
            out.write(LF);
        }
    }
}
