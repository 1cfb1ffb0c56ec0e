/*
 * Streams an FPGA image file to a USB device on a background thread and reports the outcome to a
 * Handler. updateFpga checks that the file exists. It then starts a thread that opens the file
 * through NArchive and sends two control codes. Next it writes the file in 16 KB bulk chunks plus
 * a final partial chunk, and finishes with three more control codes. Every outcome is posted with
 * what = 1, and arg1 gives the result: 0 for success, 1 for a transfer failure or exception, 2
 * when the device is not connected.
 */
package com.calnolor.spectrumer.fpga;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calnolor.archive.NArchive;
import com.calnolor.base.UsbHost;

import java.io.File;

public final class FPGAUpdater {
	/** The tag. */
	protected static final String TAG = "FPGA";
	/** The max transfer cycle. */
	private final static int MAX_TRANSFER = 16 * 1024;

	public static void main(final String args[]) {

	}

	/**
	 * Update fpga.
	 * 
	 * @param handler
	 *            the Message handler
	 * 
	 * @return always false; the result is reported through the handler
	 */
	public static boolean updateFpga(final String fileName, final UsbHost usbHost, final Handler handler) {

		File file = new File(fileName);
		if (file.exists()) {
		} else {
			Log.d(TAG, "file does not exist");
			// A missing file returns false without starting the thread or posting any message.
			return false;
		}
		final long fileLen = file.length();

		// Start USB transfer with Max transfer cycle 16K bytes
		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				NArchive mFileHandle = null;
				try {

					mFileHandle = NArchive.createFile(fileName, true);
					mFileHandle.open();

					Log.d(TAG, "Ready to start download fpga");
					if (usbHost.isConnected) {
						boolean bTransferSucc = true;
						byte[] buffer = new byte[MAX_TRANSFER];
						// Counts the full chunks: a 40000-byte file gives 2 chunks (32768 bytes),
						// leaving a remainder of 7232 that is sent after the loop.
						int nTransfer = (int) fileLen / MAX_TRANSFER;

						Log.d(TAG, "Send A2 result =" + usbHost.CtrlWrite(0xA2));
						Thread.sleep(200);
						Log.d(TAG, "Send A8 result =" + usbHost.CtrlWrite(0xA8));
						Thread.sleep(200);
						for (int k = 0; k < nTransfer; k++) {
							mFileHandle.readBytes(MAX_TRANSFER, buffer);
							int snd = usbHost.BulkWrite(buffer, MAX_TRANSFER);
							// A short write stops the loop, skips the remainder and leads to arg1
							// = 1 being posted.
							if (snd != MAX_TRANSFER) {
								bTransferSucc = false;
								break;
							}
							Log.d(TAG, "send" + k + " cycle= " + MAX_TRANSFER + "succeded");
						}

						if (!bTransferSucc) {
							Message msg = new Message();
							msg.copyFrom(Message.obtain());
							msg.what = 1;
							msg.arg1 = 1;
							handler.sendMessage(msg);
							Log.d(TAG, "download failed");
						} else {

							int remain = (int) (fileLen - nTransfer * MAX_TRANSFER);
							Log.d(TAG, "lastTransfer" + remain);

							mFileHandle.readBytes(remain, buffer);
							if (usbHost.BulkWrite(buffer, remain) == remain) {
								// The success message is posted only after a 4 s wait, and the
								// closing control codes are sent after it.
								Thread.sleep(4000);
								Message msg = new Message();
								msg.copyFrom(Message.obtain());
								msg.what = 1;
								msg.arg1 = 0;
								Log.d(TAG, "update succeded");
								handler.sendMessage(msg);
								usbHost.CtrlWrite(0xD1);
								usbHost.CtrlWrite(0xA7);
								usbHost.CtrlWrite(0xA3);
							} else {

								Log.d(TAG, "update failed");
								Message msg = new Message();
								msg.copyFrom(Message.obtain());
								msg.what = 1;
								msg.arg1 = 1;
								handler.sendMessage(msg);
								Log.d(TAG, "download failed");
							}
						}
					} else {
						Log.d(TAG, "usb do not connect");
						Message msg = new Message();
						msg.copyFrom(Message.obtain());
						msg.what = 1;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception ex) {
					// 重新设置线程中断标志
					Thread.currentThread().interrupt();
					Log.d(TAG, "download failed", ex);
					Message msg = new Message();
					msg.copyFrom(Message.obtain());
					msg.what = 1;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} finally {
					mFileHandle.close();
				}
			}
		});
		thread.start();

		// Always false: the real result arrives later through the handler, so callers must not
		// treat this value as the outcome.
		return false;

	}

}
