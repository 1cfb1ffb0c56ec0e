/*
 * Converts a span into a sample count that is a whole number of 1024-sample blocks, capping the
 * span by a limit tied to the bandwidth setting in AnalyzerSettings.
 */
package d.h.a.a.x.timebase;

import app.db.AnalyzerSettings;
import app.audio.DoubleCompare;

public final class SampleWindow {
    public static final SampleWindow instance = new SampleWindow();

    // Sample count for the span, rounded up to a multiple of 1024.
    public final int roundUpToBlock(double spanHz) {
        // The sign of spanHz is dropped and the span is capped before scaling, and the product is
        // truncated to int before rounding. With bandwidth 61.44 and span 10, 614.4 becomes 614;
        // the remainder is nonzero, so the result is 1024, while roundDownToBlock gives 0 for the
        // same input.
        double effectiveSpan = (Math.abs(spanHz) > maxSpanForRate()) ? maxSpanForRate() : Math.abs(spanHz);
        int samples = (int) (effectiveSpan * AnalyzerSettings.getInstance().getBandwidth());
        int remainder = samples % 1024 > 0 ? 1 : 0;
        return (samples / 1024 + remainder) * 1024;
    }

    // Sample count for the span, rounded down to a multiple of 1024.
    public final int roundDownToBlock(double spanHz) {
        double effectiveSpan = (Math.abs(spanHz) > maxSpanForRate()) ? maxSpanForRate() : Math.abs(spanHz);
        int samples = (int) (effectiveSpan * AnalyzerSettings.getInstance().getBandwidth());
        return (samples / 1024) * 1024;
    }

    // Largest span allowed for the current bandwidth setting.
    public final double maxSpanForRate() {
        // Each listed bandwidth times its cap is 491520, exactly 480 blocks of 1024, so a capped
        // span gives the same sample count at every listed setting. An unlisted bandwidth falls
        // back to a cap of 4000.
        double bandwidth = AnalyzerSettings.getInstance().getBandwidth();
        if (DoubleCompare.isEqual(bandwidth, 122.88)) {
            return 4000.0;
        }
        if (DoubleCompare.isEqual(bandwidth, 61.44)) {
            return 8000.0;
        }
        if (DoubleCompare.isEqual(bandwidth, 30.72)) {
            return 16000.0;
        }
        if (DoubleCompare.isEqual(bandwidth, 15.36)) {
            return 32000.0;
        }
        if (DoubleCompare.isEqual(bandwidth, 7.68)) {
            return 64000.0;
        }
        if (DoubleCompare.isEqual(bandwidth, 3.84)) {
            return 128000.0;
        }
        return 4000.0;
    }
}
