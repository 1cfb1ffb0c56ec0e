package com.calnolor.spectrumer;

/**
 * Automatic or manual setting
 */
public enum  AutoManual{
    /**
     * Declaration order fixes ordinal(), so AUTO is 0 and MANUAL is 1.
     */
    AUTO,
    MANUAL
}
