/*
 * Single entry point for frame encoding: it rejects null arrays, then hands the call to the
 * encoder that EncoderSelector picks. The encoder is built on the first getEncoder or encode call
 * and reused after that, so changing the device type later does not switch it.
 */
package app.radio.frame;

import app.radio.frame.encoder.FrameEncoder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class FrameBuilder {
    public static final Lazy encoderHolder = LazyKt.lazy(EncoderSelector.INSTANCE);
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
        // Each check throws before any encoding starts if its array is null.
        Intrinsics.checkNotNullParameter(lo2nd, "lO2ndBandSelectorArr");
        Intrinsics.checkNotNullParameter(ddcLo, "ddcLoArr");
        Intrinsics.checkNotNullParameter(lo1stRegisters, "lo1stRegValueArr");
        Intrinsics.checkNotNullParameter(controlWords, "controlWords");
        return getEncoder().encode(frameCount, groupIndex, lo2nd, ddcLo, lo1stRegisters, controlWords);
    }
}
