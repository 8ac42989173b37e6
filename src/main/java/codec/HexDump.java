/*
 * Formats a byte range as a labelled hex listing, and dump covers a whole array.
 */
package codec;

public class HexDump {
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public HexDump() {
    }

    public static String dump(String name, byte[] data) {
        return dumpRange(name, data, 0, data.length);
    }

    // Formats the bytes as hex, wrapping lines at 80 columns and aligning them on a tab stop.
    public static String dumpRange(String name, byte[] data, int offset, int length) {
        StringBuffer out = new StringBuffer();

        out.append(length + "b");
        if (name != null) {
            out.append(" (" + name + ")");
        }
        out.append(':');

        int preColSz = out.toString().length();
        // (preColSz + 8) & ~7 is the next multiple of 8 past the header, so a 4-character header
        // gives 8.
        int dataColSz = preColSz + 8 & ~7;

        out.append('\t');

        // Each byte takes three characters, so an 8-column indent allows (80 - 8) / 3 = 24 bytes
        // per line, never fewer than one.
        int bytesPerCol = Math.max(1, (80 - dataColSz) / 3);

        for (int i = 0; i < length; i++) {
            if (i != 0 && i % bytesPerCol == 0) {
                out.append('\n');
                // Continuation lines repeat the indent as one tab per 8 columns.
                for (int j = 0; j < dataColSz / 8; j++) {
                    out.append('\t');
                }
            }
            int v = data[i + offset] & 255;

            out.append(hexDigits[v >> 4]);
            out.append(hexDigits[v & 15]);
            out.append(' ');
        }

        out.append('\n');

        return out.toString();
    }
}
