package standin.frontend;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the measuring device, USB side: a Robolectric shadow of UsbDeviceConnection that
 * hands the control and bulk transfers of the connection to the attached {@link FrontEnd}.
 * Android's own UsbDeviceConnection code still runs for controlTransfer (its bounds check
 * included); bulkTransfer repeats that check here because the framework method also reads the
 * connection's Context, which a connection opened under Robolectric lacks.
 * Name it in robolectric.properties (shadows=standin.frontend.FrontEndConnectionShadow).
 */
@Implements(UsbDeviceConnection.class)
public class FrontEndConnectionShadow {

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return FrontEnd.get() != null;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    protected int native_control_request(int requestType, int request, int value, int index,
            byte[] buffer, int offset, int length, int timeout) {
        FrontEnd device = FrontEnd.get();
        return device == null ? -1 : device.control(requestType, request, value, index, buffer, offset, length);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        int size = buffer == null ? 0 : buffer.length;
        if (length < 0 || offset < 0 || offset + length > size) {
            throw new IllegalArgumentException("Buffer start or length out of bounds.");
        }
        FrontEnd device = FrontEnd.get();
        return device == null ? -1 : device.bulk(endpoint.getAddress(), buffer, offset, length);
    }
}
