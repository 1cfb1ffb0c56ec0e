/*
 * Preset whose bandwidth, span and GHz label come from its fixed 7.5 GHz frequency, with 6.1 GHz
 * as the dividing line. Below that line it would use 6 MHz and a label of 6; at or above it, it
 * uses 10 MHz and 8.
 */
package app.spectrum.preset;

public final class SpecAnAutoPreset implements SpecAnPreset{
    public final double frequency = 7.5e9;
    public final double points = 100;
    public final double bandwidth;
    public final double span;
    public final double freqGhz;
    public final long frequencyHz;
    /**
     * The name is the same as SpecAn13GPreset's, so the name alone does not tell these two apart.
     */
    public final String name = "SpecAn2";

    public SpecAnAutoPreset(){
        super();
        // Field initializers run after super(), so frequency is already 7.5e9; that is not below
        // 6.1e9, so bandwidth becomes 1e7.
        this.bandwidth = (this.getFrequency() < 6.1d*1e9d)? 6.0d*1e6d : 1.0d*1e7d;
        // The same test gives the same 1e7 for span.
        this.span = (this.getFrequency() < 6.1d*1e9d)? 6.0d*1e6d : 1.0d*1e7d;
        // 7.5e9 is at or above the 6.1e9 line, so the label is 8, not 7.5.
        this.freqGhz = (this.getFrequency() < 6.1*1e9d) ? 6 : 8;
        // Truncates 7.5e9 to 7500000000.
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
