package com.calnolor.spectrumer.hardware;

import android.util.Log;

import com.calnolor.base.UsbHost;

import java.util.Arrays;

/**
 * The Class RegControl.
 */
public class RegControl {

    /** The Constant TAG. */
    private static final String TAG = "RegControl";
    
    /** The m usb host. */
    private UsbHost mUsbHost = null;

    /**
     * Instantiates a new reg control.
     *
     * @param usbHost the usb host
     */
    public RegControl(UsbHost usbHost) {
        mUsbHost = usbHost;
    }

    /**
     * Write reg.
     *
     * @param nAddr the n addr
     * @param nData the n data
     */
    public void writeReg(int nAddr, int nData) {
        // Frame layout: the address with bit 7 set, then the low 24 bits of data in big-endian
        // order; higher data bits are dropped. For example, address 0x08 with data 0x012345 sends
        // 88 01 23 45.
        byte[] data = new byte[4];
        data[0] = (byte) (0x80 | nAddr);
        data[1] = (byte) ((nData >> 16) & 0xFF);
        data[2] = (byte) ((nData >> 8) & 0xFF);
        data[3] = (byte) (nData & 0xFF);

        mUsbHost.BulkWrite(data, 4);

    }

    /**
     * Read reg.
     *
     * @param nAddr the n addr
     * @return the int
     */
    public int ReadReg(int nAddr) {

        // Fixed read sequence: 0xA6, 0xA5, address frame, 0xA4, a 4-byte bulk read, then 0xA5
        // again.
        mUsbHost.CtrlWrite(0xA6);
        mUsbHost.CtrlWrite(0xA5);

        byte[] bytSend = new byte[4];
        byte[] bytRecv = new byte[4];
        int[] ival = new int[4];

        Log.d(TAG, "ReadReg: " + Arrays.toString(ival));

        // The address is shifted left 4 and 0x40 is set in the first byte. For example, address
        // 0x22 sends 42 20 00 00.
        int addr = (nAddr << 4);
        bytSend[0] = (byte) (0x40 | (int) (addr >> 8));
        bytSend[1] = (byte) (addr & 0xFF);
        bytSend[2] = 0;
        bytSend[3] = 0;
        mUsbHost.BulkWrite(bytSend, 4);
        mUsbHost.CtrlWrite(0xA4);

        mUsbHost.BulkRead(bytRecv, 4);

        // Big-endian assembly in which only the first byte keeps its sign. The BulkRead result is
        // not checked, so bytes not received stay 0.
        ival[0] = bytRecv[0] << 24;
        ival[1] = (bytRecv[1] & 0xFF) << 16;
        ival[2] = (bytRecv[2] & 0xFF) << 8;
        ival[3] = bytRecv[3] & 0xFF;
        int nData = ival[0] + ival[1] + ival[2] + ival[3];
        mUsbHost.CtrlWrite(0xA5);
        return nData;
    }


    /**
     * Read temp.
     *
     * @param nAddr the n addr
     * @return the temperature
     */
    public double getTemp(int nAddr) {
        int data = ReadReg(nAddr);
        // The temperature field is bits 6..15. Values above 512 become negative: 1000 gives (488 -
        // 512) / 4 = -6. The quarter-degree fraction is kept, so 130 gives 32.5.
        int tmp = (data >> 6) & 0x3FF;

        if (tmp > 512) {
            return ((tmp & 0x01ff) - 512) / 4.0;
        } else {
            return tmp / 4.0;
        }
    }
    
    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(final String[] args) {
    }

}
