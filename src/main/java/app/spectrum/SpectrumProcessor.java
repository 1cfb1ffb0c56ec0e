/*
 * Turns decoded frames into display traces for each radio standard and hands them to two listeners
 * from a one-second timer, which setStandard starts while running is true. For LTE, process finds
 * a sync point, computeSpectrum rotates and averages the frame, and computeLteSpectrum adds a
 * spectrum; both are stored as a Snapshot that the timer task queues in a five-entry history and
 * replays in turn. For NR, NR2 and NR3, GatingScanning routines fill primaryTrace and
 * secondaryTrace, which are resent on every tick; NR2 and NR3 need a short frame to set syncPoint
 * first. history, dataReady and snapshot are shared between process and the timer task.
 */
package app.spectrum;

import com.cysarex.edu.instrument.gatingscanning.GatingScanningActivity;
import com.cysarex.edu.instrument.measstatemachine.GatingScanning;

import app.control.MeasureMode;
import app.db.AnalyzerSettings;
import app.audio.Fft;
import app.audio.Log2;
import app.fm.setting.ScanDecoder;
import app.renvezo.AttenuatorController;
import app.view.WaveformView;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 频谱处理类（针对频谱显示的定制）。
 */
public class SpectrumProcessor extends ScanDecoder {

    /**
     * Created by setStandard for the four supported standards, firing SnapshotTimerTask at once
     * and then every 1000 ms; each call cancels and replaces it.
     */
    public Timer timer;
    /**
     * Receives a snapshot's primary for LTE, and secondaryTrace for the other standards.
     */
    public WaveformView listener;//时域数据显示
    public Snapshot snapshot;
    /**
     * Receives a snapshot's secondary for LTE and primaryTrace otherwise, plus lteSpectrum or
     * nrSpectrum directly from computeSpectrum.
     */
    public SpectrumListener resultListener;//此接口负责传递频域数据，频谱显示
    public MeasureMode standard;//射频制式
    /**
     * In the NR branches, 1 selects the bound pair -65/-72, 2 selects -85/-92, and any other value
     * selects -45/-52.
     */
    public int mode = 0;//测量模式，决定电平范围
    /**
     * While true, LTE results are queued for the timer; while false, computeSpectrum sends
     * lteSpectrum straight to resultListener, and setStandard leaves the timer alone.
     */
    public boolean running = true;
    /**
     * In this class only the LTE branch of process assigns this. Until one LTE frame has been
     * processed, the timer task delivers nothing for LTE.
     */
    public double[] spectrum;//最近一次LTE时域功率数据
    /**
     * 666-point result of computeLteSpectrum for the latest aligned LTE frame, stored as each
     * snapshot's secondary.
     */
    public double[] lteSpectrum;
    /**
     * 1024-point result of computeNrSpectrum, written by computeSpectrum for NR and NR2.
     */
    public double[] nrSpectrum;
    /**
     * NR trace buffers, reallocated when the standard needs another length: primary is 1024, 1680
     * or 840 points and secondary is 1024, 2048 or 1024 points for NR, NR2 and NR3.
     */
    public double[] primaryTrace;
    public double[] secondaryTrace;
    /**
     * Up to five recent LTE snapshots, appended and replayed by the timer task; process and the
     * timer task lock on the list itself.
     */
    public LinkedList<Snapshot> history = new LinkedList<>();
    /**
     * Set by process after storing an LTE snapshot and cleared by the timer task, so each tick
     * adds at most one new snapshot.
     */
    public volatile boolean dataReady = false;
    /**
     * Playback index into history, reset to 0 once it reaches the list size.
     */
    public AtomicInteger frameCounter = new AtomicInteger(0);
    /**
     * NR2 phase flag: true waits for the short sync frame, false waits for the full frame that
     * uses syncPoint.
     */
    public boolean toggle = true;
    /**
     * Sync index taken from the short NR2 or NR3 frame and reused by the following full frame; a
     * negative value makes that frame be skipped.
     */
    public int syncPoint = -1;

    /**
     * 按制式处理一帧原始数据
     * @param rawData 原始采样数据
     */
    @Override
    public void process(byte[] rawData) {
        Log2.e("xxxx", "rawDataLength: " + rawData.length);
        decode(rawData);
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        if (standard == MeasureMode.LTE) {//LTE制式的处理
            // Only LTE frames of exactly 307200 samples are processed; any other length is dropped
            // silently.
            if(high.length != 307200){
                return;
            }
            // A result of -1 drops the frame; getLteMaxCorr is read after the search and becomes
            // the snapshot's correlation.
            int start_hp = GatingScanning.calcSyncPoint(high, low);
            double correlation = GatingScanning.getLteMaxCorr();
            if (start_hp != -1) {
                double nBeginH = settings.getStartOffset();
                // The end bound is the start offset plus the configured length, so a start of 1
                // and a length of 2 give nEndH 3.
                double nEndH = settings.getEndOffset() + nBeginH;
                // The frame is rotated so that the sample at start_hp moves to the reference index
                // 35264.
                double[] frameSpectrum = computeSpectrum(high, low, 35264, start_hp, MeasureMode.LTE, settings.isHighPower(), settings.isMediumOrHighPower(), nBeginH, nEndH);
                this.spectrum = frameSpectrum;
                if (running) {
                    storeSnapshot(frameSpectrum, lteSpectrum, correlation);
                    // 相关性很差则清空缓存
                    if (correlation < 0.2e+7) {
                        // 0.2e+7 is 2,000,000. The new snapshot is already stored and dataReady is
                        // set below, so the timer still adds it to the emptied history as its only
                        // entry.
                        synchronized (history) {
                            history.clear();
                        }
                    }
                    dataReady = true;
                }
            }
        } else if(standard == MeasureMode.NR){//NR制式
            // NR frames must be exactly lowSampleRate samples long.
            if(high.length != GatingScanningActivity.lowSampleRate){
                return;
            }
            // A result of -1 keeps the previous traces on display.
            int start = GatingScanning.calcNrSyncPointX0(settings.getFrequencyInHz(),high, low);
            if(start != -1){
                double[] primary = new double[1024];
                double[] secondary = new double[1024];
                double nHi_Rbw_H = 0.0d;
                double nHi_Rbw_L = 0.0d;
                // mode picks the pair of bounds passed to the trace routine as nHi_Rbw_L and
                // nHi_Rbw_H; the NR2 and NR3 branches use the same mapping.
                if(mode==1){
                    nHi_Rbw_H = -65.0;
                    nHi_Rbw_L = -72.0;
                }else if(mode == 2){
                    nHi_Rbw_H = -85.0;
                    nHi_Rbw_L = -92.0;
                }else{
                    nHi_Rbw_H = -45.0;
                    nHi_Rbw_L = -52.0;
                }
                // primary and secondary are output buffers filled by this call; they are then
                // copied into the fields the timer task reads.
                GatingScanning.getFrequencyTimeDomainData0(high, low, start, settings.getFilterOrder(), settings.getWindowType(), settings.getGain(), nHi_Rbw_L, nHi_Rbw_H, primary, secondary, settings.getDetectorMode(), settings.getStartOffset(), settings.getEndOffset());
                if(secondaryTrace == null){
                    secondaryTrace = new double[1024];
                }
                if(primaryTrace == null){
                    primaryTrace = new double[1024];
                }
                System.arraycopy(secondary, 0, secondaryTrace, 0, 1024);
                System.arraycopy(primary,0,primaryTrace,0,1024);
                // A zero first point takes its neighbour's value, so [0, -40, ...] becomes [-40,
                // -40, ...].
                if(primaryTrace[0] == 0){
                    primaryTrace[0] = primaryTrace[1];
                }

            }
        }else if(standard == MeasureMode.NR2){//NR制式
            double[] highUnpack = new double[high.length];
            double[] lowUnpack = new double[high.length];
            System.arraycopy(high, 0, highUnpack, 0, high.length);
            System.arraycopy(low, 0, lowUnpack, 0, high.length);
            // A frame of highSampleRate/16 samples with toggle true only computes syncPoint; the
            // next frame of highSampleRate samples with toggle false produces the traces. Any
            // other combination of length and toggle is ignored, so the pair must arrive in this
            // order.
            if(highUnpack.length == GatingScanningActivity.highSampleRate / 16 && toggle){
                toggle = false;
                syncPoint = GatingScanning.calcNrSyncPointX2(settings.getFrequencyInHz(), highUnpack, lowUnpack);
                Log2.e("xxx", "syncPointX: " + syncPoint);
            }else if(highUnpack.length == GatingScanningActivity.highSampleRate && !toggle){
                toggle = true;
                if(syncPoint < 0){
                    // toggle is already reset here, so after a failed search the next short frame
                    // searches again.
                    return;
                }
                double[] primary = new double[2048];
                double[] secondary = new double[2048];
                double nHi_Rbw_H = 0.0d;
                double nHi_Rbw_L = 0.0d;
                if(mode==1){
                    nHi_Rbw_H = -65.0;
                    nHi_Rbw_L = -72.0;
                }else if(mode == 2){
                    nHi_Rbw_H = -85.0;
                    nHi_Rbw_L = -92.0;
                }else{
                    nHi_Rbw_H = -45.0;
                    nHi_Rbw_L = -52.0;
                }
                GatingScanning.getFrequencyTimeDomainData2(highUnpack, lowUnpack, syncPoint, settings.getFilterOrder(), settings.getWindowType(), settings.getGain(), nHi_Rbw_L, nHi_Rbw_H, primary, secondary, settings.getDetectorMode(), settings.getStartOffset(), settings.getEndOffset());
                if(secondaryTrace == null||secondaryTrace.length!=2048){
                    secondaryTrace = new double[2048];
                }
                if(primaryTrace == null||primaryTrace.length!=1680){
                    primaryTrace = new double[1680];
                }
                System.arraycopy(secondary, 0, secondaryTrace, 0, 2048);
                // primary has 2048 points, but only indices 184 to 1863 (1680 values) are kept.
                System.arraycopy(primary,184,primaryTrace,0,1680);
                if(primaryTrace[0] == 0){
                    primaryTrace[0] = primaryTrace[1];
                }
            }

        } else if(standard == MeasureMode.NR3){//NR制式
            double[] highUnpack = new double[high.length];
            double[] lowUnpack = new double[high.length];
            System.arraycopy(high, 0, highUnpack, 0, high.length);
            System.arraycopy(low, 0, lowUnpack, 0, high.length);
            // There is no toggle here: every short frame of lowSampleRate/16 samples refreshes
            // syncPoint, and every full frame uses the latest value.
            if(highUnpack.length == GatingScanningActivity.lowSampleRate / 16){
                syncPoint = GatingScanning.calcNrSyncPointX3(settings.getFrequencyInHz(), highUnpack, lowUnpack);
                Log2.e("xxx", "syncPointX: " + syncPoint);
            }else if(highUnpack.length == GatingScanningActivity.lowSampleRate){
                if(syncPoint < 0){
                    return;
                }
                double[] primary = new double[1024];
                double[] secondary = new double[1024];
                double nHi_Rbw_H = 0.0d;
                double nHi_Rbw_L = 0.0d;
                if(mode==1){
                    nHi_Rbw_H = -65.0;
                    nHi_Rbw_L = -72.0;
                }else if(mode == 2){
                    nHi_Rbw_H = -85.0;
                    nHi_Rbw_L = -92.0;
                }else{
                    nHi_Rbw_H = -45.0;
                    nHi_Rbw_L = -52.0;
                }
                GatingScanning.getFrequencyTimeDomainData3(highUnpack, lowUnpack, syncPoint, settings.getFilterOrder(), settings.getWindowType(), settings.getGain(), nHi_Rbw_L, nHi_Rbw_H, primary, secondary, settings.getDetectorMode(), settings.getStartOffset(), settings.getEndOffset());
                if(secondaryTrace == null||secondaryTrace.length!=1024){
                    secondaryTrace = new double[1024];
                }
                if(primaryTrace == null||primaryTrace.length!=840){
                    primaryTrace = new double[840];
                }
                System.arraycopy(secondary, 0, secondaryTrace, 0, 1024);
                // Keeps primary indices 92 to 931, which is 840 values.
                System.arraycopy(primary,92,primaryTrace,0,840);
                if(primaryTrace[0] == 0){
                    primaryTrace[0] = primaryTrace[1];
                }
            }

        }
    }

    /**
     * 按对齐点循环偏移数据，保存频谱数据并计算分段平均功率
     * @param highResolution 高16位数据
     * @param lowResolution 低16位数据
     * @param bsStart 参考对齐点
     * @param measuredStart 实测对齐点
     * @return 分段功率数据
     */
    public final double[] computeSpectrum(double[] highResolution, double[] lowResolution, int bsStart, int measuredStart, MeasureMode measMode, boolean highPower, boolean mediumOrHighPower, double startOffset, double endOffset) {
        // Rotates both arrays circularly so the sample at measuredStart ends up at index bsStart. For
        // example, with bsStart 35264 and measuredStart 35300, nOffset is 36, and the first 36 samples
        // wrap to the tail. The difference must not exceed the array length, or arraycopy throws.
        double[] offsetHPH = new double[highResolution.length];//新构建的偏移高数据
        double[] offsetHPL = new double[lowResolution.length];//新构建的偏移低数据
        int length = highResolution.length;
        if (measuredStart > bsStart) {
            int nOffset = measuredStart - bsStart;//偏移量
            System.arraycopy(highResolution, 0, offsetHPH, length-nOffset, nOffset);//首尾拼接
            System.arraycopy(highResolution, nOffset, offsetHPH, 0, length - nOffset);
            System.arraycopy(lowResolution, 0, offsetHPL, length-nOffset, nOffset);//首尾拼接
            System.arraycopy(lowResolution, nOffset, offsetHPL, 0, length - nOffset);
        } else if (measuredStart < bsStart) {
            int nOffset = bsStart - measuredStart;//偏移量
            System.arraycopy(highResolution, length - nOffset, offsetHPH, 0, nOffset);//首尾拼接
            System.arraycopy(highResolution, 0, offsetHPH,  nOffset, length - nOffset);
            System.arraycopy(lowResolution, length - nOffset, offsetHPL, 0, nOffset);//首尾拼接
            System.arraycopy(lowResolution, 0, offsetHPL,  nOffset, length - nOffset);
        }else{
            // When the two points are equal, the input arrays are used without copying, so the
            // averaging below reads the caller's arrays directly.
            offsetHPH = highResolution;
            offsetHPL = lowResolution;
        }
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        //频谱数据的保存
        if (measMode == MeasureMode.LTE) {
            // While running, lteSpectrum reaches the display through the snapshot history; it is
            // sent here only when running is false.
            this.lteSpectrum = computeLteSpectrum(MeasureMode.LTE,
                    settings.getOversampling(), startOffset, endOffset, offsetHPH,offsetHPL);
            if(!running){
                if (resultListener != null) {
                    resultListener.onSpectrumComputed(lteSpectrum);
                }
            }
        }else if(measMode == MeasureMode.NR){
            this.nrSpectrum = computeNrSpectrum(MeasureMode.NR, startOffset, endOffset, settings.getFilterOrder(), settings.getWindowType(),settings.getGain(), settings.getResolution(), offsetHPH,offsetHPL);
            if (resultListener != null) {
                resultListener.onSpectrumComputed(nrSpectrum);
            }
        }else if(measMode == MeasureMode.NR2){
            // NR2 stores nrSpectrum but notifies no listener.
            this.nrSpectrum = computeNrSpectrum(MeasureMode.NR, startOffset, endOffset, settings.getFilterOrder(), settings.getWindowType(),settings.getGain(), settings.getResolution(), offsetHPH,offsetHPL);
        }
        // LTE averages 300 samples per output point in both halves; other modes use 152 samples in
        // the lower half and 148 in the upper half.
        int mSamplesPerPixel = 300;
        if (measMode == MeasureMode.LTE) {
            mSamplesPerPixel = 300;
        }else{
            mSamplesPerPixel = 152;
        }
        int mSamplesPerPixelUpper = 300;
        if (measMode == MeasureMode.LTE) {
            mSamplesPerPixelUpper = 300;
        }else{
            mSamplesPerPixelUpper = 148;
        }
        double[] re = new double[1024];
        // Bin i averages I² + Q² over samples i*300 to i*300+299 for LTE, so bin 2 covers 600 to
        // 899. The upper loop reaches index 1024*300-1, so LTE input must hold 307200 samples;
        // other modes need at least 1024*148 = 151552.
        for (int i = 0; i < 512; i++) {//计算每组样点的平均功率
            double mTmp = 0.0D;
            for (int j = 0; j < mSamplesPerPixel; j++) {
                int k = i * mSamplesPerPixel + j;
                mTmp += (offsetHPH[k] * offsetHPH[k] + offsetHPL[k] * offsetHPL[k]);
            }
            double mAvg = mTmp / mSamplesPerPixel;
            // The mean is converted as 10·log10(mean) + 30 − 92 plus the attenuator offset, so a
            // mean of 1e6 gives 60 + 30 − 92 = −2 before the offset. An all-zero bin gives
            // −Infinity.
            re[i] = (10 * Math.log10(mAvg) + 30) - 92.0 + AttenuatorController.computeOffset(highPower,mediumOrHighPower);
        }
        for (int i = 512; i < 1024; i++) {//计算每组样点的平均功率
            double mTmp = 0.0D;
            for (int j = 0; j < mSamplesPerPixelUpper; j++) {
                int k = i * mSamplesPerPixelUpper + j;
                mTmp += (offsetHPH[k] * offsetHPH[k] + offsetHPL[k] * offsetHPL[k]);
            }
            double mAvg = mTmp / mSamplesPerPixelUpper;
            re[i] = (10 * Math.log10(mAvg) + 30) - 92.0 + AttenuatorController.computeOffset(highPower,mediumOrHighPower);
        }
        return re;
    }

    /**
     * Synchronized with storeSnapshot on this processor, so the timer task never reads a snapshot
     * whose fields are still being set.
     */
    public final synchronized Snapshot getSnapshot() {
        return snapshot;
    }

    public void setListener(WaveformView listener) {
        this.listener = listener;
    }

    /**
     * 设置制式，并按制式启动或停止刷新定时器
     *
     * @param measureStandard 制式
     */
    public void setStandard(MeasureMode measureStandard) {
        this.standard = measureStandard;
        if (running) {
            if (measureStandard == MeasureMode.LTE || measureStandard == MeasureMode.NR || measureStandard == MeasureMode.NR2 || measureStandard == MeasureMode.NR3) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Clearing here keeps LTE playback from replaying frames of the previous standard.
                history.clear();
                timer = new Timer();
                // Delay 0 and period 1000 ms, so the first tick runs at once.
                timer.schedule(new SnapshotTimerTask(), 0, 1000);
            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
        // Marks the settings dirty on every call, including when running is false.
        AnalyzerSettings.getInstance().setDirty(true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Creates a new Snapshot on each call, so entries already in history are not overwritten; the
     * arrays are stored by reference.
     */
    public final synchronized void storeSnapshot(double[] convolution, double[] power, double correlation) {
        snapshot = new Snapshot();
        snapshot.setPrimary(convolution);
        snapshot.setSecondary(power);
        snapshot.setCorrelation(correlation);
    }

    public void setSpectrumListener(SpectrumListener mSpectrumListener) {
        this.resultListener = mSpectrumListener;
    }

    /**
     * Leaves the field set, so a later setStandard cancels the same timer again before creating a
     * new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Result of one LTE frame: primary is the 1024-point power trace from computeSpectrum,
     * secondary is the 666-point spectrum, and correlation is the value from the sync search; the
     * accessors lock on the snapshot.
     */
    public class Snapshot {
        public double correlation;
        public double[] primary;
        public double[] secondary;

        public synchronized double[] getPrimary() {
            return primary;
        }

        public synchronized double[] getSecondary() {
            return secondary;
        }

        public synchronized void setCorrelation(double correlation) {
            this.correlation = correlation;
        }

        public synchronized void setPrimary(double[] primary) {
            this.primary = primary;
        }

        public synchronized void setSecondary(double[] secondary) {
            this.secondary = secondary;
        }
    }

    /**
     * Runs on the Timer thread and reads fields that process writes.
     */
    public class SnapshotTimerTask extends TimerTask {

        @Override
        public void run() {
            // For LTE, each tick with new data appends the newest snapshot (keeping at most 5) and plays one
            // entry back. frameCounter cycles through the history, so the display rotates over up
            // to five recent frames.
            if (spectrum != null && standard == MeasureMode.LTE) {
                if (listener != null) {
                    Snapshot ss;
                    synchronized (history) {
                        if (dataReady) {
                            dataReady = false;
                            ss = getSnapshot();
                            if (ss != null) {
                                history.addLast(ss);
                                if (history.size() > 5) {
                                    history.removeFirst();
                                }
                            }
                        }
                        if (history.isEmpty()) {
                            return;
                        }
                        // Covers a history that has shrunk; if the counter is 3 after history was
                        // cleared and refilled with one entry, playback restarts at 0.
                        if (frameCounter.get() >= history.size()) {
                            frameCounter.set(0);
                        }
                        ss = history.get(frameCounter.get());
                    }
                    // Listeners are called outside the history lock, so process never waits on
                    // display work.
                    if (resultListener != null) {
                        resultListener.onSpectrumComputed(ss.getSecondary());
                    }
                    if (listener != null) {
                        listener.onSpectrum(ss.getPrimary());//波形显示
                    }
                    frameCounter.incrementAndGet();
                }
            }else if(standard != MeasureMode.LTE){
                if(primaryTrace != null && secondaryTrace != null){
                    if (resultListener != null) {
                        resultListener.onSpectrumComputed(primaryTrace);
                    }
                    if (listener != null) {
                        listener.onSpectrum(secondaryTrace);//波形显示
                    }

                }
            }
        }
    }
    /**
     * Copies a block from the aligned arrays, runs a complex FFT, swaps its halves and folds the
     * result into 1024 log-power points.
     */
    public final double[] computeNrSpectrum(MeasureMode measMode, double startOffset, double endOffset, int filterOrder, int windowType, int gain, int measureRBW, double[] offsetHPH, double[] offsetHPL) {
        double[] in_fftLIH = new double[65536];
        double[] in_fftLIL = new double[65536];
        double[] out_fftBvReH = new double[65536];
        double[] out_fftBvReL = new double[65536];
        int nSampleRate = 0;
        int fftLength = 4096;
        // The block length is nRBW*274+4, where nRBW is 14-gain capped at measureRBW; gain 2 with
        // measureRBW 20 gives nRBW 12 and 3292 samples. The start steps 76800 per filterOrder and
        // 3840 per windowType, and a non-zero gain moves it by gain*274+4 and drops 4 samples.
        if (measMode == MeasureMode.DIGITAL) {
            int nRBW = 14 - gain;
            nRBW = measureRBW <= nRBW ? measureRBW : nRBW;

            nSampleRate = nRBW * 274 + 4;
            if (gain == 0) {
                System.arraycopy(offsetHPH, filterOrder * 76800 + windowType * 3840, in_fftLIH, 0, nSampleRate);
                System.arraycopy(offsetHPL, filterOrder * 76800 + windowType * 3840, in_fftLIL, 0, nSampleRate);

            } else {
                System.arraycopy(offsetHPH, filterOrder * 76800 + windowType * 3840 + gain * 274 + 4, in_fftLIH, 0, nSampleRate - 4);
                System.arraycopy(offsetHPL, filterOrder * 76800 + windowType * 3840 + gain * 274 + 4, in_fftLIL, 0, nSampleRate - 4);

                nSampleRate -= 4;
            }

        } else {
            // Offsets are scaled by highSampleRate/20, and exactly 65536 samples are copied
            // whatever endOffset is, so the source must hold start+65536 samples.
            nSampleRate = (int) (startOffset / 20 * GatingScanningActivity.highSampleRate);
            int nEndIndex = (int) (endOffset / 20 * GatingScanningActivity.highSampleRate) - nSampleRate;

            System.arraycopy(offsetHPH, nSampleRate, in_fftLIH, 0, 65536);
            System.arraycopy(offsetHPL, nSampleRate, in_fftLIL, 0, 65536);
            nSampleRate = 65536;
        }

        // The branches pick the smallest listed FFT size that holds the sample count, and the
        // argument after the size is its log2 (1024 → 10, 65536 → 16).
        if (nSampleRate <= 1024) {
            Fft.transform(in_fftLIH, in_fftLIL, 1024, 10, out_fftBvReH, out_fftBvReL, 1, 1);
            fftLength = 1024;
        } else if (nSampleRate <= 2048) {
            Fft.transform(in_fftLIH, in_fftLIL, 2048, 11, out_fftBvReH, out_fftBvReL, 1, 1);
            fftLength = 1024;
        } else if (nSampleRate <= 4096) {
            Fft.transform(in_fftLIH, in_fftLIL, 4096, 12, out_fftBvReH, out_fftBvReL, 1, 1);
        } else if (nSampleRate <= 65536) {
            Fft.transform(in_fftLIH, in_fftLIL, 65536, 16, out_fftBvReH, out_fftBvReL, 1, 1);
            fftLength = 65536;
        } else {
            fftLength = 1024;
        }

        // 交换前后两半，使零频居中
        int halfLength = fftLength / 2;
        double[] shifted = new double[65536];
        System.arraycopy(in_fftLIH, halfLength, shifted, 0, halfLength);
        System.arraycopy(in_fftLIH, 0, shifted, halfLength, halfLength);

        double[] fftData = new double[1024];

        // Each output point sums fftLength/1024 squared values and divides by that count, so 65536
        // sums 64 consecutive bins; the mean is then converted as 10·log10 + 48 − 92.
        for(int i = 0; i < 1024; ++i) {
            for(int j = 0; j < fftLength / 1024; ++j) {
                fftData[i] += shifted[i * fftLength / 1024 + j] * shifted[i * fftLength / 1024 + j];
            }

            fftData[i] /= (double)fftLength * 1.0D / 1024.0D;
            fftData[i] = 10.0D * Math.log10(fftData[i]) + 48.0D - 92.0D;
        }

        // Points 509 to 514 are replaced with a mirrored copy of points 506 to 508, so the centre
        // shows the neighbouring level.
        fftData[509] = fftData[506];
        fftData[510] = fftData[507];
        fftData[511] = fftData[508];
        fftData[512] = fftData[508];
        fftData[513] = fftData[507];
        fftData[514] = fftData[506];

        return fftData;
    }

    public final double[] computeLteSpectrum(MeasureMode mode, int oversampling,
                                        double startOffset, double endOffset, double[] highResolution, double[] lowResolution) {

        double[] spectrum = new double[1024];

        double[] mFFT_V = null;
        double[] fftData = null;
        double[] outRealBvH = null;
        double[] outRealBvL = null;
        double[] outImageBvH = null;
        // DIGITAL takes a fixed 4096-sample block starting at 30720*oversampling, so oversampling
        // 2 starts at 61440, and it averages 4 bins per output point.
        if (mode == MeasureMode.DIGITAL) {
            mFFT_V = new double[4096];
            outRealBvH = new double[4096];
            outRealBvL = new double[4096];
            outImageBvH = new double[4096];
            System.arraycopy(highResolution, 30720 * oversampling, mFFT_V, 0, 4096);
            System.arraycopy(lowResolution, 30720 * oversampling, outImageBvH, 0, 4096);
            Fft.transform(mFFT_V, outImageBvH, 4096, 12,
                    outRealBvH, outRealBvL, 1, 1);
            fftData = new double[4096];
            System.arraycopy(mFFT_V, 2048, fftData,
                    0, 2048);
            System.arraycopy(mFFT_V, 0, fftData, 2048,
                    2048);
            for (int i = 0; i < 1024; i++) {
                for (int j = 0; j < 4; j++) {
                    spectrum[i] = spectrum[i] + fftData[i * 4 + j]
                            * fftData[i * 4 + j];
                }
                spectrum[i] = spectrum[i] / 4;
                spectrum[i] = 10 * Math.log10(spectrum[i]) + 30 - 92 - 10;
            }
        } else {
            mFFT_V = new double[8192];
            outRealBvH = new double[8192];
            outRealBvL = new double[8192];
            outImageBvH = new double[8192];
            int mPointStart = 0;
            // A startOffset of 10 or more returns 666 zeros at once. Offsets scale by 307200/10,
            // so a start of 1 and an end of 1.02 give point 30720 and a truncated count of 614.
            if (startOffset < 10) {
                mPointStart = (int) (startOffset / 10 * 307200);
            } else {
                return new double[666];
            }
            int mPointCount = (int) (endOffset / 10 * 307200)
                    - mPointStart;
            // The count is capped at the 8192-point buffer size; a negative count, from endOffset
            // below startOffset, makes arraycopy throw.
            if (mPointCount > 8192) {
                mPointCount = 8192;
            }
            System.arraycopy(highResolution, mPointStart, mFFT_V, 0, mPointCount);
            System.arraycopy(lowResolution, mPointStart, outImageBvH, 0, mPointCount);

            int fftLX = 10;
            int fftL = 1024;
            // 614 points, for example, use a 1024-point FFT, and the rest of that length stays
            // zero.
            if (mPointCount <= 1024) {
                fftLX = 10;
                fftL = 1024;
            } else if (mPointCount <= 2048) {
                fftLX = 11;
                fftL = 2048;
            } else if (mPointCount <= 4096) {
                fftLX = 12;
                fftL = 4096;
            } else {
                fftLX = 13;
                fftL = 8192;
            }
            Fft.transform(mFFT_V, outImageBvH, 1 << fftLX, fftLX,
                    outRealBvH, outRealBvL, 1, 1);
            // The halves of the FFT length are swapped so that zero frequency lands at fftL/2, and
            // each output point then averages fftL/1024 bins (4 for a 4096-point FFT).
            int offset = fftL >> 1;
            fftData = new double[8192];
            System.arraycopy(mFFT_V, offset, fftData, 0,
                    offset);
            System.arraycopy(mFFT_V, 0, fftData, offset, offset);
            for (int i = 0; i < 1024; i++) {
                for (int j = 0; j < fftL / 1024; j++) {
                    spectrum[i] = spectrum[i] + fftData[i * fftL / 1024 + j]
                            * fftData[i * fftL / 1024 + j];
                }
                spectrum[i] = spectrum[i] / ((double) fftL * 1.0d / 1024);
                spectrum[i] = 10 * Math.log10(spectrum[i]) + 30 - 92 - 10;
            }
        }

        // Point 512 takes the value of point 511, then points 179 to 844 (666 values) are
        // returned.
        spectrum[512] = spectrum[511];
        double[] result = new double[666];
        System.arraycopy(spectrum, 179, result, 0, 666);
        return result;
    }
}
