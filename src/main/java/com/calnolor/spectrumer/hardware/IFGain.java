package com.calnolor.spectrumer.hardware;

/**
 * The Enum IFGain.
 */
public enum IFGain {
	
	/** The if gain0d b. */
	IF_GAIN_0dB,
	
	/** The if gain20d b. */
	IF_GAIN_20dB,
	
	/** The if gain40d b. */
	IF_GAIN_40dB,
	
	/** The if gain60d b. */
	IF_GAIN_60dB
};
