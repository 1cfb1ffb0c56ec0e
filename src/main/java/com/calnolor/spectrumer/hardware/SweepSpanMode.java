package com.calnolor.spectrumer.hardware;

/**
 * The Enum SweepSpanMode.
 */
public enum SweepSpanMode {
	
	/** The span mor e10 m. */
	SPAN_MORE_10M, 
 /** The span les s10 m. */
 SPAN_LESS_10M, 
 /** The span zero. */
 SPAN_ZERO
}
