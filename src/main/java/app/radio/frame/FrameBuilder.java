package app.radio.frame;

import app.radio.frame.encoder.FrameEncoder;

import i.e_2;
import i.f_2;
import i.x.c.h_2;

/**
 * Forwards frame encoding to the encoder that EncoderSelector picks from the device type.
 */
public final class FrameBuilder {
    public static final e_2 encoderHolder = f_2.b(EncoderSelector.INSTANCE);
    public static final FrameBuilder INSTANCE = new FrameBuilder();

    public final FrameEncoder getEncoder() {
        return (FrameEncoder) encoderHolder.getValue();
    }

    public final byte[] encode(
            int frameCount,
            int groupIndex,
            int[] lo2nd,
            FrequencyConfig[] ddcLo,
            int[][] lo1stRegisters,
            int[] controlWords
    ) {
        h_2.e(lo2nd, "lO2ndBandSelectorArr");
        h_2.e(ddcLo, "ddcLoArr");
        h_2.e(lo1stRegisters, "lo1stRegValueArr");
        h_2.e(controlWords, "controlWords");
        // All arguments pass through unchanged. Frame size and layout depend on the selected
        // encoder.
        return getEncoder().encode(frameCount, groupIndex, lo2nd, ddcLo, lo1stRegisters, controlWords);
    }
}
