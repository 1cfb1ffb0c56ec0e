package com.calnolor.spectrumer.hardware;

/** Second-IF range of a sweep segment in MHz, filled by SweepHWControl.getIF2ndFreq. */
public class IF2nd {
	public double mIF2ndStart;
	public double mIF2ndStop;
}
