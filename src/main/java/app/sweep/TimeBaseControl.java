/*
 * Holds the measurement time per division and the total sweep time, and forwards both to a
 * SweepScaleControl. setTimeBase goes manual and reapplies only on a change. applyTimeBase snaps
 * the base and gives the scale this base times its ratio when the scale is in auto mode, or the
 * scale's own base otherwise.
 */
package app.sweep;

/**
 * 测量的时间基(Time Base)控制类
 */
public class TimeBaseControl{
    public static final int[] timeBases = {10, 20, 30, 50, 100, 200, 300, 500,
        1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000,
        100000, 200000, 300000, 500000,1000000, 2000000, 3000000, 5000000};

    public SweepScaleControl scale = null;
    public int timeBase = 100000;
    public double sweepTime = 4000000000.0;
    public boolean autoMode = true;
    public int divisions = 70;

    public TimeBaseControl(SweepScaleControl scale) {
        this.scale = scale;
    }

    public int getDivisions() {
        return divisions;
    }

    public int getTimeBase() {
        return timeBase;
    }

    public int roundToTimeBase(double wantToBase) {
        if(wantToBase < timeBases[0]) {
            return timeBases[0];
        } else if(wantToBase > timeBases[timeBases.length-1]) {
            return timeBases[timeBases.length-1];
        }

        for(int timeBase : timeBases) {
            if(timeBase >= wantToBase){
                return timeBase;
            }
        }

        return timeBases[0];
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public void enableAutoMode() {
        autoMode = true;
        // With the defaults, 4000000000 / 70 gives 57142857, which applyTimeBase clamps to
        // 5000000.
        int unitTime = (int) (sweepTime / divisions);

        applyTimeBase(unitTime, sweepTime);
    }

    public void setTimeBase(int unitTimeBase) {
        autoMode = false;

        if(this.timeBase != unitTimeBase) {
            this.timeBase = unitTimeBase;
            // The raw value is passed on; applyTimeBase replaces it with the snapped one, so 250
            // is stored as 300.
            applyTimeBase(timeBase, sweepTime);
        }
    }

    public void applyTimeBase(int unitTimeBase, double allTime) {
        this.timeBase = roundToTimeBase(unitTimeBase);
        this.sweepTime = allTime;

        if(scale != null) {
            int allTimeBase;

            if(scale.isAutoMode()) {
                allTimeBase = (int)(this.timeBase * scale.getScaleRatio());
            }
            else {
                allTimeBase = scale.getTimeBase();
            }

            // This control's base arrives as the scale's divisions argument.
            scale.applyTimeBase(this.timeBase, allTimeBase, allTime);
        }
    }
}
