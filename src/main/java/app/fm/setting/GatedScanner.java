/*
 * Reads one raw frame from the FPGA over USB as a series of 4096-byte bulk transfers. In NR2/NR3
 * modes it flips bandwidth and FFT size on each tick. Compared with SingleScanner it sends the
 * transfer count unchanged and polls the ready flag once per frame. It also runs prepare only on
 * its first call and passes zeros to setAttenuation for gain.
 */
package app.fm.setting;

import app.control.MeasureMode;
import app.db.AnalyzerSettings;
import app.rf.display.SensorProvider;
import app.renvezo.AttenuatorController;
import app.usb.UsbHost;
import com.cysarex.edu.instrument.gatingscanning.GatingScanningActivity;

public class GatedScanner extends Scanner {
    public final AnalyzerSettings device = AnalyzerSettings.getInstance();
    /**
     * Starts false, so the first tick picks 7.68 with the sample rate divided by 16. The next tick
     * picks 122.88 with the full rate, and the two alternate from then on.
     */
    public boolean toggle = false;
    /**
     * Starts true, so the first prepare runs the register 9 sequence. Later acquire calls skip
     * that sequence for the life of this object.
     */
    public boolean prepared = true;

    public void readData(UsbHost usb, byte[] buffer) {
        int size = buffer.length;
        usb.controlWrite(0xA5);
        // Each transfer moves 4096 bytes
        int dataLength = 4;
        // Only whole 4096-byte transfers are made, so bytes past the last multiple of 4096 are not
        // written. The buffer needs at least 4096 bytes, because the do-while body runs before its
        // count is checked.
        int numberOfTransfers = size / (dataLength * 1024);
        int sizeInWords = numberOfTransfers * dataLength / 2;
        int fpgaCommand = 0;
        int lengthInBytes = sizeInWords / (8 * 1024);
        // Example: a 32768-byte buffer gives 8 transfers, sizeInWords 16, quotient 0 and command
        // 16. Larger word counts place the quotient by 8192 from bit 14 upward.
        fpgaCommand |= ((lengthInBytes << 14) | (sizeInWords % (8 * 1024)));
        // Do that command
        SensorProvider sp = SensorProvider.INSTANCE;
        sp.writeRegister(0x30, fpgaCommand);
        // Wait for that operation to finish
        int cmdByte0 = 0;
        // Spins with no timeout until register 2 reads 1.
        while (cmdByte0 != 0x01)
            cmdByte0 = sp.readRaw(2);
        sp.readRaw(5);
        sp.readRaw(6);
        sp.readRaw(3);
        usb.controlWrite(0xA5);
        sp.writeRegister(0x31, numberOfTransfers);
        byte[] tx0Buffer = new byte[4];
        tx0Buffer[0] = 0;
        tx0Buffer[1] = 0;
        tx0Buffer[2] = 0;

        // Wait once for the ready flag before all transfers
        int di_dspBusy = 0;
        while (di_dspBusy != 0x01) {
            di_dspBusy = SensorProvider.INSTANCE.readRaw(1);
        }

        int transfer = 0;
        do {
            usb.controlWrite(0xD0);
            usb.controlWrite(0xA5);
            tx0Buffer[3] = 4;
            usb.bulkWrite(tx0Buffer, 4);
            usb.controlWrite(0xA4);

            byte[] rx1Buffer = new byte[4096];
            usb.bulkRead(rx1Buffer, 4096);

            System.arraycopy(rx1Buffer, 0, buffer, transfer * 4096, 4096);
        } while (++transfer != numberOfTransfers);
    }

    @Override
    public void tick() {
        if (device.getProcessingMode() == MeasureMode.NR2) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (toggle) {
                toggle = false;
                device.setBandwidth(122.88);
                device.setFftSize(GatingScanningActivity.highSampleRate);
            } else {
                toggle = true;
                device.setBandwidth(7.68);
                device.setFftSize(GatingScanningActivity.highSampleRate / 16);
            }

            device.setDirty(true);
        } else if (device.getProcessingMode() == MeasureMode.NR3) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (toggle) {
                toggle = false;
                device.setBandwidth(122.88);
                device.setFftSize(GatingScanningActivity.lowSampleRate);
            } else {
                toggle = true;
                device.setBandwidth(7.68);
                device.setFftSize(GatingScanningActivity.lowSampleRate / 16);
            }

            device.setDirty(true);
        }
    }


    @Override
    public void prepare() {
        if (prepared) {
            prepared = false;
            super.prepare();
        }
    }

    @Override
    public void setGain(int detMode) {
        AttenuatorController.INSTANCE.setAttenuation(0, 0);
    }
}
