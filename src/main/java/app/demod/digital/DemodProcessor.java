/*
 * Runs one digital-demodulation pass per incoming data block and reports the results to a
 * SweepDataListener. process resets the native DigitalDemodulation API, decodes the block into the
 * inherited high and low arrays, and reports a 4096-point FFT of them as the noise floor. It then
 * passes those arrays to demodDigital with the current AnalyzerSettings. The measurements come
 * back through one-element out-arrays and per-symbol buffers, which are normalised in place and
 * then handed to the listener. Every buffer is a field reused across calls, so process is not
 * meant to run concurrently on one instance.
 */
package app.demod.digital;

import cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulation;

import app.db.AnalyzerSettings;
import app.fm.setting.ScanDecoder;
import sweep.engine.SweepDataListener;
import app.audio.ArrayPool;
import app.audio.IqDataExporter;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.calnolor.baselibrary.utils.FFT2;

/**
 * 数字解调处理器
 *
 */
public class DemodProcessor extends ScanDecoder {

    /**
     * Listener for all results. While it is null, process still demodulates but reports nothing
     * and skips the constellation normalisation.
     */
    public SweepDataListener callback;

    @Override
    public void setCallback(SweepDataListener callback) {
        this.callback = callback;
    }


    /**
     * 检波后的结果
     */
    public final double[] evmPercent = new double[1];
    /**
     * Like evmPercent, each one-element array is an out-parameter: demodDigital writes its result
     * into index 0, and process reads it from there.
     */
    public final double[] freqError = new double[1];
    public final int[] syncStatus = new int[1];
    public final double[] gainError = new double[1];
    public final int[] lockFlag = new int[1];
    public final double[] phaseError = new double[1];
    public final double[] timingError = new double[1];
    public final double[] quadError = new double[1];
    public final int[] bitErrors = new int[1];
    public final double[] rmsError = new double[1];
    public final double[] peakError = new double[1];
    public final double[] snrValue = new double[1];
    public final double[] cfoValue = new double[1];
    public final double[] clockError = new double[1];
    public final double[] ampDeviation = new double[1];
    public final double[] ampSpread = new double[1];
    public final int[] frameLength = new int[1];
    public final int[] symbolCount = new int[1];
    public final int[] validCount = new int[1];
    public final int[] dataLength = new int[1];
    public double[] rawI = new double[1];
    public double[] rawQ = new double[1];
    public double[] normI = new double[1];
    public double[] normQ = new double[1];
    public int[] bitMapping = new int[1];
    public double[] refI = new double[1];
    public double[] refQ = new double[1];

    /**
     * Per-frame buffers with one entry per FFT bin. They are reallocated only when the configured
     * FFT size changes.
     */
    public double[] frameBuffer;
    public byte[] statusBytes;
    public double[] symbolsI;
    public double[] symbolsQ;
    public double[] evmI;
    public double[] evmQ;

    @Override
    public void process(byte[] data) {
        // The native API is disposed and reinitialised on every call, so it always matches the FFT
        // size configured at that moment.
        DigitalDemodulation.disposeAPI();
        DigitalDemodulation.initializeAPI(AnalyzerSettings.getInstance().getFftSize());

        decode(data);
        // Created on the first call and kept afterwards. DemodSession.release frees its native
        // side.
        if (fft == null) {
            fft = new FFT2(4096);
        }
        // The array is pooled and recycled right after onNoiseFloor, so a listener must copy it if
        // it needs the values later.
        double[] afterData = ArrayPool.obtainDoubleArray(4096);
        fft.getAfterFFTData(high, low, AnalyzerSettings.getInstance().isHighPower(),
                AnalyzerSettings.getInstance().isMediumOrHighPower(), afterData);
        DemodState demodState = DemodState.INSTANCE;
        // While export is enabled, the raw high/low data is saved under the current DemodState
        // count as its name.
        if (demodState.isEnabled()) {
            IqDataExporter.saveIqData(CrashApplication.getInstance(), "" + demodState.getCount(), false, high, low);
        }
        if (callback != null) {
            callback.onNoiseFloor(afterData);
        }
        ArrayPool.recycleDoubleArray(afterData);

        AnalyzerSettings config = AnalyzerSettings.getInstance();
        int fftSize = config.getFftSize();
        // All six buffers share one length check, so they are always resized together.
        if (frameBuffer == null || frameBuffer.length != fftSize) {
            frameBuffer = new double[fftSize];
            statusBytes = new byte[fftSize];
            symbolsI = new double[fftSize];
            symbolsQ = new double[fftSize];
            evmI = new double[fftSize];
            evmQ = new double[fftSize];
        }

        // Filter type passed to demodDigital: 'r' for every format except index 9, which gets 'g'.
        char filter = "r".toCharArray()[0];
        if (config.getFormatIndex() == 9) {
            filter = "g".toCharArray()[0];
        }
        // The arguments are positional, so the order of the out-arrays and buffers decides which
        // result lands where.
        DigitalDemodulation.demodDigital(config.getSymbolRateInHz(),
                1E06 * config.getBandwidth(), config.getFormatIndex(), filter,
                config.getFilterRolloff(), high.length, high, low,
                evmPercent, freqError, syncStatus, gainError, phaseError, lockFlag,
                timingError, quadError, bitErrors, rmsError, snrValue, ampDeviation,
                peakError, ampSpread, rawI, rawQ, normI, normQ, bitMapping, refI, refQ,
                frameLength, frameBuffer, symbolCount, statusBytes, validCount, symbolsI,
                symbolsQ, dataLength, evmI, evmQ);
        if (callback != null) {
            // evmPercent[0] is multiplied by 100 before reporting, e.g. 0.025 is reported as 2.5.
            callback.onMeasurement(evmPercent[0] * 100, freqError[0], timingError[0], snrValue[0], ampSpread[0],
                    peakError[0], ampDeviation[0], symbolCount[0], statusBytes);
            // 按调制格式对星座点做归一化
            double c = 1.0;
            // Divisor per format index: 1 uses 3√2 ≈ 4.243 (a point at 4.243 becomes 1.0), 2 and 4
            // use √2 ≈ 1.414, 6 uses 5√2 and 7 uses 7√2. Any other index keeps 1.0 and stays
            // unscaled.
            switch (config.getFormatIndex()) {
                case 1:
                    c = 3 * Math.sqrt(2);
                    break;
                case 2:
                    c = Math.sqrt(2);
                    break;
                case 4:
                    c = Math.sqrt(2);
                    break;
                case 6:
                    c = 5 * Math.sqrt(2);
                    break;
                case 7:
                    c = 7 * Math.sqrt(2);
                    break;
            }
            // Scaling is in place and covers only the first validCount or dataLength entries; the
            // rest of each buffer is left as it was.
            for (int i = 0; i < validCount[0]; i++) {
                symbolsI[i] /= c;
                symbolsQ[i] /= c;
            }
            for (int i = 0; i < dataLength[0]; i++) {
                evmI[i] /= c;
                evmQ[i] /= c;
            }
            // The listener gets the shared buffers themselves, which the next process call
            // overwrites.
            callback.onSweepUpdate(dataLength[0], evmI, evmQ);
            callback.onSweepResult(validCount[0], symbolsI, symbolsQ);
        }
    }
}
