package com.calnolor.spectrumer;

public final class MessageWhat {
    /**
     * Codes run from 1 to 11 with no gaps. Each value must stay unique, since it alone tells
     * message kinds apart.
     */
    private MessageWhat(){};
    /**
     * updates FPGA after the fpga file is downloaded; the result is reported as a MessageArg value
     */
    public static final int UPDATE_FPGA = 1;
    /**
     * data are received from the USB
     */
    public static final int GET_USB_DATA = 2;
    /**
     * one sweep finished
     */
    public static final int GET_SWEEP_FINISHED_USB_DATA = 3;
    /**
     * data are received from the USB for normal detector
     */
    public static final int GET_USB_DATA_NORMAL_DETECTOR = 4;
    /**
     * sweep finished data for normal detector
     */
    public static final int GET_SWEEP_FINISHED_USB_DATA_NORMAL_DETECTOR = 5;
    /**
     * Codes 6 to 11 have no doc. A new code must not reuse any value from 1 to 11.
     */
    public static final int UPDATE_REF_LEVEL_ATTEN = 6;
    public static final int UPDATE_SPAN_RBW_VBW_ST = 7;
    public static final int UPDATE_BATTERY_INFO = 8;
    public static final int SHOW_RECORD_RENAME_PANEL = 9;
    public static final int GET_DATA_FROM_LOCAL_FILE = 10;
    public static final int WHAT_WATERFALL = 11;

    public static void main(String[] args) {
    }
}
