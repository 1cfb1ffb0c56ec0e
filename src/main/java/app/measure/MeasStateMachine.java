/*
 * Runs a sweep acquisition loop on a background executor thread, moving a MeasState field through
 * Idle, Setup, Ready, SetPointArm, Acquisition, ProcessResults, SendMessage, Restart and then Done
 * or WaitForTrig, until the volatile finished flag is set. Setup applies the pending change flags
 * held on SweepParams and ControlParams to the sweep manager and the reference-level controller,
 * and it recomputes the per-point correction arrays. SetPointArm and Acquisition use the USB host
 * to arm the sweep and pull raw bytes. ProcessResults packs those bytes into ints, converts them
 * to dB with voltCalcAmp, adds the corrections and copies the result into buffers the caller owns,
 * after which a Handler message tells the UI to redraw. The loop shares public fields and static
 * MainActivity flags with other threads; callers begin it with start() and end it with cancel() or
 * trigger().
 */
package app.measure;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cysarex.edu.instrument.main.MainActivity;

import app.audio.TaskExecutor;
import app.db.TraceType;
import app.detection.DetectionMode;
import app.detection.SweepRunMode;
import app.detector.CalibrationTable;
import app.detector.PowerController;
import app.device.lookup.LookupHolder;
import app.device2.DeviceConfig;
import app.device2.DeviceType;
import d.h.a.a.m.LoadFpgaResult;
import app.rf.display.SensorProvider;
import app.rf.display.UsbSensor;
import app.renvezo.strategy.ControlParams;
import app.renvezo.strategy.DynamicMode;
import app.renvezo.strategy.RefLevelController;
import app.scale.SpanCalculator;
import app.usb.UsbHost;
import calibration.BroadBandCorrection;
import calibration.FactorTables;
import calibration.FilterCorrection;
import calibration.NarrowIfCorrection;
import calibration.PowerCorrection;
import calibration.SweepFilter;
import org.greenrobot.eventbus.EventBus;
import sweep.engine.MeasState;
import sweep.engine.SweepParams;

/**
 * Measurement state machine. Drives the sweep acquisition state machine:
 * arm, transfer, process, level correction, and dispatch.
 */
public class MeasStateMachine {
    private static final String TAG = "MeasStateMachine";

    // USB control requests
    private static final int GET_WORK_STATE = 164;
    /**
     * GET_RAW_DATA is sent before every reconfigure or restart of the sweep, and again right after
     * START_WORK when arming; GET_WORK_STATE comes just before the bulk read of the four
     * work-state bytes.
     */
    private static final int GET_RAW_DATA = 165;
    private static final int START_WORK = 166;

    // Sensor registers pulsed to restart the sweep
    private static final int ADDR_SWEEP_CTRL = 18;
    /**
     * Each register is pulsed by writing 0x01 and then 0x00, and every such pulse in this class
     * follows a pause of the trigger control.
     */
    private static final int ADDR_GPIO_STIM_OUT_CTRL = 37;

    // Handler message codes
    private static final int TOAST_FREEZE = 2;
    /**
     * These values go out as Message.what, and every message also carries the sweep point count in
     * arg1; FREEZE and TCS_RECVD report a finished trace, and the other two follow configuration
     * changes made in Setup.
     */
    private static final int TOAST_TCS_RECVD = 4;
    private static final int TOAST_DYNAMIC_RANGE_UI = 6;
    private static final int TOAST_SPAN_CHANGED = 7;

    /** Sensor readings captured during the PROCESS stage. */
    public static double pwrLvA;
    /**
     * The fields are static, so all instances write the same three values; ProcessResults
     * refreshes them once per pass, A and B from readHumidity channels 6 and 7 and C from
     * readTemperature channel 8.
     */
    public static double pwrLvB;
    public static double pwrLvC;

    /** Level-corrected amplitude trace. */
    public static double[] listAmp = new double[1023];
    /** Copy of the displayed trace data taken on restart. */
    public static double[] listAmpCurve = new double[1023];

    /**
     * Counts failed FPGA-load checks in ProcessResults. It is never reset in this class, and once
     * it passes 3 a failed LoadFpgaResult is posted and the loop thread returns.
     */
    public int count;
    public Handler h = null;
    public UsbHost fd = null;
    public app.detector.SweepParams calibDataAmp = null;
    /**
     * Receives the trace for each sweep, level-corrected when auto range is on, and must hold at
     * least getSweepPoints() values.
     */
    public double[] dataAmp = null;
    /** Trace buffer passed in by the caller. */
    public double[] listTrace = null;
    /** Receives the normal-detector trace. */
    public double[] listCurve = null;
    /** Buffer passed in by the caller. */
    public double[] listA = null;
    /**
     * Current stage of StateLoop. It starts at MeasOff, which the loop leaves on its first pass
     * unless finished has been set in the meantime.
     */
    public MeasState state = MeasState.MeasOff;
    public int noNum = 1;
    public int firstNum = 0;
    public boolean run = false;
    /**
     * Set to true in Acquisition on every pass, so ProcessResults always follows a transfer.
     */
    public boolean dataReady = false;
    public boolean reset = false;
    /**
     * Set by trigger() from another thread; volatile makes the write visible to the loop. It is
     * never cleared in this class, so every later Done or WaitForTrig pass ends the loop, even
     * after a new start().
     */
    public volatile boolean triggered = false;
    /**
     * Holds bit 0 of the fourth work-state byte read in SetPointArm. It decides whether
     * ProcessResults pauses the trigger and which Restart branch runs, and it is cleared whenever
     * a restart is issued.
     */
    public boolean RUNNING = false;
    /**
     * Volatile loop guard written by cancel(), start(), Done and WaitForTrig. The while condition
     * is the only place it is checked besides MeasOff, so the stage already running always
     * completes first.
     */
    public volatile boolean finished = false;

    /**
     * Four-byte work-state reply; only bit 0 of byte 3 is used.
     */
    public final byte[] _dispWs = new byte[4];
    /**
     * Raw bytes of the main trace, four per sweep point, so 4096 bytes fit at most 1024 points.
     */
    public final byte[] _dispWsH = new byte[4096];
    /**
     * Second raw buffer, filled only for the normal detector and decoded into listCurve.
     */
    public final byte[] _dispBc = new byte[4096];
    /**
     * Sent unchanged by bulkWrite on every arm.
     */
    public final byte[] _settingData = {64, 16, 0, 0};
    /**
     * Scratch ints reused for both decodes in a pass; the normal-detector decode overwrites the
     * main trace words after they have been converted.
     */
    public final int[] _dataAcqMw = new int[1024];
    /**
     * Scratch dB values, also reused. The normal-detector conversion overwrites them only after
     * the main trace has been copied into dataAmp and listAmp.
     */
    public final double[] _dbLevel = new double[1024];
    /**
     * Per-point gain correction from difAmpCal for narrow spans or difBrdAmpCal for wide spans.
     * Setup replaces it on an IF or level change, and its length comes from the interpolator, so
     * it must cover every sweep point.
     */
    public double[] dataDifAmpA = new double[1024];
    /**
     * Per-point frequency correction from dataFreqCal, recomputed at the start of every Setup
     * pass.
     */
    public double[] dataAmpDy = new double[1024];
    /**
     * Scalar filter offset used only on the narrow-span path; wide spans keep its last value and
     * add dataBroadAmp instead.
     */
    public double dataPowerOffset = 0.0;
    /**
     * Per-point broadband correction, used only when the span exceeds SpanCalculator.spanLimit.
     */
    public double[] dataBroadAmp = new double[1024];
    /**
     * Wall-clock time in milliseconds when the last SendMessage stage ended, used to keep sweeps
     * at least 16 ms apart.
     */
    public long lastSweepEndTime = 0L;

    public SweepRunMode sweepType;
    public SweepParams params;
    /**
     * Sweep manager: Setup pushes span, RBW, VBW, time, detector and trigger settings through it,
     * and Acquisition transfers data through it.
     */
    public final SweepManager sweepGen;
    /**
     * Used in Setup only to apply one of four preset modes before the reference level and RF
     * attenuation are read back from devMgr.
     */
    public final PowerController genData;
    /**
     * Holds the pending drive, model, range and cable-loss flags that Setup acts on and clears in
     * one block.
     */
    public final ControlParams pre;
    /**
     * Supplies the RBW-dependent curve value cbl that is added to every auto-range corrected point
     * and to the trigger level.
     */
    public final CalibrationTable genBase;
    public final UsbSensor usbSensor;
    /**
     * Setup picks its strategy and attenuation, and ProcessResults reads the margin and the
     * reference level from it for the dB conversion.
     */
    public final RefLevelController devMgr;

    // Per-block correction interpolators injected via constructor
    public final NarrowIfCorrection difAmpCal;
    /**
     * filterCal supplies the narrow-span scalar offset and is configured with RF gain, cable loss
     * and spur mode before use; difAmpCal, above, gives the narrow-span per-point gain.
     */
    public final FilterCorrection filterCal;
    /**
     * Wide-span pair: difBrdAmpCal gives the per-point gain and broadAmpCal the broadband array,
     * which is configured first.
     */
    public final PowerCorrection difBrdAmpCal;
    public final BroadBandCorrection broadAmpCal;
    /**
     * Curve tables looked up by the attenuation limit or its 20 dB remainder for the auto-range
     * level and trigger offsets.
     */
    public final FactorTables dataPowCalc;
    /**
     * Frequency-response correction, interpolated over start to stop with the sweep point count.
     */
    public final SweepFilter dataFreqCal;

    /**
     * Stores the collaborators and buffers by reference. The curve argument becomes listTrace,
     * listA becomes listCurve and drvLevA becomes the listA field, so callers must pass them in
     * that order. Nothing runs until start() is called.
     */
    public MeasStateMachine(
            SweepRunMode type, SweepManager sw, PowerController ap, SweepParams p, ControlParams dmc, CalibrationTable bd,
            UsbHost _fd, double[] _dataAmp, double[] curve, double[] listA, double[] drvLevA, Handler handler1,
            app.detector.SweepParams _calibDataAmp,
            RefLevelController m_pslDevMgr,
            NarrowIfCorrection _difAmpCal,
            FilterCorrection _filerAllY,
            PowerCorrection _difBrdAmpCal,
            BroadBandCorrection _broadAmpCal,
            FactorTables _dataPowCalc,
            SweepFilter _dataFreqCalc
    ) {
        sweepType = type;
        params = p;
        sweepGen = sw;
        genData = ap;
        pre = dmc;
        genBase = bd;
        dataAmp = _dataAmp;
        listTrace = curve;

        listCurve = listA;
        this.listA = drvLevA;

        fd = _fd;
        h = handler1;
        // The UsbSensor wraps the same host object as fd.
        usbSensor = new UsbSensor(_fd);
        devMgr = m_pslDevMgr;
        calibDataAmp = _calibDataAmp;

        difAmpCal = _difAmpCal;
        filterCal = _filerAllY;
        difBrdAmpCal = _difBrdAmpCal;
        broadAmpCal = _broadAmpCal;
        dataPowCalc = _dataPowCalc;
        dataFreqCal = _dataFreqCalc;

        Log.d(TAG, "Measurement state machine init");
    }

    /**
     * Converts raw ADC magnitudes to dB relative to full scale (2^23 - 1) and adds the level offsets.
     * The last point repeats the one before it.
     */
    public static void voltCalcAmp(int[] dds, double[] dest, int length, double refLevel, int microVoltOffset, double dataAmpA1) {
        // Example: amp 8388607 gives log10(1) = 0, so the point equals refLevel + microVoltOffset
        // + dataAmpA1; amp 838861 is about one tenth of full scale and gives about -20 dB plus the
        // same offsets.
        for (int i = 0; i < length; i++) {
            int amp = dds[i];
            // A zero magnitude would give log10(0), negative infinity, so a fixed small ratio
            // keeps the point finite.
            if (amp != 0) {
                dest[i] = Math.log10(amp / 8.388607E06) * 20.0 + refLevel + microVoltOffset + dataAmpA1;
            } else {
                dest[i] = Math.log10(1.1920930376163766e-07) * 20.0 + refLevel + microVoltOffset + dataAmpA1;
            }
            // The last point takes the value of the one before it, so length must be at least 2;
            // with length 1 index -1 would be read, and length 0 writes nothing.
            if (i == length - 1) {
                dest[i] = dest[i - 1];
            }
        }
    }

    /** Packs big-endian 4-byte groups into ints. */
    public static void calAdcDataToInt(byte[] pBuf, int[] pAdcData, int adcCount) {
        // The loop runs adcCount / 4 times, so adcCount is a byte count and any remainder bytes
        // are ignored. Each signed byte is mapped to 0..255 before shifting; for example, bytes
        // 0x00 0x7F 0xFF 0xFF give l1=0, l2=127, l3=255, l4=255 and pack to 8388607.
        for (int i = 0; i < (adcCount / 4); i++) {
            int l4 = (pBuf[i * 4 + 3] < 0) ? 256 + pBuf[i * 4 + 3] : pBuf[i * 4 + 3];
            int l3 = (pBuf[i * 4 + 2] < 0) ? 256 + pBuf[i * 4 + 2] : pBuf[i * 4 + 2];
            int l2 = (pBuf[i * 4 + 1] < 0) ? 256 + pBuf[i * 4 + 1] : pBuf[i * 4 + 1];
            int l1 = (pBuf[i * 4 + 0] < 0) ? 256 + pBuf[i * 4 + 0] : pBuf[i * 4 + 0];
            pAdcData[i] = (l1 << 24 | l2 << 16 | l3 << 8 | l4);
        }
    }

    public boolean isRunning() {
        return RUNNING;
    }

    public MeasState getState() {
        return state;
    }

    /**
     * Only raises the flag. The loop exits at its next check, so a USB transfer or processing
     * stage already under way still finishes.
     */
    public void cancel() {
        finished = true;
    }

    /**
     * Clears finished and submits a new StateLoop. State is not reset, so the loop resumes from
     * whatever stage the last run left, Idle after Done or WaitForTrig, and triggered keeps its
     * value.
     */
    public void start() {
        finished = false;
        TaskExecutor.getInstance().execute2(new StateLoop());
    }

    /**
     * Asks the loop to stop after the current sweep: Done or WaitForTrig sees the flag and sets
     * finished.
     */
    public void trigger() {
        triggered = true;
    }


    /**
     * Runs on the executor thread. Each pass of the while loop handles one state, sets the next
     * state and breaks back to the finished check.
     */
    public class StateLoop implements Runnable {
        public StateLoop() {
        }

        @Override
        public void run() {
            while (!finished) {
                switch (state) {
                    case MeasOff: {
                        // Within the loop finished is normally false here; it is true only if
                        // cancel() ran after the while check, and then a short sleep is followed
                        // by the exit.
                        if (finished) {
                            state = MeasState.MeasOff;
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            state = MeasState.Idle;
                        }
                    }
                    break;

                    case Idle: {
                        // Idle always goes straight to Setup, so every sweep runs the change
                        // checks again.
                        state = MeasState.Setup;
                    }
                    break;

                    case Setup: {
                        if (fd != null) {
                            // GET_RAW_DATA is sent at the start of every Setup, before any
                            // settings change.
                            fd.controlWrite(GET_RAW_DATA);
                        }

                        // Start and stop are the centre frequency minus and plus half the span;
                        // for example, cf 100e6 and span 20e6 give 90e6 to 110e6.
                        double start = params.getCf() - params.getSpan() / 2.0;
                        double stop = params.getCf() + params.getSpan() / 2.0;

                        int sp = params.getSweepPoints();
                        // Refreshed on every pass, with or without pending changes, so it follows
                        // any centre or span edit.
                        dataAmpDy = dataFreqCal.interpolate(start, stop, sp);

                        LookupHolder.INSTANCE.bandFor(params.getCf());

                        // Any of the five parameter flags, or isThumbsUp on the manager, leads to
                        // a full reconfigure; the five flags are cleared at the end of the block.
                        if (params.isIfcChange() || params.isRbwChange() || params.isVbwChange()
                                || params.isPointChange() || params.isTimeChange() || sweepGen.isThumbsUp()) {
                            if (params.isIfcChange()) {
                                // On an IF change the span is pushed first, then RBW, VBW and
                                // sweep time are read back from the manager and start, stop and
                                // points are recomputed before the calibration arrays are
                                // interpolated again.
                                sweepGen.getAmplitudeControl().setSpan(params.getSpan());
                                int rbw = sweepGen.getFrequencyControl().getRbw();
                                int vbw = sweepGen.getSweepControl().getVbw();
                                double time = sweepGen.getAxisControl().getSweepTime();
                                params.setRbw(rbw);
                                params.setVbw(vbw);
                                params.setSweepTime(time);

                                start = params.getCf() - params.getSpan() / 2.0;
                                stop = params.getCf() + params.getSpan() / 2.0;
                                sp = params.getSweepPoints();

                                double thisSpan = params.getSpan();
                                Double spanLimit = SpanCalculator.spanLimit;

                                // Spans at or below SpanCalculator.spanLimit use difAmpCal plus
                                // the scalar filter offset; larger spans use the wide-span pair.
                                if (thisSpan <= spanLimit) {
                                    dataDifAmpA = difAmpCal.interpolate(start, stop, sp);
                                    dataPowerOffset = filterCal.getOffset(start, stop);
                                } else if (params.getSpan() > spanLimit) {
                                    dataDifAmpA = difBrdAmpCal.interpolate(start, stop, sp);
                                    dataBroadAmp = broadAmpCal.interpolate(start, stop, sp);
                                }

                                dataAmpDy = dataFreqCal.interpolate(start, stop, sp);
                            }
                            // Each of these blocks copies what the manager now reports into
                            // params, so RBW, VBW and time stay consistent with the manager after
                            // any one of them changes.
                            if (params.isRbwChange() || sweepGen.isThumbsUp()) {
                                int rbw = sweepGen.getFrequencyControl().getRbw();
                                int vbw = sweepGen.getSweepControl().getVbw();
                                double time = sweepGen.getAxisControl().getSweepTime();
                                params.setRbw(rbw);
                                params.setVbw(vbw);
                                params.setSweepTime(time);
                            }

                            if (params.isVbwChange() || sweepGen.isThumbsUp()) {
                                int vbw = sweepGen.getSweepControl().getVbw();
                                double time = sweepGen.getAxisControl().getSweepTime();
                                params.setVbw(vbw);
                                params.setSweepTime(time);
                            }


                            if (params.isTimeChange() || sweepGen.isThumbsUp()) {
                                double time = sweepGen.getAxisControl().getSweepTime();
                                params.setSweepTime(time);
                            }


                            // Average and RMS detectors need an integration time: the zoom level
                            // from SpanCalculator is clamped to 4..16777214 (for example, 2
                            // becomes 4) and sent as the average or the RMS time to match the
                            // detector.
                            if (params.getDet() == DetectionMode.DET_MODE_AVERAGE || params.getDet() == DetectionMode.DET_MODE_RMS) {
                                int avgtime = SpanCalculator.calculateZoomLevel(params);
                                if (avgtime < 4) {
                                    avgtime = 4;
                                } else if (avgtime > 16777214) {
                                    avgtime = 16777214;
                                }
                                if(params.getDet()==DetectionMode.DET_MODE_AVERAGE){
                                    sweepGen.getRbwControl().setAverageTime(avgtime);
                                }else{
                                    sweepGen.getRbwControl().setRmsTime(avgtime);
                                }

                            }
                            // The detector mode is set on the RBW control before
                            // configureSweep(params) applies the whole configuration.
                            sweepGen.getRbwControl().setDetectionMode(params.getDet());

                            sweepGen.configureSweep(params);

                            // A separate task sets MainActivity.resetHold after 200 ms, so a later
                            // continuous Restart sets the max- and min-hold trace types again
                            // after this change.
                            TaskExecutor.getInstance().execute2(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        MainActivity.resetHold = true;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Clearing the flags marks the change as applied, and the UI receives
                            // TOAST_SPAN_CHANGED with the point count.
                            params.setIfcChange(false);
                            params.setRbwChange(false);
                            params.setVbwChange(false);
                            params.setPointChange(false);
                            params.setTimeChange(false);
                            sweepGen.setRunning(false);

                            Message message = Message.obtain();
                            message.what = TOAST_SPAN_CHANGED;
                            message.arg1 = params.getSweepPoints();
                            h.sendMessage(message);
                        }


                        // A second group of flags covers level, sweep type, trigger slope, trigger
                        // level, offset and detector changes.
                        boolean settingChanged = false;
                        if (params.isLevelChange() || params.isSwpTypeChanged() ||
                                params.isTriSlope() || params.isTriLevel() ||
                                params.isOffsetChanged() || params.isDetChange()) {
                            settingChanged = true;
                        }

                        if (settingChanged) {
                            // A sweep type change stops the running sweep: GET_RAW_DATA, trigger
                            // pause, the GPIO and sweep register pulses, resume, and RUNNING
                            // cleared until the next arm reads the work state again.
                            if (params.isSwpTypeChanged()) {
                                fd.controlWrite(GET_RAW_DATA);
                                sweepGen.getTrigControl().pause();

                                SensorProvider sensor = SensorProvider.INSTANCE2;
                                sensor.writeRegister(ADDR_GPIO_STIM_OUT_CTRL, 0x01);
                                sensor.writeRegister(ADDR_GPIO_STIM_OUT_CTRL, 0x00);

                                sensor.writeRegister(ADDR_SWEEP_CTRL, 0x01);
                                sensor.writeRegister(ADDR_SWEEP_CTRL, 0x00);

                                sweepGen.getTrigControl().resume();
                                RUNNING = false;
                            }

                            // The trigger level offset is offset minus power minus margin; for
                            // example, offset 10, power 3 and margin 2 give 5. Power is zero
                            // unless auto range is on, and then it matches the narrow-span
                            // correction that ProcessResults adds at point 0 with the upper-band
                            // curve.
                            if (params.isTriLevel()) {
                                double power;
                                if (pre.isAutoRange()) {
                                    double atten = devMgr.getAttenLimit();
                                    // atten % 20 gives the position inside a 20 dB step and the
                                    // reverse gives the distance to the next step; for example,
                                    // atten 35 gives 15 and 5.
                                    double atten20dIntervalLimit = atten % 20.0;
                                    double atten20dIntervalLimitReverse = 20.0 - atten20dIntervalLimit;

                                    double curve = dataPowCalc.getCurveLow(atten) + 0.0;

                                    double extAtten = MainActivity.getDisplaySettings().getExtAttenuation();
                                    double driveAtten;
                                    // External attenuation strictly between -20 and -40 selects
                                    // curve B; exactly -20, at or below -40, or above -20 selects
                                    // curve A.
                                    if (extAtten <= -20) {
                                        if (extAtten < -20 && extAtten > -40) {
                                            driveAtten = dataPowCalc.getCurveB(atten20dIntervalLimitReverse);
                                        } else {
                                            driveAtten = dataPowCalc.getCurveA(atten20dIntervalLimitReverse);
                                        }
                                    } else {
                                        driveAtten = dataPowCalc.getCurveA(atten20dIntervalLimitReverse);
                                    }
                                    curve += driveAtten;
                                    double cbl = genBase.lookupCurve(params.getRbw());

                                    power = dataDifAmpA[0] + dataPowerOffset + cbl + curve + dataAmpDy[0];
                                } else {
                                    power = 0.0;
                                }
                                double refOffset = params.getOffset() - power - devMgr.getMargin();

                                sweepGen.getTrigControl().setLevelOffset(refOffset);
                                sweepGen.getTrigControl().setSpan(params.getSpan());
                                sweepGen.getTrigControl().setSlope(MainActivity.getTriggerSlope(), true);
                                sweepGen.getTrigControl().setVoltage(params.getTrigVotage(), true);
                            }

                            // Same clamp and average or RMS choice as in the reconfigure block,
                            // followed by a fresh configureSweep.
                            if (params.isDetChange()) {
                                if (params.getDet() == DetectionMode.DET_MODE_AVERAGE || params.getDet() == DetectionMode.DET_MODE_RMS) {
                                    int avgTime = SpanCalculator.calculateZoomLevel(params);
                                    if (avgTime < 4) {
                                        avgTime = 4;
                                    } else if (avgTime > 16777214) {
                                        avgTime = 16777214;
                                    }

                                    if (params.getDet() == DetectionMode.DET_MODE_AVERAGE) {
                                        sweepGen.getRbwControl().setAverageTime(avgTime);
                                    } else {
                                        sweepGen.getRbwControl().setRmsTime(avgTime);
                                    }
                                }

                                sweepGen.getRbwControl().setDetectionMode(params.getDet());
                                sweepGen.configureSweep(params);
                            }
                            // All six flags are cleared together after the changes are applied,
                            // and the UI gets TOAST_SPAN_CHANGED with the point count.
                            params.setLevelChange(false);
                            params.setSwpTypeChanged(false);
                            params.setTriSlope(false);
                            params.setTriLevel(false);
                            params.setOffsetChanged(false);
                            params.setDetChange(false);
                            Message message = Message.obtain();
                            message.what = TOAST_SPAN_CHANGED;
                            message.arg1 = params.getSweepPoints();
                            h.sendMessage(message);
                        }

                        // Any pending drive, model, attenuation, spectrum, range or manual-drive
                        // change, or an enabled devMgr, makes this block apply the level strategy
                        // again.
                        if (pre.isDrive() || pre.isModelManu() || pre.isAttenChange() || pre.isModel() ||
                                pre.isSpectrumType() || pre.isRangeChange() || pre.isDriveManu() || devMgr.isEnabled()) {

                            // Strategy and attenuation are set first. Each later branch ends by
                            // copying devMgr's reference level and RF attenuation back into pre,
                            // so pre shows the values devMgr settled on.
                            devMgr.selectStrategy(pre.isCableLoss(), ControlParams.getDynamicMode());

                            devMgr.setAttenuation(pre.getDrive());
                            if (pre.isSpectrumType()) {

                                devMgr.setInputLevel(pre.getDriveManu());

                                double preLev = devMgr.getRefLevel();
                                int preAtt = devMgr.getRfAtten();

                                pre.setDriveManu(preLev);
                                pre.setDrive(preAtt);
                            }

                            if (pre.isModel()) {

                                devMgr.setAttenuationManual(pre.getDrive());

                                double preLev = devMgr.getRefLevel();
                                int preAtt = devMgr.getRfAtten();

                                pre.setDriveManu(preLev);
                                pre.setDrive(preAtt);
                            }

                            if (devMgr.isEnabled()) {

                                devMgr.enableAutoTrack();


                                double preLev = devMgr.getRefLevel();
                                int preAtt = devMgr.getRfAtten();

                                pre.setDriveManu(preLev);
                                pre.setDrive(preAtt);
                            }

                            if (pre.isModelManu()) {

                                double preLev = 0;
                                int preAtt = 0;
                                // Low-spurious mode selects its own genData preset;
                                // isLowByPassSpec below is true for every other mode.
                                if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
                                    genData.setupLowSpurious();

                                } else {
                                    genData.setupDefaultMode();
                                }
                                preLev = devMgr.getRefLevel();
                                preAtt = devMgr.getRfAtten();
                                pre.setDriveManu(preLev);
                                pre.setDrive(preAtt);
                            }

                            if (pre.isDriveManu()) {
                                double preLev = 0;
                                int preAtt = 0;
                                if (pre.isCableLoss()) {
                                    genData.setupWithCableLoss();
                                } else {
                                    genData.setupWithoutCableLoss();
                                }

                                preLev = devMgr.getRefLevel();
                                preAtt = devMgr.getRfAtten();
                                pre.setDriveManu(preLev);
                                pre.setDrive(preAtt);
                            }

                            boolean cableLoss = pre.isCableLoss();
                            boolean isLowByPassSpec = false;
                            if (ControlParams.getDynamicMode() != DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
                                isLowByPassSpec = true;
                            }
                            int rfGain = devMgr.getRfAtten();

                            double freqStart = params.getCf() - params.getSpan() / 2.0;
                            double freqStop = params.getCf() + params.getSpan() / 2.0;
                            int sweepPoints = params.getSweepPoints();
                            Double spanLimit = SpanCalculator.spanLimit;

                            // The width is measured as freqStop minus freqStart, which equals the
                            // span. The chosen calibration is configured with the new RF gain,
                            // cable loss and spur flag before it interpolates.
                            if (freqStop - freqStart <= spanLimit) {
                                filterCal.configure(rfGain, cableLoss, isLowByPassSpec);

                                dataDifAmpA = difAmpCal.interpolate(freqStart, freqStop, sweepPoints);
                                dataPowerOffset = filterCal.getOffset(freqStart, freqStop);
                            } else if (params.getSpan() > spanLimit) {
                                broadAmpCal.configure(rfGain, cableLoss, isLowByPassSpec);
                                dataDifAmpA = difBrdAmpCal.interpolate(freqStart, freqStop, sweepPoints);
                                dataBroadAmp = broadAmpCal.interpolate(freqStart, freqStop, sweepPoints);
                            }
                            dataAmpDy = dataFreqCal.interpolate(freqStart, freqStop, sweepPoints);

                            // The dynamic-range message goes only for changes that move the
                            // reference level, not for a plain drive, attenuation or range change.
                            if (pre.isDriveManu() || pre.isModelManu() ||
                                    pre.isModel() || pre.isSpectrumType() || devMgr.isEnabled()) {
                                Message message = Message.obtain();
                                message.what = TOAST_DYNAMIC_RANGE_UI;
                                message.arg1 = params.getSweepPoints();
                                h.sendMessage(message);
                            }

                            // The sweep restarts with the new levels: pause, GPIO pulse, sweep
                            // pulse, resume, and then the delayed resetHold task.
                            sweepGen.getTrigControl().pause();

                            SensorProvider sensor = SensorProvider.INSTANCE2;
                            sensor.writeRegister(ADDR_GPIO_STIM_OUT_CTRL, 0x01);
                            sensor.writeRegister(ADDR_GPIO_STIM_OUT_CTRL, 0x00);

                            sensor.writeRegister(ADDR_SWEEP_CTRL, 0x01);
                            sensor.writeRegister(ADDR_SWEEP_CTRL, 0x00);

                            sweepGen.getTrigControl().resume();

                            TaskExecutor.getInstance().execute2(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        MainActivity.resetHold = true;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                            pre.setModelChange(false);
                            pre.setSpectrumInputChanged(false);
                            pre.setDriveChange(false);
                            pre.setDriveManuChange(false);
                            pre.setAutoRange(false);
                            pre.setCLChanged(false);
                            pre.setDmcChange(false);

                            // devMgr is disabled last because its enabled flag is one of the
                            // conditions that opens this block.
                            devMgr.setEnabled(false);
                        }

                        state = MeasState.Ready;
                    }
                    break;

                    case Ready: {
                        state = MeasState.SetPointArm;
                    }
                    break;

                    case SetPointArm: {

                        // Arming sends START_WORK and GET_RAW_DATA and bulk-writes _settingData. A
                        // negative write count returns from run, which ends this loop thread with
                        // finished still false and state left at SetPointArm.
                        fd.controlWrite(START_WORK);
                        fd.controlWrite(GET_RAW_DATA);

                        int wbytes = fd.bulkWrite(_settingData, _settingData.length);
                        if (wbytes < 0) {
                            return;
                        }

                        fd.controlWrite(GET_WORK_STATE);
                        fd.bulkRead(_dispWs, _dispWs.length);
                        byte value = _dispWs[3];
                        // Bit 0 of byte 3 sets RUNNING; for example, a byte of 0x03 masks to 1, so
                        // RUNNING becomes true.
                        if ((value & 0x01) == 1) {
                            RUNNING = true;
                        } else {
                            RUNNING = false;
                        }

                        state = MeasState.Acquisition;
                    }
                    break;

                    case Acquisition: {
                        // The main trace is always transferred; the second buffer is transferred
                        // only for the normal detector, and it later fills listCurve.
                        sweepGen.transferData(fd, _dispWsH, params.getSweepPoints());
                        if (params.getDet() == DetectionMode.DET_MODE_NORMAL) {
                            sweepGen.transferNegativeData(fd, _dispBc, params.getSweepPoints());
                        }
                        dataReady = true;
                        if (dataReady) {
                            state = MeasState.ProcessResults;
                        } else {
                            state = MeasState.Ready;
                        }
                    }
                    break;

                    case ProcessResults: {
                        // The byte count is points times four; for example, 1001 points decode
                        // 4004 bytes into 1001 ints.
                        calAdcDataToInt(_dispWsH, _dataAcqMw, params.getSweepPoints() * 4);

                        // Until the FPGA is marked loaded, the decoded words are checked. Each of
                        // the first three failures waits 100 ms and goes back to Ready; the fourth
                        // posts a failed LoadFpgaResult and returns. Success sets the static flag,
                        // so the check never runs again.
                        if (!MainActivity.fpgaLoaded) {
                            // sync fpga arg
                            boolean result = LoadFpgaResult.Companion.isSuccess(_dataAcqMw);
                            if (!result) {
                                count++;
                                if (count > 3) {
                                    EventBus.getDefault().post(new LoadFpgaResult(false));
                                    return;
                                }
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                // The state returns to Ready, so the next check runs on words
                                // from a newly armed and transferred sweep.
                                state = MeasState.Ready;
                                continue;
                            }
                            MainActivity.fpgaLoaded = true;
                            EventBus.getDefault().post(new LoadFpgaResult(true));
                        }

                        // The dB conversion uses the margin as its reference level, and the
                        // integer and fractional parts of devMgr's reference level as the two
                        // extra offsets.
                        double fdLev = devMgr.getMargin();
                        int intLev = devMgr.getRefLevelInt();
                        double floatLev = devMgr.getRefLevelFraction();

                        SensorProvider sensor = SensorProvider.INSTANCE2;
                        // Three sensor channels are sampled into the static fields on every pass,
                        // before the trace is converted.
                        pwrLvA = sensor.readHumidity(6);
                        pwrLvB = sensor.readHumidity(7);
                        pwrLvC = sensor.readTemperature(8);

                        voltCalcAmp(_dataAcqMw, _dbLevel, params.getSweepPoints(), fdLev, intLev, floatLev);

                        // data calibration process
                        if (pre.isAutoRange()) {
                            // Auto range adds per-point corrections built from an upper-band curve
                            // (power) and a lower-band curve (power2), both looked up from the
                            // attenuation limit and its 20 dB remainder, plus the RBW curve cbl.
                            double lev1 = devMgr.getAttenLimit();
                            double lev2 = 20.0 - lev1 % 20.0;

                            double power = dataPowCalc.getCurveLow(lev1) + 0.0;
                            double power2 = dataPowCalc.getCurveC(lev1) + 0.0;

                            double extAtten = MainActivity.getDisplaySettings().getExtAttenuation();
                            double driveAtten;
                            double driveAtten2;
                            // The same external-attenuation test as in Setup chooses curves B and
                            // E inside (-40, -20), and A and D otherwise.
                            if (extAtten <= -20) {
                                if (extAtten < -20 && extAtten > -40) {
                                    driveAtten = dataPowCalc.getCurveB(lev2);
                                    driveAtten2 = dataPowCalc.getCurveE(lev2);
                                } else {
                                    driveAtten = dataPowCalc.getCurveA(lev2);
                                    driveAtten2 = dataPowCalc.getCurveD(lev2);
                                }
                            } else {
                                driveAtten = dataPowCalc.getCurveA(lev2);
                                driveAtten2 = dataPowCalc.getCurveD(lev2);
                            }
                            power += driveAtten;
                            power2 += driveAtten2;

                            double cbl = genBase.lookupCurve(params.getRbw());

                            double freqStart = params.getCf() - params.getSpan() / 2.0;
                            double freqStop = params.getCf() + params.getSpan() / 2.0;
                            // below 80 MHz the low-band curve (power2) applies
                            if (params.getSpan() <= SpanCalculator.spanLimit) {
                                // Narrow spans wholly at or below 80 MHz use power2, plus the
                                // attenuation limit only on the 18G device type. Spans that cross
                                // 80 MHz split at index2, and spans starting at or above 80 MHz
                                // use power for every point.
                                if (freqStop <= 8E7) {
                                    double calc = 0.0;
                                    if (DeviceConfig.deviceType == DeviceType.DEVICE_18G) {
                                        calc = devMgr.getAttenLimit();
                                    }
                                    for (int i = 0; i < params.getSweepPoints(); i++) {
                                        _dbLevel[i] += dataDifAmpA[i] + dataPowerOffset + cbl + power2 + dataAmpDy[i] + calc;
                                    }
                                } else if (freqStart < 8E7 && freqStop > 8E7) {
                                    // The split index is scaled by the sweep point count.
                                    // Example: cf 90 MHz, span 100 MHz and 1024 points give a
                                    // start of 40 MHz, so index2 = 40e6 * 1024 /
                                    // 100e6 = 409.6, truncated to 409. Points 0 to 408 take power2
                                    // and the rest take power.
                                    int index2 = (int) ((8E7 - freqStart) * params.getSweepPoints() / params.getSpan());
                                    for (int i = 0; i < index2; i++) {
                                        _dbLevel[i] += dataDifAmpA[i] + dataPowerOffset + cbl + power2 + dataAmpDy[i];
                                    }
                                    for (int i = index2; i < params.getSweepPoints(); i++) {
                                        _dbLevel[i] += dataDifAmpA[i] + dataPowerOffset + cbl + power + dataAmpDy[i];
                                    }
                                } else {
                                    for (int i = 0; i < params.getSweepPoints(); i++) {
                                        _dbLevel[i] += dataDifAmpA[i] + dataPowerOffset + cbl + power + dataAmpDy[i];
                                    }
                                }
                            } else if (freqStop <= 8E7) {
                                // Wide spans wholly at or below 80 MHz add the attenuation limit
                                // on every device type and use dataBroadAmp in place of the scalar
                                // offset.
                                double calc = devMgr.getAttenLimit();
                                for (int i = 0; i < params.getSweepPoints(); i++) {
                                    _dbLevel[i] += dataDifAmpA[i] + dataBroadAmp[i] + cbl + power2 + dataAmpDy[i] + calc;
                                }
                            } else if (freqStart < 8E7 && freqStop > 8E7) {
                                // Same split as the narrow branch: index2 is scaled by the
                                // sweep point count. Points below index2 take the low-band
                                // curve power2 and the rest take power.
                                int index2 = (int) ((8E7 - freqStart) * params.getSweepPoints() / params.getSpan());
                                for (int i = 0; i < index2; i++) {
                                    _dbLevel[i] += dataDifAmpA[i] + dataBroadAmp[i] + cbl + power2 + dataAmpDy[i];
                                }
                                for (int i = index2; i < params.getSweepPoints(); i++) {
                                    _dbLevel[i] += dataDifAmpA[i] + dataBroadAmp[i] + cbl + power + dataAmpDy[i];
                                }
                            } else {
                                for (int i = 0; i < params.getSweepPoints(); i++) {
                                    _dbLevel[i] += dataDifAmpA[i] + dataBroadAmp[i] + cbl + power + dataAmpDy[i];
                                }
                            }

                            // The corrected trace goes to both dataAmp and the static listAmp;
                            // without auto range only dataAmp receives the uncorrected dB values.
                            System.arraycopy(_dbLevel, 0, dataAmp, 0, params.getSweepPoints());

                            System.arraycopy(_dbLevel, 0, listAmp, 0, params.getSweepPoints());
                        } else {
                            System.arraycopy(_dbLevel, 0, dataAmp, 0, params.getSweepPoints());
                        }


                        // For the normal detector, the second raw trace reuses the scratch
                        // buffers, gets the dB conversion without any auto-range correction, and
                        // is copied into listCurve.
                        if (params.getDet() == DetectionMode.DET_MODE_NORMAL) {

                            calAdcDataToInt(_dispBc, _dataAcqMw, params.getSweepPoints() * 4);
                            double margin = devMgr.getMargin();
                            voltCalcAmp(_dataAcqMw, _dbLevel, params.getSweepPoints(), margin, intLev, floatLev);

                            System.arraycopy(_dbLevel, 0, listCurve, 0, params.getSweepPoints());
                        }

                        // A running sweep is paused and the GPIO register pulsed right after
                        // processing; the trigger is not resumed in this stage.
                        if (RUNNING) {
                            fd.controlWrite(GET_RAW_DATA);
                            sweepGen.getTrigControl().pause();

                            SensorProvider sensor2 = SensorProvider.INSTANCE2;
                            sensor2.writeRegister(ADDR_GPIO_STIM_OUT_CTRL, 0x01);
                            sensor2.writeRegister(ADDR_GPIO_STIM_OUT_CTRL, 0x00);
                        }
                        state = MeasState.SendMessage;
                    }
                    break;

                    case SendMessage: {
                        // The normal detector reports TOAST_TCS_RECVD and the other detectors
                        // report TOAST_FREEZE, each with the point count.
                        Message message = Message.obtain();
                        if (params.getDet() == DetectionMode.DET_MODE_NORMAL) {
                            message.what = TOAST_TCS_RECVD;
                        } else {
                            message.what = TOAST_FREEZE;
                        }
                        message.arg1 = params.getSweepPoints();
                        h.sendMessage(message);

                        long now1 = System.currentTimeMillis();

                        // keep at least 16 ms between sweeps
                        if (now1 - lastSweepEndTime < 16) {
                            // Example: if the last sweep ended 10 ms ago, the thread sleeps 6 ms
                            // and then records the time after waking, so the next gap is measured
                            // from then.
                            try {
                                Thread.sleep(16 - (now1 - lastSweepEndTime));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            lastSweepEndTime = System.currentTimeMillis();
                        } else {
                            lastSweepEndTime = now1;
                        }

                        state = MeasState.Restart;
                    }
                    break;


                    case Restart: {

                        // For a single sweep, the displayed trace is saved and the loop waits for
                        // a trigger; for a continuous sweep, the sweep restarts and the loop goes
                        // to Done; if the sweep was not running, the loop goes straight to Done.
                        if (RUNNING && params.getSweepType() == SweepRunMode.SINGLE_SWEEP) {
                            double[] sweepData = MainActivity.traceView.getTraceData();
                            // Exactly listAmpCurve.length values, 1023, are copied, so
                            // getTraceData must return at least that many.
                            System.arraycopy(sweepData, 0, listAmpCurve, 0, listAmpCurve.length);

                            RUNNING = false;
                            state = MeasState.WaitForTrig;
                        } else if (RUNNING && params.getSweepType() == SweepRunMode.CONTINUOUS_SWEEP) {

                            // When the delayed resetHold task has fired, each of the three traces
                            // in max or min hold has its type set again to its current value, and
                            // the flag is cleared so this runs once per reset.
                            if (MainActivity.resetHold) {
                                if (MainActivity.getDisplaySettings().getTrace1Type() == TraceType.TRACE_TYPE_MAX_HOLD || MainActivity.getDisplaySettings().getTrace1Type() == TraceType.TRACE_TYPE_MIN_HOLD) {
                                    MainActivity.getDisplaySettings().setTrace1Type(MainActivity.getDisplaySettings().getTrace1Type());
                                }

                                if (MainActivity.getDisplaySettings().getTrace2Type() == TraceType.TRACE_TYPE_MAX_HOLD || MainActivity.getDisplaySettings().getTrace2Type() == TraceType.TRACE_TYPE_MIN_HOLD) {
                                    MainActivity.getDisplaySettings().setTrace2Type(MainActivity.getDisplaySettings().getTrace2Type());
                                }

                                if (MainActivity.getDisplaySettings().getTrace3Type() == TraceType.TRACE_TYPE_MAX_HOLD || MainActivity.getDisplaySettings().getTrace3Type() == TraceType.TRACE_TYPE_MIN_HOLD) {
                                    MainActivity.getDisplaySettings().setTrace3Type(MainActivity.getDisplaySettings().getTrace3Type());
                                }
                                MainActivity.resetHold = false;
                            }
                            double[] sweepData = MainActivity.traceView.getTraceData();
                            System.arraycopy(sweepData, 0, listAmpCurve, 0, listAmpCurve.length);

                            RUNNING = false;
                            fd.controlWrite(GET_RAW_DATA);
                            sweepGen.getTrigControl().pause();

                            SensorProvider sensor = SensorProvider.INSTANCE2;
                            // Only the sweep register is pulsed here, unlike Setup, which also
                            // pulses the GPIO register; ProcessResults already pulsed the GPIO
                            // register for this running sweep.
                            sensor.writeRegister(ADDR_SWEEP_CTRL, 0x01);
                            sensor.writeRegister(ADDR_SWEEP_CTRL, 0x00);

                            sweepGen.getTrigControl().resume();
                            // After the trigger resumes, SweepFlags is marked running and ready so
                            // other code can see the new sweep.
                            SweepFlags.instance.setRunning(true);
                            SweepFlags.instance.setReady(true);
                            state = MeasState.Done;
                        } else {
                            state = MeasState.Done;
                        }
                    }
                    break;

                    case Done: {
                        // Done ends the loop after this sweep if trigger() was called. In either
                        // case the state returns to Idle, so any further pass starts at Setup.
                        if (triggered) {
                            finished = true;
                        }
                        state = MeasState.Idle;
                    }
                    break;

                    case WaitForTrig: {
                        // WaitForTrig passes back to itself without sleeping until trigger() is
                        // called or the sweep type changes. A type change restarts the sweep,
                        // clears RUNNING and the flag, and goes to Idle.
                        if (triggered) {
                            finished = true;
                            state = MeasState.Idle;
                        } else {
                            if (params.isSwpTypeChanged()) {
                                params.setSwpTypeChanged(false);

                                RUNNING = false;

                                fd.controlWrite(GET_RAW_DATA);
                                sweepGen.getTrigControl().pause();

                                SensorProvider sensor = SensorProvider.INSTANCE2;
                                sensor.writeRegister(ADDR_SWEEP_CTRL, 0x01);
                                sensor.writeRegister(ADDR_SWEEP_CTRL, 0x00);

                                sweepGen.getTrigControl().resume();

                                state = MeasState.Idle;
                            } else {
                                state = MeasState.WaitForTrig;
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

}
