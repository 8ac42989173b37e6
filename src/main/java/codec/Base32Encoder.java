/*
 * Encodes bytes as base 32 text with a caller-supplied alphabet. encode splits the input into
 * 5-byte chunks, spreads each chunk's 40 bits over eight 5-bit indexes into the alphabet, and asks
 * paddingLength how many of the eight characters a short final chunk leaves unused. Those trailing
 * positions are dropped or written as '=' by the padding flag, and lowerCase folds each emitted
 * character to lower case.
 */
package codec;

import java.io.ByteArrayOutputStream;

/**
 * A class that performs a base 32 encode.
 */
public class Base32Encoder
{
    /**
     * Indexed by 5-bit values 0 to 31, so it needs at least 32 characters.
     */
    private String alphabet;
    private boolean padding;
    private boolean lowerCase;
    public Base32Encoder(String alphabet, boolean padding, boolean lowerCase)
    {
        this.alphabet = alphabet;
        this.padding = padding;
        this.lowerCase = lowerCase;
    }
    // Number of padding characters for a final chunk holding the given count of bytes.
    private static int paddingLength(int chLength) {
        // A chunk of n bytes needs ceil(8n/5) characters, so 2 bytes (16 bits) give 4 characters
        // and 4 padded; encode only passes counts 1 to 5, and -1 covers the rest.
        switch(chLength) {
            case 5:
                return 0;
            case 4: return 1;
            case 3: return  3;
            case 2: return 4;
            case 1: return 6;
        }
        return -1;
    }
    /**
     * Encode the input data producing a base 32 encoded string.
     *
     * @return a string containing the base 32 encoded data.
     */
    public String encode(
            byte[]  data)
    {
        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        short[]  chunk = new short[5];
        int[] encodedChunk = new int[8];
        int encodedChunkLength, padLength;
        // Runs ceil(length/5) times, so empty input gives an empty string and 6 bytes give two
        // chunks.
        for (int i=0; i < (data.length + chunk.length - 1) / chunk.length; i++) {
            encodedChunkLength = 5;
            for (int j=0; j < chunk.length; j++) {
                if (i * chunk.length + j < data.length) {
                    chunk[j] = (short)(data[i * chunk.length + j] & 0xff);
                } else {
                    // Zero-filling keeps the bit arithmetic below valid, and each missing byte
                    // lowers the count passed to paddingLength.
                    chunk[j] = 0;
                    encodedChunkLength -= 1;
                }
            }

            padLength = paddingLength(encodedChunkLength);
            encodedChunk[0] = (byte)((chunk[0] >> 3) & 0x1f);
            encodedChunk[1] = (byte)(((chunk[0] & 0x7) << 2) | ((chunk[1] >> 6) & 0x03));
            encodedChunk[2] = (byte)((chunk[1] >> 1) & 0x1f);
            encodedChunk[3] = (byte)(((chunk[1] & 0x01) << 4) | ((chunk[2] >>  4) & 0x0f));
            encodedChunk[4] = (byte)(((chunk[2] & 0x0f) << 1) | (((chunk[3] & 0x80 ) >> 7) & 0x01 ));
            encodedChunk[5] = (byte)((chunk[3] >> 2) & 0x1f);
            encodedChunk[6] = (byte)(((chunk[3] & 0x03) << 3) | ((chunk[4] >> 5) & 0x07 ));
            encodedChunk[7] = (byte)(chunk[4] & 0x1f);
            for (int j=0; j< 8 - padLength; j++) {
                char idx = alphabet.charAt((byte)encodedChunk[j]);
                if (lowerCase) idx = Character.toLowerCase(idx);
                bOut.write(idx);
            }
            if (this.padding) {
                for (int j=8 - padLength; j < 8; j++) {
                    bOut.write('=');
                }
            }
        }
        return new String(bOut.toByteArray());
    }
}
