/*
 * Holds sweep configuration values that may be written and read from different threads. Each value
 * setter writes its field and then raises the matching changed flag. The setXChanged methods let a
 * consumer clear a flag once it has applied the setting, so only changed settings need handling.
 * Fields are volatile so writes become visible across threads, but each is read on its own, so
 * related values such as center frequency and span are not read as one unit.
 */
package sweep.engine;

import android.util.Log;

import app.detection.DetectionMode;
import app.detection.EdgeType;
import app.detection.FreqMode;
import app.detection.SweepRunMode;
import app.detection.TriggerSource;
import app.detector.SpanRange;

public class SweepParams {
    public volatile double centerFreq = 20000000.0d;
    public volatile double span = 1000000.0d;
    public volatile int rbw = 1000000;
    public volatile int vbw = 1000000;
    public volatile int sweepPoints = 1023;
    public volatile double sweepTime = 0.1d;
    public volatile double offset = 0.0d;
    /**
     * freqMode, slope, spanSetting and shapeFactor have no value setters, so assigning them
     * directly raises no changed flag.
     */
    public volatile FreqMode freqMode = FreqMode.STOP_MODE;

    public volatile SweepRunMode sweepType = SweepRunMode.SINGLE_SWEEP;

    public volatile EdgeType slope = EdgeType.POSITIVE_EDGE;

    public volatile TriggerSource trigger = TriggerSource.TRIG_FREE;

    public volatile SpanRange spanSetting = SpanRange.SPAN_MORE_10M;

    public volatile DetectionMode detectorMode = DetectionMode.DET_MODE_SAMPLE;

    /**
     * One flag per setting group; center frequency and span share freqChanged, and levelChanged is
     * only a flag, with no value field here.
     */
    public volatile boolean freqChanged = false;
    public volatile boolean rbwChanged = false;
    public volatile boolean vbwChanged = false;
    public volatile boolean pointsChanged = false;
    public volatile boolean timeChanged = false;
    public volatile boolean levelChanged = false;
    public volatile boolean typeChanged = false;
    public volatile boolean slopeChanged = false;
    public volatile boolean triggerChanged = false;
    public volatile boolean offsetChanged = false;
    public volatile boolean detectorChanged = false;
    public double shapeFactor = 0.05d;

    /**
     * Raises the flag without changing the value, or clears it after the setting has been applied.
     */
    public void setRbwChanged(boolean changed) {
        this.rbwChanged = changed;
    }

    /**
     * Value first, flag second: with volatile fields, a thread that sees rbwChanged set also sees
     * the new rbw.
     */
    public void setRbw(int rbw) {
        this.rbw = rbw;
        this.rbwChanged = true;
    }

    /**
     * Shares freqChanged with setCenterFreq, so the flag does not say which of the two changed.
     */
    public void setSpan(double span) {
        this.span = span;
        this.freqChanged = true;
    }

    public void setLevelChanged(boolean changed) {
        this.levelChanged = changed;
    }

    public void setSweepType(SweepRunMode sweepRunMode) {
        this.sweepType = sweepRunMode;
        this.typeChanged = true;
    }

    public void setTypeChanged(boolean changed) {
        this.typeChanged = changed;
    }

    /**
     * Like every setter here, it stores the value without any range check and raises the flag even
     * if the value is unchanged.
     */
    public void setSweepPoints(int sweepPoints) {
        this.sweepPoints = sweepPoints;
        this.pointsChanged = true;
    }

    public void setPointsChanged(boolean changed) {
        this.pointsChanged = changed;
    }

    public void setOffsetChanged(boolean changed) {
        this.offsetChanged = changed;
    }

    public void setSweepTime(double sweepTime) {
        this.sweepTime = sweepTime;
        this.timeChanged = true;
    }

    public void setTimeChanged(boolean changed) {
        this.timeChanged = changed;
    }

    public void setTrigger(TriggerSource triggerSource) {
        this.trigger = triggerSource;
        this.triggerChanged = true;
    }

    public void setTriggerChanged(boolean changed) {
        this.triggerChanged = changed;
    }

    public void setOffset(double offset) {
        this.offset = offset;
        this.offsetChanged = true;
    }

    public void setVbwChanged(boolean changed) {
        this.vbwChanged = changed;
    }

    public void setVbw(int vbw) {
        this.vbw = vbw;
        this.vbwChanged = true;
    }

    public double getCenterFreq() {
        return this.centerFreq;
    }

    public DetectionMode getDetectorMode() {
        return this.detectorMode;
    }

    public int getRbw() {
        return this.rbw;
    }

    public double getSpan() {
        return this.span;
    }

    public SweepRunMode getSweepType() {
        return this.sweepType;
    }

    public int getSweepPoints() {
        return this.sweepPoints;
    }

    public double getSweepTime() {
        return this.sweepTime;
    }

    public TriggerSource getTrigger() {
        return this.trigger;
    }

    public double getOffset() {
        return this.offset;
    }

    public boolean isDetectorChanged() {
        return this.detectorChanged;
    }

    public boolean isSlopeChanged() {
        return this.slopeChanged;
    }

    public boolean isFreqChanged() {
        return this.freqChanged;
    }

    public boolean isRbwChanged() {
        return this.rbwChanged;
    }

    public boolean isLevelChanged() {
        return this.levelChanged;
    }

    public boolean isTypeChanged() {
        return this.typeChanged;
    }

    public boolean isPointsChanged() {
        return this.pointsChanged;
    }

    public boolean isOffsetChanged() {
        return this.offsetChanged;
    }

    public boolean isTimeChanged() {
        return this.timeChanged;
    }

    public boolean isTriggerChanged() {
        return this.triggerChanged;
    }


    public boolean isVbwChanged() {
        return this.vbwChanged;
    }

    /**
     * Start and stop are derived as center minus and plus span/2, so the defaults print 1.95E7 and
     * 2.05E7; offset, trigger and detector are not logged.
     */
    public void logParams() {
        Log.d(SweepParams.class.getSimpleName(), "CenterFrequency =" + this.centerFreq);
        Log.d(SweepParams.class.getSimpleName(), "Span =" + this.span);
        Log.d(SweepParams.class.getSimpleName(), "StartFreq=" + (this.centerFreq - (this.span / 2.0d)));
        Log.d(SweepParams.class.getSimpleName(), "StopFreq =" + (this.centerFreq + (this.span / 2.0d)));
        Log.d(SweepParams.class.getSimpleName(), "RBW =" + this.rbw);
        Log.d(SweepParams.class.getSimpleName(), "VBW =" + this.vbw);
        Log.d(SweepParams.class.getSimpleName(), "SweepPoints =" + this.sweepPoints);
        Log.d(SweepParams.class.getSimpleName(), "SweepTime =" + this.sweepTime);
    }

    public void setCenterFreq(double centerFreq) {
        this.centerFreq = centerFreq;
        this.freqChanged = true;
    }

    public void setDetectorChanged(boolean changed) {
        this.detectorChanged = changed;
    }

    public void setDetectorMode(DetectionMode detectionMode) {
        this.detectorMode = detectionMode;
        this.detectorChanged = true;
    }

    public void setSlopeChanged(boolean changed) {
        this.slopeChanged = changed;
    }

    /**
     * Clearing this flag covers both the center frequency and the span.
     */
    public void setFreqChanged(boolean changed) {
        this.freqChanged = changed;
    }
}
