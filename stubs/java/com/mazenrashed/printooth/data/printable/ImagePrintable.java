// Stand-in for Printooth's ImagePrintable (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.data.printable;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/** A centred bitmap printed as a GS v 0 raster image, one bit per pixel (dark = set). */
public class ImagePrintable extends Printable {
    private final Bitmap image;
    private final int newLinesAfter;

    private ImagePrintable(Builder builder) {
        this.image = builder.image;
        this.newLinesAfter = builder.newLinesAfter;
    }

    @Override
    public void writeTo(ByteArrayOutputStream out) {
        int width = image.getWidth();
        int height = image.getHeight();
        int bytesPerRow = (width + 7) / 8;
        out.write(ESC);
        out.write('a');
        out.write(1);
        out.write(GS);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(bytesPerRow & 0xFF);
        out.write((bytesPerRow >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            image.getPixels(row, 0, width, 0, y, width, 1);
            for (int b = 0; b < bytesPerRow; b++) {
                int packed = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < width && isDark(row[x])) {
                        packed |= 0x80 >> bit;
                    }
                }
                out.write(packed);
            }
        }
        feed(out, newLinesAfter);
    }

    private static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) >= 128 && luminance < 128;
    }

    public static class Builder {
        private final Bitmap image;
        private int newLinesAfter = 0;

        public Builder(Bitmap image) {
            this.image = image;
        }

        public Builder setNewLinesAfter(int lines) {
            this.newLinesAfter = lines;
            return this;
        }

        public ImagePrintable build() {
            return new ImagePrintable(this);
        }
    }
}
