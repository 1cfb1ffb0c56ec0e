package com.calnolor.spectrumer.hardware;

/**
 * The Class BandScope.
 */
public final class BandScope {
	
	/** The min freq. */
	public int minFreq;
	
	/** The max freq. */
	public int maxFreq;
}
