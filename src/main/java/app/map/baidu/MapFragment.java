/*
 * Shows an osmdroid map of the device's position and draws saved direction readings as colored
 * arrows, each starting at its reading's point, plus a live gray arrow for the current heading.
 * Creating the view sets up the widgets, then the map, then location updates. That order matters
 * because the first fix is pushed straight into the label, map controller and position marker.
 * Fixes arrive through the inner LocationHandler and are stored in currentPoint, which the
 * location button, the live arrow and getCurrentCoordinate read. Saved readings come from the
 * ScanManager singleton, and each redraw clears the old arrows and the ten labels before
 * rebuilding them.
 */
package app.map.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welmetix.interference.localization.ChannelPowerView;
import com.cysarex.edu.instrument.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MapFragment extends Fragment {

    /**
     * Host callback, set in onAttach only when the context implements ScanCallback; setLocation,
     * getCurrentCoordinate and the map source dialog call it without a null check, so the host
     * must implement it.
     */
    public ScanCallback listener;
    public View rootView;
    public View decorView;

    public MapView mapView;
    public org.osmdroid.api.IMapController mapController;

    public org.osmdroid.views.overlay.Marker locationOverlay;
    /**
     * True until the first fix has recentered the map; set in initMap and cleared by
     * LocationHandler right after it calls setLocation.
     */
    public boolean centerPending;
    public LocationHandler locationHandler;
    public LocationManager locationManager;
    /**
     * Latest fix, null until one arrives; while it is null the location button does nothing,
     * drawAngleLines returns early and getCurrentCoordinate returns null.
     */
    public GeoPoint currentPoint;

    public TextView angleView;
    public ChannelPowerView channelPowerView;
    public ImageView locationButton;
    public ImageView changeMapButton;
    public TextView timeView;

    /**
     * Last zoom level seen; the zoom listener compares against it so radius and arrows are rebuilt
     * only when the level really changes.
     */
    public double zoomLevel = 17;
    /**
     * Arrow length passed to destinationPoint, derived from screen width and zoom; saved-reading
     * arrows use it whole, the live arrow a quarter of it and every arrow head a twentieth.
     */
    public double radius;
    /**
     * Every polyline drawn for saved readings, three per reading (shaft and two head strokes),
     * kept so clearOverlays removes exactly these and leaves the location marker and live arrow
     * alone.
     */
    public List<org.osmdroid.views.overlay.Polyline> markers = new ArrayList<>();
    /**
     * Ten reading labels; label i shows reading i, and long-pressing a non-empty one offers to
     * delete saved reading i.
     */
    public TextView[] amplitudeViews = new TextView[10];

    /**
     * Palette for readings 0 to 9 through colorFor; drawSignals overrides the last reading with
     * black.
     */
    public int[] sectorColors = {
        Color.RED, 0xff006600, Color.BLUE, 0xff993333, 0xffffa500, 0xff33cc99,
        0xff708090, 0xffcc33cc, 0xff4b0082, 0xff006699};
    public String[] mapSourceNames;
    /**
     * Shaft and head strokes of the live heading arrow, kept so drawAngleLines can remove the
     * previous arrow before drawing the next.
     */
    public org.osmdroid.views.overlay.Polyline angleLine;
    public org.osmdroid.views.overlay.Polyline angleLineLeft;
    public org.osmdroid.views.overlay.Polyline angleLineRight;
    /**
     * Whole-degree part of the last drawn heading, used to skip redraws; -1 before any arrow is
     * drawn.
     */
    public int lastAngle = -1;
    public View.OnClickListener clickListener =
        new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                switch (clickView.getId()) {
                    case R.id.location_button:
                        if (mapView != null && currentPoint != null) {
                            // Removing first and re-adding puts the marker at the end of the
                            // overlay list, so it draws above arrows added since, and avoids a
                            // second copy in the list.
                            if (mapView.getOverlayManager().contains(locationOverlay)) {
                                mapView.getOverlayManager().remove(locationOverlay);
                            }
                            locationOverlay.setPosition(currentPoint);
                            mapView.getOverlayManager().add(locationOverlay);
                            // Uses the fixed level 17, the reference level of the radius formula,
                            // rather than the stored zoomLevel.
                            mapView.getController().zoomTo(17);
                            mapView.getController().animateTo(currentPoint);
                        }
                        break;
                    case R.id.change_map_image:
                        // The dialog only reports the chosen index to listener; this fragment does
                        // not change its own tile source.
                        Dialog mapSourceDialog = createMapSourceDialog();
                        mapSourceDialog.show();
                        break;
                    default:
                        break;
                }
            }
        };

    public View.OnLongClickListener longClickListener =
        new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each label id maps to the reading at the same position; an empty label means no
                // reading was drawn there, so no delete prompt appears.
                switch (v.getId()) {
                    case R.id.textview1:
                        if (!amplitudeViews[0].getText().toString().equals("")) confirmDelete(0);

                        break;
                    case R.id.textview2:
                        if (!amplitudeViews[1].getText().toString().equals("")) confirmDelete(1);

                        break;
                    case R.id.textview3:
                        if (!amplitudeViews[2].getText().toString().equals("")) confirmDelete(2);

                        break;
                    case R.id.textview4:
                        if (!amplitudeViews[3].getText().toString().equals("")) confirmDelete(3);

                        break;
                    case R.id.textview5:
                        if (!amplitudeViews[4].getText().toString().equals("")) confirmDelete(4);

                        break;
                    case R.id.textview6:
                        if (!amplitudeViews[5].getText().toString().equals("")) confirmDelete(5);

                        break;
                    case R.id.textview7:
                        if (!amplitudeViews[6].getText().toString().equals("")) confirmDelete(6);

                        break;
                    case R.id.textview8:
                        if (!amplitudeViews[7].getText().toString().equals("")) confirmDelete(7);

                        break;
                    case R.id.textview9:
                        if (!amplitudeViews[8].getText().toString().equals("")) confirmDelete(8);

                        break;
                    case R.id.textview10:
                        if (!amplitudeViews[9].getText().toString().equals("")) confirmDelete(9);

                        break;
                    default:
                        break;
                }
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_osm, container, false);

        // Order matters: initLocation may call setLocation at once, which needs angleView from
        // initViews and mapView, mapController and locationOverlay from initMap.
        initViews();
        initMap();
        initLocation(getContext());

        return rootView;
    }

    /**
     * Must run before initLocation, because it creates the locationHandler that initLocation
     * registers for updates.
     */
    public final void initMap() {
        // center map on the first available location
        centerPending = true;
        locationHandler = new LocationHandler();

        mapView = (MapView) rootView.findViewById(R.id.mapView);

        // Created once and reused; setLocation and the location button only move and re-add it.
        locationOverlay = new org.osmdroid.views.overlay.Marker(mapView);

        // user agent and tile source
        org.osmdroid.config.Configuration.getInstance().setUserAgentValue("example-map");
        // MAPNIK is osmdroid's standard OpenStreetMap tile source.
        mapView.setTileSource(org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK);

        locationOverlay.setIcon(getResources().getDrawable(R.drawable.dot));

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapController = mapView.getController();
        // Starts at zoomLevel 17, the level at which the radius formula uses the plain pixel
        // count.
        mapController.setZoom(zoomLevel);

        // Turning off repetition stops the world from tiling side by side or top to bottom when
        // zoomed far out.
        mapView.setHorizontalMapRepetitionEnabled(false);
        mapView.setVerticalMapRepetitionEnabled(false);

        // Add the scale bar to the mapview.
        final org.osmdroid.views.overlay.CopyrightOverlay mScaleBarOverlay = new org.osmdroid.views.overlay.CopyrightOverlay(getActivity());
        mScaleBarOverlay.setTextSize(10);
        mapView.getOverlays().add(mScaleBarOverlay);
        mapView.addMapListener(
            new org.osmdroid.events.MapListener() {

                @Override
                public boolean onZoom(org.osmdroid.events.ZoomEvent event) {
                    Log.e("OSM", "onZoom: " + event.getZoomLevel());
                    // Only a real level change triggers the full rebuild of the reading arrows.
                    if (event.getZoomLevel() != zoomLevel) {
                        zoomLevel = event.getZoomLevel();
                        // Half the screen width minus a 20-pixel margin, doubled for each level
                        // below 17 and halved for each level above, so arrows keep about the same
                        // on-screen length. With widthPixels 1080 the base is 540 - 20 = 520,
                        // which gives 520 at zoom 17 and 1040 at zoom 16. Because widthPixels / 2
                        // is integer division, a width of 1081 also gives 520.
                        radius = (getResources().getDisplayMetrics().widthPixels / 2 - 20) *
                            Math.pow(2, 17 - zoomLevel);
                        // Redraws from the saved list instead of moving the existing polylines,
                        // because their end points were computed from the old radius.
                        updateMarkersFromRecords();
                    }
                    return false;
                }

                @Override
                public boolean onScroll(org.osmdroid.events.ScrollEvent event) {
                    return false;
                }
            });

        // Initial radius for the starting zoomLevel, since onZoom runs only after a change.
        radius = (getResources().getDisplayMetrics().widthPixels / 2 - 20) *
            Math.pow(2, 17 - zoomLevel);
    }

    /**
     * Looks up the widgets and attaches listeners, storing the ten labels in display order so
     * amplitudeViews index i matches reading i; decorView is the whole activity window that
     * saveScreenshot later captures.
     */
    public final void initViews() {

        angleView = (TextView) rootView.findViewById(R.id.angle);
        channelPowerView = (ChannelPowerView) rootView.findViewById(R.id.channel_power_view);
        locationButton = (ImageView) rootView.findViewById(R.id.location_button);
        locationButton.setOnClickListener(clickListener);
        changeMapButton = (ImageView) rootView.findViewById(R.id.change_map_image);
        changeMapButton.setOnClickListener(clickListener);

        TextView textview1 = (TextView) rootView.findViewById(R.id.textview1);
        textview1.setOnLongClickListener(longClickListener);
        amplitudeViews[0] = textview1;
        TextView textview2 = (TextView) rootView.findViewById(R.id.textview2);
        textview2.setOnLongClickListener(longClickListener);
        amplitudeViews[1] = textview2;
        TextView textview3 = (TextView) rootView.findViewById(R.id.textview3);
        textview3.setOnLongClickListener(longClickListener);
        amplitudeViews[2] = textview3;
        TextView textview4 = (TextView) rootView.findViewById(R.id.textview4);
        textview4.setOnLongClickListener(longClickListener);
        amplitudeViews[3] = textview4;
        TextView textview5 = (TextView) rootView.findViewById(R.id.textview5);
        textview5.setOnLongClickListener(longClickListener);
        amplitudeViews[4] = textview5;
        TextView textview6 = (TextView) rootView.findViewById(R.id.textview6);
        textview6.setOnLongClickListener(longClickListener);
        amplitudeViews[5] = textview6;
        TextView textview7 = (TextView) rootView.findViewById(R.id.textview7);
        textview7.setOnLongClickListener(longClickListener);
        amplitudeViews[6] = textview7;
        TextView textview8 = (TextView) rootView.findViewById(R.id.textview8);
        textview8.setOnLongClickListener(longClickListener);
        amplitudeViews[7] = textview8;
        TextView textview9 = (TextView) rootView.findViewById(R.id.textview9);
        textview9.setOnLongClickListener(longClickListener);
        amplitudeViews[8] = textview9;
        TextView textview10 = (TextView) rootView.findViewById(R.id.textview10);
        textview10.setOnLongClickListener(longClickListener);
        amplitudeViews[9] = textview10;

        timeView = (TextView) rootView.findViewById(R.id.time);
        decorView = getActivity().getWindow().getDecorView();
    }

    /**
     * Prints up to five fraction digits with no grouping and no trailing zeros, using the default
     * locale's separator: 116.397128 becomes 116.39713 and 3.0 becomes 3.
     */
    public final String formatDouble(double d) {
        DecimalFormat df = new DecimalFormat("##############.#####");
        return df.format(d);
    }

    /**
     * Starts updates from GPS if it is enabled, otherwise from the network provider, and shows
     * that provider's last known fix at once. If neither location permission is granted it returns
     * without registering, so no fixes ever arrive; with both providers off nothing is registered
     * either.
     */
    public void initLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 检查权限
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager.isProviderEnabled("gps")) {
            Location location = locationManager.getLastKnownLocation("gps");
            // getLastKnownLocation may return null, in which case setLocation reports inactive and
            // shows the cannot-get message.
            setLocation(location);
            // Delivers updates at most every 200 ms and only after 5 metres of movement.
            locationManager.requestLocationUpdates("gps", 200, 5, locationHandler);
        } else if (locationManager.isProviderEnabled("network")) {
            Location location = locationManager.getLastKnownLocation("network");
            setLocation(location);
            locationManager.requestLocationUpdates("network", 200, 5, locationHandler);
        }
    }

    /**
     * Asks before removing saved reading position from ScanManager; the message shows it 1-based,
     * so position 0 appears as (#1). Cancel does nothing, and this method does not redraw arrows
     * or labels.
     */
    public final void confirmDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(
            getContext().getText(R.string.toast_hint_delete) + "(#" + (position + 1) + ")");
        builder.setPositiveButton(getContext().getText(R.string.Button_OK), new DialogInterface.
            OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScanManager.getInstance().removeSaved(position);
            }
        });
        builder.setNegativeButton(getContext().getText(R.string.Button_Cancel), null);

        builder.show();
    }

    // Moves from start by the given distance along the bearing (degrees)
    public static GeoCoordinate destinationPoint(
        GeoCoordinate start, double distance, double bearing) {
        // The bearing, in degrees clockwise from north, is split into east and north offsets. Each
        // offset is divided by the matching radius from GeoCoordinate to get an angle in radians,
        // which is added to the start longitude or latitude. For bearing 90 and distance 100, east
        // is 100 and north is about 0, so only the longitude grows, by 100 / horizontal radius
        // radians. The distance must be in the same unit as those radii.
        double radians = bearing * 3.141592653589793D / 180.0D;
        double east = Math.sin(radians) * distance;
        double north = distance * Math.cos(radians);
        double lng = (east / start.getHorizontalRadius() + start.getLongitudeRadians()) * 180.0D / 3.141592653589793D;
        double lat = (north / start.getRadiusAtLatitude() + start.getLatitudeRadians()) * 180.0D / 3.141592653589793D;
        return new GeoCoordinate(lat, lng);
    }

    /**
     * A null location means no fix: listener gets onActiveChanged(false), the label shows the
     * cannot-get text and currentPoint keeps its old value. Otherwise the method stores the fix,
     * recenters at the current zoomLevel, writes the coordinates and moves the marker.
     */
    public final void setLocation(Location location) {
        if (location == null) {
            listener.onActiveChanged(false);
            angleView.setText(getString(R.string.cannot_get_latlng));
            return;
        } else {
            listener.onActiveChanged(true);
        }
        currentPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        if (mapController != null) {
            mapController.setCenter(currentPoint);
            // zoomLevel is the level already tracked, so radius stays consistent with the map.
            mapController.zoomTo(zoomLevel);
            mapController.animateTo(currentPoint);
        }

        String strLatLng = "Lng:" +
            formatDouble(currentPoint.getLongitude()) +
            "\r\n" +
            "Lat:" +
            formatDouble(currentPoint.getLatitude());
        angleView.setText(strLatLng);

        // Same remove-then-add as the location button, so the marker ends up on top and appears
        // only once.
        if (mapView.getOverlayManager().contains(locationOverlay)) {
            mapView.getOverlayManager().remove(locationOverlay);
        }
        locationOverlay.setPosition(currentPoint);
        mapView.getOverlayManager().add(locationOverlay);
    }

    /**
     * Always redraws from ScanManager's saved list, so the arrows match the stored readings at the
     * current radius.
     */
    public final void updateMarkersFromRecords() {
        List<Reading> readings = ScanManager.getInstance().getSavedReadings();
        drawSignals(readings);
    }

    /**
     * Removes only the reading polylines recorded in markers and then empties the list; with an
     * empty list it does nothing, not even a repaint.
     */
    public void clearOverlays() {
        if (markers != null && markers.size() != 0) {
            for (int i = 0; i < markers.size(); i++) {
                mapView.getOverlays().remove(markers.get(i));
            }
            mapView.invalidate();
            markers.clear();
        }
    }

    public void clearAmplitudeTexts() {
        for (int i = 0; i < amplitudeViews.length; i++) {
            amplitudeViews[i].setText("");
        }
    }

    /**
     * Preselects item 0 when the stored source equals the OSM name, which is also the default when
     * nothing is stored, and item 1 for any other value. mapSourceNames is filled in
     * onActivityCreated, so the dialog needs that to have run. Picking an item sends the index to
     * listener and closes the dialog; the preference is not written here.
     */
    public Dialog createMapSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String currentSourceName =
            getContext()
                .getSharedPreferences(getString(R.string.shared_preferences_map), Context.MODE_PRIVATE)
                .getString(getString(R.string.map_source), getString(R.string.osm_map));
        int selectedItem = currentSourceName.equals(getString(R.string.osm_map)) ? 0 : 1;
        builder.setTitle(getString(R.string.dialog_select_map)).
            setSingleChoiceItems(
                mapSourceNames,
                selectedItem,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onIndexChanged(which);
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Rebuilds from scratch: it clears old arrows and labels, then draws a shaft and two head
     * strokes for each reading and fills label i. A null or empty list leaves the map and labels
     * blank. A reading holds latitude in minX, longitude in maxX, bearing in degrees in minY and
     * amplitude in maxY.
     */
    public void drawSignals(List<Reading> readings) {

        clearOverlays();
        clearAmplitudeTexts();
        if (readings == null || readings.size() == 0) return;
        int itemCounts = readings.size();
        for (int i = 0; i < itemCounts; i++) {
            int color;
            // The last reading in the list is always black and earlier ones take palette colors.
            // With five readings, the third gets Color.BLUE and the fifth black; a lone reading is
            // black.
            if (i == itemCounts - 1) {
                color = 0xff000000;
            } else {
                color = colorFor(i);
            }
            // Records the drawn color on the reading itself, so the reading and its arrow carry
            // the same color.
            readings.get(i).setType(color);
            double centerLat = readings.get(i).getMinX();
            double centerLng = readings.get(i).getMaxX();
            double northDegree = readings.get(i).getMinY();
            double amplitude = readings.get(i).getMaxY();
            GeoCoordinate location = new GeoCoordinate(centerLat, centerLng);
            org.osmdroid.views.overlay.Polyline line = new org.osmdroid.views.overlay.Polyline(mapView);

            GeoCoordinate destination = destinationPoint(location, radius, northDegree);
            GeoPoint lineStart = new GeoPoint(centerLat, centerLng);
            GeoPoint arrowTip = new GeoPoint(destination.latitude, destination.longitude);
            line.addPoint(lineStart);
            line.addPoint(arrowTip);
            line.setColor(color);
            line.setWidth(5);
            markers.add(line);
            mapView.getOverlays().add(line);

            // Head strokes start at the tip and point back at bearing minus and plus 165 degrees,
            // which is 15 degrees either side of the reverse direction, each radius / 20 long. For
            // bearing 30 they run toward -135 and 195.
            GeoCoordinate headLeft = destinationPoint(new GeoCoordinate(destination.latitude,
                destination.longitude), radius / 20, northDegree - 165.0);
            lineStart = new GeoPoint(destination.latitude, destination.longitude);
            GeoPoint headLeftEnd = new GeoPoint(headLeft.latitude, headLeft.longitude);
            org.osmdroid.views.overlay.Polyline centerLineLeft = new org.osmdroid.views.overlay.Polyline(mapView);
            centerLineLeft.addPoint(lineStart);
            centerLineLeft.addPoint(headLeftEnd);
            centerLineLeft.setColor(color);
            centerLineLeft.setWidth(5);
            markers.add(centerLineLeft);
            mapView.getOverlays().add(centerLineLeft);

            GeoCoordinate headRight = destinationPoint(new GeoCoordinate(destination.latitude,
                destination.longitude), radius / 20, northDegree + 165.0);
            lineStart = new GeoPoint(destination.latitude, destination.longitude);
            GeoPoint headRightEnd = new GeoPoint(headRight.latitude, headRight.longitude);
            org.osmdroid.views.overlay.Polyline centerLineRight = new org.osmdroid.views.overlay.Polyline(mapView);
            centerLineRight.addPoint(lineStart);
            centerLineRight.addPoint(headRightEnd);
            centerLineRight.setColor(color);
            centerLineRight.setWidth(5);
            markers.add(centerLineRight);
            mapView.getOverlays().add(centerLineRight);

            // The label reads like "#2:", the amplitude text, ": -63", the unit, ", ", the angle
            // text and ": 45.0". Math.round turns -62.6 into -63, while the bearing is printed as
            // a raw double.
            String textView =
                "#" +
                    (i + 1) +
                    ":" +
                    getContext().getString(R.string.amplitude) +
                    ": " +
                    Math.round(amplitude) +
                    getContext().getString(R.string.amplitudeSize_dBm) +
                    ", " +
                    getContext().getString(R.string.angle) +
                    ": " +
                    northDegree;
            // Readings past the tenth still get arrows but no label.
            if (i < amplitudeViews.length) {
                amplitudeViews[i].setText(textView);
                amplitudeViews[i].setTextColor(color);
            }
        }
    }

    /**
     * Draws a dark gray arrow of length radius / 4 from the current fix along angle degrees,
     * replacing the previous one, and returns early without a fix or map. The shaft is width 10
     * and the heads width 8, so it stands out from the width-5 reading arrows.
     */
    public void drawAngleLines(double angle) {
        if (currentPoint == null || mapView == null || mapView.getOverlays() == null) return;
        // Compares whole degrees only, because (int) truncates toward zero: 45.2 and then 45.9
        // both give 45, so the second call redraws nothing and small heading changes do not
        // rebuild the overlays.
        if (lastAngle == (int) angle) {
            return;
        }
        lastAngle = (int) angle;
        // Old strokes are removed before new ones are added, so a single live arrow stays on the
        // map.
        if (angleLine != null) mapView.getOverlays().remove(angleLine);
        if (angleLineLeft != null) mapView.getOverlays().remove(angleLineLeft);
        if (angleLineRight != null) mapView.getOverlays().remove(angleLineRight);
        GeoCoordinate location = new GeoCoordinate(currentPoint.getLatitude(), currentPoint.getLongitude());
        GeoCoordinate destination = destinationPoint(location, radius / 4, angle);
        GeoPoint destinationP = new GeoPoint(destination.latitude, destination.longitude);
        GeoPoint centerLineEnd = new GeoPoint(destinationP);
        angleLine = new org.osmdroid.views.overlay.Polyline(mapView);
        angleLine.addPoint(currentPoint);
        angleLine.addPoint(centerLineEnd);
        angleLine.setWidth(10);
        angleLine.setColor(Color.DKGRAY);
        mapView.getOverlays().add(angleLine);

        GeoCoordinate destinationLeft = destinationPoint(destination, radius / 20, angle - 165.0);
        GeoPoint leftEnd = new GeoPoint(destinationLeft.latitude, destinationLeft.longitude);
        angleLineLeft = new org.osmdroid.views.overlay.Polyline(mapView);
        angleLineLeft.addPoint(centerLineEnd);
        angleLineLeft.addPoint(leftEnd);
        angleLineLeft.setColor(Color.DKGRAY);
        angleLineLeft.setWidth(8);
        mapView.getOverlays().add(angleLineLeft);

        GeoCoordinate destinationRight =
            destinationPoint(destination, radius / 20, angle + 165.0);
        GeoPoint rightEnd = new GeoPoint(destinationRight.latitude, destinationRight.longitude);
        angleLineRight = new org.osmdroid.views.overlay.Polyline(mapView);
        angleLineRight.addPoint(centerLineEnd);
        angleLineRight.addPoint(rightEnd);
        angleLineRight.setColor(Color.DKGRAY);
        angleLineRight.setWidth(8);
        mapView.getOverlays().add(angleLineRight);
        // Requests a repaint so the new arrow shows at once.
        mapView.invalidate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 0 is OSM and index 1 the other source, matching the selection rule in
        // createMapSourceDialog.
        mapSourceNames = new String[]{getString(R.string.map_source_osm),
                                      getString(R.string.map_source_bdm)};
    }

    /**
     * Besides returning the fix, tells listener whether one exists: without a fix it sends
     * onActiveChanged(false) and returns null, and with one it sends onActiveChanged(true) and
     * returns a new GeoCoordinate.
     */
    public GeoCoordinate getCurrentCoordinate() {
        if (currentPoint == null) {
            listener.onActiveChanged(false);

            return null;
        } else {
            listener.onActiveChanged(true);
        }
        return new GeoCoordinate(currentPoint.getLatitude(), currentPoint.getLongitude());
    }

    /**
     * Indices 0 to 9 get the palette. Higher indices get a random int among the 100000 values
     * starting at -15062212, so repeated calls for the same index can give different colors.
     */
    public final int colorFor(int index) {
        if (index < sectorColors.length) return sectorColors[index];
        else return new Random().nextInt(100000) - 15062212;
    }

    @Override
    public void onDestroyView() {
        // Detaches and nulls mapView, which turns moveMapTo, downloadTiles and saveScreenshot into
        // no-ops afterwards; it also calls reset on the ScanManager singleton and stops location
        // updates.
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDetach();
        }
        mapView = null;
        ScanManager.getInstance().reset();
        locationManager.removeUpdates(locationHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment lifecycle to osmdroid's MapView, as the library expects.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener stays null if the context does not implement ScanCallback.
        if (context instanceof ScanCallback) {
            listener = (ScanCallback) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler if it still exists and drops it, so later fixes cannot reach
        // this fragment.
        if (locationHandler != null) {
            locationManager.removeUpdates(locationHandler);
            locationHandler = null;
        }
    }

    public void moveMapTo(double latitude, double longitude) {
        if (mapView != null) {
            // Same fixed level 17 as the location button, then animates to the given point.
            mapView.getController().zoomTo(17);
            mapView.getController().animateTo(new GeoPoint(latitude, longitude));
        }
    }

    /**
     * Caches tiles for the visible area asynchronously, from the current zoom truncated to an int
     * up to zoom 18. possibleTilesInArea gives the tile count, and returning when it is zero also
     * keeps the progress division below from dividing by zero.
     */
    public void downloadTiles() {
        if (mapView != null) {
            org.osmdroid.tileprovider.cachemanager.CacheManager tileLoader = new org.osmdroid.tileprovider.cachemanager.CacheManager(mapView);
            BoundingBox bb = mapView.getBoundingBox();

            int cacheCapacity = tileLoader.possibleTilesInArea(bb,
                (int) mapView.getZoomLevelDouble(),
                18);
            if (cacheCapacity <= 0) return;
            tileLoader.downloadAreaAsync(getContext(), bb, (int) mapView.getZoomLevelDouble(), 18,
                new org.osmdroid.tileprovider.cachemanager.CacheManager.CacheManagerCallback() {
                    @Override
                    public void updateProgress(int progress, int currentZoomLevel, int zoomMin, int zoomMax) {
                        // Logs progress as an integer percentage: 50 of 200 tiles logs 25.
                        Log.e("OSM", "updateProgress: " + progress * 100 / cacheCapacity);
                    }

                    @Override
                    public void onTaskFailed(int errors) {
                        Log.e("OSM", "onTaskFailed: " + errors);
                    }

                    @Override
                    public void setPossibleTilesInArea(int total) {
                        Log.e("OSM", "setPossibleTilesInArea: " + total);
                    }

                    @Override
                    public void downloadStarted() {
                        Log.e("OSM", "downloadStarted: ");
                    }

                    @Override
                    public void onTaskComplete() {
                        Log.e("OSM", "onTaskComplete: ");
                    }
                }
            );
        }
    }

    //存储截屏图片
    public final boolean isExternalStorageReady() {
        // Only MEDIA_MOUNTED counts as ready; read-only mounts and every other state return false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Captures the whole activity window as a PNG at directory/filename after a short delay, with
     * a timestamp shown in the capture. It does nothing without a map and only toasts when
     * external storage is not mounted.
     */
    public void saveScreenshot(final String directory, final String filename) {
        if (mapView == null) return;
        if (!isExternalStorageReady()) {
            Toast.makeText(
                getContext(), getContext().getString(R.string.external_storage_is_not_ready), Toast
                    .LENGTH_SHORT)
                .show();
            return;
        }
        // Shows the current time in timeView so the capture records when it was taken.
        SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = fDate.format(new Date());
        timeView.setText(date);
        timeView.setVisibility(View.VISIBLE);

        //获取当前Activity的截屏
        decorView.setDrawingCacheEnabled(true);
        // The drawing cache is read after the delay and destroyed in the finally block.
        decorView.buildDrawingCache(true);

        // The 500 ms delay gives the newly shown time label a chance to be drawn before the cache
        // is read; the write runs on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {

                    // If creating the parent folders fails, that is only logged, and
                    // FileOutputStream then throws into the catch below if the folder is still
                    // missing.
                    File file = new File(directory + File.separator + filename);
                    // 如果文件的父目录不存在
                    if (!file.getParentFile().exists() ||
                        !file.getParentFile().isDirectory()) {
                        // 创建父类文件夹
                        if (file.getParentFile().mkdirs()) {
                            Log.i("screen Copy", "Making directories succeeded");
                        } else {
                            Log.i("screen Copy", "Making directories failed");
                        }
                    }
                    // 判断当前文件是否存在或者是不是一个文件
                    if (!file.exists() || !file.isFile()) {
                        // 创建文件
                        if (file.createNewFile()) {
                            Log.i("screen Copy", "Creating file succeeded");
                        } else {
                            Log.i("screen Copy", "Creating file failed");
                        }
                    }

                    // FileOutputStream truncates an existing file, so a capture with the same name
                    // replaces it.
                    out = new FileOutputStream(file);
                    // createBitmap copies the cache, so recycling the copy after compressing
                    // leaves the cache intact for destroyDrawingCache.
                    Bitmap screenshot = Bitmap.createBitmap(decorView.getDrawingCache());
                    if (null != screenshot) {
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                        Toast.makeText(
                            getContext(),
                            getContext().getString(R.string.toast_file_saved, filename) + directory,
                            Toast.LENGTH_SHORT)
                            .show();
                        screenshot.recycle();
                    }
                } catch (Exception e) {
                    // Any failure is printed and shown as a toast, but only while the fragment
                    // still has a context.
                    e.printStackTrace();
                    Context ctx = getContext();
                    if (ctx != null) {
                        Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } finally {
                    // Runs on both success and failure, so the stream is closed, the time label
                    // hidden again and the cache released every time.
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    timeView.setVisibility(View.GONE);
                    decorView.destroyDrawingCache();
                }
            }
        }, 500);
    }

    public void refreshChannelPower() {
        if (channelPowerView != null) {
            channelPowerView.refresh();
        }
    }

    // 定位监听类
    public class LocationHandler implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            String strLatLng;
            if (location != null) {
                currentPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                strLatLng = "Lng:" +
                    formatDouble(currentPoint.getLongitude()) +
                    "\r\n" +
                    "Lat:" +
                    formatDouble(currentPoint.getLatitude());
                if (mapView != null && mapView.getBoundingBox().contains(currentPoint)) {
                    setLocation(location);
                }
                // center on the first fix only
                if (centerPending) {
                    setLocation(location);
                    centerPending = false;
                }
            } else {
                strLatLng = getString(R.string.cannot_get_latlng);
            }
            // The label is updated on every call, whether or not the map was recentered.
            angleView.setText(strLatLng);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
