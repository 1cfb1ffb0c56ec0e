/*
 * Stand-in for the digital demodulation library (no .so in the project) behind
 * cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulationForPowerTrigger: a
 * Robolectric shadow of that class, named in robolectric.properties with its package instrumented.
 * The call receives the given I/Q with SymbolReceiver and fills the outputs the power-trigger
 * screen reads (app.measure.trigger.DemodProcessor). Out arrays named outN (N their place) are not
 * read by the callers and stay as given.
 */
package standin.natives;

import cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulationForPowerTrigger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DigitalDemodulationForPowerTrigger.class)
public class DigitalDemodulationForPowerTriggerShadow {

    @Implementation
    protected static void demodDigital18G(double symRateHz, double bwHz, String powerLevel, int formatIndex,
                                          char filter, double rolloff, int len, double[] i, double[] q,
                                          double[] evm, double[] phaseErr, int[] out3, double[] freqErr,
                                          double[] out5, int[] out6, double[] out7, double[] out8, int[] out9,
                                          double[] magErr, double[] iqOffset, double[] quadErr, double[] gainImb,
                                          double[] snr, double[] out15, double[] out16, double[] out17,
                                          double[] out18, int[] out19, double[] out20, double[] out21,
                                          int[] out22, double[] out23, int[] bitCount, byte[] bits,
                                          int[] waveCount, double[] waveI, double[] waveQ, int[] symbolCount,
                                          double[] symI, double[] symQ) {
        demodulate(symRateHz, bwHz, formatIndex, len, i, q, evm, phaseErr, freqErr, magErr, iqOffset, quadErr,
                gainImb, snr, bitCount, bits, waveCount, waveI, waveQ, symbolCount, symI, symQ);
    }

    /** EVM as a fraction, magnitude error in percent, phase and quadrature error in degrees, the rest in Hz and dB. */
    private static void demodulate(double symRateHz, double fsHz, int format, int len, double[] i, double[] q,
                           double[] evm, double[] phaseErr, double[] freqErr, double[] magErr, double[] iqOffset,
                           double[] quadErr, double[] gainImb, double[] snr, int[] bitCount, byte[] bits,
                           int[] waveCount, double[] waveI, double[] waveQ, int[] symbolCount,
                           double[] symI, double[] symQ) {
        SymbolReceiver rx = new SymbolReceiver(format);
        rx.receive(symRateHz, fsHz, len, i, q);
        evm[0] = rx.evmPercent / 100;
        phaseErr[0] = rx.phaseErrDeg;
        freqErr[0] = rx.freqErrHz;
        magErr[0] = rx.magErrPercent;
        iqOffset[0] = rx.iqOffsetDb;
        quadErr[0] = rx.quadErrDeg;
        gainImb[0] = rx.gainImbDb;
        snr[0] = rx.snrDb;
        bitCount[0] = SymbolReceiver.copy(rx.bits, bits);
        waveCount[0] = SymbolReceiver.copy(rx.waveI, waveI);
        SymbolReceiver.copy(rx.waveQ, waveQ);
        symbolCount[0] = SymbolReceiver.copy(rx.symI, symI);
        SymbolReceiver.copy(rx.symQ, symQ);
    }
}
