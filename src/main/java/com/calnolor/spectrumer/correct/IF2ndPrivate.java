/*
 * Holder for one band's IF2nd start and stop, filled in MHz by BroadBandRFCorr.
 */
package com.calnolor.spectrumer.correct;

public class IF2ndPrivate {

	public double mIF2ndStart;
	public double mIF2ndStop;
}
