package com.calnolor.spectrumer;

/**
 * Analyzer amplitude units
 */

public enum AmplitudeMode {
    /**
     * Declaration order fixes ordinal(), so LOG is 0 and LINEAR is 1. Reordering changes these
     * values.
     */
    LOG,    // Logarithmic mode
    LINEAR;  // Linear mode
}
