/*
 * Initializer for SensorProvider.sensorLazy; it builds a UsbSensor around the provider's shared
 * UsbHost.
 */
package app.rf.display;

import kotlin.jvm.functions.Function0;

public final class SensorFactory implements Function0<UsbSensor> {
    public static final SensorFactory INSTANCE = new SensorFactory();

    @Override
    public final UsbSensor invoke() {
        return new UsbSensor(SensorProvider.INSTANCE.getHost());
    }
}
