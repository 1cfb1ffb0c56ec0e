/*
 * Produces a six-digit time-based one-time password from a Base32 secret using HMAC-SHA1. It uses
 * the Instant-based call on Android O and later and a manually computed step counter on older
 * versions.
 */
package app.security;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;

import javax.crypto.spec.SecretKeySpec;

public class TotpGenerator {
    public static String generateCode(String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] decodedKey = new org.apache.commons.codec.binary.Base32().decode(secret);
        SecretKeySpec key = new SecretKeySpec(decodedKey, "HmacSHA1");
        com.eatthepath.otp.TimeBasedOneTimePasswordGenerator totp = new com.eatthepath.otp.TimeBasedOneTimePasswordGenerator();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // %06d pads shorter codes with zeros, so 4213 becomes 004213.
            return String.format("%06d", totp.generateOneTimePassword(key, Instant.now()));
        }
        else{
            // 30-second time step counter
            long timeCounter = (System.currentTimeMillis() / 30L) / 1000L;
            // Integer division turns 95000 ms into 3166 and then 3, the same counter as dividing
            // by 30000 in one step.
            return String.format("%06d", totp.generateOneTimePassword(key, timeCounter));
        }
    }

    public static String generateDefaultCode() throws InvalidKeyException, NoSuchAlgorithmException {
        return generateCode("TOTPSECRETPLACEHOLDER");
    }
}
