/*
 * Base for the firmware loaders: it fixes the file path at construction, and download sends that
 * file to the USB host and reports through the listener.
 */
package app.fpga.loader;

import app.fpga.FpgaListener;
import app.usb.UsbHost;

public abstract class FpgaLoader {
    /**
     * May be null when no firmware file was found, and each subclass must handle that.
     */
    public final String filePath;

    public FpgaLoader(String filePath){
        this.filePath = filePath;
    }

    public abstract void download(UsbHost usbHost , FpgaListener fpgaLisenter);
}
