package com.calnolor.spectrumer;

/**
 * Dynamic range mode
 */
public enum  DynamicMode{
    /**
     * LOW_SPURIOUS has ordinal 0 and HIGH_SENSITIVITY has ordinal 1. Reordering swaps them.
     */
    DYNAMIC_MODE_LOW_SPURIOUS,
    DYNAMIC_MODE_HIGH_SENSITIVITY
}
