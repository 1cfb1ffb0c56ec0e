/*
 * Mutable holder for one named frequency entry: a title, frequency, band span, integer system code
 * and an RBW kept as a string.
 */
package com.cysarex.edu.instrument.bean;

/**
 * @description 频点的属性
 */
public class Frequency {
    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    String titleName; // 频点名称

    double frequency;

    public double getFrequency() {
        return frequency;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public double getBandSpan() {
        return bandSpan;
    }

    public void setBandSpan(double bandSpan) {
        this.bandSpan = bandSpan;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public String getRbw() {
        return rbw;
    }

    public void setRbw(String rbw) {
        this.rbw = rbw;
    }

    double bandSpan;

    int system;

    String rbw;
    
    @Override
    public String toString(){
    	// Fields are joined with commas in the order title, frequency, span, system, rbw; doubles
    	// use Double.toString, so 900000000.0 appears as 9.0E8, and an unset title or rbw appears
    	// as null.
    	return this.titleName+","+this.frequency+","+this.bandSpan+","+this.system+","+this.rbw;
    }

}
