package com.calnolor.spectrumer.hardware;

import com.calnolor.base.UsbHost;

/**
 * The Class LNAControl.
 */
public class LNAControl {
	
	/** The m lna control. */
	private int mLNAControl = 0;
	
	/** The m usb host. */
	private UsbHost mUsbHost = null;
    
    /** The m reg control. */
    private RegControl mRegControl = null;
	
	/**
	 * Instantiates a new LNA control.
	 *
	 * @param usbHost the usb host
	 */
	public LNAControl(UsbHost usbHost){
		mUsbHost = usbHost;
        mRegControl = new RegControl(mUsbHost);
	}
	
	/**
	 * LN a1 on.
	 */
	public void LNA1On(){
		// mLNAControl keeps both amplifier bits, bit 0 for LNA1 and bit 1 for LNA2. Every write
		// sends the combined value, so switching one keeps the other. Both start as off and are
		// never read from hardware.
		mLNAControl |= 1;
        // DIF_LNA_CTL_REG shares address 0x22 with DIF_PROG_GAIN_CTL_REG, so this write replaces
        // the whole register.
        mRegControl.writeReg(SpecRegAddr.DIF_LNA_CTL_REG, mLNAControl);
	}
	
	/**
	 * LN a1 off.
	 */
	public void LNA1Off(){
		mLNAControl &= ~1;
        mRegControl.writeReg(SpecRegAddr.DIF_LNA_CTL_REG, mLNAControl);
	}
	
	/**
	 * Checks if is lN a1 on.
	 *
	 * @return true, if is lN a1 on
	 */
	public boolean isLNA1On(){
		return (mLNAControl & 0x1) == 1;
	}
	
	/**
	 * LN a2 on.
	 */
	public void LNA2On(){
		mLNAControl |= 2;
        mRegControl.writeReg(SpecRegAddr.DIF_LNA_CTL_REG, mLNAControl);
	}
	
	/**
	 * LN a2 off.
	 */
	public void LNA2Off(){
		mLNAControl &= ~2;
        mRegControl.writeReg(SpecRegAddr.DIF_LNA_CTL_REG, mLNAControl);
	}
	
	/**
	 * Checks if is lN a2 on.
	 *
	 * @return true, if is lN a2 on
	 */
	public boolean isLNA2On(){
		return (mLNAControl & 0x2) == 2;
	}

	/**
	 * The main method.
	 *
	 * @param args
	 *            the arguments
	 */
	public static void main(final String args[]) {

	}

}
