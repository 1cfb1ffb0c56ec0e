package com.calnolor.spectrumer;

/**
 * Sweep mode
 */
public enum SweepMode {
    /**
     * SINGLE_SWEEP has ordinal 0 and CONTINUOUS_SWEEP has ordinal 1.
     */
    SINGLE_SWEEP,       // One time sweep
    CONTINUOUS_SWEEP;   // Continuous sweep
}
