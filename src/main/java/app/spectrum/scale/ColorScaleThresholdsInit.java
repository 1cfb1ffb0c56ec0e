/*
 * Supplies six ascending threshold values, 10 to 40, for ColorScale's lazy thresholds property,
 * built on first access.
 */
package app.spectrum.scale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ColorScaleThresholdsInit extends Lambda<double[]> implements Function0<double[]> {
    public static final ColorScaleThresholdsInit INSTANCE = new ColorScaleThresholdsInit();

    public ColorScaleThresholdsInit() {
        super(0);
    }

    @Override
    public final double[] invoke() {
        return new double[]{10.0, 15.0, 20.0, 25.0, 30.0, 40.0};
    }
}
