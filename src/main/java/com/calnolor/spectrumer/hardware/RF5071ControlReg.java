package com.calnolor.spectrumer.hardware;

/**
 * The Class RF5071ControlReg.
 */
public final class RF5071ControlReg {
	
	/** The reg1. */
	public int reg1;
	
	/** The reg2. */
	public int reg2;
	
	/** The reg3. */
	public int reg3;
	
	/** The reg4. */
	public int reg4;

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(final String[] args) {

	}

}
