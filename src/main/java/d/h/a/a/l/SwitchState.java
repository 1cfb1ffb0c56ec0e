/*
 * Three switch values, ON, OFF and NO_ACTION, with no behavior.
 */
package d.h.a.a.l;

public enum SwitchState {
    ON,
    OFF,
    NO_ACTION
}
