/*
 * Shows collected signal readings on one of two map fragments, Baidu or OSM, picked by a string
 * kept in shared preferences, and drives measurement sessions held by the ScanManager singleton.
 * Buttons edit center frequency, span and sensitivity, start a session by opening
 * AoaLocationActivity for a result, take screenshots, reset or prune readings and toggle a voice
 * alert. Each returned reading is saved into ScanManager, and its handler messages make the active
 * map redraw; updateMeasurement refreshes the readouts and alert volume from each CellInfo. A 100
 * ms timer posts to uiHandler to refresh channel power on the map. onPause writes the readings to
 * LastRecord.xml, which onCreate offers to restore only when its map type matches the current one.
 */
package com.welmetix.interference.localization;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.SDKInitializer;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.activity.MainActivity;

import app.map.baidu.AlertVoiceEvent;
import app.map.baidu.EmptyHolder;
import app.map.baidu.BaiduMapFragment;
import app.map.baidu.CellInfo;
import app.map.baidu.FrequencyUtils;
import app.map.baidu.ParameterInputDialog;
import app.map.baidu.GeoCoordinate;
import app.map.baidu.MapFragment;
import app.map.baidu.PresetDialog;
import app.map.baidu.Reading;
import app.map.baidu.ScanCallback;
import app.map.baidu.ScanManager;
import app.map.baidu.SpectrumConfig;
import app.map.baidu.AlertPlayer;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.fragment.TopFragment;
import app.radio.mode.PowerLevel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class MapViewActivity extends FragmentActivity implements ScanCallback, SensorEventListener {
    /**
     * Latest amplitude passed to updateMeasurement, the only shown writer; it is static, so it
     * keeps its value across activity instances.
     */
    public static double currentAmplitude;
    /**
     * Set at the very start of onCreate and returned by getInstance; nothing shown clears it, so
     * it keeps pointing at the last created activity.
     */
    public static MapViewActivity instance;
    /**
     * Raw center value from the last CellInfo shown. It starts at 0.0, so updateMeasurement
     * refreshes the center readout on the first reading unless that reading is exactly 0.
     */
    public double lastCenterFrequency;
    public int lastSensitivityIndex;
    /**
     * Raw span from the last CellInfo shown. The -1 start value makes the first span, including 0,
     * always refresh the readout.
     */
    public double lastSpan;
    public TextView offlineMapText;
    public BaiduMapFragment baiduMapFragment;
    public TextView audioButtonText;
    public TextView centerText;
    public boolean locationReady;
    public LinearLayout offlineMapLayout;
    public TextView gainText;
    public TextView screenshotText;
    /**
     * Whether the voice alert is on; toggled by the audio button, set by AlertVoiceEvent, and
     * passed to AoaLocationActivity as "isOpenForAlertVoice".
     */
    public boolean alertVoiceOn;
    public View rootView;
    public TextView spanText;
    public SharedPreferences prefs;
    /**
     * Highest amplitude seen since the last reset. The -1000 sentinel is below any real dBm value,
     * so the first reading always becomes the new peak. clearMeasure and startLocationActivity put
     * it back to -1000.
     */
    public double maxAmplitude;
    /**
     * Wall-clock millis of the last peak alert; updateMeasurement waits 2000 ms after it before
     * playing another peak alert or any level beep.
     */
    public long lastAlertTime;
    public LinearLayout startButtonLayout;
    public SpectrumConfig measureProcessor;
    public SharedPreferences.Editor prefsEditor;
    public int[] colors;
    public LinearLayout presetLayout;
    public ImageView volumeIcon;
    /**
     * Selected sensitivity, -1 for none or 0 to 2 as an index into sensitivityOptions. Gain-dialog
     * taps and updateMeasurement both write it, and the dialog preselects it.
     */
    public int sensitivityIndex;
    public MapFragment osmMapFragment;
    /**
     * Wall-clock millis of the last level beep; beeps are at least 300 ms apart.
     */
    public long lastBeepTime;
    public Sensor orientationSensor;
    public Context context;
    /**
     * Number of saved readings counted when the start button was last pressed.
     */
    public int measureCount;
    public FragmentTransaction fragmentTransaction;
    public SensorManager sensorManager;
    public AlertPlayer voiceAlerter;
    public GeoCoordinate lastLocation;
    public LinearLayout screenshotLayout;
    public LinearLayout audioButtonLayout;
    /**
     * Sensitivity index last shown from a CellInfo, so gainText is rewritten only when it changes.
     */
    public int lastDisplayedSensitivity;
    /**
     * Holds the text of R.string.osm_map or R.string.baidu_map. isBaiduMap compares it with the
     * Baidu string, so any other text is treated as OSM there, while uiHandler's refresh then
     * matches neither branch.
     */
    public String mapSource;
    public TextView presetText;
    public TextView amplitudeText;
    public TextView startButtonText;
    /**
     * Low, medium and high labels, filled in initViews and indexed by sensitivityIndex.
     */
    public String[] sensitivityOptions;
    public int unusedCounter;
    public SimpleDateFormat dateFormat;
    public static List<Timer> timers = new LinkedList();
    public static String TAG = "MapViewActivity";
    /**
     * Started in initViews and cancelled in onDestroy; it runs refreshTimerTask every 100 ms.
     */
    private Timer refreshTimer;

    public MapViewActivity() {
        this.lastLocation = null;
        this.lastAlertTime = 0L;
        this.maxAmplitude = -1000.0d;
        this.lastBeepTime = 0L;
        this.colors = new int[]{-65536, -16751104, -16776961, -6737101, -23296, -13382503, -9404272, -3394612, -11861886, -16750951};
        this.sensitivityOptions = new String[3];
        this.sensitivityIndex = -1;
        this.lastSensitivityIndex = -1;
        this.lastDisplayedSensitivity = -1;
        this.lastCenterFrequency = 0.0d;
        this.lastSpan = -1.0d;
        this.measureCount = 0;
        this.context = this;
        this.locationReady = false;
        this.unusedCounter = 0;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
    }

    @SuppressLint({"HandlerLeak"})
    public Handler spectrumHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10004:
                    ScanManager mainSweepProcessor = ScanManager.getInstance();
                    if (isBaiduMapActive(MapViewActivity.this)) {
                        getBaiduMapFragment(MapViewActivity.this).drawRoutes(mainSweepProcessor.getSavedReadings());
                    } else {
                        getOsmMapFragment(MapViewActivity.this).drawSignals(mainSweepProcessor.getSavedReadings());
                    }
                    break;
                case 10005:
                    ScanManager mainSweepProcessor2 = ScanManager.getInstance();
                    if (isBaiduMapActive(MapViewActivity.this)) {
                        getBaiduMapFragment(MapViewActivity.this).drawRoutes(mainSweepProcessor2.getSavedReadings());
                    } else {
                        getOsmMapFragment(MapViewActivity.this).drawSignals(mainSweepProcessor2.getSavedReadings());
                    }
                    break;
            }
            // Passed on to the base Handler after either case and for any other code, which is
            // otherwise ignored.
            super.handleMessage(msg);
        }
    };

    /**
     * Returns null until the first onCreate has run.
     */
    public static MapViewActivity getInstance() {
        return instance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Type 3 is Sensor.TYPE_ORIENTATION in the Android API; values[0] is the azimuth in
        // degrees.
        if (event.sensor.getType() == 3) {
            sendOrientation(event.values[0]);
        }
    }

    public final void sendOrientation(float orientation) {
        // Both fragments are created together in initViews; until then, sensor events are dropped.
        // Only the active map receives the angle.
        if (this.baiduMapFragment != null && this.osmMapFragment != null) {
            if (isBaiduMap()) {
                this.baiduMapFragment.updateRouteForAngle(orientation);
            } else {
                this.osmMapFragment.drawAngleLines(orientation);
            }
        }
    }

    // 0 selects the OSM map, 1 the Baidu map.
    @Override
    public void onIndexChanged(int position) {
        // Started before the switch; the early returns below leave it uncommitted and discard it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                // These returns skip both transaction.commit() and prefsEditor.apply(), so a repeated
                // selection changes nothing. A position other than 0 or 1 reaches them with no
                // pending changes.
                if (!isBaiduMap()) {
                    return;
                }
                this.mapSource = getString(R.string.osm_map);
                this.prefsEditor.putString(getString(R.string.map_source), this.mapSource);
                // The first switch to a map adds its fragment to the container. Later switches
                // only show it, so each fragment keeps its state while hidden.
                if (this.osmMapFragment.isAdded()) {
                    transaction.show(this.osmMapFragment);
                    transaction.hide(this.baiduMapFragment);
                } else {
                    transaction.add(R.id.fragment_container, this.osmMapFragment);
                    transaction.hide(this.baiduMapFragment);
                }
                // The saved record belongs to the map type being left. loadLastRecord would
                // discard it anyway because its selected flag no longer matches.
                deleteLastRecord();
                break;
            case 1:
                if (isBaiduMap()) {
                    return;
                }
                this.mapSource = getString(R.string.baidu_map);
                this.prefsEditor.putString(getString(R.string.map_source), this.mapSource);
                if (this.baiduMapFragment.isAdded()) {
                    transaction.show(this.baiduMapFragment);
                    transaction.hide(this.osmMapFragment);
                } else {
                    transaction.add(R.id.fragment_container, this.baiduMapFragment);
                    transaction.hide(this.osmMapFragment);
                }
                deleteLastRecord();
                break;
        }
        // Commit and apply run only after a real switch. The new map choice is then both shown and
        // stored for the next launch.
        transaction.commit();
        this.prefsEditor.apply();
    }

    @Override
    public void onActiveChanged(boolean locationIsActive) {
        // Gates the start button: a session cannot start until this is true.
        this.locationReady = locationIsActive;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Re-attaches spectrumHandler on every result, as onCreate does, so ScanManager's redraw
        // messages reach this activity again.
        ScanManager.getInstance().setHandler(this.spectrumHandler);
        // Request 35 is used both by startLocationActivity and by the Baidu offline-map screen, so
        // the result code decides which case this is.
        if (requestCode == 35) {
            if (resultCode == 17) {
                if (isBaiduMap()) {
                    Bundle bundle = imageReturnedIntent.getExtras();
                    // Extra "x" is read as latitude and "y" as longitude.
                    double mCurrentLat = ((Double) bundle.get("x")).doubleValue();
                    double mCurrentLon = ((Double) bundle.get("y")).doubleValue();
                    this.baiduMapFragment.moveToIfValid(mCurrentLat, mCurrentLon);
                }
            } else if (resultCode == 2000) {
                ScanManager mainSweepProcessor = ScanManager.getInstance();
                Bundle info = imageReturnedIntent.getExtras();
                // With no extras at all, an active session gets saveReading(null) instead of a
                // Reading.
                if (info == null) {
                    if (mainSweepProcessor.isActive()) {
                        mainSweepProcessor.saveReading(null);
                    }
                } else {
                    // The defaults mark a missing value. Only when both are missing is the result
                    // treated as empty. For example, no Direction with Amp -80 still saves a
                    // reading with minY -1.
                    double directionAngle = info.getFloat("Direction", -1.0f);
                    double amplitude = info.getFloat("Amp", -120.0f);
                    if (directionAngle != -1.0d || amplitude != -120.0d) {
                        if (mainSweepProcessor.isActive()) {
                            Reading r = new Reading();
                            r.minY = directionAngle;
                            r.setMaxY(amplitude);
                            // Uses the Baidu point when that map is active and has one; otherwise
                            // it falls back to the OSM coordinate. If neither exists, minX and
                            // maxX keep their Reading defaults.
                            if (isBaiduMap() && this.baiduMapFragment.getCurrentPoint() != null) {
                                r.minX = this.baiduMapFragment.getCurrentPoint().getLatitude();
                                r.maxX = this.baiduMapFragment.getCurrentPoint().getLongitude();
                            } else if (this.osmMapFragment.getCurrentCoordinate() != null) {
                                r.minX = this.osmMapFragment.getCurrentCoordinate().getLatitude();
                                r.maxX = this.osmMapFragment.getCurrentCoordinate().getLongitude();
                            }
                            r.setTimestamp(new Date().getTime());
                            // Records which map type took the reading; loadLastRecord compares the
                            // first reading's flag with the current map type.
                            r.setSelected(isBaiduMap());
                            mainSweepProcessor.saveReading(r);
                        }
                    } else if (mainSweepProcessor.isActive()) {
                        mainSweepProcessor.saveReading(null);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // rest of onCreate runs.
        instance = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(1024, 1024);
        SDKInitializer.initialize(getApplicationContext());
        this.rootView = LayoutInflater.from(this).inflate(R.layout.activity_mapview, null);
        this.rootView.setDrawingCacheEnabled(true);
        // A zero-size UNSPECIFIED measure spec lets the inflated root take its own preferred size.
        // It is then laid out at that size before it is set as the content view.
        this.rootView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        this.rootView.layout(0, 0, this.rootView.getMeasuredWidth(), this.rootView.getMeasuredHeight());
        setContentView(this.rootView);
        // initViews must come before loadLastRecord: it sets mapSource, which isBaiduMap reads,
        // and creates the fragments that the restore dialog draws on.
        initViews();
        loadLastRecord();
        ScanManager.getInstance().setHandler(this.spectrumHandler);
        this.voiceAlerter = new AlertPlayer(this);
        this.voiceAlerter.setVolume(40);
        // Needed for the @Subscribe methods clearMeasure and changeAlertVoice to receive events.
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        this.measureProcessor = new SpectrumConfig();
        this.refreshTimer = new Timer();
        // The first tick comes after 100 ms and then every 100 ms on the Timer's own thread. Each
        // tick only posts message 2 to uiHandler.
        this.refreshTimer.schedule(this.refreshTimerTask, 100L, 100L);
        this.osmMapFragment = new MapFragment();
        this.baiduMapFragment = new BaiduMapFragment();
        this.sensitivityOptions[0] = this.context.getString(R.string.low);
        this.sensitivityOptions[1] = this.context.getString(R.string.medium);
        this.sensitivityOptions[2] = this.context.getString(R.string.high);
        this.startButtonLayout = (LinearLayout) findViewById(R.id.actionbutton);
        this.audioButtonLayout = (LinearLayout) findViewById(R.id.actionbutton1);
        this.screenshotLayout = (LinearLayout) findViewById(R.id.screenshot);
        this.centerText = (TextView) findViewById(R.id.center);
        this.spanText = (TextView) findViewById(R.id.span);
        this.gainText = (TextView) findViewById(R.id.gain);
        this.amplitudeText = (TextView) findViewById(R.id.amplitude);
        this.presetLayout = (LinearLayout) findViewById(R.id.preset);
        this.offlineMapLayout = (LinearLayout) findViewById(R.id.offline_map);
        this.volumeIcon = (ImageView) findViewById(R.id.iv_volume);
        this.offlineMapText = (TextView) findViewById(R.id.offlinemap_text);
        this.screenshotText = (TextView) findViewById(R.id.screenshot_text);
        this.audioButtonText = (TextView) findViewById(R.id.actionbutton1_text);
        this.presetText = (TextView) findViewById(R.id.preset_text);
        this.startButtonText = (TextView) findViewById(R.id.actionbutton_text);
        this.startButtonText.setText(R.string.start_measure);
        this.presetText.setText(R.string.reset1);
        this.audioButtonText.setText(R.string.btn_audio_off);
        this.screenshotText.setText(R.string.screenshot);
        this.presetLayout.setOnClickListener(this.buttonClickListener);
        this.startButtonLayout.setOnClickListener(this.buttonClickListener);
        this.audioButtonLayout.setOnClickListener(this.buttonClickListener);
        this.screenshotLayout.setOnClickListener(this.buttonClickListener);
        this.offlineMapLayout.setOnClickListener(this.buttonClickListener);
        this.centerText.setOnClickListener(this.buttonClickListener);
        this.spanText.setOnClickListener(this.buttonClickListener);
        this.gainText.setOnClickListener(this.buttonClickListener);
        this.presetLayout.setOnLongClickListener(this.buttonLongClickListener);
        this.prefs = getSharedPreferences(getString(R.string.shared_preferences_map), 0);
        this.prefsEditor = this.prefs.edit();
        // With no saved choice, the OSM map is used. Only the chosen fragment is added here; the
        // other is added later by onIndexChanged.
        this.mapSource = this.prefs.getString(getString(R.string.map_source), getString(R.string.osm_map));
        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (this.mapSource.equals(getString(R.string.osm_map))) {
            this.fragmentTransaction.add(R.id.fragment_container, this.osmMapFragment);
        } else {
            this.fragmentTransaction.add(R.id.fragment_container, this.baiduMapFragment);
        }
        // The commit is asynchronous, so the fragment is not attached yet when onCreate continues.
        this.fragmentTransaction.commit();
        this.sensorManager = (SensorManager) getSystemService("sensor");
        this.orientationSensor = this.sensorManager.getDefaultSensor(3);
    }

    @Override
    public void onResume() {
        // The sensor listener is registered in onResume and removed in onPause, so orientation
        // updates arrive only while the activity is in the foreground.
        this.sensorManager.registerListener(this, this.orientationSensor, 2);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Saves the current readings to MapTemp/LastRecord.xml under the build tag's
        // external-storage folder, or deletes that file when there are none. That file is what
        // loadLastRecord restores from.
        if (ScanManager.getInstance().getSavedReadings().size() != 0) {
            String recordFile = Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + "MapTemp";
            XmlFileUtil.saveLocationData(this.context, recordFile, "LastRecord.xml", ScanManager.getInstance().getSavedReadings());
        } else {
            deleteLastRecord();
        }
        this.sensorManager.unregisterListener(this, this.orientationSensor);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // ScanManager is a singleton, so its readings are cleared here; a new activity starts
        // empty apart from what loadLastRecord restores. onPause has already written them to disk
        // by this point.
        ScanManager.getInstance().getSavedReadings().clear();
        setResult(1);
        this.voiceAlerter.stop();
        this.refreshTimer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the same MapTemp/LastRecord.xml path that onPause writes and loadLastRecord reads.
     */
    public final void deleteLastRecord() {
        String recordFile = Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + "MapTemp";
        XmlFileUtil.deleteXmlFile(recordFile, "LastRecord.xml");
    }

    public final void loadLastRecord() {
        String recordFile = Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + "MapTemp";
        final ArrayList<Reading> lastRecord = XmlFileUtil.loadLocationData(recordFile, "LastRecord.xml");
        if (lastRecord != null && lastRecord.size() != 0) {
            // The first reading's selected flag tells which map type saved the file. A file from
            // the other map type is deleted without asking.
            if (lastRecord.get(0).isSelected() && !isBaiduMap()) {
                deleteLastRecord();
            } else if (!lastRecord.get(0).isSelected() && isBaiduMap()) {
                deleteLastRecord();
            } else {
                // The dialog cannot be cancelled, so the user must choose. Yes loads the readings
                // into ScanManager and draws them; No deletes the file.
                new AlertDialog.Builder(this.context).setTitle(R.string.tips_tittle).setMessage(R.string.tips_show_last).setCancelable(false).setPositiveButton(R.string.app_exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanManager.getInstance().addSavedReadings(lastRecord);
                        if (lastRecord.get(0).isSelected()) {
                            // The transaction committed in initViews runs asynchronously, so
                            // drawing waits 300 ms. The map then centers on the first reading,
                            // whose minX and maxX hold latitude and longitude.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MapViewActivity.getBaiduMapFragment(MapViewActivity.this).drawRoutes(lastRecord);
                                    MapViewActivity.getBaiduMapFragment(MapViewActivity.this).moveTo(((Reading) lastRecord.get(0)).getMinX(), ((Reading) lastRecord.get(0)).getMaxX());
                                }
                            }, 300L);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MapViewActivity.getOsmMapFragment(MapViewActivity.this).drawSignals(lastRecord);
                                    MapViewActivity.getOsmMapFragment(MapViewActivity.this).moveMapTo(((Reading) lastRecord.get(0)).getMinX(), ((Reading) lastRecord.get(0)).getMaxX());
                                }
                            }, 300L);
                        }
                    }
                }).setNegativeButton(R.string.app_exit_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapViewActivity.clearLastRecord(MapViewActivity.this);
                    }
                }).create().show();
            }
        }
    }

    /**
     * Keeps the button label, the icon and the AlertPlayer's enabled state in step with
     * alertVoiceOn.
     */
    public final void updateAlertVoiceView() {
        if (this.alertVoiceOn) {
            this.audioButtonText.setText(R.string.btn_audio_open);
            this.volumeIcon.setImageResource(R.drawable.audio2);
        } else {
            this.audioButtonText.setText(R.string.btn_audio_off);
            this.volumeIcon.setImageResource(R.drawable.baseline_volume_off_24);
        }
        this.voiceAlerter.setEnabled(this.alertVoiceOn);
    }

    // Maps the amplitude, clamped to -60..-10 dBm, to the tone value for the voice alert.
    public final int amplitudeToAlertInterval(double amplitude) {
        double a = 120.0d;
        // The cast truncates toward zero, so -35.7 becomes -35 before clamping.
        int amp = (int) amplitude;
        if (amp > -10) {
            amp = -10;
        } else if (amp < -60) {
            amp = -60;
        }
        double power = amp;
        // 120 × 1.0185^amp: -10 gives about 99.9, which truncates to 99; -60 gives about 39.95,
        // which truncates to 39. Weaker signals give smaller values.
        return (int) (Math.pow(1.0185d, power) * a);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearMeasure(EmptyHolder event) {
        // Puts the peak back to the sentinel, so the next reading counts as a new peak.
        this.maxAmplitude = -1000.0d;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAlertVoice(AlertVoiceEvent event) {
        // Applies the flag and refreshes the button, icon and AlertPlayer in one step.
        this.alertVoiceOn = event.getOpenForAlertVoice();
        updateAlertVoiceView();
    }

    public TimerTask refreshTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The message goes to uiHandler, so the map refresh runs on the main thread, not the
            // Timer thread.
            Message message = new Message();
            message.what = 2;
            getUiHandler(MapViewActivity.this).sendMessage(message);
        }
    };
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.center:
                    // The dialog opens with the current center value and unit and is given
                    // uiHandler, whose message 5 applies a new center.
                    new ParameterInputDialog(MapViewActivity.this, getUiHandler(MapViewActivity.this), getContext(MapViewActivity.this).getString(R.string.CenterFrequency), getMeasureProcessor(MapViewActivity.this).getCenterFrequency(), getMeasureProcessor(MapViewActivity.this).getCenterUnit(), getMeasureProcessor(MapViewActivity.this)).show();
                    return;
                case R.id.screenshot:
                    // Screenshots go to a subfolder of the map-view directory under the build
                    // tag's external-storage folder.
                    String recordFile = Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + getContext(MapViewActivity.this).getString(R.string.mapview_location_directory_name) + File.separator + getContext(MapViewActivity.this).getString(R.string.screen_copy_directory_name);
                    saveScreenshotTo(recordFile);
                    return;
                case R.id.span:
                    new ParameterInputDialog(MapViewActivity.this, getUiHandler(MapViewActivity.this), getContext(MapViewActivity.this).getString(R.string.span), getMeasureProcessor(MapViewActivity.this).getSpan(), getMeasureProcessor(MapViewActivity.this).getSpanUnit(), getMeasureProcessor(MapViewActivity.this)).show();
                    return;
                case R.id.preset:
                    AlertDialog.Builder startReset = new AlertDialog.Builder(getContext(MapViewActivity.this));
                    startReset.setTitle(getContext(MapViewActivity.this).getText(R.string.toast_hint_reset));
                    startReset.setPositiveButton(getContext(MapViewActivity.this).getText(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // After confirmation, only the active map is cleared, and
                            // ScanManager.reset drops the session data. The Baidu map also gets
                            // clearMap.
                            if (isBaiduMapActive(MapViewActivity.this)) {
                                getBaiduMapFragment(MapViewActivity.this).clearOverlays();
                                getBaiduMapFragment(MapViewActivity.this).clearChannelTexts();
                                getBaiduMapFragment(MapViewActivity.this).clearMap();
                                ScanManager.getInstance().reset();
                                return;
                            }
                            getOsmMapFragment(MapViewActivity.this).clearOverlays();
                            getOsmMapFragment(MapViewActivity.this).clearAmplitudeTexts();
                            ScanManager.getInstance().reset();
                        }
                    });
                    startReset.setNegativeButton(getContext(MapViewActivity.this).getText(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
                    startReset.show();
                    return;
                case R.id.actionbutton:
                    final ScanManager mainSweepProcessor = ScanManager.getInstance();
                    // locationReady comes from onActiveChanged; without it, a toast is shown and
                    // nothing starts.
                    if (!locationReady) {
                        Toast.makeText(getContext(MapViewActivity.this), getContext(MapViewActivity.this).getString(R.string.toast_localizable_no), 0).show();
                        return;
                    }
                    final double centerFreq = getMeasureProcessor(MapViewActivity.this).getCenterFrequency();
                    final String centerFreqSize = getMeasureProcessor(MapViewActivity.this).getCenterUnit();
                    // formatFrequency must return integer text in Hz, because Long.parseLong
                    // throws on anything else.
                    final long mainCenterFreq = Long.parseLong(FrequencyUtils.formatFrequency(getContext(MapViewActivity.this), centerFreq, centerFreqSize));
                    double spanFreq = getMeasureProcessor(MapViewActivity.this).getSpan();
                    String spanFreqSize = getMeasureProcessor(MapViewActivity.this).getSpanUnit();
                    final long mainSpanFreq = Long.parseLong(FrequencyUtils.formatFrequency(getContext(MapViewActivity.this), spanFreq, spanFreqSize));
                    measureCount = mainSweepProcessor.getSavedReadings().size();
                    // With ten or more saved readings, the user must confirm first. OK resets the
                    // start index, and only starts a session and opens the location screen when no
                    // session is active.
                    if (measureCount >= 10) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(MapViewActivity.this));
                        alertDialog.setMessage(getContext(MapViewActivity.this).getText(R.string.toast_hint_continue));
                        alertDialog.setPositiveButton(getContext(MapViewActivity.this).getText(R.string.Button_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mainSweepProcessor.setStartIndex(0);
                                if (!mainSweepProcessor.isActive()) {
                                    mainSweepProcessor.startSession(mainCenterFreq, mainSpanFreq);
                                    startLocationActivity();
                                }
                            }
                        });
                        alertDialog.setNegativeButton(getContext(MapViewActivity.this).getText(R.string.Button_Cancel), (DialogInterface.OnClickListener) null);
                        alertDialog.show();
                        return;
                    }
                    // Under ten readings, a new session is started only if none is active. Either
                    // way, the location screen opens.
                    if (!mainSweepProcessor.isActive()) {
                        mainSweepProcessor.startSession(mainCenterFreq, mainSpanFreq);
                        startLocationActivity();
                        return;
                    }
                    startLocationActivity();
                    return;
                case R.id.actionbutton1:
                    MapViewActivity.this.alertVoiceOn = MapViewActivity.this.alertVoiceOn ? false : true;
                    updateAlertVoiceView();
                    return;
                case R.id.gain:
                    // Kept so Cancel can undo taps, because each tap below writes sensitivityIndex
                    // at once.
                    final int previousIndex = getSensitivityIndex(MapViewActivity.this);
                    AlertDialog dialog = new AlertDialog.Builder(getContext(MapViewActivity.this)).setTitle(getContext(MapViewActivity.this).getString(R.string.sensitivity)).setCancelable(false).setSingleChoiceItems(getSensitivityOptions(MapViewActivity.this), getSensitivityIndex(MapViewActivity.this), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            setSensitivityIndex(MapViewActivity.this, which);
                        }
                    }).setPositiveButton(getContext(MapViewActivity.this).getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            // Still -1 means no option was tapped and none was preselected, so
                            // only a toast is shown and nothing is applied.
                            if (getSensitivityIndex(MapViewActivity.this) == -1) {
                                Toast.makeText(getContext(MapViewActivity.this), getContext(MapViewActivity.this).getString(R.string.toast_select_sensitivity), 0).show();
                                return;
                            }
                            Log.d(getTag(), "onClick: " + getSensitivityIndex(MapViewActivity.this));
                            applySensitivity(getSensitivityIndex(MapViewActivity.this));
                            String message = getContext(MapViewActivity.this).getString(R.string.sensitivity) + "\n" + getSensitivityOptions(MapViewActivity.this)[getSensitivityIndex(MapViewActivity.this)];
                            gainText.setText(message);
                            Log.d(getTag(), "onClick1: " + message);
                            dialog2.dismiss();
                            // Only a confirmed choice is recorded here; Cancel leaves
                            // lastSensitivityIndex unchanged.
                            setLastSensitivityIndex(MapViewActivity.this, getSensitivityIndex(MapViewActivity.this));
                        }
                    }).setNegativeButton(getContext(MapViewActivity.this).getString(R.string.Button_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            setSensitivityIndex(MapViewActivity.this, previousIndex);
                            dialog2.dismiss();
                        }
                    }).create();
                    dialog.show();
                    return;
                case R.id.offline_map:
                    // Baidu opens OfflineDemo with request 35; a result of 17 then moves the map
                    // in onActivityResult. OSM downloads tiles directly.
                    if (isBaiduMapActive(MapViewActivity.this)) {
                        Intent startIntent = new Intent(MapViewActivity.this, OfflineDemo.class);
                        MapViewActivity.this.startActivityForResult(startIntent, 35);
                        return;
                    } else {
                        getOsmMapFragment(MapViewActivity.this).downloadTiles();
                        return;
                    }
                default:
                    return;
            }
        }
    };
    public View.OnLongClickListener buttonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.preset:
                    // With no readings, the long press is consumed but no dialog opens.
                    if (ScanManager.getInstance().getSavedReadings() == null || ScanManager.getInstance().getSavedReadings().size() == 0) {
                        return true;
                    }
                    PresetDialog presetDialog = new PresetDialog(MapViewActivity.this, ScanManager.getInstance().getSavedReadings());
                    presetDialog.setCanceledOnTouchOutside(false);
                    presetDialog.show();
                    presetDialog.setListener(new PresetDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(Set<Integer> selectedIndexes) {
                            // The indexes are those checked in PresetDialog, which lists the same
                            // saved readings in the same order.
                            ScanManager.getInstance().removeSavedAt(selectedIndexes);
                        }
                    });
                    return true;
                default:
                    return true;
            }
        }
    };

    /**
     * These static helpers wrap fields and methods with x0 as the activity; the anonymous
     * listeners and handlers use them.
     */
    public static boolean isBaiduMapActive(MapViewActivity x0) {
        return x0.isBaiduMap();
    }

    public static BaiduMapFragment getBaiduMapFragment(MapViewActivity x0) {
        return x0.baiduMapFragment;
    }

    public static int setLastSensitivityIndex(MapViewActivity x0, int x1) {
        x0.lastSensitivityIndex = x1;
        return x1;
    }

    public static MapFragment getOsmMapFragment(MapViewActivity x0) {
        return x0.osmMapFragment;
    }

    public static void clearLastRecord(MapViewActivity x0) {
        x0.deleteLastRecord();
    }

    public static Handler getUiHandler(MapViewActivity x0) {
        return x0.uiHandler;
    }

    public static Context getContext(MapViewActivity x0) {
        return x0.context;
    }

    public static SpectrumConfig getMeasureProcessor(MapViewActivity x0) {
        return x0.measureProcessor;
    }

    public static int getSensitivityIndex(MapViewActivity x0) {
        return x0.sensitivityIndex;
    }

    public static int setSensitivityIndex(MapViewActivity x0, int x1) {
        x0.sensitivityIndex = x1;
        return x1;
    }

    public static String getTag() {
        return TAG;
    }

    public static String[] getSensitivityOptions(MapViewActivity x0) {
        return x0.sensitivityOptions;
    }

    public final void setReadoutText(TextView readout, String title, String value, String unit) {
        // For example, title "Amplitude", value "-57" and unit "dBm" give "Amplitude(dBm)" on the
        // first line and "-57" on the second.
        readout.setText(title + "(" + unit + ")\n" + value);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public final boolean isBaiduMap() {
        // Compares with the localized resource string, so mapSource must have been set in
        // initViews first.
        return this.mapSource.equals(getString(R.string.baidu_map));
    }

    public final String formatTimestamp(Date date) {
        // Fourteen digits, year to second, with no separators. Two screenshots in the same second
        // get the same suffix.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    public final void saveScreenshotTo(String directory) {
        String timestamp = formatTimestamp(new Date());
        String outputFolder = directory;
        String centerFreq = formatNumber(this.measureProcessor.getCenterFrequency()) + this.measureProcessor.getCenterUnit();
        String spanFreq = formatNumber(this.measureProcessor.getSpan()) + this.measureProcessor.getSpanUnit();
        // For example, center 2400 and span 20, both in MHz units, give "2400MHz_20MHz_" followed
        // by the timestamp and ".png".
        String screenshotName = (centerFreq.isEmpty() || spanFreq.isEmpty()) ? timestamp + ".png" : centerFreq + "_" + spanFreq + "_" + timestamp + ".png";
        String screenshotName2 = screenshotName;
        if (screenshotName.equals(".png")) {
            Toast.makeText(this.context, getString(R.string.toast_input_file_name), 0).show();
        } else if (!fileExistsInDirectory(this.context, outputFolder, screenshotName2)) {
            if (isBaiduMap()) {
                this.baiduMapFragment.takeScreenshot(outputFolder, screenshotName2);
            } else {
                this.osmMapFragment.saveScreenshot(outputFolder, screenshotName2);
            }
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.toast_file_name_exist), 0).show();
        }
    }

    public final String formatNumber(double value) {
        // Has no grouping and at most four fraction digits, with trailing zeros dropped: 100.50
        // gives "100.5" and 1.234567 gives "1.2346".
        DecimalFormat decimalFormat = new DecimalFormat("##############.####");
        return decimalFormat.format(value);
    }

    public void applySensitivity(int sensitivityIndex) {
        ParameterBean sweepSettings = MainActivity.getCurrentSpectrum();

        // 1 sets MEDIUM at -20 dBm reference and 2 sets HIGH at -40. Any other index, including 0
        // and -1, sets LOW at 0. Every branch resets TopFragment.refreshCount to 0.
        switch (sensitivityIndex) {
            case 1:
                sweepSettings.setSensitivity(Sensitivity.MEDIUM);
                MainActivity.getCurrentSpectrum().setRefLevel(-20.0d);
                Toast.makeText(this.context, this.context.getString(R.string.toast_message_sensitivity, "-20", "-20"), Toast.LENGTH_LONG).show();
                TopFragment.refreshCount = 0;
                return;
            case 2:
                sweepSettings.setSensitivity(Sensitivity.HIGH);
                MainActivity.getCurrentSpectrum().setRefLevel(-40.0d);
                Toast.makeText(this.context, this.context.getString(R.string.toast_message_sensitivity, "-40", "-40"), Toast.LENGTH_LONG).show();
                TopFragment.refreshCount = 0;
                return;
            default:
                sweepSettings.setSensitivity(Sensitivity.LOW);
                MainActivity.getCurrentSpectrum().setRefLevel(0.0d);
                Toast.makeText(this.context, this.context.getString(R.string.toast_message_sensitivity, "0", "0"), Toast.LENGTH_LONG).show();
                TopFragment.refreshCount = 0;
                return;
        }
    }

    public final boolean fileExistsInDirectory(Context context, String directoryPath, String fileName) {
        // When storage is not mounted, a toast is shown and the method returns false.
        if (!isExternalStorageMounted()) {
            Toast.makeText(context, context.getString(R.string.external_storage_is_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            File outputFolder = new File(directoryPath);
            // File.list returns null when the path is not a directory or cannot be read, so a
            // missing folder counts as no file.
            if (outputFolder.list() == null) {
                return false;
            }
            String[] list = outputFolder.list();
            for (String name : list) {
                if (name.equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateMeasurement(CellInfo mainCellInfo) {
        // Every CellInfo, including null, is first passed to the open location screen; its
        // exceptions are printed and ignored, so the readouts below still update.
        AoaLocationActivity locationActivity = AoaLocationActivity.getInstance();
        if (locationActivity != null) {
            try {
                locationActivity.postData(mainCellInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mainCellInfo != null) {
            double frequency = mainCellInfo.getLac();
            // getLac holds the center value in Hz here. It is normalized to a display unit, shown,
            // and stored in measureProcessor only when it changes.
            if (this.lastCenterFrequency != frequency) {
                String frequencyPrecise = FrequencyUtils.formatDecimal(frequency);
                Map<String, String> frequencyMap = FrequencyUtils.normalizeUnit(this.context, frequencyPrecise, this.context.getString(R.string.FrequencySize_Hz));
                setReadoutText(this.centerText, this.context.getString(R.string.center), frequencyMap.get("value"), frequencyMap.get("size"));
                this.measureProcessor.setCenterFrequency(Double.parseDouble(frequencyMap.get("value")), frequencyMap.get("size"));
                this.lastCenterFrequency = frequency;
            }
            double span = mainCellInfo.getCid();
            if (this.lastSpan != span) {
                String spanPrecise = FrequencyUtils.formatDecimal(span);
                Map<String, String> spanMap = FrequencyUtils.normalizeUnit(this.context, spanPrecise, this.context.getString(R.string.FrequencySize_Hz));
                setReadoutText(this.spanText, this.context.getString(R.string.span), spanMap.get("value"), spanMap.get("size"));
                this.measureProcessor.setSpan(Double.parseDouble(spanMap.get("value")), spanMap.get("size"));
                this.lastSpan = span;
            }
            int sensitivityIndex = mainCellInfo.getSignalLevel();
            // Only indexes 0 to 2 are valid for sensitivityOptions. A new value also becomes the
            // selection the gain dialog opens with.
            if (sensitivityIndex >= 0 && sensitivityIndex <= 2 && this.lastDisplayedSensitivity != sensitivityIndex) {
                String message = this.context.getString(R.string.sensitivity) + "\n" + this.sensitivityOptions[sensitivityIndex];
                this.gainText.setText(message);
                this.lastDisplayedSensitivity = sensitivityIndex;
                this.sensitivityIndex = sensitivityIndex;
            }
            double amplitude = mainCellInfo.getStrength();
            // Math.round rounds halves upward, so -57.5 is shown as -57.
            String roundedAmplitude = String.valueOf(Math.round(amplitude));
            setReadoutText(this.amplitudeText, this.context.getString(R.string.amplitude), roundedAmplitude, this.context.getString(R.string.amplitudeSize_dBm));
            currentAmplitude = amplitude;
            long currentTime = System.currentTimeMillis();
            // A new or equal peak sets full volume at most once every 2000 ms, whether or not
            // alertVoiceOn is set.
            if (amplitude >= this.maxAmplitude) {
                this.maxAmplitude = amplitude;
                if (currentTime - this.lastAlertTime > 2000) {
                    this.lastAlertTime = currentTime;
                    this.voiceAlerter.setVolume(100);
                }
            } else if (currentTime - this.lastAlertTime > 2000) {
                long timeDiff = currentTime - this.lastBeepTime;
                if (this.alertVoiceOn && timeDiff > 300) {
                    this.lastBeepTime = currentTime;
                    int interval = amplitudeToAlertInterval(amplitude);
                    this.voiceAlerter.setVolume(interval);
                }
            }
        }
        Log.d(TAG, "setMyString: " + (mainCellInfo != null ? mainCellInfo.getStrength() : null));
    }

    @SuppressLint({"HandlerLeak"})
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 2 comes from refreshTimerTask; codes 5 and 6 carry a "value" and "size" pair
            // for center and span.
            switch (msg.what) {
                case 2:
                    Log.d("---CHANNEL_POWER_SET_D", "");
                    if (isBaiduMapActive(MapViewActivity.this)) {
                        getBaiduMapFragment(MapViewActivity.this).resetChannelPower();
                        return;
                    } else if (mapSource.equals(getString(R.string.osm_map))) {
                        getOsmMapFragment(MapViewActivity.this).refreshChannelPower();
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
                case 5:
                    String center = msg.getData().getString("value");
                    String centerSize = msg.getData().getString("size");
                    // The value is first converted to a Hz string, then back into the chosen unit
                    // for display. measureProcessor keeps the typed value and unit, and
                    // MainActivity's spectrum gets Hz.
                    String centerHz = FrequencyUtils.formatFrequency(getContext(MapViewActivity.this), Double.valueOf(center), centerSize);
                    String centerPrecise = FrequencyUtils.formatValueInUnit(getContext(MapViewActivity.this), Double.valueOf(centerHz), centerSize);
                    if (center == null) {
                        Log.d("value is null", "In Center");
                        return;
                    }
                    setReadoutText(centerText, getContext(MapViewActivity.this).getString(R.string.center), centerPrecise, centerSize);
                    getMeasureProcessor(MapViewActivity.this).setCenterFrequency(Double.parseDouble(center), centerSize);
                    MainActivity.getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerHz));
                    return;
                case 6:
                    String span = msg.getData().getString("value");
                    String spanSize = msg.getData().getString("size");
                    // Same conversion as center: Hz for MainActivity's spectrum, unit value for
                    // the readout and measureProcessor.
                    String spanHz = FrequencyUtils.formatFrequency(getContext(MapViewActivity.this), Double.valueOf(span), spanSize);
                    String spanPrecise = FrequencyUtils.formatValueInUnit(getContext(MapViewActivity.this), Double.valueOf(spanHz), spanSize);
                    if (span == null) {
                        Log.d("value is null", "In Span");
                        return;
                    }
                    setReadoutText(spanText, getContext(MapViewActivity.this).getString(R.string.span), spanPrecise, spanSize);
                    getMeasureProcessor(MapViewActivity.this).setSpan(Double.parseDouble(span), spanSize);
                    MainActivity.getCurrentSpectrum().setSpan(Double.parseDouble(spanHz));
                    return;
            }
        }
    };

    public final void startLocationActivity() {
        // Launched with request 35, so its result comes back through onActivityResult and becomes
        // a saved reading.
        Intent mapviewActivityintent = new Intent(this, AoaLocationActivity.class);
        mapviewActivityintent.putExtra("isOpenForAlertVoice", this.alertVoiceOn);
        if (isBaiduMap()) {
            this.lastLocation = this.baiduMapFragment.getCurrentPoint();
        } else {
            this.lastLocation = this.osmMapFragment.getCurrentCoordinate();
        }
        GeoCoordinate location = this.lastLocation;
        // The coordinates are added only when the active map knows its position; otherwise the
        // screen gets no position extras.
        if (location != null) {
            mapviewActivityintent.putExtra("mCurrentLat", location.getLatitude());
            mapviewActivityintent.putExtra("mCurrentLon", this.lastLocation.getLongitude());
        }
        startActivityForResult(mapviewActivityintent, 35);
        // Starting a new measurement resets peak tracking, so updateMeasurement's first reading
        // sets a fresh peak.
        this.maxAmplitude = -1000.0d;
    }
}
