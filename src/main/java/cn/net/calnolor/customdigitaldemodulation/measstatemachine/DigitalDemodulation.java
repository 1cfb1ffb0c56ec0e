package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

/**
 * Digital demodulation done in native code. The native library is not part of the project and
 * its name appears nowhere in it, so nothing here loads one: each method binds only if a library
 * already loaded exports it, and otherwise throws UnsatisfiedLinkError when called.
 *
 * Single-element array arguments are out parameters that receive one value each.
 */
public class DigitalDemodulation {

    /** Frees what initializeAPI set up. */
    public static native void disposeAPI();

    /** Sets the demodulator up for len samples per call. */
    public static native void initializeAPI(int len);

    /**
     * Demodulates len I/Q samples taken at fsHz (IQMachine): format is the modulation code, alpha
     * the filter roll-off. Fills the error summary (evm, freqErr, gainImb, iqOffset, magErr,
     * phaseErr, quadErr, snr), the error vector over time, the demodulated bits, the measured and
     * the synchronised constellation points, each with its length.
     */
    public static native void demodDigital(double symRate, double fsHz, int format, double alpha, int len,
                                           double[] i, double[] q,
                                           double[] evm, double[] freqErr, double[] gainImb, double[] iqOffset,
                                           double[] magErr, double[] phaseErr, double[] quadErr, double[] snr,
                                           int[] errVecLen, double[] errVec, int[] demodLen, byte[] demod,
                                           int[] measLen, double[] measI, double[] measQ,
                                           int[] syncLen, double[] syncI, double[] syncQ);

    /**
     * Form the newer app.demod.digital.DemodProcessor calls: symbol rate and bandwidth in Hz, the
     * format index, filter type 'r' or 'g', roll-off, then len I/Q samples and 31 out arrays.
     */
    public static native void demodDigital(double symRateHz, double bwHz, int formatIndex, char filter,
                                           double rolloff, int len, double[] i, double[] q,
                                           double[] evmPercent, double[] freqError, int[] syncStatus,
                                           double[] gainError, double[] phaseError, int[] lockFlag,
                                           double[] timingError, double[] quadError, int[] bitErrors,
                                           double[] rmsError, double[] snrValue, double[] ampDeviation,
                                           double[] peakError, double[] ampSpread, double[] rawI, double[] rawQ,
                                           double[] normI, double[] normQ, int[] bitMapping, double[] refI,
                                           double[] refQ, int[] frameLength, double[] frameBuffer,
                                           int[] symbolCount, byte[] statusBytes, int[] validCount,
                                           double[] symbolsI, double[] symbolsQ, int[] dataLength,
                                           double[] evmI, double[] evmQ);
}
