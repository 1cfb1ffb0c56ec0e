package app.fm.device;

import app.audio.ArrayPool;

/**
 * FM demodulator in Java, used where the native library is not there (emulator): the phase step
 * between consecutive I/Q samples, divided by pi, so full deviation gives +-1.
 */
public class FmDemoDevice implements FmDevice {
    /** Last sample of the previous block, so the first step of a block is not lost. */
    private double lastI;
    private double lastQ;

    @Override
    public float[] demodulate(double[] iqI, double[] iqQ) {
        int len = iqI.length;
        float[] out = ArrayPool.obtainFloatArray(len);
        double prevI = lastI;
        double prevQ = lastQ;
        for (int n = 0; n < len; n++) {
            double i = iqI[n];
            double q = iqQ[n];
            double re = i * prevI + q * prevQ;
            double im = q * prevI - i * prevQ;
            out[n] = (float) (Math.atan2(im, re) / Math.PI);
            prevI = i;
            prevQ = q;
        }
        lastI = prevI;
        lastQ = prevQ;
        return out;
    }
}
