/*
 * Turns raw capture frames into channel power, demodulation metrics, display traces and
 * comma-separated records. process picks processDigital or processAnalog from the settings on
 * every call. Each path decodes byte windows into the inherited high and low arrays, measures
 * power over 128 samples, runs demodulate on a segment and sends traces to the listener from
 * getConfig. processAnalog also builds one DemodRecord per frame and queues it in pendingRecords.
 * That queue is written to dataFile on the TaskExecutor in batches of ten, or by the next digital
 * pass. The single-element arrays and 65536-entry buffers are shared output state that each
 * demodulate call overwrites.
 */
package app.measure.trigger;

import cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulation;
import cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDemodulationForPowerTrigger;

import app.audio.ArrayPool;
import app.audio.DoubleCompare;
import app.audio.FftEngine;
import app.audio.Log2;
import app.audio.TaskExecutor;
import app.db.AnalyzerSettings;
import app.fm.setting.ScanDecoder;
import d.h.a.a.x.calibration.CalibrationTables;
import d.h.a.a.x.storage.DemodRecord;
import d.h.a.a.x.storage.TriggerDataPath;
import sweep.engine.SweepDataListener;

import com.cysarex.edu.instrument.util.BytesUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DemodProcessor extends ScanDecoder {

    /**
     * Static and mutable, so it is shared by every instance; sendPowerData passes it to
     * applyOffset as the reference added to each dB value.
     */
    public static double referenceDb = -56.5;
    /**
     * Each single-element array is an out-parameter: demodulate hands it to the library call,
     * which leaves the result in index 0, and later code reads [0] (for example peakAmplitude[0] *
     * 100 for the listener and the record).
     */
    public final double[] peakAmplitude = new double[1];
    public final double[] phaseError = new double[1];
    public final int[] outputLength = new int[1];
    public final double[] freqOffset = new double[1];
    public final double[] iqGain = new double[1];
    public final int[] symbolCount = new int[1];
    public final double[] magError = new double[1];
    public final double[] snrEstimate = new double[1];
    public final int[] dataStatus = new int[1];
    public final double[] evmValues = new double[1];
    public final double[] merValues = new double[1];
    public final double[] gainImbalance = new double[1];
    public final double[] quadError = new double[1];
    public final double[] magnitudeErr = new double[1];
    public final double[] carrierOffset = new double[1];
    public final double[] snrValues = new double[1];
    public final int[] symbolRateIndex = new int[1];
    public final int[] dataLength = new int[1];
    public final int[] sampleCount = new int[1];
    public final int[] symbolCountOut = new int[1];
    /**
     * rawPower through qSpectrum stay null until the first demodulate call, which allocates all
     * six at 65536 entries and reuses them for every later frame.
     */
    public double[] rawPower;
    public byte[] demodBytes;
    public double[] iComponent;
    public double[] qComponent;
    public double[] iSpectrum;
    public double[] qSpectrum;
    /**
     * Last channel power from measureChannelPower; the digital path stores it rounded, the analog
     * path stores it raw and copies it into each record.
     */
    public double powerDbm;
    /**
     * File that records are appended to; createDataFile replaces it, while background writes keep
     * the instance they captured.
     */
    public TriggerDataPath dataFile;
    public double[] evmAllSymbols = new double[1];
    public double[] magErrAllSymbols = new double[1];
    public double[] phaseErrAllSymbols = new double[1];
    public double[] freqErrAllSymbols = new double[1];
    public int[] dataBits = new int[1];
    public double[] powerLevels = new double[1];
    public double[] snrAllSymbols = new double[1];
    /**
     * Holds the enabled flag as seen at the end of the previous process call; processAnalog opens
     * a new data file while it is true.
     */
    public boolean isDigitalMode = false;
    /**
     * True only until the first analog pass, which always opens a data file.
     */
    public boolean firstPass = true;
    /**
     * 128-point window built lazily by measureChannelPower or sendFrequencyData and shared by
     * both.
     */
    public double[] window;
    /**
     * Records queued by processAnalog; the capacity of 10 matches the batch size at which they are
     * flushed.
     */
    public final List<DemodRecord> pendingRecords = new ArrayList<>(10);
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DemodProcessor() {
        isDigitalMode = AnalyzerSettings.getInstance().isEnabled();
    }

    /**
     * Fills _size points with a five-term cosine sum over a period of _size - 1. Example: i = 0
     * gives 1 - 1.93 + 1.29 - 0.388 + 0.032 = 0.004, while the middle point, where the cosines
     * alternate -1, 1, -1, 1, gives 1 + 1.93 + 1.29 + 0.388 + 0.032 = 4.64, so values are not
     * limited to 0..1.
     */
    public static double[] hanningWindow(int _size) {
        double twopioversize = Math.PI * 2 / (_size - 1);
        double[] output = new double[_size];
        for (int i = 0; i < _size; i++) {
            output[i] = 1 * (1 - 1.93 * (Math.cos(twopioversize * i)) + 1.29 * (Math.cos(2 * twopioversize * i)) - 0.388 * (Math.cos(3 * twopioversize * i)) + 0.032 * (Math.cos(4 * twopioversize * i)));
        }
        return output;
    }

    /**
     * Static entry point that appends the list to the processor's current dataFile; the records
     * are recycled as they are written.
     */
    public static void saveRecords(DemodProcessor processor, List list) {
        processor.writeRecords(list);
    }

    /**
     * The mode is read fresh on every frame, and any exception from either path is printed and
     * swallowed, so one bad frame does not reach the caller.
     */
    @Override
    public void process(byte[] data) {
        try {
            if (AnalyzerSettings.getInstance().isEnabled()) {
                processDigital(data);
            } else {
                processAnalog(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each of the first length dB values to linear power, sums them, divides by the
     * constant 3.767, converts back to dB and adds getCorrectionDb() minus 101.5. Example: 128
     * bins at 0 dB sum to 128, 128 / 3.767 ≈ 33.98, 10·log10 ≈ 15.31, giving about -86.19 dB plus
     * the correction.
     */
    public final double computePowerDb(double[] data, int length) {
        double sum = 0;
        for (int idx = 0; idx < length; idx++)
            sum += Math.pow(10.0, data[idx] / 10.0);
        double avg = sum / 3.767;
        return 10 * Math.log10(avg) + getCorrectionDb() - 101.5;
    }

    /**
     * Always starts a new TriggerDataPath and writes the column header into it before any record
     * is appended.
     */
    public void createDataFile() {
        dataFile = new TriggerDataPath();
        writeHeader();
    }

    public final void demodulate(double[] samplesI, double[] samplesQ) {
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        // All six buffers are created together, so checking rawPower alone is enough.
        if (rawPower == null) {
            rawPower = new double[65536];
            demodBytes = new byte[65536];
            iComponent = new double[65536];
            qComponent = new double[65536];
            iSpectrum = new double[65536];
            qSpectrum = new double[65536];
        }
        // This local char shadows the inherited filter field only inside this method; it is 'g'
        // when exactly one trace is configured and 'r' otherwise.
        char filter = (settings.getTraceCount() == 1) ? "g".toCharArray()[0] : "r".toCharArray()[0];
        // Bandwidth is multiplied by 1E06, so the setting is taken as MHz; samplesI.length is
        // passed as the sample count, so samplesQ must be at least as long.
        DigitalDemodulationForPowerTrigger.demodDigital18G(settings.getSymbolRateInHz(), settings.getBandwidth() * 1E06, settings.getPowerLevel(), settings.getFormatIndex(), filter, settings.getFilterRolloff(), samplesI.length, samplesI, samplesQ, peakAmplitude, quadError, outputLength, freqOffset, iqGain, symbolCount, magError, snrEstimate, dataStatus, evmValues, magnitudeErr, carrierOffset, merValues, snrValues, evmAllSymbols, magErrAllSymbols, phaseErrAllSymbols, freqErrAllSymbols, dataBits, powerLevels, snrAllSymbols, symbolRateIndex, rawPower, dataLength, demodBytes, sampleCount, iComponent, qComponent, symbolCountOut, iSpectrum, qSpectrum);

        SweepDataListener configuration = getConfig();
        if (configuration != null) {
            // Amplitude is scaled by 100 here, the same scaling used for the record in
            // processAnalog.
            configuration.onMeasurement(peakAmplitude[0] * 100, evmValues[0], quadError[0], magnitudeErr[0], snrValues[0], powerDbm, carrierOffset[0], dataLength[0], demodBytes);
            // Constellation points are divided by a per-format factor before display: formats 1, 6
            // and 7 (16QAM, 32QAM and 64QAM in getModulationName) use 3√2 ≈ 4.243, 5√2 ≈ 7.071 and
            // 7√2 ≈ 9.899, formats 2 and 4 (QPSK, OQPSK) use √2, and any other format keeps 1.
            double scale = 1;
            switch (settings.getFormatIndex()) {
                case 1:
                    scale = 3 * Math.sqrt(2);
                    break;
                case 6:
                    scale = 5 * Math.sqrt(2);
                    break;
                case 7:
                    scale = 7 * Math.sqrt(2);
                    break;
                case 2:
                case 4:
                    scale = Math.sqrt(2);
                    break;
            }
            // Scaling is done in place and covers only the counts the library reported; entries
            // beyond sampleCount[0] and symbolCountOut[0] keep older values.
            for (int idx = 0; idx < sampleCount[0]; idx++) {
                iComponent[idx] = iComponent[idx] / scale;
                qComponent[idx] = qComponent[idx] / scale;
            }
            for (int idx = 0; idx < symbolCountOut[0]; idx++) {
                iSpectrum[idx] = iSpectrum[idx] / scale;
                qSpectrum[idx] = qSpectrum[idx] / scale;
            }
            configuration.onSweepUpdate(symbolCountOut[0], iSpectrum, qSpectrum);
            configuration.onSweepResult(sampleCount[0], iComponent, qComponent);
        }
    }

    /**
     * Uses only the first 128 samples of real and imag, so both must hold at least 128. They are
     * windowed, transformed by the inherited FftEngine field and reduced to one dB figure by
     * computePowerDb. The engine and window are created on first use and kept.
     */
    public final double measureChannelPower(double[] real, double[] imag) {
        if (filter == null)
        {
            filter = new FftEngine(128);
        }
        if (window == null || window.length < 128)
            window = hanningWindow(128);

        // Work arrays come from ArrayPool, so the input arrays are never modified.
        double[] realPart = ArrayPool.obtainDoubleArray(128);
        double[] imagPart = ArrayPool.obtainDoubleArray(128);
        for (int i = 0; i < 128; i++) {
            realPart[i] = real[i] * window[i];
            imagPart[i] = imag[i] * window[i];
        }

        double[] spectrum = ArrayPool.obtainDoubleArray(128);
        filter.transform(realPart, imagPart, spectrum);

        ArrayPool.recycleDoubleArray(realPart);
        ArrayPool.recycleDoubleArray(imagPart);

        return computePowerDb(spectrum, 128);
    }

    /**
     * Picks a calibration table row and a fixed offset from the two power flags. Neither flag
     * gives row 0 and 0 dB, medium only gives row 1 and -20 dB, and both give row 2 and -40 dB.
     * High without medium matches neither inner branch and stays at row 0 and 0 dB. The table
     * value for the current frequency is then added, e.g. row 2 yields correctionFor(2, f) - 40.
     */
    public final double getCorrectionDb() {
        int index = 0;
        double delta = 0;
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        boolean highPower = settings.isHighPower();
        boolean mediumPower = settings.isMediumOrHighPower();
        if (highPower || mediumPower) {
            if (!highPower && mediumPower) {
                index = 1;
                delta = -20.0;
            } else if (highPower && mediumPower) {
                index = 2;
                delta = -40.0;
            }
        }
        return CalibrationTables.correctionFor(index, settings.getFrequencyInHz()) + delta;
    }

    /**
     * Digital path: data holds 4-byte samples with no header, as data.length / 4 shows. The full
     * buffer feeds display and channel power; only a leading segmentCount * 4 bytes feeds the
     * demodulator.
     */
    public final void processDigital(byte[] data) {
        // Reinitialise the demodulation library for the current segment length
        DigitalDemodulation.disposeAPI();
        DigitalDemodulation.initializeAPI(AnalyzerSettings.getInstance().getSegmentCount());
        // Each decode is followed by reads of high and low, so a decode must come before the calls
        // that use them, and a later decode overwrites what an earlier one left.
        decode(data);
        if (AnalyzerSettings.getInstance().isAutoScale()) {
            sendFrequencyData(high, low);
        } else {
            sendPowerData(data.length / 4, high, low);
        }
        // Measured from the whole frame's first 128 samples, and rounded with DoubleCompare.round
        // before it is stored.
        powerDbm = DoubleCompare.round(measureChannelPower(high, low));

        int segmentLength = AnalyzerSettings.getInstance().getSegmentCount() * 4;
        // If the frame is shorter than one segment, the method returns here. No demodulation runs,
        // queued records stay queued and isDigitalMode is not refreshed for this frame.
        if (segmentLength > data.length) {
            return;
        }
        byte[] segment = ArrayPool.obtainByteArray(segmentLength);
        System.arraycopy(data, 0, segment, 0, segmentLength);
        decode(segment);
        demodulate(high, low);
        ArrayPool.recycleByteArray(segment);

        // Records queued by earlier analog passes are handed off here. The list is copied and
        // cleared on this thread so new records start a fresh batch, and dataFile is captured so a
        // later createDataFile does not redirect this batch.
        if (!pendingRecords.isEmpty()) {
            List<DemodRecord> recordList = new ArrayList<>(pendingRecords.size());
            recordList.addAll(pendingRecords);
            pendingRecords.clear();
            final TriggerDataPath target = dataFile;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Log2.info("xxx", "开始保存数据了 >>>>");
                    DemodProcessor.this.writeRecords(recordList, target);
                }
            });
        }

        // Remembers the mode for the next processAnalog, which uses it to decide whether to open a
        // new file.
        isDigitalMode = AnalyzerSettings.getInstance().isEnabled();
    }

    /**
     * Analog path: data starts with a 4-byte write position counted in samples, followed by a ring
     * of 4-byte samples. The ring is rotated into time order, then the sign of the reference level
     * picks one of three branches for the trigger point. Each branch measures power, demodulates a
     * segment and sends a display trace before a record is built.
     */
    public final void processAnalog(byte[] data) {
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        byte[] temp = ArrayPool.obtainByteArray(4);
        System.arraycopy(data, 0, temp, 0, 4);
        Integer wrOfUsbBuf = BytesUtils.bytesToInt(temp);
        ArrayPool.recycleByteArray(temp);

        // A null or negative write position is treated as 0, so the ring is taken as already in
        // order.
        if (wrOfUsbBuf == null || wrOfUsbBuf < 0) {
            wrOfUsbBuf = 0;
        }
        // Position in bytes, e.g. write position 100 gives byte 400 within the ring.
        int index = wrOfUsbBuf * 4;
        if (index < 0)
            index = 0;

        int ringLength = data.length - 4;
        // A position beyond the ring ends the frame with no output and no record.
        if (index > ringLength) {
            return;
        }
        // Rotate the ring buffer so that it starts at the write index
        byte[] normalized = ArrayPool.obtainByteArray(ringLength);
        // Example: with an 8-byte ring and index 2, ring bytes 2..7 move to the front and bytes
        // 0..1 go to the end.
        if (index == 0) {
            System.arraycopy(data, 4, normalized, 0, ringLength);
        } else {
            System.arraycopy(data, 4, normalized, ringLength - index, index);
            System.arraycopy(data, index + 4, normalized, 0, ringLength - index);
        }

        // Positive reference level: a fixed extra rotation is applied, then the trigger offset is
        // computed from time.
        if (AnalyzerSettings.getInstance().getReferenceLevel() > 0) {
            byte[] shiftTemp = ArrayPool.obtainByteArray(ringLength);
            // Rotates left by a further 1960 bytes; ringLength must be at least 1960.
            System.arraycopy(normalized, 0, shiftTemp, ringLength - 1960, 1960);
            System.arraycopy(normalized, 1960, shiftTemp, 0, ringLength - 1960);
            System.arraycopy(shiftTemp, 0, normalized, 0, ringLength);
            ArrayPool.recycleByteArray(shiftTemp);

            // Trigger offset in bytes is (int)(level * samplingRate) samples times 4, reduced
            // modulo 4096. Example: 0.002 at 1 000 000 samples/s gives 2000 samples, 8000 bytes,
            // and 8000 % 4096 = 3904.
            int triggerLength = (int) (settings.getReferenceLevel() * settings.getSamplingRate()) * 4;
            int maxIndex = triggerLength % 4096;
            // 512 bytes are 128 four-byte samples, exactly what measureChannelPower consumes.
            byte[] powerWindow = ArrayPool.obtainByteArray(512);
            System.arraycopy(normalized, maxIndex, powerWindow, 0, powerWindow.length);

            decode(powerWindow);
            powerDbm = measureChannelPower(high, low);
            ArrayPool.recycleByteArray(powerWindow);

            int segmentCount = settings.getSegmentCount();
            byte[] segment = ArrayPool.obtainByteArray(segmentCount * 4);
            // A segment or record that would run past the ring ends the frame here, so that frame
            // gets no display trace and no record.
            if (maxIndex + segmentCount * 4 > ringLength)
                return;
            System.arraycopy(normalized, maxIndex, segment, 0, segmentCount * 4);

            decode(segment);

            demodulate(high, low);
            ArrayPool.recycleByteArray(segment);

            // Record length in bytes is the record length setting times the sampling rate, in
            // samples, times 4, the same way as the trigger offset.
            int cfgLength = (int) (settings.getRecordLength() * settings.getSamplingRate()) * 4;
            byte[] cfgData = ArrayPool.obtainByteArray(cfgLength);
            if (maxIndex + cfgLength > ringLength)
                return;
            System.arraycopy(normalized, maxIndex, cfgData, 0, cfgLength);

            decode(cfgData);

            if (AnalyzerSettings.getInstance().isAutoScale()) {
                sendFrequencyData(high, low);
            } else {
                // sendPowerData gets the sample count cfgLength / 4 and sends nothing unless it
                // equals the length of high.
                decode(cfgData);
                sendPowerData(cfgLength / 4, high, low);
            }
            ArrayPool.recycleByteArray(cfgData);
            ArrayPool.recycleByteArray(normalized);
        } else if (settings.getReferenceLevel() == 0) {
            byte[] searchWindow = ArrayPool.obtainByteArray(4096);
            System.arraycopy(normalized, 0, searchWindow, 0, 4096);

            decode(searchWindow);
            // The detector fills dbTrace, which has 100 fewer entries than high.
            double[] dbTrace = new double[high.length - 100];
            int indexCrossing = TriggerDetector.findThresholdCrossing(high, low, settings.getNoiseFigure() + settings.getNoiseOffset(), dbTrace, 0, true);
            ArrayPool.recycleByteArray(searchWindow);

            // The crossing index is moved 100 samples later and converted to bytes; e.g. a
            // crossing at 20 gives (20 + 100) * 4 = 480. A result of -100 or below gives 0 or
            // less, and the rotation is skipped.
            int triggerIndex = (indexCrossing + 100) * 4;
            Log2.debug("xxx99", "triggerStartIndex: " + triggerIndex);

            // Rotates the ring left by triggerIndex so the trigger point becomes byte 0, in the
            // same way as the write-position rotation above.
            if (triggerIndex > 0) {
                byte[] shiftTemp = ArrayPool.obtainByteArray(ringLength);
                System.arraycopy(normalized, 0, shiftTemp, ringLength - triggerIndex, triggerIndex);
                System.arraycopy(normalized, triggerIndex, shiftTemp, 0, ringLength - triggerIndex);

                System.arraycopy(shiftTemp, 0, normalized, 0, ringLength);
                ArrayPool.recycleByteArray(shiftTemp);
            }
            // The whole rotated ring is decoded, but channel power uses only its first 128
            // samples, starting at the trigger.
            decode(normalized);
            powerDbm = measureChannelPower(high, low);

            int segmentCount = settings.getSegmentCount();
            byte[] segment = ArrayPool.obtainByteArray(4 * segmentCount);
            if (4 * segmentCount > ringLength)
                return;
            System.arraycopy(normalized, 0, segment, 0, 4 * segmentCount);

            decode(segment);

            demodulate(high, low);
            ArrayPool.recycleByteArray(segment);

            int cfgLength = (int) (settings.getRecordLength() * settings.getSamplingRate()) * 4;
            byte[] cfgData = ArrayPool.obtainByteArray(cfgLength);
            if (cfgLength > normalized.length)
                return;
            System.arraycopy(normalized, 0, cfgData, 0, cfgLength);

            decode(cfgData);

            if (AnalyzerSettings.getInstance().isAutoScale()) {
                sendFrequencyData(high, low);
            } else {
                decode(cfgData);
                sendPowerData(cfgLength / 4, high, low);
            }
            ArrayPool.recycleByteArray(cfgData);
            ArrayPool.recycleByteArray(normalized);

        } else {
            // Byte start of the 4096-byte search window; maxIndex + 4096 must fit in ringLength.
            int maxIndex = 4 * settings.getLogLevel();
            byte[] searchWindow = ArrayPool.obtainByteArray(4096);
            System.arraycopy(normalized, maxIndex, searchWindow, 0, 4096);

            decode(searchWindow);
            double[] dbTrace = new double[high.length - 100];
            // Same threshold as the zero-level branch, applied to the window that starts at
            // maxIndex.
            int indexCrossing = TriggerDetector.findThresholdCrossing(high, low, settings.getNoiseFigure() + settings.getNoiseOffset(), dbTrace, 0, true);
            ArrayPool.recycleByteArray(searchWindow);

            int triggerIndex = (indexCrossing + 100) * 4;

            if (triggerIndex > 0) {
                byte[] shiftTemp = ArrayPool.obtainByteArray(ringLength);
                System.arraycopy(normalized, 0, shiftTemp, ringLength - triggerIndex, triggerIndex);
                System.arraycopy(normalized, triggerIndex, shiftTemp, 0, ringLength - triggerIndex);

                System.arraycopy(shiftTemp, 0, normalized, 0, ringLength);
                ArrayPool.recycleByteArray(shiftTemp);
            }
            Log2.debug("xxx", "triggerLength: " + maxIndex + " triggerIndex: " + triggerIndex);

            byte[] powerWindow = ArrayPool.obtainByteArray(512);
            // After rotation the power window is still read at maxIndex, not at 0.
            System.arraycopy(normalized, maxIndex, powerWindow, 0, powerWindow.length);

            decode(powerWindow);
            powerDbm = measureChannelPower(high, low);
            ArrayPool.recycleByteArray(powerWindow);

            int segmentCount = settings.getSegmentCount();
            byte[] segment = ArrayPool.obtainByteArray(segmentCount * 4);
            if (segmentCount * 4 > ringLength)
                return;
            System.arraycopy(normalized, maxIndex, segment, 0, segmentCount * 4);

            decode(segment);

            demodulate(high, low);
            ArrayPool.recycleByteArray(segment);

            int cfgLength = (int) (settings.getRecordLength() * settings.getSamplingRate()) * 4;
            byte[] cfgData = ArrayPool.obtainByteArray(cfgLength);
            if (cfgLength > normalized.length)
                return;
            // The record window starts before maxIndex by the pre-trigger length, (int)(-level *
            // samplingRate) samples times 4 bytes. Example: a level of -0.001 at 1 000 000
            // samples/s moves the start 4000 bytes earlier, so maxIndex must be at least that
            // large.
            System.arraycopy(normalized, maxIndex - (int) (settings.getReferenceLevel() * -1 * settings.getSamplingRate()) * 4, cfgData, 0, cfgLength);

            decode(cfgData);

            if (AnalyzerSettings.getInstance().isAutoScale()) {
                sendFrequencyData(high, low);
            } else {
                decode(cfgData);
                sendPowerData(cfgLength / 4, high, low);
            }
            ArrayPool.recycleByteArray(cfgData);
            ArrayPool.recycleByteArray(normalized);
        }

        // isDigitalMode still holds the value from the previous frame here. A new file with its
        // header is opened on the first analog pass and on each analog pass that follows a digital
        // one; otherwise records go to the existing file.
        if (isDigitalMode || firstPass) {
            firstPass = false;
            createDataFile();
            Log2.info("xxx", "开始创建文件了");
        }

        String mod = getModulationName(settings.getFormatIndex());
        // Equals 20·log10 of the peak amplitude; e.g. a peak of 0.5 gives about -6.02 dB, and 0
        // gives negative infinity.
        double poweral = 10 * Math.log10(Math.pow(peakAmplitude[0], 2));

        // Copies only the dataLength[0] valid bytes, so the record does not share the reusable
        // demodBytes buffer.
        byte[] realData = new byte[dataLength[0]];
        System.arraycopy(demodBytes, 0, realData, 0, dataLength[0]);
        // Records come from a pool and are recycled once writeRecords writes them, so no reference
        // may be kept after the batch is handed off.
        DemodRecord record = DemodRecord.factory.obtain(timeFormat.format(new Date()), settings.getNoiseFigure(), settings.getFrequencyInHz(), mod, settings.getSymbolRate(), settings.getFilterRolloff(), settings.getSampleCount(), peakAmplitude[0] * 100, poweral, evmValues[0], quadError[0], magnitudeErr[0], snrValues[0], merValues[0], carrierOffset[0], powerDbm, realData);
        pendingRecords.add(record);

        int size = pendingRecords.size();
        // Every tenth record starts a background write of the whole batch to the file current at
        // this moment; the copy-and-clear lets this thread keep queueing.
        if (size >= 10) {
            List<DemodRecord> recordList = new ArrayList<>(size);
            recordList.addAll(pendingRecords);
            pendingRecords.clear();
            final TriggerDataPath target = dataFile;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Log2.info("xxx", "开始保存数据了 >>>>");
                    DemodProcessor.this.writeRecords(recordList, target);
                }
            });
        }

        isDigitalMode = AnalyzerSettings.getInstance().isEnabled();
    }

    /**
     * Maps format indexes to record names; indexes not listed, such as 0 and 8, give an empty
     * string.
     */
    public final String getModulationName(int formatIndex) {
        switch (formatIndex) {
            case 2:
                return "QPSK";
            case 1:
                return "16QAM";
            case 6:
                return "32QAM";
            case 7:
                return "64QAM";
            case 3:
                return "BPSK";
            case 4:
                return "OQPSK";
            case 5:
                return "8PSK";
            case 9:
                return "GMSK";
            default:
                return "";
        }
    }

    /**
     * Adds one offset to every element in place: gainOffset for the two power flags, plus
     * reference, plus computeTotalNoise from the settings.
     */
    public void applyOffset(double[] data, double reference) {
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        double gain = gainOffset(settings.isHighPower(), settings.isMediumOrHighPower());
        gain = gain + reference + settings.computeTotalNoise();
        for (int idx = 0; idx < data.length; idx++) {
            data[idx] += gain;
        }
    }

    /**
     * Display spectrum: the same 128-sample windowed FFT as measureChannelPower, but each bin is
     * offset by applyOffset with -101.5 and sent to onNoiseFloor instead of being summed. Nothing
     * is computed without a listener, though the FFT engine is still created.
     */
    public final void sendFrequencyData(double[] real, double[] imag) {
        if (filter == null) {
            filter = new FftEngine(128);
        }
        SweepDataListener configuration = getConfig();
        if (configuration != null) {
            double[] spectrum = ArrayPool.obtainDoubleArray(128);
            if (window == null || window.length < 128)
                window = hanningWindow(128);

            double[] realPart = ArrayPool.obtainDoubleArray(128);
            double[] imagPart = ArrayPool.obtainDoubleArray(128);
            for (int i = 0; i < 128; i++) {
                realPart[i] = real[i] * window[i];
                imagPart[i] = imag[i] * window[i];
            }
            filter.transform(realPart, imagPart, spectrum);

            applyOffset(spectrum, -101.5);
            configuration.onNoiseFloor(spectrum);
            ArrayPool.recycleDoubleArray(spectrum);
        }
    }

    /**
     * Time-domain power trace: each sample's I² + Q² is converted to dB, offset by referenceDb and
     * the settings, then sent to onNoiseFloor.
     */
    public final void sendPowerData(int size, double[] real, double[] imag) {
        SweepDataListener configuration = getConfig();
        if (configuration != null) {
            // Sends nothing unless size equals real.length, so the caller must decode exactly size
            // samples first.
            if (size != real.length)
                return;
            double[] normalized = ArrayPool.obtainDoubleArray(size);
            for (int i = 0; i < size; i++) {
                normalized[i] = real[i] * real[i] + imag[i] * imag[i];
                // A zero power after the first sample copies the previous, already converted dB
                // value instead of taking log10(0); a zero at index 0 still becomes negative
                // infinity. Example: powers 4, 0 give about 6.02 dB, 6.02 dB.
                if (i != 0 && normalized[i] == 0) {
                    normalized[i] = normalized[i - 1];
                } else {
                    normalized[i] = 10 * Math.log10(normalized[i]);
                }
            }
            applyOffset(normalized, referenceDb);

            configuration.onNoiseFloor(normalized);
            ArrayPool.recycleDoubleArray(normalized);
        }
    }

    /**
     * Writes to whatever dataFile holds now; background batches use the overload with a captured
     * target instead.
     */
    public final void writeRecords(List<DemodRecord> list) {
        writeRecords(list, dataFile);
    }

    /**
     * Appends one line per record using its toString and recycles each record right after writing
     * it, so the list's records cannot be used afterwards. IO errors are printed and swallowed.
     */
    private void writeRecords(List<DemodRecord> list, TriggerDataPath target) {
        try {
            File file = new File(target.getDataPath());
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            for (int i = 0; i < list.size(); i++) {
                DemodRecord record = list.get(i);
                writer.write(record.toString());
                writer.newLine();
                record.recycle();
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a 17-column header line encoded as GBK, creating the file first if none exists. The
     * StringBuilder grows past its initial capacity of 29 as needed.
     */
    public final void writeHeader() {
        if (dataFile == null) {
            createDataFile();
        }
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(dataFile.getDataPath(), true), "GBK");
            StringBuilder builder = new StringBuilder(29);
            builder.append("时间").append(",")
                    .append("触发功率").append(",")
                    .append("中心频率（MHz）").append(",")
                    .append("调制模式").append(",")
                    .append("符号速率").append(",")
                    .append("滤波器因子").append(",")
                    .append("符号数").append(",")
                    .append("EVM").append(",")
                    .append("MER").append(",")
                    .append("MAG ERR").append(",")
                    .append("PHA ERR").append(",")
                    .append("IQ Offset").append(",")
                    .append("SNR").append(",")
                    .append("Gainlmb").append(",")
                    .append("Quad Err").append(",")
                    .append("通道功率").append(",")
                    .append("DemodData").append("\n");
            writer.write(builder.toString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
