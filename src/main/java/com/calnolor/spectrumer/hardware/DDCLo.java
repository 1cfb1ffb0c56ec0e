package com.calnolor.spectrumer.hardware;

/** DDC local-oscillator range in MHz, filled by SweepHWControl.getDDCLoFreq. */
public class DDCLo {
	public double mDDCLoStart;
	public double mDDCLoStop;
}
