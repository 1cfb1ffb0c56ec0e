/*
 * Exposes static native routines from gating-lib, which the static block loads on first use of the
 * class, so class initialization fails if the library cannot be loaded.
 */
package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

public class GatingScanning {
    static {
        System.loadLibrary("gating-lib");
    }

    public static native int calcSyncPoint(double[] data, double[] corr);
    public static native int calcNrSyncPointX(double freq,double[] powns, double[] corr);
    public static native int getResBeamPoint();
    public static native double getLteMaxCorr();
    public static native double getNrMaxCorr();
}
