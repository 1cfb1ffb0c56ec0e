/*
 * Amplitude units for levels: decibel forms plus linear power, voltage and current.
 */
package app.renvezo.strategy;

/**
 * The enum Amplitude unit.
 */
public enum AmplitudeUnit {
    UNIT_DBM, UNIT_DBUV, UNIT_DBV, UNIT_WATT, UNIT_MILLI_WATT, UNIT_MICRO_WATT, UNIT_PICO_WATT,
    UNIT_VOLT, UNIT_MILLI_VOLT, UNIT_MICRO_VOLT, UNIT_AMPERE, UNIT_MILLI_AMPERE, UNIT_MICRO_AMPERE
}
