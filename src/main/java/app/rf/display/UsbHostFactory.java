/*
 * Initializer for SensorProvider.hostLazy; it hands back the process-wide UsbHost from
 * UsbHost.getInstance.
 */
package app.rf.display;

import app.usb.UsbHost;
import kotlin.jvm.functions.Function0;

public final class UsbHostFactory implements Function0<UsbHost> {
    public static final UsbHostFactory INSTANCE = new UsbHostFactory();

    @Override
    public final UsbHost invoke() {
        return UsbHost.getInstance();
    }
}
