/*
 * Shows an osmdroid map with the device position, a live heading arrow and one arrow per stored
 * result, plus up to ten text rows that describe those results. onCreateView binds the views,
 * configures the map and registers for location updates. Location callbacks keep currentPoint and
 * the position marker current. drawAmpMaxLine and drawDirection both turn a start point, an angle
 * and the shared distance field into polylines, and a zoom change recomputes distance and redraws
 * the results. A host that implements OnMapListener is told whether a position is available and
 * which map source was picked, and the fragment can also cache tiles and save a screenshot.
 */
package com.welmetix.interference.localization;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.CopyrightOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class OSMFragment extends Fragment {
	/**
	 * Null from onDestroyView onward, so later callers such as moveCameraTo and offlineMaps check
	 * it first.
	 */
	private MapView mapView;
	private View view;
	private IMapController mapController;
	/**
	 * Last known device position; null until a fix arrives, which makes drawDirection and the
	 * location button do nothing.
	 */
	private GeoPoint currentPoint;
	private TextView angleView;
	private TextView shotTime;
	private MyLocationListener listener;
	private Polyline mDirPolyline,mArrow1Polyline,mArrow2Polyline;
	private LocationManager lm;
	/**
	 * Set in initMap so that the first location callback recenters the map even if the point is
	 * off screen.
	 */
	private boolean isFirstLoc;
	/**
	 * Arrow length fed to getLatLon; derived from screen width and zoom in initMap and onZoom.
	 */
	private double distance;
	private View decorView;
	private ImageView location_image;
	/**
	 * Last zoom level seen by the zoom listener, also used when updateLocation recenters.
	 */
	private double zoom=17.0;
	private Marker myLocation;
	private String[] mapSourceForShow;
	private ImageView changeMap;
	/**
	 * Every polyline drawn for results, three per result, kept so clearMaxOverlay can take them
	 * off the map.
	 */
	private List<Polyline> amplMarker=new ArrayList<>();
	/**
	 * Ten result rows; results past the tenth get arrows but no text.
	 */
	private TextView[] textViews=new TextView[10];
	private OnMapListener mListener;
	/**
	 * Integer-truncated angle of the last heading arrow; starts at -1 so the first angle in 0 to
	 * 360 always draws.
	 */
	private int mLastAngle=-1;
	private ChannelPowerView channelPowerView;
	/**
	 * Palette for the first ten results; calcuRandomColor falls back to a generated color beyond
	 * it.
	 */
	private int[]color=new int[]{Color.RED,0xFF006600,Color.BLUE,
			0xFF993333,0xFFFFA500,0xFF33CC99,0xFF708090,
			0xFFCC33CC,0xFF4B0082,0xFF006699};
	public class MyLocationListener implements LocationListener{
		@Override
		public void onLocationChanged(Location location) {
			String locationText;
			if(location!=null) {
				currentPoint=new GeoPoint(location.getLatitude(),location.getLongitude());
				locationText = "Lng:"+stringFormat5(currentPoint.getLongitude())+"\r\nLat:"+stringFormat5(currentPoint.getLatitude());
				// Recenters only while the fix is inside the visible area, so after the user pans
				// away the map stops following.
				if(mapView!=null&&
						mapView.getBoundingBox().contains(currentPoint)){
					updateLocation(location);
				}
				// The first fix always recenters, even when it lies outside the visible area.
				if(isFirstLoc){
					updateLocation(location);
					isFirstLoc = false;
				}

			}else{
				locationText = getString(R.string.cannot_get_latlng);
			}
			// Runs for null too, replacing the coordinates with the cannot-get message.
			angleView.setText(locationText);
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

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// mListener stays null when the host does not implement OnMapListener; updateLocation,
		// getCurrentLatLng and the map source dialog call it without a check.
		if(context instanceof OnMapListener){
			mListener=(OnMapListener)context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_osm,container,false);
		// Order matters: initMap creates the location listener and mapView that getLngAndLat and
		// updateLocation use, and initView supplies angleView.
		initView();
		initMap();
		getLngAndLat(getContext());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Labels for the map source dialog; index 0 is OSM and index 1 is the second source,
		// matching checkedItem in createMapSelectedDialog.
		mapSourceForShow=new String[]{getString(R.string.map_source_osm),getString(R.string.map_source_bdm)};
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	private void initMap(){
		isFirstLoc=true;
		listener=new MyLocationListener();
		mapView=view.findViewById(R.id.mapView);
		myLocation=new Marker(mapView);
		// Sets the HTTP user agent that osmdroid sends with tile requests.
		Configuration.getInstance().setUserAgentValue("calnolor-map");
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		myLocation.setIcon(getResources().getDrawable(R.drawable.dot));
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapController=mapView.getController();
		mapController.setZoom(zoom);
		// With map repetition off, panning stops at the edge of the world.
		mapView.setHorizontalMapRepetitionEnabled(false);
		mapView.setVerticalMapRepetitionEnabled(false);
		CopyrightOverlay copyrightOverlay=new CopyrightOverlay(getActivity());
		copyrightOverlay.setTextSize(10);
		mapView.getOverlays().add(copyrightOverlay);
		mapView.addMapListener(new MapListener() {
			@Override
			public boolean onScroll(ScrollEvent event) {
				return false;
			}

			@Override
			public boolean onZoom(ZoomEvent event) {
				Log.e("OSM", "onZoom: "+event.getZoomLevel() );
				// Only a real change of level recomputes distance and redraws the result arrows.
				if(event.getZoomLevel()!=zoom){
					zoom=event.getZoomLevel();
					//计算屏幕距离
					distance=((getResources().getDisplayMetrics().widthPixels/2)-20)*
							Math.pow(2.0, (17.0 - zoom));
					updatePolyLine();
				}
				return false;
			}
		});
		// Each zoom step out doubles the length: on a 1080-pixel-wide screen it is (540 - 20) *
		// 2^(17 - 17) = 520 at zoom 17 and 1040 at zoom 16.
		distance=((getResources().getDisplayMetrics().widthPixels/2)-20)*
				Math.pow(2.0, (17.0 - zoom));
	}
	
	private void initView(){
		angleView=view.findViewById(R.id.angle);
		channelPowerView=view.findViewById(R.id.channel_power_view);
		location_image=view.findViewById(R.id.location_button);
		location_image.setOnClickListener(listener1);
		changeMap=view.findViewById(R.id.change_map_image);
		changeMap.setOnClickListener(listener1);
		textViews[0]=view.findViewById(R.id.textview1);
		textViews[0].setOnLongClickListener(longClickListener);
		textViews[1]=view.findViewById(R.id.textview2);
		textViews[1].setOnLongClickListener(longClickListener);
		textViews[2]=view.findViewById(R.id.textview3);
		textViews[2].setOnLongClickListener(longClickListener);
		textViews[3]=view.findViewById(R.id.textview4);
		textViews[3].setOnLongClickListener(longClickListener);
		textViews[4]=view.findViewById(R.id.textview5);
		textViews[4].setOnLongClickListener(longClickListener);
		textViews[5]=view.findViewById(R.id.textview6);
		textViews[5].setOnLongClickListener(longClickListener);
		textViews[6]=view.findViewById(R.id.textview7);
		textViews[6].setOnLongClickListener(longClickListener);
		textViews[7]=view.findViewById(R.id.textview8);
		textViews[7].setOnLongClickListener(longClickListener);
		textViews[8]=view.findViewById(R.id.textview9);
		textViews[8].setOnLongClickListener(longClickListener);
		textViews[9]=view.findViewById(R.id.textview10);
		textViews[9].setOnLongClickListener(longClickListener);
		shotTime=view.findViewById(R.id.time);
		decorView=getActivity().getWindow().getDecorView();
	}

	private View.OnClickListener listener1=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.location_button:
				if (mapView != null&&currentPoint!=null) {
					// Removes the marker before adding it again so it appears once in the overlay
					// list.
					if(mapView.getOverlayManager().contains(myLocation)){
						mapView.getOverlayManager().remove(myLocation);
					}
					myLocation.setPosition(currentPoint);
					mapView.getOverlayManager().add(myLocation);
					// Always zooms to 17 here, regardless of the remembered zoom field.
					mapView.getController().zoomTo(17.0);
					mapView.getController().animateTo(currentPoint);
				}
				break;
				case R.id.change_map_image:
					createMapSelectedDialog().show();
					break;
			}
		}
	};
	private View.OnLongClickListener longClickListener=new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()){
				case R.id.textview1:{
					// Empty rows have no result behind them, so a long press on them does nothing;
					// each case maps row k to result index k - 1.
					if(!textViews[0].getText().toString().equals("")){
						textViewHandle(0);
					}
					break;
				}
				case R.id.textview2:{
					if(!textViews[1].getText().toString().equals("")){
						textViewHandle(1);
					}
					break;
				}
				case R.id.textview3:{
					if(!textViews[2].getText().toString().equals("")){
						textViewHandle(2);
					}
					break;
				}
				case R.id.textview4:{
					if(!textViews[3].getText().toString().equals("")){
						textViewHandle(3);
					}
					break;
				}
				case R.id.textview5:{
					if(!textViews[4].getText().toString().equals("")){
						textViewHandle(4);
					}
					break;
				}
				case R.id.textview6:{
					if(!textViews[5].getText().toString().equals("")){
						textViewHandle(5);
					}
					break;
				}
				case R.id.textview7:{
					if(!textViews[6].getText().toString().equals("")){
						textViewHandle(6);
					}
					break;
				}
				case R.id.textview8:{
					if(!textViews[7].getText().toString().equals("")){
						textViewHandle(7);
					}
					break;
				}
				case R.id.textview9:{
					if(!textViews[8].getText().toString().equals("")){
						textViewHandle(8);
					}
					break;
				}
				case R.id.textview10:{
					if(!textViews[9].getText().toString().equals("")){
						textViewHandle(9);
					}
					break;
				}
			}
			// Returns true for every row, so the long press is consumed even when nothing happens.
			return true;
		}
	};
    private void textViewHandle(final int index){
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		// Shows the one-based result number, so index 0 appears as #1.
		builder.setMessage(getContext().getText(R.string.toast_hint_delete)+"(#"+(index+1)+")");
		builder.setPositiveButton(getContext().getText(R.string.Button_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only removes the result in LocationLogic; the arrows and rows are not redrawn
				// here.
				LocationLogic.getInstance().deleteResult(index);
			}
		});
		builder.setNegativeButton(getContext().getText(R.string.Button_Cancel),null);
		builder.show();
	}

	//更新所有信道数据
	public void setChannelPowerViewData() {
    	if (channelPowerView != null) {
			channelPowerView.SetData();
		}
	}

	public Dialog createMapSelectedDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		int checkedItem;
		// Reads the stored map source, defaulting to OSM; any stored value other than OSM
		// preselects the second item.
		String currentMapSource=getContext().getSharedPreferences(getString(R.string.shared_preferences_map),Context.MODE_PRIVATE).getString(getString(R.string.map_source),getString(R.string.osm_map));
		checkedItem=currentMapSource.equals(getString(R.string.osm_map))?0:1;
		builder.setTitle(getString(R.string.dialog_select_map))
				.setSingleChoiceItems(mapSourceForShow, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the chosen index to the host, which handles the switch;
						// mapSourceForShow must already be set by onActivityCreated.
						mListener.onMapSourceSelected(which);
						dialog.dismiss();
					}
				});
		return builder.create();
	}


	public void getLngAndLat(Context context){
		lm=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Needs fine or coarse permission; with neither it returns quietly and no updates are
		// registered.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
		    return;
		}
		// GPS is preferred and the network provider is used only when GPS is off; with both off
		// nothing is registered.
		if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			// A null last-known location makes updateLocation report that no position is
			// available.
			updateLocation(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			// Updates arrive at most every 200 ms and after at least 5 m of movement.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200,5, listener);
		}else if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			updateLocation(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200,5, listener);
		}
		
	}

	public void moveCameraTo(double lat,double lng){
		if(mapView!=null){
			mapView.getController().zoomTo(17.0);
			mapView.getController().animateTo(new GeoPoint(lat,lng));
		}
	}
	
	private void updateLocation(Location location){
		if(location==null){
			mListener.onLocalizable(false);
			angleView.setText(getString(R.string.cannot_get_latlng));
		}else{
			mListener.onLocalizable(true);
			currentPoint=new GeoPoint(location.getLatitude(),location.getLongitude());
			if(mapController!=null){
				// Centers at once and then animates, so the map jumps to the point even if the
				// animation is cut short.
				mapController.setCenter(currentPoint);
				mapController.zoomTo(zoom);
				mapController.animateTo(currentPoint);
			}
			angleView.setText("Lng:"+stringFormat5(currentPoint.getLongitude())+"\r\nLat:"+stringFormat5(currentPoint.getLatitude()));
			if(mapView.getOverlayManager().contains(myLocation)){
				mapView.getOverlayManager().remove(myLocation);
			}
			myLocation.setPosition(currentPoint);
			mapView.getOverlayManager().add(myLocation);
		}
	}

	//缩放时更新
	private void updatePolyLine(){
		drawAmpMaxLine(LocationLogic.getInstance().getResultData());
	}

	//下载地图
	public void offlineMaps(){
    	if(mapView!=null){
			final CacheManager cacheManager = new CacheManager(mapView);
			BoundingBox boundingBox=mapView.getBoundingBox();
			final int possibleTiles=cacheManager.possibleTilesInArea(boundingBox,(int)mapView.getZoomLevelDouble(),18);
			if(possibleTiles<=0){
				return;
			}
			cacheManager.downloadAreaAsync(getContext(), boundingBox, (int)mapView.getZoomLevelDouble(), 18, new CacheManager.CacheManagerCallback() {
				@Override
				public void onTaskComplete() {
					Log.e("OSM", "onTaskComplete: " );
				}

				@Override
				public void updateProgress(int progress, int currentZoomLevel, int zoomMin, int zoomMax) {
					Log.e("OSM", "updateProgress: "+progress*100/possibleTiles);
				}

				@Override
				public void downloadStarted() {
					Log.e("OSM", "downloadStarted: " );
				}

				@Override
				public void setPossibleTilesInArea(int total) {
					Log.e("OSM", "setPossibleTilesInArea: "+total );
				}

				@Override
				public void onTaskFailed(int errors) {
					Log.e("OSM", "onTaskFailed: "+errors );
				}
			});
		}
	}

	//在地图上画出不同角度的LineOverlay
	public void drawAmpMaxLine(List<LocationData> locationdata){
    	//清空
		clearMaxOverlay();
		hindAmpMarkers();
		if(locationdata!=null&&locationdata.size()!=0){
			int size=locationdata.size();
			for(int i=0;i<size;i++){
				// Result i takes palette color i, and the newest result is always drawn in black.
				int co=calcuRandomColor(i);
				if(i==size-1){
					co=0xFF000000;
				}
				// Writes the chosen color back into the result so its color matches the arrow and
				// text.
				locationdata.get(i).setColor(co);
				double lat=locationdata.get(i).getLat();
				double lng=locationdata.get(i).getLng();
				double angle=locationdata.get(i).getDirection();
				double power=locationdata.get(i).getPower();
				LatLon lastLatLng=new LatLon(lat,lng);
				Polyline line0=new Polyline(mapView);
				// The shaft runs from the result's position for the full distance in its
				// direction.
				LatLon lineEnd=getLatLon(lastLatLng, distance,angle);
				GeoPoint geoBegin=new GeoPoint(lat,lng);
				GeoPoint geoEnd=new GeoPoint(lineEnd.Lat,lineEnd.Lon);
				line0.addPoint(geoBegin);
				line0.addPoint(geoEnd);
				line0.setColor(co);
				line0.setWidth(5);
				amplMarker.add(line0);
				mapView.getOverlays().add(line0);
				//箭头1
				double arrowAngle1=angle-180+15;
				double arrowDistance1=distance/20;
				LatLon arrowEnd1=getLatLon(new LatLon(lineEnd.Lat,lineEnd.Lon),arrowDistance1,arrowAngle1);
				geoBegin=new GeoPoint(lineEnd.Lat,lineEnd.Lon);
				GeoPoint arrowGeoEnd1=new GeoPoint(arrowEnd1.Lat,arrowEnd1.Lon);
				Polyline line1 = new Polyline(mapView);
				line1.addPoint(geoBegin);
				line1.addPoint(arrowGeoEnd1);
				line1.setColor(co);
				line1.setWidth(5);
				amplMarker.add(line1);
				mapView.getOverlays().add(line1);
				//箭头2
				double arrowAngle2=angle+180-15;
				double arrowDistance2=distance/20;
				LatLon arrowEnd2=getLatLon(new LatLon(lineEnd.Lat,lineEnd.Lon),arrowDistance2,arrowAngle2);
				geoBegin=new GeoPoint(lineEnd.Lat,lineEnd.Lon);
				GeoPoint arrowGeoEnd2=new GeoPoint(arrowEnd2.Lat,arrowEnd2.Lon);
				Polyline line2 = new Polyline(mapView);
				line2.addPoint(geoBegin);
				line2.addPoint(arrowGeoEnd2);
				line2.setColor(co);
				line2.setWidth(5);
				amplMarker.add(line2);
				mapView.getOverlays().add(line2);
				String text="#"+(i+1)+":"+getContext().getString(R.string.amplitude)+": "+Math.round(power)+getContext().getString(R.string.amplitudeSize_dBm)+", "+getContext().getString(R.string.angle)+": "+angle;
				// Only the first ten results get a text row.
				if(i<textViews.length){
					textViews[i].setText(text);
					textViews[i].setTextColor(co);
				}
			}
		}
	}

	public void drawDirection(double angle){
		// Needs a position; without one no heading arrow is drawn.
		if(currentPoint==null||mapView.getOverlays()==null) return;
		// Angles that truncate to the same whole degree are skipped, so 45.2 and 45.9 draw only
		// once.
		if(((int)mLastAngle)==((int)angle)) return;
		mLastAngle=(int)angle;
		// Removes the previous heading arrow so only one is on the map.
		if(mDirPolyline!=null)
			mapView.getOverlays().remove(mDirPolyline);
		if(mArrow1Polyline!=null)
			mapView.getOverlays().remove(mArrow1Polyline);
		if(mArrow2Polyline!=null)
			mapView.getOverlays().remove(mArrow2Polyline);
		// The heading arrow is a quarter of the result arrow length, starting at the device
		// position.
		LatLon targetEnd=getLatLon(new LatLon(currentPoint.getLatitude(),currentPoint.getLongitude()),distance/4,angle);
		GeoPoint geoEnd=new GeoPoint(targetEnd.Lat,targetEnd.Lon);
		// geoBegin is the tip of the shaft, where both head strokes start.
		GeoPoint geoBegin=new GeoPoint(geoEnd);
		mDirPolyline=new Polyline(mapView);
		mDirPolyline.addPoint(currentPoint);
		mDirPolyline.addPoint(geoBegin);
		mDirPolyline.setColor(0xFF444444);
		mDirPolyline.setWidth(10);
		mapView.getOverlays().add(mDirPolyline);
		//箭头1
		double arrowAngle1=angle-180+15;
		double arrowDistance1=distance/20;
		LatLon arrowEnd1=getLatLon(targetEnd,arrowDistance1,arrowAngle1);
		geoEnd=new GeoPoint(arrowEnd1.Lat,arrowEnd1.Lon);
		mArrow1Polyline=new Polyline(mapView);
		mArrow1Polyline.addPoint(geoBegin);
		mArrow1Polyline.addPoint(geoEnd);
		mArrow1Polyline.setColor(0xFF444444);
		mArrow1Polyline.setWidth(8);
		mapView.getOverlays().add(mArrow1Polyline);
		//箭头2
		double arrowAngle2=angle+180-15;
		double arrowDistance2=distance/20;
		LatLon arrowEnd2=getLatLon(targetEnd,arrowDistance2,arrowAngle2);
		geoEnd=new GeoPoint(arrowEnd2.Lat,arrowEnd2.Lon);
		mArrow2Polyline=new Polyline(mapView);
		mArrow2Polyline.addPoint(geoBegin);
		mArrow2Polyline.addPoint(geoEnd);
		mArrow2Polyline.setColor(0xFF444444);
		mArrow2Polyline.setWidth(8);
		mapView.getOverlays().add(mArrow2Polyline);
		// Forces a redraw because the overlays were changed directly.
		mapView.invalidate();
	}

	//输入一个经纬度，一个距离，一个角度（0-360度），输出终点经纬度
	public static LatLon getLatLon(LatLon start,double distance,double angle){
		double Dlatitude;
		double DLongitude;
		// Angle is in degrees clockwise from north: sine gives the east offset and cosine the
		// north offset, so 90 degrees changes only the longitude and 0 only the latitude.
		double radian=Math.PI*angle/180.0;
		DLongitude=distance*Math.sin(radian);
		Dlatitude=distance*Math.cos(radian);
		// Each offset is scaled by a factor taken from the start point, added to the start in
		// radians and turned back into degrees.
		DLongitude/=start.getEd();
		DLongitude+=start.getRadLon();
		DLongitude=(DLongitude*180.0)/Math.PI;
		Dlatitude/=start.getEc();
		Dlatitude+=start.getRadLat();
		Dlatitude=(Dlatitude*180.0)/Math.PI;
		return new LatLon(Dlatitude,DLongitude);
	}

    //清空前10条结果的文字
	public void hindAmpMarkers(){
		for(int i=0;i<textViews.length;i++){
			textViews[i].setText("");
		}
	}

	//清空地图覆盖物
	public void clearMaxOverlay(){
    	// Clears the list after removal so the next drawAmpMaxLine starts empty; an empty list
    	// skips the redraw.
    	if(amplMarker!=null&&amplMarker.size()!=0){
    		for(int i=0;i<amplMarker.size();i++){
    			mapView.getOverlays().remove(amplMarker.get(i));
			}
			mapView.invalidate();
			amplMarker.clear();
		}
	}

	public void clearMap(){
    	mapView.getOverlayManager().clear();
	}

	private int calcuRandomColor(int index){
    	if(index<color.length)
    		return color[index];
    	else
    		return new Random().nextInt(100000)+0xFF1A2B3C;
	}


	/**
	 * Besides returning the point, tells the host whether a position is available; returns null
	 * when no fix has arrived.
	 */
	public LatLon getCurrentLatLng(){
		if(currentPoint==null){
			mListener.onLocalizable(false);
			return null;
		}else{
			mListener.onLocalizable(true);
			return new LatLon(currentPoint.getLatitude(),currentPoint.getLongitude());
		}
	}


	public void screenCopyAndPrint(final String pathName, final String fileName){
		if(mapView==null)
			return;
		if(!isExternalStorageReady()){
			Toast.makeText(getContext(),getContext().getString(R.string.external_storage_is_not_ready),Toast.LENGTH_SHORT).show();
		}else {
			// The timestamp is shown on screen so it appears in the saved image.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time=sdf.format(new Date());
			shotTime.setText(time);
			shotTime.setVisibility(View.VISIBLE);
			decorView.setDrawingCacheEnabled(true);
			decorView.buildDrawingCache(true);
			// Waits 500 ms before capturing so the timestamp view is drawn into the window first.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap;
					FileOutputStream fos = null;
					try {
						File file=new File(pathName+ File.separator+fileName);
						// Creates missing parent directories; if that fails, the stream below
						// throws and the catch shows the error.
						if(file.getParentFile().exists()&& file.getParentFile().isDirectory()){
							//文件夹存在
						} else {
							//文件夹不存在
							boolean mdirs= file.getParentFile().mkdirs();
							if(mdirs)
								Log.i("screen Copy","Making directories succeeded");
							else
								Log.i("screen Copy","Making directories failed");
						}
						if(file.exists()&&file.isFile()){
							//文件存在
						}else{
							//文件不存在
							boolean newFile= file.createNewFile();
							if(newFile)
								Log.i("screen Copy","Creating file succeeded");
							else
								Log.i("screen Copy","Creating file failed");
						}
						fos=new FileOutputStream(file);
						bitmap=Bitmap.createBitmap(decorView.getDrawingCache());
						if(bitmap!=null){
							// PNG is lossless, so the quality value 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
							Toast.makeText(getContext(),getContext().getString(R.string.toast_file_saved,fileName)+ pathName,Toast.LENGTH_SHORT).show();
							bitmap.recycle();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Context ctx=getContext();
						// The fragment may have been detached during the delay, so the toast is
						// shown only while a context exists.
						if(ctx!=null)
							Toast.makeText(ctx,e.toString(),Toast.LENGTH_SHORT).show();
					}finally {
						if(fos!=null){
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Always hides the timestamp and frees the drawing cache, whether or not
						// the save succeeded.
						shotTime.setVisibility(View.GONE);
						decorView.destroyDrawingCache();
					}
				}
			},500);
		}

	}

	private boolean isExternalStorageReady(){
		// Saving is allowed only when external storage is mounted for reading and writing.
		String state= Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	private String stringFormat5(double value){
		// Keeps up to five decimals and drops trailing zeros: 116.4 gives "116.4" and 116.123456
		// gives "116.12346".
		DecimalFormat nf=new DecimalFormat("##############.#####");
		return nf.format(value);
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mapView!=null)
			mapView.onDetach();
		// Nulling mapView makes the null checks elsewhere skip map work after the view is gone.
		mapView=null;
		// Resets the shared results and stops location updates so the listener no longer touches
		// the destroyed views.
		LocationLogic.getInstance().reset();
		lm.removeUpdates(listener);
	}
}
