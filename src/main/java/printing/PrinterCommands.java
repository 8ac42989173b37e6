package printing;

/**
 * ESC/POS command bytes the receipt printers (USB and network) are sent.
 */
public final class PrinterCommands {
    /** LF: prints the line buffer and feeds one line. */
    public static final byte[] LINE_FEED = {0x0A};
    /** ESC a 0: left justification. */
    public static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    /** ESC a 1: centred justification. */
    public static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    /** ESC @ (initialise), then ESC 3 24: 24-dot line spacing, so 24-dot image bands touch. */
    public static final byte[] PREVIEW_IMAGE_PREFIX = {0x1B, 0x40, 0x1B, 0x33, 0x18};
    /** ESC ! 0x18: emphasised, double-height characters for the PIN. */
    public static final byte[] STAMP_STYLE = {0x1B, 0x21, 0x18};
    /** ESC ! 0 then ESC 2: normal characters and default line spacing. */
    public static final byte[] TRAILER_STYLE = {0x1B, 0x21, 0x00, 0x1B, 0x32};
    /** GS V 1: partial cut, ending the job. */
    public static final byte[] END_JOB = {0x1D, 0x56, 0x01};

    private PrinterCommands() {
    }
}
