/*
 * Turns two pairs of inputs into a pair of limits, each interpolated between its inputs using a
 * stored bound. In fixed mode the primary limit takes one input unchanged. Computing a range
 * clears the dirty flag.
 */
package app.cache;

import app.math.Interpolator;

import app.pair.FloatPair;
import app.pair.PairFactory;

public final class ParameterLimiter {
    public boolean dirty;
    public float primaryBound;
    public float secondaryBound;
    public boolean useFixed;
    public boolean fixed;

    public final FloatPair<Float, Float> computeRange(final float f, final float n, final float n2, final float n3) {
        final float limitPrimary = this.limitPrimary(f, n);
        final float limitSecondary = this.limitSecondary(n2, n3);
        // Cleared only after both limits are computed, so isDirty reports false once a fresh range
        // exists.
        this.dirty = false;
        return PairFactory.of(limitPrimary, limitSecondary);
    }

    public final float limitPrimary(final float n, final float n2) {
        // In fixed mode one of the two inputs is taken as is instead of interpolating
        if (this.useFixed) {
            float n3 = n2;
            // Example: limitPrimary(2, 8) gives 2 when fixed is true and 8 when it is false.
            if (this.fixed) {
                n3 = n;
            }
            return n3;
        }
        return Interpolator.interpolate(this.primaryBound, n, n2);
    }

    public final float limitSecondary(final float n, final float n2) {
        return Interpolator.interpolate(this.secondaryBound, n, n2);
    }

    public final boolean isDirty() {
        return this.dirty;
    }
}
