/*
 * Generates and checks six-digit time-based one-time codes from Base32-encoded secret keys.
 * genRandomSecret makes a fresh secret, generatedCode decodes a key, wraps it as an HmacSHA1 key
 * and turns the current time into a code, and isValid compares a supplied code with the code for
 * DEFAULT_SECRET at that moment. Below Android O the code goes through
 * TimeBasedOneTimePasswordGeneratorForM with a counter computed by hand, which keeps
 * java.time.Instant off those API levels.
 */
package com.calnolor.commonibrary.utils;

import android.os.Build;

import com.eatthepath.otp.TimeBasedOneTimePasswordGenerator;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

public class GoogleAuthenticatorUtils {
    public static final String DEFAULT_SECRET = "SECRETPLACEHOLDER";
    /**
     * 生成随机密钥
     */
    public static String genRandomSecret(){
        SecureRandom random = new SecureRandom();
        // 10 bytes are 80 bits; Base32 puts 5 bits in each character, so the result is exactly 16
        // characters with no padding.
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        Base32 base32 = new Base32();
        return base32.encodeAsString(bytes);
    }

    /**
     * 验证口令是否匹配
     * @param yourCode 手机上显示的Code
     */
    public static boolean isValid(String yourCode) {
        String defaultCode = null;
        try {
            defaultCode = generatedDefaultCode();
            // A null yourCode throws NullPointerException here, which the catch below turns into
            // false.
            return yourCode.equals(defaultCode) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String generatedDefaultCode() throws NoSuchAlgorithmException, InvalidKeyException {
        return generatedCode(DEFAULT_SECRET);
    }

    public static String generatedCode(String myKey) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] decodedKey = new Base32().decode(myKey);
        SecretKeySpec key = new SecretKeySpec(decodedKey, "HmacSHA1");

        // 使用默认的30秒作为步长
        String code = "";
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            TimeBasedOneTimePasswordGeneratorForM totp = new TimeBasedOneTimePasswordGeneratorForM(30L);
            // Time step counter in whole 30-second periods since the epoch, e.g. 1,000,000,000,000
            // ms / 30 / 1000 gives 33,333,333 after integer division.
            long curtime = System.currentTimeMillis() / 30L / 1000L;
            int password = totp.generateOneTimePassword(key, curtime);
            // Pads to six digits with leading zeros, so 4321 becomes "004321" and compares
            // correctly with the displayed code.
            code = String.format("%06d", password);
        }else{

            TimeBasedOneTimePasswordGenerator totp = new TimeBasedOneTimePasswordGenerator();

            int password = totp.generateOneTimePassword(key, Instant.now());

            code = String.format("%06d", password);
        }
        return code;
    }


}
