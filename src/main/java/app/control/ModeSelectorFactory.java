/*
 * Lazy initializer for DeviceController's processor: it returns a SampleDecoder when the
 * configured device type is DEVICE_44G and a plain SpectrumProcessor otherwise.
 */
package app.control;

import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.spectrum.SampleDecoder;
import app.spectrum.SpectrumProcessor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ModeSelectorFactory extends Lambda<SpectrumProcessor> implements Function0<SpectrumProcessor> {
    public static final ModeSelectorFactory instance = new ModeSelectorFactory();
    public ModeSelectorFactory() {
        super(0);
    }

    public final SpectrumProcessor invoke() {
        SpectrumProcessor modeSelector;
        // The device type is read when the processor is first requested, not when the controller
        // is built, so DeviceConfig must hold the right type before the first getModeSelector or
        // getEngine call.
        boolean is44g = DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_44G;
        if (is44g) {
            modeSelector = new SampleDecoder();
        } else {
            modeSelector = new SpectrumProcessor();
        }
        return modeSelector;
    }
}
