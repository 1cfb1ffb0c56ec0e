/*
 * Converts between dBm, watts, volts and amperes by way of power in watts, using P = V²/R and P =
 * I²R. It also shifts dBm levels by a linear ratio expressed in decibels plus fixed offsets of 30
 * and 60.
 */
package app.detection;

public final class PowerUnits {
    /**
     * 0 dBm gives 0.001 W and 30 dBm gives 1 W; wattsToDbm inverts this, so zero watts gives
     * -Infinity and negative watts give NaN.
     */
    public static double dbmToWatts(double dbm) {
        return Math.pow(10.0d, dbm / 10.0d) / 1000.0d;
    }

    public static double wattsToDbm(double watts) {
        return Math.log10(watts * 1000.0d) * 10.0d;
    }

    /**
     * Voltage is sqrt(P·R), so 0 dBm into 50 ohms gives sqrt(0.05), about 0.224 V.
     */
    public static double dbmToVoltage(double dbm, double inputImpedance) {
        return Math.sqrt(dbmToWatts(dbm) * inputImpedance);
    }

    public static double voltageToDbm(double voltage, double outputImpedance) {
        return wattsToDbm((voltage * voltage) / outputImpedance);
    }

    public static double dbmToCurrent(double dbm, double inputImpedance) {
        return Math.sqrt(dbmToWatts(dbm) / inputImpedance);
    }

    public static double currentToDbm(double current, double outputImpedance) {
        return wattsToDbm(current * current * outputImpedance);
    }

    /**
     * Adds 10·log10(ratio) + 30 dB, so a ratio of 10 raises -20 dBm to 20 dBm. The offset variants
     * add or subtract a further 60.
     */
    public static double addLinearRatioToDbm(double dbm, double ratio) {
        return dbm + (ratioToDecibels(ratio) + 30.0d);
    }

    public static double addLinearRatioToDbmOffset(double dbm, double ratio) {
        return addLinearRatioToDbm(dbm, ratio) + 60.0d;
    }

    public static double subtractLinearRatioFromDbm(double dbm, double ratio) {
        return dbm - (ratioToDecibels(ratio) + 30.0d);
    }

    public static double ratioToDecibels(double ratio) {
        return Math.log10(ratio) * 10.0d;
    }

    public static double subtractLinearRatioFromDbmOffset(double dbm, double ratio) {
        return subtractLinearRatioFromDbm(dbm - 60.0d, ratio);
    }
}
