/*
 * Starts and stops FM capture by writing 1 or 0 to register 40, keeping a local flag that reflects
 * the last call rather than the device state.
 */
package com.calnolor.spectrumer.hardware;

import com.calnolor.base.UsbHost;

public class FMCapture {
	private UsbHost mUsbHost = null;
	private boolean bFMCaptureing = false;
	private volatile boolean bFirstEnter = false;
	private RegControl regControl = null;

	public FMCapture(UsbHost usbHost) {
		mUsbHost = usbHost;
		regControl = new RegControl(mUsbHost);
	}

	// 开始
	public void StartFMCapture() {
		bFMCaptureing = true;
		regControl.writeReg(40, 0x01);
	}

	// 结束
	public void StopFMCapture() {
		bFMCaptureing = false;
		regControl.writeReg(40, 0x00);
	}

	// 是否录制中
	public boolean isFMCapturing() {
		return bFMCaptureing;
	}
}
