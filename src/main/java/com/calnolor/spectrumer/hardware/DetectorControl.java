package com.calnolor.spectrumer.hardware;

import android.util.Log;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.DetMode;

/**
 * The Class DetectorControl.
 */
public class DetectorControl {

	/** The tag. */
	private static final String TAG = "DetectorControl";

	/** The m average det num. */
	private int mAverageDetNum = 4;

	/** The m rms det num. */
	private int mRMSDetNum = 4;

	/** The m average det square num. */
	private int mAverageDetSquareNum = 4;

	/** The m rms det square num. */
	private int mRMSDetSquareNum = 4;

	/** The m usb host. */
	private UsbHost mUsbHost = null;

	/** The reg control. */
	private RegControl regControl = null;

	/** The m det mode. */
	private DetMode mDetMode = DetMode.DET_MODE_SAMPLE;

	/**
	 * Instantiates a new detector control.
	 *
	 * @param usbHost            the usb host
	 */
	public DetectorControl(UsbHost usbHost) {
		mUsbHost = usbHost;
		regControl = new RegControl(mUsbHost);
	}

	/**
	 * Gets the average det num.
	 *
	 * @return the average det num
	 */
	public int getAverageDetNum() {
		return mAverageDetNum;
	}

	/**
	 * Sets the average det num.
	 *
	 * @param num            the new average det num
	 */
	public void setAverageDetNum(int num) {
		// Stores the count rounded up to a power of two together with its exponent. For example, 5
		// stores 8 and 3.
		mAverageDetNum = getAvgNum(num);
		mAverageDetSquareNum = getSquareNum(num);
	}

	/**
	 * Gets the rMS det num.
	 *
	 * @return the rms det num
	 */
	public int getRMSDetNum() {
		return mRMSDetNum;
	}

	/**
	 * Sets the rMS det num.
	 *
	 * @param num            the new rms det num
	 */
	public void setRMSDetNum(int num) {
		// Same rounding as the average count: 100 stores 128 and 7.
		mRMSDetNum = getAvgNum(num);
		mRMSDetSquareNum = getSquareNum(num);
	}

	/**
	 * Gets the det mode.
	 *
	 * @return the det mode
	 */
	public DetMode getDetMode() {
		return this.mDetMode;
	}

	/**
	 * Sets the det mode.
	 *
	 * @param mode            the new det mode
	 */
	public void setDetMode(DetMode mode) {
		// The hardware is written here using the counts stored at this moment. A later count
		// change reaches the device only when the mode is set again.
		mDetMode = mode;
		Log.d(TAG, "Call Set Det Mode");
		if (mode == DetMode.DET_MODE_RMS) {
			if (regControl != null) {
				Log.d(TAG, "DET_MODE_RMS num= " + mRMSDetNum);
				// The RMS register takes the exponent minus 2, so 16 samples (exponent 4) writes
				// 2. Control value 5 selects RMS.
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_RMS_NUM_REG, mRMSDetSquareNum - 2);
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_CTL_REG, 0x5);
			}
		} else if (mode == DetMode.DET_MODE_AVERAGE) {
			if (regControl != null) {
				Log.d(TAG, "DET_MODE_AVERAGE num= " + mAverageDetNum);
				// The average register takes the exponent minus 1, so 16 samples writes 3. Control
				// value 4 selects average.
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_AVERAGE_NUM_REG, mAverageDetSquareNum - 1);
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_CTL_REG, 0x4);
			}
		} else {
			// Writes control values 0 to 3. Modes not listed here leave the control register
			// unchanged.
			switch (mode) {
			case DET_MODE_NORMAL:
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_CTL_REG, 0);
				break;
			case DET_MODE_POSITIVE: // Positive peak detector
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_CTL_REG, 1);
				break;
			case DET_MODE_NEGTIVE: // Negtive peak detector
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_CTL_REG, 2);
				break;
			case DET_MODE_SAMPLE: // Sample detector
				regControl.writeReg(SpecRegAddr.DIF_DETECTOR_CTL_REG, 3);
				break;
			}
		}
	}

	/**
	 * Gets the avg num.
	 *
	 * @param num            the num
	 * @return the avg num
	 */
	private int getAvgNum(int num) {
		// Clamps num to 4..2^24 and returns the smallest power of two that is at least num. For
		// example, 100 gives 128 and 3 gives 4.
		if (num < 4) {
			num = 4;
		} else if (num > 16777216) {
			num = 16777216;
		}

		int exp = 1;
		int value = 1;
		do {
			exp++;
			value = 1 << exp;
		} while (value < num);

		return value;
	}

	/**
	 * Gets the square num.
	 *
	 * @param num            the num
	 * @return the square num
	 */
	private int getSquareNum(int num) {
		// Uses the same search as getAvgNum but returns the exponent, 2..24; 100 gives 7. Both
		// methods must stay in step.
		if (num < 4) {
			num = 4;
		} else if (num > 16777216) {
			num = 16777216;
		}

		int exp = 1;
		int value = 1;
		do {
			exp++;
			value = 1 << exp;
		} while (value < num);

		return exp;
	}

	/**
	 * The main method.
	 *
	 * @param args            the arguments
	 */
	public static void main(final String[] args) {

	}

}
