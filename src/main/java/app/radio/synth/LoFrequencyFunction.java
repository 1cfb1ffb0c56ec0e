/*
 * Frequency source that LoSynthesizer.frequencyAt calls with its band and center frequency.
 */
package app.radio.synth;

public interface LoFrequencyFunction {
    double valueAt(int i, double d);
}
