package app.calibration.assets;

import app.fpga.FpgaListener;
import app.fpga.FpgaType;
import app.fpga.loader.FpgaLoadManager;
import app.usb.UsbHost;

public class DeviceCalibrator {

    public void runCalibration(UsbHost usbHost, FpgaListener fpgaListener ) {
        FpgaLoadManager fpgaLoadManager = new FpgaLoadManager(FpgaType.SPECTRUM);
        fpgaLoadManager.loadFirmware(usbHost, fpgaListener);
    }


}
