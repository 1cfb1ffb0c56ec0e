/*
 * Single-method callback that hands a block of IQ samples, as a double array, to a listener.
 */
package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

public interface IQDataCallback {
    void dataBack(double[] iqData);
}
