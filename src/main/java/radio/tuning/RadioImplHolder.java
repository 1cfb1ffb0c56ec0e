/*
 * The first getImpl call builds the RadioImpl; later calls return that same instance, so the
 * device type is read once.
 */
package radio.tuning;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RadioImplHolder {
    public static final RadioImplHolder INSTANCE = new RadioImplHolder();

    public static final Lazy<RadioImpl> lazy = LazyKt.lazy(ImplProvider.INSTANCE);

    public final RadioImpl getImpl() {
        return lazy.getValue();
    }
}
