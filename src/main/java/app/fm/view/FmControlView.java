/*
 * Callbacks the FM presenter uses for startup, running state and spectrum frames.
 */
package app.fm.view;

import app.marker.Marker;

public interface FmControlView extends Marker {
    void setRunning(boolean running);
    void onStarted();
    void onSpectrumData(double[] data);
}
