/*
 * Static helpers for dB, power and voltage conversion, rounding, clamping and angles. Voltage
 * inputs are treated as peak values, so watts are V²/(2R), and the one-argument overloads use 50
 * ohms.
 */
package com.calnolor.spectrumer;

public class CalnolorMathUtil {
    public static double DBmToWatts(double dBm) {
        return Math.pow(10, (dBm / 10.0)) / 1000.0;
    }

    /**
     * Amplitude ratio from dB: sqrt(10^(db/10)) equals 10^(db/20), so 20 dB gives 10.
     */
    public static double FromDB(double db) {
        return Math.sqrt(Math.pow(10, (db / 10)));
    }

    /**
     * Clamps to [-1, Integer.MAX_VALUE] before rounding, so -3.2 gives -1.
     */
    public static int IntLimit(double val) {
        return IntLimit(val, -1, Integer.MAX_VALUE);
    }

    /**
     * Rounds to the nearest integer, with halves going toward positive infinity: 2.5 gives 3, -2.5
     * gives -2 (its fraction d - floor(d) is 0.5, so it truncates), and -2.7 gives -3.
     */
    public static int round(double d) {
        double f = Math.floor(d);
        if (d >= 0) {
            if (d - f < 0.5) {
                return (int) d;
            }
            return (int) (d + 0.5);
        } else {
            if (d - f >= 0.5) {
                return (int) d;
            }
            return (int) (d - 0.5);
        }
    }

    public static int IntLimit(double val, int min, int max) {
        if (val < min) {
            val = min;
        } else if (val > max) {
            val = max;
        }

        return round(val);
    }

    /**
     * The input is squared, so 10·log10(Pin²) is 20·log10(Pin); 10 gives 20 dB.
     */
    public static double ToDB(double Pin) {
        return 10 * (Math.log10(Pin * Pin));
    }

    public static double ToDBm(double Vin) {
        return ToDBm(Vin, 50);
    }

    /**
     * Peak volts to dBm: Vin²·500/R equals Vin²/(2R) watts times 1000, so 1 V into 50 ohms gives
     * 10 dBm. ToVpk inverts this.
     */
    public static double ToDBm(double Vin, double Impedance) {
        return 10.0 * (Math.log10((Vin * Vin * 500.0) / Impedance));
    }

    public static double ToVpk(double Pin) {
        return ToVpk(Pin, 50);
    }

    public static double ToVpk(double dBmin, double Impedance) {
        return Math.sqrt(Math.pow(10.0, (dBmin / 10.0)) * Impedance / 500);
    }

    public static double ToWatts(double dVolts) {
        return ToWatts(dVolts, 50);
    }

    public static double WattsToDBm(double watts) {
        return Math.log10(watts * 1000) * 10;
    }

    private CalnolorMathUtil() {

    }

    public static double DblLimit(double val, double min, double max) {
        if (val < min) {
            val = min;
        } else if (val > max) {
            val = max;
        }

        return val;
    }

    public static boolean IsDoubleEqual(double d1, double d2) {
        return false;
    }

    /**
     * A zero numerator returns 0 even when the denominator is zero, so no NaN results. A non-zero
     * numerator over zero gives infinity, which is clamped to ±dInfinity.
     */
    public static double LimitRatio(double dNum, double dDen, double dInfinity) {
        if (dNum == 0) {
            return 0;
        }

        double dResult = dNum / dDen;

        if (dResult > dInfinity) {
            dResult = dInfinity;
        } else if (dResult < -dInfinity) {
            dResult = -dInfinity;
        }

        return dResult;
    }

    public static double ToDeg(double dRads) {
        return ((dRads * 180) / Math.PI);
    }

    public static double ToRad(double dDegs) {
        return ((dDegs * Math.PI) / 180);
    }

    public static double ToWatts(double dVolts, double dImpedance) {
        return (dVolts * dVolts) / (2 * dImpedance);
    }

    /**
     * Shifts by 2π at most once, so only inputs within [-3π, 3π] land in [-π, π]; 4 gives about
     * -2.283.
     */
    public static double WrapRad(double dRad) {
        final double pi = Math.PI;

        if (dRad > pi) {
            dRad -= 2.0 * pi;
        }

        if (dRad < -pi) {
            dRad += 2.0 * pi;
        }

        return dRad;
    }

    public static void main(String[] args) {
    }
}
