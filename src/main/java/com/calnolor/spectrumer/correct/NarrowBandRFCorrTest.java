/*
 * Only constructs a NarrowBandRFCorr; no table is loaded and no correction is computed.
 */
package com.calnolor.spectrumer.correct;

public class NarrowBandRFCorrTest {
	public static void main(String[] args) {
		NarrowBandRFCorr rfCorr = new NarrowBandRFCorr();
	}
}
