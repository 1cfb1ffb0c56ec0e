package com.welmetix.interference.localization;

/**
 * Holds a begin point and an end point; either is null until set.
 */
public class LatLonUtil {
    private LatLon beginLatLon;
    private LatLon endLatLon;

    public LatLon getBeginLatLon() {
        return beginLatLon;
    }

    public void setBeginLatLon(LatLon beginLatLon) {
        this.beginLatLon = beginLatLon;
    }

    public LatLon getEndLatLon() {
        return endLatLon;
    }

    public void setEndLatLon(LatLon endLatLon) {
        this.endLatLon = endLatLon;
    }
}
