/*
 * Callback receiving one array of spectrum values per call.
 */
package sweep.engine;

public interface SpectrumListener {
    void onSpectrum(double[] spectrumData);
}
