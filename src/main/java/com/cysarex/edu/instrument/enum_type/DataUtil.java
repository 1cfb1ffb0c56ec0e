/*
 * Static sweep settings and helpers for the spectrum view. It holds the span limits and a 25-step
 * zoom table, and three helpers: a bucket count from span, sweep points and RBW; a dB correction
 * for bins below 10 MHz; and a lookup of a span's zoom level. The helpers read a SweepParams, and
 * the correction changes the caller's power array in place.
 */
package com.cysarex.edu.instrument.enum_type;

import android.util.Log;

import com.calnolor.measstatemachine.SweepParams;

public class DataUtil {
    public static final Long startFreq = 0L;
    public static long stopFreq = 6000000000L;
    /**
     * Equal to the last zoom step and to the lowest threshold in span(); smaller spans get level
     * 0.
     */
    public static final Double spanMin = 100.0;
    public static double spanMax = 6e9;
    public static double span = 6000.0 * 1000; // default span value
    public static double spans = 6000.0 * 1000; // default span value
    public static final Double spanMix = 6.0;
    public static final int spanMedium = 6 * 1000 * 1000;
    public static final int spanLevel = 24;
    public static final int isProject4 = 0;// 是否为第四个项目
    /**
     * Zoom steps from 6 GHz down to 100 Hz. For n from 1 to 24, span() returns level n once a span
     * reaches spanZoomValues[n].
     */
    public static double[] spanZoomValues = new double[]{
            6E09,// 00-6G
            5E09,// 01-5G
            2E09,// 02-2G
            1E09,// 03-1G
            5E08,// 04-500M
            2E08,// 05-200M
            1E08,// 06-100M
            5E07,// 07-50M
            2E07,// 08-20M
            1E07,// 09-10M
            5E06,// 10-5M
            2E06,// 11-2M
            1E06,// 12-1M
            500000.0,//13-500K
            200000.0,//14-200K
            100000.0,//15-100K
            50000.0,//16-50K
            20000.0,//17-20K
            10000.0,//18-10K
            5000.0,//19-5K
            2000.0,//20-2K
            1000.0,//21-1K
            500.0,//22-500Hz
            200.0,//23-200Hz
            100.0//24-100Hz
    };

    // 根据span、扫描点数和RBW计算分桶数
    public static int sbucketNum(SweepParams mSweepParams) {
        // The point step is divided by RBW, times 10, plus 1, then truncated. For example, span
        // 6e6 over 1001 points gives a 6000 Hz step; at RBW 30000 that is 0.2, times 10 is 2, plus
        // 1 gives 3.
        int sbucket_num = (int) (mSweepParams.getSpan()
                / (mSweepParams.getSweepPoints() - 1)
                / ((double) mSweepParams.getResolutionBW()) * 10d + 1);
        return sbucket_num;
    }

    // 对低于10MHz的频段加上修正值
    public static void calCorrDBM(SweepParams mSweepParams, double[] mdBmPowerBuff, double corr) {
        double lowFreq = mSweepParams.getCenterFrequency() - mSweepParams.getSpan() / 2.0;
        double highFreq = mSweepParams.getCenterFrequency() + mSweepParams.getSpan() / 2.0;
        // If the whole sweep is at or below 10 MHz, every bin is corrected. A sweep whose low edge
        // is at or above 10 MHz passes both branches and is left unchanged.
        if (highFreq <= 10000000) {
            for (int i = 0; i < mdBmPowerBuff.length; i++) {
                mdBmPowerBuff[i] += corr;
            }
        } else if (lowFreq < 10000000 && highFreq > 10000000) {
            // The bins below 10 MHz get the correction. With center 10e6 and span 4e6, low is 8e6,
            // so 1000 bins give index 2e6*1000/4e6 = 500. Since highFreq is above 10 MHz, the
            // index stays below the array length.
            int index = (int) ((10000000 - lowFreq) * mdBmPowerBuff.length / mSweepParams.getSpan());
            for (int i = 0; i < index; i++) {
                mdBmPowerBuff[i] += corr;
            }
        }
    }

    // 返回span等级
    public static int span(double span) {
        // Thresholds are checked from largest down, so 3e6 fails 5E06, meets 2E06 and returns 11.
        // Any span of 5E09 or more, 6 GHz included, is level 1.
        if (span >= 5E09) {
            return 1;
        } else if (span >= 2E09) {
            return 2;
        } else if (span >= 1E09) {
            return 3;
        } else if (span >= 5E08) {
            return 4;
        } else if (span >= 2E08) {
            return 5;
        } else if (span >= 1E08) {
            return 6;
        } else if (span >= 5E07) {
            return 7;
        } else if (span >= 2E07) {
            return 8;
        } else if (span >= 1E07) {
            return 9;
        } else if (span >= 5E06) {
            return 10;
        } else if (span >= 2E06) {
            return 11;
        } else if (span >= 1E06) {
            return 12;
        } else if (span >= 500000.0) {
            return 13;
        } else if (span >= 200000.0) {
            return 14;
        } else if (span >= 100000.0) {
            return 15;
        } else if (span >= 50000.0) {
            return 16;
        } else if (span >= 20000.0) {
            return 17;
        } else if (span >= 10000.0) {
            return 18;
        } else if (span >= 5000.0) {
            return 19;
        } else if (span >= 2000.0) {
            return 20;
        } else if (span >= 1000.0) {
            return 21;
        } else if (span >= 500.0) {
            return 22;
        } else if (span >= 200.0) {
            return 23;
        } else if (span >= 100.0) {
            return 24;
        } else {
            Log.d("Span Level", "Out of range!");
            return 0;
        }
    }
}
