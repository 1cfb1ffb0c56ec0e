/*
 * Java wrapper for a native FFT object in mathcal-lib. The constructor binds and creates the
 * native object for size nn, and native code keeps its pointer in mPtr; nativeDestroy is the shown
 * release call.
 */
package com.calnolor.baselibrary.utils;

public class FFT2 {
    public FFT2(int nn){
        nativeBindInfo();
        nativeCreateObj(nn);
    }

    // Holds the native object pointer, accessed from native code
    private long mPtr;
    public final native void nativeBindInfo();
    public native void nativeCreateObj(int nn);
    public native void nativeDestroy();

    public native void getAfterFFTData(double[] data,double[] OutRe,boolean TracingFlag1,boolean TracingFlag2,double[] OutIm);

    static {
        System.loadLibrary("mathcal-lib");
    }
}
