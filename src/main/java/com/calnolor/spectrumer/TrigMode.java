package com.calnolor.spectrumer;

/**
 * Trigger mode
 */

public enum TrigMode {
    /**
     * TRIG_FREE is ordinal 0. The two reserved entries keep the list at eight.
     */
    TRIG_FREE,      // Free run.
    TRIG_VIDEO,     // Video trig
    TRIG_EXT,       // External trig.
    TRIG_IF,        // IF trig.
    TRIG_LEVEL,     // Level trig.
    TRIG_POWER,     // Power trig.
    TRIG_RESERV2,   // Reserved
    TRIG_RESERV3;   // Reserved
}
