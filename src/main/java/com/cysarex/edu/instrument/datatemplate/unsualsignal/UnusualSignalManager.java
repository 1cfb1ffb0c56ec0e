/*
 * Finds spectrum bins whose real-time power rises above the history maximum by more than a set
 * delta. History and real-time arrays feed two MaxProcessCenter instances through
 * updateForAllHistoryData and updateRealTimeData. initProcessCenter must run first, because both
 * centers start null. startWork launches a pool task that, every 500 ms, takes the maxima chosen
 * for historyTime and realTime, compares them bin by bin and reports the hits to the callback.
 * When isSaveData is set, either by setSaveData or by the loop after five minutes, flagged bins
 * also get a frequency and are written to an Excel file.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal;

import com.cysarex.edu.instrument.datatemplate.savedata.utils.GlobalThreadPools;
import com.cysarex.edu.instrument.datatemplate.selectfile.model.PointBean;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.model.SaveDataExcelBean;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.process.IProcessCenterWithTime;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.process.MaxProcessCenter;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.ITransformIndexToFreq;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.SaveDataToExcelContext;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.SaveDataWithXSSFExcel;

import java.util.ArrayList;
import java.util.List;

public class UnusualSignalManager {

    private IUnusualPointCallback mUnusualPointCallback;
    private ITransformIndexToFreq mHistoryTransformIndexToFreq;

    private ITransformIndexToFreq mRealTimeTransformIndexToFreq;

    /**
     * Written by the caller's thread and read by the pool task, hence volatile. Besides
     * interruption, it is the loop's only stop signal.
     */
    private volatile boolean isStart = false;

    private IProcessCenterWithTime mHistoryProcessCenter;

    private IProcessCenterWithTime mRealTimeProcessCenter;

    /**
     * Timestamps passed to getValuesWithTime to choose which archived window each center returns.
     */
    public long historyTime = 0L;
    public long realTime = 0L;

    /**
     * Threshold in the same units as the spectrum values. Zero means any rise at all flags a bin.
     */
    private double deltaForUnusualPoint = 0.0D;

    /**
     * Start of the current five-minute save interval. Zero means the loop has not run yet.
     */
    private long saveDataTime = 0L;
    private boolean isSaveData = false;

    public void setDeltaForUnusualPoint(double deltaForUnusualPoint) {
        this.deltaForUnusualPoint = deltaForUnusualPoint;
    }

    public void setUnusualPointCallback(IUnusualPointCallback mUnusualPointCallback) {
        this.mUnusualPointCallback = mUnusualPointCallback;
    }

    public void setmHistoryITransformIndexToFreq(ITransformIndexToFreq transformIndexToFreq) {
        this.mHistoryTransformIndexToFreq = transformIndexToFreq;
    }

    public void setmRealTimeITransformIndexToFreq(ITransformIndexToFreq transformIndexToFreq) {
        this.mRealTimeTransformIndexToFreq = transformIndexToFreq;
    }

    /**
     * Resetting existing centers clears their archived windows, so a new session starts without
     * old maxima. Clearing isStart also ends a running loop at its next check.
     */
    public void initProcessCenter() {
        if (mHistoryProcessCenter == null) {
            mHistoryProcessCenter = new MaxProcessCenter();
        } else {
            mHistoryProcessCenter.reset();
        }

        if (mRealTimeProcessCenter == null) {
            mRealTimeProcessCenter = new MaxProcessCenter();
        } else {
            mRealTimeProcessCenter.reset();
        }

        isStart = false;
    }

    /**
     * 所有历史数据中的最大值
     */
    public void updateForAllHistoryData(double[] values, long fileTimestamp) {
        mHistoryProcessCenter.dealData(values, fileTimestamp);
    }

    public void updateHistoryTime(long historyTime) {
        this.historyTime = historyTime;
    }

    /**
     * 实时数据中的值
     */
    public void updateRealTimeData(double[] values, long realTime) {
        this.realTime = realTime;
        mRealTimeProcessCenter.dealData(values, realTime);
    }

    public void setSaveData(boolean saveData) {
        isSaveData = saveData;
    }

    public void startWork() {
        isStart = true;
        GlobalThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs until stopWork clears isStart or the thread is interrupted.
                while (isStart && !Thread.interrupted()) {
                    long timeNow = System.currentTimeMillis();
                    // The first pass only records the interval start. After more than 300000 ms,
                    // the flag forces a save on this comparison.
                    if (saveDataTime == 0L) {
                        saveDataTime = timeNow;
                    } else if (timeNow - saveDataTime > 5 * 60 * 1000) {
                        saveDataTime = timeNow;
                        isSaveData = true;
                    }
                    getUnusualPoint();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        });
    }

    public void stopWork() {
        isStart = false;
    }

    private void getUnusualPoint() {
        //求出取点时间中的最大值
        double[] historyValues = mHistoryProcessCenter.getValuesWithTime(historyTime);
        double[] realTimeValues = mRealTimeProcessCenter.getValuesWithTime(realTime);
        // Null, empty or length-mismatched arrays skip this tick without calling the callback.
        if (!canCompare(historyValues, realTimeValues)) return;

        List<PointBean> allPointBeans = new ArrayList<>(50);
        List<PointBean> pointBeans = new ArrayList<>(50);

        List<SaveDataExcelBean> dataExcelBeans = new ArrayList<>(100);
        for (int i = 0; i < historyValues.length; i++) {
            double preValue = historyValues[i];
            double realValue = realTimeValues[i];

            //实时值截断到一位小数后再比较
            realValue = (int) (realValue * 10) / 10D;
            double difference = realValue - preValue;

            // Example: history -60.0, truncated real -45.6 and delta 10 give a difference of 14.4,
            // so bin i is flagged.
            if (difference > deltaForUnusualPoint) {
                PointBean bean = PointBean.Companion.getPointBean();
                bean.setIndex(i);
                bean.setValue(realValue);
                pointBeans.add(bean);

                if (isSaveData) {
                    // Only the history converter is used here, so setmHistoryITransformIndexToFreq
                    // must be called before saving is enabled.
                    bean.setFreq(mHistoryTransformIndexToFreq.getFreq(i));
                    String freqStr = bean.freqFormatStr();
                    dataExcelBeans.add(new SaveDataExcelBean(freqStr, historyTime, preValue, realTime, realValue));
                }

            }
        }
        if (mUnusualPointCallback != null) {
            // The callback gets the list even when it is empty. isSaveData tells it whether
            // frequencies were filled in.
            mUnusualPointCallback.updateUnusualRealTimePoints(pointBeans, isSaveData);
        }
        // The flag is cleared only after rows were written, so an interval with no flagged bins
        // keeps the save pending until one appears.
        if (isSaveData && dataExcelBeans.size() > 0) {
            SaveDataToExcelContext dataToExcelContext = new SaveDataToExcelContext(new SaveDataWithXSSFExcel());
            dataToExcelContext.saveData(dataExcelBeans);
            isSaveData = false;
        }
    }

    /**
     * 判断是否可以比较
     */
    private boolean canCompare(double[] historyValues, double[] realTimeValues) {
        return historyValues != null && realTimeValues != null
                && historyValues.length == realTimeValues.length
                && historyValues.length > 0;
    }
}
