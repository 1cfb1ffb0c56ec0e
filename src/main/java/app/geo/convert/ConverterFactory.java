/*
 * Builds the FrequencyConverter that matches the device type read from DeviceConfig at the moment
 * invoke runs. It is the Function0 handed to ConverterSelector's lazy holder, so in normal use it
 * runs once and its choice then stays fixed for the process.
 */
package app.geo.convert;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConverterFactory extends Lambda<FrequencyConverter> implements Function0<FrequencyConverter> {
    public static final ConverterFactory INSTANCE = new ConverterFactory();

    @Override
    public final FrequencyConverter invoke() {
        FrequencyConverter converter;
        DeviceType deviceType = DeviceConfig.INSTANCE.getDeviceType();
        // DEVICE_13G and DEVICE_100M_13G share LowBandConverter; a device type with no case throws
        // NoWhenBranchMatchedException, and a null type fails in the switch itself.
        switch (deviceType) {
            case DEVICE_100M:
                converter = new UpperBandConverter();
                break;
            case DEVICE_13G:
            case DEVICE_100M_13G:
                converter = new LowBandConverter();
                break;
            case DEVICE_18G:
                converter = new MidBandConverter();
                break;
            case DEVICE_44G:
                converter = new HighBandConverter();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return converter;
    }

    public ConverterFactory() {
        super(0);
    }
}
