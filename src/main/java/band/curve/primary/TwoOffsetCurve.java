/*
 * Fixes band 0 at 6000 and otherwise adds one of two offsets, so band 5 with value 100 gives 2725.
 */
package band.curve.primary;

import app.radio.synth.LoFrequencyFunction;

public final class TwoOffsetCurve implements LoFrequencyFunction {
    @Override
    public double valueAt(int band, double value) {
        if (band == 0)
            return 6000.0;
        return value + (double) (band == 2 ? 1230 : 2625);
    }
}
