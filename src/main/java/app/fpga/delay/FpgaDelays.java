/*
 * Holds two per-device delays, each computed once by its provider on first access and then reused.
 * The device type is therefore read only at that first access.
 */
package app.fpga.delay;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FpgaDelays {
    public static final FpgaDelays INSTANCE = new FpgaDelays();

    /**
     * Kotlin's default lazy is synchronized, so the provider runs once even under concurrent
     * access; if it throws, nothing is cached and the next access tries again.
     */
    public static final Lazy<Long> postDownloadDelayLazy = LazyKt.lazy(PostDownloadDelayProvider.INSTANCE);
    public static final Lazy<Long> settleDelayLazy = LazyKt.lazy(SettleDelayProvider.INSTANCE);

    public final long getPostDownloadDelay() {
        return ((Number)postDownloadDelayLazy.getValue()).longValue();
    }

    public final long getSettleDelay() {
        return ((Number)settleDelayLazy.getValue()).longValue();
    }
}
