/*
 * Turns a point in time into a one-time code by counting whole periods since the epoch and passing
 * that count to the inherited counter-based computation. Defaults are a 30-second period, 6 digits
 * and HmacSHA1.
 */
package app.otp;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.Instant;

public class Totp extends Hotp {

    public static final Duration DEFAULT_PERIOD = Duration.ofSeconds(30);
    public final Duration period;

    public Totp() throws NoSuchAlgorithmException {
        this(DEFAULT_PERIOD);
    }

    public Totp(Duration period) throws NoSuchAlgorithmException {
        this(period, 6);
    }

    public Totp(Duration period, int digits) throws NoSuchAlgorithmException {
        this(period, digits, "HmacSHA1");
    }

    public Totp(Duration period, int digits, String algorithm) throws NoSuchAlgorithmException {
        super(digits, algorithm);
        this.period = period;
    }

    public int codeAt(Key key, Instant now) throws InvalidKeyException {
        // With a 30-second period, any instant from 90000 to 119999 ms maps to counter 3. A period
        // under one millisecond makes the divisor zero and throws ArithmeticException.
        return computeCode(key, now.toEpochMilli() / this.period.toMillis());
    }
}
