/*
 * Maps its four methods straight onto the AttenuatorController singleton: enable and disable reset
 * or enable attenuation, lock and unlock select the low or high range.
 */
package app.detector;

import app.rf.display.UsbSensor;
import app.renvezo.AttenuatorController;
import app.usb.UsbHost;

public class PowerController {
    public int state = 0;
    public UsbHost device = null;
    public UsbSensor registerBus = null;

    public PowerController(UsbHost device) {
        this.device = device;
        registerBus = new UsbSensor(device);
    }

    public void enable() {
        AttenuatorController.INSTANCE.resetAttenuation();
    }

    public void disable() {
        AttenuatorController.INSTANCE.enableAttenuation();
    }

    public void lock() {
        AttenuatorController.INSTANCE.setLowRange();
    }

    public void unlock() {
        AttenuatorController.INSTANCE.setHighRange();
    }
}
