/*
 * Holds one integer frequency, set by the constructor or setter and read back through the getter.
 */
package com.cysarex.edu.instrument.datatemplate.model;

public class ChangeFrequencyModel {

    //单位 khz
    private int mFrequency;

    public ChangeFrequencyModel(int frequency) {
        this.mFrequency = frequency;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int frequency) {
        this.mFrequency = frequency;
    }
}
