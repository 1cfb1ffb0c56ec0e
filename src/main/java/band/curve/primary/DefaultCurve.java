/*
 * Maps a band index and an input value to a result: bands 0 and 9–16 return fixed values that
 * ignore the input, bands 1–8 shift the input by a per-band offset, and any other band, negatives
 * included, returns the input unchanged.
 */
package band.curve.primary;

import app.radio.synth.LoFrequencyFunction;

public final class DefaultCurve implements LoFrequencyFunction {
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
                // For example, band 5 with value 1000 gives 4665.
                return value + (double) 3665;
            }
            case 8: {
                return value - (double) 3665;
            }
            case 3:
            case 4: {
                return value + (double) 2630;
            }
            case 6: {
                return value + (double) 3635;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                return 7830d;
            }
            default:
                return value;
        }
    }
}
