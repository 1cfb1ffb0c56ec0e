/*
 * Maps a frequency range through the primary LO value at the range midpoint, with the band looked
 * up from freqHigh choosing the offset constant; bands 0 to 7 use the same constants as
 * HighBandConverter.
 */
package app.geo.convert;

import app.device.lookup.LookupHolder;
import app.geo.model.Range;
import app.radio.synth.SynthesizerHolder;

public final class MidBandConverter implements FrequencyConverter {
    @Override
    public Range convert(double freqLow, double freqHigh) {
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        double loStep = SynthesizerHolder.INSTANCE.getPrimaryLo().frequencyAt(band, (freqLow + freqHigh) / 2.0);
        Range range = new Range();
        switch (band) {
            case 0:
                range.start = freqLow;
                range.end = freqHigh;
                break;
            case 1:
            case 2:
            case 5:
            case 7:
                // start = 3849.32 − loStep + freqLow, so the range keeps its order.
                range.start = 3849.32 - (loStep - freqLow);
                range.end = 3849.32 - (loStep - freqHigh);
                break;
            case 3:
            case 4:
                range.start = 2814.32 - (loStep - freqLow);
                range.end = 2814.32 - (loStep - freqHigh);
                break;
            case 6:
                range.start = 3819.32 - (loStep - freqLow);
                range.end = 3819.32 - (loStep - freqHigh);
                break;
            // Every band outside 0–7, negative values included, lands here and is mirrored: with
            // loStep 5000 and 1000–1100, start is 7849.32 and end 7749.32.
            default:
                range.start = loStep - freqLow + 3849.32;
                range.end = loStep - freqHigh + 3849.32;
                break;
        }
        return range;
    }
}
