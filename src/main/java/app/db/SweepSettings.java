/*
 * Holds the spectrum analyzer's sweep settings and trace buffers, and mirrors most setter changes
 * to the SpecHardwareInterface held in analyzer whenever one is attached. Setters store the new
 * value first and then forward it to the hardware, so the cached fields stay current even with no
 * analyzer. applyAllSettings and applyDisplaySettings push the whole cached state to the hardware
 * in one pass. Each sweep frame goes through processTrace, which fills the live, max-hold,
 * min-hold and average buffers and coordinates with static flags in MainActivity and SweepFlags.
 * resetTraces must allocate the buffers before any frame arrives; the constructor does this, and
 * setTracePoints does it again.
 */
package app.db;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import app.detection.DetectionMode;
import app.detection.ResolutionBandwidth;
import app.detection.SpecHardwareInterface;
import app.detection.SweepRunMode;
import app.detection.TriggerSource;
import app.detection.VideoBandwidth;
import d.h.a.a.l.DisplayMode;
import app.instrument.util.UnitConverter;
import app.measure.SweepFlags;
import app.radio.mode.PowerLevel;
import app.radio.mode.PowerLevelState;
import app.renvezo.strategy.AmplitudeUnit;
import app.renvezo.strategy.ControlParams;
import app.renvezo.strategy.DynamicMode;
import app.renvezo.strategy.SpectrumMode;
import app.scale.SpanCalculator;
import app.ui.bottom.BottomFragment;
import sweep.engine.SweepParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 频谱数据
 */
public class SweepSettings {

    /**
     * Used only as the Toast context in setCouplerMode, so setContext must run before a coupling
     * change is attempted at zero span.
     */
    public Context context;
    //耦合模式
    public CouplerMode couplerMode;

    //扫描控制
    public static int sweepCount = 0;
    //sweep 窗口最大个数
    public final int divisionsX = 10;
    //sweep 窗口分层
    public final int divisionsY = 10;
    //标记最大个数
    public final int maxPoints = 20;
    /**
     * Seed value for every max-hold slot, set by clearTrace, so that the first real sample is
     * always larger and replaces it.
     */
    private static final double amplitudeFloor = -240;

    //扩频最大频率
    public final long maxFrequency = SpanCalculator.MAX_FREQUENCY;

    //频率坐标参数
    public String frequencyUnit = "MHz";
    public String spanUnit = "MHz";
    public String centerUnit = "MHz";
    public String stepUnit = "MHz";
    public String rbwUnit = "MHz";
    public String levelUnit = "dB";
    public String sweepTimeUnit = "ms";

    /**
     * Sent to the analyzer by setFrequencyOffset; stored as given, with no clamping.
     */
    public double frequencyOffset;

    public double amplitudeOffset;
    // 硬件驱动接口
    public SpecHardwareInterface analyzer = SpecHardwareInterface.getInstance();
    /**
     * Set only by setReady. Nothing else in this class reads it.
     */
    public boolean ready = false;
    /**
     * Set when setSpanFrequency enters zero span and cleared when it leaves. Leaving zero span
     * turns the rbw, vbw, sweep time and sweep point couplings back on.
     */
    public boolean zeroSpan = false;
    /**
     * While true, clearTrace resets the max-hold buffer for any trace type, and both
     * trace-processing methods update max hold even when no trace is in MAX_HOLD mode.
     */
    public boolean holdEnabled = false;
    public boolean sweepLocked = false;
    /**
     * Written only through setTriggerWithDelay. setSpanFrequency resets it to 0 whenever a
     * non-zero span is set.
     */
    public double trigDelay;

    // 频谱轨迹参数
    public double referenceLevel;
    public double attenuation;
    public int tracePoints;
    /**
     * The live, max-hold, min-hold and average arrays are all sized to tracePoints by resetTraces.
     * Both trace-processing methods index them from 0 to tracePoints - 1, so tracePoints must not
     * exceed their length.
     */
    public double[] traceData;
    public double[] maxHoldTrace;
    public double[] minHoldTrace;
    public double[] averageTrace;

    /**
     * Copy of the previous single-sweep frame that processTrace compares against. It is filled
     * with arraycopy over trace.length slots, so any incoming frame longer than 1024 points
     * throws.
     */
    public double[] sampleBuffer = new double[1024];

    //频率设置方式
    public boolean autoSweepPoints;

    public double sweepDelay;
    public double peakLevel;

    public boolean rbwAuto;

    public boolean vbwAuto;

    public boolean sweepTimeAuto;

    //设备型号
    public String deviceCode = "111";
    public ResolutionBandwidth rbw;
    public VideoBandwidth vbw;
    public double sweepTime;
    public double startFrequency;
    public double stopFrequency;
    public TriggerSource trigger;
    public CalibrationDataState calibration;
    public SweepRunMode sweepType;
    public SpectrumMode mode;
    /**
     * When autoSweepPoints is false, this value is sent to the analyzer through setAverageCount by
     * setSweepPoints and by both apply methods. The MEDIUM reference-level clamp in
     * setReferenceLevel also reads it.
     */
    public int sweepPoints;
    public TraceType traceModeA;
    public TraceType traceModeB;
    public TraceType traceModeC;
    public DetectionMode detectionMode;
    public AmplitudeUnit unit;
    public PowerLevel strategy;
    public SweepMode autoMode;

    public DisplayMode measurementType;
    public List<MarkerPoint> markers;

    /**
     * Sets defaults that match an idle full-span view: free-run trigger, continuous sweep,
     * positive-peak detection, calibration on, and all auto couplings enabled. Trace A starts in
     * clear-write mode and traces B and C are hidden.
     */
    public SweepSettings() {
        //默认设置
        startFrequency = 0.0;
        stopFrequency = SpanCalculator.MAX_SPAN;
        referenceLevel = 0;
        attenuation = 10.0;
        tracePoints = 1023;
        sweepPoints = 0;
        autoSweepPoints = true;

        rbw = ResolutionBandwidth.RBW_1000000_HZ;
        rbwAuto = true;

        vbw = VideoBandwidth.VBW_1000000_HZ;
        vbwAuto = true;

        sweepTime = 0.001;
        sweepTimeAuto = true;

        trigger = TriggerSource.TRIG_FREE;
        sweepType = SweepRunMode.CONTINUOUS_SWEEP;
        detectionMode = DetectionMode.DET_MODE_POSITIVE;
        calibration = CalibrationDataState.CALIBRATION_DATA_ON;

        sweepDelay = 0;

        measurementType = DisplayMode.Spectrum;

        frequencyOffset = 0;
        unit = AmplitudeUnit.UNIT_DBM;
        //设置模拟输入
        mode = SpectrumMode.MODE_SPECTRUMER;

        traceModeA = TraceType.TRACE_TYPE_CLEAR_WRITE;
        traceModeB = traceModeC = TraceType.TRACE_TYPE_HIDE;
        couplerMode = CouplerMode.COUPLER_MODE_ALL;

        markers = new ArrayList<>();

        strategy = PowerLevel.LOW;
        autoMode = SweepMode.AUTO;
        // Must come after tracePoints is set, because it allocates every trace array at that
        // length.
        resetTraces();
    }

    public double getReferenceLevel() {
        return this.referenceLevel;
    }

    /**
     * Counts sweeps up to MainActivity's average count and then holds there. From that point each
     * new frame is weighted 1/N, so the average becomes a running average instead of growing a
     * longer window.
     */
    public void updateTraces(double[] trace) {
        if (sweepCount < MainActivity.getAverageCount()) {
            sweepCount++;
        }
        for (int i = 0; i < tracePoints; i++) {
            if (traceModeA == TraceType.TRACE_TYPE_MAX_HOLD || traceModeB == TraceType.TRACE_TYPE_MAX_HOLD || traceModeC == TraceType.TRACE_TYPE_MAX_HOLD || holdEnabled) {
                if (maxHoldTrace[i] < traceData[i])
                    maxHoldTrace[i] = traceData[i];
            }

            if (traceModeA == TraceType.TRACE_TYPE_MIN_HOLD || traceModeB == TraceType.TRACE_TYPE_MIN_HOLD || traceModeC == TraceType.TRACE_TYPE_MIN_HOLD) {
                if (minHoldTrace[i] > traceData[i])
                    minHoldTrace[i] = traceData[i];
            }

            if (traceModeA == TraceType.TRACE_TYPE_AVERAGE || traceModeB == TraceType.TRACE_TYPE_AVERAGE || traceModeC == TraceType.TRACE_TYPE_AVERAGE) {
                // Incremental mean. With sweepCount 3, a previous average of -80 and a new sample
                // of -77, the result is (-80*2 + -77)/3 = -79.
                averageTrace[i] = ((averageTrace[i] * (sweepCount - 1)) + trace[i]) / sweepCount;
            }
        }
    }

    /**
     * Subtracts ten times the attenuation from the reference level. With reference 0 and
     * attenuation 10 the bottom is -100; with attenuation 0.5 it is -5.
     */
    public double getBottomLevel() {
        return referenceLevel - attenuation * 10;
    }

    /**
     * Stores the delay, then forwards it to the analyzer as its offset level.
     */
    public void setSweepDelay(double swpDelay) {
        this.sweepDelay = swpDelay;
        if (analyzer != null) {
            analyzer.setOffsetLevel(swpDelay);
        }
    }

    public void readDeviceLevel() {
        if (analyzer != null) {
            referenceLevel = analyzer.getSweepTime();
            sweepPoints = analyzer.getBandwidthIndex();
        }

    }

    public void setAutoMode(SweepMode mode) {
        this.autoMode = mode;
    }

    public PowerLevel getStrategy() {
        return strategy;
    }

    //设置设备通信接口
    public void setAnalyzer(SpecHardwareInterface analyzer) {
        this.analyzer = analyzer;
    }


    /**
     * Adding 0.5 before the long cast rounds a positive span half up. A start of 0 and a stop of
     * 99.6 give 100. All frequency getters round the same way.
     */
    public double getSpan() {
        long findex = (long) (stopFrequency - startFrequency + 0.5);
        return (double) findex;
    }

    public void setSweepLocked(boolean swpLocked) {
        this.sweepLocked = swpLocked;
    }

    public double getStartFrequency() {
        long findex = (long) (startFrequency + 0.5);
        return (double) findex;
    }


    /**
     * Dereferences analyzer without a null check, so an analyzer must be attached first. Writes
     * fixed defaults (1000000 for rbw and vbw, positive detector, continuous sweep, reference
     * level and RF attenuation 0, auto range on) straight into the hardware parameter objects.
     * Only the center, span, trace points, sweep time and spectrum mode come from this object's
     * fields.
     */
    public void applyInitialData() {
        Log.d("20181122", "setInitialData: ");
        SweepParams params = analyzer.getSweepSettings();
        params.setCenterFreq(getCenterFrequency());
        params.setSpan(getSpan());
        params.setRbw(1000000);
        params.setVbw(1000000);
        params.setSweepPoints(tracePoints);
        params.setSweepTime(sweepTime);
        params.setDetectorMode(DetectionMode.DET_MODE_POSITIVE);
        params.setSweepType(SweepRunMode.CONTINUOUS_SWEEP);

        ControlParams controlParams = analyzer.getSpectrumSettings();
        controlParams.setSpurEnabled(false);
        controlParams.setDynamicMode(DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS);
        controlParams.setRefLevel(0);
        controlParams.setRfAtten(0);
        controlParams.setMode(mode);
        controlParams.setAutoRange(true);
    }

    public double getStopFrequency() {
        long findex = (long) (stopFrequency + 0.5);
        return (double) findex;
    }

    public void setPeakLevel(double peakLevel) {
        this.peakLevel = peakLevel;
    }

    public void setMode(SpectrumMode mode) {
        this.mode = mode;
    }

    public SweepRunMode getSweepType() {
        return sweepType;
    }

    public int getTracePoints() {
        return tracePoints;
    }

    /**
     * Disabling hold puts the traces back to the default layout and unlocks the sweep. Each
     * setTraceMode call also clears the buffer for the mode it sets.
     */
    public void setHoldEnabled(boolean isEnabled) {
        holdEnabled = isEnabled;
        if (!isEnabled) {
            setTraceModeA(TraceType.TRACE_TYPE_CLEAR_WRITE);
            setTraceModeB(TraceType.TRACE_TYPE_HIDE);
            setTraceModeC(TraceType.TRACE_TYPE_HIDE);
            setSweepLocked(false);
        }
    }

    //获取扫描时间
    public double getSweepTime() {
        return sweepTime;
    }


    /**
     * An explicit value always turns rbw auto-coupling off, even with no analyzer. setVbw and
     * setSweepTime do the same for their own flags.
     */
    public void setRbw(ResolutionBandwidth rbw) {
        this.rbw = rbw;
        this.rbwAuto = false;
        if (analyzer != null) {
            analyzer.setResolutionBandwidth(rbw);
        }
    }


    /**
     * Pulls start, stop, rbw and vbw back from the hardware. The sweep time is read from the
     * analyzer only while sweep time is auto-coupled.
     */
    public void loadDeviceSettings() {
        if (analyzer != null) {
            startFrequency = analyzer.getStartFrequency();
            stopFrequency = analyzer.getStopFrequency();
            rbw = analyzer.refreshRbw();
            vbw = analyzer.readVideoBandwidth();
            if (!sweepTimeAuto) {
                sweepTime = getSweepTime();
            } else {
                sweepTime = analyzer.getStepFrequency();
            }
            Log.d("test", "startFrequency=" + startFrequency + " stop=" + stopFrequency + " rbw=" + rbw + " vbw" + vbw + " sweepTime=" + sweepTime);
        }
    }


    /**
     * At zero span the auto flag is forced off, whatever value is passed. Otherwise the analyzer's
     * rbw auto-coupling call is made.
     */
    public void setRbwAuto(boolean newValue) {
        if (UnitConverter.isNearZero(this.getSpan())) {
            this.rbwAuto = false;
        } else {
            this.rbwAuto = newValue;
            if (analyzer != null) {
                analyzer.startSynthesizer();
            }
        }
    }

    public TraceType getTraceModeA() {
        return traceModeA;
    }


    /**
     * 设置参考电平
     *
     * @param level
     */
    public void setReferenceLevel(double level) {
        // The upper limit defaults to 20. MEDIUM uses sweepPoints - 20 and HIGH uses -40. The
        // lower limit is always -140.
        float step;
        int maxValue = 20;
        switch (strategy) {
            case MEDIUM:
                maxValue = getSweepPoints() - 20;
                break;
            case HIGH:
                maxValue = -40;
                break;
            default:
                break;
        }
        // Only values inside the limits are snapped to a 0.5 step. A clamped value is used as the
        // limit itself.
        if (level > maxValue) {
            level = maxValue;
        } else if (level < -140) {
            level = -140;
        } else {
            step = 0.5f;
            // Integer truncation moves the value toward zero. For example -37.3 / 0.5 = -74.6,
            // which truncates to -74 and gives -37.0, while 12.8 gives 12.5.
            level = (int) ((level) / step) * step;
        }
        referenceLevel = level;
        if (analyzer != null) {
            analyzer.setInputLevel(level);
        }
    }

    public TraceType getTraceModeB() {
        return traceModeB;
    }

    /**
     * LOW selects the low-spurious dynamic mode with auto range off. MEDIUM selects high
     * sensitivity with auto range off. HIGH selects high sensitivity with auto range on. The field
     * is stored even without an analyzer, but the global PowerLevelState is updated only when one
     * is attached.
     */
    public void setStrategy(PowerLevel strategy) {
        this.strategy = strategy;
        if (analyzer != null) {
            PowerLevelState.INSTANCE.setLevel(strategy);
            if (strategy == PowerLevel.LOW) {
                DynamicMode mode = DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS;
                analyzer.disableAutoRange();
                analyzer.setDynamicMode(mode);
            } else if (strategy == PowerLevel.MEDIUM) {
                DynamicMode mode = DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY;
                analyzer.disableAutoRange();
                analyzer.setDynamicMode(mode);
            } else if (strategy == PowerLevel.HIGH) {
                DynamicMode mode = DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY;
                analyzer.enableAutoRange();
                analyzer.setDynamicMode(mode);
            } else {
                Log.e("Error strategy", "Wrong!");
            }
            // Re-applies the current center and span so that start and stop are sent to the
            // hardware again after the dynamic mode changes.
            setCenterFrequency(this.getCenterFrequency());
        }
    }

    public TraceType getTraceModeC() {
        return traceModeC;
    }

    // Make sure not to accept negative values, etc
    public boolean setSpanFrequency(double newSpan) {
        // Negative spans are treated as zero span rather than rejected.
        if (newSpan < 0.0) {
            newSpan = 0.0;
        }

        // Entering zero span switches to sample detection and re-sends rbw, vbw and sweep time as
        // explicit values, which turns all three auto flags off. Dereferences analyzer without a
        // null check.
        if (UnitConverter.isNearZero(newSpan)) {
            setDetectionMode(DetectionMode.DET_MODE_SAMPLE);
            analyzer.startMeasurement();
            setRbw(rbw);
            setVbw(vbw);
            setSweepTime(sweepTime);
            zeroSpan = true;
            MainActivity.setZeroSpan(true);

        } else {
            // Non-zero spans below 100 are rejected with false, and no state changes. A span of
            // exactly 100 is accepted.
            if (newSpan < 100.0) {
                return false;
            }
            // Coming out of zero span, each auto-coupling flag is set right after its analyzer
            // call, so the flags and the hardware agree.
            if (zeroSpan) {
                //若从零扫宽变化过来，需要打开rbw、vbw、sweeptime自动耦合
                analyzer.startSynthesizer();
                rbwAuto = true;
                analyzer.startVideoBandwidthStep();
                vbwAuto = true;
                analyzer.startFrequencyStep();
                sweepTimeAuto = true;
                analyzer.startMeasurement();
                autoSweepPoints = true;
                zeroSpan = false;
                MainActivity.setZeroSpan(false);
            }

            // Every accepted non-zero span also refreshes the bottom-panel preferences and resets
            // the trigger to free run with no delay.
            BottomFragment.AppPreferences.refresh();
            setTriggerWithDelay(TriggerSource.TRIG_FREE, 0.0);
            MainActivity.setTriggerEnabled(false);

        }
        double freq = getCenterFrequency();
        double span = newSpan;
        // Moves the center so the range stays between 0 and maxFrequency. For example, center 30
        // with span 100 becomes center 50, which gives a start of 0 and a stop of 100.
        if ((freq - (span / 2)) < 0) {
            freq = span / 2;
        } else if ((freq + (span / 2)) > maxFrequency) {
            freq = maxFrequency - (span / 2);
        }
        setFrequencyRange(freq, span);
        return true;
    }

    public SweepMode getSweepMode() {
        return autoMode;
    }

    public TriggerSource getTrigger() {
        return trigger;
    }

    public void setStartFrequency(double value) {
        this.startFrequency = value;
        if (analyzer != null) {
            analyzer.setStartFrequency(value);
        }
    }

    public AmplitudeUnit getUnit() {
        return unit;
    }

    public void setStopFrequency(double stopFrequency) {
        this.stopFrequency = stopFrequency;
        if (analyzer != null) {
            analyzer.setStopFrequency(stopFrequency);
        }
    }

    public VideoBandwidth getVbw() {
        return vbw;
    }

    public void setSweepType(SweepRunMode type) {
        this.sweepType = type;
        if (analyzer != null) {
            analyzer.setSweepMode(type);
            Log.d("20181122", "setInitialData1: ");
        }
    }

    /**
     * The trace arrays are reallocated to the new length only inside the analyzer branch.
     */
    public void setTracePoints(int value) {
        this.tracePoints = value;
        if (analyzer != null) {
            analyzer.setSweepPoints(value);
            resetTraces();
        }
    }

    public double getDivisionSpan() {
        return getSpan() / 10.0;
    }

    /**
     * Sets an explicit sweep time, which turns sweep-time auto-coupling off. setSweepTimeSilently
     * changes only the field.
     */
    public void setSweepTime(double sweepTime) {
        this.sweepTime = sweepTime;
        sweepTimeAuto = false;
        if (analyzer != null) {
            analyzer.setSweepTime(sweepTime);
        }
    }

    public double getAttenuation() {
        return attenuation;
    }

    /**
     * Same pattern as setRbwAuto, applied to the sweep-time coupling.
     */
    public void setSweepAuto(boolean newValue) {
        if (UnitConverter.isNearZero(this.getSpan())) {
            this.sweepTimeAuto = false;
        } else {
            this.sweepTimeAuto = newValue;
            if (analyzer != null) {
                analyzer.startFrequencyStep();
            }
        }
    }

    /**
     * Sends every cached value to the hardware. rbw, vbw and sweep time are first written as
     * explicit values, and the auto-coupling calls at the end then run for whichever flags are
     * set. setStrategy inside this method also re-sends start and stop through setCenterFrequency.
     */
    public void applyAllSettings() {
        if (analyzer != null) {
            analyzer.setStartFrequency(startFrequency);
            analyzer.setStopFrequency(stopFrequency);
            analyzer.setResolutionBandwidth(rbw);
            analyzer.setVideoBandwidth(vbw);
            analyzer.setSweepPoints(tracePoints);
            analyzer.setSweepTime(sweepTime);
            analyzer.setDetectorType(detectionMode);
            analyzer.setSweepMode(sweepType);
            Log.d("20181122", "setInitialData2: ");
            setStrategy(strategy);
            setAutoMode(autoMode);
            // In auto mode the analyzer chooses the sweep points itself. Otherwise the stored
            // sweepPoints value is sent through setAverageCount. The reference level is sent in
            // both cases.
            if (autoSweepPoints) {

                analyzer.startMeasurement();
                analyzer.setInputLevel(referenceLevel);
            } else {
                Log.d("setAll", "" + sweepPoints);
                analyzer.setAverageCount(sweepPoints);
                analyzer.setInputLevel(referenceLevel);

            }
            analyzer.setInputSource(mode);
            //将校正数据应用到硬件
            if (calibration == CalibrationDataState.CALIBRATION_DATA_ON) {
                analyzer.enableContinuous();
            } else {
                analyzer.disableContinuous();
            }
            //分别对rbw、vbw、sweepTime做耦合
            if (rbwAuto) {
                // The three coupling calls come last so that they act on the explicit values
                // already written above.
                analyzer.startSynthesizer();
            }
            if (vbwAuto) {
                analyzer.startVideoBandwidthStep();
            }
            if (sweepTimeAuto) {
                analyzer.startFrequencyStep();
            }
        }
    }


    public void setTraceModeA(TraceType type) {
        this.traceModeA = type;
        clearTrace(type);
    }

    /**
     * Replaces the arrays instead of clearing them, so any array reference handed out earlier by
     * getTraceData stops being updated.
     */
    public void resetTraces() {
        traceData = new double[tracePoints];
        maxHoldTrace = new double[tracePoints];
        minHoldTrace = new double[tracePoints];
        averageTrace = new double[tracePoints];

        clearTrace(TraceType.TRACE_TYPE_MAX_HOLD);
        clearTrace(TraceType.TRACE_TYPE_MIN_HOLD);
        clearTrace(TraceType.TRACE_TYPE_AVERAGE);
    }

    public void setTraceModeB(TraceType type) {
        this.traceModeB = type;
        clearTrace(type);
    }

    /**
     * Returns early if the arrays do not exist yet. Only the buffer that belongs to the given type
     * is reset, except that max hold is also reset whenever hold is enabled.
     */
    public final void clearTrace(TraceType type) {
        if (traceData == null) return;
        if (type == TraceType.TRACE_TYPE_AVERAGE) {
            for (int i = 0; i < averageTrace.length; i++) {
                averageTrace[i] = 0.0;
            }
            // sweepCount is static, so this resets the averaging weight for every instance.
            sweepCount = 0;
        }
        if (type == TraceType.TRACE_TYPE_MAX_HOLD || holdEnabled) {
            for (int i = 0; i < maxHoldTrace.length; i++) {
                maxHoldTrace[i] = getAmplitudeFloor();
            }
        }
        if (type == TraceType.TRACE_TYPE_MIN_HOLD) {
            for (int i = 0; i < minHoldTrace.length; i++) {
                // Min hold is seeded with 20, so any sample above 20 never enters the min-hold
                // buffer.
                minHoldTrace[i] = 20;
            }
        }
    }

    public void setTraceModeC(TraceType type) {
        this.traceModeC = type;
        clearTrace(type);
    }

    public boolean isAutoSweepPoints() {
        return autoSweepPoints;
    }


    public void setTrigger(TriggerSource trigger) {
        this.trigger = trigger;
        if (analyzer != null) {
            analyzer.setWindowType(trigger);
        }
    }


    public boolean isSweepLocked() {
        return sweepLocked;
    }

    public void setTriggerWithDelay(TriggerSource trigger, double trigDelay) {
        this.trigger = trigger;
        this.trigDelay = trigDelay;
        if (analyzer != null) {
            analyzer.setWindowWithParameter(trigger, trigDelay);
        }
    }


    public boolean isHoldEnabled() {
        return holdEnabled;
    }

    public void setUnit(AmplitudeUnit amplitudeUnit) {
        this.unit = amplitudeUnit;
    }

    /**
     * Changes the trace modes without clearing any buffer, unlike the setTraceMode methods.
     */
    public void resetTraceModes() {
        traceModeA = TraceType.TRACE_TYPE_CLEAR_WRITE;
        traceModeC = traceModeB = TraceType.TRACE_TYPE_HIDE;

    }

    public boolean isRbwAuto() {
        return rbwAuto;
    }

    public void setVbw(VideoBandwidth vbw) {
        this.vbw = vbw;
        this.vbwAuto = false;
        if (analyzer != null) {
            analyzer.setVideoBandwidth(vbw);
        }
    }

    public double getFrequencyOffset() {
        return frequencyOffset;
    }

    public boolean isSweepAuto() {
        return sweepTimeAuto;
    }

    public void setVbwAuto(boolean newValue) {
        if (UnitConverter.isNearZero(this.getSpan())) {
            this.vbwAuto = false;
        } else {
            this.vbwAuto = newValue;
            if (analyzer != null) {
                analyzer.startVideoBandwidthStep();
            }
        }
    }


    public int getSweepPoints() {
        return sweepPoints;
    }


    public boolean isVbwAuto() {
        return vbwAuto;
    }


    /**
     * Values above 10 become 10. Values in (1, 10] are truncated to whole numbers, so 3.7 becomes
     * 3. Values below 0.1 become 0.1. Values in [0.1, 1] go through (int)(x*10 + 0.1)/10, so 0.57
     * becomes 0.5. Nothing is sent to the analyzer.
     */
    public void setAttenuation(double newValue) {
        float tmp;
        if (newValue > 10) {
            newValue = 10;
        } else if (newValue > 1) {
            tmp = 1.0f;
            newValue = (int) ((newValue + 0.0) / tmp);
        } else if (newValue < 0.1) {
            newValue = 0.1;
        } else {
            tmp = 0.1f;
            newValue = (int) (newValue * 10 + tmp) / 10.0f;
        }
        this.attenuation = newValue;
    }


    public CalibrationDataState getCalibration() {
        return calibration;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    //获取中心频率
    public double getCenterFrequency() {
        // Midpoint rounded half up. A start of 100 and a stop of 201 give 150.5, which becomes
        // 151.
        double newValue = (startFrequency + stopFrequency) / 2;
        long findex = (long) (newValue + 0.5);
        return (double) findex;
    }

    /**
     * Changes only the field: the auto flag and the hardware stay untouched, unlike setSweepTime.
     */
    public void setSweepTimeSilently(double sweepTime) {
        this.sweepTime = sweepTime;
    }

    public double getAmplitudeOffset() {
        return amplitudeOffset;
    }

    /**
     * Like applyAllSettings, but each of sweep time, vbw and rbw is sent either as an
     * auto-coupling call or as its explicit value, never both. This is also the only apply method
     * that leaves out the trailing coupling calls.
     */
    public void applyDisplaySettings() {
        if (analyzer != null) {
            if (sweepTimeAuto) {
                analyzer.startFrequencyStep();
            } else {
                analyzer.setSweepTime(sweepTime);
            }
            if (vbwAuto) {
                analyzer.startVideoBandwidthStep();
            } else {
                analyzer.setVideoBandwidth(vbw);
            }
            if (rbwAuto) {
                analyzer.startSynthesizer();
            } else {
                analyzer.setResolutionBandwidth(rbw);
            }
            analyzer.setStartFrequency(startFrequency);
            analyzer.setStopFrequency(stopFrequency);
            analyzer.setSweepPoints(tracePoints);
            analyzer.setDetectorType(detectionMode);
            analyzer.setSweepMode(sweepType);
            Log.d("20181122", "setInitialData3: ");
            setStrategy(strategy);
            setAutoMode(autoMode);
            if (autoSweepPoints) {

                analyzer.startMeasurement();
                analyzer.setInputLevel(referenceLevel);
            } else {
                Log.d("setAll", "" + sweepPoints);
                analyzer.setAverageCount(sweepPoints);
                analyzer.setInputLevel(referenceLevel);

            }
            analyzer.setInputSource(mode);
            //将校正数据应用到硬件
            if (calibration == CalibrationDataState.CALIBRATION_DATA_ON) {
                analyzer.enableContinuous();
            } else {
                analyzer.disableContinuous();
            }
        }
    }


    public CouplerMode getCouplerMode() {
        return couplerMode;
    }

    public void setFrequencyOffset(double value) {

        this.frequencyOffset = value;

        if (analyzer != null) {
            analyzer.setAnalysisOffset(value);
        }
    }

    /**
     * Steps from start by span / traceData.length. With a span of 1023000 and 1023 points the step
     * is 1000, so index 5 maps to start + 5000, and the last index maps to one step below stop.
     */
    public double getFrequencyAt(int index) {
        return startFrequency + (getStepSize() * index);
    }


    /**
     * An explicit point value turns autoSweepPoints off, and the value is sent through
     * setAverageCount.
     */
    public void setSweepPoints(int value) {
        this.sweepPoints = value;
        this.autoSweepPoints = false;
        if (analyzer != null) {
            analyzer.setAverageCount(value);
        }
    }

    public List<MarkerPoint> getMarkers() {
        return markers;
    }


    /**
     * The analyzer's auto measurement call is made whether the flag is set to true or false.
     */
    public void setAutoSweepPoints(boolean autoSweepPoints) {
        this.autoSweepPoints = autoSweepPoints;
        if (analyzer != null) {
            analyzer.startMeasurement();
        }
    }

    public String getRbwUnit() {
        return rbwUnit;
    }

    /**
     * Any state other than CALIBRATION_DATA_OFF enables continuous calibration on the hardware.
     */
    public void setCalibration(CalibrationDataState state) {

        this.calibration = state;
        if (analyzer != null) {
            if (state == CalibrationDataState.CALIBRATION_DATA_OFF) {
                analyzer.disableContinuous();
            } else {
                analyzer.enableContinuous();
            }
        }
    }

    public String getLevelUnit() {
        return levelUnit;
    }

    /**
     * Keeps the current span and moves only the center, so all clamping is left to
     * setFrequencyRange.
     */
    public void setCenterFrequency(double centerFrequency) {
        setFrequencyRange(centerFrequency, getSpan());
    }

    public String getFrequencyUnit() {
        return frequencyUnit;
    }


    /**
     * Computes start and stop from center and span, clamping both to [0, maxFrequency]. The clamp
     * narrows the span so that the center stays fixed. Start and stop are sent to the hardware
     * only at the end.
     */
    public void setFrequencyRange(double centerFrequency, double span) {

        // Never let center dip below 0.0
        if (centerFrequency < 0.0) {
            // A negative center is replaced by half the current span, not half of the span
            // argument.
            centerFrequency = getSpan() / 2;
        }

        // Never let center exceed maxFrequency
        if (centerFrequency > maxFrequency) {
            // Also uses the current span, so the span argument does not affect this correction.
            centerFrequency = maxFrequency - (getSpan() / 2);
        }

        startFrequency = centerFrequency - (span / 2);
        if (startFrequency < 0.0) {
            startFrequency = 0.0;
            // Shrinks the span to keep the center. For example, center 40 with span 100 gives
            // start 0, span 80 and stop 80.
            span = centerFrequency * 2;
        }
        stopFrequency = (span / 2) + centerFrequency;
        long findex = (long) maxFrequency;
        if (stopFrequency > findex) {
            stopFrequency = maxFrequency;
            // Mirrors stop around the center. For example, center 0.9*max with span 0.4*max gives
            // stop max and start 0.8*max.
            startFrequency = (2 * centerFrequency) - stopFrequency;
        }

        if (analyzer != null) {
            analyzer.setStartFrequency(startFrequency);
            analyzer.setStopFrequency(stopFrequency);
        }
    }

    public String getSpanUnit() {
        return spanUnit;
    }

    public void setAmplitudeOffset(double amplitudeOffset) {
        this.amplitudeOffset = amplitudeOffset;
    }

    public String getCenterUnit() {
        return centerUnit;
    }


    //设置context
    public void setContext(Context context) {
        this.context = context;
    }

    public String getStepUnit() {
        return stepUnit;
    }

    /**
     * 设置耦合模式
     *
     * @param mode
     */
    public void setCouplerMode(CouplerMode mode) {
        // Each mode turns on auto-coupling for its own parameter. ALL turns on rbw, vbw and sweep
        // time plus auto sweep points. ATT turns on only auto sweep points and is the one mode
        // with no zero-span check.
        this.couplerMode = mode;
        if (analyzer != null) {
            if (mode == CouplerMode.COUPLER_MODE_ALL) {
                // At zero span the coupling is refused and a Toast is shown. This reads the span
                // from the global settings in MainActivity, not from this object, and needs
                // context to be set.
                if (UnitConverter.isNearZero(MainActivity.getSweepSettings().getSpan())) {
                    Toast.makeText(context, R.string.zero_span_coupler_ATT, Toast.LENGTH_LONG).show();
                } else {
                    //分别对rbw、vbw、sweepTime做耦合
                    analyzer.startSynthesizer();
                    rbwAuto = true;
                    analyzer.startVideoBandwidthStep();
                    vbwAuto = true;
                    analyzer.startFrequencyStep();
                    sweepTimeAuto = true;
                    analyzer.startMeasurement();
                    autoSweepPoints = true;
                }
            }
            if (mode == CouplerMode.COUPLER_MODE_RBW) {
                if (UnitConverter.isNearZero(MainActivity.getSweepSettings().getSpan())) {
                    Toast.makeText(context, R.string.zero_span_coupler_ATT, Toast.LENGTH_LONG).show();
                } else {
                    analyzer.startSynthesizer();
                    rbwAuto = true;
                }
            }
            if (mode == CouplerMode.COUPLER_MODE_VBW) {
                if (UnitConverter.isNearZero(MainActivity.getSweepSettings().getSpan())) {
                    Toast.makeText(context, R.string.zero_span_coupler_ATT, Toast.LENGTH_LONG).show();
                } else {
                    analyzer.startVideoBandwidthStep();
                    vbwAuto = true;
                }
            }
            if (mode == CouplerMode.COUPLER_MODE_SWEEP_TIME) {
                if (UnitConverter.isNearZero(MainActivity.getSweepSettings().getSpan())) {
                    Toast.makeText(context, R.string.zero_span_coupler_ATT, Toast.LENGTH_LONG).show();
                } else {
                    analyzer.startFrequencyStep();
                    sweepTimeAuto = true;
                }
            }
            if (mode == CouplerMode.COUPLER_MODE_ATT) {
                analyzer.startMeasurement();
                autoSweepPoints = true;
            }
        }
    }

    public String getSweepTimeUnit() {
        return sweepTimeUnit;
    }

    public void setMarkers(List<MarkerPoint> list) {
        this.markers = list;
    }

    public double[] getTraceData() {
        return traceData;
    }

    public void setLevelUnit(String levelUnit) {
        this.levelUnit = levelUnit;
    }

    public DetectionMode getDetectionMode() {
        return detectionMode;
    }

    public void setFrequencyUnit(String frequencyUnit) {
        this.frequencyUnit = frequencyUnit;
    }

    public DisplayMode getMeasurementType() {
        return measurementType;
    }

    public void setRbwUnit(String rbwUnit) {
        this.rbwUnit = rbwUnit;
    }

    public void setSpanUnit(String spectrumUnit) {
        this.spanUnit = spectrumUnit;
    }

    /**
     * Divides by the live array length, not by tracePoints, so the two must match for marker
     * frequencies to line up.
     */
    public double getStepSize() {
        return (getSpan() / traceData.length);
    }

    public void setCenterUnit(String centerUnit) {
        this.centerUnit = centerUnit;
    }

    //获取门限基准值
    public double getAmplitudeFloor() {
        // Same -240 floor used to seed max hold.
        return amplitudeFloor;
    }

    public void setStepUnit(String stepUnit) {
        this.stepUnit = stepUnit;
    }

    public double getPeakLevel() {
        return peakLevel;
    }

    public void setSweepTimeUnit(String sweepTimeUnit) {
        this.sweepTimeUnit = sweepTimeUnit;
    }

    public double getSweepDelay() {
        return sweepDelay;
    }

    /**
     * 对扫频结果进行分析
     *
     * @param trace
     */
    public void processTrace(double[] trace) {
        // 单次扫描时只拷贝与上一帧不同的部分
        int availableDataPoint = -1;
        // In single-sweep mode, sampleBuffer holds the previous frame. Scanning back from the end
        // finds the last index that differs. A stored frame whose first value is 0 counts as no
        // previous frame.
        if (MainActivity.singleSweep) {
            MainActivity.traceInitialized = false;
            if (sampleBuffer[0] != 0) {
                for (int point = trace.length - 1; point >= 0; point--) {
                    if (sampleBuffer[point] != trace[point]) {
                        availableDataPoint = point;
                        break;
                    }
                }
            }
        }
        // Only the changed prefix, up to and including the last differing index, is copied into
        // the live and both hold buffers. If no index differs, processing falls through to the
        // full-update branch.
        if (MainActivity.singleSweep && (sampleBuffer[0] != 0) && (availableDataPoint != -1)) {
            System.arraycopy(trace, 0, traceData, 0, availableDataPoint + 1);
            System.arraycopy(trace, 0, maxHoldTrace, 0, availableDataPoint + 1);
            System.arraycopy(trace, 0, minHoldTrace, 0, availableDataPoint + 1);
        } else if (MainActivity.singleSweep || MainActivity.traceInitialized) {

            // This branch handles every single-sweep frame that has no usable difference, and
            // every continuous frame after the first. It writes the live trace and updates the
            // holds for the active trace modes.
            for (int i = 0; i < tracePoints; i++) {
                traceData[i] = trace[i];

                if (traceModeA == TraceType.TRACE_TYPE_MAX_HOLD || traceModeB == TraceType.TRACE_TYPE_MAX_HOLD || traceModeC == TraceType.TRACE_TYPE_MAX_HOLD || this.holdEnabled) {
                    if (maxHoldTrace[i] < traceData[i])
                        maxHoldTrace[i] = traceData[i];
                }

                if (traceModeA == TraceType.TRACE_TYPE_MIN_HOLD || traceModeB == TraceType.TRACE_TYPE_MIN_HOLD || traceModeC == TraceType.TRACE_TYPE_MIN_HOLD) {
                    if (minHoldTrace[i] > traceData[i])
                        minHoldTrace[i] = traceData[i];
                }
            }
            if (traceModeA == TraceType.TRACE_TYPE_AVERAGE || traceModeB == TraceType.TRACE_TYPE_AVERAGE || traceModeC == TraceType.TRACE_TYPE_AVERAGE) {
                // Averages only when SweepFlags marks a frame as ready, and consumes the flag so
                // that each ready frame is counted once. The same incremental mean as updateTraces
                // is used.
                if (SweepFlags.INSTANCE.getReady()) {
                    SweepFlags.INSTANCE.setReady(false);
                    if (sweepCount < MainActivity.getAverageCount()) {
                        sweepCount++;
                    }
                    for (int i = 0; i < tracePoints; i++) {
                        averageTrace[i] = ((averageTrace[i] * (sweepCount - 1)) + trace[i]) / sweepCount;
                    }
                    // Message code 100 tells MainActivity's handler that the average trace was
                    // updated.
                    Message msg = MainActivity.handler.obtainMessage();
                    msg.what = 100;
                    MainActivity.handler.sendMessage(msg);
                }
            }
        } else {
            // First continuous frame: the frame is copied into live, max and min hold as-is, so
            // the holds start from real data instead of their seed values.
            System.arraycopy(trace, 0, traceData, 0, tracePoints);
            System.arraycopy(trace, 0, maxHoldTrace, 0, tracePoints);
            System.arraycopy(trace, 0, minHoldTrace, 0, tracePoints);
        }
        // Keeps this frame for the next single-sweep comparison. In continuous mode the buffer is
        // zeroed, which the first-value check above reads as no previous frame.
        if (MainActivity.singleSweep) {
            System.arraycopy(trace, 0, sampleBuffer, 0, trace.length);
        } else {
            for (int point = 0; point < trace.length; point++) {
                sampleBuffer[point] = 0;
            }
        }
        // After the first continuous frame, later frames take the full-update branch.
        if (!MainActivity.singleSweep && !MainActivity.traceInitialized)
            MainActivity.traceInitialized = true;
    }

    public SpectrumMode getMode() {
        return mode;
    }

    public void setDetectionMode(DetectionMode mode) {
        this.detectionMode = mode;
        if (analyzer != null) {
            analyzer.setDetectorType(mode);
        }
    }

    public ResolutionBandwidth getRbw() {
        return rbw;
    }

    public void setMeasurementType(DisplayMode measurementType) {
        this.measurementType = measurementType;
    }

    public double getTrigDelay() {
        return trigDelay;
    }
}
