/*
 * Manages one lazily created, process-wide connection to a USB device selected by vendor and
 * product ID, and offers vendor control transfers and bulk transfers over it. The constructor
 * registers a receiver for permission results and requests permission if needed. It then tries at
 * once to open the device and claim interface 0 through setUsbInterface, which records the bulk IN
 * and OUT endpoints and sets isConnected only when both are found. Transfer methods are
 * synchronized on the instance and return -1 when no connection is open. Destroy unregisters the
 * receiver and releases the connection.
 */
package com.calnolor.base;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.cysarex.edu.instrument.activity.MainActivity;

public class UsbHost {
	public static final String TAG = "UsbHost";

	/**
	 * VID and PID together pick the device in the constructor, in CheckDeviceList and in the
	 * detach check.
	 */
	public static final int VID = 0x04B4;
	public static final int PID = 0x1004;

	private static final String ACTION_USB_PERMISSION = "com.calnolor.base.USB_PERMISSION";
	private static final int MAX_POINTS = 30;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	private static volatile UsbHost uniqueInstance = null;
	MainActivity mainActivity;
	private UsbManager mManager = null;
	private UsbDevice mDevice = null;
	private UsbInterface mInterface = null;
	public UsbDeviceConnection mDeviceConnection = null;
	public UsbEndpoint endpointRecv = null;
	public UsbEndpoint endpointSend = null;
	private Context m_context = null;
	private BroadcastReceiver mUsbReceiver = null;
	public boolean isConnected = false;
	public boolean device_checking = true;
	private boolean mPermissionGranted = false;

	/**
	 * Static and never reset here, so at most one toast message is posted per process, from either
	 * CtrlWrite or BulkRead.
	 */
	private static boolean isToasted = false;

	/**
	 * Timeout in milliseconds applied to every control and bulk transfer.
	 */
	private static int TIMEOUT = 1000;
	PendingIntent mPermissionIntent;

	private UsbHost(Context context) {
		m_context = context;
		mUsbReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// The connection is torn down only when the removed device has the same device
				// name as the open one and also matches VID/PID.
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					Log.d(TAG, "ACTION_USB_DEVICE_DETACHED");

					UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					String removedDeviceName = device.getDeviceName();
					if (mDevice != null && mDevice.getDeviceName().equals(removedDeviceName)) {
						if (device.getVendorId() == VID && device.getProductId() == PID) {
							Log.d(TAG, "usb interface removed");
							setUsbInterface(null, null);
						}
					}
				} else if (ACTION_USB_PERMISSION.equals(action)) {
					// This lock is taken on the receiver object, not on the UsbHost instance.
					synchronized (this) {
						UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							if (device != null) {
								// The flag is only recorded here; opening the device happens in
								// CheckDeviceList.
								mPermissionGranted = true;
								Log.d(TAG, "EXTRA_PERMISSION_GRANTED " + device);
							}
						} else {
							Log.d(TAG, "permission denied for device " + device);
						}
					}
				}
			}
		};

		mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(m_context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		context.registerReceiver(mUsbReceiver, filter);

		// Only the first matching device gets a permission request.
		for (UsbDevice d : mManager.getDeviceList().values()) {
			if (d.getVendorId() == VID && d.getProductId() == PID) {
				Log.d(TAG, "device matched");
				if(!mManager.hasPermission(d))
					mManager.requestPermission(d, mPermissionIntent);
				else
					mPermissionGranted = true;
				break;
			}
		}

		// This runs right after the request, so if permission is still pending, openDevice can
		// fail and the instance stays disconnected until CheckDeviceList is called again.
		CheckDeviceList();
		Log.d(TAG, "UsbHost create");
	}

	/**
	 * The application context is stored, so the singleton does not hold on to an activity; after
	 * the first call, the context argument is ignored.
	 */
	public static UsbHost getInstance(Context context) {
		if (uniqueInstance == null) {
			synchronized (UsbHost.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new UsbHost(context.getApplicationContext());
				}
			}
		}
		return uniqueInstance;
	}
	/**
	 * Always claims interface 0 of the first matching device. Calling it again tears down any open
	 * connection before reopening.
	 */
	public void CheckDeviceList()
	{
		for (UsbDevice d : mManager.getDeviceList().values()) {
			if (d.getVendorId() == VID && d.getProductId() == PID) {
				Log.d(TAG, "device found");
				setUsbInterface(d, d.getInterface(0));
				break;
			}
		}
	}
	/**
	 * Releases any current interface and connection first. Null arguments therefore just
	 * disconnect. Returns true only when a bulk OUT and a bulk IN endpoint were both found.
	 */
	private synchronized boolean setUsbInterface(UsbDevice device, UsbInterface intf) {

		isConnected = false;
		if (mDeviceConnection != null) {
			if (mInterface != null){
				mDeviceConnection.releaseInterface(mInterface);
				mInterface = null;
			}
			mDeviceConnection.close();
			mDevice = null;
			mDeviceConnection = null;
		}
		if (device != null && intf != null) {
			UsbDeviceConnection connection = mManager.openDevice(device);
			if (connection != null) {
				Log.d(TAG, "open succeeded");
				// Passing false as the force flag means the kernel driver is not detached to claim
				// the interface.
				if (connection.claimInterface(intf, false)) {
					Log.d(TAG, "claim interface succeeded");
					mDevice = device;
					mDeviceConnection = connection;
					mInterface = intf;

					for (int i = 0; i < mInterface.getEndpointCount(); i++) {
						UsbEndpoint ep = mInterface.getEndpoint(i);
						if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
							if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
								endpointSend = ep;
								Log.d(TAG, "get bulk out endpoint");
							} else {
								endpointRecv = ep;
								Log.d(TAG, "get bulk in endpoint");
							}
						} else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
							// control endpoints need no setup
						} else {
							Log.d(TAG, "neighter BULK or CONTROL endpoint");
						}
					}
					if (endpointSend == null || endpointRecv == null) {
						// Calling with nulls closes the connection that was just opened, since it
						// has no usable pair of bulk endpoints.
						setUsbInterface(null, null);
						return false;
					} else {
						isConnected = true;
						return true;
					}
				} else {
					Log.d(TAG, "claim interface failed");
					connection.close();
				}
			} else {
				Log.d(TAG, "open failed");
			}
		}
		return false;
	}
	/**
	 * This does nothing unless isConnected is true, and it leaves the broadcast receiver
	 * registered.
	 */
	public void Close()
	{
		if(!isConnected)
			return;
		if (mInterface != null){
			mDeviceConnection.releaseInterface(mInterface);
			mInterface = null;
		}
		mDeviceConnection.close();
		mDeviceConnection = null;
		isConnected = false;
	}


	/**
	 * Sends a vendor OUT request with wValue and wIndex of 0 and a zero-length data stage. Returns
	 * the controlTransfer result, which is negative on failure.
	 */
	public synchronized int CtrlWrite(int request) {
		if (mDeviceConnection != null) {
			byte[] buf = new byte[1];
			int ret = mDeviceConnection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT, request, 0, 0, buf, 0, TIMEOUT);
			if (ret < 0) {
				Log.d(TAG, "ctrl write failed");
				if (!isToasted) {
					MainActivity.usbToastHandler.sendEmptyMessage(0);
					isToasted = true;
				}
			}
			return ret;
		} else {
			Log.d(TAG, "Device connection is null");
		}
		return -1;
	}

	public final int MAX_BYTES_PER_TRANSFER = 4096;
	/**
	 * Reads len bytes starting at device address target_id using vendor request 0xda, in chunks of
	 * at most 4096 bytes. For example, len 10000 takes reads of 4096, 4096 and 1808 bytes at
	 * target_id, +4096 and +8192. rcvbuf must hold len bytes. Returns len, or -1 if any chunk
	 * fails.
	 */
	public synchronized int CaliRead(int target_id, byte[] rcvbuf, int len) {
		if (mDeviceConnection != null) {
			if (len <= 0) {
				Log.d(TAG, "Ctrl read length is invalid");
				return -1;
			}
			int offset = 0, mlen = 0;
			int remaining = len;
			int addr = target_id;

			byte[] buff = new byte[MAX_BYTES_PER_TRANSFER];
			while (remaining > 0) {
				mlen = remaining < MAX_BYTES_PER_TRANSFER ? remaining : MAX_BYTES_PER_TRANSFER;
				// flash address is split into low and high 16 bits for wValue / wIndex
				int idxf = (addr & 0xFFFF);
				// For example, addr 0x00012345 gives wValue 0x2345 and wIndex 0x0001.
				int idxs = ((addr >> 16) & 0xFFFF);
				int ret = mDeviceConnection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN, 0xda, idxf, idxs, buff, mlen, TIMEOUT);
				// A zero-byte reply also counts as failure; otherwise remaining would never shrink
				// and the loop would not end.
				if (ret <= 0) {
					Log.d(TAG, "Ctrl read failed");
					return -1;
				}
				System.arraycopy(buff, 0, rcvbuf, offset, ret);
				offset += ret;
				remaining -= ret;
				// The address advances by the bytes actually returned, so a short reply is
				// continued from where it stopped.
				addr += ret;
			}
			return offset;
		} else {
			Log.d(TAG, "Device connection is null");
		}
		return -1;

	}
	/**
	 * A single transfer with no chunking, so len is passed to controlTransfer as given.
	 */
	public synchronized int CtrlRead(int request,byte[]  rcvbuf, int len) {
		if (mDeviceConnection != null) {
			if (len <= 0) {
				Log.d(TAG, "Ctrl read length is invalid");
				return -1;
			}
			int ret = mDeviceConnection.controlTransfer(UsbConstants.USB_TYPE_VENDOR |UsbConstants.USB_DIR_IN, request, 0, 0, rcvbuf, len, TIMEOUT);
			if (ret < 0) {
				Log.d(TAG, "Ctrl read failed");
			}
			return ret;
		} else {
			Log.d(TAG, "Device connection is null");
		}
		return -1;
	}
	public static int emptyDataCount = 0;
	public synchronized int BulkWrite(byte[] buf, int len)
	{
		if (mDeviceConnection != null) {
			int ret = mDeviceConnection.bulkTransfer(endpointSend, buf, len, TIMEOUT);
			if (ret < 0) {
				Log.d(TAG, "bulk Write failed");
			}
			return ret;
		} else {
			Log.d(TAG, "Device connection is null");
		}
		return -1;
	}
	/**
	 * emptyDataCount rises on each failed read and falls on each success, never below 0. Five
	 * consecutive failures bring it to 5, which is above 4, so the first toast is sent and the
	 * counter resets. Later overruns only log the message.
	 */
	public synchronized int BulkRead(byte[] buf, int len) {
		if (mDeviceConnection != null) {
			int ret = mDeviceConnection.bulkTransfer(endpointRecv, buf, len , TIMEOUT);
			if (ret < 0) {
				emptyDataCount++;
			} else {
				if(emptyDataCount > 0)
					emptyDataCount--;
			}
			if (emptyDataCount > 4) {
				Log.d(TAG, "bulk read failed");
				if (!isToasted) {
					MainActivity.usbToastHandler.sendEmptyMessage(0);
					isToasted = true;
					emptyDataCount = 0;
				}
			}
			return ret;
		} else {
			Log.d(TAG, "Device connection is null");
		}
		return -1;
	}
	/**
	 * The singleton field is not cleared, so getInstance keeps returning this instance with its
	 * receiver already unregistered.
	 */
	public void Destroy()
	{
		m_context.unregisterReceiver(mUsbReceiver);
		isConnected = false;
		Log.d(TAG, "usb destroy");
		setUsbInterface(null, null);
	}
}
