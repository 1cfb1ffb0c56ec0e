/*
 * Keeps a running per-bin mean of every array passed to dealData. The first array is cloned, and
 * later ones are folded in by count.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.process;

public class AverageProcessCenter implements IProcessCenter {

    private double[] values;
    private long dealCount = 0L;

    public int tag = 0;

    @Override
    public void dealData(double[] values) {//累计取平均值
        dealCount++;
        if (this.values == null) {
            this.values = values.clone();
        } else {
            for (int i = 0; i < values.length; i++) {
                //d1=(d*(cd-1)+cv)/cd
                this.values[i] = (this.values[i] * (dealCount - 1) + values[i]) / dealCount;
            }
        }
    }

    @Override
    public double[] getValues() {
        return this.values;
    }
}
