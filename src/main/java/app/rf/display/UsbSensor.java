/*
 * Implements Sensor2 over a UsbHost using vendor control requests and four-byte bulk commands.
 * Both scaled reads are derived from readRaw's 32-bit big-endian reply.
 */
package app.rf.display;

import app.usb.UsbHost;

public class UsbSensor implements Sensor2 {
    public UsbHost usbHost = null;

    public UsbSensor(UsbHost host) {
        usbHost = host;
    }


    @Override
    public double readTemperature(int channel) {
        // The reading is the 10-bit field in bits 6..15, as in readHumidity, over its full scale of
        // 1024.
        return ((readRaw(channel) >> 6) & 0x3FF) * 503.975 / 1024 - 273.15;
    }

    @Override
    public int readRaw(int channel) {
        // Transfer results are not checked here. If the host has no connection, every call returns
        // -1, data stays zeroed and readRaw returns 0.
        usbHost.controlWrite(0xa6);
        usbHost.controlWrite(0xa5);
        int start = channel << 4;
        // Example: channel 3 gives start 48 and the command bytes 0x40, 0x30, 0, 0; start bits
        // above 8 are merged into the first byte next to the 0x40 flag.
        byte[] cmd = {(byte) (0x40 | (start >> 8)), (byte) (start & 255), 0, 0};
        usbHost.bulkWrite(cmd, 4);
        byte[] data = new byte[4];
        usbHost.controlWrite(0xa4);
        usbHost.bulkRead(data, 4);
        // Each byte is masked with 255 before shifting, so sign extension cannot spill into the
        // higher bytes.
        return ((data[0] & 255) << 24) | ((data[1] & 255) << 16) | ((data[2] & 255) << 8) | (data[3] & 255);
    }

    @Override
    public double readHumidity(int address) {
        int rawData = (readRaw(address) >> 6) & 0x3FF;
        if (rawData > 0x200) {
            return ((rawData & 0x1FF) - 0x200) / 4.0;
        } else {
            return rawData / 4.0;
        }
    }

    @Override
    public int writeRegister(int register, int value) {
        // The register byte carries the 0x80 flag, and only the low 24 bits of value are sent,
        // most significant first.
        byte[] data = {
                (byte) (register | 0x80),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) (value & 0xFF)
        };
        return usbHost.bulkWrite(data, 4);
    }
}
