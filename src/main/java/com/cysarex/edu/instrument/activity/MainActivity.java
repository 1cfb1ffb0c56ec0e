package com.cysarex.edu.instrument.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.dialog.LoadingDialog;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.others.ScreenStateObserver;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.BarChartGPS;
import com.cysarex.edu.instrument.view.BarChartView;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.PanelView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.cysarex.edu.instrument.viewmodel.MainViewModel;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.HardwareInterface;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends FragmentActivity implements
        TopFragment.OnTopClickListener,
        BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    public static final String TAG = "MainActivity";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_LOCATION = 2;
    /**
     * Length of every sweep buffer here: xdata, data and each row of jFs. Changing it resizes all
     * of them together.
     */
    private static final int SWEEP_COUNT = 1023;

    /**
     * Views are held in static fields so the static handlers can reach them. They must be assigned
     * before any handler receives a message, and they outlive the activity instance.
     */
    public static SeekBar seekBarVolume;
    public static final int CHANGELAYOUT = 0;
    public static ImageButton btnRecording, btnVolume;
    /*
     * 上、下频谱掩模显示切换控件
     */
    private static ImageButton up, down;

    /*频谱掩模*/
    public static RelativeLayout spectrum_mask;
    public static RelativeLayout warm_layout, canvasView_container, view_fm;
    public static TextView ULChange, add_mask, add_point, freq_lock, dele_all_point,
            mask_xuhao, mask_power, mask_frequency, mask_powerOffset,
            mask_freqOffset, save_mask, tv_warm, tvRecording;
    public static ListView spectrum_mask_listView;
    public static CanvasView canvasView;
    public static WaterFallView waterFallView;
    public static BottomFragment bottomFragment;
    public static LinearLayout container;
    public static TopFragment topFragment;
    public static LinearLayout top_two, top1, bottom1, texttopLayout, GPSLinearLayout, ViewLinearLayout, topFrangmentOne, layoutRecording, layoutVolumePanel;
    public static FrameLayout BT;
    public static HardwareInterface mHardwareInterface;
    public static SpectrumMaskAdapter adapter;
    public static int pointCount;

    private static Button calibrationButton;

    private static LoadingDialog loadingDialog;
    private static LoadingDialog loadingDialog1;
    private static RelativeLayout acprRelativeLayout;
    private static RelativeLayout carrierNoiseRatioLossRelativeLayout;
    private static RelativeLayout top_logo_layout;
    private static RelativeLayout videoTriggerRelativeLayout;
    private static TextView lowerAcprTextView, upperAcprTextView;
    private static TextView carrierPowerTextView;
    private static TextView channelPowerTextView, channelPowerTextView2, jammingNoiseRatioTextView, integratedBandWidthTextView;
    private static TextView referenceBandWidthTextView;
    private static TextView carrierNoiseRatioLossTextView;
    private static TextView calibrateForCarrierNoiseRatioLossTextView;
    private static TextView offSetFrequencyTextView;
    private static TextView obwTextView;
    private static TextView obwTextView2;
    private static TextView nDbDownTextView;
    private static TextView averageSweepCountView;
    private static TextView averageSumCountView;
    private static TextView referenceLevelOffsetValueTextView;

    private static TextView textView_1, span2, textView_2, textView_3, textView_4, center2, textView_5, textView_6, textView_7, textView_8, textView_phase_noise;
    private static TextView textView_temp, textView_temp1;
    private static TextView CN_Standard_1, CN_Standard_2, CN_Standard_3, CN_Standard_4, CN_Standard_5, CN_Standard_6, CN_Standard_7, CN_Standard_8;
    private static TextView GPS, latitude, longitude;
    private static EditText editRecordName;
    private static LinearLayout layoutRenameRecordPanel;
    private static String strOldRecordName;
    private static PanelView panelView;
    public static Handler handlersum;
    private static TextView signalIdTextView;
    private static Switch aSwitch;
    /**
     * Requested under the codes REQUEST_EXTERNAL_STORAGE and REQUEST_EXTERNAL_LOCATION
     * respectively.
     */
    private static String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Shared by the static handlers for strings and toasts; it must be set before any of them
     * runs.
     */
    private static Context context;
    public static ArrayList<String> key;

    /**
     * lastFreq, jFs, powerOfJamBases, cnrlTextViews, jnrTextViews and percentages all hold 8
     * entries. An index into one is used for the others, so their lengths must stay equal.
     */
    private static double[] lastFreq = {0, 0, 0, 0, 0, 0, 0, 0};
    private static UsbHost mUsbHost = null;
    public static boolean isFirstSweep = true;
    public static boolean isFirstSweepFinished = true;

    public static boolean islocation = false;

    public static int currentSpec = 0;
    private static boolean mFpgaUpdateFinished = false;
    private static boolean mInitialized = false;
    private static ParameterBean currentParameterBean = null;
    private static ParameterBean maskParameterBean;
    private static String mask_title;
    private static boolean isFirstData;
    private static boolean isFirstLoad = true;
    private static boolean firstInitListView = true;
    public static double temp = -200.0;
    public static double temp1 = -200.0;
    private static boolean firstShowTemp = true;
    private static boolean firstInitWaterFall = true;
    /**
     * Volatile so that a write on one thread is seen by another thread reading it.
     */
    public static volatile boolean clearCanvas = false;
    public static boolean markerDeltaState = false;
    private static double frequencyStepping = 0;
    private static boolean isZeroSpan = false;
    /**
     * Default number of sweeps to average.
     */
    private static int averageSweepCount = 10;

    private static int numberOfMarker;
    private static int numberOfPeakMarker;
    private static double nDbBandwidth;
    private static double carrierPower;
    private static double lowerPower, upperPower;
    private static double lowerAcpr, upperAcpr;
    private static String channelPowerBandwidthValue;
    private static String channelPowerBandwidthUnit;

    public static boolean isVisiable = false;

    public static boolean isSingle = false;

    public static Timer mTimer = new Timer();
    public static boolean isPlay = false;
    public static double[] xdata = new double[SWEEP_COUNT];
    public static boolean isRealOpration = true;
    public static boolean isFreqCheck = false;
    public static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    public static boolean change = false;
    public static boolean isLock = true;
    /**
     * The mask starts as an upper limit.
     */
    public static MaskMode maskMode = MaskMode.UPPER;
    public static double mask_freqOffsetValue = 0;
    public static String mask_freqOffsetSize = "MHz";
    public static double mask_power_offset_value = 0;
    private static double[] data = new double[SWEEP_COUNT];
    private static EdgeTrigMode edgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
    /**
     * Two fixed decimals, so 3.14159 is shown as "3.14".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
    /**
     * Default n-dB level until NDbHandler replaces it.
     */
    private static double nDb = 3;
    private static boolean isBooting = false;
    public static ArrayList<String> dirData = null;
    public static boolean isRotatedForTopFragment = false;
    public static boolean isRotatedForBottomFragment = false;
    private static boolean isAverageForCalibration = false;
    private static int averageCountForCalibration = 10;
    private static int countForCalibration = 0;
    private static double baseFrequencyForCalibration = 0;
    private static double centerFrequencyForCalibration = 0;

    public static boolean FMRecordingState = false;
    public static boolean FMRecordingStateChanged = false;
    public static boolean FMRecordMode = false;
    public static boolean FMRecordModeStateChanged = false;

    public static Animation anim = null;

    private static CarrierNoiseRatioLossHandler carrierNoiseRatioLossHandler = new CarrierNoiseRatioLossHandler();

    public static double[][] jFs = new double[8][SWEEP_COUNT];
    public static double[] powerOfJamBases = new double[8];

    private static MarkerHandler markerHandler = new MarkerHandler();

    /**
     * The handlers in this class are built in static initializers, so they bind to the looper of
     * the thread that first loads MainActivity. They touch views, so that thread must be the main
     * thread.
     */
    public static class CalibrateHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
            // Needs the static context set before a message arrives.
            Toast.makeText(context, context.getString(R.string.calibration_done), Toast.LENGTH_LONG).show();
        }
    }

    public static final int WHAT_SINGLE_REFRESH_CARRIER_NOISE_RATIO_LOSS = 0;
    public static final int WHAT_SINGLE_SELECT_SIGNAL_ID = 1;

    public static final int WHAT_MULTIPLE_REFRESH_CARRIER_NOISE_RATIO_LOSS = 2;

    /**
     * These codes reuse the values 0 to 3 of the constants above. A message is told apart only by
     * which handler receives it.
     */
    public static final int WHAT_MARKER_FREQUENCY = 0;
    public static final int WHAT_MARKER_TIME = 1;
    public static final int WHAT_MARKER_RELATIVE_FREQUENCY = 2;
    public static final int WHAT_MARKER_RELATIVE_TIME = 3;
    public static final int WHAT_MARKER_SUM = 100;

    private static SignalId signalId = SignalId.BDS_B1I;
    private static TextView[] cnrlTextViews = new TextView[8];
    private static TextView[] jnrTextViews = new TextView[8];
    private static float[] percentages = new float[8];


    public static SignalId bandId = SignalId.BDS_B1I;
    /**
     * Runs on a daemon thread, so it never keeps the process alive by itself.
     */
    public static final Timer TIMER = new Timer(true);
    public static MultipleBandSelectionTimerTask multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();

    public static CalibrateHandler calibrateHandler = new CalibrateHandler();
    /**
     * Any message sent here shows the toast and then ends the whole process 4000 ms later. Each
     * message schedules its own exit.
     */
    public static Handler usbToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context, context.getString(R.string.toast_device_connected_to_pc), 1).show();
            usbToastHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭App.
                    System.exit(0);
                }
            }, 4000);
        }
    };
    /**
     * Dispatches on message codes 0x123456, 113, 114, 117 and 118; any other code is ignored.
     * Codes 113 and 114 need a numeric "value" in the bundle: a missing or non-numeric one makes
     * Double.parseDouble throw.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            String value = data.getString("value");
            data.getString("size");
            switch (msg.what) {
                // 校准预置
                case 0x123456:
                    BottomFragment.main.presetForCalibration();
                    break;

                // 显示频谱掩模
                case 118:
                    // isVisiable tracks the mask panel. Only one of the up/down toggles is shown
                    // at a time, opposite to the panel state.
                    isVisiable = true;
                    spectrum_mask.setVisibility(View.VISIBLE);
                    down.setVisibility(View.VISIBLE);
                    up.setVisibility(View.GONE);

                    break;

                // 隐藏频谱掩模
                case 117:
                    isVisiable = false;
                    up.setVisibility(View.VISIBLE);
                    down.setVisibility(View.GONE);
                    spectrum_mask.setVisibility(View.GONE);
                    break;

                // 频率偏移量更改
                case 113:

                    mask_freqOffsetValue = Double.parseDouble(value);
                    // The unit is picked from the offset's magnitude first, and the number is then
                    // formatted in that same unit. The label and unit always agree.
                    mask_freqOffsetSize = CommonUtil.getUnit(context, mask_freqOffsetValue);
                    String freqStr = CommonUtil.matchFrequencyWithUnit(
                            context, mask_freqOffsetValue, mask_freqOffsetSize);
                    String tempFreq = getContext().getString(R.string.freq_offset) + "\n" + freqStr + mask_freqOffsetSize;
                    mask_freqOffset.setText(tempFreq);
                    // Redraws the mask so the new offset takes effect at once.
                    canvasView.setData();

                    break;

                // 功率偏移量更改
                case 114:

                    mask_power_offset_value = Double.parseDouble(value);
                    // The power offset is shown with one decimal place followed by "dBm".
                    String tempPower = getContext().getString(R.string.mask_powerOffset) + "\n" + CommonUtil.dataFormat(mask_power_offset_value, "0.0") + "dBm";
                    mask_powerOffset.setText(tempPower);
                    canvasView.setData();
                    break;

            }
        }
    };
    /**
     * Code 115 marks the mask test as failed in red and 116 as passed in green. Other codes are
     * ignored.
     */
    public static Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 测试未通过
                case 115:
                    tv_warm.setText("Fail");
                    tv_warm.setTextColor(Color.RED);
                    break;

                // 测试通过
                case 116:
                    tv_warm.setText("Pass");
                    tv_warm.setTextColor(Color.GREEN);
                    break;

            }
        }
    };

    private static ChannelPowerBandwidthHandler channelPowerBandwidthHandler = new ChannelPowerBandwidthHandler();


    private static AcprHandler acprHandler = new AcprHandler();

    private static ObwHandler obwHandler = new ObwHandler();

    private static NDbHandler nDbHandler = new NDbHandler();


    private static ReferenceLevelOffsetValueHandler referenceLevelOffsetValueHandler = new ReferenceLevelOffsetValueHandler();

    public static MyGpsTimeTask myGpsTimeTask;

    private static class ReferenceLevelOffsetValueHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.getData().getString("value");
            if (str == null) {
                return;
            }
            // Only a changed offset outside the Spectrum display clears the canvas and recycles
            // the waterfall bitmap. Resending the current value, or any value while in Spectrum,
            // just relabels.
            if (getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum && Integer.parseInt(str) != BottomFragment.referenceLevelOffsetValue) {
                clearCanvas = true;
                WaterFallView.bt.recycle();
            }
            String text = str + "dB";
            referenceLevelOffsetValueTextView.setText(text);
            BottomFragment.referenceLevelOffsetValue = Integer.parseInt(str);
            topFragment.setData();
        }
    }


    /**
     * Stores the new n-dB level and redisplays the n-dB-down result. A message without "value"
     * changes nothing.
     */
    private static class NDbHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.getData().getString("value");
            if (str == null) {
                return;
            }
            nDb = Double.parseDouble(str);
            showNDbDown(true);
        }
    }

    /**
     * Stores the new occupied-bandwidth percentage, then refreshes the channel power readout.
     */
    private static class ObwHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.getData().getString("value");
            if (str == null) {
                return;
            }
            BottomFragment.setObwPercentage(Double.parseDouble(str));
            showChannelPower(true);

        }
    }

    private static class ChannelPowerBandwidthHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.getData().getString("value");
            if (str == null) {
                return;
            }
            BottomFragment.setChannelPowerBandWidth(Double.parseDouble(str));
            // 扫宽取信道带宽的 1.5 倍
            if (!getCurrentSpectrum().setSpan(Double.parseDouble(str) * 1.5)) {
                Toast.makeText(context, context.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
            }
            bottomFragment.setData();
            showChannelPower(true);

        }
    }

    private static int LANDandP = 199;
    /**
     * Code 109 only updates the title. LANDandP (199) also switches layout: msg.obj must be set,
     * and "land" picks landscape while anything else picks portrait.
     */
    private static Handler handlerUserTitle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 109) {
                String str1 = msg.getData().getString("title");
                topFragment.UserTitle(str1);
            } else if (msg.what == LANDandP) {

                String str = msg.getData().getString("title");
                topFragment.UserTitle(str);
                if (msg.obj.toString().equals("land")) {
                    Log.e(TAG, "handleMessage: gg1");
                    // The view ids for the new orientation are looked up before the layout switch.
                    initFreqCheckViewIdLand();
                    PtoLand();

                } else {
                    Log.e(TAG, "handleMessage: gg");
                    initFreqCheckViewIdP();
                    LandtoP();
                }

            }

        }
    };

    public RelativeLayout averageSweepCountDialog;
    public Location location;
    ParameterBean parameterBeantemp;
    public int Gpsint = 0;
    public int saveint = 0;
    private int currentVolume;
    private int currentVolumeProgress;
    private CalibrationStatus calibrationStatus = CalibrationStatus.NO_CALIBRATING;
    private boolean isFirstStartedAfterBooting;
    private boolean isStartupStateLast = true;
    private int peakMarkerPositionForCalibration = 0;
    private int phaseMarkerPositionForCalibration = 0;
    private AverageSweepCountHandler averageSweepCountHandler = new AverageSweepCountHandler();
    private Switch maxHoldBtn;
    private TextView renameText;
    private Button btnRenameRecordOK;
    private Button btnRenameRecordCancel;

    private ScreenStateObserver screenStateObserver;
    private RelativeLayout offsetLayout;

    private RelativeLayout Carrier_Operator_CN_Standard;

    private TextView Excel_Mistake;

    private int isFirstDeleteMarker;

    private double peakValue;

    private double spanForCalibration;

    public File file;

    private RelativeLayout relativeLayout;


    private RelativeLayout referenceLevelOffsetValueRelativeLayout;
    private static Button calibrationForBarChartButton;
    private static Button calibrationForBarChartButtonGPS;
    private static BarChartView barChartView;
    private static BarChartGPS barChartGPS;
    private static LinearLayout barChartInformationLinearLayout;
    private static LinearLayout barChartInformationLinearLayoutGPS;

    double intLatitude, intLongitude, intAltitude, intSpeed;

    private MainViewModel viewModel;
}
