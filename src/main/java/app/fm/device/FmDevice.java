package app.fm.device;

/**
 * An FM demodulator: turns one block of I and Q samples into audio samples. FMIQNative does it in
 * the native library, FmDemoDevice in Java. The returned array comes from ArrayPool and goes back
 * to it once played.
 */
public interface FmDevice {
    float[] demodulate(double[] iqI, double[] iqQ);
}
