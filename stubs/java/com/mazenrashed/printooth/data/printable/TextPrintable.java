// Stand-in for Printooth's TextPrintable (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.data.printable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A line of text with its alignment (ESC a), print mode (ESC !: bold, large) and underline
 * (ESC -), followed by a number of line feeds.
 */
public class TextPrintable extends Printable {
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private final String text;
    private final byte alignment;
    private final byte emphasizedMode;
    private final byte fontSize;
    private final byte underlined;
    private final int newLinesAfter;

    private TextPrintable(Builder builder) {
        this.text = builder.text;
        this.alignment = builder.alignment;
        this.emphasizedMode = builder.emphasizedMode;
        this.fontSize = builder.fontSize;
        this.underlined = builder.underlined;
        this.newLinesAfter = builder.newLinesAfter;
    }

    @Override
    public void writeTo(ByteArrayOutputStream out) {
        out.write(ESC);
        out.write('a');
        out.write(alignment);
        out.write(ESC);
        out.write('!');
        out.write(emphasizedMode | fontSize);
        out.write(ESC);
        out.write('-');
        out.write(underlined);
        byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
        feed(out, newLinesAfter);
    }

    public static class Builder {
        private String text = "";
        private byte alignment = 0;
        private byte emphasizedMode = 0;
        private byte fontSize = 0;
        private byte underlined = 0;
        private int newLinesAfter = 0;

        public Builder setText(String text) {
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder setAlignment(byte alignment) {
            this.alignment = alignment;
            return this;
        }

        /** The emphasis bit of the print mode (ESC !). */
        public Builder setEmphasizedMode(byte emphasizedMode) {
            this.emphasizedMode = emphasizedMode;
            return this;
        }

        /** The size bits of the print mode (ESC !). */
        public Builder setFontSize(byte fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setUnderlined(byte underlined) {
            this.underlined = underlined;
            return this;
        }

        public Builder setNewLinesAfter(int lines) {
            this.newLinesAfter = lines;
            return this;
        }

        public TextPrintable build() {
            return new TextPrintable(this);
        }
    }
}
