package services.web.myLibrary.library.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import codec.HexEncoder;

/**
 * The device key agreed with the server at registration, and the decryption of the stock PINs
 * that the server encrypts with it.
 */
public class SecurityUtils {

    /**
     * Combines the client's keyA and the server's keyB (hex strings of the same length) into the
     * device key: the upper-case hex of their byte-wise XOR.
     */
    public static String generateKeyX(String keyA, String keyB) {
        byte[] a = hexToBytes(keyA);
        byte[] b = hexToBytes(keyB);
        byte[] x = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            x[i] = (byte) (a[i] ^ b[i]);
        }
        return HexEncoder.encode(x);
    }

    /**
     * Decrypts a stock PIN as the server sends it (upper-case hex of DES/ECB/PKCS5Padding) with
     * the DES key made of the first 8 bytes of keyX, and returns the clear PIN.
     */
    public static String desDecryptPin(String pincode, String keyX) {
        byte[] key = new byte[8];
        System.arraycopy(hexToBytes(keyX), 0, key, 0, 8);
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(hexToBytes(pincode)), StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("PIN does not decrypt with this key", e);
        }
    }

    private static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

}
