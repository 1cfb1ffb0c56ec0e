/*
 * Defines integer codes used as Message.what values and posts an entered string to a Handler under
 * one of them. Some values are shared between the two naming groups: REF_RETURN and WHAT_CENTER
 * are 1, ATT_RETURN and WHAT_SPAN are 2, Y1_DIV_RETURN and WHAT_START are 3, and BATTERY_RETURN
 * and WHAT_FREQUENCY_OFFSET are 5. A handler that receives both groups sees the same what for each
 * pair.
 */
package cn.net.calnolor.customdigitaldemodulation.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DialogUtil {
    /**
     * The values 125 here and 201 in ATT_RETURN_AUTO each appear only once among these codes.
     */
    public static final int ALERT_DIALOG = 125;
    public static final int ATT_RETURN = 2;
    public static final int ATT_RETURN_AUTO = 201;
    public static final int BATTERY_RETURN = 5;
    public static final int REF_RETURN = 1;
    public static final int WHAT_AMPLITUDE_OFFSET = 6;
    public static final int WHAT_CALIBRATION_DATA = 18;
    public static final int WHAT_CALIBRATION_DONE = 101;
    public static final int WHAT_CARRIER_NOISE_RATIO_LOSS = 110;
    public static final int WHAT_CENTER = 1;
    public static final int WHAT_COUPLER_MODE = 10;
    public static final int WHAT_DETECTOR_MODE = 12;
    public static final int WHAT_DIALOG_DISMISS = 100;
    public static final int WHAT_ELECTRIC_POWER = 108;
    public static final int WHAT_FREQUENCY_OFFSET = 5;
    public static final int WHAT_FREQUENCY_SLIP_MODE = 25;
    public static final int WHAT_FREQUENCY_STEPPING = 102;
    public static final int WHAT_GPS_OFF = 124;
    public static final int WHAT_GPS_ON = 123;
    public static final int WHAT_INTEGRATED_BANDWIDTH = 104;
    public static final int WHAT_MASK_DOWN = 117;
    public static final int WHAT_MASK_OFFSET_FREQ = 113;
    public static final int WHAT_MASK_POWER_OFFSET = 114;
    public static final int WHAT_MASK_POWER_RETURN = 112;
    public static final int WHAT_MASK_REFRESHFREQ = 111;
    public static final int WHAT_MASK_UP = 118;
    public static final int WHAT_MEASUREMENT = 103;
    public static final int WHAT_MEASUREMENT_USER_TITLE = 109;
    public static final int WHAT_OFFSET_FREQUENCY = 106;
    public static final int WHAT_RBW = 21;
    public static final int WHAT_RBW_AUTO = 23;
    public static final int WHAT_REFERENCE_BANDWIDTH = 105;
    public static final int WHAT_REFERENCE_LEVEL_OFFSET_VALUE = 107;
    public static final int WHAT_SENSITIVITY = 11;
    public static final int WHAT_SPAN = 2;
    public static final int WHAT_START = 3;
    public static final int WHAT_STOP = 4;
    public static final int WHAT_SWEEP_POINT = 7;
    public static final int WHAT_SWEEP_TIME = 8;
    public static final int WHAT_SWEEP_TIME_AUTO = 9;
    public static final int WHAT_TIMELENGTH_AUTO = 121;
    public static final int WHAT_TIME_LENGTH = 120;
    public static final int WHAT_TRACE_A = 14;
    public static final int WHAT_TRACE_B = 15;
    public static final int WHAT_TRACE_C = 16;
    public static final int WHAT_TRIG_MODE = 17;
    public static final int WHAT_UL_FAIL = 115;
    public static final int WHAT_UL_PASS = 116;
    public static final int WHAT_UNITS = 20;
    public static final int WHAT_VBW = 22;
    public static final int WHAT_VBW_AUTO = 24;
    public static final int WHTT_DISPLAY_SHOW = 119;
    public static final int Y1_DIV_RETURN = 3;


    /**
     * Puts value in a new Bundle under the key "value", which receivers read back with
     * getData().getString("value"). arg1, arg2 and obj keep their defaults. The message goes
     * straight onto the handler's queue, and a null handler throws NullPointerException.
     */
    public static void returnValue(String value, int what, Handler handler) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
