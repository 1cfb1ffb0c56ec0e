/*
 * Stores a converted range into the FrequencyConfig, with bands 8 to 14 reflected as 245.76 minus
 * each value and all other bands, including 0 and 15 or above, passed through.
 */
package app.ui.layout;

import app.device.lookup.LookupHolder;
import app.geo.convert.ConverterSelector;
import app.radio.frame.FrequencyConfig;
import app.geo.model.Range;

public final class SwitchedLayout extends FrequencyConfig {
    @Override
    public void configure(double freqLow, double freqHigh, int bandIndex, int streamCount) {
        Range converted = ConverterSelector.INSTANCE.convert(freqLow, freqHigh);
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        if (band != 0) {
            switch (band) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    // Reflection swaps the order of the pair: converted 10 to 20 becomes 235.76
                    // and 225.76.
                    setFrequency(245.76 - converted.start);
                    setOffset(245.76 - converted.end);
                    break;
                default:
                    setFrequency(converted.start);
                    setOffset(converted.end);
                    break;
            }
        } else {
            setFrequency(converted.start);
            setOffset(converted.end);
        }
        setBandIndex(bandIndex);
        setStreamCount(streamCount);
    }
}
