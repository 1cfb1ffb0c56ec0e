/*
 * Keeps one USB connection to the device whose vendor and product IDs match VID and PID, and
 * exposes control and bulk transfers on it. The constructor registers a receiver for detach and
 * permission broadcasts. It then requests permission for the first matching device and calls
 * CheckDeviceList straight away, without waiting for the reply. setUsbInterface is where the
 * connection, interface and endpoints are replaced, and passing nulls only tears them down.
 * Transfer methods are synchronized on the instance, return -1 when there is no connection, and
 * post at most one warning message to CDDActivity.usbToastHandler.
 */
package cn.net.calnolor.customdigitaldemodulation.base;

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

import java.util.HashMap;
import java.util.Iterator;

import cn.net.calnolor.customdigitaldemodulation.activity.CDDActivity;

public class UsbHost {
    /**
     * The same action string builds the PendingIntent and the IntentFilter, so the two must match
     * for the permission reply to reach mUsbReceiver.
     */
    private final static String ACTION_USB_PERMISSION = "com.calnolor.base.USB_PERMISSION";

    private UsbManager mManager = null;
    private UsbDevice mDevice = null;
    private UsbInterface mInterface = null;
    /**
     * The connection and both endpoints are public so callers can read them; setUsbInterface
     * assigns them together once an interface is claimed.
     */
    public UsbDeviceConnection mDeviceConnection = null;
    public UsbEndpoint endpointRecv = null;
    public UsbEndpoint endpointSend = null;

    private Context m_context = null;
    private BroadcastReceiver mUsbReceiver = null;
    PendingIntent mPermissionIntent;

    public static final String TAG = "UsbHost";
    /**
     * A device is handled only when both IDs match; the constructor, CheckDeviceList and the
     * detach branch each test this pair.
     */
    public static final int VID = 0x04b4;
    public static final int PID = 0x1004;

    /**
     * volatile so the double-checked locking in getInstance never sees a half-built object.
     */
    private static volatile UsbHost uniqueInstance;
    /**
     * True only after setUsbInterface has found both a bulk IN and a bulk OUT endpoint;
     * setUsbInterface, Close and Destroy reset it to false.
     */
    public boolean isConnected = false;
    public boolean device_checking = true;

    private static final int MAX_POINTS = 30;
    /**
     * Milliseconds allowed for every control and bulk transfer below.
     */
    private static int TIMEOUT = 1000;
    /**
     * Set on the first warning and cleared nowhere in this class, so the warning is posted at most
     * once per process.
     */
    private static boolean isToasted = false;
    /**
     * Net count of failed bulk reads: each failure adds one and each success takes one away, never
     * going below zero.
     */
    public static int emptyDataCount = 0;

    private UsbHost(Context context) {
        m_context = context;
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A detach tears down the connection only if the detached device has the same name
                // as mDevice and the matching IDs; other devices are ignored.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    Log.d(TAG, "ACTION_USB_DEVICE_DETACHED");
                    UsbDevice device_detached = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    String name_detached = device_detached.getDeviceName();
                    if (mDevice != null && mDevice.getDeviceName().equals(name_detached)) {
                        if (device_detached.getVendorId() == VID && device_detached.getProductId() == PID) {
                            Log.d(TAG, "usb interface removed");
                            setUsbInterface(null, null);
                        }
                    }
                }
                else if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        // A grant is only logged here; the device is opened only when
                        // CheckDeviceList runs again.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if(device != null){
                                Log.d(TAG, "EXTRA_PERMISSION_GRANTED " + device);
                            }
                        }
                        else {
                            Log.d(TAG, "permission denied for device " + device);
                        }
                    }
                }
            }
        };

        mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The permission answer is broadcast with this action back to the receiver registered
        // below.
        mPermissionIntent = PendingIntent.getBroadcast(m_context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);

        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        // break stops after the first match, so at most one device gets a permission request.
        while (deviceIterator.hasNext()){
            UsbDevice device = deviceIterator.next();
            if (device.getVendorId() == VID && device.getProductId() == PID) {
                Log.d(TAG, "device matched");
                mManager.requestPermission(device, mPermissionIntent);
                break;
            }
        }

        // Runs right after the request, so the device is opened here only if permission is already
        // held.
        CheckDeviceList();
        Log.d(TAG, "UsbHost create");
    }



    /**
     * Builds the single instance on first call and keeps that caller's context; the context passed
     * on later calls is ignored.
     */
    public static UsbHost getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (UsbHost.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new UsbHost(context);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Opens the first matching device on its interface 0; with no match, the current connection
     * state is left as it is.
     */
    public void CheckDeviceList() {
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()){
            UsbDevice device = deviceIterator.next();
            if (device.getVendorId() == VID && device.getProductId() == PID) {
                Log.d(TAG, "device found");
                setUsbInterface(device, device.getInterface(0));
                break;
            }
        }

    }

    /**
     * Closes any existing connection first and clears isConnected, then tries the new device.
     * Returns true only when the interface is claimed and both bulk endpoints are found. A call
     * with nulls does the teardown alone and returns false.
     */
    private boolean setUsbInterface(UsbDevice device, UsbInterface intf) {
        boolean device_setted = false;
        // Cleared up front so that every failed path below leaves the host marked as disconnected.
        isConnected = device_setted;
        if (mDeviceConnection != null) {
            if (mInterface != null) {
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
                // force is false, so the claim fails rather than detaching a kernel driver that
                // already holds the interface.
                if (connection.claimInterface(intf, false)) {
                    Log.d(TAG, "claim interface succeeded");
                    mDevice = device;
                    mDeviceConnection = connection;
                    mInterface = intf;
                    for (int i = 0; i < mInterface.getEndpointCount(); i++) {
                        UsbEndpoint endpoint = mInterface.getEndpoint(i);
                        // Every bulk endpoint overwrites the matching field, so if an interface
                        // has two in one direction, the last one wins.
                        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                endpointSend = endpoint;
                                Log.d(TAG, "get bulk out endpoint");
                            } else {
                                endpointRecv = endpoint;
                                Log.d(TAG, "get bulk in endpoint");
                            }
                        } else if(endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                            // control endpoint: nothing to keep
                        } else {
                            Log.d(TAG, "neighter BULK or CONTROL endpoint");
                        }
                    }

                    if (endpointSend != null && endpointRecv != null) {
                        isConnected = true;
                        device_setted = true;
                    }else{
                        // With either endpoint missing, the nested call closes the connection just
                        // opened, leaving isConnected false and a false result.
                        setUsbInterface(null, null);
                    }
                } else {
                    Log.d(TAG, "claim interface failed");
                    // The connection opened above is closed so it is not left open; mDevice stays
                    // null from the teardown.
                    connection.close();
                }
            } else {
                Log.d(TAG, "open failed");
            }
        }

        return device_setted;
    }

    /**
     * Does nothing unless connected. Unlike setUsbInterface, it leaves mDevice and the endpoint
     * fields set.
     */
    public void Close() {
        if(!isConnected){
            return;
        }
        if (mInterface != null) {
            mDeviceConnection.releaseInterface(mInterface);
            mInterface = null;
        }
        mDeviceConnection.close();
        mDeviceConnection = null;
        isConnected = false;
    }

    /**
     * Sends a vendor OUT control request whose request code is command, with value and index 0 and
     * no data stage. Returns the controlTransfer result, negative on failure, or -1 with no
     * connection.
     */
    public synchronized int CtrlWrite(int command) {
        int res = -1;
        if(mDeviceConnection != null) {
            res = mDeviceConnection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT, command, 0, 0, new byte[1], 0, TIMEOUT);
            if (res < 0) {
                Log.d(TAG, "ctrl write failed");
                // Only the first failure posts message 0; later failures just log.
                if(!isToasted){
                    CDDActivity.usbToastHandler.sendEmptyMessage(0);
                    isToasted = true;
                }
            }
        }
        else {
            Log.d(TAG, "Device connection is null");
        }

        return res;
    }

    /**
     * Reads up to len bytes of a vendor IN control request into buf. A len of zero or less is
     * rejected with -1 and no transfer.
     */
    public synchronized int CtrlRead(int command, byte[] buf, int len) {
        int res = -1;
        if(mDeviceConnection != null) {
            if(len <= 0) {
                Log.d(TAG, "Ctrl read length is invalid");
            }
            else{
                res = mDeviceConnection.controlTransfer(UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN, command, 0, 0, buf, len, TIMEOUT);
                if (res < 0) {
                    Log.d(TAG, "Ctrl read failed");
                }
            }
        }
        else {
            Log.d(TAG, "Device connection is null");
        }

        return res;
    }

    /**
     * Sends len bytes of buf on the bulk OUT endpoint and returns the byte count or a negative
     * result.
     */
    public synchronized int BulkWrite(byte[] buf, int len) {
        int res = -1;
        if(mDeviceConnection != null) {
            res = mDeviceConnection.bulkTransfer(endpointSend, buf, len, TIMEOUT);
            if (res < 0) {
                Log.d(TAG, "bulk read failed");
            }
        }
        else {
            Log.d(TAG, "Device connection is null");
        }

        return res;
    }

    /**
     * Reads up to len bytes from the bulk IN endpoint into buf and returns the byte count or a
     * negative result.
     */
    public synchronized int BulkRead(byte[] buf, int len) {
        int res = -1;
        if(mDeviceConnection != null) {
            res = mDeviceConnection.bulkTransfer(endpointRecv, buf, len, TIMEOUT);
            // Failures must outweigh successes by five before a warning. Five straight failures
            // count 1 to 5 and trigger it at 5, while fail, fail, ok, fail only reaches 2.
            if(res < 0) {
                emptyDataCount++;
            } else {
                if(emptyDataCount > 0) {
                    emptyDataCount--;
                }
            }

            if (emptyDataCount > 4) {
                Log.d(TAG, "bulk read failed");
                if(!isToasted){
                    CDDActivity.usbToastHandler.sendEmptyMessage(0);
                    isToasted = true;
                    // The counter is reset only when the message is actually posted.
                    emptyDataCount = 0;
                }
            }
        }
        else {
            Log.d(TAG, "Device connection is null");
        }

        return res;
    }

    /**
     * Unregisters the receiver before releasing the device; a second call would unregister it
     * again. uniqueInstance is not cleared, so getInstance keeps returning this object afterwards.
     */
    public void Destroy() {
        m_context.unregisterReceiver(mUsbReceiver);
        isConnected = false;
        Log.d(TAG, "usb destroy");
        setUsbInterface(null, null);
    }
}
