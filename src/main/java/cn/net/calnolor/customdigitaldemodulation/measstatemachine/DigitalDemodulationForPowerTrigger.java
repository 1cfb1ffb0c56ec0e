package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

/**
 * Digital demodulation for the power-trigger screen, done in native code. The native library is
 * not part of the project and its name appears nowhere in it, so nothing here loads one: the
 * method binds only if a library already loaded exports it, and otherwise throws
 * UnsatisfiedLinkError when called. Written from its one caller, app.measure.trigger.DemodProcessor.
 */
public class DigitalDemodulationForPowerTrigger {

    /**
     * Symbol rate and bandwidth in Hz, the power level setting, format index, filter type 'r' or
     * 'g', roll-off, then len I/Q samples and 31 out arrays. Of the single values the caller reads
     * the EVM (a fraction), phase error (deg), magnitude error (%), IQ offset (dB), quadrature error
     * (deg), gain imbalance (dB) and SNR (dB); then the demodulated bits, the measured waveform and
     * the symbols, each after its length.
     */
    public static native void demodDigital18G(double symRateHz, double bwHz, String powerLevel, int formatIndex,
                                              char filter, double rolloff, int len, double[] i, double[] q,
                                              double[] evm, double[] phaseErr, int[] outputLength,
                                              double[] freqOffset, double[] iqGain, int[] symbolCount,
                                              double[] magError, double[] snrEstimate, int[] dataStatus,
                                              double[] magErr, double[] iqOffset, double[] quadErr,
                                              double[] gainImb, double[] snr, double[] evmAllSymbols,
                                              double[] magErrAllSymbols, double[] phaseErrAllSymbols,
                                              double[] freqErrAllSymbols, int[] dataBits, double[] powerLevels,
                                              double[] snrAllSymbols, int[] symbolRateIndex, double[] rawPower,
                                              int[] demodLength, byte[] demodBytes, int[] measLength,
                                              double[] measI, double[] measQ, int[] symbolLength,
                                              double[] symbolsI, double[] symbolsQ);
}
