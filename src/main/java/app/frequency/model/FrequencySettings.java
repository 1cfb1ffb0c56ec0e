/*
 * Holds a start and a stop frequency, each with its own unit string, plus a precision and a
 * PowerLevel, defaulting to 500 MHz for both frequencies, precision 5 and LOW. toHz and fromHz
 * convert between a value in a named unit and hertz, and getStopHz applies toHz to the stop
 * fields. getLevelText turns the level into a localized string through the application instance.
 */
package app.frequency.model;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;

import app.instrument.util.UiUtils;
import app.radio.mode.PowerLevel;

import kotlin.NoWhenBranchMatchedException;

public final class FrequencySettings {
    public double startFrequency;
    public String startUnit;
    public int precision;
    public double stopFrequency;
    public String stopUnit;
    public PowerLevel level;

    public FrequencySettings() {
        this.startFrequency = 500.0;
        this.startUnit = "MHz";
        this.precision = 5;
        this.stopFrequency = 500.0;
        this.stopUnit = "MHz";
        this.level = PowerLevel.LOW;
    }

    public final int getPrecision() {
        return this.precision;
    }

    public final double getStartFrequency() {
        return this.startFrequency;
    }

    public final String getStartUnit() {
        return this.startUnit;
    }

    public final double getStopFrequency() {
        return this.stopFrequency;
    }

    public final String getStopUnit() {
        return this.stopUnit;
    }

    public final double getStopHz() {
        // With the defaults, this is 500.0 times 1E6, that is 5.0E8.
        return this.toHz(this.stopFrequency, this.stopUnit);
    }

    public final PowerLevel getLevel() {
        return this.level;
    }

    public final String getLevelText() {
        String string_level;
        // Every PowerLevel constant handled here has its own branch, and default runs only for any
        // other constant. A null level throws a NullPointerException at the switch itself.
        switch (this.level) {
            case LOW:
                string_level = CrashApplication.getInstance().getString(R.string.low);
                break;
            case MEDIUM:
                string_level = CrashApplication.getInstance().getString(R.string.medium);
                break;
            case HIGH:
                string_level = CrashApplication.getInstance().getString(R.string.high);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return string_level;
    }

    public final void setPrecision(int precision) {
        this.precision = precision;
    }

    public final void setStartFrequency(double startFrequency) {
        this.startFrequency = startFrequency;
    }

    public final void setStartUnit(String value) {
        this.startUnit = value;
    }

    public final void setStopFrequency(double stopFrequency) {
        this.stopFrequency = stopFrequency;
    }

    public final void setStopUnit(String value) {
        this.stopUnit = value;
    }

    public final void setLevel(PowerLevel level) {
        this.level = level;
    }

    public final double toHz(double value, String unit) {
        double multiplier;
        // The hash case narrows to a candidate and equals confirms it, so matching is exact and
        // case-sensitive. Only "GHz", "MHz" and "kHz" scale the value; any other string, including
        // "Hz" or "KHz", keeps a multiplier of 1, and a null unit throws. For example, toHz(2.4,
        // "GHz") returns 2.4E9.
        switch (unit.hashCode()) {
            case 70585:
                if (unit.equals("GHz"))
                    multiplier = 1E9;
                else
                    multiplier = 1.0;
                break;
            case 76351:
                if (unit.equals("MHz"))
                    multiplier = 1E6;
                else
                    multiplier = 1.0;
                break;
            case 105181:
                if (unit.equals("kHz"))
                    multiplier = 1E3;
                else
                    multiplier = 1.0;
                break;

            default:
                multiplier = 1.0;
        }
        return value * multiplier;
    }

    /**
     * Uses the same unit matching as toHz but divides instead, so fromHz(5.0E8, "MHz") gives 500
     * before rounding and an unknown unit leaves the hertz value unchanged.
     */
    public final double fromHz(double hz, String unit) {
        double divisor;
        switch (unit.hashCode()) {
            case 70585:
                if (unit.equals("GHz"))
                    divisor = 1E9;
                else
                    divisor = 1.0;
                break;
            case 76351:
                if (unit.equals("MHz"))
                    divisor = 1E6;
                else
                    divisor = 1.0;
                break;
            case 105181:
                if (unit.equals("kHz"))
                    divisor = 1E3;
                else
                    divisor = 1.0;
                break;

            default:
                divisor = 1.0;
        }
        // Unlike toHz, the quotient goes through UiUtils.roundTo2Decimals before it is returned.
        return UiUtils.roundTo2Decimals(hz / divisor);
    }
}
