/*
 * Chooses the frame encoder for the configured device type: 100M and 100M_13G get the 44-byte
 * encoder, 13G and 18G the 60-byte one, and 44G the 76-byte one. FrameBuilder's lazy runs it once,
 * so the device type read at that moment fixes the encoder from then on.
 */
package app.radio.frame;

import app.device2.DeviceConfig;
import app.radio.frame.encoder.Frame44Encoder;
import app.radio.frame.encoder.Frame60Encoder;
import app.radio.frame.encoder.Frame76Encoder;
import app.radio.frame.encoder.FrameEncoder;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Lambda;

public final class EncoderSelector extends Lambda<FrameEncoder> implements kotlin.jvm.functions.Function0<FrameEncoder> {
    public static final EncoderSelector INSTANCE = new EncoderSelector();

    public EncoderSelector() {
        super(0);
    }

    @Override
    public final FrameEncoder invoke() {
        switch (DeviceConfig.INSTANCE.getDeviceType()) {
            case DEVICE_100M:
                return new Frame44Encoder();
            case DEVICE_100M_13G:
                return new Frame44Encoder();
            case DEVICE_13G:
                return new Frame60Encoder();
            case DEVICE_18G:
                return new Frame60Encoder();
            case DEVICE_44G:
                return new Frame76Encoder();
            default:
                // Reached only by a device type with no case above.
                throw new NoWhenBranchMatchedException();
        }
    }
}
