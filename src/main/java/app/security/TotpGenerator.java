package app.security;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;

import javax.crypto.spec.SecretKeySpec;

public class TotpGenerator {
    public static String generateCode(String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] decodedKey = new k.a.a.a.b.a().f(secret);
        SecretKeySpec key = new SecretKeySpec(decodedKey, "HmacSHA1");
        d.b.a.b_2 totp = new d.b.a.b_2();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return String.format("%06d", totp.b(key, Instant.now()));
        }
        else{
            // 30-second time step counter
            long timeCounter = (System.currentTimeMillis() / 30L) / 1000L;
            return String.format("%06d", totp.a(key, timeCounter));
        }
    }

    public static String generateDefaultCode() throws InvalidKeyException, NoSuchAlgorithmException {
        return generateCode("TOTPSECRETPLACEHOLDER");
    }
}
