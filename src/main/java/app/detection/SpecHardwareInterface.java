/*
 * Holds one shared spectrum-analyzer front end. initHardware reads a calibration file, writes its
 * values into synthesizer registers, loads correction tables from the Cal folder, and builds the
 * SweepManager, PowerController and MeasStateMachine, which share sweepSettings, spectrumSettings
 * and buffers A to D. The setters push frequency, bandwidth and timing changes into both
 * sweepSettings and the synthesizer, then read back the values the synthesizer derives so the two
 * stay in step. initHardware must run before any method that touches synthesizer or
 * sweepController, because both start null. The getters map hardware Hz values back to enums and
 * reset the waterfall when a setting differs from MainActivity's outside Spectrum mode.
 */
package app.detection;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.WaterFallView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

import app.detector.AmplitudeCorrection;
import app.detector.CalibrationTable;
import app.detector.PowerController;
import d.h.a.a.l.DisplayMode;
import app.measure.MeasStateMachine;
import app.measure.SweepManager;
import app.renvezo.strategy.ControlParams;
import app.renvezo.strategy.DynamicMode;
import app.renvezo.strategy.RefLevelController;
import app.renvezo.strategy.SpectrumMode;
import app.scale.SpanCalculator;
import app.synth.AD9957;
import app.usb.UsbHost;
import calibration.BroadBandCorrection;
import calibration.FactorTables;
import calibration.FilterCorrection;
import calibration.NarrowIfCorrection;
import calibration.PowerCorrection;
import calibration.SweepFilter;
import sweep.engine.MeasState;

public class SpecHardwareInterface {
    /**
     * Highest accepted start frequency is 100 below the scale maximum, so even the 100-wide span
     * that setStartFrequency uses when start passes stop ends at or below the maximum.
     */
    public static final double lowerFreqLimit = SpanCalculator.scaleMax.doubleValue() - 100.0d;
    /**
     * rbwToHz indexes this table by ResolutionBandwidth ordinal, so the order of these values must
     * match the enum's declaration order.
     */
    public static final int[] rbwValues = new int[]{10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000};
    /**
     * Highest accepted stop frequency; setStopFrequency keeps the stop between 100 and this value.
     */
    public static final double upperFreqLimit = SpanCalculator.scaleMax.doubleValue();
    /**
     * vbwToHz indexes this table by VideoBandwidth ordinal, so the order of these values must
     * match that enum's declaration order.
     */
    public static final int[] vbwValues = new int[]{1, 2, 3, 5, 10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000};
    public BroadBandCorrection bandwidthCorrection = null;
    /**
     * initHardware hands these four 1024-sample buffers to MeasStateMachine; bufferA and bufferB
     * are also returned by getters, so the same arrays are seen on both sides.
     */
    public double[] bufferA = new double[1024];
    public double[] bufferB = new double[1024];
    public double[] bufferC = new double[1024];
    public double[] bufferD = new double[1024];
    public RefLevelController analysisSettings = null;
    public AmplitudeCorrection amplitudeCorrection = null;
    /**
     * Stays empty until readCalibrationFile decodes a file; getCalibrationCode returns it.
     */
    public String calibrationCode = "";
    public FilterCorrection filterCorrection = null;
    public UsbHost hardware = null;
    public PowerCorrection ifCorrection = null;
    public FactorTables ifGainCorrection = null;
    /**
     * Created eagerly and returned by getInstance; the constructor is public, so other instances
     * can also exist.
     */
    public static SpecHardwareInterface instance = new SpecHardwareInterface();
    public PowerController lnaController = null;
    public NarrowIfCorrection narrowIfCorrection = null;
    public CalibrationTable rbwCorrection = null;
    public ControlParams spectrumSettings = new ControlParams();
    public sweep.engine.SweepParams sweepSettings = new sweep.engine.SweepParams();
    /**
     * Null until initHardware. Setters that reach the synthesizer throw NullPointerException
     * before then, except the start and stop frequency setters, which catch and print it.
     */
    public MeasStateMachine sweepController = null;
    public SweepManager synthesizer = null;
    public SweepFilter temperatureCorrection = null;
    /**
     * Two rows of 1024 doubles built through reflection, the same shape as new double[2][1024].
     */
    public double[][] traceBuffers = ((double[][]) Array.newInstance(Double.TYPE, new int[]{2, 1024}));
    public double[][] traceBuffersAlt = ((double[][]) Array.newInstance(Double.TYPE, new int[]{2, 1024}));
    /**
     * Cached enum states, overwritten whenever a setter or refresh method reads a bandwidth back
     * from the synthesizer.
     */
    public ResolutionBandwidth rbw = ResolutionBandwidth.RBW_1000000_HZ;
    public VideoBandwidth vbw = VideoBandwidth.VBW_1000000_HZ;

    public SpecHardwareInterface() {
    }

    public static SpecHardwareInterface getInstance() {
        return instance;
    }

    /**
     * analysisSettings is created in initHardware, so this must run after it. Auto-tracking is
     * reset before the controller is enabled.
     */
    public synchronized void startMeasurement() {
        this.analysisSettings.resetAutoTrack();
        this.analysisSettings.setEnabled(true);
    }

    public synchronized void disableContinuous() {
        this.spectrumSettings.setAutoRange(false);
    }

    public synchronized void enableContinuous() {
        this.spectrumSettings.setAutoRange(true);
    }

    public synchronized void setInputSource(SpectrumMode spectrumMode) {
        this.spectrumSettings.setMode(spectrumMode);
    }

    public synchronized void setDetectorType(DetectionMode detectorMode) {
        this.sweepSettings.setDetectorMode(detectorMode);
    }

    public synchronized void setAnalysisOffset(double offset) {
    }

    public synchronized void setOffsetLevel(double offset) {
    }

    public synchronized void setDynamicMode(DynamicMode dynamicMode) {
        this.spectrumSettings.setDynamicMode(dynamicMode);
    }

    /**
     * Clears the spur flag that initHardware reads to choose the LNA1 state and the correction
     * arrays.
     */
    public synchronized void disableAutoRange() {
        this.spectrumSettings.setSpurEnabled(false);
    }

    public synchronized void enableAutoRange() {
        this.spectrumSettings.setSpurEnabled(true);
    }

    /**
     * Writes the RBW to the synthesizer, then reads back the VBW and sweep time it now holds. That
     * keeps sweepSettings and the cached vbw matched to the hardware instead of earlier values.
     */
    public synchronized void setResolutionBandwidth(ResolutionBandwidth rbwEnum) {
        this.rbw = rbwEnum;
        int rbwHz = rbwToHz(rbwEnum);
        this.sweepSettings.setRbw(rbwHz);
        this.synthesizer.getFrequencyControl().setBandwidth(rbwHz);
        int vbwHz = this.synthesizer.getSweepControl().readBandwidth();
        this.sweepSettings.setVbw(vbwHz);
        this.vbw = vbwFromHz(vbwHz);
        this.sweepSettings.setSweepTime(this.synthesizer.getAxisControl().getSweepTime());
        this.sweepSettings.logParams();
    }

    public synchronized void startSynthesizer() {
        this.synthesizer.getFrequencyControl().startStep();
        this.synthesizer.setRunning(true);
    }

    public synchronized void setInputLevel(double level) {
        this.spectrumSettings.setRefLevel(level);
    }

    /**
     * Stores the value as the RF attenuation in spectrumSettings. getBandwidthIndex reads it back,
     * and initHardware uses it as the PGA gain.
     */
    public synchronized void setAverageCount(int rfAtten) {
        this.spectrumSettings.setRfAtten(rfAtten);
    }

    /**
     * Keeps the current stop frequency and recomputes center and span from the new start. For
     * example, center 5000 and span 1000 give a stop of 5500, and a start of 4000 then yields span
     * 1500 and center 4750. Exceptions are printed and swallowed, leaving the earlier settings in
     * place.
     */
    public synchronized void setStartFrequency(double freq) {
        try {
            // clamp takes the upper bound before the lower one, so the start is kept within 0 to
            // scaleMax - 100.
            double freq1 = clamp(freq, lowerFreqLimit, 0.0d);
            double span = this.sweepSettings.getSpan();
            double stopFreq = this.sweepSettings.getCenterFreq() + (span / 2.0d);
            if (freq1 < stopFreq) {
                span = stopFreq - freq1;
                freq1 = (stopFreq + freq1) / 2.0d;
            } else if (freq1 == stopFreq) {
                // An equal start and stop gives a zero span centered on that frequency.
                span = 0.0d;
            } else {
                // When start lies beyond stop, a 100-wide span is centered 50 above the requested
                // start, so the start is kept and the stop becomes start + 100.
                freq1 += 50.0d;
                span = 100.0d;
            }
            if (span < 0.0d) {
                Log.d("SpecHardwareInterface", "Start Freq is greater than StopFreq");
                return;
            }
            this.sweepSettings.setSpan(span);
            this.sweepSettings.setCenterFreq(freq1);
            // The span must reach the synthesizer before RBW and VBW are read, because both are
            // read back from it afterwards.
            this.synthesizer.getAmplitudeControl().setSpan(span);
            int rbwHz = this.synthesizer.getFrequencyControl().getBandwidth();
            this.sweepSettings.setRbw(rbwHz);
            this.rbw = rbwFromHz(rbwHz);
            int vbwHz = this.synthesizer.getSweepControl().readBandwidth();
            this.sweepSettings.setVbw(vbwHz);
            this.vbw = vbwFromHz(vbwHz);
            this.sweepSettings.logParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setStartFrequency but keeps the current start. For example, center 5000 and span
     * 1000 give a start of 4500, and a stop of 6000 then yields span 1500 and center 5250.
     */
    public synchronized void setStopFrequency(double freq) {
        try {
            // Keeps the stop within 100 to scaleMax.
            double freq1 = clamp(freq, upperFreqLimit, 100.0d);
            double span = this.sweepSettings.getSpan();
            double startFreq = this.sweepSettings.getCenterFreq() - (span / 2.0d);
            if (freq1 > startFreq) {
                span = freq1 - startFreq;
                freq1 = (freq1 + startFreq) / 2.0d;
            } else if (freq1 == startFreq) {
                span = 0.0d;
            } else {
                // When stop lies below start, a 100-wide span is centered 50 below the requested
                // stop, so the stop is kept and the start becomes stop - 100.
                freq1 -= 50.0d;
                span = 100.0d;
            }
            if (span < 0.0d) {
                Log.d("SpecHardwareInterface", "Start Freq is greater than StopFreq");
            }
            this.sweepSettings.setSpan(span);
            this.sweepSettings.setCenterFreq(freq1);
            this.synthesizer.getAmplitudeControl().setSpan(span);
            int rbwHz = this.synthesizer.getFrequencyControl().getBandwidth();
            this.sweepSettings.setRbw(rbwHz);
            this.rbw = rbwFromHz(rbwHz);
            int vbwHz = this.synthesizer.getSweepControl().readBandwidth();
            this.sweepSettings.setVbw(vbwHz);
            this.vbw = vbwFromHz(vbwHz);
            this.sweepSettings.logParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setSweepMode(SweepRunMode sweepRunMode) {
        this.sweepSettings.setSweepType(sweepRunMode);
    }

    public synchronized void setSweepPoints(double points) {
        // Clamped to 100..1024 and then truncated toward zero, so 512.9 becomes 512; the upper
        // bound equals the 1024-sample buffer length.
        this.sweepSettings.setSweepPoints((int) clamp(points, 1024.0d, 100.0d));
        this.sweepSettings.logParams();
    }

    /**
     * Keeps the sweep time within 0.001 to 1600 and writes it to both sweepSettings and the
     * synthesizer's axis control.
     */
    public synchronized void setSweepTime(double time) {
        if (time < 0.001d) {
            time = 0.001d;
        } else if (time > 1600.0d) {
            time = 1600.0d;
        }
        this.sweepSettings.setSweepTime(time);
        this.synthesizer.getAxisControl().setSweepTime(time);
        this.sweepSettings.logParams();
    }

    /**
     * Starts stepping on the axis control, the same component that holds the sweep time, and marks
     * the synthesizer running.
     */
    public synchronized void startFrequencyStep() {
        this.synthesizer.getAxisControl().startStep();
        this.synthesizer.setRunning(true);
    }

    public synchronized void setWindowType(TriggerSource triggerSource) {
        this.sweepSettings.setTrigger(triggerSource);
    }

    /**
     * Sets the trigger source and stores the value as the sweep offset.
     */
    public synchronized void setWindowWithParameter(TriggerSource triggerSource, double trigerValue) {
        this.sweepSettings.setTrigger(triggerSource);
        this.sweepSettings.setOffset(trigerValue);
    }

    /**
     * Unlike setResolutionBandwidth, this reads back only the sweep time after writing the VBW.
     */
    public synchronized void setVideoBandwidth(VideoBandwidth vbwEnum) {
        this.vbw = vbwEnum;
        int vbwHz = vbwToHz(vbwEnum);
        this.sweepSettings.setVbw(vbwHz);
        this.synthesizer.getSweepControl().setBandwidth(vbwHz);
        this.sweepSettings.setSweepTime(this.synthesizer.getAxisControl().getSweepTime());
        this.sweepSettings.logParams();
    }

    public synchronized void startVideoBandwidthStep() {
        this.synthesizer.getSweepControl().startStep();
        this.synthesizer.setRunning(true);
    }

    /**
     * Requires initHardware first, because sweepController is null until then; stopMachine and
     * pauseSweep check for null instead.
     */
    public void startMachine() {
        Log.d("SpecHardwareInterface", "Start Machine");
        this.sweepController.start();
    }

    /**
     * Does nothing before initHardware. Otherwise it calls trigger on the state machine, whereas
     * pauseSweep calls cancel.
     */
    public void stopMachine() {
        if (this.sweepController != null) {
            this.sweepController.trigger();
        }
    }

    /**
     * Builds a 16-hex-digit string from a block of at most 240 bytes through fixed bit selections.
     * The limit comes from aa, which holds 4 bits for each of 60 four-byte words.
     * readCalibrationFile stores the result in calibrationCode.
     */
    public final String decodeCalibrationCode(byte[] calData) {
        int k;
        // The length must be a multiple of 4, because each pass reads four bytes starting at k.
        // Only the low 4 bits of each int are used later, and those come from the first byte
        // alone, since the other bytes are shifted by 8 or more.
        int len = calData.length / 4;
        int[] sumR = new int[len];
        for (k = 0; k < calData.length; k += 4) {
            sumR[k / 4] = calData[k];
            sumR[k / 4] = sumR[k / 4] + (calData[k + 1] << 8);
            sumR[k / 4] = sumR[k / 4] + (calData[k + 2] << 16);
            sumR[k / 4] = sumR[k / 4] + (calData[k + 3] << 24);
        }
        int[] aa = new int[240];
        int[] bb = new int[116];
        for (k = 0; k < len; k++) {
            // Stores each word's four low bits most significant first, filling aa from index 239
            // downward: word 0 fills 239..236 and word 59 fills 3..0.
            aa[239 - (k * 4)] = (sumR[k] & 15) >> 3;
            aa[(239 - (k * 4)) - 1] = (sumR[k] & 7) >> 2;
            aa[(239 - (k * 4)) - 2] = (sumR[k] & 3) >> 1;
            aa[(239 - (k * 4)) - 3] = sumR[k] & 1;
        }
        // Keeps six fixed positions from each 12-bit group of aa. The 19 groups fill bb[0..113],
        // and bb[114] and bb[115] stay zero.
        for (k = 0; k < 19; k++) {
            bb[k * 6] = aa[k * 12 + 9];
            bb[(k * 6) + 1] = aa[k * 12 + 11];
            bb[(k * 6) + 2] = aa[k * 12 + 12];
            bb[(k * 6) + 3] = aa[k * 12 + 13];
            bb[(k * 6) + 4] = aa[k * 12 + 15];
            bb[(k * 6) + 5] = aa[k * 12 + 18];
        }
        int[] sum = new int[8];
        // Reads bb backward from index 115 in 16-bit chunks, with the first bit read becoming the
        // highest. sum[7] takes only four bits, bb[3] down to bb[0].
        for (k = 0; k < 8; k++) {
            int a;
            sum[k] = 0;
            if (k < 7) {
                for (a = 0; a < 16; a++) {
                    sum[k] = sum[k] + ((bb[115 - ((k * 16) + a)] & 1) << (15 - a));
                }
            } else if (k == 7) {
                for (a = 0; a < 4; a++) {
                    sum[k] = sum[k] + ((bb[115 - ((k * 16) + a)] & 1) << (3 - a));
                }
            }
        }
        // Only sum[3] to sum[7] reach the output. The low word is sum[3]'s low 8 bits, then
        // sum[4], then sum[5]'s top bit. The high word is sum[5]'s low 15 bits, then sum[6], then
        // bit 3 of sum[7].
        int calDataLo = (((sum[3] & 255) << 17) + 0) + ((sum[4] & 65535) << 1);
        calDataLo += (sum[5] >> 15) & 1;
        int calDataHi = (((sum[5] & 32767) << 17) + 0) + ((sum[6] & 65535) << 1);
        calDataHi += (sum[7] >> 3) & 1;
        String code0 = Integer.toHexString(calDataLo);
        String code1 = Integer.toHexString(calDataHi);
        int code0_Len = code0.length();
        int code1_Len = code1.length();
        // Each word is left-padded with zeros to 8 hex digits, so 0x1a becomes 0000001a and the
        // result is always 16 characters.
        for (int i = 0; i < 8 - code0_Len; i++) {
            code0 = "0" + code0;
        }
        for (int i2 = 0; i2 < 8 - code1_Len; i2++) {
            code1 = "0" + code1;
        }
        return code0 + code1;
    }

    /**
     * Argument order is value, upper, lower, and the upper bound is tested first.
     */
    public final double clamp(double value, double upper, double lower) {
        if (value > upper) {
            return upper;
        }
        if (value < lower) {
            return lower;
        }
        return value;
    }

    /**
     * Returns false only when a calibration register write fails, and then no tables or
     * controllers are created. A missing or unreadable calibration file is logged and setup
     * continues without register writes.
     */
    public boolean initHardware(UsbHost usbHost, SpectrumMode spectrumMode, Handler mainHandler) {
        Log.d("SpecHardwareInterface", "InitHardware called");
        this.hardware = usbHost;
        int[] calBuffer = null;
        try {
            calBuffer = readCalibrationFile();
            if (calBuffer.length == 60) {
                AD9957 synth = new AD9957(this.hardware);
                int[] regValBytes = new int[12];
                this.hardware.controlWrite(165);
                // Each register value packs five 4-bit calibration words plus the register index in bits 20 and up
                for (int i = 0; i < 12; i++) {
                    // Register i takes calBuffer entries 59-5i down to 55-5i, so register 0 uses
                    // 59..55 and register 11 uses 4..0. Every value goes to register address 39,
                    // with a 10 ms pause between writes.
                    regValBytes[i] = calBuffer[((12 * 5) - (i * 5)) - 1];
                    regValBytes[i] = regValBytes[i] | (calBuffer[((12 * 5) - (i * 5)) - 2] << 4);
                    regValBytes[i] = regValBytes[i] | (calBuffer[((12 * 5) - (i * 5)) - 3] << 8);
                    regValBytes[i] = regValBytes[i] | (calBuffer[((12 * 5) - (i * 5)) - 4] << 12);
                    regValBytes[i] = regValBytes[i] | (calBuffer[((12 * 5) - (i * 5)) - 5] << 16);
                    regValBytes[i] = regValBytes[i] | (i << 20);
                    if (synth.writeRegister(39, regValBytes[i]) < 0) {
                        return false;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The RBW correction table is loaded before the SweepManager is built because the table is
        // passed to its constructor.
        this.rbwCorrection = new CalibrationTable();
        String curveFile = "/sdcard/" + CrashApplication.buildTag + "/Cal/rbwcorr.csv";
        String paramFile = "/sdcard/" + CrashApplication.buildTag + "/Cal/rbwparams.csv";
        this.rbwCorrection.parseCurve(curveFile);
        this.rbwCorrection.parseTable(paramFile);
        // The synthesizer is initialized with sweepSettings here, and every setter that touches
        // synthesizer depends on this step.
        this.synthesizer = new SweepManager(this.hardware, this.rbwCorrection);
        this.synthesizer.initialize(this.sweepSettings);
        this.lnaController = new PowerController(this.hardware);
        boolean lna2on = false;
        // In low-spurious dynamic mode the PowerController is locked and LNA2 is recorded as off;
        // in any other mode it is unlocked and lna2on is set. That flag selects correction arrays
        // below.
        if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
            this.lnaController.lock();
            Log.d("SpecHardwareInterface", "LNA2 Off");
        } else {
            this.lnaController.unlock();
            Log.d("SpecHardwareInterface", "LNA2 On");
            lna2on = true;
        }
        boolean lna1on = false;
        // When the spur flag is set, disable() is called and lna1on becomes true. lna1on and
        // lna2on together with pgaGain choose the filter and broadband correction arrays.
        if (this.spectrumSettings.isSpurEnabled()) {
            this.lnaController.disable();
            lna1on = true;
            Log.d("SpecHardwareInterface", "LNA1 On");
        } else {
            this.lnaController.enable();
            Log.d("SpecHardwareInterface", "LNA1 Off");
        }
        this.analysisSettings = new RefLevelController();
        this.analysisSettings.applyParams(this.spectrumSettings);
        this.amplitudeCorrection = new AmplitudeCorrection(this.hardware);
        this.narrowIfCorrection = new NarrowIfCorrection(1024);
        // NarrowIfCorrection and PowerCorrection load the same five CSV files.
        this.narrowIfCorrection.loadTables("/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr1.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr2.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr3.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr4.csv");
        this.ifCorrection = new PowerCorrection();
        this.ifCorrection.loadTables("/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr1.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr2.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr3.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/narrowifcorr4.csv");
        this.temperatureCorrection = new SweepFilter(1024);
        this.temperatureCorrection.loadTable("/sdcard/" + CrashApplication.buildTag + "/Cal/TEMP.csv");
        int pgaGain = this.spectrumSettings.getRfAtten();
        this.filterCorrection = new FilterCorrection();
        this.filterCorrection.initCorrArray(pgaGain, lna1on, lna2on);
        this.bandwidthCorrection = new BroadBandCorrection();
        this.bandwidthCorrection.initCorrArray(pgaGain, lna1on, lna2on);
        this.ifGainCorrection = new FactorTables();
        this.ifGainCorrection.loadAll("/sdcard/" + CrashApplication.buildTag + "/Cal/ifstepgaincorr.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/ifattencorr.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/ifattencorr2.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/ifstepgaincorrlow.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/ifattencorrlow.csv", "/sdcard/" + CrashApplication.buildTag + "/Cal/ifattencorr2low.csv");
        // The state machine receives the same settings objects, correction objects and buffers
        // held by this class, and starts with SweepRunMode.CONTINUOUS_SWEEP.
        this.sweepController = new MeasStateMachine(SweepRunMode.CONTINUOUS_SWEEP, this.synthesizer, this.lnaController, this.sweepSettings, this.spectrumSettings, this.rbwCorrection, usbHost, this.bufferA, this.bufferB, this.bufferC, this.bufferD, mainHandler, this.amplitudeCorrection, this.analysisSettings, this.narrowIfCorrection, this.filterCorrection, this.ifCorrection, this.bandwidthCorrection, this.ifGainCorrection, this.temperatureCorrection);
        return true;
    }

    public ControlParams getSpectrumSettings() {
        return this.spectrumSettings;
    }

    /**
     * Packs 240 bytes into 60 little-endian ints, masking each byte to 0..255, so bytes 01 02 00
     * 00 give 513. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public final int[] bytesToInts(byte[] sumbytes) {
        int[] sumInts = new int[60];
        for (int i = 0; i < 60; i++) {
            sumInts[i] = (sumbytes[i * 4] & 255) | ((sumbytes[(i * 4) + 1] & 255) << 8);
            sumInts[i] = sumInts[i] | ((sumbytes[(i * 4) + 2] & 255) << 16);
            sumInts[i] = sumInts[i] | ((sumbytes[(i * 4) + 3] & 255) << 24);
        }
        return sumInts;
    }

    /**
     * Looks in the Cal folder under external storage for the first entry whose name has no dot and
     * reads one block of up to 240 bytes. It stores the decoded code in calibrationCode and
     * returns 60 ints. Every other outcome returns an empty array, which initHardware treats as
     * having no calibration.
     */
    public final int[] readCalibrationFile() throws IOException {
        String filePath = Environment.getExternalStorageDirectory() + "/" + CrashApplication.buildTag + "/Cal";
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                Log.e("SpecHardwareInterface", "There is no file in the path");
                return new int[0];
            }
            for (File f : files) {
                if (!f.getName().contains(".")) {
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(new FileInputStream(f));
                        byte[] sum = new byte[240];
                        // A single read may return fewer than 240 bytes; the rest of sum stays
                        // zero and is still decoded. An empty file returns -1, which leads to the
                        // empty result.
                        if (in.read(sum) != -1) {
                            this.calibrationCode = decodeCalibrationCode(sum);
                            int[] sumR = bytesToInts(sum);
                            in.close();
                            return sumR;
                        }
                    } catch (FileNotFoundException e) {
                        Log.e("SpecHardwareInterface", e.getMessage());
                    } catch (Throwable th) {
                        if (in != null) {
                            in.close();
                        }
                        throw th;
                    }
                    if (in != null) {
                        in.close();
                    }
                    // Only the first file without an extension is tried
                    return new int[0];
                }
            }
            return new int[0];
        }
        Log.e("SpecHardwareInterface", "The path does not exist");
        return new int[0];
    }

    /**
     * Reads the current RBW from the synthesizer. When the display is not in Spectrum mode and the
     * RBW differs from MainActivity's, the waterfall is flagged for reset and its cached bitmap is
     * recycled.
     */
    public ResolutionBandwidth refreshRbw() {
        ResolutionBandwidth currentRbw = rbwFromHz(this.synthesizer.getFrequencyControl().getBandwidth());
        this.rbw = currentRbw;
        if (!(MainActivity.getInstance().getDisplayMode() == DisplayMode.Spectrum || currentRbw.equals(MainActivity.getInstance().getRbw()))) {
            MainActivity.waterfallReset = true;
            WaterFallView.cachedBitmap.recycle();
        }
        return this.rbw;
    }

    /**
     * Matches exact Hz values only; any other value, such as 15000, maps to RBW_10000_HZ.
     */
    public ResolutionBandwidth rbwFromHz(int rbw) {
        ResolutionBandwidth rbwReturn = ResolutionBandwidth.RBW_10000_HZ;
        switch (rbw) {
            case 10:
                return ResolutionBandwidth.RBW_10_HZ;
            case 20:
                return ResolutionBandwidth.RBW_20_HZ;
            case 30:
                return ResolutionBandwidth.RBW_30_HZ;
            case 50:
                return ResolutionBandwidth.RBW_50_HZ;
            case 100:
                return ResolutionBandwidth.RBW_100_HZ;
            case 200:
                return ResolutionBandwidth.RBW_200_HZ;
            case 300:
                return ResolutionBandwidth.RBW_300_HZ;
            case 500:
                return ResolutionBandwidth.RBW_500_HZ;
            case 1000:
                return ResolutionBandwidth.RBW_1000_HZ;
            case 2000:
                return ResolutionBandwidth.RBW_2000_HZ;
            case 3000:
                return ResolutionBandwidth.RBW_3000_HZ;
            case 5000:
                return ResolutionBandwidth.RBW_5000_HZ;
            case 10000:
                return ResolutionBandwidth.RBW_10000_HZ;
            case 20000:
                return ResolutionBandwidth.RBW_20000_HZ;
            case 30000:
                return ResolutionBandwidth.RBW_30000_HZ;
            case 50000:
                return ResolutionBandwidth.RBW_50000_HZ;
            case 100000:
                return ResolutionBandwidth.RBW_100000_HZ;
            case 200000:
                return ResolutionBandwidth.RBW_200000_HZ;
            case 300000:
                return ResolutionBandwidth.RBW_300000_HZ;
            case 500000:
                return ResolutionBandwidth.RBW_500000_HZ;
            case 1000000:
                return ResolutionBandwidth.RBW_1000000_HZ;
            case 2000000:
                return ResolutionBandwidth.RBW_2000000_HZ;
            case 3000000:
                return ResolutionBandwidth.RBW_3000000_HZ;
            case 5000000:
                return ResolutionBandwidth.RBW_5000000_HZ;
            default:
                return rbwReturn;
        }
    }

    /**
     * Maps the enum ordinal into rbwValues; ordinals past the end of the table return the last
     * entry, 5000000.
     */
    public final int rbwToHz(ResolutionBandwidth rbwEnum) {
        if (rbwEnum.ordinal() >= rbwValues.length) {
            return rbwValues[rbwValues.length - 1];
        }
        return rbwValues[rbwEnum.ordinal()];
    }

    /**
     * Returns the reference level from spectrumSettings, the value setInputLevel stores.
     */
    public double getSweepTime() {
        return this.spectrumSettings.getRefLevel();
    }

    /**
     * Returns the RF attenuation that setAverageCount stores. It resets the waterfall the same way
     * refreshRbw does when the value differs from MainActivity's outside Spectrum mode.
     */
    public int getBandwidthIndex() {
        if (!(MainActivity.getInstance().getDisplayMode() == DisplayMode.Spectrum || this.spectrumSettings.getRfAtten() == MainActivity.getInstance().getRfAtten())) {
            MainActivity.waterfallReset = true;
            WaterFallView.cachedBitmap.recycle();
        }
        return this.spectrumSettings.getRfAtten();
    }

    public String getCalibrationCode() {
        return this.calibrationCode;
    }

    /**
     * Requires initHardware, because sweepController is null before it runs.
     */
    public boolean isSweeping() {
        return this.sweepController.isSweepActive();
    }

    /**
     * Start and stop are derived from center and span, so center 5000 and span 1000 give 4500 and
     * 5500.
     */
    public double getStartFrequency() {
        double span = this.sweepSettings.getSpan();
        return this.sweepSettings.getCenterFreq() - (span / 2.0d);
    }

    public MeasState getSweepResult() {
        return this.sweepController.getMeasState();
    }

    public double getStopFrequency() {
        double span = this.sweepSettings.getSpan();
        return this.sweepSettings.getCenterFreq() + (span / 2.0d);
    }

    public double[] getBufferA() {
        return this.bufferA;
    }

    public double[] getBufferB() {
        return this.bufferB;
    }

    public sweep.engine.SweepParams getSweepSettings() {
        return this.sweepSettings;
    }

    /**
     * Returns the sweep time from sweepSettings and applies the same waterfall reset rule as
     * refreshRbw, comparing the two values with exact double equality.
     */
    public double getStepFrequency() {
        if (!(MainActivity.getInstance().getDisplayMode() == DisplayMode.Spectrum || this.sweepSettings.getSweepTime() == MainActivity.getInstance().getSweepTime())) {
            MainActivity.waterfallReset = true;
            WaterFallView.cachedBitmap.recycle();
        }
        return this.sweepSettings.getSweepTime();
    }

    /**
     * Refreshes the cached vbw from the VBW the synthesizer currently holds.
     */
    public VideoBandwidth readVideoBandwidth() {
        this.vbw = vbwFromHz(this.synthesizer.getSweepControl().readBandwidth());
        return this.vbw;
    }

    /**
     * Matches exact Hz values only; unknown values map to VBW_10000_HZ.
     */
    public VideoBandwidth vbwFromHz(int vbwHz) {
        VideoBandwidth vbwReturn = VideoBandwidth.VBW_10000_HZ;
        switch (vbwHz) {
            case 1:
                return VideoBandwidth.VBW_1_HZ;
            case 2:
                return VideoBandwidth.VBW_2_HZ;
            case 3:
                return VideoBandwidth.VBW_3_HZ;
            case 5:
                return VideoBandwidth.VBW_5_HZ;
            case 10:
                return VideoBandwidth.VBW_10_HZ;
            case 20:
                return VideoBandwidth.VBW_20_HZ;
            case 30:
                return VideoBandwidth.VBW_30_HZ;
            case 50:
                return VideoBandwidth.VBW_50_HZ;
            case 100:
                return VideoBandwidth.VBW_100_HZ;
            case 200:
                return VideoBandwidth.VBW_200_HZ;
            case 300:
                return VideoBandwidth.VBW_300_HZ;
            case 500:
                return VideoBandwidth.VBW_500_HZ;
            case 1000:
                return VideoBandwidth.VBW_1000_HZ;
            case 2000:
                return VideoBandwidth.VBW_2000_HZ;
            case 3000:
                return VideoBandwidth.VBW_3000_HZ;
            case 5000:
                return VideoBandwidth.VBW_5000_HZ;
            case 10000:
                return VideoBandwidth.VBW_10000_HZ;
            case 20000:
                return VideoBandwidth.VBW_20000_HZ;
            case 30000:
                return VideoBandwidth.VBW_30000_HZ;
            case 50000:
                return VideoBandwidth.VBW_50000_HZ;
            case 100000:
                return VideoBandwidth.VBW_100000_HZ;
            case 200000:
                return VideoBandwidth.VBW_200000_HZ;
            case 300000:
                return VideoBandwidth.VBW_300000_HZ;
            case 500000:
                return VideoBandwidth.VBW_500000_HZ;
            case 1000000:
                return VideoBandwidth.VBW_1000000_HZ;
            case 2000000:
                return VideoBandwidth.VBW_2000000_HZ;
            case 3000000:
                return VideoBandwidth.VBW_3000000_HZ;
            case 5000000:
                return VideoBandwidth.VBW_5000000_HZ;
            default:
                return vbwReturn;
        }
    }

    /**
     * Maps the enum ordinal into vbwValues, capped at its last entry, 5000000.
     */
    public final int vbwToHz(VideoBandwidth vbwEnum) {
        if (vbwEnum.ordinal() >= vbwValues.length) {
            return vbwValues[vbwValues.length - 1];
        }
        return vbwValues[vbwEnum.ordinal()];
    }

    /**
     * Does nothing before initHardware; otherwise it cancels through the state machine.
     */
    public void pauseSweep() {
        if (this.sweepController != null) {
            this.sweepController.cancel();
        }
    }
}
