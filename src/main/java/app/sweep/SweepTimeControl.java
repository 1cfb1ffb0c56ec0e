/*
 * Keeps the sweep time and the sample count, divisions and clock rate it is derived from; all
 * fields but timeBase are volatile. While auto-coupled, setTimeBase and enableAutoCouple recompute
 * sweep time as timeBase × clockRate / divisions / sampleCount, clamp it to 0.002–1600 and store
 * it through update. setSweepTime stores a value directly and ends coupling.
 */
package app.sweep;

import android.util.Log;

/**
 * 扫频时间
 */
public class SweepTimeControl{
    public double timeBase = 5.0;
    public volatile boolean autoCouple = true;
    public volatile double sweepTime;
    public volatile int sampleCount;
    public volatile int divisions;
    public volatile double clockRate;

    public SweepTimeControl() {
    }

    public double getTimeBase() {
        return timeBase;
    }

    public double getSweepTime() {
        return sweepTime;
    }

    public boolean isAutoCouple() {
        return autoCouple;
    }

    public void setTimeBase(double timeBase) {
        this.timeBase = timeBase;
        if(autoCouple) {
            // E.g. base 5.0, clock rate 1000, 10 divisions and 100 samples give 5.0.
            double sweepTime = (this.timeBase*clockRate)/divisions/sampleCount;
            if(sweepTime < 0.002) {
                sweepTime = 0.002;
            } else if(sweepTime >= 1600.0) {
                sweepTime = 1600.0;
            }
            update(this.sampleCount, this.divisions, this.clockRate, sweepTime);
        }
    }

    public void setSweepTime(double sweepTime) {
        Log.d("SweepTimeControl", "setSweepTime");
        // Turning coupling off keeps later setTimeBase calls from replacing this value.
        autoCouple = false;
        this.sweepTime = sweepTime;
    }

    public void enableAutoCouple() {
        Log.d("SweepTimeControl", "setSweepTimeAutoCoupleOn");
        autoCouple = true;
        // Recomputes at once, overwriting any sweep time set by hand.
        double sweepTime = (this.timeBase*clockRate)/divisions/sampleCount;
        if(sweepTime < 0.002) {
            sweepTime = 0.002;
        } else if(sweepTime >= 1600.0) {
            sweepTime = 1600.0;
        }
        update(this.sampleCount, this.divisions, this.clockRate, sweepTime);
    }

    public void update(int sampleCount, int divisions, double clockRate, double sweepTime) {
        this.clockRate = clockRate;
        this.sampleCount = sampleCount;
        this.divisions = divisions;
        this.sweepTime = sweepTime;
    }
}
