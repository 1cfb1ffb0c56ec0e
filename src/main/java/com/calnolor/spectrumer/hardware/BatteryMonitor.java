/*
 * Reads a single status byte from a USB device and exposes it as a charge percentage and a
 * charging flag. updateBatteryInfo performs the control read and calls updateFields only when
 * exactly one byte arrives. The other getters return the fixed defaults set below, which no method
 * here changes.
 */
package com.calnolor.spectrumer.hardware;

import com.calnolor.base.UsbHost;

public class BatteryMonitor {

	private static final String TAG = "BatteryMonitor";

	private UsbHost mUsbHost = null;
	private static final int BATTERY_INFO_LENGTH = 1;
	/**
	 * Holds the last status byte; it starts as zero, so isCharging reports false before the first
	 * successful read.
	 */
	private byte[] mBatteryInfo = new byte[BATTERY_INFO_LENGTH];

	private double mBatteryTemperature = 30;
	private double mBatteryVoltage = 3.7;
	private double mBatteryCurrent = 0;
	private int mBatteryFullCap = 10000;
	private int mBatteryResidualCap = 1000;
	private int mBatteryCapPercent = 100;
	private double mBatteryDishargeMinutes = 100;
	private double mBatteryChargeMinutes = 100;

	public BatteryMonitor(UsbHost usbHost) {
		mUsbHost = usbHost;
	}

	public boolean updateBatteryInfo() {
		if ((mUsbHost != null)) {
			int nRead = mUsbHost.CtrlRead(0xD3, mBatteryInfo, BATTERY_INFO_LENGTH);
			if (BATTERY_INFO_LENGTH == nRead) {
				updateFields();
				return true;
			} else {
				// A short read leaves the previous percentage in place, which is initially 100.
				return false;
			}
		}
		return false;
	}

	public void updateFields() {

		// The low 7 bits give the percentage and bit 7 the charging flag, so byte 0xD5 gives 85
		// percent and charging.
		if (mBatteryInfo != null) {
			// 获取电量
			mBatteryCapPercent = (int) (0x7F & mBatteryInfo[0]);
		}

	}

	public double getBatteryTemperature() {
		return mBatteryTemperature;
	}

	public double getBatteryVoltage() {
		return mBatteryVoltage;
	}

	public double getBatteryCurrent() {
		return mBatteryCurrent;
	}

	public int getBatteryFullCap() {
		return mBatteryFullCap;
	}

	public int getBatteryResidualCap() {
		return mBatteryResidualCap;
	}

	public int getBatteryCapPercent() {
		return mBatteryCapPercent;
	}

	public double getBatteryDishargeMinutes() {
		return mBatteryDishargeMinutes;
	}

	public double getBatteryChargeMinutes() {
		return mBatteryChargeMinutes;
	}

	public boolean isCharging() {
		if (Integer.toHexString(mBatteryInfo[0] & 0x80).equals("80")) {
			return true;
		} else {
			return false;
		}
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
