/*
 * Two sweep modes; toString gives "Auto" for AUTO and an empty string for MANUAL.
 */
package app.db;

public enum SweepMode {
    AUTO,
    MANUAL;

    SweepMode() {
    }

    @Override
    public String toString() {
        String retVal = "";
        if (this == AUTO) {
            retVal = "Auto";
        }
        return retVal;
    }
}
