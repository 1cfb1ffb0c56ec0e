/*
 * Stand-in for com.baidu.mapapi.map.TextureMapView of the Baidu map SDK (not served by Maven
 * Central). No map renderer: the view draws only a plain background; its BaiduMap keeps the map
 * status, overlays and location data.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {

    private static final int BACKGROUND = 0xFFF5F3F0;

    private final BaiduMap map;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
    }
}
