/*
 * Maps a band index and an input value to a result: bands 1 and 2 add an offset, bands 3 to 10
 * subtract one, and any other band, band 0 included, returns the input unchanged.
 */
package band.curve.secondary;

import app.radio.synth.LoFrequencyFunction;

public final class SecondaryDeltaCurve implements LoFrequencyFunction {
    @Override
    public double valueAt(int band, double value) {
        switch (band) {
            case 1: {
                return value + (double) 2623;
            }
            case 2: {
                return value + (double) 1225;
            }
            case 3:
            case 7: {
                return value - (double) 1225;
            }
            case 4:
            case 6:
            case 8:
            case 10: {
                return value - (double) 2620;
            }
            case 5:
            case 9: {
                // For example, band 9 with value 3000 gives 425.
                return value - (double) 2575;
            }
            default:
                return value;
        }
    }
}
