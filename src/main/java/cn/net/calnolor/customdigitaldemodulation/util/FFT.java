package cn.net.calnolor.customdigitaldemodulation.util;

import app.audio.Fft;

/**
 * Forward FFT of a fixed power-of-two length, done in place on separate real and imaginary arrays.
 */
public class FFT {
    private final int n;
    private final int log2n;
    private final double[] outRe;
    private final double[] outIm;

    public FFT(int n) {
        this.n = n;
        this.log2n = Integer.numberOfTrailingZeros(n);
        outRe = new double[n];
        outIm = new double[n];
    }

    /** Replaces re + j*im (n values each) by its forward transform, unscaled. */
    public void fft(double[] re, double[] im) {
        Fft.transform(re, im, n, log2n, outRe, outIm, 0, 0);
        System.arraycopy(outRe, 0, re, 0, n);
        System.arraycopy(outIm, 0, im, 0, n);
    }
}
