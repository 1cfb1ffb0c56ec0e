/*
 * Lazy initialiser that picks the processor class by device type. DemodSession runs it once, so a
 * later change of device type does not swap the processor.
 */
package app.demod.session;

import app.demod.digital.DemodProcessor;
import app.demod.digital.DemodProcessor44G;
import app.device2.DeviceConfig;
import app.device2.DeviceType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProcessorFactory extends Lambda<DemodProcessor> implements Function0<DemodProcessor> {
    public static final ProcessorFactory INSTANCE = new ProcessorFactory();

    public ProcessorFactory() {
        super(0);
    }

    @Override
    public final DemodProcessor invoke() {
        // The 44G device gets DemodProcessor44G, with its own byte unpacking; every other type
        // gets the base class.
        return DeviceConfig.INSTANCE.getDeviceType() == DeviceType.DEVICE_44G
                ? new DemodProcessor44G()
                : new DemodProcessor();
    }
}
