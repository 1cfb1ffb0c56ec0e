/*
 * Shows a Baidu map with the device position, draws saved direction readings as coloured arrows
 * and a live dark-grey arrow for the current heading, and snapshots the screen to a file.
 * MyLocationListener receives fixes about once a second and updates latitude, longitude and
 * location. updateMyLocation, updateRouteForAngle and getCurrentPoint read those fields. The
 * shared radius field sets arrow lengths from the zoom level, and zoom changes recompute it and
 * redraw the readings held by ScanManager. onCreateView runs initViews before initMap, and
 * onDestroy unregisters the listener, clears overlays, stops the location client and destroys the
 * map view in that order.
 */
package app.map.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.welmetix.interference.localization.ChannelPowerView;
import com.cysarex.edu.instrument.activity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaiduMapFragment extends Fragment {

    public View rootView;
    public View decorView;

    public TextureMapView mapView;
    public BaiduMap baiduMap;
    public LocationClient locationClient;
    /**
     * Created in initMap and set to null in onDestroy once it has been unregistered, so the
     * unregister happens at most once.
     */
    public MyLocationListener locationListener;
    public ChannelPowerView channelPowerView;

    public TextView angleView;
    /**
     * Ten result rows. Row i shows saved reading i, and a long press on it offers to delete
     * reading i. Readings past the tenth get no row.
     */
    public TextView[] channelTexts = new TextView[10];

    public ImageView changeMapButton;
    public ImageView locationButton;
    public ImageView screenshotView;
    public TextView timeView;

    public String[] mapSources;
    /**
     * Set only when the host context implements ScanCallback; otherwise it stays null.
     */
    public ScanCallback mapCallback;

    // 地图缩放等级默认17
    public double latitude;
    public double longitude;
    /**
     * Null until the first new fix. While it is null, updateRouteForAngle returns without drawing.
     */
    public LatLng location;
    /**
     * True from initMap until the first new fix, which resets zoom to 17 and centres the map once.
     */
    public boolean firstLocate;
    public float zoom = 17.0f;
    public float lastZoom = 0.0f;
    public MyLocationData myLocationData;

    public List<Overlay> overlays = new ArrayList<Overlay>();
    /**
     * Overlays of the live heading arrow. They are kept so the next heading can remove them before
     * drawing its own.
     */
    public List<Overlay> trackOverlays;
    /**
     * Length of a saved-reading arrow shaft, recomputed whenever zoom changes. The other strokes
     * use fractions of it: radius/20 for saved arrowheads, radius/5 and radius/25 for the live
     * arrow.
     */
    public double radius;
    /**
     * Fixed colours for the first ten readings, one per result row. getChannelColor falls back to
     * another value past the tenth.
     */
    public int[] colors = {Color.RED, Color.rgb(0, 102, 0), Color.BLUE, Color.rgb(153, 51, 51), Color.rgb(255, 165,
            0), Color.rgb(51, 204, 153),
            Color.rgb(112, 128, 144), Color.rgb(204, 51, 204), Color.rgb(75, 0, 130), Color.rgb(0, 102, 153)};

    /**
     * Point and option lists for the live arrow, reused and cleared by updateRouteForAngle on
     * every redraw.
     */
    public List<LatLng> mainLinePoints = new ArrayList<>();
    public List<OverlayOptions> polylineOptions = new ArrayList<>();
    public List<LatLng> leftLinePoints = new ArrayList<>();
    public List<LatLng> rightLinePoints = new ArrayList<>();
    /**
     * Integer part of the last heading drawn, or -1 when no live arrow is shown, so that the next
     * heading always draws.
     */
    public int lastAngleIndex = -1;

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes can arrive after the fragment is detached, and getResources and getString
            // below need it attached.
            if (!isAdded()) return;
            if (location != null && mapView != null) {
                double latitude_ = location.getLatitude();
                double longitude_ = location.getLongitude();
                // Any non-null fix marks the scan active, even when the position has not changed.
                mapCallback.onActiveChanged(true);
                // A fix counts as new when latitude or longitude differs from the stored ones.
                if (latitude_ != latitude || longitude_ != longitude) {
                    latitude = latitude_;
                    longitude = longitude_;
                    BaiduMapFragment.this.location = new LatLng(latitude, longitude);
                    // Only the first new fix resets zoom and radius and centres the map on the
                    // user.
                    if (firstLocate) {
                        zoom = 17.0f;
                        // Example: a screen 1080 px wide at zoom 17 gives (540 - 20) * 2^(18 - 17)
                        // = 1040. Each zoom step halves or doubles the result, so arrows keep
                        // about the same length on screen. The width division is integer division.
                        radius = (getResources().getDisplayMetrics().widthPixels / 2 - 20) * Math.pow(2, 18 - zoom);
                        firstLocate = false;
                        updateMyLocation();
                    }
                    MapStatus mapStatus = baiduMap.getMapStatus();
                    // Later fixes move the camera only while the new position lies inside the
                    // visible bounds, so a user who has panned away is not pulled back.
                    if (isStatusInBounds(mapStatus)) updateMyLocation();
                }
            } else {
                // A null fix, or a map view already destroyed, marks the scan inactive and shows
                // the no-position text.
                mapCallback.onActiveChanged(false);
                angleView.setText(getString(R.string.cannot_get_latlng));
            }
        }
    }

    /**
     * The map button opens the source picker. The location button restores zoom 17 and radius and
     * recentres on the last fix.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.change_map_image:
                    Dialog dialog = createMapSourceDialog();
                    dialog.show();
                    break;
                case R.id.location_button:
                    zoom = 17.0f;
                    radius = (getResources().getDisplayMetrics().widthPixels / 2 - 20) * Math.pow(2, 18 - zoom);
                    updateMyLocation();
                    break;
            }
        }
    };

    /**
     * A long press on a row that shows text asks whether to delete that row's reading by index,
     * while empty rows ignore the press. Returning true consumes the event so no normal click
     * follows.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.textview1:
                    if (!channelTexts[0].getText().toString().equals(""))
                        showDeleteDialog(0);
                    break;
                case R.id.textview2:
                    if (!channelTexts[1].getText().toString().equals(""))
                        showDeleteDialog(1);
                    break;
                case R.id.textview3:
                    if (!channelTexts[2].getText().toString().equals(""))
                        showDeleteDialog(2);
                    break;
                case R.id.textview4:
                    if (!channelTexts[3].getText().toString().equals(""))
                        showDeleteDialog(3);
                    break;
                case R.id.textview5:
                    if (!channelTexts[4].getText().toString().equals(""))
                        showDeleteDialog(4);
                    break;
                case R.id.textview6:
                    if (!channelTexts[5].getText().toString().equals(""))
                        showDeleteDialog(5);
                    break;
                case R.id.textview7:
                    if (!channelTexts[6].getText().toString().equals(""))
                        showDeleteDialog(6);
                    break;
                case R.id.textview8:
                    if (!channelTexts[7].getText().toString().equals(""))
                        showDeleteDialog(7);
                    break;
                case R.id.textview9:
                    if (!channelTexts[8].getText().toString().equals(""))
                        showDeleteDialog(8);
                    break;
                case R.id.textview10:
                    if (!channelTexts[9].getText().toString().equals(""))
                        showDeleteDialog(9);
                    break;
            }
            return true;
        }
    };

    public BaiduMapFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: index 0 is the OSM source and 1 the other. The same indexes are used by
        // checkedItemIndex in createMapSourceDialog and by the value passed to onIndexChanged.
        mapSources = new String[]{getString(R.string.map_source_osm), getString(R.string.map_source_bdm)};
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScanCallback) {
            mapCallback = (ScanCallback)context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews fills the rows and buttons that initMap's callbacks later touch, so it must
        // run first.
        rootView = inflater.inflate(R.layout.fragment_baidu_map, container, false);
        initViews();
        initMap();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the client stops, so no further fix reaches a fragment
        // whose map is being torn down.
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
        clearOverlays();
        clearChannelTexts();
        baiduMap.clear();
        ScanManager.getInstance().reset();
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        // The map view is destroyed after every call that uses baiduMap, then dropped.
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onPause() {
        // The map view's lifecycle follows the fragment's pause and resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    public final void initViews() {

        // Rows go into channelTexts in layout order, so textview1 is index 0, matching the
        // long-press switch and drawRoutes.
        channelPowerView = rootView.findViewById(R.id.channel_power_view);

        TextView textview1 = rootView.findViewById(R.id.textview1);
        textview1.setOnLongClickListener(longClickListener);
        channelTexts[0] = textview1;

        TextView textview2 = rootView.findViewById(R.id.textview2);
        textview2.setOnLongClickListener(longClickListener);
        channelTexts[1] = textview2;

        TextView textview3 = rootView.findViewById(R.id.textview3);
        textview3.setOnLongClickListener(longClickListener);
        channelTexts[2] = textview3;

        TextView textview4 = rootView.findViewById(R.id.textview4);
        textview4.setOnLongClickListener(longClickListener);
        channelTexts[3] = textview4;

        TextView textview5 = rootView.findViewById(R.id.textview5);
        textview5.setOnLongClickListener(longClickListener);
        channelTexts[4] = textview5;

        TextView textview6 = rootView.findViewById(R.id.textview6);
        textview6.setOnLongClickListener(longClickListener);
        channelTexts[5] = textview6;

        TextView textview7 = rootView.findViewById(R.id.textview7);
        textview7.setOnLongClickListener(longClickListener);
        channelTexts[6] = textview7;

        TextView textview8 = rootView.findViewById(R.id.textview8);
        textview8.setOnLongClickListener(longClickListener);
        channelTexts[7] = textview8;

        TextView textview9 = rootView.findViewById(R.id.textview9);
        textview9.setOnLongClickListener(longClickListener);
        channelTexts[8] = textview9;

        TextView textview10 = rootView.findViewById(R.id.textview10);
        textview10.setOnLongClickListener(longClickListener);
        channelTexts[9] = textview10;

        locationButton = rootView.findViewById(R.id.location_button);
        locationButton.setOnClickListener(clickListener);

        angleView = rootView.findViewById(R.id.angle);

        changeMapButton = rootView.findViewById(R.id.change_map_image);
        changeMapButton.setOnClickListener(clickListener);

        timeView = rootView.findViewById(R.id.time);
        screenshotView = rootView.findViewById(R.id.imageforshot);

        // The activity window's decor view is what the screenshot flow caches and saves, so the
        // fragment must be attached to an activity here.
        decorView = getActivity().getWindow().getDecorView();
    }

    public final void initMap() {
        locationListener = new MyLocationListener();
        firstLocate = true;
        mapView = rootView.findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Fixes come in bd09ll latitude/longitude, the map's own system, with GPS on, every 1000
        // ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Only zoom changes act here; panning leaves radius and the drawn readings alone.
                // refreshRoutes rebuilds every saved arrow at the new radius and also drops the
                // live arrow.
                if (mapStatus.zoom != zoom) {
                    zoom = mapStatus.zoom;
                    radius = (getResources().getDisplayMetrics().widthPixels / 2 - 20) * Math.pow(2, 18 - zoom);
                    refreshRoutes();
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
        // Initial radius for the default zoom of 17, so readings drawn before any zoom change
        // still have a length.
        radius = (getResources().getDisplayMetrics().widthPixels / 2 - 20)* Math.pow(2, 18 - zoom);
    }

    public final void updateMyLocation() {
        // Skipped while both coordinates are within 1e-7 of zero, their value before any fix, so
        // the camera is never sent to 0,0.
        if (Math.abs(latitude) > 1e-7 || Math.abs(longitude) > 1e-7) {
            myLocationData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(0.0f)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(myLocationData);

            LatLng latLng = new LatLng(latitude, longitude);
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            mapStatusBuilder.target(latLng).zoom(this.zoom);
            MapStatus mapStatus = mapStatusBuilder.build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            // Animates to the fix at the current zoom, so the user's zoom is kept unless the
            // caller reset it first.
            baiduMap.animateMapStatus(update);

            // Uses the location field, which the listener sets together with latitude and
            // longitude.
            String text = location != null ?
                    "Lng:" + formatCoordinate(location.longitude) + "\r\nLat:" + formatCoordinate(location.latitude)
                    :
                    getString(R.string.cannot_get_latlng);
            angleView.setText(text);
        }
    }

    /**
     * 由点A、距离和方位角计算出点B坐标。
     *
     */
    public static GeoCoordinate destinationPoint(GeoCoordinate p,
                                                 double d, double az) {
        // Flat approximation. az is in degrees clockwise from north, so the east offset d·sin(az)
        // and the north offset d·cos(az) become angle offsets by dividing by the point's radii.
        // Example: az 90 gives dx = d and dy = 0, so only the longitude moves, by d divided by the
        // horizontal radius. d must use the same length unit as those radii.
        az = az * Math.PI / 180.0;
        double dx = d * Math.sin(az);
        double dy = d * Math.cos(az);
        double lon2 = (dx / p.getHorizontalRadius() + p.getLongitudeRadians()) * 180.0
                / Math.PI;
        double lat2 = (dy / p.getRadiusAtLatitude() + p.getLatitudeRadians()) * 180.0
                / Math.PI;
        return (new GeoCoordinate(lat2, lon2));
    }

    public void clearOverlays() {
        // Each overlay is removed from the map and then the list is emptied, so a second call does
        // nothing.
        if (overlays == null || overlays.size() == 0) return;
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).remove();
        }
        overlays.clear();
    }

    public Dialog createMapSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The stored choice defaults to osm_map, so a first run preselects index 0, and any other
        // stored value selects 1. The dialog writes no preference itself; it only reports the pick
        // through mapCallback.
        SharedPreferences preferences = getContext().getSharedPreferences(getString(R.string.shared_preferences_map), Context.MODE_PRIVATE);
        String savedSource = preferences.getString(getString(R.string.map_source), getString(R.string.osm_map));
        int checkedItemIndex = savedSource.equals(getString(R.string.osm_map)) ? 0 : 1;
        builder.setTitle(getString(R.string.dialog_select_map))
                .setSingleChoiceItems(mapSources, checkedItemIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mapCallback.onIndexChanged(which);
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * @param readings 读数列表
     * */
    public void drawRoutes(List<Reading> readings) {
        // Every call rebuilds from scratch. Old overlays, channel rows and all map overlays are
        // removed before drawing, so an empty or null list leaves a blank map. The live-angle
        // arrow goes too, so lastAngleIndex is reset and the next heading draws it again.
        clearOverlays();
        clearChannelTexts();
        clearMap();
        lastAngleIndex = -1;

        if (readings == null || readings.size() == 0) return;
        // 绘制连线轨迹
        int size = readings.size();
        for (int i = 0; i < size; i++) {

            // The last reading is always black. The chosen colour is written back to the reading
            // with setType.
            int color = getChannelColor(i);
            if (i == size - 1) color = Color.BLACK;
            readings.get(i).setType(color);

            // Reading fields are reused: minX holds latitude, maxX longitude, minY the angle in
            // degrees and maxY the signal.
            double latitude_ = readings.get(i).getMinX(); // 当前纬度
            double longitude_ = readings.get(i).getMaxX(); // 当前经度
            double angle = readings.get(i).getMinY(); // 角度
            double signal = readings.get(i).getMaxY(); // 信号

            GeoCoordinate circleCenter = new GeoCoordinate(latitude_, longitude_);

            // The shaft runs radius along the reading's angle from the reading's own position, not
            // from the current location.
            GeoCoordinate point = destinationPoint(circleCenter, radius, angle);
            LatLng start = new LatLng(latitude_, longitude_);
            LatLng antenna = new LatLng(point.latitude, point.longitude);
            List<LatLng> mainPoints = new ArrayList<>();
            mainPoints.add(start);
            mainPoints.add(antenna);
            OverlayOptions mainLine = new PolylineOptions()
                    .width(5)
                    .color(color)
                    .points(mainPoints);
            overlays.add(baiduMap.addOverlay(mainLine));

            // The arrowhead is two strokes of radius/20 from the tip at angle ±165°, 15° either
            // side of the reverse direction, so they point back toward the start. Example: angle 0
            // (north) gives strokes heading 195° and 165°.
            GeoCoordinate leftPoint = destinationPoint(new GeoCoordinate(point.latitude, point.longitude), radius / 20, angle -165);
            LatLng leftStart = new LatLng(point.latitude, point.longitude);
            LatLng leftEnd = new LatLng(leftPoint.latitude, leftPoint.longitude);
            List<LatLng> leftPoints = new ArrayList<>();
            leftPoints.add(leftStart);
            leftPoints.add(leftEnd);
            OverlayOptions leftLine = new PolylineOptions()
                    .width(5)
                    .color(color)
                    .points(leftPoints);
            overlays.add(baiduMap.addOverlay(leftLine));

            GeoCoordinate rightPoint = destinationPoint(new GeoCoordinate(point.latitude, point.longitude), radius / 20, angle + 165);
            LatLng rightStart = new LatLng(point.latitude, point.longitude);
            LatLng rightEnd = new LatLng(rightPoint.latitude, rightPoint.longitude);
            List<LatLng> rightPoints = new ArrayList<>();
            rightPoints.add(rightStart);
            rightPoints.add(rightEnd);
            OverlayOptions rightLine = new PolylineOptions()
                    .width(5)
                    .color(color)
                    .points(rightPoints);
            overlays.add(baiduMap.addOverlay(rightLine));

            // The signal is rounded to a whole number before the dBm unit, so -63.6 shows as -64.
            // The angle is printed unrounded.
            String text = "#" + (i + 1) + ":" + getContext().getString(R.string.amplitude) + ": " + Math.round(signal) + getContext().getString(R.string.amplitudeSize_dBm) +
                    ", " + getContext().getString(R.string.angle) + ": " + angle;
            // Readings past the tenth are still drawn on the map but get no text row.
            if (i < channelTexts.length) {
                channelTexts[i].setText(text);
                channelTexts[i].setTextColor(color);
            }
        }
    }

    /**
     * 根据角度更新主干和两个箭头的线路
     *
     * @param angle 角度
     */
    public void updateRouteForAngle(double angle) {
        if(location == null) return;
        // Throttles by whole degrees. (int) truncates toward zero, so 45.2 followed by 45.9 both
        // give 45 and the second call returns, and -0.5 and 0.5 both give 0.
        if (lastAngleIndex == (int)angle) return;

        lastAngleIndex = (int)angle;

        mainLinePoints.clear();
        leftLinePoints.clear();
        rightLinePoints.clear();
        polylineOptions.clear();

        // Only the previous live arrow is removed; the saved-reading overlays stay.
        if(trackOverlays != null && trackOverlays.size() != 0) {
            for (Overlay polyline : trackOverlays) {
                polyline.remove();
            }
        }

        GeoCoordinate circleCenter = new GeoCoordinate(latitude, longitude);
        // The live arrow starts at the current location and is shorter than the saved ones (a
        // radius/5 shaft and radius/25 heads), drawn thicker in dark grey.
        GeoCoordinate point = destinationPoint(circleCenter, radius / 5, angle);
        LatLng antenna = new LatLng(point.latitude, point.longitude);
        mainLinePoints.add(location);
        mainLinePoints.add(antenna);
        OverlayOptions mainLine = new PolylineOptions()
                .color(Color.DKGRAY)
                .width(10)
                .points(mainLinePoints);
        polylineOptions.add(mainLine);
        GeoCoordinate leftPoint = destinationPoint(point, radius / 25, angle -165);
        LatLng leftEnd = new LatLng(leftPoint.latitude, leftPoint.longitude);
        leftLinePoints.add(antenna);
        leftLinePoints.add(leftEnd);
        OverlayOptions leftLine = new PolylineOptions()
                .width(8)
                .color(Color.DKGRAY)
                .points(leftLinePoints);
        polylineOptions.add(leftLine);

        GeoCoordinate rightPoint = destinationPoint(point, radius / 25, angle + 165);
        LatLng rightEnd = new LatLng(rightPoint.latitude, rightPoint.longitude);
        rightLinePoints.add(antenna);
        rightLinePoints.add(rightEnd);
        OverlayOptions rightLine = new PolylineOptions()
                .width(8)
                .color(Color.DKGRAY)
                .points(rightLinePoints);
        polylineOptions.add(rightLine);
        // addOverlays returns the created overlays, kept so the next heading can remove them.
        trackOverlays = baiduMap.addOverlays(polylineOptions);

    }

    /**
     * Returns 0,0 before the first fix arrives.
     */
    public GeoCoordinate getCurrentPoint(){
        return new GeoCoordinate(latitude, longitude);
    }

    public void clearChannelTexts() {
        for (int i = 0; i < channelTexts.length; i++) {
            channelTexts[i].setText("");
        }
    }

    /**
     * Indexes 0 to 9 take the fixed palette. Past that, a new Random picks from a range 100000
     * wide on each call, so those colours can change between redraws.
     */
    public final int getChannelColor(int index) {
        if (index < colors.length) {
            return colors[index];
        }
        Random rnd = new Random();
        return rnd.nextInt(100000) - 15062212;
    }

    public void clearMap() {
        baiduMap.clear();
    }

    public void moveTo(double latitude, double longitude) {
        if (baiduMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            mapStatusBuilder.target(latLng).zoom(17);
            MapStatus mapStatus = mapStatusBuilder.build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.animateMapStatus(update);
        }
    }

    public void moveToIfValid(double latitude, double longitude) {
        // Same animated move as moveTo, but a 0,0 target is ignored.
        if (Math.abs(latitude) >= 1e-7 || Math.abs(longitude) >= 1e-7) {
            LatLng latLng = new LatLng(latitude, longitude);
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            mapStatusBuilder.target(latLng).zoom(17);
            MapStatus mapStatus = mapStatusBuilder.build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.animateMapStatus(update);
        }
    }

    public void takeScreenshot(String screenshotDir, String fileName) {
        if (baiduMap != null) {
            // The snapshot is delivered later to ScreenshotCallback, which shows it and schedules
            // the save.
            baiduMap.snapshot(new ScreenshotCallback(this, screenshotDir, fileName));
        }
    }

    public void resetChannelPower() {
        if (channelPowerView != null) channelPowerView.refresh();
    }

    public final boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public final String formatCoordinate(double coordinate) {
        // Keeps up to five decimals and drops trailing zeros: 116.40 gives "116.4" and 39.915123
        // gives "39.91512".
        DecimalFormat decimalFormat = new DecimalFormat("##############.#####");
        return decimalFormat.format(coordinate);
    }

    public final void showDeleteDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getText(R.string.toast_hint_delete)
                + "(#" + (index + 1) + ")");
        builder.setPositiveButton(getContext().getText(R.string.Button_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored reading is removed here; this dialog does not redraw the
                        // map.
                        ScanManager.getInstance().removeSaved(index);
                    }
                });
        builder.setNegativeButton(getContext().getText(R.string.Button_Cancel), null);
        builder.show();
    }

    public final boolean isStatusInBounds(MapStatus status) {
        // status.bound is the area currently visible; the result is true when location lies inside
        // it.
        LatLngBounds bounds = status.bound;
        return bounds.contains(this.location);
    }

    public final void refreshRoutes(){
        // Redraws from ScanManager's saved list. It is called on zoom changes so arrows follow the
        // new radius.
        drawRoutes(ScanManager.getInstance().getSavedReadings());
    }
}
