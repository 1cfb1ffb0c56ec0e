/*
 * Marker delta request: turn on, turn off, or leave unchanged.
 */
package com.cysarex.edu.instrument.enum_type;

public enum MarkerDeltaAction
{
    ON,
    OFF,
    NO_ACTION;
}
