/*
 * Builds the thirteen-color palette behind ColorScale's lazy colors property, running from dark
 * blue through cyan, green, yellow and orange to three reds. indexForThreshold's results 0 to 12
 * pick from it, with low counts toward blue.
 */
package app.spectrum.scale;

import android.graphics.Color;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ColorScaleColorsInit extends Lambda<int[]> implements Function0<int[]> {
    public static final ColorScaleColorsInit INSTANCE = new ColorScaleColorsInit();

    public ColorScaleColorsInit() {
        super(0);
    }

    @Override
    public final int[] invoke() {
        return new int[]{Color.rgb(0, 0, 100), Color.rgb(0, 0, 200), Color.rgb(0, 100, 255), Color.rgb(0, 200, 255),
                Color.rgb(0, 255, 100), Color.rgb(0, 255, 200), Color.rgb(100, 255, 0), Color.rgb(200, 255, 0),
                Color.rgb(255, 100, 0), Color.rgb(255, 200, 0), Color.rgb(100, 0, 0), Color.rgb(200, 0, 0),
                Color.rgb(255, 0, 0)};
    }
}
