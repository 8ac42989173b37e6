/*
 * Checks the byte encoders against fixed expected strings. It covers RFC 4648 Base32 and Base64 on
 * the standard "foobar" vectors, Base64 line wrapping, upper-case hex, and the hex dump layout,
 * including how the dump wraps after a long label.
 */
package codec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecTest {
    private static final byte[] FOOBAR = "foobar".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void encodersFollowRfc4648() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        // The two flags switch the output between padded upper case and unpadded lower case, as
        // the two expected strings show.
        assertEquals("MZXW6YTBOI======", new Base32Encoder(alphabet, true, false).encode(FOOBAR));
        assertEquals("mzxw6ytboi", new Base32Encoder(alphabet, false, true).encode(FOOBAR));
        assertEquals("Zm9vYmFy", Base64Encoder.encode(FOOBAR));
        assertEquals("Zg==", Base64Encoder.encode(new byte[] {'f'}));
        // "fooba" encodes to Zm9vYmE=. That text is split into 4-character lines, each led by the
        // prefix, and " )" closes the last line.
        assertEquals("> Zm9v\n> YmE= )", Base64Encoder.encodeWrapped("fooba".getBytes(StandardCharsets.US_ASCII), 4, "> ", true));
        assertEquals("00FF7F80", HexEncoder.encode(new byte[] {0, -1, 127, -128}));
        String dump = HexDump.dump("key", new byte[25]);
        // For 25 bytes, the first line holds 21 of them after the header and the other 4 go on a
        // second line led by two tabs.
        assertEquals("25b (key):\t" + "00 ".repeat(21) + "\n\t\t" + "00 ".repeat(4) + "\n", dump);
    }

    @Test
    public void hexDumpWithLongNameWrapsInsteadOfThrowing() {
        // A 70-character label puts each byte on its own line, and the second line is indented by
        // ten tabs.
        String name = "x".repeat(70);
        assertEquals("2b (" + name + "):\tAB \n" + "\t".repeat(10) + "CD \n",
                HexDump.dump(name, new byte[] {(byte) 0xAB, (byte) 0xCD}));
    }
}
