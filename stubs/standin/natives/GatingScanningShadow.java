/*
 * Stand-in for the native library gating-lib (no .so in the project) behind
 * cn.net.calnolor.customdigitaldemodulation.measstatemachine.GatingScanning: a Robolectric shadow of
 * that class, named in robolectric.properties with its package instrumented; its static
 * initializer takes the place of the class's System.loadLibrary("gating-lib"). A plain sync
 * search, not the library's correlation: the sync point is where the capture's power rises most
 * from one OFDM symbol to the next (-1 when it rises nowhere), and the "correlation" reported is
 * that rise, in the capture's units (I^2 + Q^2). IQMachine then rotates the capture to it and
 * computes the gated spectrum in its own code.
 */
package standin.natives;

import cn.net.calnolor.customdigitaldemodulation.measstatemachine.GatingScanning;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GatingScanning.class)
public class GatingScanningShadow {

    /** One OFDM symbol without its cyclic prefix: LTE at 30.72 MS/s, NR (30 kHz) at 7.68 MS/s. */
    private static final int LTE_SYMBOL = 2048, NR_SYMBOL = 256;
    /** Where SS block 0 starts in an NR frame at 7.68 MS/s: symbol 2 (the first symbol is 4 samples longer). */
    private static final int NR_BLOCK0 = 4 + 2 * (NR_SYMBOL + 18);

    private static double lteMaxCorr, nrMaxCorr;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int calcSyncPoint(double[] i, double[] q) {
        double[] rise = new double[1];
        int at = strongestRise(i, q, LTE_SYMBOL, rise);
        lteMaxCorr = rise[0];
        return at;
    }

    @Implementation
    protected static int calcNrSyncPointX(double freq, double[] i, double[] q) {
        double[] rise = new double[1];
        int at = strongestRise(i, q, NR_SYMBOL, rise);
        nrMaxCorr = rise[0];
        return at;
    }

    /** The stand-in takes the block it found for SS block 0 (the strongest beam). */
    @Implementation
    protected static int getResBeamPoint() {
        return NR_BLOCK0;
    }

    @Implementation
    protected static double getLteMaxCorr() {
        return lteMaxCorr;
    }

    @Implementation
    protected static double getNrMaxCorr() {
        return nrMaxCorr;
    }

    /** The sample where the mean power of the next window most exceeds that of the window before. */
    private static int strongestRise(double[] i, double[] q, int window, double[] rise) {
        int n = Math.min(i.length, q.length);
        double[] sum = new double[n + 1];
        for (int k = 0; k < n; k++) {
            sum[k + 1] = sum[k] + i[k] * i[k] + q[k] * q[k];
        }
        int at = -1;
        rise[0] = 0;
        for (int k = window; k + window <= n; k++) {
            double up = (sum[k + window] - 2 * sum[k] + sum[k - window]) / window;
            if (up > rise[0]) {
                rise[0] = up;
                at = k;
            }
        }
        return at;
    }
}
