/*
 * Accumulates timestamped spectra and returns the combined values chosen for a given time. reset
 * clears everything.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.process;

public interface IProcessCenterWithTime {

    public void dealData(double[] values, long milliseconds);

    public double[] getValuesWithTime(long milliseconds);

    public void reset();
}
