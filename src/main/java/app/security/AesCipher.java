/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The key and IV are static strings set when the class loads, and the setters can
 * replace them.
 */
package app.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /* AES key and IV, assigned in the static initializer. */
    public static String secretKey;
    public static String iv;

    static {
        setSecretKey("KEY_PLACEHOLDER_");
        setIv("IV_PLACEHOLDER__");
    }

    /**
     * Any failure, such as bad Base64, a wrong key length or bad padding, is printed and turned
     * into an empty string, so an error and an empty result look the same to callers.
     */
    public static String decrypt(String encryptData) {
        try {
            byte[] encryptedData = Base64.decode(encryptData, Base64.DEFAULT);
            // AES accepts only 16, 24 or 32 key bytes, and CBC needs a 16-byte IV; otherwise init
            // throws and the method returns an empty string.
            Key k = new SecretKeySpec(secretKey.getBytes(StandardCharsets.US_ASCII), "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv.getBytes()));
            byte[] decrypt = c.doFinal(encryptedData);
            return new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptLong(Long longData) {
        return encrypt(longData.toString());
    }

    public static String encryptString(String data) {
        return encrypt(data);
    }

    public static String encrypt(String data) {
        try {
            byte[] validKey = secretKey.getBytes();
            Key k = new SecretKeySpec(validKey, "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv.getBytes()));
            byte[] encryptedData = c.doFinal(data.getBytes());

            String request = Base64.encodeToString(encryptedData, 0);
            String separator = System.getProperty("line.separator");
            // Base64 flag 0 breaks the output into lines, so the line separator is stripped to
            // give one unbroken string; replaceAll treats the separator as a regex.
            return request.replaceAll(Objects.requireNonNull(separator), "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setSecretKey(String secretKey) {
        AesCipher.secretKey = secretKey;
    }

    public static void setIv(String iv) {
        AesCipher.iv = iv;
    }
}
