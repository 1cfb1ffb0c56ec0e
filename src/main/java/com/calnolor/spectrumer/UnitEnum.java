package com.calnolor.spectrumer;

/**
 * units supported here
 */
public enum UnitEnum {
    /**
     * Ordinals follow this order: dB units first, then watt, volt and ampere with their
     * sub-multiples.
     */
    UNIT_DBM,           // UNIT_DBM
    UNIT_DBUV,          // UNIT_DBUV
    UNIT_DBV,           // UNIT_DBV
    UNIT_WATT,          // UNIT_WATT
    UNIT_MILLI_WATT,    // UNIT_MILLI_WATT
    UNIT_MICRO_WATT,    // UNIT_MICRO_WATT
    UNIT_PICO_WATT,     // UNIT_PICO_WATT
    UNIT_VOLT,          // UNIT_VOLT
    UNIT_MILLI_VOLT,    // UNIT_MILLI_VOLT
    UNIT_MICRO_VOLT,    // UNIT_MICRO_VOLT
    UNIT_AMPERE,        // UNIT_AMPERE
    UNIT_MILLI_AMPERE,  // UNIT_MILLI_AMPERE
    UNIT_MICRO_AMPERE;  // UNIT_MICRO_AMPERE
}
