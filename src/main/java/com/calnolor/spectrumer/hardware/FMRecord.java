package com.calnolor.spectrumer.hardware;

import com.calnolor.base.UsbHost;

/**
 * The Class FMRecord.
 */
public class FMRecord {

	/** The m usb host. */
	private UsbHost mUsbHost = null;
	
	/** The bfm recording. */
	private boolean bFMRecording = false;
	
	/** The b first enter. */
	private volatile boolean bFirstEnter = false;
	
	/** The reg control. */
	private RegControl regControl = null;

	/**
	 * Instantiates a new FM record.
	 *
	 * @param usbHost the usb host
	 */
	public FMRecord(UsbHost usbHost) {
		mUsbHost = usbHost;
		regControl = new RegControl(mUsbHost);
	}

	/**
	 * Start FM record.
	 */
	// 开始
	public void StartFMRecord() {
		// Register 40 is written with 1 to start and 0 to stop. FMCapture writes the same
		// register, so this flag can differ from the device state.
		bFMRecording = true;
		regControl.writeReg(40, 0x01);
	}

	/**
	 * Stop FM record.
	 */
	// 结束
	public void StopFMRecord() {
		bFMRecording = false;
		regControl.writeReg(40, 0x00);
	}

	/**
	 * Checks if is fM recording.
	 *
	 * @return true, if is fM recording
	 */
	// 是否录制中
	public boolean isFMRecording() {
		return bFMRecording;
	}
}
