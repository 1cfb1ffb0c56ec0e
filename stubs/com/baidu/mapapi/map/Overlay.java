/*
 * Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK (not served by Maven Central):
 * one thing added to a BaiduMap; remove() takes it off that map's overlay list.
 */
package com.baidu.mapapi.map;

public class Overlay {

    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
