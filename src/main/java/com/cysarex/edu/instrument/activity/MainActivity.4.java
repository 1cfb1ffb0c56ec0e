package com.cysarex.edu.instrument.activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.net.calnolor.customdigitaldemodulation.activity.CDDActivity;
import cn.net.calnolor.customdigitaldemodulation.activity.GatingScanningActivity;
import com.welmetix.interference.localization.MapViewActivity;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.datatemplate.DataTemplateActivity;
import com.cysarex.edu.instrument.dialog.ParameterInputDialog;
import com.cysarex.edu.instrument.dialog.SweepTimeInputDialog;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.ScreenStateObserver;
import com.cysarex.edu.instrument.service.BootService;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.CwtsData;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.GpsData;
import com.cysarex.edu.instrument.util.LogWriter;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.viewmodel.MainViewModel;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.HardwareInterface;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Main screen of the instrument. It hosts the top and bottom fragments and the spectrum canvas,
 * and implements their click and marker-touch callbacks. Much of its state is static so that
 * fragments, dialogs and adapters can read it without holding this instance.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {
    /**
     * Defaults to true, which selects the save branch in openCDD and openGate.
     */
    private boolean isStartupStateLast = true;
    public static BottomFragment bottomFragment;
    private boolean isStartDataTemplate = false;
    public static CanvasView canvasView;
    public static int pointCount;
    public static TopFragment topFragment;
    private static UsbHost mUsbHost = null;
    public static int currentSpec = 0;
    /**
     * Both flags are cleared before leaving for the CDD or gating screen, so the logic is treated
     * as uninitialized when control comes back.
     */
    private static boolean mFpgaUpdateFinished = false;
    private static boolean mInitialized = false;
    public static boolean markerDeltaState = false;
    private static boolean isZeroSpan = false;
    /**
     * Default number of sweeps to average, until setAverageSweepCount changes it.
     */
    private static int averageSweepCount = 10;
    public static MaskMode maskMode = MaskMode.UPPER;
    public static double mask_freqOffsetValue = 0.0;
    public static String mask_freqOffsetSize = "MHz";
    public static double mask_power_offset_value = 0.0;
    private static EdgeTrigMode edgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
    private static boolean isBooting = false;
    private static float[] percentages = new float[8];
    private static MarkerHandler markerHandler = new MarkerHandler();
    public Location location;
    private ScreenStateObserver screenStateObserver;
    private MainViewModel viewModel;
    public Handler mHandler = new FpgaHandler(this);

    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.excel_mistake) {
                bottomFragment.initExecl();
            }
        }
    };

    /**
     * Clears the selection on every marker and then activates only the one whose tag matches the
     * tapped label. A view not in the list passes an empty tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {//点击标记文本切换当前标记
        @Override
        public void onClick(View view) {
            List<MarkerBean> currentMarkerList = getCurrentSpectrum().getCurrentMarkerList();
            MarkerUtil.disSelectMarkers(currentMarkerList);
            String tag;
            switch (view.getId()) {
                case R.id.textview_1:
                    tag = "textView_1";
                    break;
                case R.id.textview_2:
                    tag = "textView_2";
                    break;
                case R.id.textview_3:
                    tag = "textView_3";
                    break;
                case R.id.textview_4:
                    tag = "textView_4";
                    break;
                case R.id.textview_5:
                    tag = "textView_5";
                    break;
                case R.id.textview_6:
                    tag = "textView_6";
                    break;
                case R.id.textview_7:
                    tag = "textView_7";
                    break;
                case R.id.textview_8:
                    tag = "textView_8";
                    break;
                default:
                    tag = "";
                    break;
            }
            MarkerUtil.setActiveMarkerByTag(currentMarkerList, tag);
            canvasView.setData();
        }
    };

    /**
     * Opens an input dialog holding the tapped marker's current position. Labels 1 to 8 read list
     * indices 0 to 7, so the marker list must have at least as many entries as the label tapped.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {//长按标记文本弹出输入框修改标记位置
        @Override
        public boolean onLongClick(View v) {
            List<MarkerBean> currentMarkerList = getCurrentSpectrum().getCurrentMarkerList();
            MarkerUtil.disSelectMarkers(currentMarkerList);
            int id = v.getId();
            String tag = "textView_1";
            double markerValue;
            switch (id) {
                case R.id.textview_1:
                    // Marker 1 is always shown as an absolute value. Only markers 2 to 8 switch to
                    // relative values when delta mode is on.
                    if (isZeroSpan) {
                        markerValue = currentMarkerList.get(0).getMarkerTime();
                        break;
                    }
                    markerValue = currentMarkerList.get(0).getFrequency();
                    break;
                case R.id.textview_2:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(1).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(1).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(1).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(1).getFrequency();
                    }
                    tag = "textView_2";
                    break;
                case R.id.textview_3:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(2).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(2).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(2).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(2).getFrequency();
                    }
                    tag = "textView_3";
                    break;
                case R.id.textview_4:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(3).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(3).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(3).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(3).getFrequency();
                    }
                    tag = "textView_4";
                    break;
                case R.id.textview_5:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(4).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(4).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(4).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(4).getFrequency();
                    }
                    tag = "textView_5";
                    break;
                case R.id.textview_6:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(5).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(5).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(5).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(5).getFrequency();
                    }
                    tag = "textView_6";
                    break;
                case R.id.textview_7:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(6).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(6).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(6).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(6).getFrequency();
                    }
                    tag = "textView_7";
                    break;
                case R.id.textview_8:
                    if (isZeroSpan) {
                        if (markerDeltaState) {
                            markerValue = currentMarkerList.get(7).getRelativeMarkerTime();
                        } else {
                            markerValue = currentMarkerList.get(7).getMarkerTime();
                        }
                    } else if (markerDeltaState) {
                        markerValue = currentMarkerList.get(7).getRelativeFrequency();
                    } else {
                        markerValue = currentMarkerList.get(7).getFrequency();
                    }
                    tag = "textView_8";
                    break;
                default:
                    Log.e("MainActivity", "Unknown branch");
                    return false;
            }
            String value;
            String unit;
            // In zero span the value is a time in seconds, scaled to a suitable unit and shown
            // with two decimals. Otherwise it is a frequency, whose decimal places depend on the
            // current RBW index and unit.
            if (isZeroSpan) {
                Map<String, String> map = CommonUtil.checkTimeNumber("" + markerValue, "s");
                unit = map.get("size");
                value = CommonUtil.dataFormat(Double.parseDouble(map.get("value")), "#0.00");
            } else {
                int rbwIndex = getCurrentSpectrum().getRbw().ordinal();
                unit = CommonUtil.getUnit(getApplicationContext(), markerValue);
                String frequency = CommonUtil.matchFrequencyWithUnit(getApplicationContext(), markerValue, unit);
                String rbwPrefixDots = EnumUtil.getRbwPrefixDots(context, rbwIndex, unit);
                value = CommonUtil.dataFormat(Double.parseDouble(frequency), rbwPrefixDots);
            }
            // The marker is activated before the dialog opens, so the dialog's result goes to this
            // marker through markerHandler.
            MarkerUtil.setActiveMarkerByTag(currentMarkerList, tag);
            if (isZeroSpan) {
                // Uses the same rule as the value: a relative title only for markers 2 to 8 with
                // delta on.
                String title = v.getId() != R.id.textview_1 && markerDeltaState
                        ? context.getString(R.string.marker_relative_time)
                        : context.getString(R.string.marker_time);
                new SweepTimeInputDialog(context, markerHandler, title, Double.valueOf(value), unit).show();
            } else {
                String title = v.getId() != R.id.textview_1 && markerDeltaState
                        ? context.getString(R.string.marker_relative_frequency)
                        : context.getString(R.string.marker_frequency);
                new ParameterInputDialog(context, markerHandler, title, Double.valueOf(value), unit, getCurrentSpectrum()).show();
            }
            return true;
        }
    };

    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Null locations are ignored; only real fixes are passed on.
            if (location != null) {
                updateToNewLocation(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public LogWriter logWriter = new LogWriter();
    public GpsData gpsData = new GpsData();
    public CwtsData cwData = new CwtsData();

    /**
     * The mask and trigger settings are static, so they outlive this activity instance and are
     * shared by every reader in the process.
     */
    public static void setEdgeTrigMode(EdgeTrigMode edgeTrigMode1)
    {
        edgeTrigMode = edgeTrigMode1;

    }

    private static Context context;

    public static Context getContext() {
        return context;
    }



    public static double getPowerOffset(){
        return mask_power_offset_value;
    }

    public static void setPowerOffset(double power){
       mask_power_offset_value = power;
    }

    public static String getFreqOffsetSize(){
        return mask_freqOffsetSize;
    }

    public static void setFreqOffsetSize(String size){
        mask_freqOffsetSize = size;
    }

    public static double getFreqOffset(){
        return mask_freqOffsetValue;
    }

    public static void setFreqOffset(double pinlvOffset){
        mask_freqOffsetValue = pinlvOffset;
    }

    public static void setMaskMode(MaskMode maskMode1) {
        maskMode = maskMode1;
    }

    public static MaskMode getMaskMode() {
        return maskMode;
    }

    public static void setPointCount(int count) {
        pointCount = count;
    }

    public static int getPointCount() {
        return pointCount;
    }

    public static void setAverageSweepCount(int count) {
        averageSweepCount = count;
    }


    private boolean isFirstStartedAfterBooting;

    public boolean isFirstStartedAfterBooting() {
        return isFirstStartedAfterBooting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // canDrawOverlays exists only from API 23. Below that, the overlay permission is granted
        // at install, so no request is made.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )//API level 23开始
        {
            if( !Settings.canDrawOverlays(this))//功能键使能
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 0 is handled in onActivityResult, which reports whether the overlay
                // permission was granted.
                startActivityForResult(intent, 0);
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮

        // System.nanoTime() has no fixed origin in Java. This check relies on the platform
        // counting it from system start; 2_000_000_000 ns is 2 s.
        isFirstStartedAfterBooting = System.nanoTime() < 2_000_000_000;//系统启动不足2秒视为开机后首次启动
        if (isFirstStartedAfterBooting) {
            isBooting = true;
            // Both branches call setTheme before super.onCreate and setContentView, which is the
            // order a theme needs in order to apply to this window.
            setTheme(R.style.no_display_theme);
        }
        else {
            // On a normal launch the boot-time service is stopped. It is left running only on the
            // first start after boot.
            stopService(new Intent(this, BootService.class));
            setTheme(R.style.default_theme);
        }

        // Only the first four of the eight percentage slots are reset here. Slots 4 to 7 keep
        // their values from any earlier instance, because the array is static.
        for (int i=0;i<4;i++)
            percentages[i]=0;
        // The static context is set before the initialization steps below, so getContext() returns
        // this activity from here on. It is replaced each time onCreate runs.
        context = this;

        verifyStoragePermissions(this);
        initializeLanguage();
        initializeStartupState();

        Log.d("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        topFragment = new TopFragment();
        bottomFragment = new BottomFragment();

        // Appends four slots, each not recording and with no file, to the static lists in
        // BottomFragment. Because the lists are static, every run of onCreate adds four more.
        for (int i = 0; i < 4; i++) {
            BottomFragment.isRecording.add(false);
            BottomFragment.recordFileList.add(null);
        }
        // The two fragments are added in separate transactions, each committed asynchronously.
        // Their views are not guaranteed to exist when the next lines run.
        getSupportFragmentManager().beginTransaction().add(R.id.topFragment, topFragment).commit();//布置主页面
        getSupportFragmentManager().beginTransaction().add(R.id.bottomFragment, bottomFragment).commit();

        // A configuration IOException is only logged, and startup continues.
        try {
            configureTheAndroidDevice();
        } catch (IOException e) {
            Log.e("MainActivity", e.getMessage());
        }

        // This reset happens on every onCreate, whatever mode was active before.
        BottomFragment.electricPowerMode = ElectricPowerMode.OFF;//初始化为关闭体制

        getBaseDataForCarrierNoiseRatioLoss();

        initView();
        getLngAndLat(this);// 获取当前位置
        showLocation(false);

        initExcelMistake();
        initializeUsb();

        initializeScreenStateObserver();

        initViewModel();

    }

    private void initViewModel() {//数据变化时刷新画布
        viewModel.getDataLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean end) {
                canvasView.setData();
            }
        });
    }

    public void openMapView() {
        Intent intent=new Intent(MainActivity.this, MapViewActivity.class);
        // Shares request code 1 with the CDD and gating screens, so returning from the map also
        // reinitializes USB and turns measurement off, even though USB was not released here.
        startActivityForResult(intent,1);
    }

    public void openCDD() {
        // With startup state "last", the current spectrum is saved as "CurrentSpectrum
        // <currentSpec>.xml". Otherwise the saved "Function 0..3.xml" files are removed so that no
        // earlier state is restored.
        if (isStartupStateLast) {
            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "CurrentSpectrum " + currentSpec + ".xml", getCurrentSpectrum());
        } else {
            for (int i = 0; i < 4; i++) {
                XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "Function " + i + ".xml");
            }
        }


        // Measurement, the USB host and the settings timer are all released before the child
        // activity starts. Returning with request code 1 calls initializeUsb again.
        mHardwareInterface.stopMeasStateMachine();
        if (mUsbHost != null) {
            mUsbHost.Destroy();
        }
        if (SettingAdapter.timer != null) {
            SettingAdapter.timer.cancel();
            SettingAdapter.timer = null;
        }
        mFpgaUpdateFinished = false;//跳转到别的activity后将逻辑配置为未初始化状态。
        mInitialized = false;

        if (screenStateObserver != null) {
            screenStateObserver.stopScreenStateUpdate();
        }
        Intent intent = new Intent(MainActivity.this, CDDActivity.class);
        // Request code 1 makes onActivityResult reinitialize USB and language, switch measurement
        // off and refresh the bottom fragment.
        startActivityForResult(intent, 1);

    }

    public void openGate() {
        if (isStartupStateLast) {
            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "CurrentSpectrum " + currentSpec + ".xml", getCurrentSpectrum());
        } else {
            for (int i = 0; i < 4; i++) {
                XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "Function " + i + ".xml");
            }
        }

        if (mHardwareInterface != null) {
            mHardwareInterface.stopMeasStateMachine();
        }
        if (mUsbHost != null) {
            mUsbHost.Destroy();
        }
        if (SettingAdapter.timer != null) {
            SettingAdapter.timer.cancel();
            SettingAdapter.timer = null;
        }
        mFpgaUpdateFinished = false;//跳转到别的activity后将逻辑配置为未初始化状态。
        mInitialized = false;

        if (screenStateObserver != null) {
            screenStateObserver.stopScreenStateUpdate();
        }
        Intent intent = new Intent(MainActivity.this, GatingScanningActivity.class);
        startActivityForResult(intent, 1);
    }

    public void showDataTemplate() {//打开数据模板界面
        Intent intent = new Intent(MainActivity.this, DataTemplateActivity.class);
        startActivity(intent);
        // Started without a result callback; only this flag records that the template screen was
        // opened.
        isStartDataTemplate = true;
    }

    public static HardwareInterface mHardwareInterface;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // On API levels below 23 no toast is shown, because no overlay request was made.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) //API level 23开始
                {
                    if( !Settings.canDrawOverlays(this))//功能键是否使能
                    {
                        Toast.makeText(this,"authorized failed",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this,"authorized success",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                // Runs after every child launched with code 1. It restores USB first, then
                // settings, then forces measurement off before redrawing the bottom fragment.
                initializeUsb();
                initializeLanguage();//子activity返回后重新同步语言等设置
                BottomFragment.measurement = Measurement.OFF;
                bottomFragment.setData();
                break;
            default:
                break;
        }
    }

}
