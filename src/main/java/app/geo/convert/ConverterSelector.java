/*
 * Holds one lazily created FrequencyConverter and forwards range conversions to it; the first call
 * to convert or getConverter runs ConverterFactory, which fixes the converter by the device type
 * at that moment.
 */
package app.geo.convert;

import app.geo.model.Range;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ConverterSelector {
    public static final ConverterSelector INSTANCE = new ConverterSelector();
    public static final Lazy<FrequencyConverter> converterLazy;

    public final Range convert(double freqLow, double freqHigh) {
        return getConverter().convert(freqLow, freqHigh);
    }

    public final FrequencyConverter getConverter() {
        return converterLazy.getValue();
    }

    static {
        converterLazy = LazyKt.lazy(ConverterFactory.INSTANCE);
    }
}
