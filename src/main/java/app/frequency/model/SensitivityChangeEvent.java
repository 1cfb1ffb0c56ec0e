/*
 * An event carrying one PowerLevel, with value equality: two events are equal when they hold the
 * same constant, and the hash code follows that constant.
 */
package app.frequency.model;

import app.radio.mode.PowerLevel;

public final class SensitivityChangeEvent {
    public final PowerLevel sensitivity;

    public SensitivityChangeEvent(PowerLevel sensitivity) {
        this.sensitivity = sensitivity;
    }

    public final PowerLevel getSensitivity() {
        return this.sensitivity;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SensitivityChangeEvent)) {
            return false;
        }
        SensitivityChangeEvent event = (SensitivityChangeEvent) other;
        // Enum constants are unique, so comparing with == is enough and also holds when both are
        // null.
        return this.sensitivity == event.sensitivity;
    }

    @Override
    public int hashCode() {
        // A null sensitivity makes this throw, even though equals accepts it.
        return this.sensitivity.hashCode();
    }

    @Override
    public String toString() {
        return "SensitivityChangeEvent(sen=" + sensitivity + ")";
    }
}
