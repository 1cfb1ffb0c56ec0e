package app.audio;

/**
 * Radix-2 FFT over separate real and imaginary arrays, as the gated-spectrum processor calls it:
 * transform(re, im, n, log2n, outRe, outIm, scale, modulus).
 * <ul>
 * <li>re/im hold n input samples; outRe/outIm receive the n complex bins.</li>
 * <li>the forward kernel e^{-j}; scale != 0: every bin divided by n.</li>
 * <li>modulus != 0: afterwards re[k] holds |X[k]| and im[k] the phase of X[k] in degrees.</li>
 * </ul>
 * All four arrays must hold at least n values; n must be 2^log2n.
 */
public final class Fft {

    private Fft() {
    }

    public static void transform(double[] re, double[] im, int n, int log2n,
                                 double[] outRe, double[] outIm, int scale, int modulus) {
        // bit-reversed copy of the input into the output arrays
        for (int i = 0; i < n; i++) {
            int rev = 0;
            int m = i;
            for (int b = 0; b < log2n; b++) {
                rev = (rev << 1) | (m & 1);
                m >>= 1;
            }
            outRe[i] = re[rev];
            outIm[i] = im[rev];
        }
        for (int size = 2; size <= n; size <<= 1) {
            int half = size >> 1;
            double step = -2.0 * Math.PI / size;
            for (int start = 0; start < n; start += size) {
                for (int k = 0; k < half; k++) {
                    double wr = Math.cos(step * k);
                    double wi = Math.sin(step * k);
                    int a = start + k;
                    int b = a + half;
                    double tr = wr * outRe[b] - wi * outIm[b];
                    double ti = wr * outIm[b] + wi * outRe[b];
                    outRe[b] = outRe[a] - tr;
                    outIm[b] = outIm[a] - ti;
                    outRe[a] += tr;
                    outIm[a] += ti;
                }
            }
        }
        if (scale != 0) {
            for (int i = 0; i < n; i++) {
                outRe[i] /= n;
                outIm[i] /= n;
            }
        }
        if (modulus != 0) {
            for (int i = 0; i < n; i++) {
                re[i] = Math.sqrt(outRe[i] * outRe[i] + outIm[i] * outIm[i]);
                im[i] = Math.toDegrees(Math.atan2(outIm[i], outRe[i]));
            }
        }
    }
}
