/*
 * Takes a total sweep time and hands it to a TimeBaseControl along with a per-division time. That
 * time is the total over the control's divisions in auto mode, and the control's current base
 * otherwise.
 */
package app.sweep;

import app.scale.SpanCalculator;

/**
 * 时间基(Time Base)调整
 */
public class TimeBaseAdjuster{
    public static final double defaultSweepTime = SpanCalculator.scaleMax;
    public TimeBaseControl control = null;
    public double sweepTime;

    public TimeBaseAdjuster(TimeBaseControl control) {
        this.control = control;
    }

    public void setSweepTime(double sweepTime) {
        this.sweepTime = sweepTime;
        applyToControl();
    }

    public void applyToControl() {
        if(this.control != null) {
            int unitTime = 0;

            if(control.isAutoMode()) {
                // Truncated to int before the control snaps it to its table.
                unitTime = (int)(sweepTime / control.getDivisions());
            }
            else {
                unitTime = this.control.getTimeBase();
            }

            this.control.applyTimeBase(unitTime, sweepTime);
        }
    }
}
