package com.calnolor.spectrumer.hardware;

import com.calnolor.base.UsbHost;

/**
 * The Class RbwHWCtrl.
 */
public class RbwHWCtrl {
    
    /**
     * Instantiates a new rbw h w ctrl.
     */
    private RbwHWCtrl() {
    }

    /**
     * Write RBW ctrl reg.
     *
     * @param rbw the rbw
     * @param usbHost the usb host
     * @param rbwControlParams the rbw control params
     * @return the int
     */
    public static int writeRBWCtrlReg(int rbw, UsbHost usbHost, RBWControlParams rbwControlParams) {
    	
    	// If rbw is not in the table, the previously selected values are written again.
    	rbwControlParams.getRBWControlParams(rbw);
        RegControl regControl = new RegControl(usbHost);
        
        // The decimation value is written while the CIC control register is 1, and the register is
        // then returned to 0; keep this order.
        regControl.writeReg(SpecRegAddr.DIF_CIC_CTL_REG, 0x01);
        regControl.writeReg(SpecRegAddr.DIF_CIC_DECIMATE_DATA_REG, rbwControlParams.mCICDecimate);
        regControl.writeReg(SpecRegAddr.DIF_CIC_CTL_REG, 0x00);

        // The shift control is set to 1 and left set.
        regControl.writeReg(SpecRegAddr.DIF_CIC_SHIFT_CTL_REG, 0x01);
        regControl.writeReg(SpecRegAddr.DIF_CIC_SHIFT_DATA_REG, rbwControlParams.mCICShift);

        regControl.writeReg(SpecRegAddr.DIF_RBW_CTL_REG, rbwControlParams.mRBWFilter);
        return rbwControlParams.mRBWFilter;
    }

    /**
     * The main method.
     *
     * @param args
     *            the arguments
     */
    public static void main(final String[] args) {

    }

}
