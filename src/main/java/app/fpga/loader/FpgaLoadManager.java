/*
 * Picks the loader for a firmware kind when constructed, then hands each loadFirmware call to it
 * unchanged. The firmware path is looked up once, here, and the loader keeps it.
 */
package app.fpga.loader;

import app.fpga.FpgaListener;
import app.fpga.FpgaType;
import app.usb.UsbHost;

public final class FpgaLoadManager {
    public final FpgaLoader loader;

    public FpgaLoadManager(FpgaType fpgaType) {
        this.loader = createLoader(fpgaType);
    }

    public final FpgaLoader createLoader(FpgaType fpgaType) {
        // A null fpgaType throws here; IQ and IQ_TRIGGER share one loader class but look up
        // different files.
        switch (fpgaType) {
            case  FM:
                return new FmFpgaLoader(fpgaType.findFirmwareFile());
            case IQ_TRIGGER:
            case IQ:
                return new TqFpgaLoader(fpgaType.findFirmwareFile());
            case SPECTRUM:
                return new SpectrumFpgaLoader(fpgaType.findFirmwareFile());
        }
        // Java needs a return after a switch with no default; it is reached only by a constant the
        // switch does not list.
        return new SpectrumFpgaLoader(fpgaType.findFirmwareFile());
    }

    public void loadFirmware(UsbHost usbHost, FpgaListener fpgaLisenter) {
        // The loader may hold a null path; it then reports onError itself instead of throwing.
        loader.download(usbHost, fpgaLisenter);
    }
}
