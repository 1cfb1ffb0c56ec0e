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
     * 'g', roll-off, then len I/Q samples and 31 out arrays.
     */
    public static native void demodDigital18G(double symRateHz, double bwHz, String powerLevel, int formatIndex,
                                              char filter, double rolloff, int len, double[] i, double[] q,
                                              double[] peakAmplitude, double[] phaseError, int[] outputLength,
                                              double[] freqOffset, double[] iqGain, int[] symbolCount,
                                              double[] magError, double[] snrEstimate, int[] dataStatus,
                                              double[] evmValues, double[] gainImbalance, double[] carrierOffset,
                                              double[] merValues, double[] snrValues, double[] evmAllSymbols,
                                              double[] magErrAllSymbols, double[] phaseErrAllSymbols,
                                              double[] freqErrAllSymbols, int[] dataBits, double[] powerLevels,
                                              double[] snrAllSymbols, int[] symbolRateIndex, double[] rawPower,
                                              int[] dataLength, byte[] demodBytes, int[] sampleCount,
                                              double[] iComponent, double[] qComponent, int[] symbolCountOut,
                                              double[] iSpectrum, double[] qSpectrum);
}
