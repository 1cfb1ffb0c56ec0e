/*
 * Maps a band index and an input value to a result: band 0 is fixed, bands 1 to 7 add a per-band
 * offset, and every other band, including 8, higher bands and negatives, subtracts 3660.
 */
package band.curve.secondary;

import app.radio.synth.LoFrequencyFunction;

public final class SecondaryShiftedCurve implements LoFrequencyFunction {
    @Override
    public double valueAt(int band, double value) {
        switch (band) {
            case 0: {
                return 6000d;
            }
            case 1:
            case 2:
            case 5:
            case 7: {
                return value + (double) 3660;
            }
            case 3:
            case 4: {
                return value + (double) 2625;
            }
            case 6: {
                return value + (double) 3630;
            }
            default:
                return value - (double) 3660;
        }
    }
}
