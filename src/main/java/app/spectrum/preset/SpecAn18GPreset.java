/*
 * Fixed preset at 18 GHz with 18 MHz bandwidth and span over 100 points, under the name SpecAn18.
 */
package app.spectrum.preset;

public final class SpecAn18GPreset implements SpecAnPreset{
    public final double frequency = 18e9;
    public final double points = 100;
    public final double bandwidth = 18e6;
    public final double span = 18e6;
    public final double freqGhz = 18;
    /**
     * Assigned in the constructor from frequency, truncated to a whole long: 18e9 becomes
     * 18000000000.
     */
    public final long frequencyHz;
    public final String name = "SpecAn18";

    public SpecAn18GPreset(){
        // frequency was set by its initializer before this body runs, so the cast sees 18e9.
        this.frequencyHz = (long)this.getFrequency();
    }

    @Override
    public double getBandwidth(){
        return this.bandwidth;
    }

    @Override
    public double getFreqGhz(){
        return this.freqGhz;
    }

    @Override
    public String getName(){
        return this.name;
    }

    @Override
    public long getFrequencyHz(){
        return this.frequencyHz;
    }

    @Override
    public double getFrequency() {
        return frequency;
    }

    @Override
    public double getPoints() {
        return points;
    }

    @Override
    public double getSpans() {
        return span;
    }
}
