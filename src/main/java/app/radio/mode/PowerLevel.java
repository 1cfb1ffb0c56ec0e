/*
 * Three ordered power levels; PowerLevelState starts at LOW.
 */
package app.radio.mode;

public enum PowerLevel {
    LOW,
    MEDIUM,
    HIGH
}
