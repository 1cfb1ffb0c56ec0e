package app.fm.config;

import android.os.Build;

/**
 * Switches of the FM screen: AM (envelope) instead of FM demodulation, and whether the program
 * runs on an emulator, where the Java demodulator replaces the native one.
 */
public final class FmFeatureCheck {
    private static final FmFeatureCheck INSTANCE = new FmFeatureCheck();

    private volatile boolean amEnabled;

    public static FmFeatureCheck getInstance() {
        return INSTANCE;
    }

    public void setAmEnabled(boolean enabled) {
        this.amEnabled = enabled;
    }

    public boolean isAmEnabled() {
        return amEnabled;
    }

    public boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || fingerprint.contains("robolectric")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }
}
