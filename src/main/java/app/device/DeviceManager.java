/*
 * Exposes a root check that delegates to a DeviceIdStore built lazily on first access, so
 * CryptoUtil's key and IV are set only when the store is first needed.
 */
package app.device;

import android.content.Context;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceManager {
    public final Context appContext;

    public final kotlin.Lazy deviceIdStore$delegate;

    public DeviceManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        appContext = context;
        // kotlin.lazy with no mode argument is synchronized, so concurrent first callers still
        // share one store.
        deviceIdStore$delegate = LazyKt.lazy(
                new Function0<DeviceIdStore>() {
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

    public boolean isRooted() {
        return getDeviceIdStore().hasRootMarkers();
    }
}
