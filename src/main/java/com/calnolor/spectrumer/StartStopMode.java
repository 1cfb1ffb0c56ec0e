package com.calnolor.spectrumer;

/**
 * Start stop mode type
 */
public enum StartStopMode {
    /**
     * START_MODE has ordinal 0 and STOP_MODE has ordinal 1.
     */
    START_MODE,     // Start frequency.
    STOP_MODE;      // Stop frequency.
}
