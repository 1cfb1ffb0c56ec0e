/*
 * Chooses the RadioImpl variant from the configured device type and builds a new instance on each
 * invoke. As a Kotlin zero-argument function it serves as the initializer that RadioImplHolder
 * hands to its lazy value.
 */
package radio.tuning;

import app.device2.DeviceConfig;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ImplProvider extends Lambda<RadioImpl> implements Function0<RadioImpl> {
    public static final ImplProvider INSTANCE = new ImplProvider();

    @Override
    public final RadioImpl invoke() {
        switch (DeviceConfig.INSTANCE.getDeviceType()) {
            case DEVICE_100M:
                return new NarrowRadioImpl();
            default:
                // Any device type without a case fails here rather than yielding null.
                throw new NoWhenBranchMatchedException();
            case DEVICE_100M_13G:
            case DEVICE_13G:
                return new BaseRadioImpl();
            case DEVICE_18G:
                return new ExtendedRadioImpl();
            case DEVICE_44G:
                return new WideRadioImpl();
        }
    }

    /**
     * Arity 0 matches the Function0 interface.
     */
    public ImplProvider() {
        super(0);
    }
}
