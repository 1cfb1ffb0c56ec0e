/*
 * Keeps a per-bin running maximum over five-minute windows. Each closed window's maxima are
 * archived in a TreeMap keyed by the timestamp that closed it.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.process;

import java.util.Map;
import java.util.TreeMap;

public class MaxProcessCenter implements IProcessCenterWithTime {

    private double[] values;

    public static final long INTERVAL_TIME = 60 * 5 * 1000L;

    private long startPreTime = 0L;

    private final TreeMap<Long, double[]> timeValues = new TreeMap();

    @Override
    public void dealData(double[] values, long milliseconds) {//取最大值
        if (this.values == null) {
            this.values = values.clone();
            startPreTime = milliseconds;
        } else {
            // A window closes on the first call more than 300000 ms after its start. The new array
            // then seeds the next window, so the max loop below leaves it unchanged. Incoming
            // arrays must match the stored length.
            if (milliseconds - startPreTime > INTERVAL_TIME) {
                timeValues.put(milliseconds, this.values.clone());
                this.values = values.clone();
                startPreTime = milliseconds;
            }
            for (int i = 0; i < values.length; i++) {
                if (values[i] > this.values[i]) {
                    this.values[i] = values[i];
                }
            }
        }
    }

    @Override
    public double[] getValuesWithTime(long milliseconds) {
        if (timeValues.size() == 0) return this.values;
        Map.Entry<Long, double[]> longEntry = timeValues.lastEntry();
        if (longEntry == null) return this.values;

        // Keys iterate in ascending order, so this returns the earliest window closed after the
        // given time. With keys 1000000 and 1400000, a query of 1200000 gives the second, while
        // 1500000 falls through to the last. Once any window is archived, the open window is never
        // returned.
        for (Map.Entry<Long, double[]> entry : timeValues.entrySet()) {
            if (entry.getKey() > milliseconds) {
                return entry.getValue();
            }
        }
        return longEntry.getValue();
    }

    @Override
    public void reset() {
        this.values = null;
        this.timeValues.clear();
    }

}
