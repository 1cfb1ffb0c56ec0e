/*
 * Maps a spectrum bin index to its frequency value.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel;

public interface ITransformIndexToFreq {

    double getFreq(int index);
}
