/*
 * Compares a reference spectrum (bufferA, read at timeA) with a live spectrum (bufferB, read at
 * the time of the latest pushRight) bin by bin. It reports the bins where the live power exceeds
 * the reference by more than threshold. start() runs a loop through TaskExecutor that calls
 * detectPeaks every 500 ms until running is cleared or the thread is interrupted. Every five
 * minutes the loop sets needSave, so a later pass with at least one flagged bin also writes those
 * bins to an Excel file and clears the flag. bufferA and bufferB start null, so resetBuffers must
 * run before pushLeft, pushRight or start.
 */
package d.h.a.a.i.peak.detect;

import app.audio.TaskExecutor;

import com.cysarex.edu.instrument.datatemplate.unsualsignal.model.SaveDataExcelBean;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.process.IProcessCenterWithTime;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.process.MaxProcessCenter;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.ITransformIndexToFreq;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.SaveDataToExcelContext;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.SaveDataWithXSSFExcel;

import d.h.a.a.i.peak.model.FrequencyPoint;

import java.util.ArrayList;
import java.util.List;

public class FrequencyDetector {
    public IProcessCenterWithTime bufferA; // 历史数据缓冲区
    public IProcessCenterWithTime bufferB; // 实时数据缓冲区

    public ITransformIndexToFreq leftFilter;     // 左侧波形数据过滤器
    public ITransformIndexToFreq rightFilter;    // 右侧数据过滤器

    public FrequencyListener listener;     // 频率监听器
    /**
     * Volatile because the loop thread reads it while stop() and resetBuffers() write it from
     * other threads.
     */
    public volatile boolean running = false;        // 是否正在运行
    public long timeA = 0;
    public long timeB = 0;
    public double threshold = 0;            // 功率阈值
    public long lastAlarmTime = 0;          // 上次告警时间
    public boolean needSave = false;              // 导出标识

    public FrequencyDetector() {
    }


    /**
     * Both arrays must be non-null, equally long and non-empty; otherwise detectPeaks skips the
     * whole pass without notifying the listener.
     */
    public final boolean isValid(double[] historySpectrum, double[] realTimeSpectrum) {
        return historySpectrum != null
                && realTimeSpectrum != null
                && historySpectrum.length == realTimeSpectrum.length
                && ((historySpectrum.length) > 0);
    }

    public final void detectPeaks() {
        double[] historySpectrum = bufferA.getValuesWithTime(timeA);    // 获取左侧波形数据
        double[] realTimeSpectrum = bufferB.getValuesWithTime(timeB);// 获取右侧波形数据
        if (!isValid(historySpectrum, realTimeSpectrum)) {
            return;
        }
        List<FrequencyPoint> detected = new ArrayList<>(50);
        List<SaveDataExcelBean> records = new ArrayList<>(100);

        List<FrequencyPoint> frequencyPoints = new ArrayList<>(50);

        for (int i = 0; i < historySpectrum.length; i++) {
            double hv = historySpectrum[i];
            double ov = realTimeSpectrum[i];
            // Truncates the live value toward zero to one decimal: 3.47 gives 34 / 10.0 = 3.4 and
            // -3.47 gives -3.4. The reference value is compared untruncated.
            ov = ((int) (ov * 10)) / 10.0;
            // Strictly greater, so a difference equal to threshold is not flagged: reference 3.2
            // with live 3.47 gives 3.4 - 3.2 = 0.2, which is flagged for threshold 0.1.
            if (ov - hv > threshold) {

                // Only index and power are set on every pass; frequency is set only on saving
                // passes, otherwise it keeps whatever the pooled object last held.
                FrequencyPoint point = FrequencyPoint.companion.obtain();
                point.setIndex(i);
                point.setPower(ov);
                detected.add(point);

                if (needSave) {
                    // Needs leftFilter to be set before any saving pass, since it maps the bin
                    // index to a frequency.
                    point.setFrequency(leftFilter.getFreq(i));
                    String freq = point.getFrequencyText();
                    SaveDataExcelBean record = new SaveDataExcelBean(freq, timeA, hv, timeB, ov);
                    records.add(record);
                }
            }
        }
        // Reads the field once so a concurrent setListener(null) cannot land between the null
        // check and the call.
        FrequencyListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onFrequenciesDetected(detected, needSave);
        }
        // The flag is cleared only when something was written; with no flagged bins it stays set
        // and every following pass tries again.
        if (needSave && records.size() > 0) {
            SaveDataToExcelContext dispatcher = new SaveDataToExcelContext(new SaveDataWithXSSFExcel());
            dispatcher.saveData(records);
            needSave = false;
        }
    }


    /**
     * Clearing running also ends a loop started by start() at its next check.
     */
    public void resetBuffers() {
        if (bufferA == null) {
            bufferA = new MaxProcessCenter();
        } else {
            bufferA.reset();
        }
        if (bufferB == null) {
            bufferB = new MaxProcessCenter();
        } else {
            bufferB.reset();
        }
        running = false;
    }

    /**
     * 设置报警阈值
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public void setListener(FrequencyListener listener) {
        this.listener = listener;
    }

    public void setLeftFilter(ITransformIndexToFreq filter) {
        this.leftFilter = filter;
    }

    public void setRightFilter(ITransformIndexToFreq rightFilter) {
        this.rightFilter = rightFilter;
    }

    public void start() {
        running = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (running && !Thread.interrupted()) {
                    long now = System.currentTimeMillis();
                    // The first pass only records the time; a save is requested once more than 5 *
                    // 60 * 1000 = 300000 ms have passed since then. stop() does not reset
                    // lastAlarmTime, so a restart keeps the old baseline.
                    if (lastAlarmTime == 0) {
                        lastAlarmTime = now;
                    } else if (now - lastAlarmTime > 5 * 60 * 1000) {
                        lastAlarmTime = now;
                        needSave = true;
                    }
                    detectPeaks();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag that sleep cleared before leaving the loop.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

            }
        });

    }

    public void stop() {
        running = false;
    }

    /**
     * Leaves timeA unchanged, so the reference read still uses the time given to setTimeA.
     */
    public void pushLeft(double[] spectrum, long time) {
        bufferA.dealData(spectrum, time);
    }

    public void setTimeA(long timeA) {
        this.timeA = timeA;
    }

    public void pushRight(double[] spectrum, long time) {
        // Stores the time so the next pass reads the live buffer at the newest pushed time.
        timeB = time;
        bufferB.dealData(spectrum, time);
    }
}
