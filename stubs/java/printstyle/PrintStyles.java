// Stand-in for Printooth's DefaultPrinter style constants (the Bluetooth printer library is not served).
package printstyle;

/** Style values the print items take: alignment (ESC a), print mode (ESC !), underline (ESC -). */
public final class PrintStyles {
    public static final Companion Companion = new Companion();

    private PrintStyles() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** ESC a 1. */
        public byte getCenter() {
            return 1;
        }

        /** ESC ! bit 3: emphasised. */
        public byte getBoldFont() {
            return 0x08;
        }

        /** ESC ! bit 4: double height. */
        public byte getLargeFont() {
            return 0x10;
        }

        /** ESC - 1: one-dot underline. */
        public byte getUnderlined() {
            return 1;
        }
    }
}
