/*
 * Encrypts and decrypts strings with AES in CFB mode without padding, turning ciphertext into
 * Base64 text and back. Both methods build the key from the key string's bytes and use an IV of
 * block-size zero bytes, so decrypt only reverses encrypt when given the same key string.
 */
package tv.solrora.account.core.rsa;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private final static String CipherMode = "AES/CFB/NoPadding";

    /**
     * On any failure, such as a key whose byte length is not 16, 24 or 32, the stack trace is
     * printed and null is returned instead of throwing.
     */
    public static String encrypt(String Key, String Data) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(CipherMode);
            SecretKeySpec key = new SecretKeySpec(Key.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            // CFB needs no padding, so 5 bytes of data give 5 bytes of ciphertext and 8 Base64
            // characters, which Base64.DEFAULT follows with a newline.
            byte[] results = cipher.doFinal(Data.getBytes());
            return Base64.encodeToString(results, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String Key, String Data) throws Exception {
        try {
            // Base64.DEFAULT decoding skips line breaks, so the newline-terminated output of
            // encrypt can be passed back as is.
            byte[] data = Base64.decode(Data.getBytes(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(CipherMode);
            SecretKeySpec key = new SecretKeySpec(Key.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            byte[] original = cipher.doFinal(data);
            return new String(original, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
