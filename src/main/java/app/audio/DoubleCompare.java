package app.audio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Comparisons and roundings of doubles: bandwidths (122.88, 61.44 ...), frequencies in MHz and
 * measured levels are compared with a small tolerance instead of ==.
 */
public final class DoubleCompare {

    /** Two values closer than this are taken as equal. */
    public static final double EPSILON = 1e-6;

    private DoubleCompare() {
    }

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean nearlyEquals(double a, double b) {
        return isEqual(a, b);
    }

    public static boolean almostEqual(double a, double b) {
        return isEqual(a, b);
    }

    /** Rounds half up to two decimals (levels in dBm, sample counts). */
    public static double round(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A frequency already in MHz, cut to 1 Hz resolution (six decimals), so that unit products
     * such as 100.1 kHz x 0.001 do not carry binary noise into the tuned value.
     */
    public static double toMhz(double mhz) {
        if (Double.isNaN(mhz) || Double.isInfinite(mhz)) {
            return mhz;
        }
        return new BigDecimal(mhz).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    /** Text of a value with at most two decimals and no trailing zeros ("600", "12.5"). */
    public static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
