/*
 * Fixed preset at 13 GHz with 13 MHz bandwidth and span over 100 points; its name is the same as
 * the auto preset's.
 */
package app.spectrum.preset;

public final class SpecAn13GPreset implements SpecAnPreset{
    public final double frequency = 13e9;
    public final double points = 100;
    public final double bandwidth = 13e6;
    public final double span = 13e6;
    public final double freqGhz = 13;
    /**
     * Set in the constructor after the field initializers have run, so it holds 13000000000.
     */
    public final long frequencyHz;
    public final String name = "SpecAn2";

    public SpecAn13GPreset(){
        // Field initializers run before this body, so getFrequency already returns 13e9 here.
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
