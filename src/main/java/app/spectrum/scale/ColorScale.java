package app.spectrum.scale;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ColorScale {
    public static final ColorScale INSTANCE = new ColorScale();
    public static final Lazy thresholds$delegate = LazyKt.lazy(ColorScaleThresholdsInit.INSTANCE);
    public static final Lazy colors$delegate = LazyKt.lazy(ColorScaleColorsInit.INSTANCE);

    public final int[] getColors() {
        return (int[]) colors$delegate.getValue();
    }

    /**
     * Blends binCount by totalCount: binCount * (1 - (1 - 2000/totalCount)^2). Example: binCount 40,
     * totalCount 4000 gives 40 * 0.75 = 30, so index 5.
     */
    public final int colorIndexFor(long binCount, long totalCount) {
        double one = 1;
        int index = indexForThreshold((int) (binCount * (one - Math.pow(one - 2000.0 / totalCount, 2))));
        // The colors array has 13 entries, which covers every index from 0 to 12.
        return getColors()[index];
    }

    // Maps the value to a color index in steps of 5, starting at 10.
    public final int indexForThreshold(int distanceFactor) {
        // Anything below 10 maps to 0, 10 to 14 maps to 1, and 65 or more maps to 12.
        return distanceFactor >= 10
                ? distanceFactor < 15 ? 1
                : distanceFactor < 20 ? 2
                : distanceFactor < 25 ? 3
                : distanceFactor < 30 ? 4
                : distanceFactor < 35 ? 5 : distanceFactor < 40 ? 6 : distanceFactor < 45 ? 7 : distanceFactor < 50 ? 8 : distanceFactor < 55 ? 9 : distanceFactor < 60 ? 10 : distanceFactor < 65 ? 11 : 12
                : 0;
    }
}
