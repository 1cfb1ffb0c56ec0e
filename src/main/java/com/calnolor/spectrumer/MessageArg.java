/*
 * Integer result codes; MessageWhat.UPDATE_FPGA reports its outcome as one of these values.
 */
package com.calnolor.spectrumer;

public final class MessageArg {
    private MessageArg(){}
    public static final int UPDATE_FPGA_SUCCEDED = 0;
    public static final int UPDATE_FPGA_FAILED = 1;
    public static final int USB_NOT_CONNECTED = 2;

    public static void main(String[] args) {
    }
}
