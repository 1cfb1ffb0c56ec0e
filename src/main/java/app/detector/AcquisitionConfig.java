/*
 * Holds sweep and trigger settings and mirrors them into one control word, regValue, which start
 * and stop write to register 16 through SensorProvider.INSTANCE2. Bit 0 is set while stopped and
 * cleared while running, bit 1 is set by setSweepType, bit 2 follows the trigger edge, bits 3 to 5
 * the trigger source and bits 6 and 7 the span range. The other setters change regValue only in
 * memory; the word reaches the register on the next start or stop, which the setters taking
 * triggerCheck do at once by calling stop and then start.
 */
package app.detector;

import android.util.Log;

import app.detection.EdgeType;
import app.detection.FreqMode;
import app.detection.SweepRunMode;
import app.detection.TriggerSource;
import app.rf.display.SensorProvider;
import app.usb.UsbHost;

public class AcquisitionConfig {
    /**
     * Starts with bit 0 set, matching the STOP_MODE state the constructor sets.
     */
    public int regValue = 0x01;
    public UsbHost device = null;
    public volatile FreqMode runState;
    public volatile SweepRunMode sweepType;
    public volatile TriggerSource trigSource;
    public volatile EdgeType trigEdge;
    public volatile SpanRange spanRange;

    /**
     * trigLevel feeds the register 17 value in setTriggerSource, and a videoBandwidth of exactly
     * 0.0 is what lets the video trigger change any bits.
     */
    public double trigLevel, videoBandwidth;

    public AcquisitionConfig(UsbHost device) {
        runState = FreqMode.STOP_MODE;
        sweepType = SweepRunMode.CONTINUOUS_SWEEP;
        trigSource = TriggerSource.TRIG_FREE;
        trigEdge = EdgeType.POSITIVE_EDGE;
        spanRange = SpanRange.SPAN_MORE_10M;

        trigLevel = 0.0;
        videoBandwidth = 100000.0;

        this.device = device;
    }

    public void start() {
        runState = FreqMode.START_MODE;
        // Only bit 0 is cleared; the whole word is written, so pending edge, source and span bits
        // go out with it.
        regValue &= (~0x01);
        SensorProvider.INSTANCE2.writeRegister(16, regValue);
    }

    public void stop() {
        runState = FreqMode.STOP_MODE;
        regValue |= 0x01;
        SensorProvider.INSTANCE2.writeRegister(16, regValue);
    }

    public void setTriggerEdge(EdgeType edge, boolean triggerCheck) {
        trigEdge = edge;
        // Negative edge clears bit 2 and any other edge sets it; TRIG_FREE in setTriggerSource
        // also clears this bit.
        if (trigEdge == EdgeType.NEGTIVE_EDGE) {
            regValue &= (~0x04);
        } else {
            regValue |= 0x04;
        }
        if (triggerCheck) {
            stop();
            start();
        }
    }

    public void setVideoBandwidth(double video) {
        videoBandwidth = video;
    }

    public void setSweepType(SweepRunMode type, boolean triggerCheck) {
        sweepType = type;
        // Bit 1 is set for every sweep type, and this class never clears it.
        regValue |= 0x02;
        if (triggerCheck) {
            stop();
            start();
        }
    }

    public void setSpanRange(SpanRange span) {
        spanRange = span;
        // Each branch clears bits 6 and 7 before setting its pattern; from 0x01, SPAN_LESS_10M
        // gives 0x01 & ~0xC0 = 0x01, then | 0x80 = 0x81. Any other value, SPAN_ZERO included, sets
        // both bits.
        if (spanRange == SpanRange.SPAN_MORE_10M) {
            regValue &= (~0xc0);
            regValue |= 0x40;
        } else if (spanRange == SpanRange.SPAN_LESS_10M) {
            regValue &= (~0xc0);
            regValue |= 0x80;
        } else {
            regValue &= (~0xc0);
            regValue |= 0xc0;
        }
    }

    public void setTriggerSource(TriggerSource source, boolean triggerCheck) {
        trigSource = source;
        switch (trigSource) {
            case TRIG_FREE:
                regValue &= (~0x04);
                regValue &= (~0x38);
                regValue |= 0x00;
                break;
            case TRIG_VIDEO:
                // When videoBandwidth is not 0.0, TRIG_VIDEO leaves bits 3 to 5 as they were.
                if (videoBandwidth == 0.0) {
                    regValue &= (~0x38);
                    regValue |= 0x08;
                }
                break;
            case TRIG_EXT:
                regValue &= (~0x38);
                regValue |= 0x10;
                break;
            case TRIG_IF:
                regValue &= (~0x38);
                regValue |= 0x18;
                break;
            default:
                regValue &= (~0x38);
                regValue |= 0x00;
                break;
        }

        if (triggerCheck) {
            stop();
            Log.d("Trig", "Stop_mRegValue=" + regValue);
            if (trigSource == TriggerSource.TRIG_VIDEO && videoBandwidth == 0.0) {
                // Example: trigLevel -20 gives 10^(-1) = 0.1, times 0x7FFFFF (8388607) = 838860.7,
                // truncated to 838860. It is written while stopped so the new level is in place
                // before start.
                double volt = Math.pow(10.0, (trigLevel * 0.05));
                int videoVolt = (int) (volt * 0x7fffff);
                SensorProvider.INSTANCE2.writeRegister(17, videoVolt);
                Log.d("Trig", "TRIG_VIDEO=" + trigLevel);
            }
            start();
            Log.d("Trig", "Start_mRegValue=" + regValue);
        }
    }

    public void setTrigLevel(double level) {
        trigLevel = level;
    }
}
