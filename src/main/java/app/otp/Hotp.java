/*
 * Computes counter-based one-time codes. The counter is MACed with the key, and four bytes chosen
 * by the digest's last byte are reduced to 6, 7 or 8 decimal digits. One buffer, sized to the MAC
 * length, holds the counter and then the digest. computeCode is synchronized because that buffer
 * and the Mac are shared by every call.
 */
package app.otp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.ShortBufferException;

public class Hotp {
    public final int digits, modulus;
    public final String format;
    public final Mac mac;
    public final ByteBuffer buffer;

    public Hotp(int digits, String algorithm)
        throws NoSuchAlgorithmException {
        mac = Mac.getInstance(algorithm);
        // Only 6, 7 or 8 digits are accepted. The modulus is 10 to that power, and format
        // zero-pads, so with 6 digits 42 prints as 000042.
        switch (digits) {
        case 6:
            this.modulus = 1000000;
            this.format = "%06d";
            break;
        case 7:
            this.modulus = 10000000;
            this.format = "%07d";
            break;
        case 8:
            this.modulus = 100000000;
            this.format = "%08d";
            break;
        default:
            throw new IllegalArgumentException("Password length must be between 6 and 8 digits.");
        }

        this.digits = digits;
        this.buffer = ByteBuffer.allocate(mac.getMacLength());
    }

    public synchronized int computeCode(Key key, long counter)
        throws InvalidKeyException {
        ((Buffer) this.buffer).clear();
        // Writes the counter big-endian into the first 8 bytes. The digest then overwrites the
        // buffer from index 0.
        this.buffer.putLong(0, counter);
        try {
            final byte[] array = this.buffer.array();
            this.mac.init(key);
            this.mac.update(array, 0, 8);
            this.mac.doFinal(array, 0);
        } catch (ShortBufferException ex) {
            // generated hashes should always fit in the buffer
            throw new RuntimeException(ex);
        }

        // The low 4 bits of the last byte give an offset of 0 to 15, so the MAC must be at least
        // 19 bytes long. Masking the sign bit keeps the result non-negative; for example,
        // 1357872921 % 1000000 gives 872921.
        final int offset = this.buffer.get(this.buffer.capacity() - 1) & 15;
        return (this.buffer.getInt(offset) & 0x7fffffff) % this.modulus;
    }
}
