/*
 * Stand-in for the digital demodulation library (no .so in the project) behind
 * cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulation: a Robolectric
 * shadow of that class, named in robolectric.properties with its package instrumented. Each call
 * receives the given I/Q with SymbolReceiver and fills the outputs the callers read.
 */
package standin.natives;

import cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DigitalDemodulation.class)
public class DigitalDemodulationShadow {

    /** Nothing to set up: the stand-in keeps nothing from call to call. */
    @Implementation
    protected static void initializeAPI(int len) {
    }

    @Implementation
    protected static void disposeAPI() {
    }

    /** The CDD screen's form (IQMachine): EVM in percent, the symbols as sync, the waveform as meas. */
    @Implementation
    protected static void demodDigital(double symRate, double fsHz, int format, double alpha, int len,
                                       double[] i, double[] q,
                                       double[] evm, double[] freqErr, double[] gainImb, double[] iqOffset,
                                       double[] magErr, double[] phaseErr, double[] quadErr, double[] snr,
                                       int[] errVecLen, double[] errVec, int[] demodLen, byte[] demod,
                                       int[] measLen, double[] measI, double[] measQ,
                                       int[] syncLen, double[] syncI, double[] syncQ) {
        SymbolReceiver rx = new SymbolReceiver(format);
        rx.receive(symRate, fsHz, len, i, q);
        evm[0] = rx.evmPercent;
        freqErr[0] = rx.freqErrHz;
        gainImb[0] = rx.gainImbDb;
        iqOffset[0] = rx.iqOffsetDb;
        magErr[0] = rx.magErrPercent;
        phaseErr[0] = rx.phaseErrDeg;
        quadErr[0] = rx.quadErrDeg;
        snr[0] = rx.snrDb;
        demodLen[0] = SymbolReceiver.copy(rx.bits, demod);
        measLen[0] = SymbolReceiver.copy(rx.waveI, measI);
        SymbolReceiver.copy(rx.waveQ, measQ);
        syncLen[0] = SymbolReceiver.copy(rx.symI, syncI);
        SymbolReceiver.copy(rx.symQ, syncQ);
    }
}
