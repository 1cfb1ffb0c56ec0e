/*
 * Converts among dBm, dB relative to a reference power, watts, RMS volts, amperes and log voltage
 * and current units (dBmV, dBµV, dBmA, dBµA) for a given impedance. Linear relations are RMS (P =
 * V²/R = I²R). Log conversions add or subtract 10·log10(impedance) with 30 or 60 dB offsets, and
 * micro units shift the milli results by 60.
 */
package com.calnolor.spectrumer;

public final class PowerConvertUtil {

    private static final double IMPEDANCE=50.0;

    /**
     * Ten times log10, the dB form of a power ratio; it supplies the impedance terms.
     */
    private static double Helperfunc(double data) {
        return Math.log10(data) * 10;
    }
    public static double AmpereToDbm(double Ampere, double impedance) {
        double watt = Ampere * Ampere * impedance;
        return WattToDbm(watt);
    }
    public static double DbmaToDbm(double Dbma, double impedance) {
        return Dbma - 30 + Helperfunc(impedance);
    }
    public static double DbmToAmpere(double Dbm, double impedance) {
        double watt = DbmToWatt(Dbm);
        return Math.sqrt(watt / impedance);
    }

    /**
     * Current in dB relative to 1 mA: I² = P/R gives dBmA = dBm + 30 - 10·log10(R), so 0 dBm into
     * 50 ohms is about 13 dBmA.
     */
    public static double DbmToDbma(double Dbm, double impedance) {
        return Dbm + 30 - Helperfunc(impedance);
    }
    /**
     * Package-private; dBmV = dBm + 10·log10(R) + 30, so 0 dBm into 50 ohms is about 47 dBmV, and
     * about 107 dBµV via DbmToDbuv.
     */
    static double DbmToDbmv(double Dbm, double impedance)
    {
        return Dbm + (Helperfunc(impedance) + 30);
    }

    static double DbmToDbua(double Dbm, double impedance)
    {
        return DbmToDbma(Dbm, impedance) + 60;
    }

    public static double DbmToDbuv(double Dbm, double impedance)
    {
        return DbmToDbmv(Dbm, impedance) + 60;
    }


    public static double DbmToVrms(double Dbm, double impedance)
    {
        double watt = DbmToWatt(Dbm);
        return Math.sqrt(watt * impedance);
    }

    /**
     * Same formula as CalnolorMathUtil.DBmToWatts: 10^(dBm/10) mW divided by 1000, so 30 dBm gives
     * 1 W.
     */
    public static double DbmToWatt(double Dbm)
    {
        return Math.pow(10, Dbm / 10) / 1000;
    }
    public static double DbmvToDbm(double Dbmv, double impedance)
    {
        return Dbmv - (Helperfunc(impedance) + 30);
    }
    public static double DbuaToDbm(double  Dbua, double impedance)
    {
        return DbmaToDbm(Dbua - 60, impedance);
    }

    public static double DbuvToDbm(double Dbuv, double impedance)
    {
        return DbmvToDbm(Dbuv - 60, impedance);
    }

    public static double VrmsToDbm(double Volt, double impedance)
    {
        double watt = Volt * Volt / impedance;
        return WattToDbm(watt);
    }

    public static double WattToDbm(double Watt)
    {
        return Math.log10(Watt * 1000) * 10;
    }
    /**
     * Amperes are 10^((dBmA - 60)/20), then multiplied by R to give volts; 0 dBmA into 50 ohms
     * gives 0.05 V.
     */
    public static double DbmaToVolt(double Dbma, double impedance)
    {
        return impedance * Math.pow(10, (Dbma - 60) / 20);
    }
    /**
     * No impedance term is needed, because dBmV is volts in log form; 60 dBmV gives 1 V.
     */
    public static double DbmvToVolt(double Dbmv)
    {
        return Math.pow(10, Dbmv / 20 - 3);
    }

    /**
     * Db is relative to refpower in dBm; the sum is converted to RMS volts.
     */
    public static double DbToVolt(double Db, double impedance,double refpower){
        return DbmToVrms(Db + refpower, impedance);
    }
    public static double  DbuaToVolt(double Dbua, double impedance)
    {
        return DbmaToVolt(Dbua - 60, impedance);
    }

    public static double DbuvToVolt(double Dbuv)
    {
        return DbmvToVolt(Dbuv - 60);
    }

    public static double VoltToDb(double Volt, double impedance,double refpower)
    {
        return VrmsToDbm(Volt, impedance) - refpower;
    }


    /**
     * 20·log10 of the current V/R in amperes, plus 60 to make it relative to 1 mA.
     */
    public static double VoltToDbma(double Volt, double impedance)
    {
        return Math.log10(Volt / impedance) * 20 + 60;
    }

    public static double VoltToDbmv(double Volt)
    {
        return Math.log10(Volt) * 20 + 60;
    }
    public static double VoltToDbua(double Volt, double impedance)
    {
        return VoltToDbma(Volt, impedance) + 60;
    }

    public static double VoltToDbuv(double Volt)
    {
        return VoltToDbmv(Volt) + 60;
    }
    public static double WattToVolt(double Watt, double impedance)
    {
        return Math.sqrt(Watt  * impedance);
    }

    public static double AmpereToVolt(double Ampere, double impedance)
    {
        return Ampere * impedance;
    }
    public static double DbToDbm(double Db,double refpower){
        return Db + refpower;
    }

    public static double DbmToDb(double Dbm, double refpower){
        return  Dbm - refpower;
    }

    public static double VoltToAmpere(double Volt, double impedance)
    {
        return Volt / impedance;
    }

    public static double VoltToWatt(double Volt,double impedance)
    {
        return Volt * Volt /impedance;
    }

    public static void main(String[] args) {
    }
}
