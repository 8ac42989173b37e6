// Stand-in for Printooth's TextPrintable (the Bluetooth printer library is not served).
package printitem;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A line of text with its alignment (ESC a), print mode (ESC !: bold, large) and underline
 * (ESC -), followed by a number of line feeds.
 */
public class PrintJob extends PrintItem {
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private final String text;
    private final byte alignment;
    private final byte font;
    private final byte textMode;
    private final int newLinesAfter;

    private PrintJob(PrintJobBuilder builder) {
        this.text = builder.text;
        this.alignment = builder.alignment;
        this.font = builder.font;
        this.textMode = builder.textMode;
        this.newLinesAfter = builder.newLinesAfter;
    }

    @Override
    public void writeTo(ByteArrayOutputStream out) {
        out.write(ESC);
        out.write('a');
        out.write(alignment);
        out.write(ESC);
        out.write('!');
        out.write(font);
        out.write(ESC);
        out.write('-');
        out.write(textMode);
        byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
        feed(out, newLinesAfter);
    }

    public static class PrintJobBuilder {
        private String text = "";
        private byte alignment = 0;
        private byte font = 0;
        private byte textMode = 0;
        private int newLinesAfter = 0;

        public PrintJobBuilder setText(String text) {
            this.text = text == null ? "" : text;
            return this;
        }

        public PrintJobBuilder setAlignment(byte alignment) {
            this.alignment = alignment;
            return this;
        }

        public PrintJobBuilder setFont(byte font) {
            this.font = font;
            return this;
        }

        public PrintJobBuilder setTextMode(byte textMode) {
            this.textMode = textMode;
            return this;
        }

        public PrintJobBuilder setNewLinesAfter(int lines) {
            this.newLinesAfter = lines;
            return this;
        }

        public PrintJob build() {
            return new PrintJob(this);
        }
    }
}
