/*
 * Starts calibration by loading the spectrum FPGA firmware over the given USB host, with the
 * outcome reported to the listener.
 */
package app.calibration.assets;

import app.fpga.FpgaListener;
import app.fpga.FpgaType;
import app.fpga.loader.FpgaLoadManager;
import app.usb.UsbHost;

public class DeviceCalibrator {

    public void runCalibration(UsbHost usbHost, FpgaListener fpgaListener ) {
        new FpgaLoadManager(FpgaType.SPECTRUM).loadFirmware(usbHost, fpgaListener);
    }


}
