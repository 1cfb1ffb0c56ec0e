package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.net.calnolor.customdigitaldemodulation.activity.digitalDemodulationUtil.GetDataUtil;
import cn.net.calnolor.customdigitaldemodulation.bean.DigitalParameter;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.IQSweepHWControl;
import cn.net.calnolor.customdigitaldemodulation.util.FFT;
import app.audio.Fft;

import com.calnolor.base.UsbHost;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Three threads share the fields. The work thread writes settings and iqData, the consumer reads
 * them and writes results, and the timer thread reads power and the replay list; only the list,
 * the bean handoff and the volatile and atomic fields use synchronization.
 */
public class IQMachine {
    private final DigitalParameter mDigitalParamter;
    /**
     * mStartTime is the gating delay and mStopTime the delay plus the gating length, both read in
     * Setup and scaled to sample indices in the two spectrum methods.
     */
    private double mStartTime, mStopTime, mCenterFreqMHz, mSampleRate;
    double[] iDataOut;
    double[] qDataOut;
    /**
     * Result buffers for demodDigital, sized to mDataLength in Setup when the mode is 0; after
     * each call the sync and measured points are divided in place by the format's scale.
     */
    private double[] mSyncIOout, mSyncQOout, mMeasIOut, mMeasQOut, mErrVectTime;
    /**
     * The one-element arrays act as output parameters: demodDigital writes each figure into
     * element 0, which the consumer then passes to errSumDataBack.
     */
    private double mAlpha, mSymbolRateUnitS,
            mEVM[] = new double[1], mFreqError[] = new double[1], mGainImb[] = new double[1], mIQOffset[] = new double[1],
            mMagnitudeError[] = new double[1], mPhaseError[] = new double[1], mQuadErr[] = new double[1], mSNR[] = new double[1];
    private int mFormat, mDataLength, mLteMode, mNrMode, mNrFrameNo, mLteSubFrameNo, mNrStartSlot, mNrStartSymbol,
        mNrNumSymbol;
    /**
     * One-element outputs giving how many entries of the matching result arrays demodDigital
     * filled; the scaling loops and callbacks use these counts, not the array lengths.
     */
    private int mErrVectTimeLength[] = new int[1], mDemodDataLength[] = new int[1], mMeasLength[] = new int[1], mSyncLength[] = new int[1];
    private double[] mIData, mQData;
    private int mMode;   // 0：读取数字解调数据， 1：读取lte数据，2：读取nr数据
    /**
     * Holds at most one pending capture signal (capacity 1 set in the constructor), so the
     * producer's put blocks while a signal is still untaken.
     */
    private BlockingQueue<Boolean> mTaskQueue;
    private MeasControlState mState = MeasControlState.MeasOff;
    /**
     * Never reassigned in this class, so LTE results are always published through MyNrTask's
     * replay and setMode always manages the timer.
     */
    private boolean isFake = true;
    private OnTestCallback testCall;

    private boolean mIsLan1On , mIsLan2On;

    private DigitalDataCallback mDigitalCallback;
    private IQDataCallback mIQDataCallback;
    /**
     * Latest 1024-point power profile; it is set to null after a parameter change, which pauses
     * MyNrTask until a new capture has been processed.
     */
    private double[] power;
    private Thread mWorkThread;
    private boolean mStop = false;
    private UsbHost mUsbHost = null;
    private double[] mHann_1023 = null;

    /**
     * A java.util.Timer can't be reused after cancel, so setMode creates a new one before
     * scheduling.
     */
    private Timer mNrTimer;
    private byte[] mDemodDatas;
    /**
     * Latest raw capture, 4 bytes per sample. The producer swaps in a fresh array instead of
     * overwriting this one, so a consumer still working on the previous reference sees stable
     * bytes.
     */
    private byte[] iqData ;
    int i = 0;

    /**
     * Most recent LTE result, handed from the consumer to the timer thread through the
     * synchronized setSignalBean and getSignalBean pair.
     */
    private LteSignalBean mBean;
    /**
     * Replay history of up to five LTE results, guarded by synchronizing on the list itself.
     */
    private LinkedList<LteSignalBean>list = new LinkedList<>();
    private LinkedList<double[]> mValidCachedList = new LinkedList<>();
    private LinkedList<double[]> mCachedList = new LinkedList<>();
    /**
     * NR correlation reported by GatingScanning for the last capture; volatile because the
     * consumer thread writes it.
     */
    private volatile double mMaxCorr = 0;
    /**
     * Sample count of a full LTE capture (4 × 76800). The LTE gating maths maps 10 time units onto
     * it, 30720 samples per unit; the NR maths maps 20 units onto half of it, 7680 samples per
     * unit.
     */
    private static final int LTE_LENGTH = 307200;
    private double[] lteSpectrum;
    private double[] nrSpectrum;

    /**
     * Set by the consumer after storing a new LTE bean and cleared by MyNrTask when it appends the
     * bean it finds.
     */
    private volatile boolean isNew = false;
    /**
     * Round-robin cursor into list for replay.
     */
    private AtomicInteger index = new AtomicInteger(0);
    private AtomicInteger invalidCount = new AtomicInteger(0);
    private AtomicInteger validCount = new AtomicInteger(0);

    private final Consumer consumer;
    private Thread mConsumerThread;

    /**
     * Builds both threads but starts only the consumer, which blocks on the empty queue until the
     * work thread produces. Initial capture sizes: mode 1 holds 307200 samples (4 × 76800 × 4
     * bytes), mode 2 holds 155648 samples and any other mode 32768; in mode 0, Setup later resizes
     * the buffer to mDataLength × 4 bytes.
     */
    public IQMachine(UsbHost usbHost, Context context, int mode) {
        mUsbHost = usbHost;
        mMode = mode;
        mWorkThread = new Thread(new MyRunnable());
        mDigitalParamter = DigitalParameter.getInstance(context);
        mNrTimer = new Timer();
        mTaskQueue = new LinkedBlockingQueue<>(1);
        consumer = new Consumer(mTaskQueue);
        mConsumerThread = new Thread(consumer);
        mConsumerThread.start();

        if (mMode == 1) {
             iqData = new byte[4 * 76800 * 4];
        } else if (mMode == 2) {
             iqData = new byte[4 * 155648];
        } else {
             iqData = new byte[4 * 32768];
        }
        // 设置模式
        setMode(mode);
    }

    /**
     * 设置模式
     * @param mode
     */
    public void setMode(int mode) {
        // Does nothing unless isFake is set. Mode 1 restarts the replay timer with an empty
        // history, first run immediately and then every 1000 ms; any other mode only cancels it.
        if (isFake) {
            // 1: lte模式
            if (mode == 1) {
                if (mNrTimer != null) mNrTimer.cancel();
                list.clear();
                mNrTimer = new Timer();
                mNrTimer.schedule(new MyNrTask(), 0, 1000);
            } else {
                if (mNrTimer != null) mNrTimer.cancel();
            }
        }

    }

    public void start() {
        // A Thread can only be started once, so a second call throws IllegalThreadStateException.
        if (mWorkThread != null) {
            mWorkThread.start();
        }
    }

    /**
     * Interrupts the acquisition and consumer threads and cancels the replay timer.
     */
    public void stop() {
        // Both loops check the interrupt flag, and the consumer's blocking take also reacts to it,
        // so each thread ends at its next check; neither thread is joined here.
        if (mWorkThread != null) {
            mWorkThread.interrupt();
        }
        if (mConsumerThread != null) {
            mConsumerThread.interrupt();
        }
        if (mNrTimer != null) {
            mNrTimer.cancel();
        }
    }

    /**
     * Unpacks dataLength 4-byte samples, keeps copies in mIData and mQData for demodDigital, and
     * returns an fftLen-point magnitude spectrum in dB with zero frequency moved to the centre.
     * dataLength must be at least fftLen and rawbuff must hold 4 × dataLength bytes, or the copies
     * throw.
     */
    public double[] getAfterFFTData(byte[] rawbuff, double freq, int fftLen, int dataLength) {
        double[] spectrumData =  new double[fftLen];

        double[] iData = new double[dataLength];
        double[] qData = new double[dataLength];
        double[] iFft = new double[fftLen];
        double[] qFft = new double[fftLen];

        mIData = new double[dataLength];
        mQData = new double[dataLength];

        // The band index derived from the centre frequency decides the byte order of each sample.
        int bIndex = IQSweepHWControl.GetBandIndex(freq);
        int[] buff = new int[dataLength];

        //读取IQ的数据  buff的IQ
        for (int i = 0; i < dataLength; i++) {
            int i3, i2, i1, i0;
            // Each signed byte is lifted to 0..255 so that the shifts below don't carry sign bits
            // into the other bytes.
            if (rawbuff[i * 4 + 3] < 0) {
                i3 = rawbuff[(i * 4 + 3)] + 256;
            } else {
                i3 = rawbuff[i * 4 + 3];

            }
            if (rawbuff[i * 4 + 2] < 0) {
                i2 = rawbuff[(i * 4 + 2)] + 256;
            } else {
                i2 = rawbuff[i * 4 + 2];

            }
            if (rawbuff[i * 4 + 1] < 0) {
                i1 = rawbuff[(i * 4 + 1)] + 256;
            } else {
                i1 = rawbuff[i * 4 + 1];

            }
            if (rawbuff[i * 4] < 0) {
                i0 = rawbuff[(i * 4)] + 256;
            } else {
                i0 = rawbuff[i * 4];

            }
            if (bIndex == 5 || bIndex == 6 || bIndex == 7 || bIndex == 8 || bIndex == 9 || bIndex == 10) {
                buff[i] = (i0 << 24) | (i1 << 16) | (i2 << 8) | i3;
            } else {
                buff[i] = (i3 << 16) | (i2 << 24) | (i1) | (i0 << 8);
            }
            // The short cast reads each 16-bit half as two's complement, so 0xFFFE becomes -2.
            short qq = (short) ((buff[i] >> 16) & 0xffff);
            short ii = (short) (buff[i] & 0xffff);

            iData[i] = ii;
            qData[i] = qq;
        }

        System.arraycopy(iData, 0, mIData, 0, dataLength);
        System.arraycopy(qData, 0, mQData, 0, dataLength);

        double[] iHanning = new double[fftLen];
        double[]qHanning = new double[fftLen];
        // Only the first fftLen samples feed the transform.
        System.arraycopy(iData, 0, iHanning, 0, fftLen);
        System.arraycopy(qData, 0, qHanning, 0, fftLen);
        try {
            double[] datas = GetDataUtil.getDatas();
            if (datas != null) {
                for (int i = 0; i < fftLen; i++) {
                    iHanning[i] = datas[i] * iHanning[i];
                    qHanning[i] = datas[i] * qHanning[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FFT fft = new FFT(fftLen);
        // The transformed real and imaginary parts are read back from the same two arrays.
        fft.fft(iHanning, qHanning);


        //将频谱的虚部和实部取模，获得频谱的频率
        for (int i = 0; i < fftLen; i++) {
            // Each bin's magnitude sqrt(re² + im²) ends up in iFft.
            iFft[i] = iHanning[i];
            qFft[i] = qHanning[i];
            iFft[i] = iFft[i] * iFft[i];
            qFft[i] = qFft[i] * qFft[i];
            iFft[i] = iFft[i] + qFft[i];
            iFft[i] = Math.sqrt(iFft[i]);
        }

        //在求完频谱后将频谱的值和频点进行陪陪
        double value = 0;
        double spectrumData_log = 0;
        int index = 0;
        for (int i = 0; i < fftLen; i++) {
            // Swapping halves puts bin fftLen/2 first, so the output runs from negative to
            // positive frequency with zero frequency at index fftLen/2.
            if (i < fftLen / 2) {
                value = iFft[i + fftLen / 2];
            } else {
                value = iFft[i - fftLen / 2];
            }
            // A zero magnitude is raised to 1 so that log10 stays finite.
            if (value == 0) {
                value = 1;
            }
            // 20·(log10(v) − 7) equals 20·log10(v) − 140. A magnitude of 10^7 maps to 0 dB and the
            // floor of 1 maps to −140 dB, before the LAN-dependent correction is added.
            spectrumData_log = 20 * (Math.log10(value) - 7);
            spectrumData[index] = spectrumData_log + IQSweepHWControl.getLANError(mIsLan1On, mIsLan2On);
            index++;
        }
        return spectrumData;
    }

    public void setDigitalDataCallback(DigitalDataCallback cb) {
        mDigitalCallback = cb;
    }

    public void setIQDataCallback(IQDataCallback callback) {
        mIQDataCallback = callback;
    }

    /**
     * Same unpacking as getAfterFFTData for outI.length samples, but the band comes from
     * mCenterFreqMHz and the first byte order applies to bands 6 to 11. rawbuff needs at least 4 ×
     * outI.length bytes.
     */
    private void rawBytesToIQ(byte[] rawbuff, double[] outI, double[] outQ) {
        int i3, i2, i1, i0;
        short ii;
        short qq;
        int bytesLength = outI.length * 4;

        int bIndex = IQSweepHWControl.GetBandIndex(mCenterFreqMHz);
        int[] buff = new int[bytesLength / 4];

        for (int i = 0; i < bytesLength / 4; i++) {
            if (rawbuff[i * 4 + 3] < 0) {
                i3 = rawbuff[(i * 4 + 3)] + 256;
            } else {
                i3 = rawbuff[i * 4 + 3];

            }
            if (rawbuff[i * 4 + 2] < 0) {
                i2 = rawbuff[(i * 4 + 2)] + 256;
            } else {
                i2 = rawbuff[i * 4 + 2];

            }
            if (rawbuff[i * 4 + 1] < 0) {
                i1 = rawbuff[(i * 4 + 1)] + 256;
            } else {
                i1 = rawbuff[i * 4 + 1];

            }
            if (rawbuff[i * 4] < 0) {
                i0 = rawbuff[(i * 4)] + 256;
            } else {
                i0 = rawbuff[i * 4];

            }
            if (bIndex == 6 || bIndex == 7 || bIndex == 8 || bIndex == 9 || bIndex == 10 || bIndex == 11) {
                buff[i] = (i0 << 24) | (i1 << 16) | (i2 << 8) | i3;
            } else {
                buff[i] = (i3 << 16) | (i2 << 24) | (i1) | (i0 << 8);
            }
            // The arithmetic shift keeps the sign and the short cast keeps the low 16 bits of the
            // result, so Q is the upper half as a signed value.
            qq = (short) (buff[i] >> 16);
            ii = (short) (buff[i] & 0xffff);
            outI[i] = ii;
            outQ[i] = qq;
        }
    }

    /**
     *
     * @param outI IQ数据的I路
     * @param outQ IQ数据的Q路
     * @param indexOffset lte：最大峰值的函数位置  nr：最大的波束索引位置
     * @param syncPoint  lte：PSS的位置  nr：SS_Block的起始位置
     * @param mode 工作模式
     * @param isLan1On 衰减
     * @param isLan2On 衰减
     * @param startTime 起始时间
     * @param stopTime 结束时间
     * @return
     */
    private double[] dataProcessing(double[] outI, double[] outQ, int indexOffset, int syncPoint, int mode,
                            boolean isLan1On, boolean isLan2On, double startTime, double stopTime) {
        // Rotates the capture circularly so that the sample at syncPoint lands at indexOffset. It
        // then computes the standard's spectrum and builds a 1024-point power profile from block
        // averages.
        double[] iData = new double[outI.length];
        double[] qData = new double[outQ.length];

        int bytesLength = outI.length;

        //重新排列后的顺序为SSBlock的位置加上lte的函数位置r_maxN2nd
        //------------------------------------------------------
        if (syncPoint > indexOffset) {
            int len0 = syncPoint - indexOffset;
            int restLength = bytesLength - len0;
            System.arraycopy(outI, 0, iData, restLength, len0);
            System.arraycopy(outI, len0, iData, 0, restLength);
            System.arraycopy(outQ, 0, qData, restLength, len0);
            System.arraycopy(outQ, len0, qData, 0, restLength);
        } else if (syncPoint < indexOffset) {
            int len0 = indexOffset - syncPoint;
            int restLength = bytesLength - len0;
            System.arraycopy(outI, restLength, iData, 0, len0);
            System.arraycopy(outI, 0, iData, len0, restLength);
            System.arraycopy(outQ, restLength, qData, 0, len0);
            System.arraycopy(outQ, 0, qData, len0, restLength);
        }else{
            // Already aligned: the input arrays are used directly, not copied.
            iData=outI;
            qData=outQ;
        }
        //------------------------------------------------------
        if (mode == 1) {
            //LTE
            lteSpectrum = uplinkSpectrumAnalusis_LTE(mLteMode, mLteSubFrameNo, startTime, stopTime,  iData, qData);
            // With isFake set, the LTE spectrum is not sent here; MyNrTask replays it together
            // with the matching power.
            if (!isFake) {
                if (testCall != null) testCall.onTest(lteSpectrum);
            }

        }
        else if (mode == 2) {
            //5GNR
            nrSpectrum = uplinkSpectrumAnalusis_5GNR2(mNrMode, startTime, stopTime,  mNrFrameNo,
                    mNrStartSlot, mNrStartSymbol, mNrNumSymbol, iData, qData);
            if (testCall != null) testCall.onTest(nrSpectrum);
        }

        double[] specData = new double[1024];
        // Block length per profile point. LTE uses 300 samples for all 1024 points, exactly 307200
        // samples. NR uses 152 for points 0..511 (samples 0..77823) and 148 for points 512..1023,
        // whose blocks start at (i + 512) × 148 and cover samples 75776..151551.
        int len1 = (mode == 1) ? 300 : 152;     //用于计算功率的数据长度
        int len2 = (mode == 1) ? 300 : 148;     //用于计算功率的数据长度
        for (int i = 0; i < 512; i++) {
            double sum = 0;
            for (int j = 0; j < len1; j++) {
                sum += (iData[i * len1 + j] * iData[i * len1 + j] + qData[i * len1 + j] * qData[i * len1 + j]);
            }
            sum /= len1;
            // Mean power per block in dB, with a fixed +30 − 92 plus the LAN correction. A mean I²
            // + Q² of 10^6 gives 60 − 62 = −2 dB before correction, and an all-zero block gives
            // negative infinity.
            specData[i] = 10 * Math.log10(sum) + 30 - 92 + IQSweepHWControl.getLANError(isLan1On, isLan2On);
        }

        int bLen = 1024 - 512;
        for (int i = 0; i < bLen; i++) {
            double sum = 0;
            for (int j = 0; j < len2; j++) {
                sum += (iData[(i + 512) * len2 + j] * iData[(i + 512) * len2 + j] + qData[(i + 512) * len2 + j] * qData[(i + 512) * len2 + j]);
            }
            sum /= len2;
            specData[512 + i] = 10 * Math.log10(sum) + 30 - 92 + IQSweepHWControl.getLANError(isLan1On, isLan2On);
        }

        return specData;
    }

    public void setOnTestCallback(OnTestCallback callback) {
        testCall = callback;
    }

    /**
     * Returns 666 points of a 1024-point LTE spectrum in dB. Mode 0 transforms the first 4096
     * samples of subframe subFrameNo; other modes transform the gated window. Only the squared
     * real parts of the bins are averaged.
     */
    private double[] uplinkSpectrumAnalusis_LTE(int LTE_mode, int subFrameNo, double startTime, double stopTime, double[] basebadI, double[] basebadQ) {
        double[] retSpectrumData = new double[1024];
        double[] tmpData = new double[4096];
        int len = 2048;
        if (LTE_mode == 0) {
            double[] fftI = new double[4096];
            double[] fftQ = new double[4096];
            double[] mSine = new double[4096];
            double[] mCos = new double[4096];
            // Subframes are 30720 samples apart, so subframe 3 starts at sample 92160 and the
            // source must hold 4096 samples beyond that.
            System.arraycopy(basebadI, subFrameNo * (3072 * 10), fftI, 0, 4096);
            System.arraycopy(basebadQ, subFrameNo * (3072 * 10), fftQ, 0, 4096);
            Fft.transform(fftI, fftQ, 4096, 12, mSine, mCos, 1, 1);
            // Swapping the halves of the real part puts zero frequency at index 2048.
            System.arraycopy(fftI, 2048, tmpData, 0, 2048);
            System.arraycopy(fftI, 0, tmpData, 2048, 2048);

            for (int i = 0; i < 1024; i++) {
                for (int j = 0; j < 4; j++) {
                    // Each output point is the mean of 4 adjacent squared bins, converted to dB
                    // with a fixed −72 dB offset (+30 − 92 − 10).
                    retSpectrumData[i] += (tmpData[i * 4 + j] * tmpData[i * 4 + j]);
                }
                retSpectrumData[i] /= 4;
                retSpectrumData[i] = 10 * Math.log10(retSpectrumData[i]) + 30 - 92 - 10;
            }
        } else {
            double[] fftI = new double[8192];
            double[] fftQ = new double[8192];
            double[] mSine = new double[8192];
            double[] mCos = new double[8192];
            // The gating times map to sample indices at 30720 per unit. Example: startTime 1 and
            // stopTime 1.25 give start 30720 and 7680 samples. At most 8192 samples are copied and
            // the rest of the buffer stays zero.
            int actualSamplePtNum = (int) (startTime / 10.0 * LTE_LENGTH);
            int dataLength = ((int) (stopTime / 10.0 * LTE_LENGTH)) - actualSamplePtNum;
            if (dataLength > 8192) dataLength = 8192;
            System.arraycopy(basebadI, actualSamplePtNum, fftI, 0, dataLength);
            System.arraycopy(basebadQ, actualSamplePtNum, fftQ, 0, dataLength);
            // The FFT size follows the window length. Up to 1024 samples use 1024. From 1025 to
            // 2048 a 2048-point transform runs but len stays 1024, so only bins 0..1023 are used.
            // From 2049 to 4096 the size is 4096, and above that 8192, so the 7680-sample example
            // takes the 8192 branch.
            if (dataLength <= 1024) {
                Fft.transform(fftI, fftQ, 1024, 10, mSine, mCos, 1, 1);
                len = 1024;
            } else if (dataLength > 2048) {
                if (dataLength <= 4096) {
                    Fft.transform(fftI, fftQ, 4096, 12, mSine, mCos, 1, 1);
                    len = 4096;
                } else {
                    Fft.transform(fftI, fftQ, 8192, 13, mSine, mCos, 1, 1);
                    len = 8192;
                }
            } else {
                Fft.transform(fftI, fftQ, 2048, 11, mSine, mCos, 1, 1);
                len = 1024;
            }
            double[] tmpData1 = new double[8192];
            // The half-swap of the first len bins puts zero frequency at len/2.
            System.arraycopy(fftI, len / 2, tmpData1, 0, len / 2);
            System.arraycopy(fftI, 0, tmpData1, len / 2, len / 2);

            for (int i = 0; i < 1024; i++) {
                // len/1024 adjacent squared bins (1, 4 or 8) are averaged into each of the 1024
                // points.
                for (int j = 0; j < len / 1024; j++) {
                    retSpectrumData[i] += (tmpData1[i * len / 1024 + j] * tmpData1[i * len / 1024 + j]);
                }
                retSpectrumData[i] /= (len * 1.0 / 1024);
                retSpectrumData[i] = 10 * Math.log10(retSpectrumData[i]) + 30 - 92 - 10;
            }

        }
        // Point 512, the centre, is overwritten with its neighbour 511.
        retSpectrumData[512] = retSpectrumData[511];

        double[] spectrumData = new double[666];
        // Only points 179..844 are returned.
        System.arraycopy(retSpectrumData, 179, spectrumData, 0, 666);
        return spectrumData;
    }

    private double[] uplinkSpectrumAnalusis_5GNR2(int nr_mSlot, double startTime, double stopTime, int frameNo, int selSlot, int selSymbol, int numSymbolSel, double[] demod_Basebad_Iout, double[] demod_Basebad_Qout) {
        // Returns a 1024-point NR spectrum in dB. When nr_mSlot is 0 the window is chosen by
        // frame, slot and symbol, otherwise by the gating times. As in the LTE path, only squared
        // real parts are averaged, here with a +30 − 92 offset.
        int len = 4096;
        double[] demod_Basebad_I = new double[len];
        double[] demod_Basebad_Q = new double[len];
        double[] mSine = new double[len];
        double[] mCos = new double[len];

        int actualSamplePtNum, dataLength;
        if (nr_mSlot == 0) {
            int symbolLength;
            // The symbol count is clipped to the 14-symbol slot: start symbol 2 with 20 requested
            // gives 12.
            if (numSymbolSel <= (14 - selSymbol)) {
                symbolLength = numSymbolSel;
            } else {
                symbolLength = 14 - selSymbol;
            }
            if (selSymbol == 0) {
                // Frames are 76800 samples and slots 3840. A start at symbol 0 takes 4 extra
                // samples, and a later start skips selSymbol × 274 + 4. Example: frame 1, slot 2,
                // symbol 2 with 12 symbols starts at 85032 and takes 3288 samples. The longest
                // case, 14 symbols from symbol 0, is 3840 samples and fits the 4096 buffer.
                actualSamplePtNum = frameNo * 76800 + selSlot * 3840;
                dataLength = symbolLength * 274 + 4;
            } else {
                actualSamplePtNum = frameNo * 76800 + selSlot * 3840 + selSymbol * 274 + 4;
                dataLength = symbolLength * 274;
            }
            System.arraycopy(demod_Basebad_Iout, actualSamplePtNum, demod_Basebad_I, 0, dataLength);
            System.arraycopy(demod_Basebad_Qout, actualSamplePtNum, demod_Basebad_Q, 0, dataLength);
        } else {
            // The gating times map at 7680 samples per unit into the 153600-sample capture, capped
            // at 4096 samples.
            actualSamplePtNum = (int) (startTime / 20.0 * (LTE_LENGTH / 2));
            dataLength = ((int) (stopTime / 20.0 * (LTE_LENGTH / 2))) - actualSamplePtNum;
            if (dataLength > len) dataLength = len;
            System.arraycopy(demod_Basebad_Iout, actualSamplePtNum, demod_Basebad_I, 0, dataLength);
            System.arraycopy(demod_Basebad_Qout, actualSamplePtNum, demod_Basebad_Q, 0, dataLength);
        }

        int log2_len = 1024;
        // Same size selection as the LTE path, capped at 4096: the 2048-point branch keeps
        // log2_len at 1024.
        if (dataLength <= 1024) {
            Fft.transform(demod_Basebad_I, demod_Basebad_Q, 1024, 10, mSine, mCos, 1, 1);
            log2_len = 1024;
        } else if (dataLength > 2048) {
            Fft.transform(demod_Basebad_I, demod_Basebad_Q, len, 12, mSine, mCos, 1, 1);
            log2_len = 4096;
        } else {
            Fft.transform(demod_Basebad_I, demod_Basebad_Q, 2048, 11, mSine, mCos, 1, 1);
            log2_len = 1024;
        }
        double[] tmpData = new double[4096];
        System.arraycopy(demod_Basebad_I, log2_len / 2, tmpData, 0, log2_len / 2);
        System.arraycopy(demod_Basebad_I, 0, tmpData, log2_len / 2, log2_len / 2);

        double[] spectrumData = new double[1024];
        for (int i = 0; i < 1024; i++) {
            for (int j = 0; j < log2_len / 1024; j++) {
                spectrumData[i] += (tmpData[i * log2_len / 1024 + j] * tmpData[i * log2_len / 1024 + j]);
            }
            spectrumData[i] /= (log2_len * 1.0 / 1024);
            spectrumData[i] = 10 * Math.log10(spectrumData[i]) + 30 - 92;
        }

        // Bins 509..514 around the centre are replaced by a mirror of 506..508, giving 506, 507,
        // 508, 508, 507, 506.
        spectrumData[509] = spectrumData[506];
        spectrumData[510] = spectrumData[507];
        spectrumData[511] = spectrumData[508];
        spectrumData[512] = spectrumData[508];
        spectrumData[513] = spectrumData[507];
        spectrumData[514] = spectrumData[506];
        return spectrumData;
    }

    /**
     * Arithmetic mean; an empty array gives 0/0, which is NaN.
     */
    private double getAvg(double[] data) {
        double sum = 0.0;
        for (double value : data) {
            sum += value;
        }
        return sum / data.length;
    }

    /**
     * Processes each signalled capture on its own thread. Settings are copied to locals once per
     * capture, but mCenterFreqMHz, mFormat and the demodulation buffers are read from the fields
     * directly.
     */
    class Consumer implements Runnable {
        private BlockingQueue<Boolean> queue;

        Consumer(BlockingQueue<Boolean> q) {
            queue = q;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // At most one signal waits, so the work thread stalls at its put instead of
                    // building a backlog; the capture used is whatever iqData references when the
                    // signal is taken.
                    Boolean ok = queue.take();
                    byte[] data = iqData;
                    // 标准
                    int standard = mMode;
                    // lte模式
                    int lteMode = mLteMode;
                    // nr模式
                    int nrMode = mNrMode;
                    //衰减分别
                    boolean isLan1On  = mIsLan1On;
                    boolean isLan2On  = mIsLan2On;
                    //开始时间
                    double startTime = mStartTime;
                    //结束时间
                    double stopTime = mStopTime;

                    //每秒符号率
                    double symbolRateUnitS = mSymbolRateUnitS;
                    //采样率
                    double sampleRate = mSampleRate;
                    //调制方式
                    int format = mFormat;
                    //滚降系数
                    double alpha = mAlpha;
                    //数据长度
                    int dataLength = mDataLength;
                    if (ok && data != null) {
                        if (standard == 0) {
                            // The demodulator is torn down and re-initialised with the current
                            // data length before every capture.
                            DigitalDemodulation.disposeAPI();
                            DigitalDemodulation.initializeAPI(mDataLength);

                            int byteLength = dataLength * 4;
                            // A buffer shorter than dataLength samples skips this capture.
                            if (data.length < byteLength) continue;
                            // Must run before demodDigital: besides the 4096-point spectrum it
                            // fills mIData and mQData, which demodDigital reads; dataLength must
                            // be at least 4096.
                            double[] spectrumData = getAfterFFTData(data, mCenterFreqMHz, 4096, dataLength);

                            if (mDigitalCallback != null) {
                                mDigitalCallback.spectrumDataBack(spectrumData);
                            }

                            // The sample rate is multiplied by 1,000,000 for the call. Results
                            // come back through the one-element arrays and the result buffers.
                            DigitalDemodulation.demodDigital(symbolRateUnitS, sampleRate*1000000, format, alpha, dataLength,
                                    mIData, mQData, mEVM, mFreqError, mGainImb, mIQOffset, mMagnitudeError,
                                    mPhaseError, mQuadErr, mSNR, mErrVectTimeLength, mErrVectTime, mDemodDataLength,
                                    mDemodDatas, mMeasLength, mMeasIOut, mMeasQOut, mSyncLength, mSyncIOout, mSyncQOout);


                            Log.e("demodDigital","after demodDigital: ");

                            if(mDigitalCallback != null) {
                                mDigitalCallback.errSumDataBack(mEVM[0], mMagnitudeError[0], mPhaseError[0],
                                        mIQOffset[0], mSNR[0], mGainImb[0], mQuadErr[0], mDemodDataLength[0], mDemodDatas);

                                double divisor;
                                //归一化处理
                                switch (mFormat) {
                                    case 1:
                                        divisor = 3 * Math.sqrt(2);
                                        break;
                                    case 6:
                                        divisor = 5 * Math.sqrt(2);
                                        break;
                                    case 7:
                                        divisor = 7 * Math.sqrt(2);
                                        break;
                                    case 2:
                                    case 4:
                                        divisor = Math.sqrt(2);
                                        break;
                                    default:
                                        divisor = 1;
                                        break;
                                }

                                //归一化处理
                                for (int i = 0; i < mMeasLength[0]; i++) {
                                    mMeasIOut[i]/=divisor;
                                    mMeasQOut[i]/=divisor;
                                }
                                for (int i = 0; i < mSyncLength[0]; i++) {
                                    mSyncIOout[i]/=divisor;
                                    mSyncQOout[i]/=divisor;
                                }
                                mDigitalCallback.syncDataBack(mSyncLength[0], mSyncIOout, mSyncQOout);
                                mDigitalCallback.measDataBack(mMeasLength[0], mMeasIOut, mMeasQOut);
                            }

                        } else if (standard == 1) {

                            // LTE capture of 307200 samples.
                            int iqdataLength = 4 * 76800;
                            iDataOut = new double[iqdataLength];
                            qDataOut = new double[iqdataLength];
                            rawBytesToIQ(data, iDataOut, qDataOut);
                            //LTE开始时间
                            long times = System.currentTimeMillis();
                            // A sync point of -1 means none was found, and the capture is dropped.
                            int syncPoint=GatingScanning.calcSyncPoint(iDataOut, qDataOut);
                            double lteMaxCorr= GatingScanning.getLteMaxCorr();
                            Log.e("qwer", "run lteMaxCorr: "+lteMaxCorr );
                            long timee = System.currentTimeMillis();
                            // Fixed LTE target: the detected sync point is rotated to sample
                            // 35264.
                            int indexOffset = 35264;
                            if (syncPoint != -1) {
                                power = dataProcessing(iDataOut, qDataOut, indexOffset, syncPoint,
                                        standard, isLan1On, isLan2On, startTime, stopTime);
                                if(isFake){
                                    setSignalBean(power,lteSpectrum,lteMaxCorr);
                                    // A correlation below 2,000,000 empties the replay history, so
                                    // the next timer tick restarts it with just this capture.
                                    if(lteMaxCorr < 2000000){
                                        synchronized (list) {
                                            list.clear();
                                        }
                                    }
                                    isNew = true;
                                }
                                // Direct delivery happens only when mMode is 2 at this moment; LTE
                                // power otherwise reaches the callback through MyNrTask.
                                if(power!= null && mMode == 2 ){
                                    if(mIQDataCallback != null)
                                    mIQDataCallback.dataBack(power);
                                }
                            }

                        } else if (standard == 2) {
                            // NR capture of 153600 samples; the rotation target comes from
                            // GatingScanning's beam point rather than a fixed value.
                            int iqdataLength = 153600;
                            iDataOut = new double[iqdataLength];
                            qDataOut = new double[iqdataLength];
                            rawBytesToIQ(data, iDataOut, qDataOut);
                            int syncPoint=GatingScanning.calcNrSyncPointX(mCenterFreqMHz, iDataOut, qDataOut);
                            int indexOffset=GatingScanning.getResBeamPoint();
                            mMaxCorr = GatingScanning.getNrMaxCorr();
                            if (syncPoint != -1) {
                                power = dataProcessing(iDataOut, qDataOut, indexOffset, syncPoint,
                                        standard, isLan1On, isLan2On, startTime, stopTime);
                                if(power!= null && mMode == 2 ){
                                    if(mIQDataCallback != null)
                                        mIQDataCallback.dataBack(power);
                                }
                            }
                        } else {
                            // Any other standard only unpacks the samples, and nothing is
                            // published.
                            int iqdataLength = 4 * 76800;
                            iDataOut = new double[iqdataLength];
                            qDataOut = new double[iqdataLength];
                            rawBytesToIQ(data, iDataOut, qDataOut);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag so the loop condition ends the thread.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Acquisition state machine on the work thread. From MeasOff it passes through Idle to Setup,
     * then loops in ProcessResults and returns to Setup whenever DigitalParameter reports a
     * change.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                switch (mState) {
                    case MeasOff:
                        mState = MeasControlState.Idle;
                        break;
                    case Idle:
                        mState = MeasControlState.Setup;
                        break;
                    case Setup:
                        // The next state is set first, so Setup runs once and hands over to
                        // ProcessResults whether or not anything changed.
                        mState = MeasControlState.ProcessResults;

                        boolean isChange = mDigitalParamter.isParameterChange();
                        if (isChange) {
                            //获取参数配置
                            mDataLength = mDigitalParamter.getDataLength();
                            mIsLan1On = mDigitalParamter.isLan1On();
                            mIsLan2On = mDigitalParamter.isLan2On();
                            mCenterFreqMHz = mDigitalParamter.getCenterFreqMHz();
                            mSampleRate = mDigitalParamter.getSampleRate();
                            // Mode 0 resizes the capture and result buffers to mDataLength. In the
                            // other modes the standard type picks LTE (1) or NR (2), so mMode can
                            // switch between those two but never enters or leaves 0 here.
                            if (mMode == 0) {
                                iqData = new byte[mDataLength * 4];
                                mFormat = mDigitalParamter.getFormat();
                                mSymbolRateUnitS = mDigitalParamter.getSymbolRateUnitS();
                                mAlpha = mDigitalParamter.getAlpha();
                                mErrVectTime = new double[mDataLength];
                                mDemodDatas = new byte[mDataLength];
                                mMeasIOut = new double[mDataLength];
                                mMeasQOut = new double[mDataLength];
                                mSyncIOout = new double[mDataLength];
                                mSyncQOout = new double[mDataLength];
                            } else {
                                if (mDigitalParamter.getStandardType() == 0) {
                                    mMode = 1;
                                } else {
                                    mMode = 2;
                                }
                                mLteMode = mDigitalParamter.getLteMode();
                                mNrMode = mDigitalParamter.getNrMode();
                                mLteSubFrameNo = mDigitalParamter.getLteSubFrameNo();
                                mStartTime = mDigitalParamter.getGatingDelay();
                                mStopTime = mStartTime + mDigitalParamter.getGatingLength();
                                mNrFrameNo = mDigitalParamter.getNrFrameNo();
                                mNrStartSlot = mDigitalParamter.getNrStartSlot();
                                mNrStartSymbol = mDigitalParamter.getNrStartSymbol();
                                mNrNumSymbol = mDigitalParamter.getNrNumSymbol();
                            }
                            // Reprograms the hardware with the new centre frequency, sample rate
                            // and LAN states.
                            IQSweepHWControl.setUpIQ(mCenterFreqMHz, mSampleRate,
                                    10, mIsLan1On, mIsLan2On, 1, mUsbHost);  //配置指令

                            // Clearing the flag stops ProcessResults from bouncing straight back
                            // to Setup; dropping power pauses the LTE replay until the next
                            // processed capture.
                            mDigitalParamter.setParameterChange(false);
                            power = null;
                            mValidCachedList.clear();
                            mCachedList.clear();
                        }
                        break;
                    case Ready:
                        mState = MeasControlState.SetPointArm;
                        break;
                    case SetPointArm:
                        mState = MeasControlState.Acquisition;
                        break;
                    case Acquisition:
                        mState = MeasControlState.ProcessResults;
                        break;
                    case ProcessResults:
                        // Reads mDataLength samples from the device and copies them into a new
                        // array of the current iqData size, so iqData must hold at least
                        // mDataLength × 4 bytes or the copy throws.
                        int bytesLength = mDataLength * 4;
                        byte[] buff = new byte[bytesLength];
                        long times = System.currentTimeMillis();
                        IQSweepHWControl.getDigitalData(mUsbHost, buff, mDataLength);   //读取指令
                        long times2 = System.currentTimeMillis();
                        Log.e("qwer", "FPGA: Read Data time:" + (times2 - times) + "ms");
                        byte[] next = new byte[iqData.length];
                        System.arraycopy(buff, 0, next, 0, bytesLength);
                        // Publishing a new array instead of writing into the old one keeps the
                        // consumer's current capture intact.
                        iqData = next;
                        try {
                            // Blocks while an earlier signal is still untaken; the 100 ms sleep
                            // then limits reads to about ten per second.
                            mTaskQueue.put(true);
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                        boolean isChanged = mDigitalParamter.isParameterChange();
                        if (isChanged) {
                            mState = MeasControlState.Setup;
                        } else {
                            mState = MeasControlState.ProcessResults;
                        }
                        break;
                    // The remaining states only step to another state without doing any work.
                    case SendMessage:
                        mState = MeasControlState.Restart;
                        break;
                    case Restart:
                        mState = MeasControlState.Done;
                        break;
                    case Done:
                        mState = MeasControlState.Idle;
                        break;
                }
            }
        }
    }

    /**
     * Receives spectrum arrays: the LTE spectrum from the replay, or the NR spectrum after each
     * processed capture.
     */
    public interface OnTestCallback {
        void onTest(double[] data);
    }


    /**
     * Runs every second on the timer thread in LTE mode. It appends the newest bean when one is
     * flagged, keeps the five most recent, and sends them round-robin, one per tick. Example: with
     * three beans and index 3, the cursor wraps to 0, bean 0 is sent and index becomes 1.
     */
    class MyNrTask extends TimerTask {
        @Override
        public void run() {
            // Nothing is sent until a power profile exists, nor while no IQDataCallback is set.
            if (power != null && mMode == 1) {
                if (mIQDataCallback != null) {
                    LteSignalBean peek;
                    synchronized (list) {
                        // 缓存lte数据
                        if (isNew) {
                            isNew = false;
                            LteSignalBean bean = getSignalBean();
                            if (bean != null) {
                                list.addLast(bean);
                                // Appending a sixth bean drops the oldest.
                                if (list.size() > 5) {
                                    list.removeFirst();
                                }
                            }

                        }
                        if (list.isEmpty()) {
                            return;
                        }
                        if (index.get() >= list.size()) {
                            index.set(0);
                        }

                        peek = list.get(index.get());
                        index.incrementAndGet();
                    }
                    // The callbacks run outside the lock, so a slow listener doesn't hold up the
                    // consumer's list clearing.
                    if (testCall != null) testCall.onTest(peek.getSpectrumData());
                    mIQDataCallback.dataBack(peek.getPower());
                }
            }
        }
    }

    /**
     * One LTE result (power profile, spectrum and sync correlation), with synchronized accessors
     * for reads from other threads.
     */
    class LteSignalBean {
        double[] power; // lte
        double[] spectrumData;
        double maxCorr;

        public synchronized double[] getSpectrumData() { return this.spectrumData;}
        public synchronized void setSpectrumData(double[] spectrumData) { this.spectrumData = spectrumData;}

        public synchronized double[] getPower() {
            return this.power;
        }
        public synchronized void setPower(double[] power) {
            this.power = power;
        }

        public synchronized double getMaxCorr() {
            return this.maxCorr;
        }

        public synchronized void setMaxCorr(double maxCorr) {
            this.maxCorr = maxCorr;
        }

        public synchronized int getFlag() {
            // Returns 1 only when the correlation exceeds 2,000,000. Exactly 2,000,000 gives 0,
            // yet the consumer's clearing test (below 2,000,000) leaves that value alone.
            if (maxCorr > 2000000) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private synchronized void setSignalBean(double[] power,double[] spectrumData, double maxCorr) {
        // A new bean replaces the old one rather than changing it, so a bean the timer has already
        // appended keeps its values.
        mBean = new LteSignalBean();
        mBean.setPower(power);
        mBean.setSpectrumData(spectrumData);
        mBean.setMaxCorr(maxCorr);
    }

    private synchronized LteSignalBean getSignalBean() {
        return mBean;
    }

    /**
     * Writes the raw bytes to a dataLog directory under external storage. The file is named by the
     * current second (yyyyMMddHHmmss) and the sync point, so a second save in the same second with
     * the same sync point replaces it.
     */
    public void saveIQDataToFile(byte[] iqByte,int syncPoint){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = simpleDateFormat.format(date)+"_"+syncPoint;
        String saveFilePath = Environment.getExternalStorageDirectory()+File.separator+"dataLog"+File.separator;
        File dirfile = new File(saveFilePath);
        if(!(dirfile.exists() && dirfile.isDirectory())){
            dirfile.mkdirs();
        }
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(saveFilePath+fileName)));
            out.write(iqByte);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Text variant: one decimal value per CRLF-terminated line, encoded with the platform default
     * charset.
     */
    public void saveIQDataToFile(int[] iqByte,String syncPoint){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = simpleDateFormat.format(date)+"_"+syncPoint;
        String saveFilePath = Environment.getExternalStorageDirectory()+File.separator+"dataLog"+File.separator;
        File dirfile = new File(saveFilePath);
        if(!(dirfile.exists() && dirfile.isDirectory())){
            dirfile.mkdirs();
        }
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(saveFilePath+fileName)));
            StringBuilder sr = new StringBuilder();
            for (int iq:iqByte) {
                sr.append(iq);
                sr.append("\r\n");
            }
            out.write(sr.toString().getBytes());
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as the int[] variant, for doubles in Java's default double-to-string form.
     */
    public void saveIQDataToFileD(double[] iqByte,String syncPoint){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = simpleDateFormat.format(date)+"_"+syncPoint;
        String saveFilePath = Environment.getExternalStorageDirectory()+File.separator+"dataLog"+File.separator;
        File dirfile = new File(saveFilePath);
        if(!(dirfile.exists() && dirfile.isDirectory())){
            dirfile.mkdirs();
        }
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(saveFilePath+fileName)));
            StringBuilder sr = new StringBuilder();
            for (double iq:iqByte) {
                sr.append(iq);
                sr.append("\r\n");
            }
            out.write(sr.toString().getBytes());
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Single-channel version of the rotation in dataProcessing. When syncPoint equals indexOffset
     * it takes the else branch with len0 = 0 and returns a full copy rather than the input array.
     */
    public static double[] test(double[] outI, int indexOffset, int syncPoint) {
        double[] iData=new double[outI.length];

        int bytesLength=outI.length;
        if (syncPoint > indexOffset) {
            int len0 = syncPoint - indexOffset;
            int restLength = bytesLength - len0;
            System.arraycopy(outI, 0, iData, restLength, len0);
            System.arraycopy(outI, len0, iData, 0, restLength);
        }else{
            int len0 = indexOffset - syncPoint;
            int restLength = bytesLength - len0;
            System.arraycopy(outI, restLength, iData, 0, len0);
            System.arraycopy(outI, 0, iData, len0, restLength);

        }
        return iData;
    }

    public static void main(String[] args) {
    }

}
