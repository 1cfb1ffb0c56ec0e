/*
 * Maps a band index and an input value to a result: band 0 gives zero, bands 1 and 2 add an
 * offset, bands 3 to 10 subtract one, and every other band returns a constant that ignores the
 * input.
 */
package band.curve.primary;

import app.radio.synth.LoFrequencyFunction;

public final class DeltaCurve implements LoFrequencyFunction {
    @Override
    public double valueAt(int band, double value) {
        switch (band) {
            case 0: {
                return 0d;
            }
            case 1: {
                // For example, band 1 with value 1000 gives 3625.
                return value + (double) 2625;
            }
            case 2: {
                return value + (double) 1230;
            }
            case 3:
            case 7: {
                return value - (double) 1230;
            }
            case 4:
            case 6:
            case 8:
            case 10: {
                return value - (double) 2625;
            }
            case 5:
            case 9: {
                return value - (double) 2580;
            }
            default:
                return (double) 1230;
        }
    }
}
