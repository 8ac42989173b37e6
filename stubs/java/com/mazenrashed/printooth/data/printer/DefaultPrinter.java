// Stand-in for Printooth's DefaultPrinter style constants (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.data.printer;

/** Style values the print items take: alignment (ESC a), print mode (ESC !), underline (ESC -). */
public final class DefaultPrinter {
    public static final Companion Companion = new Companion();

    private DefaultPrinter() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** ESC a 1. */
        public byte getALIGNMENT_CENTER() {
            return 1;
        }

        /** ESC ! bit 3: emphasised. */
        public byte getEMPHASIZED_MODE_BOLD() {
            return 0x08;
        }

        /** ESC ! bit 4: double height. */
        public byte getFONT_SIZE_LARGE() {
            return 0x10;
        }

        /** ESC - 1: one-dot underline. */
        public byte getUNDERLINED_MODE_ON() {
            return 1;
        }
    }
}
