/*
 * Runs a spectrum-analyzer measurement loop on its own thread as a state machine that cycles Idle,
 * Setup, Ready, SetPointArm, Acquisition, ProcessResults, SendMessage, Restart and Done. Setup
 * runs under the HardwareInterface lock and pushes only the sweep, trigger and amplitude settings
 * whose changed-flags are set down to the sweep controls and registers, then clears those flags
 * and recomputes the correction arrays. Each later pass arms the hardware over USB, reads the
 * status word and raw trace words, converts them to dBm with gain, reference, IF, RF, RBW and
 * temperature corrections, and writes the result into arrays shared with the caller. It then posts
 * a Handler message whose what code tells the UI which data is ready. Alongside the sweep, when
 * MainActivity's FM flags are on, it streams 8-bit FM samples as 32 kHz 16-bit mono PCM to an
 * AudioTrack and optionally to a WAV file whose length fields are patched when recording stops.
 */
package com.calnolor.measstatemachine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.cysarex.edu.instrument.specmachine.SpectrumSweepStatus;
import com.calnolor.audio.PCM2WavUtil;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.DynamicMode;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.autocouple.HighSenseRefLvlStrategy;
import com.calnolor.spectrumer.autocouple.LowDistortionRefLvlStrategy;
import com.calnolor.spectrumer.autocouple.MediumRefLvlStrategy;
import com.calnolor.spectrumer.correct.BroadBandIFCorr;
import com.calnolor.spectrumer.correct.BroadBandRFCorr;
import com.calnolor.spectrumer.correct.IfStepGainCorr;
import com.calnolor.spectrumer.correct.NarrowBandIFCorr;
import com.calnolor.spectrumer.correct.NarrowBandRFCorr;
import com.calnolor.spectrumer.correct.TempIFCorr;
import com.calnolor.spectrumer.hardware.BatteryMonitor;
import com.calnolor.spectrumer.hardware.FMRecord;
import com.calnolor.spectrumer.hardware.LNAControl;
import com.calnolor.spectrumer.hardware.RBWControlParams;
import com.calnolor.spectrumer.hardware.RegControl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Measurement state machine
 */

public class MeasStateMachine {

    /**
     * Full-scale divisor in intDataToDBM: a raw word equal to this value maps to 0 dB before the
     * gain and reference offsets are added.
     */
    private static final int DISPLAY_MAX_VALUE = 8388607;

    private static final String TAG = "MeasStateMachine";
    /**
     * Calibrated trace copied out in ProcessResults only while calibration is on, exposed
     * statically for other classes to read. It has 1023 slots, so the sweep point count copied
     * into it must not exceed 1023.
     */
    public static double[] saveData = new double[1023];
    /**
     * Snapshot of HardwareInterface's sweep data taken in Restart after a finished sweep. It is
     * always filled to its full 1023 length, whatever the sweep point count.
     */
    public static double[] mNewData = new double[1023];
    /**
     * Set from mRegControl.getTemp(6) on every ProcessResults pass and published statically. temp1
     * below comes from getTemp(7) in the same step.
     */
    public static double temp;
    public static double temp1;
    private SweepMode mSweepMode;
    public SweepParams mSweepParams;
    private Handler mHandler = null;
    private UsbHost mUsbHost = null;
    private BatteryMonitor mBatteryMonitor = null;

    /**
     * Output arrays are owned by the constructor's caller and kept by reference, so every
     * System.arraycopy into them is visible to whoever reads the caller's arrays once the matching
     * Handler message arrives.
     */
    private double mDbmData[] = null;
    private double mSweepFinishedDbmData[] = null;
    private double mDbmNegData[] = null;
    private double mSweepFinishedDbmNegData[] = null;

    /**
     * Written and read only by the loop thread, but volatile so that getState() on another thread
     * sees the latest step.
     */
    private volatile MeasControlState mState = MeasControlState.MeasOff;

    private SweepControl mSweepControl;
    private RefLevelAttenControl mRefLevelAttenControl = null;
    private LNAControl mLNAControl;
    private LowDistortionRefLvlStrategy mLowDistortionRefLvlStrategy = null;
    private MediumRefLvlStrategy mMediumRefLvlStrategy = null;
    private HighSenseRefLvlStrategy mHighSenseRefLvlStrategy = null;

    private NarrowBandIFCorr mNarrowBandIFCorr = null;
    private NarrowBandRFCorr mNarrowBandRFCorr = null;
    private BroadBandIFCorr mBroadBandIFCorr = null;
    private BroadBandRFCorr mBroadBandRFCorr = null;
    private IfStepGainCorr mIfStepGainCorr = null;
    private TempIFCorr mTempIFCorr = null;
    private ControlParams mControlParams;
    private RBWControlParams mRbwControlParams;
    private int mAverageNum = 1;
    private int mAverageCount = 0;
    private boolean mAverageStateOn = false;
    private boolean mMeasDataValid = false;
    private boolean mRunning = false;
    private boolean mStopPending = false;
    /**
     * Set from bit 0 of the status byte in SetPointArm and cleared after Restart consumes it. It
     * is volatile because getSingleSweepFinished() is polled from other threads.
     */
    private volatile boolean mSingleSweepFinished = false;
    private boolean mStop = false;
    /**
     * Four-byte status word read after each arm. Only byte 3 is tested: bit 0 marks a finished
     * sweep and bit 2 a full FM FIFO.
     */
    private byte[] mOPCBuff = new byte[4];

    /**
     * Room for 1024 four-byte trace words, matching the 1024 entries of mRawIntBuff and
     * mdBmPowerBuff. This caps the usable sweep point count at 1024.
     */
    private byte[] mUsbDataBuff = new byte[4 * 1024];
    //FM audio buffer
    private boolean mFMFIFOFull = false;
    /**
     * Raw FM bytes. Each read fills only the first 2048 bytes of this buffer.
     */
    private byte[] mFMDataBuff = new byte[4 * 1024 * 4];
    //FM audio buffer
    private byte[] mProcessedFMDataBuff = new byte[4 * 1024 * 4];
    /**
     * Negative-peak trace words. They are read and converted only when the detector is
     * DET_MODE_NORMAL.
     */
    private byte[] mUsbDataNegBuff = new byte[4 * 1024];
    /**
     * Fixed request bulk-written before every status read, in both SetPointArm and the FM polling
     * loop.
     */
    private byte[] mUsbReadRegCmd = new byte[]{(byte) 0x40, 0x10, 0x00, 0x00};
    /**
     * Scratch buffers shared by the positive and negative conversions in ProcessResults. The
     * positive result must be copied out before the negative pass reuses them.
     */
    private int[] mRawIntBuff = new int[1024];
    private double[] mdBmPowerBuff = new double[1024];
    /**
     * Per-point IF correction. It is replaced, not edited, whenever frequency or amplitude
     * settings change, and is then indexed by sweep point.
     */
    private double[] mIFCorrection = new double[1024];
    private double[] mdBmTempCorr = new double[1024];
    /**
     * Single RF correction used for narrow spans. Wide spans use the per-point array on the next
     * line instead.
     */
    private double mNarrowRFCorrection = 0;
    private double[] mBroadRFCorrection = new double[1024];
    private RegControl mRegControl = null;

    private FMRecord mFMRecordControl = null;
    private File mRecordFile = null;//record path
    private OutputStream outputRecord = null;


    /**
     * Stores the shared controls, parameter objects, output arrays and correction tables, then
     * builds its own register helper, the three reference-level strategies and the FM recorder on
     * the same UsbHost. Nothing is sent to the hardware here; the first Setup pass after start()
     * does that.
     */
    public MeasStateMachine(SweepMode mSweepMode, SweepControl mSweepControl,
                            LNAControl mLNAControl, SweepParams mSweepParams, ControlParams mControlParams, RBWControlParams mRbwControlParams,
                            UsbHost mUsbHost, double[] mDbmData, double[] mSweepFinishedDbmData,
                            double[] mDbmNegData, double[] mSweepFinishedDbmNegData, Handler mHandler,
                            BatteryMonitor mBatteryMonitor, RefLevelAttenControl mRefLevelAttenControl,
                            NarrowBandIFCorr mNarrowBandIFCorr, NarrowBandRFCorr mNarrowBandRFCorr,
                            BroadBandIFCorr mBroadBandIFCorr, BroadBandRFCorr mBroadBandRFCorr,
                            IfStepGainCorr mIfStepGainCorr, TempIFCorr mTempIFCorr) {
        this.mSweepMode = mSweepMode;
        this.mSweepParams = mSweepParams;
        this.mSweepControl = mSweepControl;
        this.mLNAControl = mLNAControl;
        this.mControlParams = mControlParams;
        this.mRbwControlParams = mRbwControlParams;
        this.mDbmData = mDbmData;
        this.mSweepFinishedDbmData = mSweepFinishedDbmData;
        this.mDbmNegData = mDbmNegData;
        this.mSweepFinishedDbmNegData = mSweepFinishedDbmNegData;
        this.mUsbHost = mUsbHost;
        this.mHandler = mHandler;
        mRegControl = new RegControl(mUsbHost);
        this.mRefLevelAttenControl = mRefLevelAttenControl;
        this.mBatteryMonitor = mBatteryMonitor;
        this.mNarrowBandIFCorr = mNarrowBandIFCorr;
        this.mNarrowBandRFCorr = mNarrowBandRFCorr;
        this.mBroadBandIFCorr = mBroadBandIFCorr;
        this.mBroadBandRFCorr = mBroadBandRFCorr;
        this.mIfStepGainCorr = mIfStepGainCorr;
        this.mTempIFCorr = mTempIFCorr;
        // These three instances are the only strategies the Setup step hands to
        // mRefLevelAttenControl. Building them once keeps whatever state each one holds across
        // mode switches.
        mLowDistortionRefLvlStrategy = new LowDistortionRefLvlStrategy(mUsbHost);
        mMediumRefLvlStrategy = new MediumRefLvlStrategy(mUsbHost);
        mHighSenseRefLvlStrategy = new HighSenseRefLvlStrategy(mUsbHost);

        mFMRecordControl = new FMRecord(mUsbHost);

        Log.d(TAG, "Measurement state machine init");

        // The playback buffer is sixteen times the platform minimum for 32 kHz mono 16-bit PCM.
        // That leaves room for the two 4096-byte blocks each Acquisition pass writes.
        mAudioBufSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT) * 16;
        // A streaming-mode track plays only what write() feeds it. Setup calls play() or stop()
        // when MainActivity.FMRecordModeStateChanged is set.
        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, mAudioBufSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Clears only the exit flag. Unlike start(), it neither starts a loop thread nor clears
     * mStopPending, so a pending stop still ends the loop at the next Done or WaitForTrig.
     */
    public void restart() {
        mStop = false;
    }

    /**
     * Every call starts a new loop thread. mState is not reset, so after an earlier stop the loop
     * resumes at Idle, which leads straight to Setup.
     */
    public void start() {
        mStop = false;
        mStopPending = false;
        new Thread(new MyRunnable()).start();
    }

    /**
     * Only requests a stop. The loop exits after it next reaches Done, or at once from
     * WaitForTrig, so the current sweep finishes processing first.
     */
    public void stop() {
        mStopPending = true;
    }

    public boolean isMeasDataValid() {
        return mMeasDataValid;
    }

    public void setMeasDataValid(boolean mMeasDataValid) {
        this.mMeasDataValid = mMeasDataValid;
    }

    public int getAverageNum() {
        return mAverageNum;
    }

    public void setmAverageNum(int mAverageNum) {
        this.mAverageNum = mAverageNum;
    }

    public int getAverageCount() {
        return mAverageCount;
    }

    public void setmAverageCount(int mAverageCount) {
        this.mAverageCount = mAverageCount;
    }

    public boolean isAverageStateOn() {
        return mAverageStateOn;
    }

    public void setAverageStateOn(boolean mAverageState) {
        this.mAverageStateOn = mAverageState;
    }

    /**
     * Packs each group of four bytes as a big-endian int, with byte 0 as the most significant. For
     * example, bytes 00 01 02 03 give 0x00010203 = 66051. rawLength is in bytes, so callers pass
     * four times the point count.
     */
    public static void rawBytesToInt(byte[] rawBuff, int[] intBuff, int rawLength) {
        for (int i = 0; i < rawLength / 4; i++) {
            // Adding 256 to a negative Java byte gives its unsigned value 0..255, so no sign bits
            // leak into the higher positions when shifted.
            int byte3 = (rawBuff[i * 4 + 3] < 0) ? rawBuff[i * 4 + 3] + 256 : rawBuff[i * 4 + 3];
            int byte2 = (rawBuff[i * 4 + 2] < 0) ? rawBuff[i * 4 + 2] + 256 : rawBuff[i * 4 + 2];
            int byte1 = (rawBuff[i * 4 + 1] < 0) ? rawBuff[i * 4 + 1] + 256 : rawBuff[i * 4 + 1];
            int byte0 = (rawBuff[i * 4 + 0] < 0) ? rawBuff[i * 4 + 0] + 256 : rawBuff[i * 4 + 0];
            intBuff[i] = (byte0 << 24) | (byte1 << 16) | (byte2 << 8) | byte3;
        }
    }

    /**
     * Converts each raw magnitude to dB relative to DISPLAY_MAX_VALUE, then adds the gain error
     * and the integer and fractional reference level. For example, a raw value of
     * DISPLAY_MAX_VALUE with gainError 1.5, referLevelInt -20 and referLevelDec 0.3 gives 0 + 1.5
     * - 20 + 0.3 = -18.2.
     */
    public static void intDataToDBM(int[] intBuff, double[] dbmBuff, int length, double gainError, int referLevelInt, double referLevelDec) {
        for (int i = 0; i < length; i++) {
            if (intBuff[i] != 0) {
                dbmBuff[i] = 20.0 * Math.log10((double) intBuff[i] / DISPLAY_MAX_VALUE) + gainError + referLevelInt + referLevelDec;
            } else {
                // Zero has no logarithm, so it is clamped to one count, giving a floor of about
                // -138.5 dB before the offsets.
                dbmBuff[i] = 20.0 * Math.log10(1.0f / DISPLAY_MAX_VALUE) + gainError + referLevelInt + referLevelDec;
            }
            // The last point is always overwritten with its neighbour's value, so whatever the
            // hardware returned for the final bin never reaches the display.
            if (i == length - 1) {
                dbmBuff[i] = dbmBuff[i - 1];
            }
        }
    }

    public static void main(String[] args) {
    }

    private static final String FM_RECORD_FILE_PATH = "SpecAn2" + File.separator + "FMRecord";

    /**
     * Builds a timestamped .wav path under the FM record folder of external storage, creating the
     * folder first. If a plain file occupies the folder's path, it deletes that file and creates
     * the directory.
     */
    private static String getRecordFileName() {
        Date date = new Date();
        String dirStr = Environment.getExternalStorageDirectory() + File.separator +
                FM_RECORD_FILE_PATH;
        File dirFile = new File(dirStr);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            } else if (!dirFile.isDirectory()) {
                dirFile.delete();
                dirFile.mkdirs();
            }
        }
        //当前系统时间，格式前为日期，后为时间
        String dateString = new SimpleDateFormat("yyyyMMddHHmmss").format(date);//采用24小时制
        // The name comes from the current time with one-second resolution in 24-hour form, for
        // example 20xx…HHmmss.wav, and carries the .wav suffix that the rename message later
        // strips.
        return (dirStr + File.separator + dateString + ".wav");
    }

    public boolean getSingleSweepFinished() {
        return mSingleSweepFinished;
    }

    public MeasControlState getState() {
        return mState;
    }

    /**
     * Loop body of the measurement thread. Each iteration runs one state and sets the next one.
     * The loop ends only when mStop is true at the top, and only Done and WaitForTrig set it, from
     * mStopPending.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            while (!mStop) {
                switch (mState) {

                    // Leaves MeasOff for Idle on the first iteration. mStop was already false on
                    // entry to the loop, so the sleeping branch is taken only if the flag changes
                    // in between.
                    case MeasOff:
                        if (mStop) {
                            mState = MeasControlState.MeasOff;
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mState = MeasControlState.Idle;
                        }
                        break;
                    case Idle:
                        mState = MeasControlState.Setup;
                        break;
                    case Setup:
                        // The setters of HardwareInterface hold its lock, so none can change a
                        // parameter between its read here and the clearing of its flag below.
                        synchronized (HardwareInterface.getInstance()) {
                            // The command is sent before any reconfiguration in this block. The
                            // same code appears in the sweep-reset sequences below, and the shown
                            // code labels it disarm.
                            if (mUsbHost != null) {
                                mUsbHost.CtrlWrite(0xA5);
                            }
                            // Handles an FM mode toggle once per change. Entering FM mode starts
                            // the recorder and audio playback. Leaving it stops both and, if a
                            // recording is open, finalises it exactly as a normal stop-recording
                            // does.
                            if (MainActivity.FMRecordModeStateChanged) {
                                if (MainActivity.FMRecordMode) {
                                    mFMRecordControl.StartFMRecord();
                                    if (null != mAudioTrack) {
                                        mAudioTrack.play();
                                    }
                                } else {
                                    mFMRecordControl.StopFMRecord();
                                    if (null != mAudioTrack) {
                                        mAudioTrack.stop();
                                    }
                                    // Closing the stream before patching the header matters:
                                    // UpdateWaveFileLength works on the file by name, so buffered
                                    // bytes must be on disk first.
                                    if (MainActivity.FMRecordingState && outputRecord != null) {
                                        try {
                                            outputRecord.flush();
                                            outputRecord.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        if (null != fileName) {
                                            // Patches the WAV sizes written as zero at creation.
                                            // The RIFF chunk size is the PCM byte count plus 36
                                            // for the rest of the standard header, so 8192
                                            // recorded bytes give 8228 and 8192.
                                            PCM2WavUtil.UpdateWaveFileLength(fileName, mTotalPCMDataLength + 36, mTotalPCMDataLength);
                                        }
                                        Message message = Message.obtain();
                                        Bundle bundle = new Bundle();
                                        // what 9 hands the UI the recorded path without its .wav
                                        // suffix under the RENAME_FILE_NAME key. fileName is then
                                        // cleared so that a later stop does not patch or announce
                                        // the same file again.
                                        bundle.putString("RENAME_FILE_NAME", fileName.replace(".wav", ""));
                                        message.setData(bundle);
                                        message.what = 9;
                                        mHandler.sendMessage(message);
                                        fileName = null;
                                        MainActivity.FMRecordingState = false;
                                    }
                                }
                                MainActivity.FMRecordModeStateChanged = false;
                            }
                            // Recording start and stop are honoured only while FM mode is on. A
                            // recording flag changed outside FM mode stays pending until FM mode
                            // is turned on.
                            if (MainActivity.FMRecordMode) {
                                if (MainActivity.FMRecordingStateChanged) {
                                    if (MainActivity.FMRecordingState) {
                                        try {
                                            outputRecord = null;
                                            // Opens a new timestamped file, writes a WAV header
                                            // with zero lengths for 32000 Hz mono at 64000 bytes
                                            // per second, and zeroes the byte counter so the later
                                            // length patch covers only this recording.
                                            fileName = getRecordFileName();
                                            mRecordFile = new File(fileName);//record path
                                            outputRecord = new BufferedOutputStream(new FileOutputStream(mRecordFile));
                                            PCM2WavUtil.WriteWaveFileHeader(outputRecord, 0, 0,
                                                    32000, 1, 32000 * 2 * 1);
                                            mTotalPCMDataLength = 0;
                                        } catch (FileNotFoundException e) {
                                            // When the file cannot be opened, fileName is cleared
                                            // so that stopping skips the length patch and the
                                            // rename message. outputRecord stays null, so the
                                            // Acquisition writes are skipped while the byte count
                                            // still grows.
                                            e.printStackTrace();
                                            fileName = null;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Stopping a recording flushes and closes the stream,
                                        // patches the header and posts the rename message.
                                        // FMRecordingState is forced false so later passes do not
                                        // write into the closed file.
                                        if (outputRecord != null) {
                                            try {
                                                outputRecord.flush();
                                                outputRecord.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (null != fileName) {
                                            PCM2WavUtil.UpdateWaveFileLength(fileName, mTotalPCMDataLength + 36, mTotalPCMDataLength);
                                        Message message = Message.obtain();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("RENAME_FILE_NAME", fileName.replace(".wav", ""));
                                        message.setData(bundle);
                                        message.what = 9;
                                        mHandler.sendMessage(message);
                                        }
                                        fileName = null;
                                        MainActivity.FMRecordingState = false;
                                    }
                                    MainActivity.FMRecordingStateChanged = false;
                                }
                            }
                            // The temperature correction is recomputed on every Setup pass, not
                            // only on changes, so it follows whatever TempIFCorr returns each
                            // sweep. Start and stop frequency are the centre minus and plus half
                            // the span.
                            double temStartFreq = mSweepParams.getCenterFrequency() - mSweepParams.getSpan() / 2;
                            double temStopFreq = mSweepParams.getCenterFrequency() + mSweepParams.getSpan() / 2;
                            int temSweepPoints = mSweepParams.getSweepPoints();
                            mdBmTempCorr = mTempIFCorr.calcIFCorr(temStartFreq, temStopFreq, temSweepPoints);
                            // This block reruns only when a frequency, bandwidth, point-count or
                            // sweep-time flag, or the sweep coupling flag, is set. Each change
                            // then pushes the full sweep configuration and posts what 7.
                            if (mSweepParams.isFreqParamsChanged() || mSweepParams.isRBWParamsChanged() || mSweepParams.isVBWParamsChanged() ||
                                    mSweepParams.isSweepPointsChanged() || mSweepParams.isSweepTimeChanged() || mSweepControl.isCoupleModeChanged()) {
                                if (mSweepParams.isFreqParamsChanged()) {
                                    // The span is applied to the controls first. RBW, VBW and
                                    // sweep time are then read back from the controls into
                                    // mSweepParams, so the parameters hold the values the controls
                                    // settled on for this span.
                                    mSweepControl.getSpanControl().setSpan(mSweepParams.getSpan());
                                    int tmpRBWValue = mSweepControl.getRbwControl().getRBWValue();
                                    int tmpVBWValue = mSweepControl.getVbwControl().getVBWValue();
                                    double tmpSweepTime = (double) mSweepControl.getSweepTimeControl().getSweepTime();
                                    mSweepParams.setResolutionBW(tmpRBWValue);
                                    mSweepParams.setVideoBW(tmpVBWValue);
                                    mSweepParams.setSweepTime(tmpSweepTime);
                                    double startFreq = mSweepParams.getCenterFrequency() - mSweepParams.getSpan() / 2;
                                    double stopFreq = mSweepParams.getCenterFrequency() + mSweepParams.getSpan() / 2;
                                    int sweepPoints = mSweepParams.getSweepPoints();
                                    // Spans at or below DataUtil.spans take the narrow-band
                                    // tables, with one RF value for the whole sweep. Wider spans
                                    // take per-point IF and RF arrays from the broad-band tables.
                                    if (mSweepParams.getSpan() <= DataUtil.spans) {
                                        mIFCorrection = mNarrowBandIFCorr.calcIFCorr(startFreq, stopFreq, sweepPoints);
                                        mNarrowRFCorrection = mNarrowBandRFCorr.CalcRFCorr(startFreq, stopFreq);
                                    } else if (mSweepParams.getSpan() > DataUtil.spans) {
                                        mIFCorrection = mBroadBandIFCorr.calcAllIFCorr(startFreq, stopFreq, sweepPoints);
                                        mBroadRFCorrection = mBroadBandRFCorr.calcAllRFCorr(startFreq, stopFreq, sweepPoints);
                                    }
                                    mdBmTempCorr = mTempIFCorr.calcIFCorr(startFreq, stopFreq, sweepPoints);
                                }
                                // The bandwidth checks cascade. An RBW change refreshes RBW, VBW
                                // and sweep time, a VBW change refreshes VBW and sweep time, and a
                                // sweep-time change refreshes sweep time alone, each read back
                                // from its control.
                                if (mSweepParams.isRBWParamsChanged() || mSweepControl.isCoupleModeChanged()) {
                                    int tmpRBWValue = mSweepControl.getRbwControl().getRBWValue();
                                    int tmpVBWValue = mSweepControl.getVbwControl().getVBWValue();
                                    double tmpSweepTime = (double) mSweepControl.getSweepTimeControl().getSweepTime();
                                    mSweepParams.setResolutionBW(tmpRBWValue);
                                    mSweepParams.setVideoBW(tmpVBWValue);
                                    mSweepParams.setSweepTime(tmpSweepTime);
                                }
                                if (mSweepParams.isVBWParamsChanged() || mSweepControl.isCoupleModeChanged()) {
                                    int tmpVBWValue = mSweepControl.getVbwControl().getVBWValue();
                                    double tmpSweepTime = (double) mSweepControl.getSweepTimeControl().getSweepTime();
                                    mSweepParams.setVideoBW(tmpVBWValue);
                                    mSweepParams.setSweepTime(tmpSweepTime);
                                }
                                if (mSweepParams.isSweepTimeChanged() || mSweepControl.isCoupleModeChanged()) {
                                    double tmpSweepTime = (double) mSweepControl.getSweepTimeControl().getSweepTime();
                                    mSweepParams.setSweepTime(tmpSweepTime);
                                }
                                // Average and RMS detectors need a bucket count, which is clamped
                                // to 4..16777214. For example, a computed 2 becomes 4. Only the
                                // detector in use gets the new count.
                                if ((mSweepParams.getDetector() == DetMode.DET_MODE_AVERAGE) || (mSweepParams.getDetector() == DetMode.DET_MODE_RMS)) {
                                    int newBucketSize = DataUtil.sbucketNum(mSweepParams);
                                    if (newBucketSize < 4) {
                                        newBucketSize = 4;
                                    } else if (newBucketSize > 16777214) {
                                        newBucketSize = 16777214;
                                    }
                                    if (mSweepParams.getDetector() == DetMode.DET_MODE_AVERAGE)
                                        mSweepControl.getDetectorControl().setAverageDetNum(newBucketSize);
                                    else
                                        mSweepControl.getDetectorControl().setRMSDetNum(newBucketSize);
                                }
                                // The detector mode and bucket count are set before
                                // setUpSweepParameters, so the full sweep setup is sent with them
                                // already in place.
                                mSweepControl.getDetectorControl().setDetMode(mSweepParams.getDetector());
                                mSweepControl.setUpSweepParameters(mSweepParams);

                                // Sets MainActivity.isFirstSweep on a separate thread after 200
                                // ms, so the Restart step's trace re-apply happens on a sweep that
                                // finishes after this change rather than on one already in flight.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(200);
                                            MainActivity.isFirstSweep = true;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                                // The flags are cleared only after the hardware has been written.
                                // Because the HardwareInterface lock is held, no setter can slip a
                                // change in between the read and the clear.
                                mSweepParams.setFreqParamsChanged(false);
                                mSweepParams.setRBWParamsChanged(false);
                                mSweepParams.setVBWParamsChanged(false);
                                mSweepParams.setSweepPointsChanged(false);
                                mSweepParams.setSweepTimeChanged(false);
                                mSweepControl.setCoupleModeChanged(false);

                                // The message is copied from a pooled one into a fresh Message.
                                // what 7 carries the new sweep point count in arg1.
                                Message msg1 = Message.obtain();
                                Message msg = new Message();
                                msg.copyFrom(msg1);
                                msg.what = 7;
                                msg.arg1 = mSweepParams.getSweepPoints();
                                mHandler.sendMessage(msg);
                            }


                            //trig
                            if (mSweepParams.isStartStopModeChanged() || mSweepParams.isSweepModeChanged() ||
                                    mSweepParams.isEdgeTrigModeChanged() || mSweepParams.isTrigModeChanged() ||
                                    mSweepParams.isSweepSpanModeChanged() || mSweepParams.isDetModeChanged()) {
                                // A sweep mode change restarts the sweep: stop, pulse registers
                                // 0x25 and 0x12 high then low, and start again.
                                // mSingleSweepFinished is cleared, so getSingleSweepFinished
                                // reports false until the next status read.
                                if (mSweepParams.isSweepModeChanged()) {
                                    mUsbHost.CtrlWrite(0xA5);
                                    mSweepControl.getSweepTrigMiscControl().StopSweep();
                                    // reset sweep
                                    mRegControl.writeReg(0x25, 0x01);
                                    mRegControl.writeReg(0x25, 0x00);
                                    mRegControl.writeReg(0x12, 0x01);
                                    mRegControl.writeReg(0x12, 0x00);

                                    mSweepControl.getSweepTrigMiscControl().StartSweep();
                                    mSingleSweepFinished = false;
                                }

                                // The user's trigger level is a displayed, corrected level. The
                                // same calibration terms ProcessResults adds are subtracted here,
                                // along with the gain error, to get the level sent to the trigger
                                // control.
                                if (mSweepParams.isTrigModeChanged()) {
                                    double mBasePower = 0;
                                    if (mControlParams.isCaliOn()) {
                                        double ifStepGain = mRefLevelAttenControl.getRefLevelAttStrategy().getIfStepGain();
                                        // gainIf is 20 minus the IF step gain modulo 20. For
                                        // example, a step gain of 35 gives 20 - 15 = 5, and a step
                                        // gain of 40 gives 20 - 0 = 20.
                                        double ifStepGainMod = ifStepGain % 20;
                                        double gainIf = 20 - ifStepGainMod;
                                        double mifStepCorr = mIfStepGainCorr.getIfStepGainCorr(ifStepGain);
                                        double ifAttenCorr = 0;
                                        double refLevel = MainActivity.getCurrentSpectrum().getRefLevel();
                                        // A reference level above -20 uses getIfAttenCorr, and one
                                        // strictly between -40 and -20 uses getIfAttenCorr2.
                                        // Exactly -20, or -40 and below, falls through to
                                        // getIfAttenCorr.
                                        if (refLevel > -20) {
                                            ifAttenCorr = mIfStepGainCorr.getIfAttenCorr(gainIf);
                                        } else if (refLevel < -20 && refLevel > -40) {
                                            ifAttenCorr = mIfStepGainCorr.getIfAttenCorr2(gainIf);
                                        } else {
                                            ifAttenCorr = mIfStepGainCorr.getIfAttenCorr(gainIf);
                                        }
                                        double mRBWCorr = mRbwControlParams.getRBWCorr(mSweepParams.getResolutionBW());
                                        mBasePower += (mifStepCorr + ifAttenCorr);
                                        // Only the first point's IF and temperature corrections
                                        // are used, together with the single narrow-band RF value,
                                        // whatever the span. For example, trigger -30 with
                                        // corrections summing to 4 and a gain error of 2 sends
                                        // -36.
                                        mBasePower += (mIFCorrection[0] + mNarrowRFCorrection + mRBWCorr + mdBmTempCorr[0]);
                                    }
                                    double mTrigPower = mSweepParams.getTrigPower() - mBasePower;
                                    mTrigPower -= mRefLevelAttenControl.getRefLevelAttStrategy().getGainError();
                                    mSweepControl.getSweepTrigMiscControl().setTriggerPower(mTrigPower);

                                    // The span and edge mode are set before the trigger mode, and
                                    // both mode setters are passed true.
                                    mSweepControl.getSweepTrigMiscControl().setSpan(mSweepParams.getSpan());
                                    mSweepControl.getSweepTrigMiscControl().setEdgeTrigMode(MainActivity.getEdgeTrigMode(), true);
                                    mSweepControl.getSweepTrigMiscControl().setTrigMode(mSweepParams.getTrigMode(), true);
                                }

                                // Repeats the detector and bucket setup from the sweep-parameter
                                // block, so a detector change alone also reaches the hardware
                                // through setUpSweepParameters.
                                if (mSweepParams.isDetModeChanged()) {
                                    if ((mSweepParams.getDetector() == DetMode.DET_MODE_AVERAGE) || (mSweepParams.getDetector() == DetMode.DET_MODE_RMS)) {
                                        int newBucketSize = DataUtil.sbucketNum(mSweepParams);
                                        if (newBucketSize < 4) {
                                            newBucketSize = 4;
                                        } else if (newBucketSize > 16777214) {
                                            newBucketSize = 16777214;
                                        }
                                        if (mSweepParams.getDetector() == DetMode.DET_MODE_AVERAGE)
                                            mSweepControl.getDetectorControl().setAverageDetNum(newBucketSize);
                                        else
                                            mSweepControl.getDetectorControl().setRMSDetNum(newBucketSize);
                                    }
                                    mSweepControl.getDetectorControl().setDetMode(mSweepParams.getDetector());
                                    mSweepControl.setUpSweepParameters(mSweepParams);
                                }
                                // Every flag in this group is cleared together once handled,
                                // including start-stop and span-mode flags that have no branch of
                                // their own here.
                                mSweepParams.setStartStopModeChanged(false);
                                mSweepParams.setSweepModeChanged(false);
                                mSweepParams.setEdgeTrigModeChanged(false);
                                mSweepParams.setTrigModeChanged(false);
                                mSweepParams.setSweepSpanModeChanged(false);
                                mSweepParams.setDetModeChanged(false);
                            }
                            //Ref
                            if (mControlParams.isAmplitudeModeChanged() || mControlParams.isDynamicModeChanged() ||
                                    mControlParams.isOperationModeChanged() || mControlParams.isRFAttenuationChanged() ||
                                    mControlParams.isRefLevelChanged() || mControlParams.isCaliOnChanged() ||
                                    mControlParams.isPreAmpOnChanged() || mRefLevelAttenControl.isCoupleModeChanged()) {

                                // Picks the reference-level strategy. Low-spurious mode always
                                // uses the low-distortion one. High-sensitivity uses the medium
                                // one without the preamp and the high-sense one with it, and any
                                // other mode defaults to low distortion.
                                if (!mControlParams.isPreAmpOn() && mControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
                                    mRefLevelAttenControl.setRefLevelAttStrategy(mLowDistortionRefLvlStrategy);
                                } else if (!mControlParams.isPreAmpOn() && mControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
                                    mRefLevelAttenControl.setRefLevelAttStrategy(mMediumRefLvlStrategy);
                                } else if (mControlParams.isPreAmpOn() && mControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY) {
                                    mRefLevelAttenControl.setRefLevelAttStrategy(mHighSenseRefLvlStrategy);
                                } else if (mControlParams.isPreAmpOn() && mControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
                                    mRefLevelAttenControl.setRefLevelAttStrategy(mLowDistortionRefLvlStrategy);
                                } else {
                                    mRefLevelAttenControl.setRefLevelAttStrategy(mLowDistortionRefLvlStrategy);
                                }

                                // The chosen strategy always gets the current attenuation and
                                // reference level. The branches below refine this according to
                                // which setting changed and copy the resulting level and
                                // attenuation back into mControlParams through the private
                                // setters.
                                mRefLevelAttenControl.getRefLevelAttStrategy().setRfAtten(mControlParams.getRFAttenuation());
                                mRefLevelAttenControl.getRefLevelAttStrategy().setRefLevel(mControlParams.getRefLevel());
                                if (mControlParams.isRefLevelChanged()) {//only ref level changed
                                    mRefLevelAttenControl.getRefLevelAttStrategy().setRefLevel(mControlParams.getRefLevel());
                                    double tmpRefLevel = mRefLevelAttenControl.getRefLevelAttStrategy().getRefLevel();
                                    int tmpRFAtten = mRefLevelAttenControl.getRefLevelAttStrategy().getRfAtten();
                                    mControlParams.setRefLevelPrivate(tmpRefLevel);
                                    mControlParams.setRFAttenuationPrivate(tmpRFAtten);
                                }
                                if (mControlParams.isRFAttenuationChanged()) {
                                    // An attenuation change goes through setRfAtten2 after the
                                    // plain setters above. The strategy's resulting reference
                                    // level is then written back, since it may differ from what
                                    // the user entered.
                                    mRefLevelAttenControl.getRefLevelAttStrategy().setRfAtten2(mControlParams.getRFAttenuation());
                                    double tmpRefLevel = mRefLevelAttenControl.getRefLevelAttStrategy().getRefLevel();
                                    int tmpRFAtten = mRefLevelAttenControl.getRefLevelAttStrategy().getRfAtten();
                                    mControlParams.setRefLevelPrivate(tmpRefLevel);
                                    mControlParams.setRFAttenuationPrivate(tmpRFAtten);
                                }
                                if (mRefLevelAttenControl.isCoupleModeChanged()) {
                                    // A change of attenuation coupling lets the strategy choose
                                    // the attenuation itself. The chosen values are mirrored back
                                    // into mControlParams.
                                    mRefLevelAttenControl.getRefLevelAttStrategy().setupRfAttenAutoOn();
                                    double tmpRefLevel = mRefLevelAttenControl.getRefLevelAttStrategy().getRefLevel();
                                    int tmpRFAtten = mRefLevelAttenControl.getRefLevelAttStrategy().getRfAtten();
                                    mControlParams.setRefLevelPrivate(tmpRefLevel);
                                    mControlParams.setRFAttenuationPrivate(tmpRFAtten);
                                }
                                // Low-spurious mode turns LNA2 off and every other dynamic mode
                                // turns it on. The preamp flag separately drives LNA1 below.
                                if (mControlParams.isDynamicModeChanged()) {
                                    if (mControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS) {
                                        mLNAControl.LNA2Off();
                                    } else {
                                        mLNAControl.LNA2On();
                                    }
                                    double tmpRefLevel = mRefLevelAttenControl.getRefLevelAttStrategy().getRefLevel();
                                    int tmpRFAtten = mRefLevelAttenControl.getRefLevelAttStrategy().getRfAtten();
                                    mControlParams.setRefLevelPrivate(tmpRefLevel);
                                    mControlParams.setRFAttenuationPrivate(tmpRFAtten);
                                }
                                if (mControlParams.isPreAmpOnChanged()) {
                                    if (mControlParams.isPreAmpOn()) {
                                        mLNAControl.LNA1On();
                                    } else {
                                        mLNAControl.LNA1Off();
                                    }
                                    double tmpRefLevel = mRefLevelAttenControl.getRefLevelAttStrategy().getRefLevel();
                                    int tmpRFAtten = mRefLevelAttenControl.getRefLevelAttStrategy().getRfAtten();
                                    mControlParams.setRefLevelPrivate(tmpRefLevel);
                                    mControlParams.setRFAttenuationPrivate(tmpRFAtten);
                                }
                                // These three values select the RF correction table. The 400 Hz
                                // lock flag is on for every dynamic mode except low spurious.
                                boolean mPreAmpOn = mControlParams.isPreAmpOn();
                                int mRfAtten = mRefLevelAttenControl.getRefLevelAttStrategy().getRfAtten();
                                boolean mHz400lockOn = !(mControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS);

                                double startFreq = mSweepParams.getCenterFrequency() - mSweepParams.getSpan() / 2;
                                double stopFreq = mSweepParams.getCenterFrequency() + mSweepParams.getSpan() / 2;
                                int sweepPoints = mSweepParams.getSweepPoints();
                                // The correction arrays are rebuilt after any amplitude change,
                                // because the RF tables depend on attenuation, preamp and lock
                                // state. The narrow or broad choice follows the same span
                                // threshold as the frequency block.
                                if ((stopFreq - startFreq) <= DataUtil.spans) {
                                    mNarrowBandRFCorr.initCorrArray(mRfAtten, mPreAmpOn, mHz400lockOn);
                                    mIFCorrection = mNarrowBandIFCorr.calcIFCorr(startFreq, stopFreq, sweepPoints);
                                    mNarrowRFCorrection = mNarrowBandRFCorr.CalcRFCorr(startFreq, stopFreq);

                                } else if (mSweepParams.getSpan() > DataUtil.spans) {
                                    mBroadBandRFCorr.initCorrArray(mRfAtten, mPreAmpOn, mHz400lockOn);
                                    mIFCorrection = mBroadBandIFCorr.calcAllIFCorr(startFreq, stopFreq, sweepPoints);
                                    mBroadRFCorrection = mBroadBandRFCorr.calcAllRFCorr(startFreq, stopFreq, sweepPoints);
                                }
                                mdBmTempCorr = mTempIFCorr.calcIFCorr(startFreq, stopFreq, sweepPoints);

                                // what 6 is posted only when the preamp, dynamic mode,
                                // attenuation, reference level or attenuation coupling changed.
                                // Amplitude mode, operation mode or calibration changes
                                // reconfigure silently.
                                if (mControlParams.isPreAmpOnChanged() || mControlParams.isDynamicModeChanged() || mControlParams.isRFAttenuationChanged()
                                        || mControlParams.isRefLevelChanged() || mRefLevelAttenControl.isCoupleModeChanged()) {
                                    Message msg1 = Message.obtain();
                                    Message msg = new Message();
                                    msg.copyFrom(msg1);
                                    msg.what = 6;
                                    msg.arg1 = mSweepParams.getSweepPoints();
                                    mHandler.sendMessage(msg);
                                }
                                // Any amplitude change restarts the sweep with both reset
                                // registers pulsed, so traces taken under the old gain settings
                                // are not mixed with new ones.
                                mSweepControl.getSweepTrigMiscControl().StopSweep();
                                // reset sweep
                                mRegControl.writeReg(0x25, 0x01);
                                mRegControl.writeReg(0x25, 0x00);
                                mRegControl.writeReg(0x12, 0x01);
                                mRegControl.writeReg(0x12, 0x00);

                                mSweepControl.getSweepTrigMiscControl().StartSweep();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(200);
                                            MainActivity.isFirstSweep = true;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                // Every flag that can trigger this block is cleared here, after
                                // the hardware writes and inside the lock, so a change made by the
                                // UI is either applied now or seen on the next pass.
                                mControlParams.setAmplitudeModeChanged(false);
                                mControlParams.setOperationModeChanged(false);
                                mControlParams.setRFAttenuationChanged(false);
                                mControlParams.setRefLevelChanged(false);
                                mControlParams.setCaliOnChanged(false);
                                mControlParams.setPreAmpOnChanged(false);
                                mControlParams.setDynamicModeChanged(false);
                                mRefLevelAttenControl.setCoupleModeChanged(false);
                            }
                        }


                        // Setup always moves on to Ready, whether or not anything changed, so the
                        // lock is released before each acquisition.
                        mState = MeasControlState.Ready;
                        break;
                    case Ready:
                        mState = MeasControlState.SetPointArm;
                        break;
                    case SetPointArm:
                        // Sends the command sequence, ending with the one labelled ARM, then reads
                        // four status bytes. The same sequence is repeated in the FM polling loop
                        // before each FIFO check.
                        mUsbHost.CtrlWrite(0xA6);
                        mUsbHost.CtrlWrite(0xA5);
                        mUsbHost.BulkWrite(mUsbReadRegCmd, mUsbReadRegCmd.length);
                        mUsbHost.CtrlWrite(0xA4); // ARM
                        mUsbHost.BulkRead(mOPCBuff, 4);
                        // This flag decides later whether ProcessResults stops the sweep and
                        // whether Restart treats the sweep as complete.
                        if ((mOPCBuff[3] & 0x01) == 1) {
                            mSingleSweepFinished = true;
                        } else {
                            mSingleSweepFinished = false;
                        }
                        /* Check if the FM FIFO is full */
                        if ((mOPCBuff[3] & 0x04) == 4) {
                            mFMFIFOFull = true;
                        } else {
                            mFMFIFOFull = false;
                        }

                        mState = MeasControlState.Acquisition;
                        break;
                    case Acquisition:
                        // get FM data; poll until two full FIFO blocks have been read
                        if (MainActivity.FMRecordMode) {
                            // While FM mode is on, it polls the status until two full FIFO blocks
                            // have been read, 4096 samples or 128 ms of audio at 32 kHz. It sleeps
                            // 2 ms between polls and leaves early if FM mode is turned off.
                            int fmAgainCount = 0;
                            while (fmAgainCount < 2 && MainActivity.FMRecordMode) {
                                mUsbHost.CtrlWrite(0xA6);
                                mUsbHost.CtrlWrite(0xA5);
                                mUsbHost.BulkWrite(mUsbReadRegCmd, mUsbReadRegCmd.length);
                                mUsbHost.CtrlWrite(0xA4); // ARM
                                mUsbHost.BulkRead(mOPCBuff, 4);

                                /* Check if the FM FIFO is full */
                                if ((mOPCBuff[3] & 0x04) == 4) {
                                    mFMFIFOFull = true;
                                } else {
                                    mFMFIFOFull = false;
                                }
                                if (mFMFIFOFull) {
                                    // Reads 2048 FM bytes. Each one is one signed 8-bit sample.
                                    mSweepControl.getFMData(mUsbHost, mFMDataBuff, 2048);
                                    fmAgainCount++;
                                    // Scales each signed sample by 4096 and stores it as
                                    // little-endian 16-bit PCM. For example, 5 gives 20480, stored
                                    // as 0x00 then 0x50, and -3 gives -12288, stored as 0x00 then
                                    // 0xD0.
                                    for (int i = 0; i < 2048; i++) {
                                        int amplitude = (mFMDataBuff[i]) * 4 * 1024;
                                        mProcessedFMDataBuff[2 * i] = (byte) (amplitude);
                                        mProcessedFMDataBuff[2 * i + 1] = (byte) (amplitude >> 8);
                                    }
                                    // In streaming mode write blocks until the track has room, so
                                    // playback speed also paces this loop.
                                    mAudioTrack.write(mProcessedFMDataBuff, 0, 4096);
                                    if (MainActivity.FMRecordingState) {
                                        try {
                                            if (null != outputRecord)
                                                outputRecord.write(mProcessedFMDataBuff, 0, 4096);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Counts PCM bytes for the WAV length patch made when
                                        // recording stops.
                                        mTotalPCMDataLength += 4096;
                                    }
                                    mFMFIFOFull = false;
                                }
                                try {
                                    Thread.sleep(2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The positive trace is always read. The negative trace is read only in
                        // normal-detector mode, which is the only mode whose results use it.
                        mSweepControl.getData(mUsbHost, mUsbDataBuff, mSweepParams.getSweepPoints());
                        if (mSweepParams.getDetector() == DetMode.DET_MODE_NORMAL) {
                            mSweepControl.getNegativeData(mUsbHost, mUsbDataNegBuff, mSweepParams.getSweepPoints());
                        }

                        // The flag is set true unconditionally here, so the next state is always
                        // ProcessResults.
                        mMeasDataValid = true;
                        if (mMeasDataValid) {
                            mState = MeasControlState.ProcessResults;
                        } else {
                            mState = MeasControlState.Ready;
                        }
                        break;
                    case ProcessResults:
                        // Four bytes per point are converted, so the point count must not exceed
                        // the 1024 that the raw buffers hold.
                        rawBytesToInt(mUsbDataBuff, mRawIntBuff, 4 * mSweepParams.getSweepPoints());

                        // Gain error and reference level come from whichever strategy the last
                        // Setup installed. They are read once and reused for the negative trace,
                        // except that the gain error is fetched again there.
                        double gainError = mRefLevelAttenControl.getRefLevelAttStrategy().getGainError();
                        int referLevelInteger = mRefLevelAttenControl.getRefLevelAttStrategy().getReferLevelInteger();
                        double referLevelDecimal = mRefLevelAttenControl.getRefLevelAttStrategy().getReferLevelDecimal();
                        temp = mRegControl.getTemp(6);
                        temp1 = mRegControl.getTemp(7);
                        intDataToDBM(mRawIntBuff, mdBmPowerBuff, mSweepParams.getSweepPoints(), gainError, referLevelInteger, referLevelDecimal);
                        // apply calibration corrections
                        if (mControlParams.isCaliOn()) {
                            // The calibration terms have two variants, a low-band one for points
                            // below 10 MHz and a high-band one for the rest. Each combines an IF
                            // step-gain correction and an IF attenuation correction chosen by the
                            // same reference-level ranges used for the trigger.
                            double ifStepGain = mRefLevelAttenControl.getRefLevelAttStrategy().getIfStepGain();
                            double ifStepGainMod = ifStepGain % 20;
                            double gainIf = 20 - ifStepGainMod;
                            double mifStepCorrHigh = mIfStepGainCorr.getIfStepGainCorr(ifStepGain);
                            double mifStepCorrLow = mIfStepGainCorr.getIfStepGainCorrLow(ifStepGain);
                            double ifAttenCorrLow = 0;
                            double ifAttenCorrHigh = 0;
                            double refLevel = MainActivity.getCurrentSpectrum().getRefLevel();
                            if (refLevel > -20) {
                                ifAttenCorrHigh += mIfStepGainCorr.getIfAttenCorr(gainIf);
                                ifAttenCorrLow += mIfStepGainCorr.getIfAttenCorrLow(gainIf);
                            } else if (refLevel < -20 && refLevel > -40) {
                                ifAttenCorrHigh += mIfStepGainCorr.getIfAttenCorr2(gainIf);
                                ifAttenCorrLow += mIfStepGainCorr.getIfAttenCorr2Low(gainIf);
                            } else {
                                ifAttenCorrHigh += mIfStepGainCorr.getIfAttenCorr(gainIf);
                                ifAttenCorrLow += mIfStepGainCorr.getIfAttenCorrLow(gainIf);
                            }
                            double mHighCorr = mifStepCorrHigh + ifAttenCorrHigh;
                            double mLowCorr = mifStepCorrLow + ifAttenCorrLow;
                            // The RBW correction is a single value for the whole trace, looked up
                            // from the current resolution bandwidth.
                            double mRBWCorr = mRbwControlParams.getRBWCorr(mSweepParams.getResolutionBW());
                            double startFreq = mSweepParams.getCenterFrequency() - mSweepParams.getSpan() / 2;
                            double stopFreq = mSweepParams.getCenterFrequency() + mSweepParams.getSpan() / 2;
                            // Narrow spans add the single RF correction to every point, while the
                            // broad branch below adds the per-point RF array. Both add the
                            // per-point IF and temperature corrections and the RBW correction.
                            if (mSweepParams.getSpan() <= DataUtil.spans) {  //NarrowBand
                                // If the sweep ends at or below 10 MHz, every point takes the
                                // low-band term. A sweep starting at or above 10 MHz takes the
                                // high-band term throughout.
                                if (stopFreq <= 10000000) {
                                    for (int i = 0; i < mSweepParams.getSweepPoints(); i++) {
                                        mdBmPowerBuff[i] += (mNarrowRFCorrection + mIFCorrection[i] + mRBWCorr + mLowCorr + mdBmTempCorr[i]);
                                    }
                                } else if ((startFreq < 10000000) && (stopFreq > 10000000)) {// span crosses 10 MHz
                                    // Index where the span crosses 10 MHz, scaled by the
                                    // sweep point count. Example: start 5 MHz, span 20 MHz and
                                    // 1024 points give (10e6 - 5e6)
                                    // * 1024 / 20e6 = 256. Points before it get the low-band
                                    // IF-step correction and the rest get the high-band one.
                                    int tmpIndex = (int) ((10000000 - startFreq) * mSweepParams.getSweepPoints() / mSweepParams.getSpan());
                                    for (int i = 0; i < tmpIndex; i++) {
                                        mdBmPowerBuff[i] += (mNarrowRFCorrection + mIFCorrection[i] + mRBWCorr + mLowCorr + mdBmTempCorr[i]);
                                    }
                                    for (int i = tmpIndex; i < mSweepParams.getSweepPoints(); i++) {
                                        mdBmPowerBuff[i] += (mNarrowRFCorrection + mIFCorrection[i] + mRBWCorr + mHighCorr + mdBmTempCorr[i]);
                                    }
                                } else {
                                    for (int i = 0; i < mSweepParams.getSweepPoints(); i++) {
                                        mdBmPowerBuff[i] += (mNarrowRFCorrection + mIFCorrection[i] + mRBWCorr + mHighCorr + mdBmTempCorr[i]);
                                    }
                                }

                            } else {
                                if (stopFreq <= 10000000) {    //Broad Band
                                    for (int i = 0; i < mSweepParams.getSweepPoints(); i++) {
                                        mdBmPowerBuff[i] += (mBroadRFCorrection[i] + mIFCorrection[i] + mRBWCorr + mLowCorr + mdBmTempCorr[i]);
                                    }
                                } else if ((startFreq < 10000000) && (stopFreq > 10000000)) {// span crosses 10 MHz
                                    // The cast truncates toward zero. For example, start 0 Hz,
                                    // span 30 MHz and 1001 points give 10e6 × 1001 / 30e6 =
                                    // 333.67, so points 0 to 332 get the low-band term.
                                    int tmpIndex = (int) ((10000000 - startFreq) * mSweepParams.getSweepPoints() / mSweepParams.getSpan());
                                    for (int i = 0; i < tmpIndex; i++) {

                                        mdBmPowerBuff[i] += (mBroadRFCorrection[i] + mIFCorrection[i] + mRBWCorr + mLowCorr + mdBmTempCorr[i]);
                                    }
                                    for (int i = tmpIndex; i < mSweepParams.getSweepPoints(); i++) {
                                        mdBmPowerBuff[i] += (mBroadRFCorrection[i] + mIFCorrection[i] + mRBWCorr + mHighCorr + mdBmTempCorr[i]);
                                    }
                                } else {
                                    for (int i = 0; i < mSweepParams.getSweepPoints(); i++) {
                                        mdBmPowerBuff[i] += (mBroadRFCorrection[i] + mIFCorrection[i] + mRBWCorr + mHighCorr + mdBmTempCorr[i]);
                                    }
                                }

                            }

                            // With calibration on, the corrected trace goes both to the shared
                            // output and to the static saveData. With it off, only the output gets
                            // the uncorrected dBm values.
                            System.arraycopy(mdBmPowerBuff, 0, mDbmData, 0, mSweepParams.getSweepPoints());
                            System.arraycopy(mdBmPowerBuff, 0, saveData, 0, mSweepParams.getSweepPoints());
                        } else {
                            System.arraycopy(mdBmPowerBuff, 0, mDbmData, 0, mSweepParams.getSweepPoints());
                        }

                        // The negative trace reuses the scratch buffers, which is why the positive
                        // trace was copied out first. It receives only the gain and reference
                        // offsets from intDataToDBM, not the calibration terms.
                        if (mSweepParams.getDetector() == DetMode.DET_MODE_NORMAL) {
                            rawBytesToInt(mUsbDataNegBuff, mRawIntBuff, 4 * mSweepParams.getSweepPoints());
                            gainError = mRefLevelAttenControl.getRefLevelAttStrategy().getGainError();
                            intDataToDBM(mRawIntBuff, mdBmPowerBuff, mSweepParams.getSweepPoints(), gainError, referLevelInteger, referLevelDecimal);
                            System.arraycopy(mdBmPowerBuff, 0, mDbmNegData, 0, mSweepParams.getSweepPoints());
                        }
                        // Once the hardware reports the sweep finished, it sends the command
                        // labelled disarm, stops the sweep and pulses register 0x25, so no new
                        // sweep starts until Restart or WaitForTrig starts one.
                        if (mSingleSweepFinished) {

                            mUsbHost.CtrlWrite(0xA5);//disarm
                            mSweepControl.getSweepTrigMiscControl().StopSweep();
                            //reset sweep
                            mRegControl.writeReg(0x25, 0x01);
                            mRegControl.writeReg(0x25, 0x00);
                        }
                        mState = MeasControlState.SendMessage;
                        break;
                    case SendMessage:

                        // Throttles updates to at least 20 ms apart. For example, if 12 ms have
                        // passed it sleeps 8 ms and then stamps preTime, while after 30 ms it
                        // sends at once.
                        long timeT = System.currentTimeMillis();
                        long timeCurrent = timeT - preTime;
                        // send at most one update every 20 ms
                        if (timeCurrent < 20) {
                            try {
                                Thread.sleep(20 - timeCurrent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            preTime = System.currentTimeMillis();
                        } else {
                            preTime = timeT;
                        }
                        Message msg = Message.obtain();
                        // what 4 means both positive and negative traces are ready, and what 2
                        // means only the positive one. arg1 carries the point count either way.
                        if (mSweepParams.getDetector() == DetMode.DET_MODE_NORMAL) {
                            msg.what = 4;
                        } else {
                            msg.what = 2;
                        }
                        msg.arg1 = mSweepParams.getSweepPoints();
                        mHandler.sendMessage(msg);
                        mState = MeasControlState.Restart;
                        break;
                    case Restart:
                        // In single-sweep mode a finished sweep snapshots the hardware data into
                        // mNewData and parks the loop in WaitForTrig until a mode change or stop.
                        // HardwareInterface's sweep data must hold at least 1023 values.
                        if (mSingleSweepFinished && (mSweepParams.getSweepMode() == SweepMode.SINGLE_SWEEP)) {
                            System.arraycopy(MainActivity.mHardwareInterface.getSweepData(), 0, mNewData, 0, mNewData.length);
                            mSingleSweepFinished = false;
                            mState = MeasControlState.WaitForTrig;
                        } else if (mSingleSweepFinished && (mSweepParams.getSweepMode() == SweepMode.CONTINUOUS_SWEEP)) {
                            // On the first finished sweep after a setting change, any trace in
                            // max-hold or min-hold has its current type set again through its
                            // setter. The first-sweep flag is then cleared so this happens only
                            // once per change.
                            if (MainActivity.isFirstSweep) {
                                if (MainActivity.getCurrentSpectrum().getTraceA() == TraceType.TRACE_TYPE_MAX_HOLD ||
                                        MainActivity.getCurrentSpectrum().getTraceA() == TraceType.TRACE_TYPE_MIN_HOLD) {
                                    MainActivity.getCurrentSpectrum().setTraceA(MainActivity.getCurrentSpectrum().getTraceA());
                                }
                                if (MainActivity.getCurrentSpectrum().getTraceB() == TraceType.TRACE_TYPE_MAX_HOLD ||
                                        MainActivity.getCurrentSpectrum().getTraceB() == TraceType.TRACE_TYPE_MIN_HOLD) {
                                    MainActivity.getCurrentSpectrum().setTraceB(MainActivity.getCurrentSpectrum().getTraceB());
                                }
                                if (MainActivity.getCurrentSpectrum().getTraceC() == TraceType.TRACE_TYPE_MAX_HOLD ||
                                        MainActivity.getCurrentSpectrum().getTraceC() == TraceType.TRACE_TYPE_MIN_HOLD) {
                                    MainActivity.getCurrentSpectrum().setTraceC(MainActivity.getCurrentSpectrum().getTraceC());
                                }
                                MainActivity.isFirstSweep = false;
                            }
                            System.arraycopy(MainActivity.mHardwareInterface.getSweepData(), 0, mNewData, 0, mNewData.length);
                            mSingleSweepFinished = false;

                            mUsbHost.CtrlWrite(0xA5); // DISARM;
                            mSweepControl.getSweepTrigMiscControl().StopSweep();
                            // reset sweep
                            mRegControl.writeReg(0x12, 0x01);
                            mRegControl.writeReg(0x12, 0x00);
                            // Unlike the reset on parameter changes, this rearm pulses only
                            // register 0x12, since ProcessResults already pulsed 0x25 when the
                            // sweep finished.
                            mSweepControl.getSweepTrigMiscControl().StartSweep();
                            Message message = Message.obtain();
                            message.what = 3;
                            mHandler.sendMessage(message);
                            // Both SpectrumSweepStatus flags are set only on this continuous-sweep
                            // path. A finished single sweep does not set them.
                            SpectrumSweepStatus.INSTANCE.setFinishOnlyForWaterFallView(true);
                            SpectrumSweepStatus.INSTANCE.setFinishOnlyForAverage(true);
                            mState = MeasControlState.Done;
                        } else {
                            // A sweep still in progress skips straight to Done, so the next pass
                            // goes back through Setup and Acquisition for more partial data.
                            mState = MeasControlState.Done;
                        }
                        break;
                    // The only place besides WaitForTrig where a requested stop takes effect. The
                    // state is left at Idle, so a later start() resumes with Setup.
                    case Done:
                        if (mStopPending)
                            mStop = true;
                        mState = MeasControlState.Idle;
                        break;
                    // Re-entered on every loop pass, with no sleep, until a stop is requested or
                    // the sweep mode changes. No data is acquired while it waits.
                    case WaitForTrig:
                        if (mStopPending) {
                            mStop = true;
                            mState = MeasControlState.Idle;
                        } else {
                            // The sweep mode flag is cleared here and the sweep is restarted
                            // directly. Setup's sweep-mode branch therefore does not repeat this
                            // restart unless another flag in its group is also set.
                            if (mSweepParams.isSweepModeChanged()) {
                                //restart
                                mSweepParams.setSweepModeChanged(false);
                                mSingleSweepFinished = false;
                                mUsbHost.CtrlWrite(0xA5);
                                mSweepControl.getSweepTrigMiscControl().StopSweep();
                                mRegControl.writeReg(0x12, 0x01);
                                mRegControl.writeReg(0x12, 0x00);

                                mSweepControl.getSweepTrigMiscControl().StartSweep();

                                // Returning to Idle sends the loop back through Setup, so any
                                // other pending parameter changes are applied before the next
                                // acquisition.
                                mState = MeasControlState.Idle;
                            } else {
                                mState = MeasControlState.WaitForTrig;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // FM audio playback and recording
    private int mAudioBufSize;
    /**
     * Created in the constructor for 32 kHz mono 16-bit streaming. It is started and stopped only
     * in Setup, when FM mode changes.
     */
    private AudioTrack mAudioTrack = null;
    /**
     * Path of the open recording, or null when none is open. Setup uses it for the WAV length
     * patch and the rename message.
     */
    private String fileName = null;
    /**
     * PCM bytes written to the current recording. It is an int, so it counts up to about 2 GB of
     * audio, roughly 9.3 hours at 64000 bytes per second.
     */
    private int mTotalPCMDataLength = 0;
    /**
     * Time of the last sweep message. It starts at 0, so the first SendMessage never sleeps.
     */
    private long preTime = 0;
}
