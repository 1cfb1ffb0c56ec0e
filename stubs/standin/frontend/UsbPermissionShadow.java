package standin.frontend;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for the measuring device, USB side: Robolectric's UsbManager shadow plus the answer to
 * requestPermission, which Robolectric never gives. It answers as Android does once the user
 * allows the device: the permission is granted and the caller's PendingIntent is sent with the
 * device and EXTRA_PERMISSION_GRANTED. Name it in robolectric.properties.
 */
@Implements(UsbManager.class)
public class UsbPermissionShadow extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        grantPermission(device);
        Intent result = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, result);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
