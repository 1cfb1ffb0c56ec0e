package com.cysarex.edu.instrument.fm.fmiqaudio;

import app.audio.ArrayPool;
import app.fm.device.FmDevice;

public class FMIQNative implements FmDevice {
    static {
        System.loadLibrary("gating-lib");
    }

    @Override
    public float[] demodulate(double[] iqI, double[] iqQ) {
        int len = iqI.length;
        float[] out = ArrayPool.obtainFloatArray(len);

        // iqI's length is used for both the length and size arguments, with 192000.0 as the sample
        // rate.
        transformIQToFMData(iqI, iqQ, len, 192000.0, out, len);

        return out;
    }

    public static native void transformIQToFMData(
            double[] iqI,
            double[] iqQ,
            int length,
            double sampleRate,
            float[] out,
            int size
    );
}
