package app.iq;

import app.view.WaveformView;

/**
 * The IQ data callback a screen hands to the device controller; the controller passes it on to the
 * processor as its waveform listener (onSpectrum).
 */
public interface IqDataCallback extends WaveformView {
}
