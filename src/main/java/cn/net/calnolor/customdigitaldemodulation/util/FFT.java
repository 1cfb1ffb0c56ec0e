package cn.net.calnolor.customdigitaldemodulation.util;

/**
 * Radix-2 fast Fourier transforms for IQMachine. The length must be a power of two.
 */
public class FFT {
    private final int n;
    private final int log2n;
    private final double[] cos;
    private final double[] sin;

    public FFT(int n) {
        this.n = n;
        this.log2n = Integer.numberOfTrailingZeros(n);
        cos = new double[n / 2];
        sin = new double[n / 2];
        for (int i = 0; i < n / 2; i++) {
            cos[i] = Math.cos(-2 * Math.PI * i / n);
            sin[i] = Math.sin(-2 * Math.PI * i / n);
        }
    }

    /** Forward transform of re + j*im in place, unscaled. */
    public void fft(double[] re, double[] im) {
        transform(re, im, n, log2n, cos, sin);
    }

    private static void transform(double[] re, double[] im, int n, int log2n, double[] cos, double[] sin) {
        // Bit-reversed order first, then the butterflies.
        for (int i = 0; i < n; i++) {
            int j = Integer.reverse(i) >>> (32 - log2n);
            if (j > i) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int size = 2; size <= n; size <<= 1) {
            int half = size / 2;
            int step = n / size;
            for (int start = 0; start < n; start += size) {
                for (int k = 0; k < half; k++) {
                    double wr = cos[k * step];
                    double wi = sin[k * step];
                    int a = start + k;
                    int b = a + half;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
    }

    /**
     * Transforms n = 2^log2n points of re + j*im. The spectrum is written to outRe/outIm (each at
     * least n long). inverse != 0 takes the kernel e^(+j2πkm/n) and divides by n; otherwise the
     * kernel is e^(-j2πkm/n), unscaled. polar != 0 then also writes the modulus of each bin into
     * re and its phase in degrees into im.
     */
    public static void dfft(double[] re, double[] im, int n, int log2n, double[] outRe, double[] outIm,
                            int inverse, int polar) {
        System.arraycopy(re, 0, outRe, 0, n);
        System.arraycopy(im, 0, outIm, 0, n);
        double sign = inverse != 0 ? 1 : -1;
        double[] cos = new double[n / 2];
        double[] sin = new double[n / 2];
        for (int i = 0; i < n / 2; i++) {
            cos[i] = Math.cos(sign * 2 * Math.PI * i / n);
            sin[i] = Math.sin(sign * 2 * Math.PI * i / n);
        }
        transform(outRe, outIm, n, log2n, cos, sin);
        if (inverse != 0) {
            for (int i = 0; i < n; i++) {
                outRe[i] /= n;
                outIm[i] /= n;
            }
        }
        if (polar != 0) {
            for (int i = 0; i < n; i++) {
                re[i] = Math.hypot(outRe[i], outIm[i]);
                im[i] = Math.toDegrees(Math.atan2(outIm[i], outRe[i]));
            }
        }
    }
}
