/*
 * Fixed preset at 44 GHz with 44 MHz bandwidth and span over 100 points, under the name SpecAn44.
 */
package app.spectrum.preset;

public final class SpecAn44GPreset implements SpecAnPreset{
    public final double frequency = 44e9;
    public final double points = 100;
    public final double bandwidth = 44e6;
    public final double span = 44e6;
    public final double freqGhz = 44;
    /**
     * Filled in by the constructor from frequency: 44e9 truncated to the long 44000000000.
     */
    public final long frequencyHz;
    public final String name = "SpecAn44";

    public SpecAn44GPreset(){
        // The frequency initializer runs first, so getFrequency returns 44e9 rather than 0.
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
