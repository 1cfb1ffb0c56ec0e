/*
 * Kotlin no-argument function that yields the delay SpectrumFpgaLoader sleeps, in milliseconds,
 * after the last firmware block succeeds.
 */
package app.fpga.delay;

import app.device2.DeviceConfig;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostDownloadDelayProvider extends Lambda<Long> implements Function0<Long> {
    public static final PostDownloadDelayProvider INSTANCE = new PostDownloadDelayProvider();

    @Override
    public final Long invoke() {
        // All five listed device types give the same 200; any other type throws, and FpgaDelays
        // then has no cached value.
        switch (DeviceConfig.INSTANCE.getDeviceType()) {
            case DEVICE_100M:
            case DEVICE_100M_13G:
            case DEVICE_13G:
            case DEVICE_18G:
            case DEVICE_44G:
                return 200L;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public PostDownloadDelayProvider() {
        // Lambda's argument is the function's arity, zero here.
        super(0);
    }
}
