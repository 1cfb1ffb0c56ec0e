/*
 * Provides sweep-scale helpers: a zoom level derived from span, point count and resolution
 * bandwidth, and a mapping from a span in hertz to an index into the descending span table. The
 * static fields take device constants from DeviceConfig once, when the class is first loaded.
 */
package app.scale;

import android.util.Log;

import app.device2.DeviceConfig;

import sweep.engine.SweepParams;

/**
 * 扫频度计算工具类
 */
public class SpanCalculator {

    public static final Double scaleMax = DeviceConfig.INSTANCE.getConstantForDevice().getFrequency();
    public static final Double scaleMin = DeviceConfig.INSTANCE.getConstantForDevice().getPoints();
    public static final Double scaleStep = DeviceConfig.INSTANCE.getConstantForDevice().getBandwidth();
    public static final Double scaleSpan = DeviceConfig.INSTANCE.getConstantForDevice().getSpans();
    public static final Double scaleOffset = DeviceConfig.INSTANCE.getConstantForDevice().getFreqGhz();
    public static final Long scaleStart = DeviceConfig.INSTANCE.getConstantForDevice().getFrequencyHz();
    public static final Long zeroLong = 0l;

    public static int calculateZoomLevel(SweepParams params) {
        // Divides the span by the gaps between sweep points, then by RBW, scales by 10 and adds 1
        // before truncating; for example span 1e6 Hz, 101 points and RBW 1e3 Hz give 1e6 / 100 /
        // 1e3 * 10 + 1 = 101.
        return (int) (params.getSpan() / (params.getSweepPoints() - 1) / params.getRbw() * 10.0 + 1.0);
    }

    // Set span table
    public static double spanTable[] = {
            6000 * 1000 * 1000d, 5000 * 1000 * 1000d,
            2000 * 1000 * 1000d, 1000 * 1000 * 1000d,
            500 * 1000 * 1000d, 200 * 1000 * 1000d,
            100 * 1000 * 1000d, 50 * 1000 * 1000d,
            20 * 1000 * 1000d, 10 * 1000 * 1000d,
            5 * 1000 * 1000d, 2 * 1000 * 1000d,
            1 * 1000 * 1000d, 500 * 1000d,
            200 * 1000d, 100d * 1000, 50d * 1000,
            20d * 1000, 10d * 1000, 5d * 1000,
            2d * 1000, 1000d, 500, 200, 100};

    /**
     * Returns the index n of the largest spanTable entry at or below span, from 1 (5e9 Hz) to 24
     * (100 Hz). For example, 3e8 Hz is below 5e8 but at least 2e8, so it gets 5, and spanTable[5]
     * is 2e8. Spans of 6e9 and above also give 1. Anything under 100 Hz, including zero, negative
     * or NaN, logs and returns 0.
     */
    public static int getSpanLevel(double span) {
        int ret = 0;
        if (span >= 5.0e9) { // 5GHz
            ret = 1;
        } else if (span >= 2.0e9) { // 2GHz
            ret = 2;
        } else if (span >= 1.0e9) { // 1GHz
            ret = 3;
        } else if (span >= 5.0e8) { // 500MHz
            ret = 4;
        } else if (span >= 2.0e8) { // 200MHz
            ret = 5;
        } else if (span >= 1.0e8) { // 100MHz
            ret = 6;
        } else if (span >= 5.0e7) { // 50MHz
            ret = 7;
        } else if (span >= 2.0e7) { // 20MHz
            ret = 8;
        } else if (span >= 1.0e7) { // 10Mhz
            ret = 9;
        } else if (span >= 5.0e6) { // 5MHz
            ret = 10;
        } else if (span >= 2.0e6) { // 2MHz
            ret = 11;
        } else if (span >= 1.0e6) { // 1Mhz
            ret = 12;
        } else if (span >= 5.0e5) { // 500KHz
            ret = 13;
        } else if (span >= 2.0e5) { // 200KHz
            ret = 14;
        } else if (span >= 1.0e5) { // 100KHz
            ret = 15;
        } else if (span >= 5.0e4) { // 50KHz
            ret = 16;
        } else if (span >= 2.0e4) { // 20KHz
            ret = 17;
        } else if (span >= 1.0e4) { // 10KHz
            ret = 18;
        } else if (span >= 5.0e3) { // 5KHz
            ret = 19;
        } else if (span >= 2.0e3) { // 2KHz
            ret = 20;
        } else if (span >= 1.0e3) { // 1KHz
            ret = 21;
        } else if (span >= 500.0) { // 500Hz
            ret = 22;
        } else if (span >= 200.0) { // 200Hz
            ret = 23;
        } else if (span >= 100.0) { // 100Hz
            ret = 24;
        } else {
            Log.d("Span Level", "Out of range!");
        }

        return ret;
    }
}
