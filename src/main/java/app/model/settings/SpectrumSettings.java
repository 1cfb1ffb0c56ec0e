/*
 * Mutable holder for spectrum display settings, with accessors for span, center frequency and
 * power level. The constructor sets the defaults: center 1000 MHz, span 3000 with no unit field, 5
 * grid divisions, bandwidth 500 MHz and level LOW.
 */
package app.model.settings;

import app.radio.mode.PowerLevel;

public final class SpectrumSettings {

    public double centerFreq;
    public String centerFreqUnit;
    public double spanFreq;
    public int gridDivisions;
    public double bandwidth;
    public String bandwidthUnit;
    public PowerLevel level;

    public final double getSpanFreq() {
        return this.spanFreq;
    }

    public final PowerLevel getLevel() {
        return this.level;
    }

    public final double getCenterFreq() {
        return this.centerFreq;
    }

    public final void setSpanFreq(double freq) {
        this.spanFreq = freq;
    }

    public final void setLevel(PowerLevel power) {
        this.level = power;
    }

    public final void setCenterFreq(double freq) {
        this.centerFreq = freq;
    }

    /**
     * Units are kept as separate strings, and the frequency setters leave them unchanged.
     */
    public SpectrumSettings() {
        this.centerFreq = 1000.0;
        this.centerFreqUnit = "MHz";
        this.spanFreq = 3000.0;
        this.gridDivisions = 5;
        this.bandwidth = 500.0;
        this.bandwidthUnit = "MHz";
        this.level = PowerLevel.LOW;
    }
}
