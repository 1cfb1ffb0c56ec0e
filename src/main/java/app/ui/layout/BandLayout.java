/*
 * Fills a FrequencyConfig from a converted range: the range goes through ConverterSelector, the
 * band is looked up again from freqHigh as the converters do, and bands 1 and 2 store 245.76 minus
 * each value while all other bands store them as converted.
 */
package app.ui.layout;

import app.device.lookup.LookupHolder;
import app.geo.convert.ConverterSelector;
import app.radio.frame.FrequencyConfig;
import app.geo.model.Range;

public final class BandLayout extends FrequencyConfig {
    @Override
    public void configure(double freqLow, double freqHigh, int bandIndex, int streamCount) {
        Range converted = ConverterSelector.INSTANCE.convert(freqLow, freqHigh);
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        switch (band) {
            case 0:
                setFrequency(converted.start);
                setOffset(converted.end);
                break;
            case 1:
            case 2:
                // Subtracting from 245.76 reverses the order; example: converted 100 to 150 stores
                // 145.76 and 95.76.
                setFrequency(245.76 - converted.start);
                setOffset(245.76 - converted.end);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                setFrequency(converted.start);
                setOffset(converted.end);
                break;
            default:
                setFrequency(converted.start);
                setOffset(converted.end);
                break;
        }
        // bandIndex and streamCount are stored as given, whatever the band.
        setBandIndex(bandIndex);
        setStreamCount(streamCount);
    }
}
