/*
 * Holds the display time scale of a sweep and pushes it into a SweepTimeControl. setTimeBase
 * switches to manual and reapplies only on a change, and enableAutoMode reapplies with divisions
 * times scaleRatio. applyTimeBase snaps the base to the table and stores its inputs. When a
 * control is attached, it derives a new sweep time if that control is auto-coupled, and otherwise
 * keeps the control's current one.
 */
package app.sweep;

/**
 * 扫频的时间标尺(Time Scale)控制
 */
public class SweepScaleControl {
    /**
     * Ascending 1-2-3-5 steps; roundToTimeBase depends on this order.
     */
    public static final int[] timeBases = {10, 20, 30, 50, 100, 200, 300, 500,
        1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000,
        100000, 200000, 300000, 500000,1000000, 2000000, 3000000, 5000000};

    public SweepTimeControl sweepControl = null;
    public int timeBase = 1000000;
    public boolean autoMode = true;
    public double scaleRatio = 1.0;
    public int divisions;
    public double sweepTime;

    public double getScaleRatio() {
        return scaleRatio;
    }

    public SweepScaleControl(SweepTimeControl control) {
        this.sweepControl = control;
    }

    /**
     * Smallest entry at or above the request, clamped to the ends: 250 gives 300, and 5 gives 10.
     */
    public int roundToTimeBase(double wantToBase) {
        if(wantToBase < timeBases[0]) {
            return timeBases[0];
        }
        else if(wantToBase > timeBases[timeBases.length-1]) {
            return timeBases[timeBases.length-1];
        }

        for(int i = 0; i < timeBases.length; i++) {
            if(timeBases[i] >= wantToBase) {
                return timeBases[i];
            }
        }

        return timeBases[0];
    }

    public int getTimeBase() {
        return timeBase;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public void enableAutoMode() {
        if(!autoMode) {
            autoMode = true;
            applyTimeBase(divisions, (int)(divisions*scaleRatio), sweepTime);
        }
    }

    public void setTimeBase(int timeBase) {
        autoMode = false;
        if(this.timeBase != timeBase) {
            this.timeBase = timeBase;
            applyTimeBase(divisions, timeBase, sweepTime);
        }
    }

    public void applyTimeBase(int divisions, int timeBase, double sweepTime) {
        this.timeBase = roundToTimeBase(timeBase);
        this.divisions = divisions;
        this.sweepTime = sweepTime;

        if(sweepControl != null) {
            double newSweepTime;

            if(sweepControl.isAutoCouple()) {
                // E.g. a control base of 5.0, sweep time 1000, base 100 and 10 divisions give 5.0,
                // which is then clamped to 0.002–1600.
                newSweepTime = (sweepControl.getTimeBase() * this.sweepTime) / this.timeBase / this.divisions;
                if(newSweepTime < 0.002) {
                    newSweepTime = 0.002;
                } else if(newSweepTime >= 1600.0) {
                    newSweepTime = 1600.0;
                }
            }
            else {
                newSweepTime = sweepControl.getSweepTime();
            }

            // The arguments land in update's sampleCount, divisions and clockRate slots, in that
            // order.
            sweepControl.update(this.divisions, this.timeBase, this.sweepTime, newSweepTime);
        }
    }
}
