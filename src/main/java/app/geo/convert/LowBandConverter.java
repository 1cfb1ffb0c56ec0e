/*
 * Converts a range for the low-band devices: band 0 passes through, band 2 shifts by one constant
 * and every other band by another, both keeping start ≤ end.
 */
package app.geo.convert;

import app.device.lookup.LookupHolder;
import app.geo.model.Range;
import app.radio.synth.SynthesizerHolder;

public final class LowBandConverter implements FrequencyConverter {
    @Override
    public Range convert(double freqLow, double freqHigh) {
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        double loStep = SynthesizerHolder.INSTANCE.getPrimaryLo().frequencyAt(band, (freqLow + freqHigh) / 2.0);
        Range range = new Range();
        if (band == 0) {
            range.start = freqLow;
            range.end = freqHigh;
        } else if (band != 2) {
            range.start = 2809.32 - (loStep - freqLow);
            range.end = 2809.32 - (loStep - freqHigh);
        } else {
            range.start = 1414.32 - (loStep - freqLow);
            range.end = 1414.32 - (loStep - freqHigh);
        }
        return range;
    }
}
