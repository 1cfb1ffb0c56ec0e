/*
 * Declares a listener told when a scan finishes and whether scanning.
 */
package d.h.a.a.k.e;

import app.marker.Marker;

public interface FrameScanListener extends Marker {
    void onScanFinished();

    void setScanning(boolean scanning);
}
