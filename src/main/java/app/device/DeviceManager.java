package app.device;

import android.content.Context;

import i.f_2;
import i.x.b.a;
import i.x.c.h_2;

public final class DeviceManager {
    public final Context appContext;

    public final i.e_2 deviceIdStore$delegate;

    public DeviceManager(Context context) {
        h_2.e(context, "context");
        appContext = context;
        // The store is built through this factory rather than in the constructor. Creating it sets
        // CryptoUtil's shared key and IV.
        deviceIdStore$delegate = f_2.b(
                new a<DeviceIdStore>() {
                    @Override
                    public final DeviceIdStore invoke() {
                        return new DeviceIdStore(appContext);
                    }
                }
        );
    }

    public final DeviceIdStore getDeviceIdStore() {
        return (DeviceIdStore) deviceIdStore$delegate.getValue();
    }

    /**
     * True when either marker path derived from the store's encoded ID is found; see
     * hasRootMarkers.
     */
    public boolean isRooted() {
        return getDeviceIdStore().hasRootMarkers();
    }
}
