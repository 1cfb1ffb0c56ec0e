/*
 * Shows a Baidu map centred on the device's position, which a LocationClient reports about once a
 * second. Each direction-finding result from LocationLogic is drawn as a coloured arrow line with
 * a matching text row. mDistance sets the length of the drawn lines; it comes from the screen
 * width and the current zoom, and each zoom change recomputes it and redraws the results.
 * drawDirection adds a separate grey heading arrow from the current position, and clearMap removes
 * both kinds of overlay together. The host activity gets localizability and map-source choices
 * through OnMapListener, and screenCopyAndPrint saves an image of the whole window as a PNG.
 */
package com.welmetix.interference.localization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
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

public class BaiduMapFragment extends Fragment {

    /**
     * When both coordinates are within this limit of zero, they are treated as no fix yet, both in
     * initStartLocation and in offlineMapView.
     */
    private static final double CONST_ZERO_LIMIT = 1E-07;
    private View view;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private boolean isFirstLoc;
    private boolean isLocalizable;
    /**
     * Follows the map's zoom level: it starts at 17, the location button and the first fix reset
     * it to 17, and the status listener keeps it in step with the user's zooming.
     */
    private float zoom = 17f;
    private ChannelPowerView channelPowerView;
    private View decorView;
    private ImageView location_image;
    private ImageView imageView;
    private TextView angleView;
    // 切换地图图标
    private ImageView changeMap;
    /**
     * Ten result rows, where row i shows result i; results after the tenth still get map lines but
     * no text row.
     */
    private TextView[] textViews = new TextView[10];

    private TextView shotTime;
    // 经纬度
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentDirection = 0;
    private MyLocationData locData;
    public BaiduMapFragment.MyLocationListener myListener;
    /**
     * Null until the first fix arrives; drawDirection returns early while it is null.
     */
    private LatLng mCurrentLatLng;
    /**
     * Holds the overlays of the result arrows, three per result (the shaft and two head strokes),
     * so clearMaxOverlay can remove exactly these.
     */
    private List<Overlay> amplMarker = new ArrayList<>();
    /**
     * Ten palette colours, one for each text row; the last result in a list is always drawn in
     * black instead.
     */
    private int[] colorArray = {
            0xFFFF0000, 0xFF006600, 0xFF0000FF, 0xFF993333, 0xFFFFA500,
            0xFF33CC99,0xFF708090,0xFFCC33CC,0xFF4B0082,0xFF006699
    };
    /**
     * Length of a result line. For example, a width of 1080 px at zoom 17 gives (540 - 20) * 2^(18
     * - 17) = 1040; at zoom 16 it doubles to 2080.
     */
    private double mDistance;
    // 方向直线
    private List<LatLng> mDirLineList =new ArrayList<>();
    private List<OverlayOptions> mDirectionOptions = new ArrayList<>();
    private List<LatLng> mDirArrowList1 = new ArrayList<>();
    private List<LatLng> mDirArrowList2 = new ArrayList<>();
    /**
     * The heading overlays from the last drawDirection call, kept so the next call can remove them
     * before drawing.
     */
    private List<Overlay> mDirOverlays;
    /**
     * Integer part of the last heading drawn, used by drawDirection to skip redraws.
     */
    private int mLastAngle =  -1;
    // 回调宿主Activity的接口
    private OnMapListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mListener is set only when the host implements OnMapListener; otherwise it stays null.
        if (context instanceof OnMapListener){
            mListener = (OnMapListener) context;
        }
    }

    private String[] mapSourceForShow;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These labels are built here, once a context is available; their order (OSM first, Baidu
        // second) defines the index sent to onMapSourceSelected.
        mapSourceForShow =
                new String[]{getString(R.string.map_source_osm),getString(R.string.map_source_bdm)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_baidu_map, container, false);
        // initView runs first because the location callbacks started in initMap write to
        // angleView.
        initView();
        initMap();
        return view;
    }

    private void initMap(){
        myListener = new BaiduMapFragment.MyLocationListener();
        isFirstLoc = true;
        mMapView = view.findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 声明LocationClient类
        mLocClient = new LocationClient(getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setOpenGps(true); // 使用GPS定位
        // Fixes come back as bd09ll latitude and longitude, which are passed straight into LatLng
        // and the overlays without conversion.
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        // Fixes arrive about once a second. onReceiveLocation drops any fix that changes
        // neither coordinate.
        option.setScanSpan(1000);// 设置发起定位请求的间隔（毫秒）
        mLocClient.setLocOption(option);
        mLocClient.start();

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Recomputes only on a real zoom change, not on a pan; the factor doubles with
                // each level zoomed out, and the result arrows are redrawn with the new length.
                if (mapStatus.zoom != zoom) {
                    zoom = mapStatus.zoom;
                    mDistance = (getResources().getDisplayMetrics().widthPixels/2 - 20)
                            * Math.pow(2, 18.0f - zoom);
                    // 按新的计算半径重绘结果线
                    updatePolyLine();
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });

        // Initial length for zoom 17, set before any status change has fired.
        mDistance = (getResources().getDisplayMetrics().widthPixels/2 - 20)
                * Math.pow(2, 18.0f - zoom);
    }

    private void updatePolyLine() {
        // Re-reads the stored results from LocationLogic rather than keeping a copy here.
        drawAmpMaxLine(LocationLogic.getInstance().getResultData());
    }

    private boolean isInBound(MapStatus mapStatus) {
        // True when the current position lies inside the visible bounds; mCurrentLatLng must
        // already be set.
        return mapStatus.bound.contains(mCurrentLatLng);
    }


    /**
     * 在地图上为每条定位结果画出带箭头的方向线，并在文本框中显示结果
     *
     * @param locationdata 定位结果列表
     */
    public void drawAmpMaxLine(List<LocationData> locationdata) {

        // Clears the tracked result overlays, then the text rows, then every map overlay, so the
        // heading arrow from drawDirection goes too. mLastAngle is reset, so that arrow returns
        // on the next heading update.
        clearMaxOverlay();
        hindAmpMarkers();
        clearMap();
        mLastAngle = Integer.MIN_VALUE;

        // After the clearing above, a null or empty list leaves the map and all rows blank.
        if(locationdata == null || locationdata.size() == 0) return;

        int size = locationdata.size();

        for(int i = 0; i < size; i++) {
            // 颜色设置
            int color = calcuRandomColor(i);
            // The last entry in the list overrides its palette colour with black.
            if(i == size - 1) color = 0xFF000000;
            // The colour is stored on the result object itself, not only on its overlays.
            locationdata.get(i).setColor(color);
            // 纬度
            double Lat = locationdata.get(i).getLat();
            // 经度
            double Lng = locationdata.get(i).getLng();
            // 角度
            double direction = locationdata.get(i).getDirection();
            // 功率
            double power = locationdata.get(i).getPower();
            // Tip of the shaft, mDistance away along the bearing; a bearing of 0 changes only the
            // latitude, and a bearing of 90 changes only the longitude.
            LatLon latLon = getLatLon(new LatLon(Lat, Lng), mDistance, direction);
            LatLng llAngle = new LatLng(Lat, Lng);
            LatLng llAngle2 = new LatLng(latLon.Lat, latLon.Lon);
            List<LatLng> points = new ArrayList<>();
            points.add(llAngle);
            points.add(llAngle2);
            // 添加多段线覆盖物折线
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .width(5).color(color).points(points);
            amplMarker.add(mBaiduMap.addOverlay(mOverlayOptions));

            // 获取箭头一侧的点（direction - 165°）
            LatLon arrowLatLon = getLatLon(new LatLon(latLon.Lat, latLon.Lon), mDistance / 20, direction - 165);
            LatLng AngleA = new LatLng(llAngle2.latitude, llAngle2.longitude);
            LatLng AngleB = new LatLng(arrowLatLon.Lat, arrowLatLon.Lon);
            List<LatLng> pointsC = new ArrayList<>();
            pointsC.add(AngleA);
            pointsC.add(AngleB);

            // 添加多段线覆盖物折线
            mOverlayOptions = new PolylineOptions().width(5).color(color).points(pointsC);
            amplMarker.add(mBaiduMap.addOverlay(mOverlayOptions));

            // 获取箭头另一侧的点（direction + 165°）
            arrowLatLon = getLatLon(new LatLon(latLon.Lat, latLon.Lon), mDistance / 20, direction + 165);
            AngleA = new LatLng(llAngle2.latitude, llAngle2.longitude);
            AngleB = new LatLng(arrowLatLon.Lat, arrowLatLon.Lon);
            pointsC = new ArrayList<>();
            pointsC.add(AngleA);
            pointsC.add(AngleB);

            // 添加多段线覆盖物折线
            mOverlayOptions = new PolylineOptions().width(5).color(color).points(pointsC);
            amplMarker.add(mBaiduMap.addOverlay(mOverlayOptions));

            // Builds a row such as "#1:" followed by the amplitude label, the power rounded to a
            // whole number, the dBm unit, and the raw angle.
            String dataInfo = "#" + (i+1) + ":";

            dataInfo += getContext().getString(R.string.amplitude) + ": " + Math.round(power);
            dataInfo += getContext().getString(R.string.amplitudeSize_dBm);
            dataInfo += ", " + getContext().getString(R.string.angle) + ": " + direction;

            // Only the first ten results have a row to write to.
            if (i < textViews.length) {
                textViews[i].setText(dataInfo);
                textViews[i].setTextColor(color);
            }
        }
    }

    /**
     * 清除覆盖物
     */
    public void clearMaxOverlay() {
        // A null or empty list returns at once.
        if (amplMarker == null || amplMarker.size() == 0) return;
        for (int i = 0; i < amplMarker.size(); i++) {
            amplMarker.get(i).remove();
        }
        // Emptying the list after removal keeps a later call from removing the same overlays
        // again.
        amplMarker.clear();
    }

    /**
     * 擦除文本
     */
    public void hindAmpMarkers() {

        // Assumes initView has bound all ten rows.
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText("");
        }
    }

    private int calcuRandomColor(int i) {

        // Indexes 0 to 9 take the fixed palette. Beyond that a new random value is drawn from a
        // fixed 100000-wide range on every call, so the same index can get a different colour on
        // each redraw.
        if (i < colorArray.length) return colorArray[i];

        int color = (new Random()).nextInt(100000) - 15062212;

        return color;
    }

    /**
     * 获取一个经纬度，知道当前经纬度、相距距离和角度
     *
     * @param current 当前经纬度
     * @param d       相距距离
     * @param angle   角度（以正北为0，顺时针为正）
     * @return 目标点的经纬度
     */
    public static LatLon getLatLon(LatLon current, double d, double angle) {
        // Splits the distance by the bearing in radians: the sine part is divided by
        // current.getEd() and added to the longitude, the cosine part by current.getEc() and added
        // to the latitude. Both sums are then converted back to degrees.
        double L = current.getRadLon() + (d * Math.sin(angle * Math.PI / 180))
                / current.getEd();
        double B = current.getRadLat() + (d * Math.cos(angle * Math.PI / 180))
                / current.getEc();
        return new LatLon(B * 180 / Math.PI, L * 180 / Math.PI);
    }

    private void initStartLocation() {

        // Does nothing until a fix with a non-zero coordinate exists.
        if (!((Math.abs(mCurrentLat) <= CONST_ZERO_LIMIT) && ((Math.abs(mCurrentLon) <= CONST_ZERO_LIMIT)))) {
            // 构造定位数据
            locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 方向固定为0
                    .direction(0).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(mCurrentLat,
                    mCurrentLon);

            MapStatus.Builder builder = new MapStatus.Builder();
            // Uses the field zoom, which is 17 after the location button or the first fix, and
            // otherwise the user's current level.
            builder.target(ll).zoom(this.zoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            String latlngStr = "";
            if (mCurrentLatLng != null) {
                // Shows coordinates to at most five decimals; for example, 116.397128 becomes
                // "116.39713".
                latlngStr = "Lng:" +stringFormat5(mCurrentLatLng.longitude)
                        + "\r\n" + "Lat:" + stringFormat5(mCurrentLatLng.latitude);
            } else {
                latlngStr = getString(R.string.cannot_get_latlng);
            }

            angleView.setText(latlngStr);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.location_button:
                    // Resets the zoom and the arrow length before recentring; if the animation
                    // changes the zoom, the status listener recomputes the length and redraws the
                    // results.
                    zoom = 17;
                    mDistance = (getResources().getDisplayMetrics().widthPixels/2 - 20)
                            * Math.pow(2, 18.0f - zoom);
                    initStartLocation();
                    break;
                case R.id.change_map_image:
                    Dialog mapSelectedDialog = createMapSelectedDialog();
                    mapSelectedDialog.show();
                    break;
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Maps each row's view id to its index (textview10 goes to 9); empty rows open no
            // dialog, and returning true consumes the long click.
            switch (v.getId()) {
                case R.id.textview1:
                    if(!textViews[0].getText().toString().equals(""))
                        textViewHandle(0);
                    break;
                case R.id.textview10:
                    if(!textViews[9].getText().toString().equals(""))
                        textViewHandle(9);
                    break;
                case R.id.textview2:
                    if(!textViews[1].getText().toString().equals(""))
                        textViewHandle(1);
                    break;
                case R.id.textview3:
                    if(!textViews[2].getText().toString().equals(""))
                        textViewHandle(2);
                    break;
                case R.id.textview4:
                    if(!textViews[3].getText().toString().equals(""))
                        textViewHandle(3);
                    break;
                case R.id.textview5:
                    if(!textViews[4].getText().toString().equals(""))
                        textViewHandle(4);
                    break;
                case R.id.textview6:
                    if(!textViews[5].getText().toString().equals(""))
                        textViewHandle(5);
                    break;
                case R.id.textview7:
                    if(!textViews[6].getText().toString().equals(""))
                        textViewHandle(6);
                    break;
                case R.id.textview8:
                    if(!textViews[7].getText().toString().equals(""))
                        textViewHandle(7);
                    break;
                case R.id.textview9:
                    if(!textViews[8].getText().toString().equals(""))
                        textViewHandle(8);
                    break;
                default:
                    break;
            }

            return true;
        }
    };





    private void initView() {

        channelPowerView = view.findViewById(R.id.channel_power_view);

        TextView t1 = (TextView) view.findViewById(R.id.textview1);
        t1.setOnLongClickListener(longClickListener);
        textViews[0] = t1;
        TextView t2 = (TextView) view.findViewById(R.id.textview2);
        t2.setOnLongClickListener(longClickListener);
        textViews[1] = t2;
        TextView t3 = (TextView) view.findViewById(R.id.textview3);
        t3.setOnLongClickListener(longClickListener);
        textViews[2] = t3;
        TextView t4 = (TextView) view.findViewById(R.id.textview4);
        t4.setOnLongClickListener(longClickListener);
        textViews[3] = t4;
        TextView t5 = (TextView) view.findViewById(R.id.textview5);
        t5.setOnLongClickListener(longClickListener);
        textViews[4] = t5;
        TextView t6 = (TextView) view.findViewById(R.id.textview6);
        t6.setOnLongClickListener(longClickListener);
        textViews[5] = t6;
        TextView t7 = (TextView) view.findViewById(R.id.textview7);
        t7.setOnLongClickListener(longClickListener);
        textViews[6] = t7;
        TextView t8 = (TextView) view.findViewById(R.id.textview8);
        t8.setOnLongClickListener(longClickListener);
        textViews[7] = t8;
        TextView t9 = (TextView) view.findViewById(R.id.textview9);
        t9.setOnLongClickListener(longClickListener);
        textViews[8] = t9;
        TextView t10 = (TextView) view.findViewById(R.id.textview10);
        t10.setOnLongClickListener(longClickListener);
        textViews[9] = t10;
        location_image = view.findViewById(R.id.location_button);
        location_image.setOnClickListener(listener);
        angleView = view.findViewById(R.id.angle);
        changeMap = view.findViewById(R.id.change_map_image);
        changeMap.setOnClickListener(listener);
        shotTime = view.findViewById(R.id.time);
        imageView = view.findViewById(R.id.imageforshot);
        // The window's decor view is captured later by screenCopyAndPrint; this needs the fragment
        // to be attached to an activity.
        decorView = getActivity().getWindow().getDecorView();
    }

    public Dialog createMapSelectedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        SharedPreferences mapPreferences =
                getContext().getSharedPreferences(getString(R.string.shared_preferences_map),
                Context.MODE_PRIVATE);
        // The default is the OSM value, so a missing preference preselects index 0, and any other
        // stored value preselects index 1.
        String sourceFromPreferences =
                mapPreferences.getString(getString(R.string.map_source), getString(R.string.osm_map));
        int sourceIndex = 1;
        if (sourceFromPreferences.equals(getString(R.string.osm_map))) {
            sourceIndex = 0;
        }
        builder.setTitle(getString(R.string.dialog_select_map))
                .setSingleChoiceItems(mapSourceForShow, sourceIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Passes the chosen index to the host and closes the dialog; the
                                // fragment does not store the choice itself.
                                mListener.onMapSourceSelected(i);
                                dialogInterface.dismiss();
                            }
                        });
        return builder.create();
    }

    private void textViewHandle(final int position) {
        AlertDialog.Builder bd = new AlertDialog.Builder(getContext());
        bd.setMessage(getContext().getText(R.string.toast_hint_delete) + "(#" +
                (position+1) + ")");
        bd.setPositiveButton(getContext().getText(R.string.Button_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes the result from LocationLogic only; this dialog does not redraw
                        // the map or the rows.
                        LocationLogic.getInstance().deleteResult(position);

                    }
                });
        bd.setNegativeButton(getContext().getText(R.string.Button_Cancel),null);
        bd.show();
    }

    private String formatDateToString(Date date) {
        // Produces a compact 14-digit timestamp with no separators.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }

    /**
     * 最多保留四位小数
     * @param value 要格式化的数值
     * @return 格式化后的字符串
     */
    private String stringFormat4(double value) {
        // At most four decimals with no grouping; for example, 3.14159 becomes "3.1416".
        DecimalFormat decimalFormat = new DecimalFormat("##############.####");
        return decimalFormat.format(value);
    }

    // 显示地图快照后截取整个界面并保存为PNG文件
    public void screenCopyAndPrint(final String fileDir, final String name) {

        // Does nothing if the map has not been created.
        if(mBaiduMap != null) {

            BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {
                // The map snapshot arrives asynchronously through this callback.
                public void onSnapshotReady(final Bitmap bitmap) {

                    if (!isExternalStorageReady()) {
                        Toast.makeText(getContext(),
                                getString(R.string.external_storage_is_not_ready),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // The timestamp is put on screen so it appears in the saved image.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String c = sdf.format(new Date());
                        shotTime.setText(c);
                        imageView.setImageBitmap(bitmap);
                        shotTime.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        // The map view is swapped for its static snapshot, so the capture of the
                        // decor view shows the map as an ordinary image.
                        mMapView.setVisibility(View.GONE);

                        decorView.setDrawingCacheEnabled(true);
                        decorView.buildDrawingCache(true);

                        // Waits 500 ms so the swapped views are redrawn before the drawing cache
                        // is read.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                FileOutputStream out = null;
                                try {
                                    imageView.setImageBitmap(bitmap);

                                    File file = new File(fileDir + File.separator + name);
                                    File fileParent = file.getParentFile();
                                    // Creates any missing parent directories; a failure is only
                                    // logged, and an error opening the stream then lands in the
                                    // catch block, which shows it as a toast.
                                    if (!(fileParent.exists() && fileParent.isDirectory())) {
                                        if (file.getParentFile().mkdirs()) {
                                            Log.i("screen Copy", "Making directories succeeded");
                                        } else {
                                            Log.i("screen Copy", "Making directories failed");
                                        }
                                    }
                                    if (!file.exists() || !file.isFile()) {
                                        if (file.createNewFile()) {
                                            Log.i("screen Copy", "Creating file succeeded");
                                        } else {
                                            Log.i("screen Copy", "Creating file failed");
                                        }
                                    }

                                    out = new FileOutputStream(file);

                                    // Copies the drawing cache so it can be recycled on its own
                                    // after compressing.
                                    Bitmap tempBitmap = Bitmap.createBitmap(decorView.getDrawingCache());
                                    if (tempBitmap != null) {
                                        tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        Toast.makeText(getContext(),
                                                getString(R.string.toast_file_saved, name) + fileDir,
                                                Toast.LENGTH_SHORT).show();
                                        tempBitmap.recycle();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Context ctx = getContext();
                                    if (ctx != null) {
                                        Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } finally {
                                    try {
                                        if (out != null) {
                                            out.flush();
                                            out.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Restores the map and hides the overlay views whether or not
                                    // the save succeeded.
                                    imageView.setVisibility(View.GONE);
                                    mMapView.setVisibility(View.VISIBLE);
                                    shotTime.setVisibility(View.GONE);
                                    decorView.destroyDrawingCache();
                                }

                            }
                            // 延迟500ms
                        }, 500);
                    }
                }
            };

            mBaiduMap.snapshot(callback);

        }
    }

    /**
     * 最多保留小数点后5位
     * @param value 要格式化的数值
     * @return 格式化后的字符串
     */
    private String stringFormat5(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("##############.#####");
        return decimalFormat.format(value);
    }

    private boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void setChannelPowerViewData() {

        // Only delegates to the power view, if it has been bound.
        if(channelPowerView != null) channelPowerView.SetData();
    }

    public LatLon getCurrentLatLng() {
        return new LatLon(mCurrentLat, mCurrentLon);
    }

    public void offlineMapView(double Lat, double Lng) {
        // Moves the camera unless both coordinates are near zero, always to zoom 17; the zoom
        // field follows through the status listener as the animation runs.
        if (Math.abs(Lat) >= CONST_ZERO_LIMIT || Math.abs(Lng) >= CONST_ZERO_LIMIT) {
            LatLng ll = new LatLng(Lat, Lng);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(17f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    public void moveCameraTo(double lat,double lng) {
        /* 移动镜头 */
        if (mBaiduMap != null) {
            LatLng latLng = new LatLng(lat, lng);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Like offlineMapView, it moves to a fixed zoom of 17 but does not check for zero
            // coordinates.
            builder.target(latLng).zoom(17f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    public void drawDirection(final double angel) {
        if (mCurrentLatLng == null) {
            return;
        }
        // 角度的整数部分未变化时不重绘
        if (mLastAngle == ((int)angel)) return;

        // Records the integer heading, so a later heading of 45.9 after 45.2 is skipped.
        mLastAngle = ((int)angel);

        mDirLineList.clear();
        mDirArrowList1.clear();
        mDirArrowList2.clear();
        mDirectionOptions.clear();

        // Removes the previous heading arrow before drawing the new one.
        if (mDirOverlays != null && mDirOverlays.size() != 0) {
            for (com.baidu.mapapi.map.Overlay overlay : mDirOverlays) {
                overlay.remove();
            }
        }

        // The heading shaft is mDistance/5 long and its head strokes mDistance/25; with mDistance
        // at 1040 these are 208 and 41.6.
        LatLon llAngle2 = getLatLon(new LatLon(
                mCurrentLat,
                mCurrentLon),
                mDistance / 5,// 传入1/5的计算半径
                angel);

        LatLng endPoint = new LatLng(llAngle2.Lat, llAngle2.Lon);
        mDirLineList.add(mCurrentLatLng);
        mDirLineList.add(endPoint);

        OverlayOptions overlayOptions = new PolylineOptions().color(0xFF444444).width(10)
                .points(mDirLineList);

        mDirectionOptions.add(overlayOptions);

        // 获取箭头一侧的点（angel - 165°）
        LatLon arrowLatLon = getLatLon(llAngle2, mDistance / 25, angel - 165);

        LatLng arrowPoint = new LatLng(arrowLatLon.Lat, arrowLatLon.Lon);

        mDirArrowList1.add(endPoint);
        mDirArrowList1.add(arrowPoint);
        overlayOptions = new PolylineOptions().width(8).color(0xFF444444)
                .points(mDirArrowList1);

        mDirectionOptions.add(overlayOptions);

        // 获取箭头另一侧的点（angel + 165°）
        arrowLatLon = getLatLon(llAngle2, mDistance / 25, angel + 165);

        LatLng arrowPoint2 = new LatLng(arrowLatLon.Lat, arrowLatLon.Lon);
        mDirArrowList2.add(endPoint);
        mDirArrowList2.add(arrowPoint2);

        overlayOptions = new PolylineOptions().width(8).color(0xFF444444).points(mDirArrowList2);

        mDirectionOptions.add(overlayOptions);

        // addOverlays returns the created overlays, which are kept for removal on the next call.
        List<Overlay> overlays = mBaiduMap.addOverlays(mDirectionOptions);

        mDirOverlays = overlays;
    }

    public void clearMap() {
        // Removes every overlay on the map, the result arrows and the heading arrow alike.
        mBaiduMap.clear();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops callbacks that arrive once the fragment is detached, since the code below
            // needs resources and views.
            if (!isAdded()) {
                return;
            }

            // map view 销毁后不再处理新接收的位置
            if (location == null || mMapView == null)
            {
                // Reports the position as not localizable and shows the cannot-get-location text.
                mListener.onLocalizable(false);
                angleView.setText(getString(R.string.cannot_get_latlng));
                return;
            }

            double currentLat = location.getLatitude();
            double currentLng = location.getLongitude();
            /*可定位的状态*/
            mListener.onLocalizable(true);

            // 经度或纬度发生改变时才更新
            if((currentLat == mCurrentLat) && (currentLng == mCurrentLon)) {
                // If both coordinates repeat exactly, the update is skipped even though
                // onLocalizable(true) was already reported.
                return;
            }

            // Stores the new fix before deciding whether to recentre.
            mCurrentLat = currentLat;
            mCurrentLon = currentLng;
            mCurrentLatLng = new LatLng(currentLat,currentLng);
            // On the first changed fix, resets the zoom and arrow length and centres the map on
            // it.
            if (isFirstLoc) {
                zoom = 17f;
                mDistance = (getResources().getDisplayMetrics().widthPixels/2 - 20)
                        * Math.pow(2, 18.0f - zoom);
                isFirstLoc = false;
                initStartLocation();
            }

            // Keeps following the position only while it is still visible, so a user who has
            // panned away is not pulled back.
            if(isInBound(mBaiduMap.getMapStatus())){
                initStartLocation();
            }
        }
    }

    @Override
    public void onPause() {
        // Forwards the pause to the map view, as the map view requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the result overlays, the rows and the map, resets the stored results, and stops
        // location updates. It then turns off the location layer and destroys the map view,
        // nulling it so late location callbacks are ignored.
        super.onDestroy();

        clearMaxOverlay();
        hindAmpMarkers();
        mBaiduMap.clear();
        LocationLogic.getInstance().reset();
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }
}
