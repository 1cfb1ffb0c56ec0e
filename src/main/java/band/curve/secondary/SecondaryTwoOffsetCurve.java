/*
 * Fixes band 0 at 6000 and otherwise adds 1225 for band 2 or 2620 for any other band, so band 1
 * with value 100 gives 2720.
 */
package band.curve.secondary;

import app.radio.synth.LoFrequencyFunction;

public final class SecondaryTwoOffsetCurve implements LoFrequencyFunction {
    @Override
    public double valueAt(int band, double value) {
        if (band == 0)
            return 6000.0;
        return value + (double) (band == 2 ? 1225 : 2620);
    }
}
