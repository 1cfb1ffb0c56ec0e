/*
 * Encrypts text with AES/CBC/PKCS5Padding using a key and IV kept in shared static fields, and
 * returns the result as single-line Base64. setKey and setIv must fill those fields before encrypt
 * runs. Any failure, such as an unset key, is printed and gives an empty string.
 */
package app.device;

import android.util.Base64;

import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String key;
    public static String iv;

    public CryptoUtil() {
    }

    public static void setKey(String key) {
        CryptoUtil.key = key;
    }

    public static void setIv(String iv) {
        CryptoUtil.iv = iv;
    }

    public static String encrypt(String data) {
        return encryptAes(data);
    }

    public static String encryptAes(String data) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the IV bytes must number 16 for AES in CBC mode.
            cipher.init(1, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(data.getBytes());
            String enc = Base64.encodeToString(encrypted, 0);
            String line = System.getProperty("line.separator");
            // Flag 0 (DEFAULT) wraps long output with newlines, so removing the line separator
            // joins it into one line.
            return enc.replaceAll(Objects.requireNonNull(line), "");
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }
}
