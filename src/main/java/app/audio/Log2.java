package app.audio;

import android.util.Log;

/**
 * Static logger used by the acquisition, FPGA and demodulation code: each level writes one line to
 * the Android log under the given tag.
 */
public final class Log2 {

    private Log2() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
