package app.fm.driver;

import app.fm.setting.Scanner;
import app.fm.setting.ScannerFactory;
import app.usb.UsbHost;

/**
 * Scanner of the FM screen: the IQ scanner ScannerFactory picks for the device type, to which
 * every step is handed.
 */
public class DriverHelper extends Scanner {
    public final Scanner scanner = new ScannerFactory().createScanner();

    @Override
    public void prepare() {
        scanner.prepare();
    }

    @Override
    public void setGain(int detMode) {
        scanner.setGain(detMode);
    }

    @Override
    public void readData(UsbHost usb, byte[] buffer) {
        scanner.readData(usb, buffer);
    }

    @Override
    public void tick() {
        scanner.tick();
    }

    @Override
    public void acquire(double frequency, double bandwidth, int detMode, boolean rangeHigh, boolean attenuated, int playMode, UsbHost usb) {
        scanner.acquire(frequency, bandwidth, detMode, rangeHigh, attenuated, playMode, usb);
    }
}
