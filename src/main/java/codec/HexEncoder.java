/*
 * Converts each byte to two uppercase hex digits, high nibble first, so the output is twice the
 * input length.
 */
package codec;

import java.io.ByteArrayOutputStream;

public class HexEncoder {
    public HexEncoder() {
    }

    public static String encode(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            short h = (short)(raw[i] & 0xff);
            out.write("0123456789ABCDEF".charAt((byte)(h >> 4)));
            out.write("0123456789ABCDEF".charAt((byte)(h & 15)));
        }
        return new String(out.toByteArray());
    }
}
