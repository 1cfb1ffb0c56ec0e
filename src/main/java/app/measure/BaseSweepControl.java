/*
 * Turns a requested span, point count, RBW and sweep time into a per-point sample count, a clock
 * count, an offset and a step, and writes them to sensor registers. It then hands the range to the
 * subclass's sweepRange, which tunes and starts the sweep. runSweep stops the trigger control and
 * sets register 18 to 1 first; each shown sweepRange sets it back to 0 before restarting the
 * trigger.
 */
package app.measure;

import app.detection.DetectionMode;
import app.detector.AcquisitionConfig;
import app.detector.CalibrationTable;
import app.detector.SpanRange;
import app.rf.display.SensorProvider;
import app.usb.UsbHost;
import sweep.engine.SweepParams;

public abstract class BaseSweepControl {
    public abstract SpanRange getSpan();

    /**
     * An interrupt ends the sleep early; the exception is printed and the call returns normally.
     */
    public final void sleepMs(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public abstract void sweepRange(double start, double stop, int points, int samples,
                                       UsbHost usbHost, AcquisitionConfig trigControl, CalibrationTable params);

    public void runSweep(double startFreq, double stopFreq,
                          int sweepPoints, int rbw,
                          double sweepTime, UsbHost usbHost,
                          AcquisitionConfig trigControl, int MAX_FS_POINTS, DetectionMode detectorMode,
                          SweepParams sweepParams, CalibrationTable rbwControlParams) {
        // Both ends are divided by 1e6, and sampleValue multiplies their difference back by 1e6,
        // so it is the point spacing over rbw, times 10, plus 1. Example: 0 to 100e6 with 1001
        // points and rbw 10000 gives 100000 / 10000 * 10 + 1 = 101.
        double start = startFreq / 1000000;
        double end = stopFreq / 1000000;
        long sampleValue = (long) ((end - start) * 1000000 / (sweepPoints - 1) / rbw * 10 + 1);

        int sampleCountTemp;
        if (sampleValue < 4) {
            sampleCountTemp = 4;
        } else if (sampleValue > 16777214) {
            sampleCountTemp = 16777214;
        } else {
            sampleCountTemp = (int) sampleValue;
        }
        // Average and RMS detection replace the count with its rounded-up base-2 exponent, so 101
        // becomes 7.
        if (detectorMode == DetectionMode.DET_MODE_AVERAGE || detectorMode == DetectionMode.DET_MODE_RMS) {
            sampleCountTemp = log2Ceil(sampleCountTemp);
        }
        int sampleCount = sampleCountTemp;
        // sampleCountI is built from the requested sweep time. calcSweepTime then rounds that time
        // to the same whole clock count, and the rounded time is stored back into sweepParams.
        int sampleCountI = calcSampleCount(sweepTime, sweepPoints, sampleCount);
        sweepTime = calcSweepTime(sweepTime, sweepPoints, sampleCount);
        sweepParams.sweepTime = sweepTime;
        int offset = calcOffset(sampleCount);
        int sweepStep = calcSweepStep(sweepPoints);

        trigControl.stop();
        trigControl.setSpanRange(getSpan());
        SensorProvider sensorProvider = SensorProvider.INSTANCE2;
        sensorProvider.writeRegister(18, 1);
        sensorProvider.writeRegister(19, sampleCountI);

        int rbwCoefficient = 0;
        switch (rbwControlParams.extra) {
            case 1:
                rbwCoefficient = 20;
                break;
            case 2:
                rbwCoefficient = 75;
                break;
            case 3:
                rbwCoefficient = 523;
                break;
            case 0:
            default:
                rbwCoefficient = 0;
                break;
        }

        rbwCoefficient += 5;

        // 0x1000000 - sampleCountI is the clock count again, so this is the coefficient term minus
        // the clocks, using integer division. Example: coarse 16000, extra 1 (coefficient 25) and
        // 31 clocks give 386 * 25 / 2 - 31 = 4794. Results of zero or below are written as 1.
        int blankingCount = (16386 - rbwControlParams.coarse) * rbwCoefficient / 2 -(0x1000000 - sampleCountI);
        if (blankingCount < 1) {
            sensorProvider.writeRegister(38, 1);
        } else {
            sensorProvider.writeRegister(38, blankingCount);
        }

        sensorProvider.writeRegister(20, offset);
        sensorProvider.writeRegister(21, sweepStep);
        sensorProvider.writeRegister(11, MAX_FS_POINTS);

		//device register written in sweepRange() (depends on Band calculate).
        sweepRange(start, end, sweepPoints, sampleCount, usbHost, trigControl, rbwControlParams);
    }

    /**
     * Clamps the input to 4..16777216, then returns the smallest n of at least 1 with 2^n >=
     * number, so results run from 2 to 24. For example, 4 gives 2 and 101 gives 7.
     */
    public final int log2Ceil(int number) {
        int nat = 1;

        if (number < 4) {
            number = 4;
        } else if (number > 16777216) {
            number = 16777216;
        }
        while (1 << nat < number) {
            nat += 1;
        }
        return nat;
    }

    public final double calcSweepTime(double sweepTime, int sweepPoints, int sampleCount) {
        // clocks is 30.72 MHz clocks per sample, at least 9, and the result is rounded to whole
        // clocks. For example, 0.1 s, 1001 points and 101 samples give 31 clocks and about 0.1019
        // s.
        int clocks = (int) (sweepTime / (sweepPoints - 1) / sampleCount / (1 / 30.72E6) + 1);
        if (clocks < 9) {
            clocks = 9;
        }
        return clocks * (double) (sweepPoints - 1) * sampleCount / 30.72E6;
    }

    /**
     * Example: 1001 points give 24 and 1024 points give 1.
     */
    public final int calcSweepStep(int sweepPoints) {
        return 1024 - sweepPoints + 1;
    }

    /**
     * Example: 101 samples give 0x1000000 - 101 = 16777115.
     */
    public final int calcOffset(int sampleCount) {
        return 0x1000000 - sampleCount;
    }

    public final int calcSampleCount(double sweepTime, int sweepPoints, int sampleCount) {
        int clocks = (int) (sweepTime / (sweepPoints - 1) / sampleCount / (1 / 30.72E6) + 1);	//30.72Mhz
        if (clocks < 9) {
            clocks = 9;
        }
        return 0x1000000 - clocks;
    }

}
