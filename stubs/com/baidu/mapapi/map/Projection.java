/*
 * Stand-in for com.baidu.mapapi.map.Projection of the Baidu map SDK (not served by Maven Central):
 * converts between map positions and view pixels on the flat scale the BaiduMap stand-in uses for
 * its bounds (2^(18 - zoom) metres per pixel, the status target at the view's centre).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double METERS_PER_DEGREE = 111320.0;

    private final LatLng target;
    private final double metersPerPixel;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.target = status.target;
        this.metersPerPixel = Math.pow(2, 18 - status.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng position) {
        double x = width / 2.0 + (position.longitude - target.longitude) * metersPerDegreeLng() / metersPerPixel;
        double y = height / 2.0 - (position.latitude - target.latitude) * METERS_PER_DEGREE / metersPerPixel;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double latitude = target.latitude - (point.y - height / 2.0) * metersPerPixel / METERS_PER_DEGREE;
        double longitude = target.longitude + (point.x - width / 2.0) * metersPerPixel / metersPerDegreeLng();
        return new LatLng(latitude, longitude);
    }

    private double metersPerDegreeLng() {
        return METERS_PER_DEGREE * Math.max(Math.cos(Math.toRadians(target.latitude)), 1e-9);
    }
}
