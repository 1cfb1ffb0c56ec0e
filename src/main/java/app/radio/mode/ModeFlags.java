/*
 * Records the last two flags passed to applyFlags; subclasses call it first, then return their own
 * 2-bit encoding instead of 0.
 */
package app.radio.mode;

public abstract class ModeFlags {
    public boolean primary;
    public boolean secondary;

    public int applyFlags(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
        return 0;
    }

    public final boolean getPrimary() {
        return this.primary;
    }

    public final boolean getSecondary() {
        return this.secondary;
    }
}
