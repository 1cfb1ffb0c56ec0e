/*
 * Callback that receives each computed spectrum array for display.
 */
package app.spectrum;

public interface SpectrumListener {

    void onSpectrumComputed(double[] spectrum);
}
