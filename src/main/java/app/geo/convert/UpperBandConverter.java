/*
 * Converts a range for the DEVICE_100M converter using the primary LO value at the midpoint of the
 * range. The band from freqHigh picks both the constant subtracted and the sign of the LO
 * difference.
 */
package app.geo.convert;

import app.device.lookup.LookupHolder;
import app.geo.model.Range;
import app.radio.synth.SynthesizerHolder;

public final class UpperBandConverter implements FrequencyConverter {
    @Override
    public Range convert(double freqLow, double freqHigh) {
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        double loStep = SynthesizerHolder.INSTANCE.getPrimaryLo().frequencyAt(band, (freqLow + freqHigh) / 2.0);
        Range range = new Range();
        // A band outside 0–8 leaves the Range as newly constructed.
        switch (band) {
            case 0:
                range.start = freqLow;
                range.end = freqHigh;
                break;
            case 1:
                // Bands 1 and 2 subtract the frequency from loStep, so start ≥ end; example:
                // loStep 4000 and 1000–1100 give 559.32 to 459.32.
                range.start = (loStep - freqLow) - 2440.68;
                range.end = (loStep - freqHigh) - 2440.68;
                break;
            case 2:
                range.start = (loStep - freqLow) - 1045.68;
                range.end = (loStep - freqHigh) - 1045.68;
                break;
            case 3:
            case 7:
                // Bands 3 to 8 subtract loStep from the frequency, keeping start ≤ end.
                range.start = (freqLow - loStep) - 1045.68;
                range.end = (freqHigh - loStep) - 1045.68;
                break;
            case 4:
            case 6:
            case 8:
                range.start = (freqLow - loStep) - 2440.68;
                range.end = (freqHigh - loStep) - 2440.68;
                break;
            case 5:
                range.start = (freqLow - loStep) - 2395.68;
                range.end = (freqHigh - loStep) - 2395.68;
                break;
        }
        return range;
    }
}
