/*
 * Starts loading the FM firmware onto the USB device through an FM-typed load manager, handing it
 * the listener.
 */
package app.fm.model;

import app.fpga.FpgaListener;
import app.fpga.FpgaType;
import app.fpga.loader.FpgaLoadManager;
import app.usb.UsbHost;

public class FmBeanSender {
    public void sendBean(UsbHost deviceHolder, FpgaListener listener) {
        new FpgaLoadManager(FpgaType.FM).loadFirmware(deviceHolder, listener);
    }
}
