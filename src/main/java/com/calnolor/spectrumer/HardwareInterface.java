/*
 * Wraps the analyzer's measurement hardware behind one process-wide instance. InitHardware
 * programs registers from a file in the calibration folder, loads the calibration tables, builds
 * the sweep, amplifier, attenuation, battery and correction objects over the shared UsbHost, and
 * then starts a MeasStateMachine that is handed the trace arrays kept here. After that, setters
 * update the shared SweepParams and ControlParams. Frequency and bandwidth setters also push the
 * value into SweepControl and read back the bandwidths and sweep time it couples. InitHardware
 * must run before any method that uses mSweepControl, mRefLevelAttenControl or measStateMachine,
 * because those stay null until then.
 */
package com.calnolor.spectrumer;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.base.UsbHost;
import com.calnolor.measstatemachine.ControlParams;
import com.calnolor.measstatemachine.MeasControlState;
import com.calnolor.measstatemachine.MeasStateMachine;
import com.calnolor.measstatemachine.RefLevelAttenControl;
import com.calnolor.measstatemachine.SweepControl;
import com.calnolor.measstatemachine.SweepParams;
import com.calnolor.spectrumer.correct.BroadBandIFCorr;
import com.calnolor.spectrumer.correct.BroadBandRFCorr;
import com.calnolor.spectrumer.correct.IfStepGainCorr;
import com.calnolor.spectrumer.correct.NarrowBandIFCorr;
import com.calnolor.spectrumer.correct.NarrowBandRFCorr;
import com.calnolor.spectrumer.correct.TempIFCorr;
import com.calnolor.spectrumer.hardware.BatteryMonitor;
import com.calnolor.spectrumer.hardware.LNAControl;
import com.calnolor.spectrumer.hardware.RBWControlParams;
import com.calnolor.spectrumer.hardware.RegControl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only one instance exists: it is created eagerly in a static field and reached through
 * getInstance. The private constructor does nothing, so all hardware objects stay null until
 * InitHardware runs.
 */
public class HardwareInterface {

    private static final String TAG = "SpecHardwareInterface";
    private static HardwareInterface singleton = new HardwareInterface();
    /**
     * Cached enum copies of the bandwidths, refreshed from SweepControl by the getters and
     * setters. These initial values only last until the first refresh.
     */
    private RBWEnum mRBW = RBWEnum.RBW_1000000_HZ;
    private VBWEnum mVBW = VBWEnum.VBW_1000000_HZ;
    private MeasStateMachine measStateMachine = null;
    private SweepControl mSweepControl = null;
    private LNAControl mLNAControl = null;
    /**
     * Created with the instance rather than in InitHardware, so parameter getters work before
     * initialization. The same objects are later handed to MeasStateMachine and the controls.
     */
    private SweepParams mSweepParams = new SweepParams();
    private ControlParams mControlParams = new ControlParams();
    private RBWControlParams mRbwControlParams = null;
    private UsbHost mUsbHost = null;
    /**
     * Indexed by RBWEnum ordinal in getRbwValueFromEnum, so the order must match the enum's
     * declaration order; its 24 entries are in hertz, from 10 to 5000000.
     */
    private static final int[] rbwArray = {10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000};
    /**
     * Indexed by VBWEnum ordinal in getVbwValueFromEnum, so the order must match that enum; its 28
     * entries run from 1 to 5000000.
     */
    private static final int[] vbwArray = {1, 2, 3, 5, 10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000};
    /**
     * Clamp limits for setStartFreq and setStopFreq. MIN_SPAN is also the span forced when a new
     * start or stop edge crosses the other edge.
     */
    private static final double MIN_START_FREQ = 0.0; // 0Hz
    private static final double MAX_START_FREQ = 5.9999999e9; //5.9999999GHz
    private static final double MIN_STOP_FREQ = 100;//100Hz
    private static final double MAX_STOP_FREQ = 6e9; //6GHz
    private static final double MIN_SPAN = 100; //100Hz
    private static final int MIN_SWEEP_POINT = 100; //100
    /**
     * Also sizes every trace array, so any point count that setSweepPoint accepts fits in them.
     */
    private static final int MAX_SWEEP_POINT = 1024; //1024
    private static final int MIN_REF_ATTEN = 0; //0dB
    private static final int MAX_REF_ATTEN = 30; //30dB
    private static final String path = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2"
            + File.separator + "Cal" + File.separator;
    private BatteryMonitor mBatteryMonitor = null;
    private RefLevelAttenControl mRefLevelAttenControl = null;
    /**
     * Live and finished trace buffers for the positive and negative detector. All four are passed
     * to the MeasStateMachine constructor, and the getters return these same arrays, not copies.
     */
    double[] mData = new double[MAX_SWEEP_POINT];
    double[] mSweepFinishedData = new double[MAX_SWEEP_POINT];
    double[] mNegData = new double[MAX_SWEEP_POINT];
    double[] mSweepFinishedNegData = new double[MAX_SWEEP_POINT];
    /**
     * Two-row arrays rebuilt on each call by the normal-detector getters: row 0 takes the positive
     * trace and row 1 the negative trace.
     */
    double[][] mSweepNormalDetData = new double[2][MAX_SWEEP_POINT];
    double[][] mSweepFinishedNormalDetData = new double[2][MAX_SWEEP_POINT];
    private NarrowBandIFCorr mNarrowBandIFCorr = null;
    private NarrowBandRFCorr mNarrowBandRFCorr = null;
    private BroadBandIFCorr mBroadBandIFCorr = null;
    private BroadBandRFCorr mBroadBandRFCorr = null;
    private IfStepGainCorr mIfStepGainCorr = null;
    private TempIFCorr mTempIFCorr = null;
    /**
     * Empty until getIntegers reads a file, then holds the 16-character hex string built by
     * DescryptDNAFile.
     */
    private String serialNumber = "";

    private HardwareInterface() {

    }

    /**
     * Initialization order matters: registers are written first, then RBWControlParams (which
     * SweepControl needs), the amplifiers, the attenuation control, and the correction tables. The
     * state machine comes last because it receives all of them. Failures while reading the
     * register file are only printed, and setup continues.
     */
    public void InitHardware(UsbHost usbHost, OperationMode opMode, Handler handler) {
        Log.d(TAG, "InitHardware called");
        mUsbHost = usbHost;
        // Starts empty so that the 60-entry check below fails when nothing is read.
        int[] regVal = {};
        //read register settings
        boolean preAmpOn = false;
        boolean lna2On = false;
        try {
            regVal = getIntegers();
            // Registers are written only when exactly 60 values come back. getIntegers returns
            // either 60 or none, so a missing or unreadable file skips programming entirely.
            if (regVal.length == 60) {//12 registers, 5 nibbles each
                RegControl r = new RegControl(mUsbHost);
                int[] section = new int[12];
                //write reg
                mUsbHost.CtrlWrite(0xa5);
                // Register i packs five values, reading backwards from the end, as nibbles, with i
                // placed at bit 20 and above. Register 0 uses regVal[59] as its lowest nibble and
                // regVal[55] as bits 16-19. Example: if regVal[55..59] are 1,2,3,4,5, then
                // section[0] is 0x12345 and register 1 carries 0x100000 on top of its own nibbles.
                // Each value must fit in four bits, or it spills into the next nibble.
                for (int i = 0; i < 12; i++) {
                    section[i] = regVal[60 - i * 5 - 1];
                    section[i] |= regVal[60 - i * 5 - 2] << 4;
                    section[i] |= regVal[60 - i * 5 - 3] << 8;
                    section[i] |= regVal[60 - i * 5 - 4] << 12;
                    section[i] |= regVal[60 - i * 5 - 5] << 16;
                    section[i] |= i << 20;
                    r.writeReg(39, section[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is the same folder that getIntegers scans; every table file below is read from it.
        String calPath = Environment.getExternalStorageDirectory() + "/SpecAn2/Cal/";
        mRbwControlParams = new RBWControlParams();
        mRbwControlParams.initCorrArray(calPath + "rbwcorr.csv");
        mRbwControlParams.initParamsArray(calPath + "rbwparams.csv");
        mSweepControl = new SweepControl(mUsbHost, mRbwControlParams);
        mSweepControl.initSweepParameters(mSweepParams);
        mLNAControl = new LNAControl(mUsbHost);
        // The dynamic mode is read through a static getter. Low-spurious mode switches LNA2 off,
        // and every other mode switches it on.
        if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {//off
            mLNAControl.LNA2Off();
            lna2On = false;
            Log.d(TAG, "LNA2 Off");
        } else {
            mLNAControl.LNA2On();
            lna2On = true;
            Log.d(TAG, "LNA2 On");
        }
        if (mControlParams.isPreAmpOn()) {//turn on preamp
            mLNAControl.LNA1On();
            preAmpOn = true;
            Log.d(TAG, "LNA1 On");
        } else {
            mLNAControl.LNA1Off();
            Log.d(TAG, "LNA1 Off");
        }
        mRefLevelAttenControl = new RefLevelAttenControl(mUsbHost);
        mRefLevelAttenControl.initControlpParameters(mControlParams);

        mBatteryMonitor = new BatteryMonitor(mUsbHost);
        // Both IF correction objects load the same five narrow-band files.
        mNarrowBandIFCorr = new NarrowBandIFCorr(MAX_SWEEP_POINT);
        mNarrowBandIFCorr.initIFCorrArray(calPath + "narrowifcorr.csv", calPath + "narrowifcorr1.csv", calPath + "narrowifcorr2.csv", calPath + "narrowifcorr3.csv", calPath + "narrowifcorr4.csv");
        mBroadBandIFCorr = new BroadBandIFCorr();
        mBroadBandIFCorr.initIFCorrArray(calPath + "narrowifcorr.csv", calPath + "narrowifcorr1.csv", calPath + "narrowifcorr2.csv", calPath + "narrowifcorr3.csv", calPath + "narrowifcorr4.csv");
        mTempIFCorr = new TempIFCorr(MAX_SWEEP_POINT);
        mTempIFCorr.initIFCorrArray(calPath + "TEMP.csv");
        // Read after the attenuation control is initialized. Together with the two amplifier
        // flags, it selects the RF correction tables.
        int atten = mControlParams.getRFAttenuation();
        mNarrowBandRFCorr = new NarrowBandRFCorr();
        mNarrowBandRFCorr.initCorrArray(atten, preAmpOn, lna2On);
        mBroadBandRFCorr = new BroadBandRFCorr();
        mBroadBandRFCorr.initCorrArray(atten, preAmpOn, lna2On);
        mIfStepGainCorr = new IfStepGainCorr();
        mIfStepGainCorr.initCorrArray(calPath + "ifstepgaincorr.csv", calPath + "ifattencorr.csv", calPath + "ifattencorr2.csv", calPath + "ifstepgaincorrlow.csv", calPath + "ifattencorrlow.csv", calPath + "ifattencorr2low.csv");
        // The machine begins in continuous sweep. It receives the shared parameter objects, all
        // controls and corrections, the four trace buffers and the UI handler.
        measStateMachine = new MeasStateMachine(SweepMode.CONTINUOUS_SWEEP, mSweepControl, mLNAControl, mSweepParams, mControlParams, mRbwControlParams, usbHost,
                mData, mSweepFinishedData, mNegData, mSweepFinishedNegData, handler, mBatteryMonitor,
                mRefLevelAttenControl, mNarrowBandIFCorr, mNarrowBandRFCorr, mBroadBandIFCorr,
                mBroadBandRFCorr, mIfStepGainCorr, mTempIFCorr);
        Log.d(TAG, "Start Machine");
        measStateMachine.start();
    }

    public static HardwareInterface getInstance() {
        return singleton;
    }

    /**
     * The null checks make these three calls no-ops before InitHardware.
     */
    public void startMeasStateMachine() {
        if (measStateMachine != null) {
            measStateMachine.start();
        }
    }

    public void restartMeasStateMachine() {
        if (measStateMachine != null) {
            measStateMachine.restart();
        }
    }

    public void stopMeasStateMachine() {
        if (measStateMachine != null) {
            measStateMachine.stop();
        }
    }

    public OperationMode getCurrentOperationMode() {
        return mControlParams.getCurrentOperationMode();
    }

    /**
     * Setters are synchronized on this instance while getters are not, so a getter can run during
     * a setter.
     */
    public synchronized void setCurrentOperationMode(OperationMode mode) {
        mControlParams.setCurrentOperationMode(mode);
    }

    public double getRefLevel() {
        return mControlParams.getRefLevel();
    }

    public synchronized void setRefLevel(double mRefLevel) {

        mControlParams.setRefLevel(mRefLevel);
    }

    /**
     * Besides returning the attenuation, this has a UI side effect. When the current display is
     * not the plain spectrum and the value differs from the one stored for it, it sets
     * MainActivity.clearCanvas and calls recycle on WaterFallView.cb.
     */
    public int getRfAtten() {
        if (MainActivity.getCurrentSpectrum().getDisplay()!=DisplayEnum.Spectrum) {
            if (mControlParams.getRFAttenuation() != MainActivity.getCurrentSpectrum().getAtt()) {
                MainActivity.clearCanvas = true;
                WaterFallView.cb.recycle();
            }
        }
        return mControlParams.getRFAttenuation();
    }

    public synchronized void setRfAtten(int mRfAten) {
        mControlParams.setRFAttenuation(mRfAten);
    }

    /**
     * Reads the RBW that SweepControl actually holds, which auto coupling may have changed, and
     * converts it to the enum. It has the same waterfall side effect as getRfAtten.
     */
    public RBWEnum getRBW() {
        mRBW = getRbwEnumFromValue(mSweepControl.getRbwControl().getRBWValue());
        if (MainActivity.getCurrentSpectrum().getDisplay()!=DisplayEnum.Spectrum){
            if (!mRBW.equals(MainActivity.getCurrentSpectrum().getRbw())){
                MainActivity.clearCanvas = true;
                WaterFallView.cb.recycle();
            }
        }
        return mRBW;
    }

    /**
     * Derived from centre and span. Example: centre 1e9 and span 2e6 give 999e6.
     */
    public double getStartFreq() {
        double span = mSweepParams.getSpan();
        return mSweepParams.getCenterFrequency() - span / 2;
    }

    /**
     * The requested start is clamped to 0 .. 5.9999999e9, and the stop edge is kept where
     * possible. Example: centre 1e9 and span 2e7 give stop 1.01e9. A start of 9.8e8 then gives
     * span 3e7 and centre 9.95e8. A start equal to the stop gives span 0 with centre at that
     * frequency. A start of 2e9 lies beyond the stop, so span becomes 100 and centre 2e9+50; the
     * window then begins at the requested start.
     */
    public synchronized void setStartFreq(double startFreq) {
        try {
            double freq = boundaryCheck(startFreq, MAX_START_FREQ, MIN_START_FREQ);
            double span = mSweepParams.getSpan();
            double stopFreq = mSweepParams.getCenterFrequency() + span / 2;
            if (freq < stopFreq) {
                span = stopFreq - freq;
                freq = (stopFreq + freq) / 2;
            } else if (freq == stopFreq) {
                span = 0;
            } else {
                span = MIN_SPAN;
                freq = freq + MIN_SPAN / 2;
            }
            if (span < 0) {
                Log.d(TAG, "Start Freq is greater than StopFreq");
                return;
            }
            mSweepParams.setSpan(span);
            mSweepParams.setCenterFrequency(freq);
            // The span control gets the new span before RBW and VBW are read back. Coupling may
            // change them, and the cached enums and SweepParams must follow.
            mSweepControl.getSpanControl().setSpan(span);
            //after modifying span and center feq, the rbw and vbw might be changed
            //so get rbw and vbw from sweepControl
            int rbw = mSweepControl.getRbwControl().getRBWValue();
            mSweepParams.setResolutionBW(rbw);
            mRBW = getRbwEnumFromValue(rbw);
            int vbw = mSweepControl.getVbwControl().getVBWValue();
            mSweepParams.setVideoBW(vbw);
            mVBW = getVbwEnumFromValue(vbw);
            mSweepParams.printfFileds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centre plus half the span. Example: centre 1e9 and span 2e6 give 1.001e9.
     */
    public double getStopFreq() {
        double span = mSweepParams.getSpan();
        return mSweepParams.getCenterFrequency() + span / 2;
    }

    /**
     * Mirrors setStartFreq with the start edge held, and the stop is clamped to 100 .. 6e9. When
     * the new stop falls below the current start, span becomes 100 and centre becomes stop-50, so
     * the window ends at the requested stop. Example: start 9.9e8 and stop 5e8 give a window of
     * 4.999999e8 .. 5e8.
     */
    public synchronized void setStopFreq(double stopFreq) {
        try {
            double freq = boundaryCheck(stopFreq, MAX_STOP_FREQ, MIN_STOP_FREQ);
            double span = mSweepParams.getSpan();
            double startFreq = mSweepParams.getCenterFrequency() - span / 2;
            if (freq > startFreq) {
                span = freq - startFreq;
                freq = (freq + startFreq) / 2;
            } else if (freq == startFreq) {
                span = 0;
            } else {
                span = MIN_SPAN;
                freq = freq - MIN_SPAN / 2;
            }
            if (span < 0) {
                Log.d(TAG, "Start Freq is greater than StopFreq");
            }
            mSweepParams.setSpan(span);
            mSweepParams.setCenterFrequency(freq);
            mSweepControl.getSpanControl().setSpan(span);
            //after modifying span and center feq, the rbw and vbw might be changed
            //so get rbw and vbw from sweepControl
            int rbw = mSweepControl.getRbwControl().getRBWValue();
            mSweepParams.setResolutionBW(rbw);
            mRBW = getRbwEnumFromValue(rbw);
            int vbw = mSweepControl.getVbwControl().getVBWValue();
            mSweepParams.setVideoBW(vbw);
            mVBW = getVbwEnumFromValue(vbw);
            mSweepParams.printfFileds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes the RBW in SweepControl, then reads VBW and sweep time back, because coupling in
     * SweepControl may have changed both.
     */
    public synchronized void setRBW(RBWEnum rbw) {

        mRBW = rbw;
        int mRbw = getRbwValueFromEnum(rbw);
        mSweepParams.setResolutionBW(mRbw);
        mSweepControl.getRbwControl().setRBWValue(mRbw);
        int mVbw = mSweepControl.getVbwControl().getVBWValue();//get current vbw value

        mSweepParams.setVideoBW(mVbw);

        mVBW = getVbwEnumFromValue(mVbw);
        //refresh sweep time from sweep control after the rbw change
        mSweepParams.setSweepTime(mSweepControl.getSweepTimeControl().getSweepTime());
        mSweepParams.printfFileds();
    }

    public VBWEnum getVBW() {
        mVBW = getVbwEnumFromValue(mSweepControl.getVbwControl().getVBWValue());
        return mVBW;
    }

    /**
     * Sweep time is read back after the VBW change for the same coupling reason.
     */
    public synchronized void setVBW(VBWEnum vbw) {

        mVBW = vbw;
        int mVbw = getVbwValueFromEnum(vbw);
        mSweepParams.setVideoBW(mVbw);
        mSweepControl.getVbwControl().setVBWValue(mVbw);
        mSweepParams.setSweepTime(mSweepControl.getSweepTimeControl().getSweepTime());
        mSweepParams.printfFileds();
    }

    /**
     * Has the same waterfall side effect as getRfAtten when the stored sweep time differs.
     */
    public double getSweepTime() {
        if (MainActivity.getCurrentSpectrum().getDisplay()!=DisplayEnum.Spectrum) {
            if (mSweepParams.getSweepTime() != MainActivity.getCurrentSpectrum().getSweepTime()) {
                MainActivity.clearCanvas = true;
                WaterFallView.cb.recycle();
            }
        }
        return mSweepParams.getSweepTime();
    }

    /**
     * Clamped to 0.001 .. 1600 before it reaches either object. Example: 0 becomes 0.001 and 2000
     * becomes 1600.
     */
    public synchronized void setSweepTime(double sweepTime) {
        if (sweepTime < 0.001) {
            sweepTime = 0.001;
        } else if (sweepTime > 1600) {
            sweepTime = 1600;
        }
        mSweepParams.setSweepTime(sweepTime);
        mSweepControl.getSweepTimeControl().setSweepTime(sweepTime);
        mSweepParams.printfFileds();
    }

    public int getSweepPoint() {
        return mSweepParams.getSweepPoints();
    }

    /**
     * Clamped to 100 .. 1024 and then truncated toward zero. Example: 99.5 becomes 100 and 512.9
     * becomes 512.
     */
    public synchronized void setSweepPoint(double sweepPoint) {
        int mSweepPoint = (int) boundaryCheck(sweepPoint, MAX_SWEEP_POINT, MIN_SWEEP_POINT);
        mSweepParams.setSweepPoints(mSweepPoint);
        mSweepParams.printfFileds();
    }

    public TrigMode getTrigMode() {
        return mSweepParams.getTrigMode();
    }

    /**
     * This overload also stores the trigger power; the one-argument form leaves the previous power
     * in place.
     */
    public synchronized void setTrigMode(TrigMode trigMode, double trigPower) {

        mSweepParams.setTrigMode(trigMode);
        mSweepParams.setTrigPower(trigPower);
    }

    public synchronized void setTrigMode(TrigMode trigMode) {

        mSweepParams.setTrigMode(trigMode);
    }

    public SweepMode getSweepMode() {
        return mSweepParams.getSweepMode();
    }

    public synchronized void setSweepMode(SweepMode mSweepMode) {

        mSweepParams.setSweepMode(mSweepMode);
    }

    /**
     * Each auto setter turns on coupling in its control and raises the couple-mode-changed flag on
     * the owning control object. These need InitHardware first, since the controls are null before
     * it.
     */
    public synchronized void setRBWAutoOn() {
        mSweepControl.getRbwControl().setRBWAutoCoupleOn();
        mSweepControl.setCoupleModeChanged(true);
    }

    public synchronized void setVBWAutoOn() {
        mSweepControl.getVbwControl().setVBWAutoCoupleOn();
        mSweepControl.setCoupleModeChanged(true);
    }

    public synchronized void setSweepTimeAutoOn() {
        mSweepControl.getSweepTimeControl().setSweepTimeAutoCoupleOn();
        mSweepControl.setCoupleModeChanged(true);
    }

    public synchronized void setAttenuationAutoOn() {
        mRefLevelAttenControl.getRefLevelAttStrategy().setRfAttenAutoOn();
        mRefLevelAttenControl.setCoupleModeChanged(true);
    }

    public DetMode getDetMode() {
        return mSweepParams.getDetector();
    }

    public synchronized void setDetMode(DetMode detMode) {

        mSweepParams.setDetector(detMode);
    }

    public boolean isPreAmpOn() {
        return mControlParams.isPreAmpOn();
    }

    public synchronized void setPreAmpOn() {

        mControlParams.setPreAmpOn(true);
    }

    public synchronized void setPreAmpOff() {

        mControlParams.setPreAmpOn(false);
    }

    /**
     * The getter reads a static value on ControlParams, while the setter goes through the
     * instance.
     */
    public DynamicMode getDynamicMode() {
        return ControlParams.getDynamicMode();
    }

    public synchronized void setDynamicMode(DynamicMode mDynamicMode) {
        mControlParams.setDynamicMode(mDynamicMode);
    }

    public boolean isCaliOn() {
        return mControlParams.isCaliOn();
    }

    public synchronized void setCaliOn() {
        mControlParams.setCaliOn(true);
    }

    public synchronized void setCaliOff() {
        mControlParams.setCaliOn(false);
    }

    public AmplitudeMode getAmplitudeMode() {
        return mControlParams.getAmplitudeMode();
    }

    public synchronized void setAmplitudeMode(AmplitudeMode mAmplitudeMode) {

        mControlParams.setAmplitudeMode(mAmplitudeMode);
    }

    public synchronized void setFreqOffset(double freqOffset) {

    }

    public synchronized void setAmplitudeOffset(double freqOffset) {

    }


    public UnitEnum getUnit() {
        return mControlParams.getUnit();
    }

    /**
     * Despite its name, this overload takes a UnitEnum and stores it as the unit that getUnit
     * returns.
     */
    public synchronized void setAmplitudeOffset(UnitEnum ampOffset) {

        mControlParams.setUnit(ampOffset);
    }

    /**
     * Returns the live buffer itself, so callers see any later writes to it.
     */
    public double[] getSweepData() {
        return mData;
    }

    public double[] getSweepFinishedData() {
        return mSweepFinishedData;
    }

    /**
     * Copies the whole array, always MAX_SWEEP_POINT entries whatever the sweep point count, and
     * returns the same two-row array on every call. A held reference is overwritten by the next
     * call.
     */
    public double[][] getSweepNormalDetData() {
        for (int i = 0; i < mData.length; i++) {
            mSweepNormalDetData[0][i] = mData[i];
            mSweepNormalDetData[1][i] = mNegData[i];
        }

        return mSweepNormalDetData;
    }

    /**
     * Same as the live version, but built from the finished-sweep buffers.
     */
    public double[][] getSweepFinishedNormalDetData() {
        for (int i = 0; i < mSweepFinishedData.length; i++) {
            mSweepFinishedNormalDetData[0][i] = mSweepFinishedData[i];
            mSweepFinishedNormalDetData[1][i] = mSweepFinishedNegData[i];
        }

        return mSweepFinishedNormalDetData;
    }

    public double getAmplitudeOffset() {
        return 0;
    }

    public double getFreqOffset() {
        return 0;
    }

    /**
     * Null until InitHardware creates the monitor.
     */
    public BatteryMonitor getBatteryMonitor() {
        return mBatteryMonitor == null ? null : mBatteryMonitor;
    }

    /**
     * Uses the ordinal as the index, and ordinals past the table clamp to the last entry, 5000000.
     */
    private int getRbwValueFromEnum(RBWEnum rbw) {

        return rbw.ordinal() >= rbwArray.length ? rbwArray[rbwArray.length - 1] : rbwArray[rbw.ordinal()];
    }

    private int getVbwValueFromEnum(VBWEnum vbw) {

        return vbw.ordinal() >= vbwArray.length ? vbwArray[vbwArray.length - 1] : vbwArray[vbw.ordinal()];
    }

    /**
     * Only exact table values map to their own enum; any other value falls back to RBW_10000_HZ.
     * Example: 15 gives RBW_10000_HZ.
     */
    public RBWEnum getRbwEnumFromValue(int rbw) {
        RBWEnum e = RBWEnum.RBW_10000_HZ;
        switch (rbw) {
            case 10:
                e = RBWEnum.RBW_10_HZ;
                break;
            case 20:
                e = RBWEnum.RBW_20_HZ;
                break;
            case 30:
                e = RBWEnum.RBW_30_HZ;
                break;
            case 50:
                e = RBWEnum.RBW_50_HZ;
                break;
            case 100:
                e = RBWEnum.RBW_100_HZ;
                break;
            case 200:
                e = RBWEnum.RBW_200_HZ;
                break;
            case 300:
                e = RBWEnum.RBW_300_HZ;
                break;
            case 500:
                e = RBWEnum.RBW_500_HZ;
                break;
            case 1000:
                e = RBWEnum.RBW_1000_HZ;
                break;
            case 2000:
                e = RBWEnum.RBW_2000_HZ;
                break;
            case 3000:
                e = RBWEnum.RBW_3000_HZ;
                break;
            case 5000:
                e = RBWEnum.RBW_5000_HZ;
                break;
            case 10000:
                e = RBWEnum.RBW_10000_HZ;
                break;
            case 20000:
                e = RBWEnum.RBW_20000_HZ;
                break;
            case 30000:
                e = RBWEnum.RBW_30000_HZ;
                break;
            case 50000:
                e = RBWEnum.RBW_50000_HZ;
                break;
            case 100000:
                e = RBWEnum.RBW_100000_HZ;
                break;
            case 200000:
                e = RBWEnum.RBW_200000_HZ;
                break;
            case 300000:
                e = RBWEnum.RBW_300000_HZ;
                break;
            case 500000:
                e = RBWEnum.RBW_500000_HZ;
                break;
            case 1000000:
                e = RBWEnum.RBW_1000000_HZ;
                break;
            case 2000000:
                e = RBWEnum.RBW_2000000_HZ;
                break;
            case 3000000:
                e = RBWEnum.RBW_3000000_HZ;
                break;
            case 5000000:
                e = RBWEnum.RBW_5000000_HZ;
                break;
        }
        return e;
    }

    /**
     * Only exact table values map to their own enum; any other value falls back to VBW_10000_HZ.
     */
    public VBWEnum getVbwEnumFromValue(int vbw) {
        VBWEnum e = VBWEnum.VBW_10000_HZ;
        switch (vbw) {
            case 1:
                e = VBWEnum.VBW_1_HZ;
                break;
            case 2:
                e = VBWEnum.VBW_2_HZ;
                break;
            case 3:
                e = VBWEnum.VBW_3_HZ;
                break;
            case 5:
                e = VBWEnum.VBW_5_HZ;
                break;
            case 10:
                e = VBWEnum.VBW_10_HZ;
                break;
            case 20:
                e = VBWEnum.VBW_20_HZ;
                break;
            case 30:
                e = VBWEnum.VBW_30_HZ;
                break;
            case 50:
                e = VBWEnum.VBW_50_HZ;
                break;
            case 100:
                e = VBWEnum.VBW_100_HZ;
                break;
            case 200:
                e = VBWEnum.VBW_200_HZ;
                break;
            case 300:
                e = VBWEnum.VBW_300_HZ;
                break;
            case 500:
                e = VBWEnum.VBW_500_HZ;
                break;
            case 1000:
                e = VBWEnum.VBW_1000_HZ;
                break;
            case 2000:
                e = VBWEnum.VBW_2000_HZ;
                break;
            case 3000:
                e = VBWEnum.VBW_3000_HZ;
                break;
            case 5000:
                e = VBWEnum.VBW_5000_HZ;
                break;
            case 10000:
                e = VBWEnum.VBW_10000_HZ;
                break;
            case 20000:
                e = VBWEnum.VBW_20000_HZ;
                break;
            case 30000:
                e = VBWEnum.VBW_30000_HZ;
                break;
            case 50000:
                e = VBWEnum.VBW_50000_HZ;
                break;
            case 100000:
                e = VBWEnum.VBW_100000_HZ;
                break;
            case 200000:
                e = VBWEnum.VBW_200000_HZ;
                break;
            case 300000:
                e = VBWEnum.VBW_300000_HZ;
                break;
            case 500000:
                e = VBWEnum.VBW_500000_HZ;
                break;
            case 1000000:
                e = VBWEnum.VBW_1000000_HZ;
                break;
            case 2000000:
                e = VBWEnum.VBW_2000000_HZ;
                break;
            case 3000000:
                e = VBWEnum.VBW_3000000_HZ;
                break;
            case 5000000:
                e = VBWEnum.VBW_5000000_HZ;
                break;
        }
        return e;
    }

    public SweepParams getSweepParams() {
        return mSweepParams;
    }

    public ControlParams getControlParams() {
        return mControlParams;
    }

    /**
     * Scans the calibration folder and reads only the first entry whose name has no dot; the order
     * comes from listFiles. It reads up to 240 bytes in one call, derives serialNumber, and
     * returns 60 ints. A missing folder, a null listing, no matching entry, an empty file or an
     * open failure each yield an empty array.
     */
    private int[] getIntegers() throws IOException {
        int[] buf = {};
        String calPath = Environment.getExternalStorageDirectory() + "/SpecAn2/Cal";
        File f = new File(calPath);
        if (f.exists() && f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs == null) {
                Log.e(TAG, "There is no file in the path");
                return new int[0];
            }
            for (File file : fs) {
                if (!file.getName().contains(".")) {
                    InputStream fis = null;
                    try {
                        fis = new BufferedInputStream(new FileInputStream(file));
                        byte[] b = new byte[240];//60 little-endian integers
                        // One read call may return fewer than 240 bytes; the rest of b then stays
                        // zero.
                        if (fis.read(b) == -1) {
                            return new int[0];
                        }
                        //DNA decrytion
                        serialNumber = DescryptDNAFile(b);
                        buf = getIntegerFromByteBuffer(b);
                        return buf;
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e.getMessage());
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }
                    return new int[0];
                }
            }
        } else {
            Log.e(TAG, "The path does not exist");
        }
        return buf;
    }

    /**
     * DNA文件解密
     *
     * @param bData
     * @return 秘钥字符串
     */
    private String DescryptDNAFile(byte[] bData) {
        int i = 0;
        int[] data = {};
        // data ends up with one int per four input bytes, 60 for a 240-byte buffer.
        for (i = 0; i < bData.length; i++) {
            data = new int[bData.length / 4];//change int[] from byte[]
        }

        int n;
        // The bytes are added unmasked, so upper bits pick up sign extension. Only bits 0-3 are
        // used below, and those always equal the low nibble of the first byte in each group,
        // because the other terms are shifted by at least 8.
        for (i = 0, n = 0; i < bData.length; ) {
            data[n] = bData[i];
            data[n] += (((int) (bData[i + 1]) << 8));
            data[n] += (((int) (bData[i + 2]) << 16));
            data[n] += ((int) (bData[i + 3]) << 24);
            i += 4;
            n++;
        }

        int key[] = new int[240];
        for (i = 0; i < 240; i++) {
            key[i] = 0;
        }

        int y[] = new int[116];
        for (i = 0; i < 116; i++)
            y[i] = 0;

        // key gets one bit per slot, 4 per value. Value 0 fills key[236..239] and value 59 fills
        // key[0..3]; within each group the lowest index holds bit 0.
        for (i = 0; i < data.length; i++) {
            int x = 239 - i * 4;
            key[x - 0] = (data[i] & 0x8) / 8;
            key[x - 1] = (data[i] & 0x4) / 4;
            key[x - 2] = (data[i] & 0x2) / 2;
            key[x - 3] = (data[i] & 0x1) / 1;
        }

        // For each of 19 twelve-bit groups, this copies the bits at offsets 9, 11, 12, 13, 15 and
        // 18 into y, giving 114 bits. Example: group 0 takes key[9], key[11], key[12], key[13],
        // key[15] and key[18]. y[114] and y[115] stay zero.
        for (i = 0; i < 19; i++) {
            y[i * 6 + 0] = key[i * 12 + 9];
            y[i * 6 + 1] = key[i * 12 + 11];
            y[i * 6 + 2] = key[i * 12 + 12];
            y[i * 6 + 3] = key[i * 12 + 13];
            y[i * 6 + 4] = key[i * 12 + 15];
            y[i * 6 + 5] = key[i * 12 + 18];
        }

        int[] sectionKey = new int[8];
        for (i = 0; i < 8; i++)
            sectionKey[i] = 0x00000000;

        //SHIFT
        for (i = 0; i < 8; i++) {
            if (i < 7) {
                for (int j = 0; j < 16; j++) {
                    sectionKey[i] += ((y[115 - (i * 16 + j)] & 0x01) << (15 - j));
                }
            } else if (i == 7) {
                for (int j = 0; j < 4; j++) {
                    sectionKey[i] += ((y[115 - (i * 16 + j)] & 0x01) << (3 - j));
                }
            }
        }

        // The fields do not overlap, so += acts as a bitwise OR. Key1 is a 25-bit value, at most
        // 0x1FFFFFF. Key2 fills all 32 bits and can be negative as an int, but toHexString prints
        // it unsigned.
        int Key1 = 0, Key2 = 0;
        Key1 += ((sectionKey[3] & 0x000000FF) << 17);
        Key1 += ((sectionKey[4] & 0x0000FFFF) << 1);
        Key1 += ((sectionKey[5] >> 15) & 0x00000001);
        Key2 += ((sectionKey[5] & 0x00007FFF) << 17);
        Key2 += ((sectionKey[6] & 0x0000FFFF) << 1);
        Key2 += ((sectionKey[7] >> 3) & 0x00000001);
        String HexKey1 = Integer.toHexString(Key1);
        String HexKey2 = Integer.toHexString(Key2);
        int Len1 = HexKey1.length();
        int Len2 = HexKey2.length();
        // Each half is left-padded to 8 hex digits, so the result always has 16 characters.
        // Example: a Key1 of 0x1abc becomes 00001abc.
        for (i = 0; i < (8 - Len1); i++)
            HexKey1 = "0" + HexKey1;

        for (i = 0; i < (8 - Len2); i++)
            HexKey2 = "0" + HexKey2;

        String HexKey = HexKey1 + HexKey2;

        return HexKey;
    }

    /**
     * Each byte is masked to 0..255 before shifting, so bytes 01 00 00 00 give 1 and FF FF FF FF
     * gives -1. b must hold at least 240 bytes.
     */
    private int[] getIntegerFromByteBuffer(byte[] b) {
        int[] buf = new int[60];
        for (int i = 0; i < 60; i++) {
            buf[i] = ((b[4 * i] & 0xFF) | ((b[4 * i + 1] & 0xFF) << 8) | ((b[4 * i + 2] & 0xFF) << 16) | ((b[4 * i + 3] & 0xFF) << 24));
        }
        return buf;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isAuthorized() {
        return true;
    }

    /**
     * Both this and getState use measStateMachine without a null check, so InitHardware must have
     * run first.
     */
    public boolean getSingleSweepFinished() {
        return measStateMachine.getSingleSweepFinished();
    }

    public MeasControlState getState() {
        return measStateMachine.getState();
    }

    /**
     * Clamps into [boundaryLow, boundaryHigh], checking the high bound first. Example: 7e9 with
     * bounds 6e9 and 100 gives 6e9. NaN fails both comparisons and is returned unchanged.
     */
    private double boundaryCheck(double value, double boundaryHigh, double boundaryLow) {
        double result = value;
        if (value > boundaryHigh) {
            result = boundaryHigh;
        } else if (value < boundaryLow) {
            result = boundaryLow;
        }
        return result;
    }
}
