package com.calnolor.spectrumer;

/**
 * Trig edge type
 */
public enum EdgeTrigMode {
    /**
     * POSITIVE_EDGE has ordinal 0 and NEGTIVE_EDGE has ordinal 1. Reordering swaps them.
     */
    POSITIVE_EDGE,      // Positive
    NEGTIVE_EDGE;       // Negtive
}
