/*
 * Kotlin no-argument function giving FpgaDelays' settle delay, chosen by device type; the larger
 * the type's frequency range, the larger the value.
 */
package app.fpga.delay;

import app.device2.DeviceConfig;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettleDelayProvider extends Lambda<Long> implements Function0<Long> {
    public static final SettleDelayProvider INSTANCE = new SettleDelayProvider();

    @Override
    public final Long invoke() {
        // For example, DEVICE_18G gives 500 and DEVICE_44G gives 2800; a type not listed throws
        // instead of getting a default.
        switch (DeviceConfig.INSTANCE.getDeviceType()) {
            case DEVICE_100M:
            case DEVICE_100M_13G:
            case DEVICE_13G:
                return 100L;

            case DEVICE_18G:
                return 500L;

            case DEVICE_44G:
                return 2_800L;

            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public SettleDelayProvider() {
        // Zero is the arity passed to Lambda, matching invoke taking no arguments.
        super(0);
    }
}
