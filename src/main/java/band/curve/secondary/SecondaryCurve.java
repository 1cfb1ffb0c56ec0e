/*
 * Maps a band index and an input value to a result: bands 0 and 9–16 return fixed values that
 * ignore the input, bands 1–8 shift the input by a per-band offset, and any other band, negatives
 * included, returns it unchanged.
 */
package band.curve.secondary;

import app.radio.synth.LoFrequencyFunction;

public final class SecondaryCurve implements LoFrequencyFunction {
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
            case 8: {
                // Band 8 is the only band from 1 to 8 that subtracts, so value 5000 gives 1340.
                return value - (double) 3660;
            }
            case 3:
            case 4: {
                return value + (double) 2625;
            }
            case 6: {
                return value + (double) 3630;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                return 7825d;
            }
            default:
                return value;
        }
    }
}
