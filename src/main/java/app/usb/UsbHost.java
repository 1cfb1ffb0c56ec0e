/*
 * Owns one USB device connection and routes every transfer through it. start records a listener
 * and calls init, which registers a receiver for permission and detach broadcasts and asks
 * permission for a device matching USB_VENDOR and USB_PRODUCT. Once permission is granted, a
 * worker thread runs retryDiscovery, which uses claim to open the device, claim interface 0 and
 * pick its bulk endpoints; the listener is then notified on the main thread. claim and the
 * transfer methods synchronize on the instance, so claim cannot replace the connection while a
 * transfer is running.
 */
package app.usb;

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
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class UsbHost {
    public static final String TAG = "UsbHost";
    /**
     * Vendor request code sent for every chunk by controlReadLong.
     */
    private static final int VR_DOWNLOAD = 0xDA;
    /**
     * IDs matched by init, retryDiscovery and the detach handler.
     */
    private static final int USB_VENDOR = 0x4B4;
    private static final int USB_PRODUCT = 0x1004;

    /**
     * The same action string builds permissionIntent and filters the receiver, so the permission
     * result comes back to this class.
     */
    private static final String ACTION_USB_PERMISSION = "com.calnolor.base.USB_PERMISSION";

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile UsbHost instance;
    /**
     * Once true, bulkRead and controlWrite stop messaging the handler; no method in this class
     * sets it back to false.
     */
    public static boolean notified;
    /**
     * Failure score for bulkRead: each failure adds one, each success subtracts one down to zero,
     * and a score above four triggers the report.
     */
    public static int bulkErrorCount;

    public UsbManager usbManager = null;
    public UsbDevice device = null;
    public UsbInterface usbInterface = null;
    public UsbDeviceConnection connection = null;
    public UsbEndpoint bulkInEndpoint = null;
    public UsbEndpoint bulkOutEndpoint = null;
    public Context context = null;
    public BroadcastReceiver receiver = null;
    public boolean connected = false;
    public ConnectionListener listener;
    public final int bufferSize = 4096; // 64 * 64
    public PendingIntent permissionIntent;

    public Handler handler;
    public boolean autoRetry = true;

    /**
     * Set by a successful claim and never cleared in this class; it ends the polling in
     * retryDiscovery.
     */
    public boolean ready = false;
    /**
     * Counts sleeps across all retryDiscovery calls and is never reset, so at most 20 retries
     * happen over the object's life.
     */
    public int retryCount = 0;

    /**
     * Result of the latest bulkWrite: false when there is no connection or the transfer returns a
     * negative value.
     */
    public boolean writeOk;

    public UsbHost() {
    }

    /**
     * The unlocked first test skips the lock once the instance exists; the second test, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static UsbHost getInstance() {
        if (instance == null) {
            synchronized (UsbHost.class) {
                if (instance == null) {
                    instance = new UsbHost();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is stored before init because the permission receiver reads it when it fires.
     */
    public void start(Context context, ConnectionListener listener) {
        this.listener = listener;
        init(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Skips everything while connected. Each call that passes the guard replaces the
     * previously registered receiver, and destroy unregisters the one in the field.
     */
    public final void init(Context context) {
        // Returns before touching the receiver or the permission state, so start then only
        // replaces the listener.
        if (connected && connection != null) return;
        if (receiver != null) {
            // At this point this.context still holds the previous call's context, which is the one
            // the old receiver was registered on.
            this.context.unregisterReceiver(receiver);
        }
        // The application context outlives activities, so the receiver stays registered until
        // destroy or the next init.
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the detach of the device currently held, matched by device name and IDs,
                // tears the connection down, through claim(null, null).
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    Log.d(TAG, "ACTION_USB_DEVICE_DETACHED");
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    String name = device.getDeviceName();
                    if (UsbHost.this.device != null && UsbHost.this.device.getDeviceName().equals(name)
                            && device.getVendorId() == USB_VENDOR && device.getProductId() == USB_PRODUCT) {
                        Log.d(TAG, "usb interface removed");
                        claim(null, null);
                    }
                } else if (ACTION_USB_PERMISSION.equals(action)) {
                    // This locks the receiver object, not the UsbHost.
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(
                                UsbManager.EXTRA_PERMISSION_GRANTED,
                                false
                        )) {
                            if (device != null) {
                                // Claiming can sleep up to 20 × 300 ms, so it runs off the
                                // receiver's (main) thread. The listener is then told on the
                                // main thread, and gets true even if claiming failed.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryDiscovery();
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onConnectionChanged(true);
                                                }
                                            }
                                        });
                                    }
                                }).start();
                                Log.d(TAG, "EXTRA_PERMISSION_GRANTED " + device);
                            }
                        } else {
                            Log.d(TAG, "permission denied for device " + device);
                        }
                    }
                }
            }
        };

        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // UsbManager fires this broadcast back with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED
        // attached, which the receiver above reads.
        permissionIntent =
                PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), 0);

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered before permission is requested, so the answer to the request below is not
        // missed.
        this.context.registerReceiver(receiver, filter);

        // Only the first matching device gets a request; if none is attached, nothing more happens
        // until init runs again.
        for (UsbDevice mDevice : usbManager.getDeviceList().values()) {
            if (mDevice.getVendorId() == USB_VENDOR && mDevice.getProductId() == USB_PRODUCT) {
                Log.d(TAG, "device matched");
                usbManager.requestPermission(mDevice, permissionIntent);
                break;
            }
        }

        Log.d(TAG, "UsbHost create");
    }

    /**
     * Claims interface 0 of the first matching device, then polls every 300 ms while ready is
     * false. Each pass recurses, and the nested call shares ready and retryCount, so the total
     * number of sleeps stays at 20 however deep the calls go; an interrupt is rethrown unchecked
     * on the calling thread.
     */
    public final void retryDiscovery() {
        for (UsbDevice mDevice : usbManager.getDeviceList().values()) {
            if (mDevice.getVendorId() == USB_VENDOR && mDevice.getProductId() == USB_PRODUCT) {
                Log.d(TAG, "device found");
                claim(mDevice, mDevice.getInterface(0));
                break;
            }
        }
        while (!ready && retryCount < 20) {
            try {
                ++retryCount;
                Thread.sleep(300);
                retryDiscovery();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Always tears down any current connection first, so claim(null, null) is how this class
     * disconnects. A new connection is kept only if openDevice succeeds, claimInterface with force
     * succeeds and bulk endpoints of both directions are found.
     */
    public final synchronized boolean claim(UsbDevice dev, UsbInterface intf) {
        // Cleared up front, so every failure path below leaves the host disconnected.
        connected = false;
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
                usbInterface = null;
            }
            connection.close();
            device = null;
            connection = null;
        }
        if (dev == null || intf == null) return false;
        UsbDeviceConnection conn = usbManager.openDevice(dev);
        if (conn != null) {
            if (conn.claimInterface(intf, true)) {
                Log.d(TAG, "claim interface succeeded");
                device = dev;
                connection = conn;
                usbInterface = intf;
                // A later bulk endpoint of the same direction overwrites an earlier one.
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = usbInterface.getEndpoint(i);
                    // Get the bulk endpoints:
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            bulkOutEndpoint = ep;
                            Log.d(TAG, "get bulk out endpoint");
                        } else {
                            bulkInEndpoint = ep;
                            Log.d(TAG, "get bulk in endpoint");
                        }
                    } else if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                        // Other endpoint types are only logged.
                        Log.d(TAG, "neighter BULK or CONTROL endpoint");
                    }
                }
                if (bulkOutEndpoint == null || bulkInEndpoint == null) {
                    // The recursive call releases the interface just claimed, closes conn and
                    // clears device and connection.
                    claim(null, null);
                    return false;
                }
                ready = true;

                // We are connected to the device
                connected = true;
                return true;
            } else {
                Log.e(TAG, "claim interface failed");
                connected = false;
                // conn was never stored in a field, so it is closed here or nothing would close
                // it.
                conn.close();
            }
        } else {
            Log.e(TAG, "open failed");
        }
        return false;
    }

    /**
     * Unlike claim, this is not synchronized and leaves device set; it does nothing when not
     * connected.
     */
    public final void releaseDevice() {
        if (!connected) return;

        if (usbInterface != null) {
            // connection is non-null here because claim sets it together with connected, and every
            // path that clears connection also clears connected.
            connection.releaseInterface(usbInterface);
            usbInterface = null;
        }
        connection.close();
        connected = false;
        connection = null;
    }

    /**
     * Reads up to length bytes from bulkInEndpoint with a one-second timeout and returns the byte
     * count or a negative value.
     */
    public synchronized int bulkRead(byte[] data, int length) {
        if (connection == null) {
            Log.e(TAG, "Device connection is null");
            return -1;
        }
        int ret = connection.bulkTransfer(bulkInEndpoint, data, length, 1000);
        // Example: five failures in a row raise the score from 0 to 5, above four, so the handler
        // gets message 0 once and the score resets; a success in between would lower it by one.
        if (ret < 0) {
            ++bulkErrorCount;
        } else if (bulkErrorCount > 0)
            --bulkErrorCount;
        if (bulkErrorCount > 4) {
            Log.e(TAG, "bulk read failed");
            if (!notified) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                notified = true;
                bulkErrorCount = 0;
            }
        }
        return ret;
    }

    /**
     * Each failed transfer posts a UsbWriterErrorEvent to the default EventBus, carrying the
     * negative result as its count; a missing connection posts nothing.
     */
    public synchronized int bulkWrite(byte[] data, int length) {
        if (connection == null) {
            Log.d(TAG, "Device connection is null");
            writeOk = false;
            return -1;
        }
        int ret = connection.bulkTransfer(bulkOutEndpoint, data, length, 1000);
        if (ret < 0) {
            Log.d(TAG, "bulk Write failed");
            writeOk = false;
            EventBus.getDefault().post(new UsbWriterErrorEvent(ret));
        } else {
            writeOk = true;
        }
        return ret;
    }

    /**
     * One vendor IN request with value and index 0, reading at most length bytes into data in a
     * single transfer.
     */
    public synchronized int controlRead(int request, byte[] data, int length) {
        int ret;
        if (connection == null) {
            Log.d(TAG, "Device connection is null");
            return -1;
        }
        if (length <= 0) {
            Log.d(TAG, "Ctrl read length is invalid");
            return -1;
        }
        ret = connection.controlTransfer(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN, request, 0, 0, data, length,
                1000 //1000ms timeout
        );
        if (ret < 0) {
            Log.d(TAG, "Ctrl read failed");
        }
        return ret;
    }

    /**
     * Splits a long read into chunks of up to bufferSize bytes, each a VR_DOWNLOAD request whose
     * value and index carry the running offset. Example: len 10000 reads 4096, 4096 and 1808 bytes
     * if every chunk returns in full. data must hold at least len bytes, or arraycopy throws.
     */
    public synchronized int controlReadLong(int request, byte[] data, int len) {
        int byte_sent = 0;
        int ret;
        int length = len;
        if (connection == null) {
            Log.d(TAG, "Device connection is null");
            return -1;
        }
        if (length <= 0) {
            Log.e(TAG, "Ctrl read length is invalid");
            return -1;
        }
        int[] readLen = new int[1];
        byte[] tmpData = new byte[bufferSize];

        while (length > 0) {
            readLen[0] = 0;
            if (length < bufferSize)
                readLen[0] = length;
            else
                readLen[0] = bufferSize;
            // The request offset is split into value (low 16 bits) and index (high 16 bits).
            int reqLow = request & 0xFFFF;
            int reqHigh = (request >> 16) & 0xFFFF;
            ret = connection.controlTransfer(
                    UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN,
                    VR_DOWNLOAD, reqLow, reqHigh, tmpData, readLen[0],
                    1000 //1000ms timeout
            );
            // A zero or negative result ends the loop with -1, even though earlier chunks are
            // already in data.
            if (ret <= 0) {
                Log.e(TAG, "Ctrl read failed");
                return -1;
            } else {
                System.arraycopy(tmpData, 0, data, byte_sent, ret);
                byte_sent += ret;
                length -= ret;
                // The offset advances by the bytes actually received, so a short chunk is followed
                // by a request for the rest.
                request += ret;
            }
        }
        return byte_sent;
    }

    /**
     * Sends a zero-length vendor OUT request that carries only the request code. Its first failure
     * messages the handler, and later failures stay silent while notified is true.
     */
    public synchronized int controlWrite(int request) {
        if (connection == null) {
            Log.e(TAG, "Device connection is null");
            return -1;
        }
        int ret = connection.controlTransfer(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT,
                request, 0, 0, new byte[1], 0, 1000
        );
        if (ret < 0) {
            Log.e(TAG, "ctrl write failed");
            if (!notified) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                notified = true;
            }
        }
        return ret;
    }

    /**
     * Needs init to have run, since it unregisters the stored receiver through the stored context.
     * Clearing receiver lets a later init register a new one without unregistering twice.
     */
    public void destroy() {
        handler = null;
        context.unregisterReceiver(receiver);
        receiver = null;
        connected = false;
        Log.d(TAG, "usb destroy");
        claim(null, null);
    }

    /**
     * This class only ever calls it with true, so callers check connected for the real state, as
     * UsbConnector.onUsbResult does.
     */
    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }
}
