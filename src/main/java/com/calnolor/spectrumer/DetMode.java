package com.calnolor.spectrumer;

/**
 * Analyzer detector mode
 */
public enum DetMode {
    /**
     * Ordinals run 0 to 7 in this order. RESERVE stays last so the named detectors keep ordinals 0
     * to 6.
     */
    DET_MODE_NORMAL,        // Normal detector
    DET_MODE_POSITIVE,      // Positive peak detector
    DET_MODE_NEGTIVE,       // Negtive peak detector
    DET_MODE_SAMPLE,        // Sample detector
    DET_MODE_AVERAGE,       // Average detector
    DET_MODE_RMS,           // RMS detector
    DET_MODE_FFT,           // FFT mode
    DET_MODE_RESERVE;       // Reserve
}
