package app.usb;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UsbConnector {
    public final Context mContext;

    public UsbConnector(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only true results reach the callback, and it reports the host's actual connected state. A
     * false result is ignored.
     */
    public static final void onUsbResult(UsbHost usb,
                                         Function2<? super Boolean, ? super String, Unit> callback,
                                         boolean result) {
        if (result) {
            if (usb.connected) {
                callback.invoke(Boolean.TRUE, null);
            } else {
                callback.invoke(Boolean.FALSE, "usb connect failed");
            }
        }
    }

    public final void connect(Function2<? super Boolean, ? super String, Unit> callback) {
        UsbHost usb = UsbHost.getInstance();
        // If the host is already connected, init returns early and the callback never runs.
        // Otherwise the callback runs on the main thread.
        usb.start(mContext, connected -> onUsbResult(usb, callback, connected));
    }
}
