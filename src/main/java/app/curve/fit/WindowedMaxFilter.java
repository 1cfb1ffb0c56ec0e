/*
 * Tracks a running maximum of timestamped samples, either over all time or over a sliding window
 * of windowLength time units. update keeps the current maximum plus one fallback candidate seen
 * since that maximum was set. When the maximum ages past the window, the candidate or the new
 * sample, whichever is larger, takes over. reset puts both slots back to negative infinity, so the
 * next sample above negative infinity becomes the maximum.
 */
package app.curve.fit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WindowedMaxFilter {
    public long maxTime;
    public final long windowLength;
    public final boolean unbounded;

    public long secondTime;
    public double maxValue;
    public double secondValue;


    /**
     * Example with windowLength 10: (t=0, 5) sets max 5 at 0. Then (3, 4) fills the candidate with
     * 4 at 3 and returns 5. Then (12, 2) finds 12 - 0 > 10 and 2 not above 4, so it promotes 4
     * (maxTime 3), clears the candidate and returns 4.
     */
    public final double update(long currentTime, double newValue) {
        // Unbounded mode ignores currentTime and never touches maxTime or the candidate.
        if (unbounded) {
            if (newValue > maxValue) maxValue = newValue;
            return maxValue;
        }

        // A new maximum clears the fallback candidate and later values refill it, so the candidate
        // is never older than the value it backs up.
        if (newValue > maxValue) {
            secondValue = Double.NEGATIVE_INFINITY;
            secondTime = currentTime;
        } else if (newValue >= secondValue) {
            secondValue = newValue;
            secondTime = currentTime;
        }

        if (newValue > maxValue) {
            maxValue = newValue;
            maxTime = currentTime;
        } else if (currentTime - maxTime > windowLength) {
            if (newValue > secondValue) {
                maxValue = newValue;
                maxTime = currentTime;
            } else {
                maxValue = secondValue;
                maxTime = secondTime;
                secondValue = Double.NEGATIVE_INFINITY;
                secondTime = currentTime;
            }
        }

        return maxValue;
    }

    /**
     * Keeps unbounded and windowLength; only the tracked values and times are cleared.
     */
    public final void reset() {
        this.maxValue = Double.NEGATIVE_INFINITY;
        this.maxTime = 0;
        this.secondValue = Double.NEGATIVE_INFINITY;
        this.secondTime = 0;
    }

    public WindowedMaxFilter(boolean unbounded, long windowLength) {
        this.unbounded = unbounded;
        this.windowLength = windowLength;
        this.maxValue = Double.NEGATIVE_INFINITY;
        this.secondValue = Double.NEGATIVE_INFINITY;
    }

    // Default-argument constructor: each set bit of defaultsMask selects the default for that parameter
    public WindowedMaxFilter(boolean unbounded, long windowLength, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 forces unbounded to true and bit 2 forces windowLength to 0; marker is not read.
        this((defaultsMask & 1) != 0 ? true : unbounded, (defaultsMask & 2) != 0 ? 0 : windowLength);
    }

    /**
     * Mask 3 applies both defaults, giving an unbounded filter with a zero window.
     */
    public WindowedMaxFilter() {
        this(false, 0, 3, null);
    }
}
