/*
 * Stores a converted range into the FrequencyConfig, replacing each value with 245.76 minus it for
 * band 8 only; other bands, 0 included, pass through.
 */
package app.ui.layout;

import app.device.lookup.LookupHolder;
import app.geo.convert.ConverterSelector;
import app.radio.frame.FrequencyConfig;
import app.geo.model.Range;

public final class ShiftedLayout extends FrequencyConfig {
    @Override
    public void configure(double freqLow, double freqHigh, int bandIndex, int streamCount) {
        Range converted = ConverterSelector.INSTANCE.convert(freqLow, freqHigh);
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        if (band != 0) {
            if (band != 8) {
                setFrequency(converted.start);
                setOffset(converted.end);
            } else {
                // Example: converted 300 to 250 stores −54.24 and −4.24, reversing the order.
                setFrequency(245.76 - converted.start);
                setOffset(245.76 - converted.end);
            }
        } else {
            setFrequency(converted.start);
            setOffset(converted.end);
        }
        setBandIndex(bandIndex);
        setStreamCount(streamCount);
    }
}
