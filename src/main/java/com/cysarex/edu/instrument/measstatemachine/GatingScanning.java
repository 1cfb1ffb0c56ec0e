/*
 * Declares static JNI entry points into the gating-lib native library; the Java side keeps no
 * state and every method goes straight to native code. The library is loaded when the class is
 * first initialized, and if it cannot be found an UnsatisfiedLinkError is raised at that point.
 * The methods come in families whose members differ only by a 0, 2 or 3 suffix and have identical
 * parameter lists, so callers pick a variant by name rather than by argument.
 */
package com.cysarex.edu.instrument.measstatemachine;

public class GatingScanning {
    static {
        // FMIQNative loads the same library; the JVM loads it once per class loader, so whichever
        // class is initialized first does the load.
        System.loadLibrary("gating-lib");
    }
    /**
     * Takes no arguments and returns an int, so whatever it acts on is held on the native side;
     * initParams2 has the same shape.
     */
    public static native int initParams0();

    public static native int initParams2();

    /**
     * Arrays pass to JNI as references to the caller's arrays, so native code can read or write I,
     * Q, outI and outQ in place; the boolean is the only value returned.
     */
    public static native boolean getFrequencyTimeDomainData0(double[] I,
                                                      double[] Q,
                                                      int offset,
                                                      int len,
                                                      int point,
                                                      int numSwpwin,
                                                      double centerFrequency,
                                                      double sampleRate,
                                                      double[] outI,
                                                      double[] outQ,
                                                      int out_pos,
                                                      double tempIFShift,
                                                      double tempRFFShift);

    public static native boolean getFrequencyTimeDomainData2(double[] I,
                                                      double[] Q,
                                                      int offset,
                                                      int len,
                                                      int point,
                                                      int numSwpwin,
                                                      double centerFrequency,
                                                      double sampleRate,
                                                      double[] outI,
                                                      double[] outQ,
                                                      int out_pos,
                                                      double tempIFShift,
                                                      double tempRFFShift);

    public static native boolean getFrequencyTimeDomainData3(double[] I,
                                                            double[] Q,
                                                            int offset,
                                                            int len,
                                                            int point,
                                                            int numSwpwin,
                                                            double centerFrequency,
                                                            double sampleRate,
                                                            double[] outI,
                                                            double[] outQ,
                                                            int out_pos,
                                                            double tempIFShift,
                                                            double tempRFFShift);

    public static native int calcSyncPoint(double[] in_i,
                                           double[] in_q);

    public static native int calcNrSyncPointX0(double nr_sync_k_signal,
                                               double[] in_i,
                                               double[] in_q);

    public static native int calcNrSyncPointX2(double nr_sync_k_signal,
                                               double[] in_i,
                                               double[] in_q);

    public static native int calcNrSyncPointX3(double nr_sync_k_signal,
                                               double[] in_i,
                                               double[] in_q);

    /**
     * Takes no arguments, so whatever it reports is held by the native side rather than passed in
     * from Java.
     */
    public static native double getLteMaxCorr();


}
