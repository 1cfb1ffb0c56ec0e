/*
 * Holds a pair of map coordinates, a begin point and an end point, set and read through plain
 * accessors with no checks; either one may be null until it is set.
 */
package com.welmetix.interference.localization;

import app.map.baidu.GeoCoordinate;

public class LatLonUtil {
    private GeoCoordinate beginLatLon;
    private GeoCoordinate endLatLon;

    public GeoCoordinate getBeginLatLon() {
        return beginLatLon;
    }

    public void setBeginLatLon(GeoCoordinate beginLatLon) {
        this.beginLatLon = beginLatLon;
    }

    public GeoCoordinate getEndLatLon() {
        return endLatLon;
    }

    public void setEndLatLon(GeoCoordinate endLatLon) {
        this.endLatLon = endLatLon;
    }
}
