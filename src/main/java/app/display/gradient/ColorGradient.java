/*
 * Turns a fraction from 0 to 1 into a color on a multi-stop scale, either as a LinearGradient
 * shader or as one color from colorAt. Both read the colors and positions arrays; colorAt pairs
 * them by index and expects the positions in ascending order.
 */
package app.display.gradient;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

public class ColorGradient {

    public static final int[] DEFAULT_COLORS = { 0xff0000ff, 0xff0000cd, 0xff1e90ff,
            0xff00bfff, 0xff008b00, 0xffeec900, 0xffffff00, 0xffee6363, 0xffff3030 };

    public static final float[] DEFAULT_POSITIONS = { 0, 0.1f, 0.2f, 0.3f, 0.5f, 0.65f,
            0.8f, 0.9f, 1.0f };

    public int[] colors = DEFAULT_COLORS;
    public float[] positions = DEFAULT_POSITIONS;

    public LinearGradient createLinearGradient(float x0, float y0, float x1, float y1) {
        return new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
    }

    public int colorAt(float fraction) {

        // At or above 1 the last color is returned. Below 0, the first stop already matches, and
        // colors[0] is returned.
        if (fraction >= 1) {
            return colors[colors.length - 1];
        }

        for (int i = 0; i < positions.length; i++) {
            float position = positions[i];

            // The first stop at or past the fraction ends the segment. With the defaults, 0.4
            // falls between 0.3 and 0.5, giving a 0.5 blend of colors[3] and colors[4].
            if (fraction <= position) {
                if (i == 0) {
                    return colors[0];
                } else {
                    int color0 = colors[i - 1];
                    int color1 = colors[i];
                    float distance = fraction(fraction, positions[i - 1], position);
                    return interpolate(color0, color1, distance);
                }
            }
        }

        return Color.WHITE;
    }

    public int interpolate(int color0, int color1, float fraction) {

        int r0 = Color.red(color0);
        int g0 = Color.green(color0);
        int b0 = Color.blue(color0);

        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);

        float r = r0 + (r1 - r0) * fraction;
        float g = g0 + (g1 - g0) * fraction;
        float b = b0 + (b1 - b0) * fraction;

        // Alpha is always opaque, and adding 0.5 before the cast rounds each channel to the
        // nearest integer.
        return Color.argb(255, (int) (r + 0.5), (int) (g + 0.5), (int) (b + 0.5));
    }

    public float fraction(float target, float min, float max) {
        return (target - min) / (max - min);
    }
}
