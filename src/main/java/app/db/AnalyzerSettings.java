/*
 * Holds analyzer measurement settings and derives acquisition parameters from them. Many setters
 * store a value and mark the settings dirty. setSymbolRate, setSampleCount, setRecordLength,
 * setModulationFormat and setTimeWindow also call recalculate. recalculate turns symbol rate,
 * processing mode, sample count and modulation format into sampleRate, bandwidth, fftSize, and
 * either segmentCount with record-length bounds or pointsPerFrame. Unit and format choices are
 * stored as display strings and matched against string resources from the stored context.
 * setPowerLevel updates the power flags and then derives noiseOffset from computeTotalNoise, which
 * reads those flags through the singleton.
 */
package app.db;

import android.content.Context;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.activity.R;

import app.control.MeasureMode;
import app.audio.DoubleCompare;
import app.radio.mode.PowerLevel;
import app.radio.mode.PowerLevelState;

import d.h.a.a.x.timebase.SampleWindow;
import d.h.a.a.x.calibration.CalibrationTables;

public class AnalyzerSettings {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
     * object.
     */
    private static volatile AnalyzerSettings instance = null;
    private final Context context;
    private MeasureMode processingMode;
    /**
     * Set true by many setters and by every recalculate; only setDirty(false) clears it.
     */
    private boolean dirty;
    private double frequencySize;
    private String frequencySizeUnit;
    private int sampleCount;
    private int traceCount;
    private String modulationFormat;
    private double symbolRate;
    private String symbolUnit;
    private int fftSize;
    private double filterRolloff;
    private int attenuationType;
    private int attenuation;
    private double referenceLevel;
    private int decimation;
    private int oversampling;
    private int detectorMode;
    private double startOffset;
    private double endOffset;
    private int windowType;
    private int gain;
    private int resolution;
    private boolean continuous;
    private int segmentCount;
    private double recordLength;
    private boolean autoScale;
    private double bandwidth;
    private int filterOrder;
    /**
     * -1.0 until computeTotalNoise first runs; afterwards it holds the last calibration sum.
     */
    private double totalNoise;
    private double centerOffset;
    private int logLevel;
    /**
     * Written only by recalculate, which also copies it into bandwidth.
     */
    private double sampleRate;
    /**
     * Set only by setPowerLevel, as a base of 0, 20 or 40 minus computeTotalNoise.
     */
    private double noiseOffset = 0.0;
    /**
     * True only after a setEnabled call that switched enabled from false to true.
     */
    private boolean risingEdge;
    private boolean enabled;
    private double noiseFigure;
    private String powerLevel;
    private boolean highPower;
    private boolean mediumOrHighPower;
    private double timeWindow;
    /**
     * Bounds for recordLength, recomputed only in power-trigger mode.
     */
    private double minLength;
    private double maxLength;
    /**
     * Written only in the non-power-trigger branch of recalculate, where it also becomes fftSize.
     */
    private int pointsPerFrame;
    /**
     * Last frequency that computeTotalNoise passed to the calibration tables.
     */
    private double frequencySpan;
    /**
     * Last power mode index computeTotalNoise derived: 0, 1 or 2.
     */
    private int modeIndex;

    /**
     * The outer null test skips the lock once the instance exists, and the inner test stops two
     * threads that both saw null from each building one. The singleton always gets the application
     * context, but the public constructor can still build separate instances.
     */
    public static AnalyzerSettings getInstance() {
        if (instance == null) {
            synchronized (AnalyzerSettings.class) {
                if (instance == null) {
                    instance = new AnalyzerSettings(
                            CrashApplication.getInstance()
                                    .getApplicationContext()
                    );
                }
            }
        }
        return instance;
    }

    public AnalyzerSettings(Context context) {
        this.dirty = true;
        this.totalNoise = -1.0;
        // Must be assigned before the setters below, because setModulationFormat triggers
        // recalculate, and recalculate reads this.context through getFormatIndex and
        // getSymbolUnitType.
        this.context = context;
        this.setFrequencySize(1000.0);
        this.setFrequencySizeUnit(
                context.getString(R.string.FrequencySize_MHz)
        );
        this.setBandwidth(15.36);
        // This recalculate runs while processingMode is still null and symbolUnit unset, so it
        // takes the non-power-trigger branch and reads the rate as 0.5 Msps.
        this.setSymbolRate(0.5);
        this.setSymbolUnit(
                context.getString(R.string.symbol_msyms)
        );
        this.setModulationFormat(
                context.getString(R.string.format_qpsk)
        );
        // Both branches of recalculate assign fftSize and bandwidth, so the final recalculate
        // overwrites the values given here.
        this.setFftSize(32768);
        this.setFilterRolloff(0.35);
        this.setAttenuationType(0);
        this.setDecimation(0);
        this.setOversampling(2);
        this.setStartOffset(2.0);
        this.setEndOffset(1.0);
        this.setDetectorMode(0);
        this.setFilterOrder(0);
        this.setWindowType(1);
        this.setGain(0);
        this.setResolution(14);
        this.processingMode = MeasureMode.LTE;
        // 默认样本数
        this.sampleCount = 200;
        // 默认录制长度
        this.recordLength = 600.0;
        // 默认时间窗口
        this.timeWindow = 10.0;
        // With LTE the final pass takes the else branch: 0.5 Msps selects 15.36, and the ratio
        // 30.72 gives (30 + 1) * 1024 = 31744 points. That is above the 16384 floor, so fftSize
        // ends at 31744 and bandwidth at 15.36. The three fields above are assigned directly, so
        // this is the only pass that sees them.
        this.recalculate();
    }

    /**
     * Picks a sample-rate tier from the symbol rate in Msps. Power-trigger mode also sets
     * record-length bounds, clamps recordLength and sizes fftSize from it. Other modes size
     * fftSize from samples per symbol. Both paths set dirty.
     */
    public final void recalculate() {
        // 根据符号速率输入单位统一为百万符号/秒(Msps)
        double symbolRateMsps;
        // 单位为千符号/秒时乘以 0.001，单位为符号/秒时乘以 0.000001，
        // 单位为百万符号/秒（或未设置）时直接使用 getSymbolRate()
        if (this.getSymbolUnitType() == 1) {
            symbolRateMsps = this.getSymbolRate() * 0.001;
        } else if (this.getSymbolUnitType() == 2) {
            symbolRateMsps = this.getSymbolRate() * 0.000001;
        } else {
            symbolRateMsps = this.getSymbolRate();
        }
        // Example: 0.5 Msps picks 3.84 with bounds 1200..500000. sampleCount 200 gives
        // segmentCount ceil(200 / 0.5 * 3.84) = 1536, a recordLength of 600 is raised to 1200, and
        // fftSize = ceil(1200 * 3.84 / 1024 + 2) * 1024 = ceil(6.5) * 1024 = 7168.
        if (this.processingMode == MeasureMode.POWER_TRIGGER) {
            if (symbolRateMsps >= 15.0) {
                this.sampleRate = 122.88;
                this.minLength = 40.0;
                this.maxLength = 1000.0;
            } else if (symbolRateMsps >= 7.0) {
                this.sampleRate = 61.44;
                this.minLength = 80.0;
                this.maxLength = 5000.0;
            } else if (symbolRateMsps >= 5.0) {
                this.sampleRate = 30.72;
                this.minLength = 160.0;
                this.maxLength = 20000.0;
            } else if (symbolRateMsps >= 2.0) {
                this.sampleRate = 15.36;
                this.minLength = 300.0;
                this.maxLength = 100000.0;
            } else if (symbolRateMsps >= 1.0) {
                this.sampleRate = 7.68;
                this.minLength = 600.0;
                this.maxLength = 200000.0;
            } else if (symbolRateMsps >= 0.5) {
                this.sampleRate = 3.84;
                this.minLength = 1200.0;
                this.maxLength = 500000.0;
            } else {
                this.sampleRate = 1.92;
                this.minLength = 2400.0;
                this.maxLength = 1000000.0;
            }
            // computeMinSampleCount gives sampleCount divided by the rate in Msps. It replaces the
            // tier minimum only when larger: 1000 samples at 0.1 Msps gives 10000, above the 2400
            // tier minimum.
            double tmpLen = this.computeMinSampleCount();
            if (this.minLength < tmpLen) {
                this.minLength = tmpLen;
            }
            this.segmentCount =
                    (int) Math.ceil(
                            ((double) this.sampleCount)
                                    / symbolRateMsps
                                    * this.sampleRate
                    );
            // If the raised minimum exceeds maxLength, the first branch wins and recordLength ends
            // at minLength.
            if (this.recordLength < this.minLength) {
                this.recordLength = this.minLength;
            } else if (this.recordLength > this.maxLength) {
                this.recordLength = this.maxLength;
            }

            // Rounds the record's sample total up to whole 1024 blocks and adds two more blocks.
            this.fftSize =
                    ((int) Math.ceil(
                            this.recordLength
                                    * this.sampleRate
                                    / 1024.0
                                    + 2.0
                    )) * 1024;
            // bandwidth follows sampleRate in both branches, replacing any value given through
            // setBandwidth.
            this.bandwidth = this.sampleRate;
            this.dirty = true;
        } else {
            // Thresholds are lower than in power-trigger mode, so a given symbol rate gets the
            // same or a higher tier here (0.5 Msps gives 15.36 instead of 3.84).
            if (symbolRateMsps >= 3.84) {
                this.sampleRate = 122.88;
            } else if (symbolRateMsps >= 1.92) {
                this.sampleRate = 61.44;
            } else if (symbolRateMsps >= 0.96) {
                this.sampleRate = 30.72;
            } else if (symbolRateMsps >= 0.48) {
                this.sampleRate = 15.36;
            } else if (symbolRateMsps >= 0.24) {
                this.sampleRate = 7.68;
            } else {
                this.sampleRate = 3.84;
            }
            // Samples per symbol. The cast truncates before one block is added: 10 Msps at 122.88
            // gives 12.288, so 13 * 1024 = 13312, which the floor below raises to 16384.
            double ratio = this.sampleRate / symbolRateMsps;
            this.pointsPerFrame = ((int) ratio + 1) * 1024;
            // Format index 7 (the format_64qam entry in getFormatIndex) uses a 32768 floor
            // instead; larger sizes keep their computed value.
            if (this.getFormatIndex() != 7 && this.pointsPerFrame < 16384) {
                this.pointsPerFrame = 16384;
            } else if (this.getFormatIndex() == 7 && this.pointsPerFrame < 32768) {
                this.pointsPerFrame = 32768;
            }
            this.bandwidth = this.sampleRate;
            this.fftSize = this.pointsPerFrame;
            this.dirty = true;
        }
    }

    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public void setFftSize(int value) {
        this.fftSize = value;
    }


    /**
     * A second call with true resets risingEdge to false, so it marks only the call that did the
     * switch.
     */
    public void setEnabled(boolean value) {
        if (!this.enabled && value) {
            this.risingEdge = true;
        } else {
            this.risingEdge = false;
        }

        this.enabled = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public double getNoiseFigure() {
        return this.noiseFigure;
    }

    public void setNoiseFigure(double value) {
        this.noiseFigure = value;
        this.dirty = true;
    }

    /**
     * Returns the tier chosen by the last recalculate.
     */
    public double getSamplingRate() {
        return this.sampleRate;
    }

    public MeasureMode getProcessingMode() {
        return this.processingMode;
    }

    public boolean isHighPower() {
        return this.highPower;
    }

    /**
     * Set together with mediumOrHighPower by setPowerLevel; computeTotalNoise maps the pair to its
     * mode index.
     */
    public final void setHighPower(boolean value) {
        this.highPower = value;
    }

    public boolean isMediumOrHighPower() {
        return this.mediumOrHighPower;
    }

    public final void setMediumOrHighPower(boolean value) {
        this.mediumOrHighPower = value;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Does not recalculate; derived values follow the new mode only after the next setter that
     * calls recalculate.
     */
    public void setProcessingMode(MeasureMode value) {
        this.processingMode = value;
    }

    public boolean isContinuous() {
        return this.continuous;
    }

    public void setContinuous(boolean value) {
        this.continuous = value;
    }

    public boolean isAutoScale() {
        return this.autoScale;
    }

    public void setAutoScale(boolean value) {
        this.autoScale = value;
    }

    public String getFrequencySizeUnit() {
        return this.frequencySizeUnit;
    }

    public void setFrequencySizeUnit(String value) {
        this.frequencySizeUnit = value;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    /**
     * Recalculates at once; in power-trigger mode this can move minLength, segmentCount,
     * recordLength and fftSize.
     */
    public void setSampleCount(int value) {
        this.sampleCount = value;
        this.recalculate();
    }

    public int getTraceCount() {
        return this.traceCount;
    }

    public void setTraceCount(int value) {
        this.traceCount = value;
    }

    public String getModulationFormat() {
        return this.modulationFormat;
    }

    public void setModulationFormat(String value) {
        this.modulationFormat = value;
        this.recalculate();
    }


    public String getSymbolUnit() {
        return this.symbolUnit;
    }

    /**
     * Does not recalculate, so set the unit before calling setSymbolRate for the new unit to shape
     * the derived values.
     */
    public void setSymbolUnit(String value) {
        this.symbolUnit = value;
    }

    public int getFftSize() {
        return this.fftSize;
    }

    public double getFilterRolloff() {
        return this.filterRolloff;
    }

    public void setFilterRolloff(double value) {
        this.filterRolloff = value;
        this.dirty = true;
    }


    public int getAttenuation() {
        return this.attenuation;
    }

    public void setAttenuation(int value) {
        this.attenuation = value;
    }

    public double getReferenceLevel() {
        return this.referenceLevel;
    }

    public void setReferenceLevel(double value) {
        this.referenceLevel = value;

        // Zero maps straight to log level 0; otherwise the sign picks which SampleWindow rounding
        // method converts the level.
        if (value == 0.0) {
            this.logLevel = 0;
        } else {
            if (value > 0.0) {
                this.logLevel = SampleWindow.instance.roundDownToBlock(value);
            } else {
                this.logLevel = SampleWindow.instance.roundUpToBlock(value);
            }
        }
    }

    public int getLogLevel() {
        return this.logLevel;
    }

    public int getOversampling() {
        return this.oversampling;
    }

    public void setOversampling(int value) {
        this.oversampling = value;
        this.dirty = true;
    }


    public double getStartOffset() {
        return this.startOffset;
    }

    public void setStartOffset(double value) {
        // Keeps startOffset plus endOffset within getFilterLimit: with endOffset 1 and limit 10, a
        // request of 12 is stored as 9. Negative requests pass unchanged.
        if (this.endOffset + value > this.getFilterLimit()) {
            value = this.getFilterLimit() - this.endOffset;
        }
        this.startOffset = value;

        this.dirty = true;
    }

    public double getEndOffset() {
        return this.endOffset;
    }

    public void setEndOffset(double value) {
        // Same rule against the current startOffset. In the constructor, setStartOffset(2.0) runs
        // while endOffset is still 0, and then 1.0 here fits under 10.
        if (this.startOffset + value > this.getFilterLimit()) {
            value = this.getFilterLimit() - this.startOffset;
        }
        this.endOffset = value;
        this.dirty = true;
    }


    public double getRecordLength() {
        return this.recordLength;
    }

    /**
     * In power-trigger mode recalculate clamps the stored value into minLength..maxLength; other
     * modes keep it as given.
     */
    public void setRecordLength(double value) {
        this.recordLength = value;
        this.recalculate();
    }

    public int getSegmentCount() {
        return this.segmentCount;
    }

    public double getMinLength() {
        return this.minLength;
    }

    public double getMaxLength() {
        return this.maxLength;
    }


    public double getBandwidth() {
        return this.bandwidth;
    }

    /**
     * The next recalculate replaces this with sampleRate.
     */
    public void setBandwidth(double value) {
        this.bandwidth = value;
    }

    /**
     * Converts the Hz rate back to Msps, so the result is samples divided by Msps: 200 samples at
     * 0.5 Msps gives 400 before DoubleCompare.round.
     */
    public double computeMinSampleCount() {
        double symbolRateMsps = this.getSymbolRateInHz() / 1000000.0;
        return DoubleCompare.round((double) this.sampleCount / symbolRateMsps);
    }

    /**
     * Returns 0 for symbol_msyms, 1 for symbol_ksyms and 2 for symbol_syms; null or any unmatched
     * string also counts as 0.
     */
    public final int getSymbolUnitType() {
        String unit = this.symbolUnit;
        if (unit == null) return 0;
        if (unit.equals(this.context.getString(R.string.symbol_msyms))) return 0;
        if (this.symbolUnit.equals(this.context.getString(R.string.symbol_ksyms))) return 1;
        if (this.symbolUnit.equals(this.context.getString(R.string.symbol_syms))) return 2;
        return 0;
    }

    public double getSymbolRateInHz() {
        int unitType = this.getSymbolUnitType();
        // Scales by 1e6, 1e3 or 1 per unit type, so 0.5 with type 0 gives 500000.
        if (unitType == 0) return this.symbolRate * 1000000;
        if (unitType == 1) return this.symbolRate * 1000;
        if (unitType == 2) return this.symbolRate;
        return this.symbolRate;
    }

    public double getFrequencyInHz() {
        double result;
        // The result is scaled to the MHz unit whatever the method name says: GHz times 1000, kHz
        // times 0.001, Hz times 0.000001. For example, 2.4 GHz gives 2400. An unmatched unit gives
        // 0.0, and a null unit throws at equals.
        if (this.getFrequencySizeUnit().equals(this.context.getString(R.string.FrequencySize_GHz))) {
            result = this.getFrequencySize() * 1000;
        } else if (this.getFrequencySizeUnit().equals(this.context.getString(R.string.FrequencySize_MHz))) {
            result = this.getFrequencySize();
        } else if (this.getFrequencySizeUnit().equals(this.context.getString(R.string.FrequencySize_KHz))) {
            result = this.getFrequencySize() * 0.001;
        } else if (this.getFrequencySizeUnit().equals(this.context.getString(R.string.FrequencySize_Hz))) {
            result = this.getFrequencySize() * 0.000001;
        } else {
            result = 0.0;
        }
        return result;
    }

    public double getFrequencySize() {
        return this.frequencySize;
    }

    public void setFrequencySize(double value) {
        this.frequencySize = value;
        this.dirty = true;
    }

    public int getDecimation() {
        return this.decimation;
    }

    public void setDecimation(int value) {
        this.decimation = value;
        this.dirty = true;
    }


    public double getCenterOffset() {
        return this.centerOffset;
    }

    public void setCenterOffset(double offset) {
        this.centerOffset = offset;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(int value) {
        this.resolution = value;
        this.dirty = true;
    }


    public int getFilterOrder() {
        return this.filterOrder;
    }

    public void setFilterOrder(int value) {
        this.filterOrder = value;
        this.dirty = true;
    }


    public int getAttenuationType() {
        return this.attenuationType;
    }

    public void setAttenuationType(int value) {
        this.attenuationType = value;
        this.dirty = true;
    }


    public int getDetectorMode() {
        return this.detectorMode;
    }

    public void setDetectorMode(int value) {
        this.detectorMode = value;
        this.dirty = true;
    }


    public int getWindowType() {
        return this.windowType;
    }

    public void setWindowType(int value) {
        this.windowType = value;
        this.dirty = true;
    }


    public int getGain() {
        return this.gain;
    }

    public void setGain(int value) {
        this.gain = value;
        this.dirty = true;
    }


    public String getPowerLevel() {
        return this.powerLevel;
    }

    /**
     * value must be non-null. An unmatched string only stores powerLevel and sets dirty, leaving
     * the flags and noiseOffset as they were.
     */
    public void setPowerLevel(String value) {
        this.powerLevel = value;

        if (value.equals(this.context.getString(R.string.low))) {
            PowerLevelState.INSTANCE.setLevel(PowerLevel.LOW);
            // The flags are set before computeTotalNoise because it reads them from getInstance();
            // for the singleton those are this object's own flags.
            this.setHighPower(false);
            this.setMediumOrHighPower(false);
            // With a calibration total of 3.5, noiseOffset becomes -3.5 at low, 16.5 at medium and
            // 36.5 at high.
            this.noiseOffset = -this.computeTotalNoise();
        } else if (value.equals(this.context.getString(R.string.medium))) {
            PowerLevelState.INSTANCE.setLevel(PowerLevel.MEDIUM);
            this.setHighPower(false);
            this.setMediumOrHighPower(true);
            this.noiseOffset = 20.0 - this.computeTotalNoise();
        } else if (value.equals(this.context.getString(R.string.high))) {
            PowerLevelState.INSTANCE.setLevel(PowerLevel.HIGH);
            this.setHighPower(true);
            this.setMediumOrHighPower(true);
            this.noiseOffset = 40.0 - this.computeTotalNoise();
        }
        this.dirty = true;
    }

    /**
     * modeIndex is 0 for low, 1 for medium and 2 for high. highPower without mediumOrHighPower
     * still gives 0.
     */
    public double computeTotalNoise() {
        // The power flags come from the singleton, while frequency and center offset come from
        // this instance.
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        boolean isHigh = settings.isHighPower();
        boolean isMediumOrHigh = settings.isMediumOrHighPower();

        int modeIndex = 0;
        if (isHigh || isMediumOrHigh) {
            if (!isHigh && isMediumOrHigh) {
                modeIndex = 1;
            } else if (isHigh && isMediumOrHigh) {
                modeIndex = 2;
            }
        }
        // getFrequencyInHz returns the MHz-scaled value, hence the local name.
        double frequencyMHz = this.getFrequencyInHz();
        double calibrationValue = CalibrationTables.correctionFor(modeIndex, frequencyMHz);
        double centerOffset = this.getCenterOffset();
        double tempCorrection = CalibrationTables.tempCorrection(frequencyMHz, centerOffset);
        // Records the inputs and the result in fields; totalNoise keeps the sum until the next
        // call.
        this.frequencySpan = frequencyMHz;
        this.modeIndex = modeIndex;
        this.totalNoise = calibrationValue + tempCorrection;
        return this.totalNoise;
    }

    /**
     * null and unmatched strings return 2, the same as format_qpsk; recalculate treats only 7
     * specially.
     */
    public int getFormatIndex() {
        byte format;
        if (this.modulationFormat == null) {
            format = 2;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_bpsk))) {
            format = 3;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_qpsk))) {
            format = 2;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_oqpsk))) {
            format = 4;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_8psk))) {
            format = 5;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_16qam))) {
            format = 1;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_32qam))) {
            format = 6;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_64qam))) {
            format = 7;
        } else if (this.modulationFormat.equals(this.context.getString(R.string.format_msk))) {
            format = 9;
        } else {
            format = 2;
        }
        return format;
    }

    public double getFilterLimit() {
        // attenuationType 0 allows a combined offset of 10, any other value 20; setStartOffset and
        // setEndOffset clamp against this.
        return this.attenuationType == 0 ? 10.0 : 20.0;
    }

    public double getNoiseOffset() {
        return this.noiseOffset;
    }

    public double getTimeWindow() {
        return this.timeWindow;
    }

    public void setTimeWindow(double value) {
        this.timeWindow = value;
        this.recalculate();
    }

    public double getSymbolRate() {
        return this.symbolRate;
    }

    public void setSymbolRate(double value) {
        this.symbolRate = value;
        this.recalculate();
    }
}
