/*
 * Records the flags, then returns primary in bit 0 and secondary in bit 1, so both set gives 3.
 */
package app.radio.mode;

public final class ChannelModeFlags extends ModeFlags {
    @Override
    public int applyFlags(boolean primary, boolean secondary) {
        super.applyFlags(primary, secondary);
        int encodedMode = primary ? 1 : 0;
        if (secondary) {
            encodedMode |= 2;
        }
        return encodedMode;
    }
}
