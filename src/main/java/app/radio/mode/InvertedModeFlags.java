/*
 * Returns the 2-bit complement of MonoModeFlags' word, which puts primary in bit 0 and secondary
 * in bit 1.
 */
package app.radio.mode;

public final class InvertedModeFlags extends ModeFlags {
    @Override
    public int applyFlags(boolean primary, boolean secondary) {
        super.applyFlags(primary, secondary);
        int baseWord = secondary ? 1 : 3;
        if (primary) {
            baseWord = baseWord & 2;
        }
        return ~baseWord & 3;
    }
}
