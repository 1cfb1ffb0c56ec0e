/*
 * Holds one band's lower and upper frequency limits for BandCalc's table.
 */
package com.calnolor.spectrumer.correct;

public class BandScopePrivate {
	public int minFreq = 0;
	public int maxFreq = 0;
}
