/*
 * Returns 3 with neither flag, 2 for primary only, 1 for secondary only and 0 for both.
 */
package app.radio.mode;

public final class MonoModeFlags extends ModeFlags {
    @Override
    public int applyFlags(boolean primary, boolean secondary) {
        super.applyFlags(primary, secondary);
        int encodedMode = secondary ? 1 : 3;
        if (primary) {
            encodedMode &= 2;
        }
        return encodedMode;
    }
}
