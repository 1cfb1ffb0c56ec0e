/*
 * Converts a frequency range using the band found from freqHigh and either the primary LO
 * frequency or a ChannelCodec adjustment, each evaluated at the range midpoint. Each band group
 * applies its own constant offset, and some groups mirror the range so that start ends up above
 * end.
 */
package app.geo.convert;

import app.device.lookup.LookupHolder;
import app.radio.codec.ChannelCodec;
import app.geo.model.Range;
import app.radio.synth.SynthesizerHolder;

public final class HighBandConverter implements FrequencyConverter {
    @Override
    public Range convert(double freqLow, double freqHigh) {
        double midFreq = (freqLow + freqHigh) / 2.0;
        int band = LookupHolder.INSTANCE.bandFor(freqHigh);
        double loStep = SynthesizerHolder.INSTANCE.getPrimaryLo().frequencyAt(band, midFreq);
        double adjHigh = new ChannelCodec().adjustFrequency(band, midFreq);
        Range range = new Range();
        // Band 0 passes through unchanged; a band with no case leaves the Range as newly
        // constructed.
        switch (band) {
            case 0:
                range.start = freqLow;
                range.end = freqHigh;
                break;
            case 1:
            case 2:
            case 5:
            case 7:
                // Keeps order, since start = constant − loStep + freqLow; example: loStep 5000 and
                // range 1000–1100 give −150.68 to −50.68.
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
            case 8:
                // Mirrored: start grows as freqLow falls, so start ≥ end.
                range.start = loStep - freqLow + 3849.32;
                range.end = loStep - freqHigh + 3849.32;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // Uses adjHigh instead of loStep and pairs start with freqHigh, so start ≥ end;
                // bands 15 and 16 below use the same pairing but come out ascending.
                range.start = 5389.32 - (adjHigh - freqHigh);
                range.end = 5389.32 - (adjHigh - freqLow);
                break;
            case 15:
            case 16:
                range.start = adjHigh - freqHigh + 5389.32;
                range.end = adjHigh - freqLow + 5389.32;
                break;
        }
        return range;
    }
}
