/*
 * Singleton that forwards every Sensor2 call to a lazily created sensor. The first call builds the
 * UsbHost singleton through hostLazy, then a UsbSensor wrapping it through sensorLazy, and later
 * calls reuse both. LazyKt.lazy without a mode argument is synchronized, so concurrent first calls
 * still create only one instance of each.
 */
package app.rf.display;

import app.usb.UsbHost;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class SensorProvider implements Sensor2 {
    public static final SensorProvider INSTANCE = new SensorProvider();
    public static final Lazy hostLazy = LazyKt.lazy(UsbHostFactory.INSTANCE);
    public static final Lazy sensorLazy = LazyKt.lazy(SensorFactory.INSTANCE);

    public final UsbHost getHost() {
        return (UsbHost) hostLazy.getValue();
    }

    public final Sensor2 getSensor() {
        return (Sensor2) sensorLazy.getValue();
    }

    @Override
    public double readTemperature(int channel) {
        return getSensor().readTemperature(channel);
    }

    @Override
    public int readRaw(int channel) {
        return getSensor().readRaw(channel);
    }

    @Override
    public double readHumidity(int address) {
        return getSensor().readHumidity(address);
    }

    @Override
    public int writeRegister(int register, int value) {
        return getSensor().writeRegister(register, value);
    }
}
