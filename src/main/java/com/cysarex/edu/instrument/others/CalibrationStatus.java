/*
 * Enumerates the two calibration states, CALIBRATING and NO_CALIBRATING.
 */
package com.cysarex.edu.instrument.others;

public enum  CalibrationStatus
{
    CALIBRATING,NO_CALIBRATING
}
