/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK (not served by Maven Central).
 * No map engine and no tiles: it keeps the map status (centre, zoom, visible bounds worked out from
 * the view's size at 2^(18 - zoom) metres per pixel), the overlays added to it, and the device
 * location data, and calls the status listener when the status changes. Status changes are applied
 * at once, without animation. A snapshot is the view drawn into a bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private static final double METERS_PER_DEGREE = 111320.0;

    private final TextureMapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private OnMapStatusChangeListener statusListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap(TextureMapView view) {
        this.view = view;
        this.status = withBounds(new LatLng(0, 0), 12.0f);
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public MapStatus getMapStatus() {
        // The bounds follow the view's current size, which is 0 x 0 until it is laid out.
        status = withBounds(status.target, status.zoom);
        return status;
    }

    /** Pixel conversions for the current status and view size. */
    public Projection getProjection() {
        return new Projection(getMapStatus(), view.getWidth(), view.getHeight());
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus wanted = update.status;
        LatLng target = wanted.target != null ? wanted.target : status.target;
        float zoom = Float.isNaN(wanted.zoom) ? status.zoom : wanted.zoom;
        status = withBounds(target, zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** The overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, view.getWidth());
                int h = Math.max(1, view.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private MapStatus withBounds(LatLng target, float zoom) {
        double metersPerPixel = Math.pow(2, 18 - zoom);
        double halfHeight = view.getHeight() / 2.0 * metersPerPixel;
        double halfWidth = view.getWidth() / 2.0 * metersPerPixel;
        double dLat = halfHeight / METERS_PER_DEGREE;
        double cos = Math.cos(Math.toRadians(target.latitude));
        double dLng = cos > 1e-9 ? halfWidth / (METERS_PER_DEGREE * cos) : 180.0;
        LatLngBounds bound = new LatLngBounds(
                new LatLng(target.latitude - dLat, target.longitude - dLng),
                new LatLng(target.latitude + dLat, target.longitude + dLng));
        return new MapStatus(target, zoom, bound);
    }
}
