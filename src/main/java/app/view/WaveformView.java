package app.view;

/**
 * Receives the time-domain trace the gated-spectrum processor computes, for the waveform display.
 */
public interface WaveformView {
    void onSpectrum(double[] spectrum);
}
