/*
 * Accumulates power spectra one array at a time and returns the combined result.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.process;

public interface IProcessCenter {

    /**
     * 处理数据，输入当前的功率谱(dbm)
     */
    public void dealData(double[] values);

    public double[] getValues();
}
