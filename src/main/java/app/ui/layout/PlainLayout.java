/*
 * Sets frequency and offset to the converted range and then stores bandIndex and streamCount; both
 * branches set the same values, so the band lookup does not change the outcome.
 */
package app.ui.layout;

import app.device.lookup.LookupHolder;
import app.geo.convert.ConverterSelector;
import app.radio.frame.FrequencyConfig;
import app.geo.model.Range;

public final class PlainLayout extends FrequencyConfig {
    @Override
    public void configure(double freqLow, double freqHigh, int bandIndex, int streamCount) {
        Range converted = ConverterSelector.INSTANCE.convert(freqLow, freqHigh);
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        if (band == 0) {
            setFrequency(converted.start);
            setOffset(converted.end);
        } else {
            setFrequency(converted.start);
            setOffset(converted.end);
        }
        setBandIndex(bandIndex);
        setStreamCount(streamCount);
    }
}
