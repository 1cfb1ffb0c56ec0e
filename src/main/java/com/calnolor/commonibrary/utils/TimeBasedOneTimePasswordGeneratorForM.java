package com.calnolor.commonibrary.utils;

import com.eatthepath.otp.HmacOneTimePasswordGenerator;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * <p>A one-time password generator that determines codes by applying an HMAC to a secret key and a counter
 * derived from the current system time.</p>
 *
 */
public class TimeBasedOneTimePasswordGeneratorForM extends HmacOneTimePasswordGenerator {

    /**
     * The default HMAC algorithm.
     */
    public static final String TOTP_ALGORITHM_HMAC_SHA1 = "HmacSHA1";

    /**
     * HMAC-SHA256 algorithm.
     */
    public static final String TOTP_ALGORITHM_HMAC_SHA256 = "HmacSHA256";

    /**
     * HMAC-SHA512 algorithm.
     */
    public static final String TOTP_ALGORITHM_HMAC_SHA512 = "HmacSHA512";

    /**
     * The interval, in seconds, at which the "moving factor" is incremented.
     */
    public static final long DEFAULT_TIME_STEP = 30;

    /**
     * Stored only. The "timestamp" arguments below go straight to the HOTP counter, so callers
     * must already divide by the step, as GoogleAuthenticatorUtils does (ms / 30 / 1000).
     */
    private final long timeStep;

    public TimeBasedOneTimePasswordGeneratorForM() throws NoSuchAlgorithmException {
        this(DEFAULT_TIME_STEP);
    }

    public TimeBasedOneTimePasswordGeneratorForM(final long timeStep) throws NoSuchAlgorithmException {
        // Defaults to six digits and HMAC-SHA1.
        this(timeStep, 6);
    }

    public TimeBasedOneTimePasswordGeneratorForM(final long timeStep, final int passwordLength)
            throws NoSuchAlgorithmException {

        this(timeStep, passwordLength, TOTP_ALGORITHM_HMAC_SHA1);
    }

    public TimeBasedOneTimePasswordGeneratorForM(final long timeStep, final int passwordLength,
                                              final String algorithm)
            throws NoSuchAlgorithmException {

        super(passwordLength, algorithm);
        this.timeStep = timeStep;
    }

    @Override
    public String generateOneTimePasswordString(final Key key, final long timestamp) throws InvalidKeyException {
        // Formats with the device's default locale.
        return generateOneTimePasswordString(key, timestamp, Locale.getDefault());
    }

    @Override
    public String generateOneTimePasswordString(final Key key, final long timestamp, final Locale locale)
            throws InvalidKeyException {

        return formatOneTimePassword(generateOneTimePassword(key, timestamp), locale);
    }

    /**
     * Reports the stored step. Nothing in this class reads it.
     */
    public long getTimeStep() {
        return timeStep;
    }
}
