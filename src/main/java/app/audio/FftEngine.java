package app.audio;

/**
 * Fixed-size FFT for the power-trigger noise floor and channel power: transform takes windowed I
 * and Q samples and writes one power value in dB (10*log10(|X|^2 / n^2)) per bin, zero frequency in
 * the middle (bins n/2..n-1 first, then 0..n/2-1).
 */
public class FftEngine {
    public final int size;
    public final int log2n;
    private final double[] outRe;
    private final double[] outIm;

    public FftEngine(int size) {
        this.size = size;
        this.log2n = Integer.numberOfTrailingZeros(size);
        this.outRe = new double[size];
        this.outIm = new double[size];
    }

    /** real and imag need at least size values and are left unchanged; out receives size values. */
    public synchronized void transform(double[] real, double[] imag, double[] out) {
        double[] re = new double[size];
        double[] im = new double[size];
        System.arraycopy(real, 0, re, 0, size);
        System.arraycopy(imag, 0, im, 0, size);
        Fft.transform(re, im, size, log2n, outRe, outIm, 0, 0);
        int half = size / 2;
        double norm = (double) size * size;
        for (int k = 0; k < size; k++) {
            int src = (k + half) % size;
            double power = (outRe[src] * outRe[src] + outIm[src] * outIm[src]) / norm;
            out[k] = 10 * Math.log10(power);
        }
    }
}
