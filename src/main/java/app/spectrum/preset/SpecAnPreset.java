/*
 * Read-only view of one preset. Each implementation fixes its values at construction, and
 * getFrequencyHz returns the frequency truncated to a long.
 */
package app.spectrum.preset;

/**
 * Configuration for a spectrum analyser preset
 */
public interface SpecAnPreset {
    public double getBandwidth();
    public double getFreqGhz();
    public String getName();
    public long getFrequencyHz();
    public double getFrequency();
    public double getPoints();
    public double getSpans();
}
