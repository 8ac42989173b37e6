package printing;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.BitSet;

/**
 * Turns a bitmap into the one-bit image the receipt printers print: row by row, bit
 * y * width + x is set for a dark pixel.
 */
public final class BitmapConverter {

    private BitmapConverter() {
    }

    /** Null for a null bitmap. Transparent pixels count as paper (not set). */
    public static BitSet toBitSet(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BitSet bits = new BitSet(width * height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            if (Color.alpha(pixel) >= 128 && luminance < 128) {
                bits.set(i);
            }
        }
        return bits;
    }
}
