package com.cysarex.edu.instrument.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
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
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import cn.net.calnolor.customdigitaldemodulation.activity.CDDActivity;
import cn.net.calnolor.customdigitaldemodulation.activity.GatingScanningActivity;
import com.welmetix.interference.localization.LocationResultEntity;
import app.map.baidu.CellInfo;
import com.welmetix.interference.localization.MapViewActivity;
import com.cysarex.edu.instrument.adapter.SaveFreqManager;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.datatemplate.DataTemplateActivity;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig;
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import com.cysarex.edu.instrument.dialog.AverageSweepCountDialog;
import com.cysarex.edu.instrument.dialog.FrequencyInputDialog;
import com.cysarex.edu.instrument.dialog.LoadingDialog;
import app.frequency.ui.NdbDownDialog;
import app.frequency.ui.ObwPercentageDialog;
import app.frequency.ui.ReferenceLevelOffsetDialog;
import com.cysarex.edu.instrument.dialog.ParameterInputDialog;
import com.cysarex.edu.instrument.dialog.ParameterWheelDialog;
import com.cysarex.edu.instrument.dialog.PowerDialog;
import com.cysarex.edu.instrument.dialog.SweepTimeInputDialog;
import com.cysarex.edu.instrument.dialog_fragment.MyAlertDialogFragment;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.others.ScreenStateObserver;
import com.cysarex.edu.instrument.service.BootService;
import com.cysarex.edu.instrument.util.AssetsFilePathModel;
import com.cysarex.edu.instrument.util.AssetsToSdcardAndReplaceUtil;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.CwtsData;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.FunctionParam;
import com.cysarex.edu.instrument.util.GPSUtil;
import app.instrument.util.GpsPosition;
import com.cysarex.edu.instrument.util.LogWriter;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.view.BarChartGPS;
import com.cysarex.edu.instrument.view.BarChartView;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.PanelView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.cysarex.edu.instrument.viewmodel.MainViewModel;
import com.calnolor.base.UsbHost;
import com.calnolor.measstatemachine.MeasControlState;
import com.calnolor.measstatemachine.MeasStateMachine;
import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.DynamicMode;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.OperationMode;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.fpga.FPGAUpdater;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.greenrobot.eventbus.EventBus;
import app.measure.SweepFlags;

/**
 * The activity is both fragments' click target and the canvas callback, so marker, sweep-mode and
 * function-slot actions from the top bar, the bottom menu and the trace view all arrive here and
 * run against the bean returned by getCurrentSpectrum.
 */
public class MainActivity extends FragmentActivity implements
        TopFragment.OnTopClickListener,
        BottomFragment.OnBottomClickListener, CanvasView.CanvasCallback {

    public static final String TAG = "MainActivity";
    /**
     * Request codes used by verifyStoragePermissions; they are the same values 1 and 2 passed to
     * requestPermissions for the storage and location groups.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_LOCATION = 2;
    /**
     * Points per sweep: the size of data, xdata and every row of jFs, and the number of leading
     * lines read as spectrum from each carrier-noise base file.
     */
    private static final int SWEEP_COUNT = 1023;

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
    /**
     * Adapter that shows the mask points held in list; initMaskListView creates it again over the
     * current list, and every edit calls notifyDataSetChanged on it.
     */
    public static SpectrumMaskAdapter adapter;
    /**
     * Number of mask points, kept equal to list.size() by the add, delete, clear and load paths;
     * 21 is the limit, and at 21 the add button is hidden.
     */
    public static int pointCount;

    private static Button calibrationButton;

    /**
     * Dialog shown while the FPGA image is written or the device starts; FpgaHandler closes it on
     * the first update result and on the first sweep.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Second loading dialog that onResume opens when the device is connected but the FPGA setup
     * has not finished and the first dialog is not showing.
     */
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
    /**
     * Name, with ".wav", of the recording shown in the rename panel; FpgaHandler message 9 sets it
     * and the OK button renames that file.
     */
    private static String strOldRecordName;
    private static PanelView panelView;
    /**
     * Handler created in showAverageSweepCount; message 100 writes the bean's running sum count
     * into the average counter text.
     */
    public static Handler handlersum;
    private static TextView signalIdTextView;
    private static Switch aSwitch;
    private static String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * The running activity, stored in onCreate before anything else; the static handlers and
     * static helpers use it for resources, toasts and findViewById.
     */
    private static Context context;
    /**
     * License keys read from FunctionParam once the hardware starts, used only when
     * FunctionParam.isLicense is true.
     */
    public static ArrayList<String> key;

    /**
     * Frequency last sent to the standard lookup for each of the eight marker slots; showTagView
     * calls ShowCN_Standard again only when a marker's frequency differs from this cache, and
     * otherwise shows the cached standard text.
     */
    private static double[] lastFreq = {0, 0, 0, 0, 0, 0, 0, 0};
    private static UsbHost mUsbHost = null;
    public static boolean isFirstSweep = true;
    public static boolean isFirstSweepFinished = true;

    /**
     * Set true by updateToNewLocation once a location arrives; showFrequency_check prints
     * coordinates only when this is set and a location exists.
     */
    public static boolean islocation = false;

    /**
     * Index, 0 to 3, of the active function slot; it names the temp XML file saved on exit and
     * picks the entry in BottomFragment.isRecording and recordFileList.
     */
    public static int currentSpec = 0;
    /**
     * Set once FPGA message 1 reports success; while it is false, onResume shows the loading
     * dialog and initializeUsb rewrites the FPGA. Every path that leaves the device clears it.
     */
    private static boolean mFpgaUpdateFinished = false;
    /**
     * Decides whether FPGA success calls InitHardware (first time) or restartMeasStateMachine
     * (later); it is cleared together with mFpgaUpdateFinished.
     */
    private static boolean mInitialized = false;
    /**
     * The live parameter set for the current function; getCurrentSpectrum returns it, the
     * waterfall gets it through setCurrentParameterBean, and initView replaces it with a new bean.
     */
    private static ParameterBean currentParameterBean = null;
    /**
     * Copy of the bean taken by saveMaskParam during a rotation in mask mode; resetFrequencyMask
     * puts it back and applies it 200 ms later.
     */
    private static ParameterBean maskParameterBean;
    private static String mask_title;
    /**
     * When true, the next sweep closes both loading dialogs once and clears it again.
     */
    private static boolean isFirstData;
    private static boolean isFirstLoad = true;
    /**
     * Lets the first sweep build the mask list adapter once, and only when the spectrum mask
     * measurement is active.
     */
    private static boolean firstInitListView = true;
    public static double temp = -200.0;
    public static double temp1 = -200.0;
    private static boolean firstShowTemp = true;
    /**
     * Cleared the first time a sweep arrives in a waterfall display after WaterFallView.cb exists;
     * until then every sweep sets isPlay.
     */
    private static boolean firstInitWaterFall = true;
    /**
     * Volatile because it is set here on the main thread and read by the waterfall drawing side to
     * wipe what it has drawn.
     */
    public static volatile boolean clearCanvas = false;
    /**
     * When true, markers other than the reference marker are shown as offsets from it, through
     * showDeltaTextView and the relative input dialogs.
     */
    public static boolean markerDeltaState = false;
    public static boolean needRefresh = false;
    private static double frequencyStepping = 0;
    /**
     * In zero span the markers carry a time instead of a frequency; the marker text, the dialogs
     * and the handlers switch on this flag.
     */
    private static boolean isZeroSpan = false;
    /**
     * Number of sweeps to average; reset to 10 by reset(), and the dialog handler refuses 0 and
     * caps it at 65535.
     */
    private static int averageSweepCount = 10;

    /**
     * Measurement results stored by setAcprParameters and setNDbBandwidth and read when the ACPR
     * and n dB down boxes are drawn.
     */
    private static int numberOfMarker;
    private static int numberOfPeakMarker;
    private static double nDbBandwidth;
    private static double carrierPower;
    private static double lowerPower, upperPower;
    private static double lowerAcpr, upperAcpr;
    private static String channelPowerBandwidthValue;
    private static String channelPowerBandwidthUnit;

    /**
     * True while the mask editing panel is expanded; the show and hide messages, showMaskLayout
     * and removeMaskLayout update it, and saveMaskParam restores the panel from it after rotation.
     */
    public static boolean isVisiable = false;

    public static boolean isSingle = false;

    public static Timer mTimer = new Timer();
    public static boolean isPlay = false;
    /**
     * Buffer for one waterfall row; FpgaHandler message 3 copies MeasStateMachine.mNewData into it
     * before handing it to the waterfall view.
     */
    public static double[] xdata = new double[SWEEP_COUNT];
    /**
     * Gate for sweep handling: FpgaHandler message 2 does nothing while this is false.
     */
    public static boolean isRealOpration = true;
    public static boolean isFreqCheck = false;
    /**
     * Mask points in display order, each a map of "point" (label), "freqValue" (frequency in Hz as
     * text), "pinlv" (the same frequency in the unit under "frequencySize") and "gonglv" (power in
     * dBm as text); loading a file requires the frequencies to rise.
     */
    public static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Mask side: false means UPPER and true means LOWER. Every toggle keeps it in step with
     * maskMode and the ULChange label.
     */
    public static boolean change = false;
    /**
     * Frequency lock of the mask; with it off, a loaded or re-locked mask is shifted so its centre
     * point lands on the current centre frequency.
     */
    public static boolean isLock = true;
    public static MaskMode maskMode = MaskMode.UPPER;
    /**
     * Mask offsets applied when drawing and when checking loaded points: frequency offset in Hz
     * with the unit last used to display it, and power offset in dB.
     */
    public static double mask_freqOffsetValue = 0;
    public static String mask_freqOffsetSize = "MHz";
    public static double mask_power_offset_value = 0;
    /**
     * Latest sweep, or during remote calibration the running average of sweeps; the calibration
     * socket thread reads peaks and noise levels from it.
     */
    private static double[] data = new double[SWEEP_COUNT];
    private static EdgeTrigMode edgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
    /**
     * n for the n dB down bandwidth; defaults to 3 and is set from the dialog through NDbHandler.
     */
    private static double nDb = 3;
    /**
     * Set when the activity starts within two seconds of boot; after the first successful hardware
     * start, FpgaHandler launches the logo application and ends the process.
     */
    private static boolean isBooting = false;
    public static ArrayList<String> dirData = null;
    public static boolean isRotatedForTopFragment = false;
    public static boolean isRotatedForBottomFragment = false;
    /**
     * Remote-calibration averaging: when enabled, setData blends each sweep into data with a
     * weight of 1/countForCalibration, and countForCalibration stops growing at
     * averageCountForCalibration.
     */
    private static boolean isAverageForCalibration = false;
    private static int averageCountForCalibration = 10;
    private static int countForCalibration = 0;
    /**
     * Frequency of marker 1 as last reported to the calibration client; the offset marker position
     * is computed from it.
     */
    private static double baseFrequencyForCalibration = 0;
    private static double centerFrequencyForCalibration = 0;

    /**
     * FM recording flags: the record button and the mode changes flip the state and set the
     * matching "Changed" flag so the recording side can react once.
     */
    public static boolean FMRecordingState = false;
    public static boolean FMRecordingStateChanged = false;
    public static boolean FMRecordMode = false;
    public static boolean FMRecordModeStateChanged = false;

    public static Animation anim = null;

    private static CarrierNoiseRatioLossHandler carrierNoiseRatioLossHandler = new CarrierNoiseRatioLossHandler();

    /**
     * Base spectrum and base power for each of the eight signal indices, read from the
     * carrier-noise folder at start-up by getBaseDataForCarrierNoiseRatioLoss.
     */
    public static double[][] jFs = new double[8][SWEEP_COUNT];
    public static double[] powerOfJamBases = new double[8];

    private static MarkerHandler markerHandler = new MarkerHandler();

    /**
     * Runs on the main thread when calibration finishes: hides the red calibrate prompt and shows
     * a done toast.
     */
    public static class CalibrateHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.calibration_done), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Message codes for carrierNoiseRatioLossHandler: 0 single-band values, 1 signal selection, 2
     * values for one band in multiple or GPS mode.
     */
    public static final int WHAT_SINGLE_REFRESH_CARRIER_NOISE_RATIO_LOSS = 0;
    public static final int WHAT_SINGLE_SELECT_SIGNAL_ID = 1;

    public static final int WHAT_MULTIPLE_REFRESH_CARRIER_NOISE_RATIO_LOSS = 2;

    /**
     * Message codes for markerHandler: absolute frequency, absolute time, frequency or time
     * relative to the first marker, and 100 for the average counter.
     */
    public static final int WHAT_MARKER_FREQUENCY = 0;
    public static final int WHAT_MARKER_TIME = 1;
    public static final int WHAT_MARKER_RELATIVE_FREQUENCY = 2;
    public static final int WHAT_MARKER_RELATIVE_TIME = 3;
    public static final int WHAT_MARKER_SUM = 100;

    /**
     * Signal chosen for single-band carrier-noise loss; the wheel dialog changes it and reset()
     * puts back BDS_B1I.
     */
    private static SignalId signalId = SignalId.BDS_B1I;
    /**
     * Text slots 0 to 4 belong to the BDS bar chart and 5 to 7 to the GPS chart; percentages holds
     * each bar's height scaled to 0..1.
     */
    private static TextView[] cnrlTextViews = new TextView[8];
    private static TextView[] jnrTextViews = new TextView[8];
    private static float[] percentages = new float[8];


    /**
     * Band being measured right now in multiple or GPS mode; MultipleBandSelectionTimerTask moves
     * it to the next band on each run.
     */
    public static SignalId bandId = SignalId.BDS_B1I;
    /**
     * Daemon timer that runs the band-cycling task; because a cancelled TimerTask cannot run
     * again, each restart creates a new task.
     */
    public static final Timer TIMER = new Timer(true);
    public static MultipleBandSelectionTimerTask multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();

    public static CalibrateHandler calibrateHandler = new CalibrateHandler();
    /**
     * Shows the "connected to PC" toast and ends the process four seconds later.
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
     * Main-thread handler for the mask dialogs and for the calibration preset; the dialogs put the
     * entered number under "value" in the Bundle.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            String value = data.getString("value");
            data.getString("size");
            // 0x123456 comes from the calibration socket thread so that presetForCalibration,
            // which touches views, runs on this handler's thread.
            switch (msg.what) {
                // 校准预置
                case 0x123456:
                    BottomFragment.main.presetForCalibration();
                    break;

                // 显示频谱掩模
                case 118:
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

                    // The offset arrives in Hz; getUnit picks a display unit and
                    // matchFrequencyWithUnit scales it, so 2500000 is shown as 2.5 MHz, and the
                    // canvas is redrawn with the shifted mask.
                    mask_freqOffsetValue = Double.parseDouble(value);
                    mask_freqOffsetSize = CommonUtil.getUnit(context, mask_freqOffsetValue);
                    String freqStr = CommonUtil.matchFrequencyWithUnit(
                            context, mask_freqOffsetValue, mask_freqOffsetSize);
                    String tempFreq = getContext().getString(R.string.freq_offset) + "\n" + freqStr + mask_freqOffsetSize;
                    mask_freqOffset.setText(tempFreq);
                    canvasView.refresh();

                    break;

                // 功率偏移量更改
                case 114:

                    // The power offset is stored as sent, shown with one decimal, and the mask
                    // drawing is refreshed.
                    mask_power_offset_value = Double.parseDouble(value);
                    String tempPower = getContext().getString(R.string.mask_powerOffset) + "\n" + CommonUtil.dataFormat(mask_power_offset_value, "0.0") + "dBm";
                    mask_powerOffset.setText(tempPower);
                    canvasView.refresh();
                    break;

            }
        }
    };
    /**
     * Shows the mask test result, Fail in red for code 115 and Pass in green for 116, on this
     * handler's thread.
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

    /**
     * Applies a new reference level offset sent by setReferenceLevelOffsetValueTextView. A missing
     * value is ignored.
     */
    private static class ReferenceLevelOffsetValueHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            if (value == null) {
                return;
            }
            // In a waterfall display a different offset clears the canvas and recycles the
            // waterfall bitmap, because earlier rows used the old offset; the comparison must run
            // before the stored offset is overwritten below.
            if (getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum && Integer.parseInt(value) != BottomFragment.referenceLevelOffsetValue) {
                clearCanvas = true;
                WaterFallView.cb.recycle();
            }
            String text = value + "dB";
            referenceLevelOffsetValueTextView.setText(text);
            BottomFragment.referenceLevelOffsetValue = Integer.parseInt(value);
            topFragment.setData();
        }
    }


    /**
     * Stores the n chosen in the n dB down dialog and redraws the box with it.
     */
    private static class NDbHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            if (value == null) {
                return;
            }
            nDb = Double.parseDouble(value);
            showNDbDown(true);
        }
    }

    /**
     * Stores the OBW percentage from the dialog, then calls showChannelPower to redraw the channel
     * power box.
     */
    private static class ObwHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            if (value == null) {
                return;
            }
            BottomFragment.setObwPercentage(Double.parseDouble(value));
            showChannelPower(true);

        }
    }

    /**
     * Handles a new channel power bandwidth: stores it, sets the span to 1.5 times it (2 MHz gives
     * 3 MHz) and redraws. A false return from setSpan shows a toast instead.
     */
    private static class ChannelPowerBandwidthHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            if (value == null) {
                return;
            }
            BottomFragment.setChannelPowerBandWidth(Double.parseDouble(value));
            // 扫宽取信道带宽的 1.5 倍
            if (!getCurrentSpectrum().setSpan(Double.parseDouble(value) * 1.5)) {
                Toast.makeText(context, context.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
            }
            bottomFragment.setData();
            showChannelPower(true);

        }
    }

    /**
     * Message code for handlerUserTitle that also switches the frequency-check panels; the message
     * object's text "land" picks the landscape set and anything else the portrait set.
     */
    private static int LANDandP = 199;
    private static Handler handlerUserTitle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 109) {
                String title = msg.getData().getString("title");
                topFragment.UserTitle(title);
            } else if (msg.what == LANDandP) {

                String title = msg.getData().getString("title");
                topFragment.UserTitle(title);
                if (msg.obj.toString().equals("land")) {
                    Log.e(TAG, "handleMessage: gg1");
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

    /**
     * Per-instance state: dialog roots, the last location, the bean saved across a rotation and
     * the counters used by the GPS logging task.
     */
    public RelativeLayout averageSweepCountDialog;
    public Location location;
    ParameterBean parameterBeantemp;
    public int Gpsint = 0;
    public int saveint = 0;
    private int currentVolume;
    private int currentVolumeProgress;
    /**
     * Remote calibration state; while CALIBRATING, the marker methods skip redraws and showTagView
     * returns at once.
     */
    private CalibrationStatus calibrationStatus = CalibrationStatus.NO_CALIBRATING;
    private boolean isFirstStartedAfterBooting;
    /**
     * Start-up policy read from preferences: true saves the current spectrum on exit and reopens
     * it, false deletes the temp function files.
     */
    private boolean isStartupStateLast = true;
    /**
     * Sweep indexes of the peak (marker 1) and of the offset marker, found by the calibration
     * commands and read back by CALC:PHASE:NOISE.
     */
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

    /**
     * Index of the marker that is active after a deletion, compared with the bottom fragment's
     * peak-search marker.
     */
    private int isFirstDeleteMarker;

    private double peakValue;

    /**
     * Span set by the calibration client; it is combined with the centre frequency to program
     * start and stop.
     */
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

    /**
     * Last location values; (0, 0) is read as "no fix" by every display path.
     */
    double intLatitude, intLongitude, intAltitude, intSpeed;

    private MainViewModel viewModel;

    /**
     * Row number being read from a mask file, used in the error toast when parsing fails.
     */
    private int point = 0;                                      //当前点

    //长按列表项：上方添加、删除、下方添加
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view, final int mPosition, long arg3) {
            String[] mTitles = new String[]{getString(R.string.add_item_above), getString(R.string.delete_this_item), getString(R.string.add_item_below)};
            ArrayList<String> data = new ArrayList<>();
            // Copies the three menu titles into the list shown by the dialog's ListView.
            for (int a = 0; a < 3; a++) {
                String frequency = mTitles[a];
                data.add(frequency);
            }
            final ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, data);
            ListView listView = new ListView(MainActivity.this);
            listView.setFadingEdgeLength(0);
            listView.setAdapter(titleAdapter);
            // The dialog's own buttons do nothing; a choice is made by tapping a row, which closes
            // the dialog first.
            final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(listView)
                    .setPositiveButton(R.string.Button_Enter, null)
                    .setNegativeButton(R.string.Button_Cancel, null).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    alertDialog.dismiss();
                    DecimalFormat df = new DecimalFormat("0.0");
                    switch (position) {
                        case 0:
                            // A new point is refused once the list holds 21 points, the same limit
                            // as pointCount.
                            if (list.size() >= 21) {
                                Toast.makeText(context, R.string.size_is_max, Toast.LENGTH_LONG).show();
                                break;
                            }
                            // A point above a middle row takes the mean of the two neighbours
                            // after rounding their Hz values to one decimal: 10 MHz at -10 dBm and
                            // 20 MHz at -30 dBm give 15 MHz at -20 dBm.
                            if (mPosition > 0) {
                                String str = df.format(Double.parseDouble(list.get(mPosition - 1).get("freqValue")));
                                double freqValue1 = Double.parseDouble(str);
                                String str1 = df.format(Double.parseDouble(list.get(mPosition).get("freqValue")));
                                double freqValue2 = Double.parseDouble(str1);
                                double frequency = (freqValue1 + freqValue2) / 2;
                                String frequencySize = CommonUtil.getUnit(context, frequency);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, frequency, frequencySize);
                                double gonglv1 = Double.parseDouble(list.get(mPosition - 1).get("gonglv"));
                                double gonglv2 = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                double gonglv = (gonglv1 + gonglv2) / 2;
                                String p = getString(R.string.point) + (mPosition + 1);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(frequency));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(mPosition, map);
                            } else {
                                // Above the first row there is no left neighbour, so the new point
                                // takes half of the first point's frequency and power: 10 MHz at
                                // -20 dBm gives 5 MHz at -10 dBm.
                                String str1 = df.format(Double.parseDouble(list.get(mPosition).get("freqValue")));
                                double freqValue2 = Double.parseDouble(str1);
                                double frequency = freqValue2 / 2;
                                double gonglv2 = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                double gonglv = gonglv2 / 2;
                                String frequencySize = CommonUtil.getUnit(context, frequency);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, frequency, frequencySize);
                                String p = getString(R.string.point) + (mPosition + 1);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(frequency));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(mPosition, map);
                            }
                            // The inserted map already has the label mPosition+1, so only the
                            // shifted rows after it are renumbered to their new index plus one.
                            for (int m = mPosition + 1; m < list.size(); m++) {                        //点标号向上移
                                Map<String, String> map = list.get(m);
                                String p = getString(R.string.point) + (m + 1);
                                map.put("point", p);
                            }
                            // Re-attaching the adapter and selecting the row scrolls the list to
                            // the edited point; pointCount grows with the list and the add button
                            // is hidden at the limit.
                            adapter.notifyDataSetChanged();
                            spectrum_mask_listView.setAdapter(adapter);
                            spectrum_mask_listView.setSelection(mPosition);
                            pointCount++;
                            if (pointCount == 21) {
                                add_point.setVisibility(View.GONE);
                            }
                            canvasView.refresh();

                            break;
                        case 1:
                            // Deletion asks for confirmation first and then renumbers the rows
                            // that moved up.
                            AlertDialog alert = new AlertDialog.Builder(context)
                                    .setMessage(R.string.really_delete)
                                    .setPositiveButton(R.string.Button_Delete, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("position", String.valueOf(mPosition));
                                            // Rows after the removed one are relabelled from its
                                            // position; removing the last row needs no
                                            // relabelling.
                                            if (mPosition < list.size() - 1) {
                                                list.remove(mPosition);
                                                Log.e("size", String.valueOf(list.size()));
                                                for (int m = mPosition; m < list.size(); m++) {   //点标号向下移
                                                    Map<String, String> map = list.get(m);
                                                    String p = getString(R.string.point) + (m + 1);
                                                    map.put("point", p);
                                                }
                                            } else {
                                                list.remove(mPosition);
                                            }
                                            pointCount--;
                                            adapter.notifyDataSetChanged();
                                            // Dropping below 21 points brings the add button back,
                                            // and with fewer than two points the pass/fail panel
                                            // is hidden because no mask line is left to test.
                                            if (list.size() < 21 && add_point.getVisibility() == View.GONE) {
                                                add_point.setVisibility(View.VISIBLE);
                                            }
                                            spectrum_mask_listView.setAdapter(adapter);
                                            spectrum_mask_listView.setSelection(mPosition);
                                            canvasView.refresh();
                                            if (pointCount < 2) {
                                                warm_layout.setVisibility(View.GONE);
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.Button_Cancel, null).create();
                            alert.show();
                            break;
                        case 2:
                            if (list.size() >= 21) {
                                Toast.makeText(context, R.string.size_is_max, Toast.LENGTH_LONG).show();
                                break;
                            }
                            // Below a middle row the new point is the mean of the point and its
                            // lower neighbour and is labelled mPosition+2; the rows after it move
                            // down one label.
                            if (mPosition < list.size() - 1) {
                                String str = df.format(Double.parseDouble(list.get(mPosition + 1).get("freqValue")));
                                double freqValue1 = Double.parseDouble(str);
                                String str1 = df.format(Double.parseDouble(list.get(mPosition).get("freqValue")));
                                double freqValue2 = Double.parseDouble(str1);
                                double frequency = (freqValue1 + freqValue2) / 2;
                                String frequencySize = CommonUtil.getUnit(context, frequency);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, frequency, frequencySize);
                                double gonglv1 = Double.parseDouble(list.get(mPosition + 1).get("gonglv"));
                                double gonglv2 = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                double gonglv = (gonglv1 + gonglv2) / 2;
                                String p = getString(R.string.point) + (mPosition + 2);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(frequency));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(mPosition + 1, map);
                                for (int m = mPosition + 2; m < list.size(); m++) {   //点标号向上移
                                    Map<String, String> map1 = list.get(m);
                                    String p1 = getString(R.string.point) + (m + 1);
                                    map1.put("point", p1);
                                }
                            } else {
                                // Below the last row there is no neighbour, so the last point is
                                // copied unchanged and appended.
                                double freqValue2 = Double.parseDouble(list.get(mPosition).get("freqValue"));
                                double gonglv = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                String frequencySize = CommonUtil.getUnit(context, freqValue2);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, freqValue2, frequencySize);
                                String p = getString(R.string.point) + (mPosition + 2);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(freqValue2));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(map);
                            }
                            adapter.notifyDataSetChanged();
                            spectrum_mask_listView.setAdapter(adapter);
                            spectrum_mask_listView.setSelection(mPosition);
                            pointCount++;
                            if (pointCount == 21) {
                                add_point.setVisibility(View.GONE);
                            }
                            canvasView.refresh();

                            break;
                    }
                }
            });

            return true;
        }

    };

    // 该监听用于响应大部分按钮的点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addPoint:
                    addPointandShowLayout();
                    break;
                case R.id.save_mask:
                    View view1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.save_mask_dialog, null);
                    final EditText mask_fileName = (EditText) view1.findViewById(R.id.file_name);
                    new AlertDialog.Builder(MainActivity.this).setTitle(R.string.save_mask).setView(view1).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File filePath;
                            // Removes whitespace and the characters \ / : * ? " < > | from the
                            // name; a name left empty is refused, as is a mask of fewer than two
                            // points.
                            Pattern pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
                            Matcher matcher = pattern.matcher(mask_fileName.getText().toString());
                            String _fileName = matcher.replaceAll("");
                            if (_fileName.equals("")) {
                                Toast.makeText(MainActivity.this, R.string.toast_input_file_name, 0).show();
                                return;
                            }
                            if (list.size() < 2) {
                                Toast.makeText(MainActivity.this, R.string.no_data, 0).show();
                                return;
                            }
                            // Masks live as CSV files under SpecAn2/Save/MaskFile on external
                            // storage, the same folder add_mask lists.
                            String filePathStr = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save" + File.separator + "MaskFile" + File.separator;
                            final String fileName = _fileName + ".csv";
                            String[] title = {"Point", "FreqValue(MHz)", "PowerValue(dBm)", "MaskMode"};
                            filePath = new File(filePathStr + fileName);
                            try {
                                //获取父目录
                                File fileParent = filePath.getParentFile();
                                //判断是否存在
                                if (!fileParent.exists() || !fileParent.isDirectory()) {
                                    //创建父目录
                                    fileParent.mkdirs();
                                }
                                // A new file is created and written at once; an existing name asks
                                // before deleting it and writing a fresh file under the same name.
                                if (!filePath.exists()) {
                                    filePath.createNewFile();

                                    saveMask(filePathStr, fileName, filePath);
                                } else {
                                    final String finalFilePathStr = filePathStr;
                                    final File finalFilePath = filePath;
                                    new AlertDialog.Builder(MainActivity.this).setMessage(context.getString(R.string.toast_file_name_exist, fileName)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                finalFilePath.delete();
                                                File file = new File(finalFilePathStr + fileName);
                                                file.createNewFile();
                                                saveMask(finalFilePathStr, fileName, file);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).setNegativeButton(R.string.no, null).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).setNegativeButton(R.string.Button_Cancel, null).show();

                    break;
                case R.id.dele_all_point:
                    // Clearing asks for confirmation, then resets the count, empties the list,
                    // hides the pass/fail panel and shows the add button again.
                    if (list.size() == 0) {
                        return;
                    }
                    new AlertDialog.Builder(MainActivity.this).setMessage(R.string.really_clear_all).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pointCount = 0;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            if (warm_layout.getVisibility() == View.VISIBLE) {
                                warm_layout.setVisibility(View.GONE);
                            }
                            if (add_point.getVisibility() == View.GONE) {
                                add_point.setVisibility(View.VISIBLE);
                            }
                            canvasView.refresh();
                        }
                    }).setNegativeButton(R.string.no, null).show();


                    break;
                case R.id.frequency_lock:
                    // Turning the lock off shifts the mask once; turning it back on only changes
                    // the flag and the label.
                    if (isLock == true) {
                        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.alert_dialog_two_buttons_title).setMessage(R.string.lock_change).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (list.size() > 0) {
                                    // The mask is re-centred on its middle point, so it needs an
                                    // odd count: 3 points at 90, 100 and 110 MHz with a 1 GHz
                                    // centre get an offset of 900 MHz and become 990, 1000 and
                                    // 1010 MHz; an even count shows a warning and nothing changes.
                                    int centrePoint = (list.size() - 1) / 2;
                                    if (list.size() % 2 == 0) {
                                        Toast.makeText(MainActivity.this, R.string.warning, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    double currentCenterFreq = getCurrentSpectrum().getCenterFrequency();
                                    double freqOfCentrePoint = Double.parseDouble(list.get(centrePoint).get("freqValue"));
                                    double freqOffset = currentCenterFreq - freqOfCentrePoint;
                                    double min = Double.parseDouble(list.get(0).get("freqValue")) + freqOffset;
                                    double max = Double.parseDouble(list.get(list.size() - 1).get("freqValue")) + freqOffset;
                                    // The shift is refused if it would push the first point below
                                    // 0 Hz or the last above CommonUtil.FREQUENCY_MAX.
                                    if (min < 0 || max > CommonUtil.FREQUENCY_MAX) {
                                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Each point's Hz value, display value and unit are all
                                    // rewritten so the list text and the drawing agree.
                                    for (int i = 0; i < list.size(); i++) {
                                        double curFreq = Double.parseDouble(list.get(i).get("freqValue"));
                                        curFreq += freqOffset;
                                        String unit = CommonUtil.getUnit(context, curFreq);
                                        String value = CommonUtil.matchFrequencyWithUnit(context, curFreq, unit);
                                        list.get(i).put("freqValue", String.valueOf(curFreq));
                                        list.get(i).put("pinlv", value);
                                        list.get(i).put("frequencySize", unit);
                                    }
                                    adapter.notifyDataSetChanged();
                                    spectrum_mask_listView.setAdapter(adapter);
                                    canvasView.refresh();
                                    isLock = false;
                                    String str = getString(R.string.freq_lock) + "\r\n" + getString(R.string.OFF);
                                    freq_lock.setText(str);
                                } else {
                                    isLock = false;
                                    String str = getString(R.string.freq_lock) + "\r\n" + getString(R.string.OFF);
                                    freq_lock.setText(str);
                                }
                            }
                        }).setNegativeButton(R.string.no, null).show();

                    } else {
                        isLock = true;
                        String str = getString(R.string.freq_lock) + "\r\n" + getString(R.string.ON);
                        freq_lock.setText(str);
                    }
                    break;
                case R.id.freq_offset:
                    mask_title = MainActivity.this.getResources().getString(R.string.freq_offset);
                    // The dialog opens on the offset in its current display unit and sends the
                    // result to handler as message 113.
                    String value = CommonUtil.matchFrequencyWithUnit(context, mask_freqOffsetValue, mask_freqOffsetSize);
                    FrequencyInputDialog dialog = new FrequencyInputDialog(MainActivity.this, handler, mask_title, Double.parseDouble(value), mask_freqOffsetSize);
                    dialog.show();
                    break;
                case R.id.power_offset:
                    mask_title = MainActivity.this.getResources().getString(R.string.mask_powerOffset);
                    PowerDialog powerDialog = new PowerDialog(MainActivity.this, handler, mask_power_offset_value, mask_title);
                    powerDialog.show();
                    break;
                // The show and hide buttons go through handler codes 118 and 117, the same path
                // other screens use.
                case R.id.up:
                    Message message = new Message();
                    message.what = 118;
                    handler.sendMessage(message);
                    break;
                case R.id.down:
                    Message message1 = new Message();
                    message1.what = 117;
                    handler.sendMessage(message1);
                    break;
                case R.id.add_mask:
                    String filePathStr1 = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save" + File.separator + "MaskFile";
                    final List<String> fileName = new ArrayList<String>();
                    File f = new File(filePathStr1);  //设置导入文件的路径
                    // listFiles returns null when the folder is missing, which ends the tap with a
                    // "no file" toast.
                    File[] files = f.listFiles();
                    if (files == null) {
                        Toast.makeText(MainActivity.this, R.string.no_file, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String[] filesname = new String[files.length];
                    // Only .csv names are offered, listed without the extension; a non-CSV file
                    // leaves its filesname slot null.
                    for (int i = 0; i < files.length; i++) {
                        File file2 = files[i];
                        //过滤
                        if (file2.getName().endsWith(".csv")) {
                            filesname[i] = file2.getName();
                            fileName.add(filesname[i].substring(0, filesname[i].indexOf(".csv")));
                        }
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, fileName);
                    final ListView listView = new ListView(MainActivity.this);
                    listView.setFadingEdgeLength(0);
                    listView.setAdapter(arrayAdapter);
                    final AlertDialog dialog2 = new AlertDialog.Builder(MainActivity.this).setTitle(R.string.file_list).setView(listView).setPositiveButton(R.string.Button_Enter, null).setNegativeButton(R.string.Button_Cancel, null).create();
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            BufferedReader br = null;
                            try {
                                if (list.size() != 0) {
                                    list.clear();
                                }
                                String filePathStr = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save" + File.separator + "MaskFile" + File.separator;
                                String pathname = fileName.get(position).toString() + ".csv";
                                File maskFile = new File(filePathStr + pathname);
                                br = new BufferedReader(new FileReader(maskFile));
                                StringBuffer stringBuffer = new StringBuffer();
                                String line = null;
                                // Every line is joined with ';' and split again, so strings[0] is
                                // the header and strings[i] is point i.
                                while (true) {
                                    if (!((line = br.readLine()) != null)) break;
                                    stringBuffer.append(line).append(";");
                                }
                                String[] strings = stringBuffer.toString().split(";");
                                // 22 entries means the header plus the 21-point maximum; more rows
                                // are refused before anything is parsed.
                                if (strings.length > 22) {
                                    Toast.makeText(MainActivity.this, R.string.file_data_length_out_of_range, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                for (int i = 1; i < strings.length; i++) {
                                    String[] str = strings[i].split(",");
                                    String s = Arrays.toString(str);
                                    // An empty line splits to one empty field, which
                                    // Arrays.toString prints as "[]"; reading stops there with a
                                    // message naming the row.
                                    if (s.equals("[]")) {

                                        String ss = getContext().getString(R.string.file_data_is_wrong1) + (i - 1) + getContext().getString(R.string.file_data_is_wrong2) + (strings.length) + getContext().getString(R.string.file_data_is_wrong3);

                                        s = ss;
                                        Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    // Rows must be labelled P1, P2 and so on in order; the first
                                    // mismatch clears the list and stops reading.
                                    if (!str[0].equals("P" + i)) {
                                        Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong, i + 1), Toast.LENGTH_SHORT).show();
                                        MainActivity.list.clear();
                                        break;
                                    }
                                    point = i;
                                    // Only the first row carries the mask mode in its fourth
                                    // column, matching what saveMask writes.
                                    if (i == 1) {
                                        String rbw = str[3];
                                        if (rbw.equals(MaskMode.UPPER.toString())) {
                                            MainActivity.maskMode = MaskMode.UPPER;
                                            MainActivity.ULChange.setText(R.string.upper);
                                            change = false;
                                        } else if (rbw.equals(MaskMode.LOWER.toString())) {
                                            MainActivity.maskMode = MaskMode.LOWER;
                                            MainActivity.ULChange.setText(R.string.lower);
                                            change = true;
                                        }
                                    }
                                    Map<String, String> map = new HashMap<String, String>();
                                    // Frequencies are stored in MHz in the file and in Hz in the
                                    // list, so 2500 becomes 2.5e9; with the offset added they must
                                    // stay within 0..FREQUENCY_MAX.
                                    double freq = Double.parseDouble(str[1]) * 1000000;
                                    String unit = CommonUtil.getUnit(context, freq);
                                    String pinlv = CommonUtil.matchFrequencyWithUnit(context, freq, unit);
                                    if (freq + mask_freqOffsetValue < 0 || freq + mask_freqOffsetValue > CommonUtil.FREQUENCY_MAX) {
                                        Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_out_of_range, i + 1), Toast.LENGTH_SHORT).show();
                                        MainActivity.list.clear();
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                    // Each row is compared with the one before it (index i-2 in
                                    // list), so the frequencies must not fall; equal values pass.
                                    if (i > 1) {
                                        if (freq < Double.parseDouble(list.get(i - 2).get("freqValue"))) {
                                            Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong, i + 1), Toast.LENGTH_SHORT).show();
                                            MainActivity.list.clear();
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    map.put("freqValue", String.valueOf(freq));
                                    map.put("pinlv", pinlv);
                                    map.put("frequencySize", unit);
                                    double power = Double.parseDouble(str[2]);
                                    // With the power offset added, a point's power must lie
                                    // between -240 and 20 dBm.
                                    if (power + mask_power_offset_value > 20.0 || power + mask_power_offset_value < -240.0) {
                                        Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong, i + 1), Toast.LENGTH_SHORT).show();
                                        MainActivity.list.clear();
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                    map.put("gonglv", String.valueOf(power));
                                    map.put("point", getString(R.string.point) + i);
                                    MainActivity.list.add(map);
                                }
                                // A full 21-point file hides the add button; any shorter one shows
                                // it.
                                if (strings.length == 22) {
                                    MainActivity.add_point.setVisibility(View.GONE);
                                } else {
                                    MainActivity.add_point.setVisibility(View.VISIBLE);
                                }
                                //锁的状态 默认打开
                                if (MainActivity.isLock == false) {
                                    int position_;
                                    try {
                                        position_ = (list.size() - 1) / 2;
                                    } catch (Exception e) {
                                        Toast.makeText(context, R.string.warning, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                        position_ = 0;
                                    }
                                    double centerFreq = getCurrentSpectrum().getCenterFrequency();
                                    double freqOfSelectedPoint = Double.parseDouble(list.get(position_).get("freqValue"));
                                    double freqOffset = centerFreq - freqOfSelectedPoint;
                                    double min = Double.parseDouble(list.get(0).get("freqValue")) + freqOffset;
                                    double max = Double.parseDouble(list.get(list.size() - 1).get("freqValue")) + freqOffset;
                                    if (min < 0 || max > CommonUtil.FREQUENCY_MAX) {
                                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        double curFreq = Double.parseDouble(list.get(i).get("freqValue"));
                                        curFreq += freqOffset;
                                        String unit = CommonUtil.getUnit(context, curFreq);
                                        String value = CommonUtil.matchFrequencyWithUnit(context, curFreq, unit);
                                        list.get(i).put("freqValue", String.valueOf(curFreq));
                                        list.get(i).put("pinlv", value);
                                        list.get(i).put("frequencySize", unit);
                                    }
                                }
                                // The count is taken from the list after loading, so any rows
                                // dropped by a failed check are not counted.
                                pointCount = list.size();
                                adapter.notifyDataSetChanged();
                                MainActivity.spectrum_mask_listView.setAdapter(adapter);
                                MainActivity.spectrum_mask_listView.setSelection(adapter.getCount() - 1);
                                MainActivity.canvasView.refresh();

                                br.close();
                                dialog2.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong) + " " + (point + 1), Toast.LENGTH_SHORT).show();
                                MainActivity.list.clear();
                                adapter.notifyDataSetChanged();
                                e.printStackTrace();
                                Log.e("gg0123", e + "");
                            } finally {
                                if (br != null) {
                                    try {
                                        br.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case R.id.upper_lower:
                    // The upper/lower label flips between the two mask sides, keeping change and
                    // maskMode in step.
                    if (change) {
                        maskMode = MaskMode.UPPER;
                        ULChange.setText(R.string.upper);
                        change = false;
                    } else {
                        maskMode = MaskMode.LOWER;
                        ULChange.setText(R.string.lower);
                        change = true;
                    }
                    break;
            }
        }
    };

    private boolean isStartDataTemplate = false;
    /**
     * Handler bound to this activity that FPGAUpdater and InitHardware post to, so update results,
     * sweeps and waterfall rows reach the main thread in order.
     */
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
     * Tapping a marker readout makes that marker active; the tags "textView_n" match the tags
     * MarkerUtil gives to markers.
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
            canvasView.refresh();
        }
    };

    /**
     * Long-pressing a marker readout opens an input dialog holding that marker's current value;
     * the dialog sends the result to markerHandler.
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
                    // Marker 1 is the delta reference, so its value is always absolute: a time in
                    // zero span, otherwise a frequency.
                    if (isZeroSpan) {
                        markerValue = currentMarkerList.get(0).getMarkerTime();
                        break;
                    }
                    markerValue = currentMarkerList.get(0).getFrequency();
                    break;
                case R.id.textview_2:
                    // Markers 2 to 8 show their offset from marker 1 while delta mode is on and
                    // their own value otherwise, as time in zero span and as frequency elsewhere.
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
            // In zero span the time is scaled to a unit and given two decimals; otherwise the
            // frequency gets as many decimals as the current RBW allows in the chosen unit.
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
            // The marker is made active before the dialog opens, so markerHandler updates this
            // marker when the value comes back.
            MarkerUtil.setActiveMarkerByTag(currentMarkerList, tag);
            if (isZeroSpan) {
                // Relative titles are used only for markers 2 to 8 in delta mode; marker 1 always
                // gets the absolute title.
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

    /**
     * Passes each location fix on to updateToNewLocation; the provider status callbacks are not
     * used.
     */
    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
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

    /**
     * Writer and record objects MyGpsTimeTask fills to log one CSV row of markers and position per
     * sweep.
     */
    public LogWriter logWriter = new LogWriter();
    public GpsPosition gpsData = new GpsPosition();
    public CwtsData cwData = new CwtsData();

    /**
     * Video trigger edge; showVideoTrigger's buttons change it and send it to the bean again.
     */
    public static void setEdgeTrigMode(EdgeTrigMode edgeTrigMode1)
    {
        edgeTrigMode = edgeTrigMode1;

    }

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

    public boolean isFirstStartedAfterBooting() {
        return isFirstStartedAfterBooting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 23 and later, the system overlay permission is requested when missing; the result
        // comes back to onActivityResult with request code 0.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )//API level 23开始
        {
            if( !Settings.canDrawOverlays(this))//功能键使能
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮

        // System.nanoTime is read as time since boot, so under 2 000 000 000 ns (2 s) counts as
        // the first start after power-on; that start uses a theme that shows nothing and triggers
        // the logo hand-off later.
        isFirstStartedAfterBooting = System.nanoTime() < 2_000_000_000;//系统启动不足2秒视为开机后首次启动
        if (isFirstStartedAfterBooting) {
            isBooting = true;
            setTheme(R.style.no_display_theme);
        }
        else {
            // An ordinary start stops BootService and uses the normal theme.
            stopService(new Intent(this, BootService.class));
            setTheme(R.style.default_theme);
        }

        for (int i=0;i<4;i++)
            percentages[i]=0;
        // context must be set before the permission, language and asset steps below, because the
        // static helpers read it.
        context = this;

        verifyStoragePermissions(this);
        // Language and start-up state are applied before super.onCreate and setContentView, so the
        // layout is inflated with the chosen locale.
        initializeLanguage();
        initializeStartupState();

        Log.d("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        topFragment = new TopFragment();
        bottomFragment = new BottomFragment();

        // One recording flag and one record file entry per function slot, 0 to 3, indexed later by
        // currentSpec.
        for (int i = 0; i < 4; i++) {
            BottomFragment.isRecording.add(false);
            BottomFragment.recordFileList.add(null);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.topFragment, topFragment).commit();//布置主页面
        getSupportFragmentManager().beginTransaction().add(R.id.bottomFragment, bottomFragment).commit();

        // Folders and asset files are prepared before the carrier-noise base data is read and
        // before initializeUsb looks for the FPGA image; an IOException is only logged.
        try {
            configureTheAndroidDevice();
        } catch (IOException e) {
            Log.e("MainActivity", e.getMessage());
        }

        BottomFragment.electricPowerMode = ElectricPowerMode.OFF;//初始化为关闭体制

        getBaseDataForCarrierNoiseRatioLoss();

        // initView must come before initializeUsb, because the FPGA handler and the loading dialog
        // refresh the views it looks up.
        initView();
        getLngAndLat(this);// 获取当前位置
        showLocation(false);

        initExcelMistake();
        initializeUsb();

        initializeScreenStateObserver();

        initViewModel();

    }

    private void initViewModel() {//数据变化时刷新画布
        // Each sweep posts true to this LiveData from FpgaHandler; LiveData merges posts that
        // arrive before the main thread runs, so the canvas is redrawn at most once per
        // main-thread turn.
        viewModel.getDataLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean end) {
                canvasView.refresh();
            }
        });
    }

    public void openMapView() {
        Intent intent=new Intent(MainActivity.this, MapViewActivity.class);
        startActivityForResult(intent,1);
    }

    /**
     * Hands the device to the demodulation screen. The current spectrum is saved or the temp files
     * removed first, as on exit.
     */
    public void openCDD() {
        if (isStartupStateLast) {
            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "CurrentSpectrum " + currentSpec + ".xml", getCurrentSpectrum());
        } else {
            for (int i = 0; i < 4; i++) {
                XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "Function " + i + ".xml");
            }
        }


        // The state machine, USB link and settings timer are released and the FPGA flags cleared;
        // when the screen returns with request code 1, onActivityResult runs initializeUsb to
        // start the device again.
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
        startActivityForResult(intent, 1);

    }

    /**
     * Opens the default gating screen with the same release of the device as the version below.
     */
    public void openGate() {
        openGate(GatingScanningActivity.class);
    }

    // Releases the device for a screen that drives it itself: gating, power trigger.
    public void openGate(Class<?> activityClass) {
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
        Intent intent = new Intent(MainActivity.this, activityClass);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the default data template screen, which receives live sweeps.
     */
    public void showDataTemplate() {//打开数据模板界面
        showDataTemplate(DataTemplateActivity.class);
    }

    // Opens a screen fed with the live sweeps: data template, channel scan, list scan.
    public void showDataTemplate(Class<?> activityClass) {
        // The device is not released here: such screens keep receiving sweeps through EventBus
        // while this activity keeps running.
        Intent intent = new Intent(MainActivity.this, activityClass);
        startActivity(intent);
        // Started without a result callback; only this flag records that such a screen was opened
        // (it makes the sweeps be posted to it).
        isStartDataTemplate = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the overlay permission request started in onCreate.
            case 0:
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
            // A device screen (CDD, gating or map) has returned: start the device again, apply the
            // language again and turn the measurement off.
            case 1:
                initializeUsb();
                initializeLanguage();//子activity返回后重新同步语言等设置
                BottomFragment.measurement = Measurement.OFF;
                bottomFragment.setData();
                break;
            default:
                break;
        }
    }



    /**
     * Looks up and wires every view of the current layout; it runs at creation and again after
     * each rotation, when the layout is inflated again.
     */
    private void initView() {

        maxHoldBtn = (Switch) findViewById(R.id.max_hold_btn);
        // A fresh bean is created here, so callers that need to keep the old one
        // (onConfigurationChanged) save it before calling initView and put it back afterwards.
        currentParameterBean = new ParameterBean();
        currentParameterBean.setHardwareInterface(mHardwareInterface);

        canvasView = findViewById(R.id.pv);
        canvasView.setView(this);
        canvasView.refresh();

        canvasView_container = findViewById(R.id.view_fm);
        waterFallView = findViewById(R.id.wf);
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        tvRecording = findViewById(R.id.tv_recording);
        btnRecording = findViewById(R.id.btn_record_ing);
        view_fm = findViewById(R.id.view_fm);
        GPS = findViewById(R.id.gps);
        aSwitch = findViewById(R.id.switch1);
        center2 = findViewById(R.id.center2);
        span2 = findViewById(R.id.span2);
        obwTextView2 = findViewById(R.id.obw2);
        channelPowerTextView2 = findViewById(R.id.channel_power2);

        anim = AnimationUtils.loadAnimation(context, R.anim.recording_anim);
        anim.setFillAfter(false);

        tvRecording.setText(R.string.start_recording);

        // The switch chooses sensitivity: on gives HIGH, off gives LOW and also resets the
        // reference level to 0.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // true的时候，固定底噪
                    getCurrentSpectrum().setSensitivity(Sensitivity.HIGH);
                } else {
                    getCurrentSpectrum().setSensitivity(Sensitivity.LOW);
                    getCurrentSpectrum().setRefLevel(0.0);
                }

            }
        });

        // Toggles FM recording and updates the label, animation and icon; FMRecordingStateChanged
        // tells the recording side to act on the new state.
        btnRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FMRecordingState = !FMRecordingState;

                if (FMRecordingState) {
                    tvRecording.setTextColor(Color.RED);
                    tvRecording.setText(R.string.recording);
                    tvRecording.startAnimation(anim);
                    btnRecording.setImageResource(R.drawable.stop_record);
                    Log.d("MainActivity", "onItemClick: Start FM Record");
                } else {
                    tvRecording.setTextColor(Color.WHITE);
                    anim.cancel();
                    tvRecording.clearAnimation();
                    tvRecording.setText(R.string.start_recording);
                    btnRecording.setImageResource(R.drawable.start_record);
                    Log.d("MainActivity", "onItemClick: Stop FM Record");
                }

                FMRecordingStateChanged = true;

            }
        });


        layoutRecording = findViewById(R.id.layout_recording);
        layoutRecording.setVisibility(View.INVISIBLE);

        layoutRenameRecordPanel = findViewById(R.id.recordRenamePanel);
        editRecordName = findViewById(R.id.editRecordName);
        btnRenameRecordCancel = findViewById(R.id.record_rename_cancel);
        btnRenameRecordOK = findViewById(R.id.record_rename_ok);
        renameText = findViewById(R.id.textView);

        renameText.setText(R.string.rename_record);
        btnRenameRecordCancel.setText(R.string.cancel);
        btnRenameRecordOK.setText(R.string.ok);

        btnRenameRecordCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutRenameRecordPanel.setVisibility(View.GONE);
            }
        });

        // Renames the recording shown in the rename panel; the panel closes first.
        btnRenameRecordOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layoutRenameRecordPanel.setVisibility(View.GONE);

                String inputName = editRecordName.getText().toString();

                // Removes whitespace and the characters \ / : * ? " < > | from the typed name; an
                // empty result or an unchanged name stops here.
                Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]"); //去掉空格、斜杠、冒号等非法字符
                Matcher m = p.matcher(inputName);
                final String newFileName = m.replaceAll("");

                if ((newFileName.isEmpty()) || newFileName.equals(strOldRecordName)) {
                    return;
                }

                // The rename runs on a new thread; GetNewFileName adds a "-n" suffix if the name
                // is taken.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String recordPath = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2"
                                + File.separator + "FMRecord" + File.separator;

                        String oldFilePath = recordPath + strOldRecordName;

                        String newFilePath = recordPath + GetNewFileName(recordPath, newFileName) + ".wav";

                        new File(oldFilePath).renameTo(new File(newFilePath));
                    }
                }).start();
            }
        });

        layoutVolumePanel = findViewById(R.id.volume_panel);
        btnVolume = findViewById(R.id.volume_btn);
        seekBarVolume = findViewById(R.id.volume_up_down);

        layoutVolumePanel.setVisibility(View.INVISIBLE);
        // Shows the volume bar for ten seconds; the one-shot timer hides it through runOnUiThread
        // because TimerTask runs on the timer's own thread.
        btnVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (seekBarVolume.getVisibility() != View.VISIBLE) {
                    seekBarVolume.setVisibility(View.VISIBLE);
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seekBarVolume.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    };
                    timer.schedule(task, 10000);

                }
            }
        });

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar position is scaled to the music stream range with integer division:
                // position 50 of 100 with a stream maximum of 15 gives 7; volume 0 shows the muted
                // icon.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);      //当前手机设备的最大音量
                currentVolumeProgress = seekBar.getProgress();
                currentVolume = (seekBar.getProgress() * mMaxVolume) / seekBar.getMax();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
                if (currentVolume == 0) {
                    btnVolume.setImageResource(R.drawable.volume_off);
                } else {
                    btnVolume.setImageResource(R.drawable.volume);
                }

            }
        });

        initTextViewAndFragment();
        initFrequencyMaskLayout();


        signalIdTextView = (TextView) findViewById(R.id.signal_id_text_view);
        // The signal picker shows the signal list and sends the choice to
        // carrierNoiseRatioLossHandler, which reconfigures the centre and span.
        signalIdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.signal_id);
                ParameterWheelDialog dialog = new ParameterWheelDialog(context, title, EnumUtil.getEnumDialog(context, title),
                        carrierNoiseRatioLossHandler, signalId.toString());
                dialog.show();
            }
        });


        panelView = (PanelView) findViewById(R.id.panel);


        jammingNoiseRatioTextView = (TextView) findViewById(R.id.jamming_noise_ratio_text_view);

        carrierNoiseRatioLossTextView = (TextView) findViewById(R.id.carrier_noise_ratio_loss_text_view);

        calibrationButton = (Button) findViewById(R.id.calibration_button);
        // Sets the flag the carrier-noise calculation reads to take a new base, and shows the red
        // prompt that CalibrateHandler hides when calibration ends.
        calibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Miscellaneous.isCalibrationTriggered = true;
                calibrateForCarrierNoiseRatioLossTextView.setBackgroundColor(Color.RED);
                calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.VISIBLE);
            }
        });


        carrierNoiseRatioLossRelativeLayout = (RelativeLayout) findViewById(R.id
                .carrier_noise_ratio_loss_relative_layout);

        barChartView = (BarChartView) findViewById(R.id.bar_chart_view);
        barChartView.invalidate();

        barChartInformationLinearLayout = (LinearLayout) findViewById(R.id.bar_chart_information);


        GPSLinearLayout = (LinearLayout) findViewById(R.id.gps_linearlayout);
        ViewLinearLayout = (LinearLayout) findViewById(R.id.view_barchart_container);


        container=(LinearLayout) findViewById(R.id.container);
        barChartGPS = (BarChartGPS) findViewById(R.id.bar_chart_gps);
        barChartGPS.invalidate();
        barChartInformationLinearLayoutGPS = (LinearLayout) findViewById(R.id.bar_chart_information_gps);

        // Slots 0 to 4 hold the five BDS bar readouts and slots 5 to 7 the three GPS ones, the
        // same indexes carrierNoiseRatioLossHandler writes to.
        cnrlTextViews[0] = (TextView) findViewById(R.id.cnrl1);
        cnrlTextViews[1] = (TextView) findViewById(R.id.cnrl2);
        cnrlTextViews[2] = (TextView) findViewById(R.id.cnrl3);
        cnrlTextViews[3] = (TextView) findViewById(R.id.cnrl4);
        cnrlTextViews[4] = (TextView) findViewById(R.id.cnrl5);
        cnrlTextViews[5] = (TextView) findViewById(R.id.cnr1_gps);
        cnrlTextViews[6] = (TextView) findViewById(R.id.cnr2_gps);
        cnrlTextViews[7] = (TextView) findViewById(R.id.cnr5_gps);


        jnrTextViews[0] = (TextView) findViewById(R.id.jnr1);
        jnrTextViews[1] = (TextView) findViewById(R.id.jnr2);
        jnrTextViews[2] = (TextView) findViewById(R.id.jnr3);
        jnrTextViews[3] = (TextView) findViewById(R.id.jnr4);
        jnrTextViews[4] = (TextView) findViewById(R.id.jnr5);
        jnrTextViews[5] = (TextView) findViewById(R.id.jnr1_gps);
        jnrTextViews[6] = (TextView) findViewById(R.id.jnr2_gps);
        jnrTextViews[7] = (TextView) findViewById(R.id.jnr5_gps);



        // Both bar chart calibrate buttons set the multiple-band calibration flag and show the
        // same prompt.
        calibrationForBarChartButton = (Button) findViewById(R.id.calibration_bar_chart_button);
        calibrationForBarChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Miscellaneous.isMultipleCalibrationTriggered = true;
                calibrateForCarrierNoiseRatioLossTextView.setBackgroundColor(Color.RED);
                calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.VISIBLE);
            }
        });

        calibrationForBarChartButtonGPS = (Button) findViewById(R.id.calibration_bar_chart_button_gps);
        calibrationForBarChartButtonGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Miscellaneous.isMultipleCalibrationTriggered = true;
                calibrateForCarrierNoiseRatioLossTextView.setBackgroundColor(Color.RED);
                calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.VISIBLE);
            }
        });

        calibrateForCarrierNoiseRatioLossTextView =

                (TextView) findViewById(R.id.calibrate_for_carrier_noise_ratio_loss_text_view);

        initTextViewAndFragment();

        channelPowerTextView =

                (TextView) findViewById(R.id.channel_power);

        obwTextView =

                (TextView) findViewById(R.id.obw);

        nDbDownTextView =

                (TextView) findViewById(R.id.n_db_down);

        videoTriggerRelativeLayout =

                (RelativeLayout) findViewById(R.id.video_trigger);


        acprRelativeLayout =

                (RelativeLayout) findViewById(R.id.acpr);

        carrierPowerTextView =

                (TextView) findViewById(R.id.base_channel_power);

        lowerAcprTextView =

                (TextView) findViewById(R.id.left_acpr);

        upperAcprTextView =

                (TextView) findViewById(R.id.right_acpr);

        integratedBandWidthTextView =

                (TextView) findViewById(R.id.integrated_band_width);

        referenceBandWidthTextView =

                (TextView) findViewById(R.id.reference_band_width);

        offSetFrequencyTextView =

                (TextView) findViewById(R.id.offset_frequency);

    }

    /**
     * Showing or hiding the max-hold switch always unchecks it, turns hold off in the bean and
     * drops the canvas's held peaks.
     */
    public void setMaxHoldLayoutVisibility(boolean visibility) {
        if (maxHoldBtn != null) {
            maxHoldBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
            maxHoldBtn.setChecked(false);
            currentParameterBean.setHold(false);
            if (canvasView != null) canvasView.clearPeakHoldCache();
        }
    }

    /**
     * Binds the mask panel views to onClickListener and the list to the long-press menu; the
     * max-hold switch is wired here because this runs after initView finds it.
     */
    private void initFrequencyMaskLayout() {
        //初始化控件
        warm_layout = (RelativeLayout) findViewById(R.id.warm_layout);
        tv_warm = (TextView) findViewById(R.id.warm_tv);
        spectrum_mask = (RelativeLayout) findViewById(R.id.spectrum_mask);
        mask_xuhao = (TextView) findViewById(R.id.xuhao);
        mask_frequency = (TextView) findViewById(R.id.frequency);
        mask_power = (TextView) findViewById(R.id.power);
        spectrum_mask_listView = (ListView) findViewById(R.id.listView);
        ULChange = (TextView) findViewById(R.id.upper_lower);
        freq_lock = (TextView) findViewById(R.id.frequency_lock);
        ULChange.setText(R.string.upper);
        mask_freqOffset = (TextView) findViewById(R.id.freq_offset);
        mask_powerOffset = (TextView) findViewById(R.id.power_offset);
        add_mask = (TextView) findViewById(R.id.add_mask);
        save_mask = (TextView) findViewById(R.id.save_mask);
        add_point = (TextView) findViewById(R.id.addPoint);
        dele_all_point = (TextView) findViewById(R.id.dele_all_point);
        down = (ImageButton) findViewById(R.id.down);
        up = (ImageButton) findViewById(R.id.up);

        //注册监听器
        ULChange.setOnClickListener(onClickListener);
        freq_lock.setOnClickListener(onClickListener);
        mask_freqOffset.setOnClickListener(onClickListener);
        mask_powerOffset.setOnClickListener(onClickListener);
        add_mask.setOnClickListener(onClickListener);
        save_mask.setOnClickListener(onClickListener);
        add_point.setOnClickListener(onClickListener);
        dele_all_point.setOnClickListener(onClickListener);
        down.setOnClickListener(onClickListener);
        up.setOnClickListener(onClickListener);
        initMaskListView();
        spectrum_mask_listView.setOnItemLongClickListener(onItemLongClickListener);

        //最大保持注册监听器
        maxHoldBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Max hold goes straight to the current bean; the bean's handling is not shown
                // here.
                currentParameterBean.setHold(isChecked);
            }
        });
    }


    /**
     * Builds a new adapter over whatever list currently holds, so it must run after
     * setCurrentMaskList replaces the list; the view scrolls to the last row.
     */
    public static void initMaskListView() {
        adapter = new SpectrumMaskAdapter(context, R.layout.list, list);
        adapter.notifyDataSetChanged();
        spectrum_mask_listView.setAdapter(adapter);
        spectrum_mask_listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * Writes the mask as CSV: a header row, then one row per point as P<n>, frequency in MHz and
     * power in dBm, with the mask mode added only on the first row, which is where the loader
     * reads it.
     */
    private void saveMask(String path, String name, File file) {
        String headTitle[] ={"Point","FreqValue(MHz)","PowerValue(dBm)","MaskMode"};
        double freqValue = 0;
        try {
            StringBuffer buffer = new StringBuffer();

            FileOutputStream fout = new FileOutputStream(file);
            for (int j = 0; j < 4; j++) {
                buffer.append(headTitle[j] + ",");
            }
            buffer.append("\r\n");
            // The displayed value is turned back to MHz from its unit: 2.5 GHz gives 2500, 300 kHz
            // gives 0.3, 500 Hz gives 0.0005, and an unknown unit writes 0.0.
            for (int i = 0; i < list.size(); i++) {
                // convert the point frequency to MHz
                if (i == 0) {
                    switch (list.get(i).get("frequencySize")) {
                        case "GHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) * 1000;
                            break;
                        case "MHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv"));
                            break;
                        case "kHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000;
                            break;
                        case "Hz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000000;
                            break;
                        default:
                            freqValue = 0.0;
                            break;
                    }
                    buffer.append("P" + (i + 1) +",");
                    buffer.append(freqValue + ",");
                    buffer.append(list.get(i).get("gonglv")+",");
                    buffer.append(maskMode.toString());

                    buffer.append("\r\n");
                } else {
                    switch (list.get(i).get("frequencySize")) {
                        case "GHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) * 1000;
                            break;
                        case "MHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv"));
                            break;
                        case "kHz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000;
                            break;
                        case "Hz":
                            freqValue = Double.parseDouble(list.get(i).get("pinlv")) / 1000000;
                            break;
                        default:
                            freqValue = 0.0;
                            break;
                    }
                    buffer.append("P" + (i + 1)+",");
                    buffer.append(freqValue + ",");
                    buffer.append(list.get(i).get("gonglv")+",");
                    buffer.append("\r\n");
                }

            }
            // FileOutputStream replaces the file's contents; the toast gives the file name and
            // folder.
            fout.write(buffer.toString().getBytes());
            fout.flush();
            fout.close();
            Toast.makeText(MainActivity.this, context.getString(R.string.toast_file_saved, name) + path, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Adds one point at the end: the first point starts at 10 MHz and 0 dBm, and each later one
     * copies the point before it, so the user edits it afterwards.
     */
    private void addPointandShowLayout() {
        if (pointCount < 21) {
            pointCount++;
            if (pointCount>1){
                Map<String, String> m = new HashMap<>();
                String p =  getString(R.string.point)+ pointCount;
                // pointCount has just been increased, so index pointCount-2 is the current last
                // point; this needs pointCount equal to list.size().
                m.put("freqValue", list.get(pointCount-2).get("freqValue"));
                m.put("point", p);
                m.put("pinlv", list.get(pointCount-2).get("pinlv"));
                m.put("gonglv", list.get(pointCount-2).get("gonglv"));
                m.put("frequencySize", list.get(pointCount-2).get("frequencySize"));
                list.add(m);
            }else {
                // The default 10 MHz is passed through the unit helpers to get its Hz text for
                // "freqValue".
                Map<String, String> map = CommonUtil.checkFrequencyNumber(getContext(), String.valueOf(10.0), "MHz");
                String point = map.get("value");
                String frequencySize = map.get("size");
                String freqVaule = CommonUtil.changeFrequencyToHZ(context, Double.valueOf(point), frequencySize);
                Map<String, String> m = new HashMap<>();
                String p = getString(R.string.point) + pointCount;
                m.put("freqValue", freqVaule);
                m.put("point", p);
                m.put("pinlv", String.valueOf(10.0));
                m.put("gonglv", String.valueOf(0.0));
                m.put("frequencySize", "MHz");
                list.add(m);
            }
            adapter.notifyDataSetChanged();
            spectrum_mask_listView.setAdapter(adapter);
            spectrum_mask_listView.setSelection(adapter.getCount() - 1);
            if (pointCount == 21) {
                add_point.setVisibility(View.GONE);
            }
            canvasView.refresh();
        } else {
            Toast.makeText(context, R.string.size_is_max, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds a free recording name in sDir: returns edFileName if edFileName.wav is free, otherwise
     * the first edFileName-n with n from 1 to 254 that is free; with record.wav and record-1.wav
     * present it returns record-2, and if all are taken it returns edFileName.
     */
    public static String GetNewFileName(String sDir, String edFileName) {
        String strFileName = edFileName;
        File of = new File(sDir + File.separator + edFileName + ".wav");
        if (of.exists()) {
            for (int i = 1; i < 255; i++) {
                of = new File(sDir + File.separator + edFileName + "-" + i + ".wav");
                if (of.exists()) {
                    continue;
                } else {
                    strFileName = edFileName + "-" + i;
                    break;
                }
            }
        }
        return strFileName;

    }

    @Override
    protected void onResume() {
        Log.d("MainActivity", "onResume");
        initializeLanguage();
        // Coming back while connected but before the FPGA setup has finished shows a second
        // loading dialog, unless the first one is still up; FpgaHandler closes both.
        if (!mFpgaUpdateFinished) {
            if (mUsbHost.isConnected && (!loadingDialog.isShowing())) {
                loadingDialog1 = new LoadingDialog(MainActivity.this);
                loadingDialog1.show();
            }
        }

        super.onResume();
        // Back on this screen, so sweeps are no longer posted for a data template screen unless
        // saving is on.
        isStartDataTemplate =false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onPause() {
        Log.d("MainActivity", "onPause");

        super.onPause();
    }



    @Override
    protected void onStop() {

        // On stop, the current spectrum is saved as "CurrentSpectrum <slot>.xml" when start-up
        // keeps the last state; otherwise the four "Function n.xml" temp files are deleted.
        if (isStartupStateLast) {
            XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator
                            + getString(R.string.spectrum_analyzer_directory_name) + File.separator
                            + getString(R.string.temp_directory_name), "CurrentSpectrum " + currentSpec + ".xml",
                    getCurrentSpectrum());
        } else {
            for (int i = 0; i < 4; i++) {
                XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator
                                + getString(R.string.spectrum_analyzer_directory_name) + File.separator
                                + getString(R.string.temp_directory_name),
                        "Function " + i + ".xml");
            }

        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (loadingDialog1 != null && loadingDialog1.isShowing()) {
            loadingDialog1.dismiss();
        }

        Log.d("MainActivity", "onStop");
        super.onStop();

        // The log file is passed to the media scanner so it shows up in other apps that browse
        // storage.
        File file = bottomFragment.getLogFile();
        if (file != null && file.exists()) {
            String[] paths = new String[]{file.getAbsolutePath()};
            MediaScannerConnection.scanFile(CrashApplication.getInstance(), paths, null, null);
        }


    }

    @Override
    protected void onDestroy() {
        Log.d("MainActivity", "onDestroy");

        // Releases the USB link and timers and clears the FPGA flags; any failure only shows a
        // toast, so the location listener below is still removed.
        try {
            mFpgaUpdateFinished = false;
            mInitialized = false;

            if (mUsbHost != null) {
                mUsbHost.Destroy();
            }
            if (SettingAdapter.timer != null) {
                SettingAdapter.timer.cancel();
                SettingAdapter.timer = null;
            }
            mFpgaUpdateFinished = false;
            mInitialized = false;
            if (screenStateObserver != null) {
                screenStateObserver.stopScreenStateUpdate();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Destroy USB host failed in onDestroy " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }


        super.onDestroy();
    }



    /**
     * With an active marker, moves it to the trace peak. Without one, adds the peak as a new
     * active marker with the next free tag. Refuses to add one when the list already holds 8 markers.
     * During calibration, the new-marker branch updates the list and returns before any view
     * refresh.
     */
    @Override
    public void peakSearch() {
        // The limit check comes first, but only when no marker is active, because moving an
        // existing marker does not add one.
        List<MarkerBean> markerList = getCurrentSpectrum().getCurrentMarkerList();
        if (markerList.size() >= 8 && !MarkerUtil.isActive(markerList)) {
            Toast.makeText(this, getString(R.string.marker_count_exceed_maximum_number), Toast.LENGTH_LONG).show();
            return;
        }
        if (MarkerUtil.isActive(markerList)) {
            MarkerBean markerBean = MarkerUtil.getActiveMarker(markerList);
            // The active marker takes the peak marker's trace position and its time or frequency,
            // depending on zero span.
            MarkerBean peakMarker = canvasView.getPeakMarker();
            MarkerUtil.turnMarker(markerBean, peakMarker);
            if (MainActivity.getIsZeroSpan()) {
                markerBean.setMarkerTime(peakMarker.getMarkerTime());
            } else {
                markerBean.setFrequency(peakMarker.getFrequency());
            }
            MainActivity.initTextViewVisibility();
            this.showTagView();
            if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
                canvasView.refresh();
                bottomFragment.setData();
            }
        } else {
            MarkerBean maker = canvasView.getPeakMarker();
            if (maker == null) {
                Toast.makeText(this, getString(R.string.cannot_get_the_peak_marker), Toast.LENGTH_SHORT).show();
            } else {
                // The peak becomes a new active marker with the next free tag; the others are
                // deselected before it is added.
                maker.setTag(MarkerUtil.getNewMarkerTag(markerList));
                maker.setActive(true);
                MarkerUtil.disSelectMarkers(markerList);
                List<MarkerBean> markerBean = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
                markerBean.add(maker);
                MainActivity.getCurrentSpectrum().setCurrentMarkerList(markerBean);
                if (calibrationStatus == CalibrationStatus.CALIBRATING) {
                    return;
                }
                MainActivity.initTextViewVisibility();
                MainActivity.initCNStandardViewVisibility();
                this.showTagView();
                canvasView.refresh();
                bottomFragment.setData();
            }

        }
    }

    @Override
    public void addMarker() {
        // Adds a marker at the centre of the trace, up to eight; a null centre marker gives a
        // toast.
        MarkerBean markerBean = canvasView.getCenterMarker();
        if (markerBean == null) {
            Toast.makeText(this, R.string.CenterFrequency, Toast.LENGTH_SHORT).show();
        } else {
            List<MarkerBean> markerList = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
            if (markerList.size() == 8) {
                Toast.makeText(getApplicationContext(), getString(R.string.marker_count_exceed_maximum_number), Toast.LENGTH_SHORT).show();
                return;
            }
            markerBean.setTag(MarkerUtil.getNewMarkerTag(markerList));
            MarkerUtil.disSelectMarkers(markerList);
            markerBean.setActive(true);
            MainActivity.getCurrentSpectrum().getCurrentMarkerList().add(markerBean);
            MainActivity.initTextViewVisibility();
            MainActivity.initCNStandardViewVisibility();
            this.showTagView();
            if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
                canvasView.refresh();
            }
        }
    }



    @Override
    public void triggerVideo(double d) {
        // Draws the red trigger line at level d, in the current units, without a full refresh.
        canvasView.setReferenceLevelForRedLine(d);
        canvasView.setUnit(MainActivity.getCurrentSpectrum().getUnits());
        canvasView.invalidate();
    }

    @Override
    public void freeTrigger() {
        canvasView.invalidate();
    }

    @Override
    public void nextPeak() {
        // The active marker moves to the next local peak canvasView finds relative to it; if none
        // is found it stays.
        MarkerBean activeMarkerBean = MarkerUtil.getActiveMarker(getCurrentSpectrum().getCurrentMarkerList());
        Log.d("nextpeak", "activeMarker.getPos" + activeMarkerBean.getPos());
        if (MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
            MarkerBean maxMarkerBean = canvasView.findLocalPeak(activeMarkerBean);
            if(maxMarkerBean==null){
                Toast.makeText(this, getString(R.string.cannot_get_the_peak_marker), Toast.LENGTH_SHORT).show();
                return;
            }
            MarkerUtil.turnMarker(activeMarkerBean, maxMarkerBean);
            if (MainActivity.getIsZeroSpan()) {
                activeMarkerBean.setMarkerTime(maxMarkerBean .getMarkerTime());
            } else {
                activeMarkerBean.setFrequency(maxMarkerBean .getFrequency());
            }
            MainActivity.initTextViewVisibility();
            this.showTagView();
            if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
                canvasView.refresh();
                bottomFragment.setData();
            }
        } else {// no active marker: fall back to a peak search
            this.peakSearch();
            Log.d("nextpeak", "\u65e0marker\u60c5\u51b5\u4e0b\u6253\u5f00nextPeak");
        }
    }

    @Override
    public void deleteMarker() {

        // Deletes the active marker, renames the rest so the tags stay consecutive, and makes the
        // next marker active.
        List<MarkerBean> markerBeans = MainActivity.getCurrentSpectrum().getCurrentMarkerList();

        if (MarkerUtil.isActive(markerBeans)) {
            String markName = MarkerUtil.deleteMakerFromList(markerBeans);
            MarkerUtil.updateTagName(markerBeans);
            MarkerUtil.showNextTagActivie(markerBeans, markName);
            // Records the index of the marker now active; if it matches the bottom fragment's
            // peak-search marker, that selection goes back to 0.
            for(int i = 0 ; i < markerBeans.size(); i ++) {
                if(markerBeans.get(i).isActive()) {
                    this.isFirstDeleteMarker = i;
                }
            }
            MainActivity.initTextViewVisibility();
            MainActivity.initCNStandardViewVisibility();
            if(isFirstDeleteMarker == bottomFragment.getMarkerPeakSearchActive()) {
                MainActivity.initCNStandardViewVisibility();
                bottomFragment.setMarkerPeakSearchActive(0);
            }
            this.showTagView();
            // With no markers left, delta mode ends, since it has no reference.
            if (markerBeans.size() == 0 && markerDeltaState) {
                markerDeltaState = false;
            }
        } else {
            Toast.makeText(this, R.string.tip_no_active_marker, Toast.LENGTH_SHORT).show();
        }
        canvasView.refresh();
    }

    @Override
    public void  makerDelta(boolean status) {
        List<MarkerBean> markerBeans = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
        if (!MarkerUtil.isActive(markerBeans) && status) {
            Toast.makeText(this, getString(R.string.tip_no_active_marker), Toast.LENGTH_SHORT).show();
        } else {
            markerDeltaState = status;
            if (!status) {
                MainActivity.initTextViewVisibility();
                MainActivity.initCNStandardViewVisibility();
                this.showTagView();
                canvasView.refresh();
            } else if (markerBeans.size() == 1) {
                MarkerBean markerBean;
                if(BottomFragment.getIsMarkerNoiseOn()) {
                    markerBean = canvasView.getCenterMarker();
                    markerBean.setTag(MarkerUtil.getNewMarkerTag(markerBeans));
                    MarkerUtil.disSelectMarkers(markerBeans);
                    markerBean.setActive(true);
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().add(markerBean);
                    MainActivity.initTextViewVisibility();
                    this.showTagView();
                    canvasView.refresh();
                }else {
                    markerBean = new MarkerBean();
                    MarkerBean centre = markerBeans.get(0);
                    markerBean.setActive(true);
                    if (isZeroSpan) {
                        markerBean.setMarkerTime(centre.getMarkerTime());
                    } else {
                        markerBean.setFrequency(centre.getFrequency());
                    }
                    markerBean.setPoint(centre.getPoint());
                    markerBean.setTag(MarkerUtil.getNewMarkerTag(markerBeans));
                    MarkerUtil.disSelectMarkers(markerBeans);
                    MainActivity.getCurrentSpectrum().getCurrentMarkerList().add(markerBean);
                    MainActivity.initTextViewVisibility();
                    MainActivity.initCNStandardViewVisibility();
                    this.showDeltaTextView();
                    canvasView.refresh();
                }
            } else if (markerDeltaState&&markerBeans.size() > 1) {
                MainActivity.initTextViewVisibility();
                MainActivity.initCNStandardViewVisibility();
                this.showDeltaTextView();
                canvasView.refresh();
            }
        }
    }

    @Override
    public void onMarkersChanged() {
        canvasView.refresh();
        if(markerDeltaState) {
            showDeltaTextView();
        } else {
            showTagView();
        }
        topFragment.setData();
    }

    /**
     * The waterfall view gets the same bean, so both views read one parameter set.
     */
    public static void setCurrentParameterBean(ParameterBean currentParameterBean) {
        MainActivity.currentParameterBean = currentParameterBean;
        waterFallView.setParameterBean(currentParameterBean);
    }

    public static ParameterBean getCurrentSpectrum() {
        return MainActivity.currentParameterBean;
    }

    /**
     * Builds the absolute readout for each marker and puts it in the text view named by the number
     * in its tag. It does nothing during remote calibration.
     */
    public void showTagView() {

        if (calibrationStatus == CalibrationStatus.CALIBRATING) {
            return;
        }
        showDefaultColor();

        List<MarkerBean> markerBeanList = getCurrentSpectrum().getCurrentMarkerList();

        for (int i = 0; i < markerBeanList.size(); i++) {

            Map<String, String> formatMap;

            String tag = markerBeanList.get(i).getTag();
            // Get the index
            String index = tag.substring(tag.indexOf("_") + 1);
            int markerID = Integer.parseInt(index);  // Get the index

            String result = "";

            double timeOrFreq;
            if (isZeroSpan) {
                timeOrFreq = markerBeanList.get(i).getMarkerTime();
            } else {
                timeOrFreq = markerBeanList.get(i).getFrequency();
            }

            String finalResult;       // Concatenated as: Mn + result + "," + finalResult

            double MHZ = 0;

            // 功率的数值
            double power = markerBeanList.get(i).getRefValue() + BottomFragment.referenceLevelOffsetValue;


            if (isZeroSpan) {

                // Process the ti and f in Mn
                formatMap = CommonUtil.checkTimeNumber("" + timeOrFreq, "s");
                String size_zero = formatMap.get("size");
                String value_zero = formatMap.get("value");
                result = CommonUtil.dataFormat(Double.parseDouble(value_zero), "#0.00") + size_zero;

            } else {
                // The frequency gets as many decimals as the current RBW allows in the chosen
                // unit; its rounded value is also turned back to Hz for the field-strength sum
                // below.
                int RBWIndex = getCurrentSpectrum().getRbw().ordinal(); // Get the RBW
                String rbwSize = CommonUtil.getUnit(getApplicationContext(), timeOrFreq);   // Get the unit
                String markerResult = CommonUtil.matchFrequencyWithUnit(getApplicationContext(), timeOrFreq, rbwSize);
                // Get the RBW format
                String rbwFormat = EnumUtil.getRbwPrefixDots(context, RBWIndex, rbwSize);
                // Process the tn and f in the Mn

                result = CommonUtil.dataFormat(Double.parseDouble(markerResult), rbwFormat) + rbwSize;
                /* Convert the frequency value of Mn to Hz, which is used by the power
                modulation calculation below */
                MHZ = CommonUtil.MyFrequencyToHZ(
                        Double.parseDouble(CommonUtil.dataFormat(Double.parseDouble(markerResult), rbwFormat)), rbwSize);
            }

            // Get the marker point value, display mode and unit, and process them
            formatMap = Miscellaneous.getPowerValue(power, BottomFragment.displayMode,
                    getCurrentSpectrum().getUnits());
            // Process the power
            String powerValue = formatMap.get("value");  // Get the power value
            String powerUnit = formatMap.get("unit");    // Get the unit
            String setValue = CommonUtil.dataFormat(Double.parseDouble(powerValue),
                    "0.00") + powerUnit;

            // Display "Mn" + result + "," + finalResult
            finalResult = setValue;

            String textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                    result, ",", finalResult);

            // If power modulation is used, the display format differs from spectrum/audio
            if (BottomFragment.measurement.toString().equals(Measurement.ELECTRIC.toString())) {

                // Select different display formats according to the power display mode
                if (BottomFragment.electricPowerMode.toString()
                        .equals(ElectricPowerMode.OFF.toString())) {
                    textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                            result, ",", finalResult);
                } else {
                    Log.d("20170606", "" + currentParameterBean.getChannelPower());

                    // BJ is 20·log10 of the frequency in MHz; Point = BJ − getGa(f) − 29.8 + power
                    // + 107, shown as 10^(Point/20). At 100 MHz, getGa 10 and −50 dBm: 40 − 10 −
                    // 29.8 − 50 + 107 = 57.2, shown as about 724.4.
                    double BJGA = MHZ / 1e6;    // Frequency value corresponding to this point
                    double BJ = 20 * Math.log10(BJGA);
                    // Calculate
                    double Point = BJ - bottomFragment.getGa(BJGA) - 29.8 + power + 107;
                    double aFlimitPoint = Math.pow(10, Point / 20);
                    // The band value uses the same sum with the bean's channel power in place of
                    // the marker power.
                    double aFlimitBand = BJ - bottomFragment.getGa(BJGA) - 29.8 + currentParameterBean.getChannelPower() + 107;
                    aFlimitBand = Math.pow(10, aFlimitBand / 20);

                    // Point
                    if (BottomFragment.electricPowerMode.toString()
                            .equals(ElectricPowerMode.POINT.toString())) {
                        // A getGa result of 2000 is handled as outside the range, so the plain
                        // readout is shown with an out-of-range prefix.
                        if (bottomFragment.getGa(BJGA) == 2000) {
                            textView = getString(R.string.out_of_range) + ","
                                    + getString(R.string.tag_view, MarkerUtil.getTextTag(markerID), result, ",", finalResult);
                        } else {
                            textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                                    result, ",", "P:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitPoint))
                                            + CommonUtil.getAFUnit(aFlimitPoint));
                        }

                    } else if (BottomFragment.electricPowerMode.toString()
                            .equals(ElectricPowerMode.BAND.toString())) {

                        if (bottomFragment.getGa(BJGA) == 2000) {
                            textView = getString(R.string.out_of_range) + ","
                                    + getString(R.string.tag_view, MarkerUtil.getTextTag(markerID), result, ",", finalResult);
                        } else {
                            textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                                    result, ",", "B:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitBand))
                                            + CommonUtil.getAFUnit(aFlimitBand));
                        }

                    } else if (BottomFragment.electricPowerMode.toString()
                            .equals(ElectricPowerMode.POINTandBAND.toString())) {
                        if (bottomFragment.getGa(BJGA) == 2000) {
                            textView = getString(R.string.out_of_range) + ","
                                    + getString(R.string.tag_view, MarkerUtil.getTextTag(markerID), result, ",", finalResult);
                        } else {
                            textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                                    result, ",", "B:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitBand))
                                            + CommonUtil.getAFUnit(aFlimitBand) + ","
                                            + "P:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitPoint))
                                            + CommonUtil.getAFUnit(aFlimitPoint));
                        }
                    }
                }
            }

            // Orientation 1 is portrait and 2 is landscape; the marker box is placed by
            // orientation and, in landscape, moves right when the mask panel or a split waterfall
            // takes the left side.
            if (getResources().getConfiguration().orientation == 1) {//如果是竖屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 200, 5, 0);
                edt.setLayoutParams(params);
                edt.requestLayout();
            } else if (getResources().getConfiguration().orientation == 2) {//如果是横屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                if (BottomFragment.measurement != Measurement.SPECTRUM_MASK && getCurrentSpectrum().getDisplay() == DisplayEnum.Spectrum) {
                    RelativeLayout.LayoutParams params
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 80, 5, 0);
                    edt.setLayoutParams(params);
                } else {
                    if (down.getVisibility() != View.VISIBLE && getCurrentSpectrum().getDisplay() != DisplayEnum.SPEC_WF) {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 80, 5, 0);
                        edt.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(320, 80, 0, 0);
                        edt.setLayoutParams(params);
                    }
                }

                edt.requestLayout();
            }

            // Only the active marker's readout and standard label turn red; showDefaultColor has
            // already reset all of them to white.
            switch (markerID) {
                case 1:
                    textView_1.setVisibility(View.VISIBLE);
                    textView_1.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_1.setTextColor(Color.RED);
                        CN_Standard_1.setTextColor(Color.RED);
                    }
                    break;
                case 2:
                    textView_2.setVisibility(View.VISIBLE);
                    textView_2.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_2.setTextColor(Color.RED);
                        CN_Standard_2.setTextColor(Color.RED);
                    }
                    break;
                case 3:
                    textView_3.setVisibility(View.VISIBLE);
                    textView_3.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_3.setTextColor(Color.RED);
                        CN_Standard_3.setTextColor(Color.RED);
                    }
                    break;
                case 4:
                    textView_4.setVisibility(View.VISIBLE);
                    textView_4.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_4.setTextColor(Color.RED);
                        CN_Standard_4.setTextColor(Color.RED);
                    }
                    break;
                case 5:
                    textView_5.setVisibility(View.VISIBLE);
                    textView_5.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_5.setTextColor(Color.RED);
                        CN_Standard_5.setTextColor(Color.RED);
                    }
                    break;
                case 6:
                    textView_6.setVisibility(View.VISIBLE);
                    textView_6.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_6.setTextColor(Color.RED);
                        CN_Standard_6.setTextColor(Color.RED);
                    }
                    break;
                case 7:
                    textView_7.setVisibility(View.VISIBLE);
                    textView_7.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_7.setTextColor(Color.RED);
                        CN_Standard_7.setTextColor(Color.RED);
                    }

                    break;
                case 8:
                    textView_8.setVisibility(View.VISIBLE);
                    textView_8.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_8.setTextColor(Color.RED);
                        CN_Standard_8.setTextColor(Color.RED);
                    }
                    break;
            }

            // With the standard measurement, a marker whose frequency changed since last time gets
            // a new lookup in MHz; otherwise the last standard text for its index is shown again.
            if (bottomFragment.isAdded()) {
                if (BottomFragment.measurement.toString()
                        .equals(Measurement.STANDARD.toString())) {
                    if (lastFreq[i] != getCurrentSpectrum().getCurrentMarkerList().get(i).getFrequency()) {
                        bottomFragment.ShowCN_Standard(
                                Double.parseDouble(CommonUtil.changeFrequencyToMHZ(
                                        getCurrentSpectrum().getCurrentMarkerList().get(i)
                                                .getFrequency(), "Hz")), i);
                        lastFreq[i] = getCurrentSpectrum().getCurrentMarkerList().get(i).getFrequency();
                    } else {
                        showCarrier_Operator_CN_Standard(BottomFragment.lastStandard[i], i);
                    }
                }
            }

        }

        // The standard label box is placed by orientation after all markers are shown.
        if (getResources().getConfiguration().orientation == 1) {//如果是竖屏
            RelativeLayout edt = (RelativeLayout) findViewById(R.id.Carrier_Operator_CN_Standard);
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 200, 0, 0);
            edt.setLayoutParams(params);
            edt.requestLayout();
        } else if (getResources().getConfiguration().orientation == 2) {//如果是横屏
            RelativeLayout edt = (RelativeLayout) findViewById(R.id.Carrier_Operator_CN_Standard);
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(500, 80, 0, 0);
            edt.setLayoutParams(params);
            edt.requestLayout();
        }

    }

    /**
     * This function displays the delta marker
     */
    public void showDeltaTextView() {



        // Same slot mapping as showTagView. Marker 1 shows its absolute value, while markers 2 to
        // 8 show time or frequency and power relative to the reference marker from getMRBean.
        showDefaultColor();

        List<MarkerBean> markerBeanList = getCurrentSpectrum().getCurrentMarkerList();

        MarkerBean MR_MarkerBean = MarkerUtil.getMRBean(markerBeanList);   // Get the MarkerBean of the MR marker

        if(BottomFragment.getIsMarkerNoiseOn()){
            textView_phase_noise.setVisibility(View.VISIBLE);}else {
            textView_phase_noise.setVisibility(View.GONE);
        }

        for (int i = 0; i < markerBeanList.size(); i++) {
            Map<String, String> formatMap;

            String tag = markerBeanList.get(i).getTag();
            // Get the index
            String index = tag.substring(tag.indexOf("_") + 1);
            int markerID = Integer.parseInt(index);  // Get the index
            // The power here is the marker's stored value, without the reference level offset that
            // showTagView adds.
            double power = markerBeanList.get(i).getRefValue();
            String result;
            double timeOrFreq;
            if (isZeroSpan) {
                timeOrFreq = markerBeanList.get(i).getMarkerTime();

                // Process the ti and f in Mn
                Map<String, String> formatMap_zero = CommonUtil.checkTimeNumber("" + timeOrFreq, "s");
                String size = formatMap_zero.get("size");
                String value = formatMap_zero.get("value");
                result = CommonUtil.dataFormat(Double.parseDouble(value), "#0.00") + size;
            } else {
                int RBWIndex = getCurrentSpectrum().getRbw().ordinal(); // Get the RBW
                timeOrFreq = markerBeanList.get(i).getFrequency();

                String rbwSize = CommonUtil.getUnit(getApplicationContext(), timeOrFreq);   // Get the unit
                String markerResult = CommonUtil.matchFrequencyWithUnit(getApplicationContext(), timeOrFreq, rbwSize);
                // Get the RBW format
                String rbwFormat = EnumUtil.getRbwPrefixDots(context, RBWIndex, rbwSize);
                // Process the tn and f in Mn
                result = CommonUtil.dataFormat(Double.parseDouble(markerResult), rbwFormat) + rbwSize;

            }

            // Process the power
            formatMap = Miscellaneous.getPowerValue(power, BottomFragment.displayMode,
                    getCurrentSpectrum().getUnits());
            String powerValue = formatMap.get("value");  // Get the power value
            String powerUnit = formatMap.get("unit");    // Get the unit
            String setValue = CommonUtil.dataFormat(Double.parseDouble(powerValue),
                    "0.00") + powerUnit;

            // Process frequency points
            String DeltaResult;    // Relative time or frequency
            String finalDelta;      // Relative power value
            if (isZeroSpan) {
                // The relative time or frequency is stored back on the marker, so the long-press
                // dialog and markerHandler can start from it.
                double relativeValue = CommonUtil.calculateValue(
                        MR_MarkerBean.getMarkerTime(), timeOrFreq);

                markerBeanList.get(i).setRelativeMarkerTime(relativeValue);

				/*Process dt in "Mx Δt xxxx, Δf xxxx"*/
                formatMap = CommonUtil.checkTimeNumber("" + relativeValue, "s");
                String unit = formatMap.get("size");
                String value = formatMap.get("value");
                DeltaResult = CommonUtil.dataFormat(Double.parseDouble(value),
                        "#0.00") + unit;

            } else {
                int RBWIndex = getCurrentSpectrum().getRbw().ordinal(); // Get the RBW
                double RelativeFreq = CommonUtil.calculateValue(MR_MarkerBean.getFrequency(), timeOrFreq);
                markerBeanList.get(i).setRelativeFrequency(RelativeFreq);
                String rbwSize = CommonUtil.getUnit(getApplicationContext(), RelativeFreq);
                // Get the RBW format
                String rbwFormat = EnumUtil.getRbwPrefixDots(context, RBWIndex, rbwSize);

                String relativeResult = CommonUtil.matchFrequencyWithUnit(getApplicationContext(),
                        RelativeFreq, rbwSize);
                DeltaResult = CommonUtil.dataFormat(Double.parseDouble(relativeResult), rbwFormat) + rbwSize;

            }


            if (getResources().getConfiguration().orientation == 1) {//如果是竖屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 200, 5, 0);
                edt.setLayoutParams(params);
                edt.requestLayout();
            } else if (getResources().getConfiguration().orientation == 2) {//如果是横屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                if (BottomFragment.measurement != Measurement.SPECTRUM_MASK && getCurrentSpectrum().getDisplay() == DisplayEnum.Spectrum) {
                    RelativeLayout.LayoutParams params
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 80, 5, 0);
                    edt.setLayoutParams(params);
                } else {
                    if (down.getVisibility() != View.VISIBLE && getCurrentSpectrum().getDisplay() != DisplayEnum.SPEC_WF) {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 80, 5, 0);
                        edt.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(320, 80, 0, 0);
                        edt.setLayoutParams(params);
                    }
                }

                edt.requestLayout();
            }

            // Relative power against the reference marker, with two decimals.
            double finalPowerDelta = CommonUtil.calculateValue(
                    MR_MarkerBean.getRefValue(), power);
            finalDelta = CommonUtil.dataFormat(finalPowerDelta, "#0.00");

            switch (markerID) {
                case 1:
                    textView_1.setVisibility(View.VISIBLE);
                    String Mn;
                    Mn = getString(R.string.delta_text_view, result, ",", setValue);
                    textView_1.setText(Mn);
                    if (markerBeanList.get(i).isActive()) {
                        textView_1.setTextColor(Color.RED);
                        String Pn = "";

                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 2:
                    textView_2.setVisibility(View.VISIBLE);
                    textView_2.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_2.setTextColor(Color.RED);
                        // For the active marker the phase-noise line subtracts 10·log10(RBW)
                        // before taking the difference; at 1 kHz RBW that removes 30 dB, giving a
                        // per-Hz level.
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 3:
                    textView_3.setVisibility(View.VISIBLE);
                    textView_3.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_3.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 4:
                    textView_4.setVisibility(View.VISIBLE);
                    textView_4.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_4.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 5:
                    textView_5.setVisibility(View.VISIBLE);
                    textView_5.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_5.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 6:
                    textView_6.setVisibility(View.VISIBLE);
                    textView_6.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_6.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 7:
                    textView_7.setVisibility(View.VISIBLE);
                    textView_7.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_7.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }

                    break;
                case 8:
                    textView_8.setVisibility(View.VISIBLE);
                    textView_8.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_8.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
            }
        }

    }

    /**
     * Resets every marker readout and standard label to white, so the next pass colours only the
     * active marker.
     */
    private void showDefaultColor() {
        ColorStateList colorStateList = ContextCompat.getColorStateList(getApplicationContext(), R.color.white);
        if (colorStateList != null) {
            textView_1.setTextColor(colorStateList);
            textView_2.setTextColor(colorStateList);
            textView_3.setTextColor(colorStateList);
            textView_4.setTextColor(colorStateList);
            textView_5.setTextColor(colorStateList);
            textView_6.setTextColor(colorStateList);
            textView_7.setTextColor(colorStateList);
            textView_8.setTextColor(colorStateList);

            CN_Standard_1.setTextColor(colorStateList);
            CN_Standard_2.setTextColor(colorStateList);
            CN_Standard_3.setTextColor(colorStateList);
            CN_Standard_4.setTextColor(colorStateList);
            CN_Standard_5.setTextColor(colorStateList);
            CN_Standard_6.setTextColor(colorStateList);
            CN_Standard_7.setTextColor(colorStateList);
            CN_Standard_8.setTextColor(colorStateList);
        }
    }

    @Override
    public void singleSweep() {
        // Sweep mode is set on the bean only; the bean is expected to pass it on.
        currentParameterBean.setSweepMode(SweepMode.SINGLE_SWEEP);
    }

    @Override
    public void continueSweep() {
        currentParameterBean.setSweepMode(SweepMode.CONTINUOUS_SWEEP);
    }

    @Override
    public void addSpectrum(int i) {
        FMRecordMode = false;
        FMRecordModeStateChanged = true;
        layoutRecording.setVisibility(View.INVISIBLE);
        layoutVolumePanel.setVisibility(View.INVISIBLE);

        BottomFragment.carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
        removeCarrierNoiseRatioLoss();

        //进入常规模式
        removeBarChart();
        showCanvasView();
        cancelTimerTask();

        //频谱
        SettingAdapter.isGPSOn = false;
        // Mask offsets are reset here and again inside removeMaskLayout, so the new slot starts
        // with no offset.
        mask_freqOffsetValue = 0;
        mask_freqOffsetSize = "MHz";
        mask_power_offset_value = 0;
        removeMaskLayout();
        removeWaterFall();

        ParameterBean spectrumBean = new ParameterBean();
        currentParameterBean = spectrumBean;
        spectrumBean.setHardwareInterface(mHardwareInterface);
        spectrumBean.setAllParameter();
        currentSpec = i;

        initTextViewVisibility();
        initCNStandardViewVisibility();
        showTagView();

        canvasView.refresh();
        topFragment.setData();
        bottomFragment.setData();
        setMaskData();
    }

    @Override
    public void deleteSpectrum(int now) {
        initTextViewVisibility();
        initCNStandardViewVisibility();
        showTagView();

        canvasView.refresh();
    }

    /**
     * Switches to slot i: applies the current bean's settings through setAllParameter and
     * refreshes the readouts and both fragments.
     */
    @Override
    public void setSpectrum(int i) {
        currentSpec = i;
        currentParameterBean.setAllParameter();
        initTextViewVisibility();
        initCNStandardViewVisibility();
        showTagView();

        canvasView.refresh();
        topFragment.setData();
        bottomFragment.setData();
    }

    /**
     * Hides the eight marker readouts and the phase-noise line; showTagView and showDeltaTextView
     * show only the slots that have markers.
     */
    public static void initTextViewVisibility() {
        textView_1.setVisibility(TextView.GONE);
        textView_2.setVisibility(TextView.GONE);
        textView_3.setVisibility(TextView.GONE);
        textView_4.setVisibility(TextView.GONE);
        textView_5.setVisibility(TextView.GONE);
        textView_6.setVisibility(TextView.GONE);
        textView_7.setVisibility(TextView.GONE);
        textView_8.setVisibility(TextView.GONE);
        textView_phase_noise.setVisibility(TextView.GONE);
    }

    public static void initCNStandardViewVisibility() {
        CN_Standard_1.setVisibility(TextView.GONE);
        CN_Standard_2.setVisibility(TextView.GONE);
        CN_Standard_3.setVisibility(TextView.GONE);
        CN_Standard_4.setVisibility(TextView.GONE);
        CN_Standard_5.setVisibility(TextView.GONE);
        CN_Standard_6.setVisibility(TextView.GONE);
        CN_Standard_7.setVisibility(TextView.GONE);
        CN_Standard_8.setVisibility(TextView.GONE);
    }

    public void initExcelMistake() {
        Excel_Mistake = findViewById(R.id.excel_mistake);
        Excel_Mistake.setVisibility(TextView.GONE);
    }

    /**
     * Looks up the marker readouts and wires tap to select and long-press to edit. CN_Standard_n
     * maps to the layout id with suffix n-1, and the first one has no suffix.
     */
    private void initTextViewAndFragment() {
        Excel_Mistake = findViewById(R.id.excel_mistake);
        textView_temp = findViewById(R.id.temp);
        textView_temp1 = findViewById(R.id.temp1);
        textView_phase_noise = findViewById(R.id.phase_noise);
        textView_1 = findViewById(R.id.textview_1);
        textView_2 = findViewById(R.id.textview_2);
        textView_3 = findViewById(R.id.textview_3);
        textView_4 = findViewById(R.id.textview_4);
        textView_5 = findViewById(R.id.textview_5);
        textView_6 = findViewById(R.id.textview_6);
        textView_7 = findViewById(R.id.textview_7);
        textView_8 = findViewById(R.id.textview_8);
        textView_1.setOnClickListener(clickListener);
        textView_2.setOnClickListener(clickListener);
        textView_3.setOnClickListener(clickListener);
        textView_4.setOnClickListener(clickListener);
        textView_5.setOnClickListener(clickListener);
        textView_6.setOnClickListener(clickListener);
        textView_7.setOnClickListener(clickListener);
        textView_8.setOnClickListener(clickListener);
        Excel_Mistake.setOnClickListener(clickListener1);
        textView_1.setOnLongClickListener(onLongClickListener);
        textView_2.setOnLongClickListener(onLongClickListener);
        textView_3.setOnLongClickListener(onLongClickListener);
        textView_4.setOnLongClickListener(onLongClickListener);
        textView_5.setOnLongClickListener(onLongClickListener);
        textView_6.setOnLongClickListener(onLongClickListener);
        textView_7.setOnLongClickListener(onLongClickListener);
        textView_8.setOnLongClickListener(onLongClickListener);


        CN_Standard_1 = findViewById(R.id.CN_Standard);
        CN_Standard_2 = findViewById(R.id.CN_Standard_1);
        CN_Standard_3 = findViewById(R.id.CN_Standard_2);
        CN_Standard_4 = findViewById(R.id.CN_Standard_3);
        CN_Standard_5 = findViewById(R.id.CN_Standard_4);
        CN_Standard_6 = findViewById(R.id.CN_Standard_5);
        CN_Standard_7 = findViewById(R.id.CN_Standard_6);
        CN_Standard_8 = findViewById(R.id.CN_Standard_7);

        initTextViewVisibility();
        initCNStandardViewVisibility();
    }

    @Override
    public void onTraceUpdated(ParameterBean parameterBean) {
        // Each trace update passes the bean to the bottom fragment so its frequency fields follow
        // the hardware.
        bottomFragment.updateFrequency(parameterBean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Home and Back both ask before leaving; confirming saves or deletes the temp state,
            // releases the device and ends the process with System.exit.
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.exit))
                        .setMessage(getString(R.string.ask_for_exit))
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //记录当前频谱
                                if (isStartupStateLast) {
                                    XmlFileUtil.writeXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name),
                                            "CurrentSpectrum " + currentSpec + ".xml", MainActivity.getCurrentSpectrum());
                                } else {
                                    //上次可能为非正常关机，删除temp中的四个功能文件
                                    for (int i = 0; i < 4; i++) {
                                        XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.temp_directory_name), "Function " + i + ".xml");
                                    }
                                }

                                mFpgaUpdateFinished = false;
                                mInitialized = false;
                                if (mUsbHost != null) {
                                    mUsbHost.Destroy();
                                }
                                if (SettingAdapter.timer != null) {
                                    SettingAdapter.timer.cancel();
                                    SettingAdapter.timer = null;
                                }
                                mFpgaUpdateFinished = false;
                                mInitialized = false;
                                if (screenStateObserver != null) {
                                    screenStateObserver.stopScreenStateUpdate();//停止监听屏幕开关
                                }
                                System.exit(0);
                            }
                        }).show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the main layout with a fixed blue background.
     */
    public void setView() {
        RelativeLayout relativeLayout = findViewById(R.id.main_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.setBackgroundColor(Color.parseColor("#33A1C9"));
    }

    //创建对话框
    public void showAlertDialog(String dialogType, String warningValue) {
        MyAlertDialogFragment.newInstance(
                R.string.alert_dialog_two_buttons_title, dialogType, warningValue)
                .show(getFragmentManager(), "dialog");
    }

    //确认选择灵敏度
    public void doPositiveClick(String message) {
        ParameterBean parameterBean = getCurrentSpectrum();

        String sensitivitiMode;
        if (message.equals("-20")) {
            sensitivitiMode = getString(R.string.medium);
        } else {
            sensitivitiMode = getString(R.string.high);
        }
        parameterBean.setSensitivity(Sensitivity.values()[EnumUtil.returnShowIndex(this,
                getString(R.string.sensitivity), sensitivitiMode)]);
        bottomFragment.setData();
        TopFragment.refreshCount = 0;
    }

    public void doPositiveClick() {
        bottomFragment.turnCalibrationOff();
    }

    public void doPositiveClick2() {
        bottomFragment.turnCalibrationOff2();
    }

    /**
     * Unpacks little-endian 32-bit integers: buff needs 4·destSize bytes, and each group is read
     * with byte 0 lowest, so 0x10 0x00 0x00 0x00 gives 16.
     */
    public void rawBytesToInt(byte[] buff, int[] destBuff, int destSize) {
        int tmp1;
        int tmp2;
        int tmp3;
        int tmp4;
        for (int i = 0; i < destSize; i++) {
            tmp4 = (int) (buff[4 * i + 3]);
            // Java bytes are signed, so adding 256 to negative values turns each byte into 0..255
            // before shifting; otherwise sign bits would spread into the higher bytes.
            tmp4 = tmp4 < 0 ? tmp4 + 256 : tmp4;
            tmp3 = (int) (buff[4 * i + 2]);
            tmp3 = tmp3 < 0 ? tmp3 + 256 : tmp3;
            tmp2 = (int) (buff[4 * i + 1]);
            tmp2 = tmp2 < 0 ? tmp2 + 256 : tmp2;
            tmp1 = (int) (buff[4 * i]);
            tmp1 = tmp1 < 0 ? tmp1 + 256 : tmp1;
            destBuff[i] = tmp1 | (tmp4 << 24) | (tmp3 << 16) | (tmp2 << 8);
        }
    }


    /**
     * True only when the MD5 of the first len bytes of data equals the 16-byte array; a count of
     * differing bytes above 0, or any exception, gives false.
     */
    private boolean md5(byte[] data, int len, byte[] array) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            int result = 0;
            digest.update(data, 0, len);
            byte[] tmpResult = digest.digest();
            for (int i = 0; i < tmpResult.length; i++) {
                if (tmpResult[i] != array[i]) {
                    result++;
                }
            }
            return result <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getSerial() {
        return mUsbHost != null ? mUsbHost.mDeviceConnection.getSerial() : "";
    }

    private void unZip(File zipName, String filePath) {
        String strFileName = filePath + File.separator + "gg.csv";
        File file = new File(strFileName);
        FileOutputStream fis = null;
        ZipInputStream zis = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            int len = 0;
            byte[] buf = new byte[1024];

            zis = new ZipInputStream(new FileInputStream(zipName));

            fis = new FileOutputStream(file);
            while ((len = zis.read(buf)) != -1) {
                fis.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Unpacks every entry of a zip file into outPath, creating parent folders as needed; a failing
     * entry is logged and the next one is tried.
     */
    private void singleUnZip(String filePath, String outPath) {
        FileInputStream inputStream = null;
        BufferedOutputStream bufferedoutputstream = null;
        ZipEntry zipentry = null;
        try {
            inputStream = new FileInputStream(filePath);
            ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(inputStream));

            while ((zipentry = zipinputstream.getNextEntry()) != null) {//zip中的每个文件
                try {
                    final int size = 4096;
                    byte[] buffer = new byte[size];
                    String strEntry = zipentry.getName(); // 获取zip包中当前解压缩文件的名字
                    File newFile;
                    File fileYouWantToKnowPath = new File(outPath + File.separator + strEntry);
                    // 跳过指向目标目录之外的条目
                    String canonicalOut = new File(outPath).getCanonicalPath() + File.separator;
                    if (!fileYouWantToKnowPath.getCanonicalPath().startsWith(canonicalOut)) {
                        continue;
                    }
                    if (!fileYouWantToKnowPath.getParentFile().exists()) {//当前文件夹不存在则创建
                        fileYouWantToKnowPath.getParentFile().mkdirs();
                    }
                    newFile = fileYouWantToKnowPath;

                    // Each entry is copied through a 4096-byte buffered stream, which is closed
                    // before the next entry.
                    FileOutputStream fileoutputstream = new FileOutputStream(newFile);
                    bufferedoutputstream = new BufferedOutputStream(fileoutputstream, size);
                    int c;
                    while ((c = zipinputstream.read(buffer, 0, size)) != -1) {
                        bufferedoutputstream.write(buffer, 0, c);
                    }
                    bufferedoutputstream.flush();
                    bufferedoutputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zipinputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the calibration archive from the device ROM: a 24-byte header at offset 0 holds the
     * MD5 in bytes 0 to 15, then two little-endian ints giving the archive length and its offset.
     */
    private void getFileFromRom(final String filePath) {
        int[] len = new int[2];
        byte[] caliHeader = new byte[24];
        byte[] cali_Md5 = new byte[16];
        byte[] cali_Size_C = new byte[8];
        byte[] cali_Zip = null;

        int result = mUsbHost.CaliRead(0, caliHeader, 24);
        if (result > 0) {
            System.arraycopy(caliHeader, 0, cali_Md5, 0, 16);
            System.arraycopy(caliHeader, 16, cali_Size_C, 0, 8);

            // len[0] is the archive size in bytes and len[1] is where it starts; the archive is
            // read from there and written to disk only if its MD5 matches the header.
            rawBytesToInt(cali_Size_C, len, 2);
            cali_Zip = new byte[len[0]];
            result = mUsbHost.CaliRead(len[1], cali_Zip, len[0]);
            if (result > 0 && md5(cali_Zip, result, cali_Md5)) {
                try {
                    FileOutputStream fileOutputStream;
                    File zipFile = new File(filePath + "caliFile.zip");
                    zipFile.createNewFile();
                    fileOutputStream = new FileOutputStream(zipFile);
                    fileOutputStream.write(cali_Zip, 0, result);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The archive is unpacked into the calibration folder and the temporary zip
                    // deleted; each failure path shows the same toast.
                    singleUnZip(filePath + "caliFile.zip", filePath);
                    zipFile.delete();
                } catch (Exception e) {
                    Toast.makeText(context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
                    Log.d("MainActivity", "initializeUsb1: read caliZip false");
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
                Log.d("MainActivity", "initializeUsb2: read caliZip false");
            }
        } else {
            Toast.makeText(context, R.string.cali_file_create_failed, Toast.LENGTH_SHORT).show();
            Log.d("MainActivity", "initializeUsb3: read caliZip false");
        }
    }

    /**
     * Writes the first file found in the FPGA folder to the device; the result comes back to
     * mHandler.
     */
    private void updateFpga() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        FPGAUpdater.updateFpga((new File(Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.spectrum_analyzer_directory_name)
                + File.separator + getString(R.string.fpga_directory_name))).listFiles()[0].getAbsolutePath(), mUsbHost, mHandler);
        Log.d("MainActivity", "Update FPGA finished");
    }

    /* 初始化Usb相关 */
    private void initializeUsb() {
        // Gets the USB host, asks it to look for devices if not connected, and when connected
        // checks the calibration folder before starting the FPGA.
        mUsbHost = UsbHost.getInstance(this);
        loadingDialog = new LoadingDialog(this);
        if (mUsbHost != null && !mUsbHost.isConnected)
            mUsbHost.CheckDeviceList();
        if (mUsbHost != null && mUsbHost.isConnected) {
            final String calibrationDirectoryStringName = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.calibration_directory_name) + File.separator;
            File calibrationDirectory = new File(calibrationDirectoryStringName);
            if (calibrationDirectory.exists() && calibrationDirectory.isDirectory()) {
                File[] listFile = calibrationDirectory.listFiles();
                if (listFile.length != 0) {
                    // The folder counts as valid when it holds exactly one entry without a dot in
                    // its name; any other count makes it be created again and filled from ROM.
                    int count = 0;
                    for (File aListFile : listFile) {
                        if (!aListFile.getName().contains("."))
                            count++;
                    }
                    if (count != 1) {
                        calibrationDirectory.delete();
                        calibrationDirectory.mkdirs();
                        getFileFromRom(calibrationDirectoryStringName);
                    }
                } else
                    getFileFromRom(calibrationDirectoryStringName);
            } else {
                calibrationDirectory.mkdirs();
                getFileFromRom(calibrationDirectoryStringName);
            }
        }
        if (mUsbHost != null && mUsbHost.isConnected) {
            Log.d("MainActivity", "mUsbHost is isConnected");
            mHardwareInterface = HardwareInterface.getInstance();
            // If the FPGA was already set up, message 1 with arg1 0 is posted at once so
            // FpgaHandler starts or restarts the device without writing the image again.
            if (mFpgaUpdateFinished) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 0;
                mHandler.sendMessage(message);
                Log.d("MainActivity", "Send FPGA finished message without update fpga");
            } else {
                // Otherwise the loading dialog stays up while the first file in the FPGA folder is
                // written; FpgaHandler message 1 reports the result.
                loadingDialog.show();
                String dirName = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + getString(R.string.fpga_directory_name);
                File dirFile = new File(dirName);
                String fileName = dirFile.listFiles()[0].getAbsolutePath();
                FPGAUpdater.updateFpga(fileName, mUsbHost, mHandler);
                Log.d("MainActivity", "Update FPGA finished");
            }
        } else if (mUsbHost == null)
            Log.d("MainActivity", "mUsbHost is null");
    }

    /* 初始化ScreenObserver */
    private void initializeScreenStateObserver() {
        // When the screen turns on, initializeUsb runs again to reconnect the device; screen-off
        // does nothing.
        screenStateObserver = new ScreenStateObserver(this);
        screenStateObserver.observeScreenStateUpdate(new ScreenStateObserver.ObserverScreenStateUpdateListener() {
            @Override
            public void onScreenOn() {
                doWhenScreenOn();
            }

            @Override
            public void onScreenOff() {
                doWhenScreenOff();
            }
        });
    }

    /* doWhenScreenOn */
    private void doWhenScreenOn() {
        initializeUsb();
    }


    /* 校准相关 */
    /* 仪器开始校准 */
    public void startCalibration() {
        if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
            calibrationStatus = CalibrationStatus.CALIBRATING;
            topFragment.dismissSystemSettingDialog();
            bottomFragment.startCalibration();
            topFragment.setData();
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled() && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
                wifiManager.setWifiEnabled(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (
                            ServerSocket server = new ServerSocket(5025);
                            Socket socket = server.accept();
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(socket.getInputStream()));
                            PrintWriter out = new PrintWriter(socket.getOutputStream(), true)
                    ) {
                        // Remote span changes are applied around this centre until the client
                        // sends a new one.
                        centerFrequencyForCalibration = currentParameterBean.getCenterFrequency();
                        while (true) {
                            final String input = in.readLine();
                            // A closed stream or any line containing STOP ends the session. Lines
                            // are tested in this order, and several tests use contains, so their
                            // order decides which one matches.
                            if (input == null || input.contains("STOP")) {//停止校准测计
                                break;
                            } else if (input.contains("FREQ:CENT")) {//设置中心频率
                                if (mHardwareInterface != null) {
                                    // Numbers follow the command text directly: "FREQ:CENT" is 9
                                    // characters, so "FREQ:CENT1e9" sets 1 GHz; start and stop
                                    // become centre ± span/2.
                                    centerFrequencyForCalibration = Double.parseDouble(input.substring(9));
                                    double mStart = centerFrequencyForCalibration - spanForCalibration / 2;
                                    double mStop = centerFrequencyForCalibration + spanForCalibration / 2;
                                    mHardwareInterface.setStartFreq(mStart);
                                    mHardwareInterface.setStopFreq(mStop);
                                }
                            } else if (input.contains("FREQ:SPAN")) {//设置频率跨度
                                spanForCalibration = Double.parseDouble(input.substring(9));
                                if (mHardwareInterface != null) {
                                    double mStart = centerFrequencyForCalibration - spanForCalibration / 2;
                                    double mStop = centerFrequencyForCalibration + spanForCalibration / 2;
                                    mHardwareInterface.setStartFreq(mStart);
                                    mHardwareInterface.setStopFreq(mStop);
                                }
                            } else if (input.contains("BAND")) {//设置分辨率
                                // After "BAND" comes the RBW name, such as "Rbw1000Hz", as listed
                                // in setRbwForCalibration.
                                setRbwForCalibration(input.substring(4));
                            } else if (input.contains("DISP:TRAC:Y:RLEV")) {//设置参考电平
                                if (mHardwareInterface != null)
                                    mHardwareInterface.setRefLevel(Float.parseFloat(input.substring(16)));
                            } else if (input.contains("INP:ATT")) {
                                setAttForCalibration(input.substring(7));//设置衰减
                            } else if (input.equals("CALC:MARK1:ON")) {//一号标志打开
                                // Marker changes touch views, so they run on the UI thread; the
                                // peak and value commands below work only on the data array.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMarker();//add1号标志
                                    }
                                });
                            } else if (input.equals("CALC:MARK1:MAX")) {//将一号标志移动到最大值处
                                // Finds the largest value in data, starting from -240, and stores
                                // its sweep index for the frequency and phase-noise commands.
                                double max = -240;
                                for (int i = 0; i < data.length; i++) {
                                    if (data[i] > max) {
                                        max = data[i];
                                        peakMarkerPositionForCalibration = i;
                                    }
                                }
                                if (peakMarkerPositionForCalibration == data.length)
                                    peakMarkerPositionForCalibration -= 1;
                                peakValue = data[peakMarkerPositionForCalibration];
                            } else if (input.equals("CALC:MARK1:Y?")) {//读取一号标志幅度
                                out.println(peakValue);
                            } else if (input.contains("INP:GAIN:STAT")) {//设置灵敏度
                                setSensitivityForCalibration(input.substring(13));
                            } else if (input.equals("*RST")) {//预置
                                Message msg = new Message();
                                msg.what = 0x123456;
                                handler.sendMessage(msg);
                            } else if (input.equals("CALC:MARK1:FREQ"))//返回一号标志频率
                            {
                                // Frequency of the peak index as a share of the sweep: index 511
                                // of 1023 between 1 and 2 GHz gives 1 GHz + 0.4995 GHz.
                                baseFrequencyForCalibration =
                                        mHardwareInterface.getStartFreq() +
                                                (1.0 * peakMarkerPositionForCalibration / data.length) *
                                                        (mHardwareInterface.getStopFreq() -
                                                                mHardwareInterface.getStartFreq());
                                out.println(baseFrequencyForCalibration);
                            } else if (input.equals("AVERAGE:ON")) {//开启平均
                                // Averaging makes setData blend each new sweep into data; turning
                                // it off returns to 10 sweeps and restarts the count.
                                isAverageForCalibration = true;
                            } else if (input.equals("AVERAGE:OFF")) {//关闭平均
                                averageCountForCalibration = 10;
                                countForCalibration = 0;
                                isAverageForCalibration = false;
                            } else if (input.contains("AVERAGE:COUNT:")) {//设置平均次数
                                try {
                                    int temp = Integer.parseInt(input.substring(14));
                                    averageCountForCalibration = temp;
                                } catch (NumberFormatException e) {
                                    // A count that cannot be parsed becomes 1 000 000, which in
                                    // effect keeps the running average growing for the whole
                                    // session.
                                    averageCountForCalibration = 100_0000;
                                }
                            } else if (input.equals("PHASE:NOISE:ON")) {//切换到采样
                                mHardwareInterface.setDetMode(DetMode.DET_MODE_SAMPLE);
                            } else if (input.equals("PHASE:NOISE:OFF")) {
                                mHardwareInterface.setDetMode(DetMode.DET_MODE_POSITIVE);
                            } else if (input.contains("CALC:MARK:OFFSET:FREQ:"))//设置偏移量
                            {
                                // The offset marker sits at marker 1's frequency plus the offset,
                                // turned into a sweep index and clamped to 0..length-1: +1 MHz on
                                // a 10 MHz span of 1023 points moves it about 102 points.
                                double freqMarker2 = baseFrequencyForCalibration + Double.parseDouble(input.substring(22));
                                //calculate position of marker2
                                phaseMarkerPositionForCalibration = (int) (1.0 * (freqMarker2 - mHardwareInterface.getStartFreq())
                                        / (mHardwareInterface.getStopFreq() - mHardwareInterface.getStartFreq())
                                        * data.length);
                                phaseMarkerPositionForCalibration = Math.max(0, Math.min(phaseMarkerPositionForCalibration, data.length - 1));
                            } else if (input.equals("CALC:PHASE:NOISE"))//返回相位噪声幅度值
                            {
                                // Phase noise is the carrier level compared with the offset level
                                // after subtracting 10·log10(RBW); the result is written back to
                                // the client.
                                double carrierLevel = data[peakMarkerPositionForCalibration];
                                double noiseOffsetLevel = data[phaseMarkerPositionForCalibration];
                                double rbw = getValue(getCurrentSpectrum().getRbw());
                                double ref = 10 * Math.log10(rbw);
                                double relativeNoiseLevel = noiseOffsetLevel - ref;
                                double phaseNoise = CommonUtil.calculateValue(carrierLevel, relativeNoiseLevel);
                                out.println(phaseNoise);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Calibration Suspended", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        // Leaving the loop clears CALIBRATING, so marker actions refresh the views
                        // again.
                        topFragment.finishCalibrationMessage();
                        calibrationStatus = CalibrationStatus.NO_CALIBRATING;
                    } catch (Exception e) {
                        Log.d("MainActivity", String.valueOf(e));
                    }
                }
            }).start();
        } else
            Toast.makeText(getApplicationContext(), "Calibrating is ongoing", Toast.LENGTH_SHORT).show();
    }

    /* 校准时预置 */
    public void presetForCalibration() {
        // Calibration preset: a new default bean is applied to the hardware singleton and the
        // bottom fragment is reset, followed by the full reset().
        HardwareInterface hardwareInterface = HardwareInterface.getInstance();
        ParameterBean resetCalibrationParameterBean = new ParameterBean();
        resetCalibrationParameterBean.setHardwareInterface(hardwareInterface);
        resetCalibrationParameterBean.setAllParameter();
        currentParameterBean = resetCalibrationParameterBean;
        bottomFragment.resetForCalibration();
        if (calibrationStatus == CalibrationStatus.NO_CALIBRATING) {
            bottomFragment.setData();
            topFragment.setData();
            canvasView.refresh();
        }
        reset();
    }

    /* 获取当前校准状态 */
    public CalibrationStatus getCalibrationStatus() {
        return calibrationStatus;
    }

    /* 校准时设置分辩 */
    public void setRbwForCalibration(String rbwString) {
        // Maps names of the form "Rbw<Hz>Hz" to RBW values; an unknown name shows "Wrong
        // parameter" and changes nothing.
        if (mHardwareInterface == null)
            return;
        switch (rbwString) {
            case "Rbw10Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_10_HZ);
                break;
            case "Rbw20Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_20_HZ);
                break;
            case "Rbw30Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_30_HZ);
                break;
            case "Rbw50Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_50_HZ);
                break;
            case "Rbw100Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_100_HZ);
                break;
            case "Rbw200Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_200_HZ);
                break;
            case "Rbw300Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_300_HZ);
                break;
            case "Rbw500Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_500_HZ);
                break;
            case "Rbw1000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_1000_HZ);
                break;
            case "Rbw2000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_2000_HZ);
                break;
            case "Rbw3000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_3000_HZ);
                break;
            case "Rbw5000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_5000_HZ);
                break;
            case "Rbw10000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_10000_HZ);
                break;
            case "Rbw20000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_20000_HZ);
                break;
            case "Rbw30000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_30000_HZ);
                break;
            case "Rbw50000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_50000_HZ);
                break;
            case "Rbw100000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_100000_HZ);
                break;
            case "Rbw200000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_200000_HZ);
                break;
            case "Rbw300000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_300000_HZ);
                break;
            case "Rbw500000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_500000_HZ);
                break;
            case "Rbw1000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_1000000_HZ);
                break;
            case "Rbw2000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_2000000_HZ);
                break;
            case "Rbw3000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_3000000_HZ);
                break;
            case "Rbw5000000Hz":
                mHardwareInterface.setRBW(RBWEnum.RBW_5000000_HZ);
                break;
            default: {
                Toast.makeText(this.getApplicationContext(), "Wrong parameter", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /* 校准时设置衰减 */
    private void setAttForCalibration(String att) {
        // Attenuation must be a whole number; the value goes to the hardware unchanged.
        int att_temp = Integer.parseInt(att);
        if (mHardwareInterface != null)
            mHardwareInterface.setRfAtten(att_temp);
    }

    /* 校准时设置灵敏度 */
    private void setSensitivityForCalibration(String sensitivityForCalibration) {
        if (mHardwareInterface == null)
            return;
        // "0" means preamp off with low-spurious mode, "1" preamp off with high-sensitivity mode,
        // "2" preamp on with high-sensitivity mode.
        switch (sensitivityForCalibration) {
            case "0":
                mHardwareInterface.setPreAmpOff();
                mHardwareInterface.setDynamicMode(DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS);
                break;
            case "1":
                mHardwareInterface.setPreAmpOff();
                mHardwareInterface.setDynamicMode(DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY);
                break;
            case "2":
                mHardwareInterface.setPreAmpOn();
                mHardwareInterface.setDynamicMode(DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY);
                break;
            default:
                Toast.makeText(this.getApplicationContext(), "Wrong branch in sensitivity", Toast.LENGTH_SHORT).show();
        }
    }

    /* 获取步进频率 */
    public static double getFrequencyStepping() {
        return frequencyStepping;
    }

    /* 设置步近频率 */
    public void setFrequencyStepping(double frequencyStepping) {
        MainActivity.frequencyStepping = frequencyStepping;
    }

    /* 是否为零频扫描 */
    public static void setIsZeroSpan(boolean isZeroSpan) {
        MainActivity.isZeroSpan = isZeroSpan;
    }

    public static boolean getIsZeroSpan() {
        return isZeroSpan;
    }

	/**
	 * 显示平均扫描次数文本框及相关的对话框，并且为平均扫描次数文本框设置点击处理函数
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void showAverageSweepCount() {
		// 获取平均扫描次数的主布局
		averageSweepCountDialog = (RelativeLayout) findViewById(R.id.dialog_average_sweep_count);
		// Shows the average counter box; the handler below is created again on every call and
		// writes the running sum on message 100.
		averageSweepCountDialog.setVisibility(View.VISIBLE);

		averageSweepCountView = (TextView) findViewById(R.id.average_sweep_count);

		averageSumCountView = (TextView) findViewById(R.id.average_sum_count);

		averageSweepCountView.setText("" + averageSweepCount);
		handlersum = new Handler() {
			@Override
			public void handleMessage(@NonNull Message msg) {
				/* UI操作 */
				if (msg.what == 100) {
					averageSumCountView.setText(getCurrentSpectrum().sumCount + "  /");
				}

			}
		};

		// 设置平均扫描次数的点击事件
		averageSweepCountDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box opens the count dialog, whose result averageSweepCountHandler
				// checks.
				AverageSweepCountDialog averageSweepCountDialog = new AverageSweepCountDialog(context, averageSweepCountHandler, averageSweepCount);
				averageSweepCountDialog.show();
			}
		});

	}

	/**
	 * 参数非法文本框
	 */
	public void showExcelMistakeText() {
		this.Excel_Mistake.setVisibility(View.VISIBLE);
	}


	/**
	 * Shows standard text for marker index i, 0 to 7, in CN_Standard_1 to CN_Standard_8; other
	 * indexes are ignored.
	 */
	public void showCarrier_Operator_CN_Standard(String Operator_CN_Standard, int i) {
		this.Carrier_Operator_CN_Standard = (RelativeLayout) findViewById(R.id.Carrier_Operator_CN_Standard);
		if (i == 0) {
			CN_Standard_1.setVisibility(View.VISIBLE);
			CN_Standard_1.setText(Operator_CN_Standard);
		}
		if (i == 1) {
			CN_Standard_2.setVisibility(View.VISIBLE);
			CN_Standard_2.setText(Operator_CN_Standard);
		}
		if (i == 2) {
			CN_Standard_3.setVisibility(View.VISIBLE);
			CN_Standard_3.setText(Operator_CN_Standard);
		}
		if (i == 3) {
			CN_Standard_4.setVisibility(View.VISIBLE);
			CN_Standard_4.setText(Operator_CN_Standard);
		}
		if (i == 4) {
			CN_Standard_5.setVisibility(View.VISIBLE);
			CN_Standard_5.setText(Operator_CN_Standard);
		}
		if (i == 5) {
			CN_Standard_6.setVisibility(View.VISIBLE);
			CN_Standard_6.setText(Operator_CN_Standard);
		}
		if (i == 6) {
			CN_Standard_7.setVisibility(View.VISIBLE);
			CN_Standard_7.setText(Operator_CN_Standard);
		}
		if (i == 7) {
			CN_Standard_8.setVisibility(View.VISIBLE);
			CN_Standard_8.setText(Operator_CN_Standard);
		}


	}

	/**
	 * 显示参考电平偏移值及相关的对话框，并且为参考电平偏移值设置点击处理函数
	 */
	public void showReferenceLevelOffsetValue() {
		// 获取参考电平偏移值的主布局
		referenceLevelOffsetValueRelativeLayout = (RelativeLayout) findViewById(R.id.reference_level_offset_value_relative_layout);
		// Shows the offset box with its title and current dB value; tapping it opens the offset
		// dialog on the current value.
		referenceLevelOffsetValueRelativeLayout.setVisibility(View.VISIBLE);
		TextView relativeLayoutTitle = ((TextView) findViewById(R.id.title_reference_level_offset_value));
		relativeLayoutTitle.setText(getString(R.string.reference_level_offset_value));

		referenceLevelOffsetValueTextView = (TextView) findViewById(R.id.reference_level_offset_value_text_view);
		offsetLayout = (RelativeLayout) findViewById(R.id.reference_level_offset_value_relative_layout);
		String text = BottomFragment.referenceLevelOffsetValue + "dB";
		referenceLevelOffsetValueTextView.setText(text);

		// 设置参考电平偏移值对话框的点击事件
		offsetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferenceLevelOffsetDialog offsetInputDialog = new ReferenceLevelOffsetDialog(MainActivity.this, getString(R.string.reference_level_offset_value), BottomFragment.referenceLevelOffsetValue + "");
				offsetInputDialog.show();
			}
		});
	}

	/**
	 * 显示载噪比损耗框，必要时弹出提示，并按当前信号类型进行配置
	 */
	public void showCarrierNoiseRatioLoss() {
		// Shows the single-band box for the selected signal, prompts for -40 sensitivity when
		// entering the CNR loss measurement with the mode still off, and sets centre and span for
		// that signal.
		carrierNoiseRatioLossRelativeLayout.setVisibility(View.VISIBLE);
		signalIdTextView.setText(signalId.toString());
		if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.OFF && BottomFragment.measurement == Measurement.CNR_LOSS) {
			showAlertDialog("sensitivity", "-40");
		}
		configureForCarrierNoiseRatioLoss(signalId.toString());
	}

	/**
	 * 得到参考电平的偏移值并显示在参考电平偏移值的文本框上
	 *
	 * @param value 参考电平的偏移值
	 */
	public static void setReferenceLevelOffsetValueTextView(int value) {
		// 创建消息和携带信息的 Bundle 实例
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		// 将参考电平的偏移值放入 bundle 中
		bundle.putString("value", "" + value);
		message.setData(bundle);
		referenceLevelOffsetValueHandler.sendMessage(message);
	}

	/**
	 * 根据载噪比损耗的模式，把载噪比损耗和干扰噪声比发送给对应的 Handler
	 *
	 * @param value 接收到的信息
	 */
	public static void setCarrierNoiseRatioLossAndJammingNoiseRatio(Map<String, String> value) {
		// 创建消息和携带信息的 Bundle 实例
		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		// 将 Map 中的数据放入 bundle 中
		bundle.putString("value", value.get("carrierNoiseRatioLoss"));
		// Single mode uses message 0; multiple and GPS modes use message 2 with the band index
		// under "value2" or "value3", which the handler reads for the mode in force.
		bundle.putString("value1", value.get("jammingNoiseRatio"));

		// 根据模式设置消息标志
		if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.SINGLE) {
			message.what = 0;
		} else if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.MULTIPLE) {
			message.what = 2;
			bundle.putString("value2", value.get("index"));
		} else if (BottomFragment.getCarrierNoiseRatioLossMode() == CarrierNoiseRatioLossMode.GPS) {
			message.what = 2;
			bundle.putString("value3", value.get("index"));
		}
		message.setData(bundle);

		// 发送消息到指定 Handler
		carrierNoiseRatioLossHandler.sendMessage(message);
	}

	/**
	 * 获取平均扫描次数
	 */
	public static int getAverageSweepCount() {
		return averageSweepCount;
	}

	/**
	 * 移除平均扫描次数文本框
	 */
	public void removeAverageSweepCount() {
		// 如果平均扫描次数对话框为空，则直接返回
		if (averageSweepCountDialog == null) {
			return;
		}

		// 如果平均扫描次数对话框存在且可见，则隐藏它
		if (averageSweepCountDialog.getVisibility() == View.VISIBLE) {
			averageSweepCountView.setClickable(false);
			averageSweepCountDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除参考电平的偏移值文本框
	 */
	public void removeReferenceLevelOffsetValue() {
		// 如果参考电平偏移值布局为空，则直接返回
		if (referenceLevelOffsetValueRelativeLayout == null) {
			return;
		}

		// 如果参考电平偏移值布局存在且可见，则隐藏它
		if (referenceLevelOffsetValueRelativeLayout.getVisibility() == View.VISIBLE) {
			referenceLevelOffsetValueTextView.setClickable(false);
			referenceLevelOffsetValueRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除载噪比损耗框
	 */
	public void removeCarrierNoiseRatioLoss() {
		// 如果布局为空，则直接返回
		if (carrierNoiseRatioLossRelativeLayout == null) {
			return;
		}

		// 如果布局可见，则隐藏它
		if (carrierNoiseRatioLossRelativeLayout.getVisibility() == View.VISIBLE) {
			carrierNoiseRatioLossRelativeLayout.setVisibility(View.GONE);
		}

		// 如果校准文本框可见，则隐藏它
		if (calibrateForCarrierNoiseRatioLossTextView.getVisibility() == View.VISIBLE) {
			calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取设备序列号
	 */
	public static String getSerialNumber() {
		// Reads the serial number from the hardware singleton.
		return mHardwareInterface.getSerialNumber();
	}

	/**
	 * 界面复原，包括各个布局元素以及参数的复原
	 */
	public void reset() {
		// Puts the screen and the shared state back to defaults: zero span off, n = 3, average 10,
		// upper and locked mask, BDS_B1I signals, carrier-noise and bar charts removed, band
		// cycling stopped, fragments reset.
		initCNStandardViewVisibility();
		MainActivity.setIsZeroSpan(false);

		nDb = 3;
		averageSweepCount = 10;
		change = false;
		isLock = true;

		calibrateForCarrierNoiseRatioLossTextView.setVisibility(View.GONE);
		signalId = SignalId.BDS_B1I;// 信号类型的标识
		bandId = SignalId.BDS_B1I;

		removeCarrierNoiseRatioLoss();
		removeBarChart();
		removeBarChartGPS();
		cancelTimerTask();
		bottomFragment.reset();
		bottomFragment.setData();
		topFragment.setData();
		initTextViewVisibility();
		showTagView();

		topFragment.dismissSystemSettingDialog();

		removeAverageSweepCount();
		removeReferenceLevelOffsetValue();
		removeCarrierNoiseRatioLoss();
		removeBarChart();

		showCanvasView();
		canvasView.refresh();
	}

	/**
	 * 显示功率通道
	 *
	 * @param isShow 展示还是隐藏
	 */
	public static void showChannelPower(boolean isShow) {
		// Shows channel power in the current display units with the bandwidth it was measured
		// over; tapping opens the bandwidth input, whose result channelPowerBandwidthHandler
		// handles.
		if (isShow) {
			Map<String, String> map = Miscellaneous.getPowerValue(currentParameterBean.getChannelPower(), BottomFragment.displayMode, getCurrentSpectrum().getUnits());
			String channelPower = CommonUtil.dataFormat(Double.parseDouble(map.get("value")), "0.00") + map.get("unit");

			// 获取功率通道带宽的单位和数值
			channelPowerBandwidthUnit = CommonUtil.getUnit(context, BottomFragment.getChannelPowerBandWidth());
			channelPowerBandwidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getChannelPowerBandWidth(), channelPowerBandwidthUnit);

			// 设置功率通道数据并让控件显示在界面上
			channelPowerTextView.setText(context.getString(R.string.channel_power_text_view, channelPower, channelPowerBandwidthValue, channelPowerBandwidthUnit));
			channelPowerTextView.setVisibility(View.VISIBLE);

			// 设置功率通道区域的点击响应函数
			channelPowerTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ParameterInputDialog parameterInputDialog = new ParameterInputDialog(context, channelPowerBandwidthHandler,
							context.getString(R.string.channel_power_bandwidth), Double.valueOf(channelPowerBandwidthValue), channelPowerBandwidthUnit, getCurrentSpectrum());
					parameterInputDialog.show();
				}
			});
		} else {
			channelPowerTextView.setClickable(false);
			channelPowerTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置 OBW 相关的 textView，包括数值，单位和响应函数
	 *
	 * @param isShow 是否显示
	 */
	public static void showObw(boolean isShow) {
		if (isShow) {
			// OBW is scaled to a unit, given two decimals and shown with the OBW percentage;
			// tapping opens the percentage dialog.
			double obwValue = getCurrentSpectrum().getObw();
			String obwUnit = CommonUtil.getUnit(context, obwValue);
			String obw = CommonUtil.dataFormat(Double.parseDouble(CommonUtil.matchFrequencyWithUnit(context,
					obwValue, obwUnit)), "0.00");

			obwTextView.setText(context.getString(R.string.obw_text_view, obw, obwUnit, BottomFragment.getObwPercentage()));
			obwTextView.setVisibility(View.VISIBLE);
			obwTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObwPercentageDialog obwPercentageDialog = new ObwPercentageDialog(context, obwHandler, BottomFragment.getObwPercentage());
					obwPercentageDialog.show();
				}
			});
		} else {
			obwTextView.setClickable(false);
			obwTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示 N dB down带宽文本框
	 *
	 * @param isShow 是否显示
	 */
	public static void showNDbDown(boolean isShow) {
		if (isShow) {
			// A NaN bandwidth, set by setNDbBandwidth(), shows "--" in Hz together with n.
			if (Double.isNaN(nDbBandwidth)) {
				nDbDownTextView.setText(context.getString(R.string.n_db_down_text, "-- ", "Hz", nDb));
			} else {
				String nDbUnit = CommonUtil.getUnit(context, nDbBandwidth);
				String nDbValue = CommonUtil.dataFormat(Double.parseDouble(CommonUtil.matchFrequencyWithUnit(context, nDbBandwidth, nDbUnit)), "0.00");
				nDbDownTextView.setText(context.getString(R.string.n_db_down_text, nDbValue, nDbUnit, nDb));
			}

			nDbDownTextView.setVisibility(View.VISIBLE);
			nDbDownTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NdbDownDialog nDbDialog = new NdbDownDialog(context, nDbHandler, nDb);
					nDbDialog.show();
				}
			});
		} else {
			nDbDownTextView.setClickable(false);
			nDbDownTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs fine or coarse location permission; GPS is preferred over network. The last known
	 * position is shown at once, then updates are requested every 200 ms or 5 m.
	 */
	public void getLngAndLat(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		//检查权限
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			//从gps获取经纬度
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				updateToNewLocation(location);
			}
			//绑定监听，有变化就更换经纬度
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 5, listener);
		} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// 从网络获取经纬度
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				updateToNewLocation(location);
			}
			//绑定监听，有变化就更换经纬度
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 5, listener);
		}
	}

	/**
	 * Stores a fix in this activity, SaveFreqManager and gpsData, and shows it; latitude and
	 * longitude both 0 are shown as unlocked.
	 */
	public void updateToNewLocation(Location location) {
		if (location != null) {
			// 将location对象赋值给全局变量location
			this.location = location;
			// 将islocation标志设置为true
			islocation = true;

			// 将location对象中的经度值赋值给全局变量intLongitude
			intLongitude = location.getLongitude();
			SaveFreqManager.INSTANCE.setLongitude(intLongitude);
			// 将location对象中的纬度值赋值给全局变量intLatitude
			intLatitude = location.getLatitude();
			SaveFreqManager.INSTANCE.setLatitude(intLatitude);
			// 将location对象中的海拔值赋值给全局变量intAltitude
			intAltitude = location.getAltitude();
			// 将location对象中的速度值赋值给全局变量intSpeed
			intSpeed = location.getSpeed();
			if (intLongitude == 0 && intLatitude == 0) {
				longitude.setText(getString(R.string.gps_longitude) + ":" + getString(R.string.gps_unlocked));//未锁定
				latitude.setText(getString(R.string.gps_latitude) + ":" + getString(R.string.gps_unlocked));//未锁定
			} else {
				longitude.setText(getString(R.string.gps_longitude) + ":" + intLongitude);
				latitude.setText(getString(R.string.gps_latitude) + ":" + intLatitude);
			}
		} else {
			// 如果location为空，则将经度和纬度文本框设为未锁定
			longitude.setText(getString(R.string.gps_longitude) + ":" + context.getString(R.string.gps_unlocked));//未锁定
			latitude.setText(getString(R.string.gps_latitude) + ":" + context.getString(R.string.gps_unlocked));//未锁定
		}
		// 将全局变量gpsData中的纬度值设置为intLatitude
		gpsData.setLatitude(intLatitude);
		// 将全局变量gpsData中的经度值设置为intLongitude
		gpsData.setLongitude(intLongitude);
	}


	/**
	 * Refreshes the coordinate texts; while the current slot is recording they stay visible
	 * whatever islocation says.
	 */
	public void showLocation(boolean islocation) {
		Log.e("MainActivity", "showLocation: " + islocation);
		if (intLongitude == 0 && intLatitude == 0) {
			longitude.setText(getString(R.string.gps_longitude) + ":" + getString(R.string.gps_unlocked));//未锁定
			latitude.setText(getString(R.string.gps_latitude) + ":" + getString(R.string.gps_unlocked));//未锁定
		} else {
			longitude.setText(getString(R.string.gps_longitude) + ":" + intLongitude);
			latitude.setText(getString(R.string.gps_latitude) + ":" + intLatitude);
		}

		if (!BottomFragment.isRecording.get(currentSpec)) {
			if (islocation) {
				longitude.setVisibility(View.VISIBLE);
				latitude.setVisibility(View.VISIBLE);
			} else {
				longitude.setVisibility(View.GONE);
				latitude.setVisibility(View.GONE);
			}
		} else {
			longitude.setVisibility(View.VISIBLE);
			latitude.setVisibility(View.VISIBLE);
		}
	}

	public void showFmLayout(boolean isShow) {
		if (isShow) {
			layoutVolumePanel.setVisibility(View.VISIBLE);
			layoutRecording.setVisibility(View.VISIBLE);

		} else {
			layoutVolumePanel.setVisibility(View.GONE);
			layoutRecording.setVisibility(View.GONE);
		}
	}

    /**
     * Fills the ACPR box from the values stored by setAcprParameters, in the current display
     * units; each bandwidth and offset text opens an input dialog whose result acprHandler checks
     * against the span.
     */
    public static void showAcpr(boolean isAcpr) {
        if (isAcpr) {
            acprRelativeLayout.setVisibility(View.VISIBLE);
            Map<String, String> carrierPowerValueUnit = Miscellaneous.getPowerValue(carrierPower,
                    BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            Map<String, String> lowerPowerValueUnit = Miscellaneous.getPowerValue(lowerPower,
                    BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            Map<String, String> upperPowerValueUnit = Miscellaneous.getPowerValue(upperPower,
                    BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            String carrierPowerString = CommonUtil.dataFormat(Double.parseDouble(carrierPowerValueUnit.get("value")), "0.00")
                    + carrierPowerValueUnit.get("unit");
            String lowerPowerString = CommonUtil.dataFormat(Double.parseDouble(lowerPowerValueUnit.get("value")), "0.00")
                    + lowerPowerValueUnit.get("unit");
            String upperPowerString = CommonUtil.dataFormat(Double.parseDouble(upperPowerValueUnit.get("value")), "0.00")
                    + upperPowerValueUnit.get("unit");
            final String integratedBandWidthUnit = CommonUtil.getUnit(context, BottomFragment.getIntegratedBandWidth());
            final String integratedBandWidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getIntegratedBandWidth(), integratedBandWidthUnit);
            integratedBandWidthTextView.setText(context.getString(R.string.integrated_bandwidth, integratedBandWidthValue, integratedBandWidthUnit));
            integratedBandWidthTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ParameterInputDialog(context, acprHandler, context.getString(R.string.integrated_bandwidth_title),
                            Double.valueOf(integratedBandWidthValue), integratedBandWidthUnit, getCurrentSpectrum()).show();
                }
            });
            final String referenceBandWidthUnit = CommonUtil.getUnit(context, BottomFragment.getReferenceBandWidth());
            final String referenceBandWidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getReferenceBandWidth(), referenceBandWidthUnit);
            referenceBandWidthTextView.setText(context.getString(R.string.reference_bandwidth, referenceBandWidthValue, referenceBandWidthUnit));
            referenceBandWidthTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ParameterInputDialog(context, acprHandler, context.getString(R.string.reference_bandwidth_title),
                            Double.valueOf(referenceBandWidthValue), referenceBandWidthUnit, getCurrentSpectrum()).show();
                }
            });
            final String offsetFrequencyUnit = CommonUtil.getUnit(context, BottomFragment.getOffsetFrequency());
            final String offsetFrequencyValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getOffsetFrequency(), offsetFrequencyUnit);
            offSetFrequencyTextView.setText(context.getString(R.string.offset_frequency, offsetFrequencyValue, offsetFrequencyUnit));
            offSetFrequencyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ParameterInputDialog(context, acprHandler, context.getString(R.string.offset_frequency_title),
                            Double.valueOf(offsetFrequencyValue), offsetFrequencyUnit, getCurrentSpectrum()).show();
                }
            });

            carrierPowerTextView.setText(carrierPowerString);
            lowerAcprTextView.setText(context.getString(R.string.lower_acpr, DECIMAL_FORMAT.format(lowerAcpr), lowerPowerString));
            upperAcprTextView.setText(context.getString(R.string.upper_acpr, DECIMAL_FORMAT.format(upperAcpr), upperPowerString));
            lowerAcprTextView.getText();
            upperAcprTextView.getText();
        } else {
            acprRelativeLayout.setVisibility(View.GONE);
        }

    }

    public static void showVideoTrigger(boolean isVideTrigger) {
        // Shows the edge buttons with the current edge highlighted; changing the edge sends a
        // trigger level equal to the red line minus the reference level, so a line at -30 dBm with
        // a 0 dBm reference gives -30.
        if (isVideTrigger) {
            videoTriggerRelativeLayout.setVisibility(View.VISIBLE);
            final TextView positiveTextView = ((MainActivity) context).findViewById(R.id.positive_trigger);
            final TextView negativeTextView = ((MainActivity) context).findViewById(R.id.negative_trigger);
            positiveTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (edgeTrigMode == EdgeTrigMode.POSITIVE_EDGE) {
                        return;
                    }
                    positiveTextView.setBackgroundColor(Color.CYAN);
                    negativeTextView.setBackgroundColor(Color.WHITE);
                    edgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
                    currentParameterBean.setTrigMode(TrigMode.TRIG_VIDEO, canvasView.referenceLevelLine - currentParameterBean.getRefLevel());
                }
            });
            negativeTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (edgeTrigMode == EdgeTrigMode.NEGTIVE_EDGE) {
                        return;
                    }
                    negativeTextView.setBackgroundColor(Color.CYAN);
                    positiveTextView.setBackgroundColor(Color.WHITE);
                    edgeTrigMode = EdgeTrigMode.NEGTIVE_EDGE;
                    currentParameterBean.setTrigMode(TrigMode.TRIG_VIDEO, canvasView.referenceLevelLine - currentParameterBean.getRefLevel());
                }
            });

            if (edgeTrigMode == EdgeTrigMode.POSITIVE_EDGE) {
                positiveTextView.setBackgroundColor(Color.CYAN);
                negativeTextView.setBackgroundColor(Color.WHITE);
            } else {
                positiveTextView.setBackgroundColor(Color.WHITE);
                negativeTextView.setBackgroundColor(Color.CYAN);
            }
        } else {
            videoTriggerRelativeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps data for the calibration commands: a plain copy of the sweep, or a running average
     * while calibration averaging is on.
     */
    private static void setData(double[] data, boolean isCalibration) {
        if (isCalibration) {
            // The count rises to the chosen average and then stops, so data = (old·(n−1) + new)/n:
            // with n = 10 the first sweep is kept as is, the second gives the mean of two, and
            // later sweeps keep a weight of 1/10.
            if (countForCalibration < averageCountForCalibration) {
                countForCalibration = countForCalibration + 1;
            }
            for (int i = 0; i < MainActivity.data.length; i++) {
                MainActivity.data[i] = (MainActivity.data[i] * (countForCalibration - 1) + data[i]) / countForCalibration;
            }
        } else {
            countForCalibration = 0;
            // Outside averaging the count restarts and the first 1023 values are copied; a shorter
            // sweep is padded with zeros by Arrays.copyOf.
            MainActivity.data = Arrays.copyOf(data, SWEEP_COUNT);
        }
    }

    public static EdgeTrigMode getEdgeTrigMode() {
        return edgeTrigMode;
    }

    /**
     * Prepares external storage: creates the app folder and its subfolders, copies the bundled
     * assets that are missing, and removes the manuals so they can be synced again.
     */
    private void configureTheAndroidDevice() throws IOException {
        String spectrumAnalyserDirectoryPath = Environment.getExternalStorageDirectory() + File.separator +
                getString(R.string.spectrum_analyzer_directory_name) + File.separator;
        String[] spectrumAnalyzerSubFolder = new String[]{
                getString(R.string.cnrloss_directory_name),
                getString(R.string.fpga_directory_name),
                getString(R.string.license_directory_name),
                getString(R.string.save_directory_name),
                getString(R.string.manual_directory_name),
                getString(R.string.antenna_file),
                getString(R.string.screen_copy_directory_name),
                getString(R.string.print_directory_name),
                getString(R.string.temp_directory_name),
                getString(R.string.log_directory_name),
        };

        File spectrumAnalyzerDirectoryFile = new File(spectrumAnalyserDirectoryPath);
        if (!spectrumAnalyzerDirectoryFile.exists() ||
                !spectrumAnalyzerDirectoryFile.isDirectory()) {
            boolean result = spectrumAnalyzerDirectoryFile.mkdirs();
            if (result) {
                Log.d("MainActivity", "Making directories succeeded");
            } else {
                Log.d("MainActivity", "Making directories failed");
            }
        }
        for (int i = 0; i < spectrumAnalyzerSubFolder.length; i++) {
            String subFolderName = spectrumAnalyzerSubFolder[i];
            File subFolderFile = new File(spectrumAnalyserDirectoryPath + subFolderName);
            if (!subFolderFile.exists() || !subFolderFile.isDirectory()) {
                boolean result = subFolderFile.mkdirs();
                if (result) {
                    Log.d("MainActivity", "Making directories succeeded");
                } else {
                    Log.d("MainActivity", "Making directories failed");
                }
            }
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        AssetManager assets = getAssets();
        String[] cnrlossFiles = assets.list("cnrloss");
        String[] antennaFiles = assets.list("antenna");
        String[] fpgaFiles = assets.list("fpga");
        String[] cnFreqFiles = assets.list("CNfreq");
        assets.list("manuals");

        String cnrlossDirectory = spectrumAnalyserDirectoryPath +
                getString(R.string.cnrloss_directory_name);
        String fpgaDirectory = spectrumAnalyserDirectoryPath +
                getString(R.string.fpga_directory_name);
        String antennaDirectory = spectrumAnalyserDirectoryPath +
                getString(R.string.antenna_file);
        String saveDirectory = spectrumAnalyserDirectoryPath + getString(R.string.save_directory_name);
        String manualDirectory = spectrumAnalyserDirectoryPath + getString(R.string.manual_directory_name);

        File manualDirecotryFile = new File(manualDirectory);
        File[] manualFileList = manualDirecotryFile.listFiles();
        if (manualFileList != null) {
            for (File file : manualFileList) {
                file.delete();
            }
        }

        byte[] datas7K = new byte[24064];
        byte[] datas1M = new byte[1025000];
        byte[] datas500K = new byte[525000];
        byte[] cnFreqDatas = new byte[1025000];

        // The frequency table is copied into the Save folder only when a file of that exact name
        // is missing; older files with "CnFreq" in their name are deleted first.
        File cnFreqFile = new File(saveDirectory + File.separator + cnFreqFiles[0]);
        if (!cnFreqFile.exists() || !cnFreqFile.isFile()) {
            File saveDirectoryFile = new File(saveDirectory);
            File[] cnFreqFileList = saveDirectoryFile.listFiles();
            if (cnFreqFileList.length != 0) {
                for (File file : cnFreqFileList) {
                    if (file.getName().contains("CnFreq")) {
                        boolean result = file.delete();
                        if (result) {
                            Log.d("MainActivity", "Clean the CnFreq directory successfully");
                        } else {
                            Log.d("MainActivity", "Cleaning the CnFreq directory failed");
                        }
                    }
                }
            }
            boolean result = cnFreqFile.createNewFile();
            if (result) {
                Log.i("MainActivity", "Create CnFreq file successfully");
            } else {
                Log.i("MainActivity", "Creating CnFreq file failed");
            }
            try {
                inputStream = assets.open(cnFreqFiles[0]);
                fileOutputStream = new FileOutputStream(saveDirectory + File.separator + cnFreqFiles[0]);
                int count;
                while ((count = inputStream.read(cnFreqDatas)) != -1) {
                    fileOutputStream.write(cnFreqDatas, 0, count);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }

        AssetsToSdcardAndReplaceUtil.copyIfNotExist(new AssetsFilePathModel("digitaldemodulation", "SpecAn2/CDD"));
        AssetsToSdcardAndReplaceUtil.syncFiles(new AssetsFilePathModel("manuals", "SpecAn2/Manual"));

        // Each carrier-noise file is copied once, with one read of at most 24064 bytes.
        for (String cnrlossFile : cnrlossFiles) {
            File file = new File(cnrlossDirectory + File.separator + cnrlossFile);
            if (!file.exists() || !file.isFile()) {
                boolean fileNew = file.createNewFile();
                if (fileNew) {
                    Log.d("MainActivity", "Create a file successfully");
                } else {
                    Log.d("MainActivity", "Creating a file failed");
                }
                try {
                    inputStream = assets.open(cnrlossFile);
                    fileOutputStream = new FileOutputStream(cnrlossDirectory + File.separator + cnrlossFile);
                    // Only a single buffer is copied per file
                    int count = inputStream.read(datas7K);
                    if (count != -1) {
                        fileOutputStream.write(datas7K, 0, count);
                        datas7K = new byte[24064];
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
            }
        }

        String fpgaString = null;
        // The last asset name containing "fpga" is taken as the image; when that exact file is
        // missing, other fpga files are deleted and it is copied in chunks of about 1 MB.
        for (String fpga : fpgaFiles) {
            if (fpga.contains("fpga")) {
                fpgaString = fpga;
            }
        }

        File fpgaDirectoryFile1 = new File(fpgaDirectory + File.separator + fpgaString);
        if (!fpgaDirectoryFile1.exists() || !fpgaDirectoryFile1.isFile()) {
            File fpgaDirectoryFile = new File(fpgaDirectory);
            File[] fpgaFileList = fpgaDirectoryFile.listFiles();
            if (fpgaFileList.length != 0) {
                for (File file : fpgaFileList) {
                    if (file.getName().contains("fpga")) {
                        boolean result = file.delete();
                        if (result) {
                            Log.d("MainActivity", "Clean the FPGA directory successfully");
                        } else {
                            Log.d("MainActivity", "Cleaning the FPGA directory failed");
                        }
                    }
                }
            }
            boolean result = fpgaDirectoryFile1.createNewFile();
            if (result) {
                Log.i("MainActivity", "Create fpga file successfully");
            } else {
                Log.i("MainActivity", "Creating fpga file failed");
            }
            try {
                inputStream = assets.open(fpgaString);
                fileOutputStream = new FileOutputStream(fpgaDirectory + File.separator + fpgaString);
                int count;
                while ((count = inputStream.read(datas1M)) != -1) {
                    fileOutputStream.write(datas1M, 0, count);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        // Each antenna file is copied once, with one read of at most 525000 bytes.
        for (String antennaFile : antennaFiles) {
            File file = new File(antennaDirectory + File.separator + antennaFile);
            if (!file.exists() || !file.isFile()) {
                boolean fileNew = file.createNewFile();
                if (fileNew) {
                    Log.d("MainActivity", "Create a file successfully");
                } else {
                    Log.d("MainActivity", "Creating a file failed");
                }
                try {
                    inputStream = assets.open(antennaFile);
                    fileOutputStream = new FileOutputStream(antennaDirectory + File.separator + antennaFile);
                    // Only a single buffer is copied per file
                    int count = inputStream.read(datas500K);
                    if (count != -1) {
                        fileOutputStream.write(datas500K, 0, count);
                        datas500K = new byte[525000];
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
            }
        }


        //创建数字解调需要的文件
        createDemodFiles();
        // after createDemodFiles, which clears the FPGA folder's "IQ" files when its image is new
        AssetsToSdcardAndReplaceUtil.copyIfNotExist(new AssetsFilePathModel("fpga_iq", "SpecAn2/FPGA"));
    }

    /**
     * Makes sure the FPGA folder holds the current IQ image: the last asset in "fpga" whose name
     * contains "IQ" is copied when that exact file is missing, after older IQ files are deleted.
     */
    private void createDemodFiles() throws IOException {
        String spectrumAnalyserDirectoryPath = Environment.getExternalStorageDirectory() + File.separator +
                getString(R.string.spectrum_analyzer_directory_name) + File.separator;
        String[] spectrumAnalyzerSubFolder = new String[]{
                "FPGA",
        };
        String IqNamePrefix = "IQ";

        File spectrumAnalyzerDirectoryFile = new File(spectrumAnalyserDirectoryPath);
        if (!spectrumAnalyzerDirectoryFile.exists() ||
                !spectrumAnalyzerDirectoryFile.isDirectory()) {
            spectrumAnalyzerDirectoryFile.mkdirs();
        }
        for (int i = 0; i < spectrumAnalyzerSubFolder.length; i++) {
            String subFolderName = spectrumAnalyzerSubFolder[i];
            File subFolderFile = new File(spectrumAnalyserDirectoryPath + subFolderName);
            if (!subFolderFile.exists() || !subFolderFile.isDirectory()) {
                subFolderFile.mkdirs();
            }
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        AssetManager assets = getAssets();
        String[] digitalDemodulationFiles = assets.list("fpga");

        byte[] dementFiles = new byte[1025000];

        String persetName = null;
        for (String s : digitalDemodulationFiles) {
            if (s.contains(IqNamePrefix)) {
                persetName = s;
            }
        }
        File personNameFile = new File(spectrumAnalyserDirectoryPath + spectrumAnalyzerSubFolder[0] + File.separator + persetName);
        if (!personNameFile.exists() || !personNameFile.isFile()) {
            File persetListFile = new File(spectrumAnalyserDirectoryPath + spectrumAnalyzerSubFolder[0]);
            File[] persetLists = persetListFile.listFiles();
            // An FPGA folder that cannot be listed ends the method without copying.
            if (persetLists == null) return;
            if (persetLists.length != 0) {
                for (File oldPersetListFile : persetLists) {
                    if (oldPersetListFile.getName().contains(IqNamePrefix)) {
                        oldPersetListFile.delete();
                    }
                }
            }
            personNameFile.createNewFile();
            try {
                inputStream = assets.open(persetName);
                fileOutputStream = new FileOutputStream(spectrumAnalyserDirectoryPath + spectrumAnalyzerSubFolder[0] + File.separator + persetName);
                int count;
                while ((count = inputStream.read(dementFiles)) != -1) {
                    fileOutputStream.write(dementFiles, 0, count);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }

    }

    /**
     * Stores the latest ACPR results for showAcpr to display.
     */
    public static void setAcprParameters(double carrierPower, double lowerPower, double lowerAcpr, double upperPower, double upperAcpr) {
        MainActivity.carrierPower = carrierPower;
        MainActivity.lowerPower = lowerPower;
        MainActivity.lowerAcpr = lowerAcpr;
        MainActivity.upperPower = upperPower;
        MainActivity.upperAcpr = upperAcpr;
    }

    /**
     * Bandwidth in Hz for an RBW setting; the 10·log10 normalisation in phase-noise values uses
     * it, and an unlisted setting gives 0.
     */
    private long getValue(RBWEnum rbw) {
        long value = 0;
        switch (rbw) {
            case RBW_10_HZ:
                value = 10;
                break;
            case RBW_20_HZ:
                value = 20;
                break;
            case RBW_30_HZ:
                value = 30;
                break;
            case RBW_50_HZ:
                value = 50;
                break;
            case RBW_100_HZ:
                value = 100;
                break;
            case RBW_200_HZ:
                value = 200;
                break;
            case RBW_300_HZ:
                value = 300;
                break;
            case RBW_500_HZ:
                value = 500;
                break;
            case RBW_1000_HZ:
                value = 1000;
                break;
            case RBW_2000_HZ:
                value = 2000;
                break;
            case RBW_3000_HZ:
                value = 3000;
                break;
            case RBW_5000_HZ:
                value = 5000;
                break;
            case RBW_10000_HZ:
                value = 10000;
                break;
            case RBW_20000_HZ:
                value = 20000;
                break;
            case RBW_30000_HZ:
                value = 30000;
                break;
            case RBW_50000_HZ:
                value = 50000;
                break;
            case RBW_100000_HZ:
                value = 100000;
                break;
            case RBW_200000_HZ:
                value = 200000;
                break;
            case RBW_300000_HZ:
                value = 300000;
                break;
            case RBW_500000_HZ:
                value = 500000;
                break;
            case RBW_1000000_HZ:
                value = 1000000;
                break;
            case RBW_2000000_HZ:
                value = 2000000;
                break;
            case RBW_3000000_HZ:
                value = 3000000;
                break;
            case RBW_5000000_HZ:
                value = 5000000;
                break;
            default:
                break;
        }
        return value;
    }


    public static double getNDb() {
        return nDb;
    }

    public static void setNDb(double nDb) {
        MainActivity.nDb = nDb;
    }

    public static void setNDbBandwidth(double nDbBandwidth) {
        MainActivity.nDbBandwidth = nDbBandwidth;
    }

    /**
     * Marks the n dB bandwidth as not measured, so showNDbDown shows "--".
     */
    public static void setNDbBandwidth() {
        MainActivity.nDbBandwidth = Double.NaN;
    }

    /**
     * 设置当前语言
     *
     * @param select 语言类型选择
     */
    public void setLanguage(int select) {
        // 0 selects Chinese and 1 US English. The locale is set on both the activity and the
        // application resources, every visible text is refreshed, and the choice is saved for
        // initializeLanguage.
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        switch(select) {
            case 0: {
                config.setLocale(Locale.CHINESE);
                break;
            }

            case 1: {
                config.setLocale(Locale.US);
                break;
            }

            default:
                break;
        }
        resources.updateConfiguration(config, dm);
        CrashApplication.getInstance().getResources().updateConfiguration(config, dm);

        topFragment.setData();
        bottomFragment.setData();
        setSomeData();//设置数据
        refreshLanguage();//刷新语言
        bottomFragment.refreshArray();
        topFragment.refreshArray();
        SettingAdapter.refreshLanguage();
        SettingAdapter.refreshSaveLanguage();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_language),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor dataEditor = sharedPreferences.edit();
        Locale languageLocale = getResources().getConfiguration().locale;

        // Only these two locales are saved; any other leaves the preference as it was.
        if (languageLocale.equals(Locale.CHINESE)){

            dataEditor.putString(getString(R.string.locale),  getString(R.string.chinese));

        } else if (languageLocale.equals(Locale.US)) {

            dataEditor.putString(getString(R.string.locale), getString(R.string.us));

        }
        dataEditor.commit();
    }

    /**
     * 局部数据
     */
    private void setSomeData() {
        // Re-labels the mask panel in the new language and renumbers the point labels from 1.
        mask_xuhao.setText(R.string.order);
        mask_frequency.setText(R.string.freqValue);
        mask_power.setText(R.string.power_value);

        if (!change)
            ULChange.setText(R.string.upper);
        else
            ULChange.setText(R.string.lower);

        if (isLock) {
            String freq = getString(R.string.freq_lock) + "\r\n" + getString(R.string.ON);
            freq_lock.setText(freq);
        } else {
            String freq = getString(R.string.freq_lock) + "\r\n" + getString(R.string.OFF);
            freq_lock.setText(freq);
        }

        String freqOffsetValue = CommonUtil.matchFrequencyWithUnit(context, mask_freqOffsetValue, mask_freqOffsetSize);
        String freqOffsetValueTemp = getContext().getString(R.string.freq_offset) + "\n" + CommonUtil.dataFormat(Double.parseDouble(freqOffsetValue), "0.0 ") + mask_freqOffsetSize;
        mask_freqOffset.setText(freqOffsetValueTemp);
        String powOffsetValueTemp = getContext().getString(R.string.mask_powerOffset) + "\n" + CommonUtil.dataFormat(mask_power_offset_value, "0.00 ") + "dBm";
        mask_powerOffset.setText(powOffsetValueTemp);

        dele_all_point.setText(R.string.del_all_item);
        add_mask.setText(R.string.add_mask);
        save_mask.setText(R.string.save_mask);

        for (int i = 0; i < list.size(); i++) {
            String point = getString(R.string.point);
            String pointNumber = point + (i + 1);
            list.get(i).put("point", pointNumber);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据传入值判断信号或数据参数保存类型
     *
     * @param select 信号或数据参数保存类型
     */
    public void setSave(int select) {
        // 0 to 3 pick which save dialog SettingAdapter shows; other values do nothing.
        switch (select) {
            case 0: {
                SettingAdapter.saveParameterDialog();
                break;
            }

            case 1: {
                SettingAdapter.saveDataParameterDialog();
                break;
            }

            case 2: {
                SettingAdapter.saveSettingDataDialog();
                break;
            }

            case 3: {
                SettingAdapter.saveFreqDataDialog();
                break;
            }

            default:
                break;
        }
    }

    public boolean isStartupStateLast() {
        return isStartupStateLast;
    }

    public boolean isCNLanguage() {
        // Reads the saved language; a missing or unknown value counts as US English.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_language),
                Context.MODE_PRIVATE);
        String appLanguage = sharedPreferences.getString(getString(R.string.locale), getString(R.string.us));

        if (appLanguage.equals(getString(R.string.chinese))) {

            return true;
        } else if (appLanguage.equals(getString(R.string.us)))  {

            return false;
        }
        return false;
    }


    /**
     * 设置启动状态为上次启动状态还是初始值
     *
     * @param select 0: 上次启动状态, 1: 初始值
     */
    public void setStartupState(int select) {
        // 0 keeps the last state on restart and 1 starts from defaults; the choice is saved at
        // once.
        switch (select) {
            case 0: {
                isStartupStateLast = true;
                break;
            }

            case 1: {
                isStartupStateLast = false;
                break;
            }

            default:
                break;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_startup_state),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor dataEditor = sharedPreferences.edit();

        dataEditor.putBoolean(getString(R.string.shared_startup_state), isStartupStateLast);

        dataEditor.apply();

    }


    /**
     * 初始化应用语言，依据上次关闭时的语言
     */
    public void initializeLanguage() {
        // Chooses the language at start-up: a saved choice wins, otherwise a Chinese system locale
        // gives Chinese and anything else US English.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_language),
                Context.MODE_PRIVATE);

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale defaultLanguage = null;

        Locale currentLanguage = config.locale;

        // Any Chinese system locale (zh, zh_CN, ...) defaults to Chinese; anything else to US.
        if (currentLanguage == Locale.US)
            defaultLanguage = Locale.US;
        else if (Locale.CHINESE.getLanguage().equals(currentLanguage.getLanguage()))
            defaultLanguage = Locale.CHINESE;
        else
            defaultLanguage = Locale.US;

        String defaultLanguageList = this.getString(R.string.us);

        if (defaultLanguage == Locale.US)
            defaultLanguageList = this.getString(R.string.us);
        else if (defaultLanguage == Locale.CHINESE)
            defaultLanguageList = this.getString(R.string.chinese);
        else
            defaultLanguageList = this.getString(R.string.us);


        String appLanguage = sharedPreferences.getString(getString(R.string.locale), defaultLanguageList);

        if (appLanguage.equals(getString(R.string.chinese))) {
            config.setLocale(Locale.CHINESE);
        } else if (appLanguage.equals(getString(R.string.us)))  {
            config.setLocale(Locale.US);
        }

        resources.updateConfiguration(config, dm);
    }

    /**
     * 初始化应用启动状态，依据上次关闭时的状态
     */
    private void initializeStartupState() {
        // Reads the start-up policy; it defaults to keeping the last state.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_startup_state),
                Context.MODE_PRIVATE);


        isStartupStateLast = sharedPreferences.getBoolean(getString(R.string.shared_startup_state), true);

    }

    /**
     * 刷新界面其他语言
     */
    private void refreshLanguage() {
        // Re-applies localized text to the views not covered by the fragments or adapters,
        // including the coordinates when GPS is on and the recording label for the current
        // recording state.
        TextView averageSweepCount = (TextView) findViewById(R.id.title_average_sweep_count);
        averageSweepCount.setText(getString(R.string.title_average_sweep_count_dialog));

        TextView referenceLevelOffsetValue = (TextView) findViewById(R.id.title_reference_level_offset_value);
        referenceLevelOffsetValue.setText(getString(R.string.reference_level_offset_value));
        longitude = (TextView) findViewById(R.id.longitude);
        latitude = (TextView) findViewById(R.id.latitude);
        if (SettingAdapter.isGPSOn) {
            if (intLongitude == 0 && intLatitude == 0) {
                longitude.setText(getString(R.string.gps_longitude) + ":" + getString(R.string.gps_unlocked));
                latitude.setText(getString(R.string.gps_latitude) + ":" + getString(R.string.gps_unlocked));
            } else {
                longitude.setText(getString(R.string.gps_longitude) + ":" + intLongitude);
                latitude.setText(getString(R.string.gps_latitude) + ":" + intLatitude);
            }

        }

        TextView triggerPolarityTitle = (TextView) findViewById(R.id.trigger_polarity);
        triggerPolarityTitle.setText(getString(R.string.trigger_polarity));

        TextView positiveTrigger = (TextView) findViewById(R.id.positive_trigger);
        positiveTrigger.setText(getString(R.string.positive_abbreviation));

        TextView negativeTrigger = (TextView) findViewById(R.id.negative_trigger);
        negativeTrigger.setText(getString(R.string.negative_abbreviation));

        TextView signalIDTitle = (TextView) findViewById(R.id.signal_id_title);
        signalIDTitle.setText(getString(R.string.signal_id));

        TextView jammingNoiseRatioTitle = (TextView) findViewById(R.id.jamming_noise_ratio_title);
        jammingNoiseRatioTitle.setText(getString(R.string.jamming_noise_ratio));

        TextView carrierNoiseRatioLossTitle = (TextView) findViewById(R.id.carrier_noise_ratio_loss_title);
        carrierNoiseRatioLossTitle.setText(getString(R.string.carrier_noise_ratio_loss));

        calibrationButton.setText(context.getString(R.string.calibrate));

        TextView bds1 = (TextView) findViewById(R.id.bds_b1i);
        TextView bds2 = (TextView) findViewById(R.id.bds_b2a);
        TextView bds3 = (TextView) findViewById(R.id.bds_b2b);
        TextView bds4 = (TextView) findViewById(R.id.bds_b3i);
        TextView bds5 = (TextView) findViewById(R.id.bds_b3q);
        TextView gps1 = (TextView) findViewById(R.id.gps_1);
        TextView gps2 = (TextView) findViewById(R.id.gps_2);
        TextView gps3 = (TextView) findViewById(R.id.gps_5);
        TextView sixBarChartText = (TextView) findViewById(R.id.jamming_noise_ratio_bar_chart_text_view_gps);
        TextView sixBarChartText2 = (TextView) findViewById(R.id.carrier_noise_ratio_loss_bar_chart_text_view_gps);
        TextView fiveBarChartText = (TextView) findViewById(R.id.jamming_noise_ratio_bar_chart_text_view);
        TextView fiveBarChartText2 = (TextView) findViewById(R.id.carrier_noise_ratio_loss_bar_chart_text_view);


        bds1.setText(SignalId.BDS_B1I.toString());
        bds2.setText(SignalId.BDS_B2A.toString());
        bds3.setText(SignalId.BDS_B2B.toString());
        bds4.setText(SignalId.BDS_B3I.toString());
        bds5.setText(SignalId.BDS_B3Q.toString());

        gps1.setText(SignalId.GPS_L1.toString());
        gps2.setText(SignalId.GPS_L2.toString());
        gps3.setText(SignalId.GPS_L5.toString());
        sixBarChartText.setText(context.getString(R.string.jamming_noise_ratio));
        sixBarChartText2.setText(context.getString(R.string.carrier_noise_ratio_loss));
        fiveBarChartText.setText(context.getString(R.string.jamming_noise_ratio));
        fiveBarChartText2.setText(context.getString(R.string.carrier_noise_ratio_loss));
        calibrationForBarChartButton.setText(context.getString(R.string.calibrate));
        calibrationForBarChartButtonGPS.setText(context.getString(R.string.calibrate));

        if (FMRecordingState) {
            MainActivity.tvRecording.setTextColor(Color.RED);
            MainActivity.tvRecording.setText(R.string.recording);
        }else {

            MainActivity.tvRecording.setTextColor(Color.WHITE);
            MainActivity.tvRecording.setText(R.string.start_recording);
        }

        renameText.setText(R.string.rename_record);
        btnRenameRecordOK.setText(R.string.ok);
        btnRenameRecordCancel.setText(R.string.cancel);


    }

    /**
     * 频谱掩码是否显示
     */
    public void showMaskLayout() {

        // The pass/fail panel appears only when the mask has at least two points, as a line needs
        // two.
        if (list.size() > 1)
            if (warm_layout.getVisibility() == View.GONE)
                warm_layout.setVisibility(View.VISIBLE);
        if (spectrum_mask.getVisibility() == View.GONE)
            spectrum_mask.setVisibility(View.VISIBLE);

        down.setVisibility(View.VISIBLE);
        up.setVisibility(View.GONE);
        isVisiable = true;
    }

    /**
     * Hides the mask views and clears every mask setting: the point list, count, offsets, side and
     * lock; the show and hide buttons are both hidden.
     */
    public void removeMaskLayout() {

        if (warm_layout != null && warm_layout.getVisibility() == View.VISIBLE)
            warm_layout.setVisibility(View.GONE);
        if (spectrum_mask != null && spectrum_mask.getVisibility() == View.VISIBLE)
            spectrum_mask.setVisibility(View.GONE);
        if (list.size() != 0)
            list.clear();
        pointCount = 0;//mask点的归零
        mask_freqOffsetValue = 0;
        mask_freqOffsetSize = "MHz";
        mask_power_offset_value = 0;
        change = false;
        isLock = true;
        maskMode = MaskMode.UPPER;
        setMaskData();
        down.setVisibility(View.GONE);
        up.setVisibility(View.GONE);
        isVisiable = false;
    }


    public static List<Map<String, String>> getCurrentMaskList() {
        return list;
    }

    public static void setCurrentMaskList(List<Map<String, String>> list) {
        MainActivity.list = list;
    }

    public static boolean getChange() {
        return change;
    }

    public static void setChange(boolean change) {
        MainActivity.change = change;
    }

    public static boolean getLock() {
        return isLock;
    }

    public static void setLock(boolean isLock) {
        MainActivity.isLock = isLock;
    }

    /**
     * 设置mask数据
     */
    public void setMaskData() {
        // Rewrites the mask side, lock and offset labels from the static mask state, for example
        // after a reset or a language change.
        if (!change) {

            ULChange.setText(R.string.upper);

        } else

            ULChange.setText(R.string.lower);

        if (!isLock) {

            String freq = getString(R.string.freq_lock) + "\r\n" + getString(R.string.OFF);
            freq_lock.setText(freq);

        } else {

            String freq = getString(R.string.freq_lock) + "\r\n" + getString(R.string.ON);
            freq_lock.setText(freq);
        }


        String freqOffsetValue = CommonUtil.matchFrequencyWithUnit(context, mask_freqOffsetValue, mask_freqOffsetSize);
        String freqOffsetValueTemp = getContext().getString(R.string.freq_offset) + "\n" + CommonUtil.dataFormat(Double.parseDouble(freqOffsetValue), "0.0 ") + mask_freqOffsetSize;
        mask_freqOffset.setText(freqOffsetValueTemp);
        String powOffsetValueTemp = getContext().getString(R.string.mask_powerOffset) + "\n" + CommonUtil.dataFormat(mask_power_offset_value, "0.00 ") + "dBm";
        mask_powerOffset.setText(powOffsetValueTemp);

    }

    /**
     * 开启普通频谱
     */
    public void removeWaterFall() {
        // The bean switches to plain spectrum at once, but the views change 200 ms later on the
        // main looper; the canvas is then cleared and the waterfall stopped.
        currentParameterBean.setDisplay(DisplayEnum.Spectrum);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MainActivity.clearCanvas = true;
                if (waterFallView.getVisibility() == View.VISIBLE)
                    waterFallView.setVisibility(View.GONE);
                if (canvasView_container.getVisibility() == View.GONE)
                    canvasView_container.setVisibility(View.VISIBLE);
                isPlay = false;
                WaterFallView.autoTimeLength = true;
            }
        };
        handler.postDelayed(runnable, 200);
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Rotation is handled here instead of recreating the activity: the layout is inflated
        // again, both fragments are replaced, and each mode is rebuilt from the static state.
        super.onConfigurationChanged(config);
        canvasView.refresh();
        // The bean is saved first because initView below creates a new one; it is set back near
        // the end.
        parameterBeantemp = getCurrentSpectrum();

        initializeLanguage();

        setContentView(R.layout.activity_main);
        changeLayout(config);
        initView();
        final int cunt = currentSpec;

        initTextViewAndFragment();
        saveWaterFallParam();
        saveMaskParam();
        initExcelMistake();

        // The new top fragment keeps the number of function slots from the old one.
        int temp = topFragment.spectrumCount;
        topFragment = new TopFragment();
        topFragment.spectrumCount = temp;
        bottomFragment = new BottomFragment();
        //横竖屏切换fragment的替换以此来刷新fragment的onCreateView
        //reposition topFragment(one inflating list) to main activity through fragment manager
        getSupportFragmentManager().beginTransaction().replace(R.id.topFragment, topFragment).commitAllowingStateLoss();
        //replace bottomFragment(the other inflating list)
        getSupportFragmentManager().beginTransaction().replace(R.id.bottomFragment, bottomFragment).commitAllowingStateLoss();


        // Tells the new fragments they were created by a rotation.
        isRotatedForTopFragment = true;
        isRotatedForBottomFragment = true;

        if (SettingAdapter.isGPSOn) {
            showLocation(true);
        } else {
            showLocation(false);
        }
        if (BottomFragment.isReferenceLevelOffsetOn) {
            showReferenceLevelOffsetValue();
        } else {
            removeReferenceLevelOffsetValue();
        }

        if (BottomFragment.measurement == Measurement.FM_RECORD) {

            if (FMRecordingState) {
                MainActivity.tvRecording.setTextColor(Color.RED);
                MainActivity.tvRecording.setText(R.string.recording);
                btnRecording.setImageResource(R.drawable.stop_record);

            } else {
                MainActivity.tvRecording.setTextColor(Color.WHITE);
                MainActivity.tvRecording.setText(R.string.start_recording);
                btnRecording.setImageResource(R.drawable.start_record);
            }

            seekBarVolume.setProgress(currentVolumeProgress);

            if (currentVolume == 0)
                btnVolume.setImageResource(R.drawable.volume_off);
            else
                btnVolume.setImageResource(R.drawable.volume);

        }


        // The delayed restores below are posted with 200 ms for waterfall and mask and 500 ms for
        // carrier-noise, so they run after the new fragments are attached.
        topFragment.setHardwareInterface(mHardwareInterface);
        //界面刷新下一次显示
        resetWaterFall(cunt);
        resetFrequencyMask(cunt);

        if (BottomFragment.electricPowerMode != ElectricPowerMode.OFF) {
            bottomFragment.loadAntennaFileAgain();

        }

        if (BottomFragment.content1 == null && BottomFragment.measurement == Measurement.STANDARD) {
            bottomFragment.initExecl();
        }

        resetCnrLoss();

        setCurrentParameterBean(parameterBeantemp);

        ParameterBean current = parameterBeantemp;
        // The video trigger line and buttons are restored from the saved bean.
        if (current.getTrigMode().equals(TrigMode.TRIG_VIDEO)) {

            triggerVideo(current.getVideoTriggerPower());
            showVideoTrigger(true);

        } else
            showVideoTrigger(false);

        // The average counter is shown if any of the three traces is averaging.
        if (current.getTraceA() == TraceType.TRACE_TYPE_AVERAGE || current.getTraceB() == TraceType.TRACE_TYPE_AVERAGE ||
                current.getTraceC() == TraceType.TRACE_TYPE_AVERAGE)
            showAverageSweepCount();
        else
            removeAverageSweepCount();

        if (BottomFragment.getMeasurement() == Measurement.FM_RECORD)
            showFmLayout(true);
        else
            showFmLayout(false);

        if (BottomFragment.getMeasurement() == Measurement.PEAKHOLD_ZOOM) {
            setMaxHoldLayoutVisibility(true);
        }


        // In portrait the marker text shrinks when a waterfall, the mask panel or the single-band
        // box takes part of the screen.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF || BottomFragment.measurement == Measurement.SPECTRUM_MASK || BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE)) {

            setMarkerTextSizeSmall();

        } else {
            setMarkerTextSizeNormal();
        }


        // The saved bean's settings are applied again, then both fragments redraw from it.
        current.setAllParameter();

        bottomFragment.setData();
        topFragment.setData();

        // FM record mode is set again when the FM measurement is shown with a waterfall.
        if (BottomFragment.measurement == Measurement.FM_RECORD && (getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF || getCurrentSpectrum().getDisplay() == DisplayEnum.WaterFall)) {
            FMRecordMode = true;
            FMRecordModeStateChanged = true;
        }

    }

    /**
     * Places the marker box, average counter, offset box, spreadsheet error box and pass/fail
     * panel with fixed margins for the new orientation.
     */
    private void changeLayout(Configuration newConfig) {
        RelativeLayout.LayoutParams layoutParams;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
           //横屏
            RelativeLayout marker_information = findViewById(R.id.marker_information);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, 80, 10, 0);
            marker_information.setLayoutParams(layoutParams);
            marker_information.requestLayout();
            RelativeLayout warm_layout = findViewById(R.id.dialog_average_sweep_count);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 80, 10, 0);
            warm_layout.setLayoutParams(layoutParams);
            warm_layout.requestLayout();

            RelativeLayout reference_level_offset_value_relative_layout = findViewById(R.id.reference_level_offset_value_relative_layout);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 180, 10, 0);
            reference_level_offset_value_relative_layout.setLayoutParams(layoutParams);
            reference_level_offset_value_relative_layout.requestLayout();


            RelativeLayout read_excel_mistake = findViewById(R.id.read_excel_mistake);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(830, 120, 0, 0);
            read_excel_mistake.setLayoutParams(layoutParams);
            read_excel_mistake.requestLayout();

            RelativeLayout warm_layout01 = findViewById(R.id.warm_layout);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(80, 80, 0, 0);
            warm_layout01.setLayoutParams(layoutParams);
            warm_layout01.requestLayout();


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            RelativeLayout marker_information = findViewById(R.id.marker_information);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, 200, 10, 0);
            marker_information.setLayoutParams(layoutParams);
            marker_information.requestLayout();

            RelativeLayout warm_layout = findViewById(R.id.dialog_average_sweep_count);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 200, 10, 0);
            warm_layout.setLayoutParams(layoutParams);
            warm_layout.requestLayout();
            RelativeLayout read_excel_mistake = findViewById(R.id.read_excel_mistake);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(330, 350, 0, 0);
            read_excel_mistake.setLayoutParams(layoutParams);
            read_excel_mistake.requestLayout();
            RelativeLayout reference_level_offset_value_relative_layout = findViewById(R.id.reference_level_offset_value_relative_layout);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 300, 10, 0);
            reference_level_offset_value_relative_layout.setLayoutParams(layoutParams);
            reference_level_offset_value_relative_layout.requestLayout();
            RelativeLayout warm_layout01 = findViewById(R.id.warm_layout);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(80, 200, 0, 0);
            warm_layout01.setLayoutParams(layoutParams);
            warm_layout01.requestLayout();

        }
    }

    //保存模板参数
    public void saveMaskParam() {
        // Keeps the saved bean for resetFrequencyMask and shows the mask panel, pass/fail panel
        // and buttons as they were before the rotation.
        if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
            maskParameterBean = parameterBeantemp;
            if (list.size() > 1) {
                if (warm_layout.getVisibility() == View.GONE) {
                    warm_layout.setVisibility(View.VISIBLE);
                }
            }

            if (isVisiable) {
                if (spectrum_mask.getVisibility() == View.GONE) {
                    spectrum_mask.setVisibility(View.VISIBLE);
                }
                up.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
            } else {
                if (spectrum_mask.getVisibility() == View.VISIBLE) {
                    spectrum_mask.setVisibility(View.GONE);
                }

                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.GONE);
            }

            if (pointCount == 21) {
                add_point.setVisibility(View.GONE);
            }
        }
    }

    //保存瀑布图参数
    public void saveWaterFallParam() {
        // Copies the waterfall's time length and auto flag back into its static fields, so the new
        // view starts with the same settings.
        Log.e("MainActivity", "saveWaterFallParam: " + parameterBeantemp.getDisplay().toString());
        if (parameterBeantemp.getDisplay() != DisplayEnum.Spectrum) {
            float time_Length = WaterFallView.getTime_Length();
            boolean tl_AUTO = WaterFallView.getTL_AUTO();
            WaterFallView.timeLength = time_Length;
            WaterFallView.autoTimeLength = tl_AUTO;
        }
    }

    //重置信噪比功能
    public void resetCnrLoss() {
        // Sets up again the carrier-noise mode that was active; every branch stops FM recording
        // and the old band cycle first.
        if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.OFF.toString())) {
            removeCarrierNoiseRatioLoss();
            removeBarChart();
            removeBarChartGPS();
            showCanvasView();
            cancelTimerTask();
        } else if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.SINGLE.toString())) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);

            showCarrierNoiseRatioLoss();
            removeWaterFall();
            showCanvasView();
            removeBarChart();
            removeBarChartGPS();
            cancelTimerTask();
            // After 500 ms, once the new fragments are attached, the saved bean is set back and
            // the bottom menu rebuilt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentParameterBean(parameterBeantemp);
                    bottomFragment.initBottom();
                    bottomFragment.setData();
                    topFragment.setData();
                }
            }, 500);
        } else if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.MULTIPLE.toString())) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            removeWaterFall();
            // Multiple mode starts the cycle at BDS_B1I and GPS mode at GPS_L1; a new task runs
            // first after 500 ms and then every 3 s.
            bandId = SignalId.BDS_B1I;
            showBarChart();
            removeBarChartGPS();
            removeCarrierNoiseRatioLoss();
            removeCanvasView();
            cancelTimerTask();
            multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();
            TIMER.schedule(multipleBandSelectionTimerTask, 500, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentParameterBean(parameterBeantemp);
                    bottomFragment.initBottom();
                    bottomFragment.setData();
                    topFragment.setData();
                }
            }, 500);
        } else if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.GPS.toString())) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            removeWaterFall();
            bandId = SignalId.GPS_L1;
            removeBarChart();
            showBarChartGPS();
            removeCarrierNoiseRatioLoss();
            removeCanvasView();
            cancelTimerTask();
            multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();
            TIMER.schedule(multipleBandSelectionTimerTask, 500, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentParameterBean(parameterBeantemp);
                    bottomFragment.initBottom();
                    bottomFragment.setData();
                    topFragment.setData();
                }
            }, 500);
        }
    }
    //重置频谱模板
    public void resetFrequencyMask(final int cunt) {
        // In mask mode the other overlays are removed, and after 200 ms the same function slot is
        // highlighted and the saved mask bean is applied again.
        if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            cancelTimerTask();
            removeCarrierNoiseRatioLoss();
            removeBarChart();
            removeBarChartGPS();
            removeWaterFall();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        topFragment.setButtonDark();
                        // cunt is the slot index saved before rotation; only its header button is
                        // lit.
                        switch (cunt) {
                            case 0:
                                topFragment.setCurrentSpectrum(0);
                                topFragment.function0Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                            case 1:
                                topFragment.setCurrentSpectrum(1);
                                topFragment.function1Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                            case 2:
                                topFragment.setCurrentSpectrum(2);
                                topFragment.function2Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                            case 3:
                                topFragment.setCurrentSpectrum(3);
                                topFragment.function3Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    setCurrentParameterBean(maskParameterBean);
                    maskParameterBean.setAllParameter();
                    bottomFragment.setData();
                    topFragment.setData();
                    setSomeData();
                    setMaskData();
                }
            }, 200);
        }
    }

    //重置瀑布图
    public void resetWaterFall(final int cunt) {
        Log.e("MainActivity", "resetWaterFall: " + parameterBeantemp.getDisplay().toString());
        // In waterfall displays the row queue is emptied and the canvas cleared; after 200 ms the
        // slot is re-selected and the waterfall shown alone or with the spectrum, then restarted.
        if (parameterBeantemp.getDisplay() != DisplayEnum.Spectrum) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            cancelTimerTask();
            removeCarrierNoiseRatioLoss();//信噪比功能页面
            removeBarChart();//北斗
            removeBarChartGPS();//GPS
            if (WaterFallView.dataQueue != null) {
                WaterFallView.dataQueue.clear();
            }
            clearCanvas = true;
            isPlay = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    topFragment.setButtonDark();
                    switch (cunt) {
                        case 0:
                            topFragment.setCurrentSpectrum(0);
                            topFragment.function0Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                        case 1:
                            topFragment.setCurrentSpectrum(1);
                            topFragment.function1Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                        case 2:
                            topFragment.setCurrentSpectrum(2);
                            topFragment.function2Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                        case 3:
                            topFragment.setCurrentSpectrum(3);
                            topFragment.function3Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                    }

                    if (parameterBeantemp.getDisplay() == DisplayEnum.SPEC_WF) {
                        waterFallView.setVisibility(View.VISIBLE);
                        canvasView_container.setVisibility(View.VISIBLE);
                    } else if (parameterBeantemp.getDisplay() == DisplayEnum.WaterFall) {
                        waterFallView.setVisibility(View.VISIBLE);
                        canvasView_container.setVisibility(View.GONE);
                    }

                    isPlay = true;
                }
            }, 200);
        }
    }

    //设置频标字体大小
    public static void setMarkerTextSizeSmall() {
        // Text sizes are given in sp; 9.5 is used when part of the portrait screen is taken by
        // other panels, and 13 otherwise.
        textView_phase_noise.setTextSize(9.5f);
        textView_1.setTextSize(9.5f);
        textView_2.setTextSize(9.5f);
        textView_3.setTextSize(9.5f);
        textView_4.setTextSize(9.5f);
        textView_5.setTextSize(9.5f);
        textView_6.setTextSize(9.5f);
        textView_7.setTextSize(9.5f);
        textView_8.setTextSize(9.5f);
        latitude.setTextSize(9.5f);
        longitude.setTextSize(9.5f);
    }

    public static void setMarkerTextSizeNormal() {
        textView_phase_noise.setTextSize(13);
        textView_1.setTextSize(13);
        textView_2.setTextSize(13);
        textView_3.setTextSize(13);
        textView_4.setTextSize(13);
        textView_5.setTextSize(13);
        textView_6.setTextSize(13);
        textView_7.setTextSize(13);
        textView_8.setTextSize(13);
        latitude.setTextSize(13);
        longitude.setTextSize(13);
    }

    public static void setBTandTB(String title) {
        // Switches to the frequency-check panels for the current orientation, then sends message
        // 109 with the title to handlerUserTitle.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initFreqCheckViewIdP();
            LandtoP();

        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initFreqCheckViewIdLand();
            PtoLand();

        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Message message = new Message();
        message.what = 109;
        message.setData(bundle);
        handlerUserTitle.sendMessage(message);
    }

    public static void showFrequency_check(boolean islocation) {
        if (islocation) {
            // Fills the frequency-check panel with centre, span, OBW, channel power and the
            // position known to the bottom fragment's activity; a 0, 0 position is shown as
            // unlocked.
            String centerUnit = CommonUtil.getUnit(context, getCurrentSpectrum().getCenterFrequency());
            String centerFrequencyValue = CommonUtil.matchFrequencyWithUnit(context, getCurrentSpectrum().getCenterFrequency(), centerUnit);
            bottomFragment.setEditText(center2, context.getString(R.string.center), centerFrequencyValue, centerUnit);

            String spanUnit = CommonUtil.getUnit(context, getCurrentSpectrum().getSpan());
            String spanValue = CommonUtil.matchFrequencyWithUnit(context, getCurrentSpectrum().getSpan(), spanUnit);
            bottomFragment.setEditText(span2, context.getString(R.string.span), spanValue, spanUnit);

            double obwValue = getCurrentSpectrum().getObw();
            String obwUnit = CommonUtil.getUnit(context, obwValue);
            String showOBW = CommonUtil.dataFormat(Double.parseDouble(CommonUtil.matchFrequencyWithUnit(context, obwValue, obwUnit)), "0.00");
            obwTextView2.setText(context.getString(R.string.obw_text_view, showOBW, obwUnit, BottomFragment.getObwPercentage()));
            Log.d("20170814", "" + showOBW + obwUnit + BottomFragment.getObwPercentage());

            currentParameterBean.getChannelPower();
            if (BottomFragment.main.location != null && MainActivity.islocation == true) {
                String str;
                if (BottomFragment.main.location.getLongitude() == 0.0 && BottomFragment.main.location.getLatitude() == 0.0) {
                    str = getContext().getString(R.string.longitude) + getContext().getString(R.string.gps_unlocked) + "\r\n" + getContext().getString(R.string.latitude) + getContext().getString(R.string.gps_unlocked);
                } else {
                    str = getContext().getString(R.string.longitude) + BottomFragment.main.location.getLongitude() + "\r\n" + getContext().getString(R.string.latitude) + BottomFragment.main.location.getLatitude();
                }

                GPS.setText(str);
            } else {
                GPS.setText(getContext().getString(R.string.longitude) + getContext().getString(R.string.gps_unlocked) + "\r\n" + getContext().getString(R.string.latitude) + getContext().getString(R.string.gps_unlocked));

            }

            Map powerMap = Miscellaneous.getPowerValue(currentParameterBean.getChannelPower(), BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            String showChannelPower = CommonUtil.dataFormat(Double.parseDouble((String) powerMap.get("value")), "0.00") + (String) powerMap.get("unit");
            channelPowerBandwidthUnit = CommonUtil.getUnit(context, BottomFragment.getChannelPowerBandWidth());
            channelPowerBandwidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getChannelPowerBandWidth(), channelPowerBandwidthUnit);
            channelPowerTextView2.setText(context.getString(R.string.channel_power_text_view_frequency, showChannelPower));

        }
    }

    public static void initFreqCheckViewIdP() {
        // The views are looked up on the activity held by BottomFragment.main; portrait uses the
        // top logo and second row, landscape the first top row.
        top1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_top);
        bottom1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_bottom);
        bottom1.setClickable(false);
        top_logo_layout = (RelativeLayout) BottomFragment.main.findViewById(R.id.topFragment_logoLayout);
        top_two = (LinearLayout) BottomFragment.main.findViewById(R.id.topFragment_tow);
        BT = (FrameLayout) BottomFragment.main.findViewById(R.id.bottomFragment);
    }
    public static void initFreqCheckViewIdLand() {
        top1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_top);
        bottom1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_bottom);
        bottom1.setClickable(false);
        topFrangmentOne = (LinearLayout) BottomFragment.main.findViewById(R.id.topFragment_one);
        BT = (FrameLayout) BottomFragment.main.findViewById(R.id.bottomFragment);
    }
    /**
     * Shows the check panels and hides the normal top row and bottom fragment; the "Back" methods
     * below undo this for each orientation.
     */
    public static void LandtoP() {
        top1.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        top_logo_layout.setVisibility(View.VISIBLE);
        top_two.setVisibility(View.GONE);
        BT.setVisibility(View.GONE);
    }

	public static void PtoLand() {
		top1.setVisibility(View.VISIBLE);
		bottom1.setVisibility(View.VISIBLE);
		topFrangmentOne.setVisibility(View.GONE);
		BT.setVisibility(View.GONE);
	}

	public static void PtoLandBack() {
		bottom1.setVisibility(View.GONE);
		top1.setVisibility(View.GONE);
		BT.setVisibility(View.VISIBLE);
		top_two.setVisibility(View.VISIBLE);
	}

	public static void LandtoPBack() {
		top1.setVisibility(View.GONE);
		bottom1.setVisibility(View.GONE);
		topFrangmentOne.setVisibility(View.VISIBLE);
		BT.setVisibility(View.VISIBLE);
	}

	//用SignalId标识当前信号模式
	public static SignalId getSignalId() {
		return signalId;
	}

	/**
	 * The text is turned into a SignalId through its position in the localized signal list.
	 */
	public static void setSignalId(String signalId) {
		MainActivity.signalId = SignalId.values()[EnumUtil.returnEnumIndex(context, context.getString(R.string
				.signal_id), signalId)];
	}

	/**
	 * Shows the GPS bar chart and its readouts, with the same sensitivity prompt as
	 * showCarrierNoiseRatioLoss when CNR loss is selected and the mode is still off.
	 */
	public void showBarChartGPS() {
		barChartGPS.setVisibility(View.VISIBLE);
		barChartInformationLinearLayoutGPS.setVisibility(View.VISIBLE);
		GPSLinearLayout.setVisibility(View.VISIBLE);
		//当选择到载噪比衰减测量时，载噪比衰减为0时弹提示
		if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.OFF && BottomFragment.measurement == Measurement
				.CNR_LOSS) {
			showAlertDialog("sensitivity", "-40");
		}
	}

	public void removeBarChartGPS() {
		if (barChartGPS != null && barChartGPS.getVisibility() == View.VISIBLE) {
			barChartGPS.setVisibility(View.GONE);
		}

		if (barChartInformationLinearLayoutGPS != null && barChartInformationLinearLayoutGPS.getVisibility() == View.VISIBLE) {
			barChartInformationLinearLayoutGPS.setVisibility(View.GONE);
		}

		if (GPSLinearLayout != null && GPSLinearLayout.getVisibility() == View.VISIBLE) {
			GPSLinearLayout.setVisibility(View.GONE);
		}
	}

	public void showBarChart() {
		barChartView.setVisibility(View.VISIBLE);
		ViewLinearLayout.setVisibility(View.VISIBLE);
		barChartInformationLinearLayout.setVisibility(View.VISIBLE);
		//当选择到载噪比衰减测量时，载噪比衰减为0时弹提示
		if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.OFF && BottomFragment.measurement == Measurement
				.CNR_LOSS) {
			showAlertDialog("sensitivity", "-40");
		}
	}

	public void removeBarChart() {
		if (barChartView != null && barChartView.getVisibility() == View.VISIBLE) {
			barChartView.setVisibility(View.GONE);
		}

		if (barChartInformationLinearLayout != null && barChartInformationLinearLayout.getVisibility() == View.VISIBLE) {
			barChartInformationLinearLayout.setVisibility(View.GONE);
		}

		if (ViewLinearLayout != null && ViewLinearLayout.getVisibility() == View.VISIBLE) {
			ViewLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Views are looked up only when their fields are still null.
	 */
	public void showCanvasView() {
		if (view_fm == null) {
			view_fm = findViewById(R.id.view_fm);
		}
		view_fm.setVisibility(View.VISIBLE);
		if (canvasView == null) {
			canvasView = findViewById(R.id.pv);
		}
		canvasView.setVisibility(View.VISIBLE);
		if (container == null) {
			container = findViewById(R.id.container);
		}
		container.setVisibility(View.VISIBLE);
	}

	public void removeCanvasView() {
		if (view_fm != null && view_fm.getVisibility() == View.VISIBLE) {
			view_fm.setVisibility(View.GONE);
		}

		if (canvasView != null && canvasView.getVisibility() == View.VISIBLE) {
			canvasView.setVisibility(View.GONE);
		}

		if (container != null && container.getVisibility() == View.VISIBLE) {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets centre and span for a signal, chosen by its position in the localized signal list: 0
	 * gives 1561.098 MHz / 4.092 MHz, 1 gives 1176.45 / 20.46, 2 gives 1027.14 / 20.46, 3 and 4
	 * give 1268.52 / 20.46, 5 gives 1575.42 / 2.046, 6 gives 1227.6 / 20.46, 7 gives 1176.45 / 24.
	 * Any other position changes nothing.
	 */
	private static void configureForCarrierNoiseRatioLoss(String signalId) {
		int position = EnumUtil.returnEnumIndex(context, context.getString(R.string
				.signal_id), signalId);
		switch (position) {
			case 0:
				String MHZ = context.getString(R.string.FrequencySize_MHz);
				Map<String, String> centerFrequencyMap = CommonUtil
						.checkFrequencyNumber(getContext(), "1561.098", MHZ);
				String centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				Map<String, String> spanMap = CommonUtil.checkFrequencyNumber(context, "4.092", MHZ);
				String span = CommonUtil.changeFrequencyToHZ(context,
						Double.parseDouble(spanMap.get("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 1:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1176.45", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 2:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1027.14", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 3:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1268.52", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 4:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1268.52", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 5:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1575.42", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "2.046", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 6:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1227.6", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "20.46", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			case 7:
				MHZ = context.getString(R.string.FrequencySize_MHz);
				centerFrequencyMap = CommonUtil.checkFrequencyNumber(getContext(), "1176.45", MHZ);
				centerFrequency = CommonUtil.changeFrequencyToHZ(context,
						Double.valueOf(centerFrequencyMap.get("value")),
						centerFrequencyMap.get("size"));
				getCurrentSpectrum().setCenterFrequency(Double.parseDouble(centerFrequency));
				getCurrentSpectrum().setCurrent_centerSize(centerFrequencyMap.get("size"));
				spanMap = CommonUtil.checkFrequencyNumber(context, "24", MHZ);
				span = CommonUtil.changeFrequencyToHZ(context, Double.parseDouble(spanMap.get
						("value")), spanMap.get("size"));
				getCurrentSpectrum().setSpan(Double.parseDouble(span));
				getCurrentSpectrum().setCurrent_spanSize(spanMap.get("size"));
				break;
			default:
				break;
		}
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so the field is cleared and callers create
	 * a new task before scheduling.
	 */
	public static void cancelTimerTask() {
		if (multipleBandSelectionTimerTask != null) {
			multipleBandSelectionTimerTask.cancel();
			multipleBandSelectionTimerTask = null;
		}
	}

	/**
	 * Reads the carrier-noise base files. The first character of each file name is the signal
	 * index, the first 1023 lines are the spectrum, and a later line containing "E-" is the base
	 * power.
	 */
	private void getBaseDataForCarrierNoiseRatioLoss() {
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator +
				context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.cnrl));
		try {
			File[] files = folder.listFiles();
			// A missing folder, or a file name not starting with a digit, throws here and stops
			// reading the remaining files; an IOException in one file only skips that file.
			for (File file : files) {
				int modeId = Integer.parseInt(file.getName().substring(0, 1));
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(file));
					String line;
					int pos = 0;
					//前1023行是频谱，之后含"E-"的一行是功率值
					while ((line = reader.readLine()) != null) {
						if (pos < SWEEP_COUNT) {
							jFs[modeId][pos] = Double.parseDouble(line);
							pos++;
						} else {
							if (line.contains("E-")) {
								powerOfJamBases[modeId] = Double.parseDouble(line);
							}
						}
					}
				} catch (IOException e) {
					Log.d("MainActivity", e.getMessage());
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (IOException e) {
						Log.d("MainActivity", e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double[][] getJfs() {
		return jFs;
	}

	public static void verifyStoragePermissions(Activity activity) {
		try {
			// Only write-storage and coarse location are checked; a missing one requests its whole
			// group with request code 1 or 2.
			int permission1 = ActivityCompat.checkSelfPermission(activity, PERMISSION_STORAGE[1]);
			if (permission1 != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, 1);
			}
			int permission2 = ActivityCompat.checkSelfPermission(activity, PERMISSION_LOCATION[0]);
			if (permission2 != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a record to a file in the Save folder: a centre-frequency line, a span line, then
	 * one line per row with its time and the row's values in list form, synced to disk before
	 * closing.
	 */
	private File saveData(ArrayList<ArrayList<String>> data, ArrayList<String> time, String
			centerFreq, String span, String xmlName) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory() + File.separator
				+ getApplicationContext().getString(R.string.spectrum_analyzer_directory_name) + File.separator
				+ getApplicationContext().getString(R.string.save_directory_name), xmlName);
		if (!sdCardExist) {
			Toast.makeText(getContext(), getApplicationContext().getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
			return null;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(("中心频率:" + centerFreq).getBytes());
			fos.write("\r\n".getBytes());
			fos.write(("扫宽:" + span).getBytes());
			fos.write("\r\n".getBytes());
			for (int index = 0; index < data.size(); index++) {
				fos.write(time.get(index).getBytes());
				fos.write(",".getBytes());
				fos.write(data.get(index).toString().getBytes());
				fos.write("\r\n".getBytes());
			}
			fos.flush();
			fos.getFD().sync();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	private void doWhenScreenOff() {
	}

	private boolean saveFile() {
		return true;
	}

	public void doNegativeClick() {
	}

    /**
     * Cycles the measured band and computes its carrier-noise loss. It runs on the timer thread
     * every 3 s and passes the results to carrierNoiseRatioLossHandler.
     */
    public static class MultipleBandSelectionTimerTask extends TimerTask {
        @Override
        public void run() {
            // BDS goes B1I, B2A, B2B, B3I and back to B1I, and GPS goes L1, L2, L5 and back to L1;
            // any other band stays as it is.
            switch (bandId) {
                case BDS_B1I:
                    bandId = SignalId.BDS_B2A;
                    break;
                case BDS_B2A:
                    bandId = SignalId.BDS_B2B;
                    break;
                case BDS_B2B:
                    bandId = SignalId.BDS_B3I;
                    break;
                case BDS_B3I:
                    bandId = SignalId.BDS_B1I;
                    break;
                case GPS_L1:
                    bandId = SignalId.GPS_L2;
                    break;
                case GPS_L2:
                    bandId = SignalId.GPS_L5;
                    break;
                case GPS_L5:
                    bandId = SignalId.GPS_L1;
                    break;
            }
            configureForCarrierNoiseRatioLoss(bandId.toString());
            try {
                // Waits 700 ms after retuning, so the bean's data holds sweeps taken at the new
                // setting.
                Thread.sleep(700);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 计算噪声比损
            double span = getCurrentSpectrum().getSpan();
            double[] data = getCurrentSpectrum().data;
            // The RBW in Hz is cut from the enum name between the first and last "_", so
            // RBW_1000_HZ gives 1000; the band index goes in with the result as "index".
            Map<String, String> valueMap = Miscellaneous.calculateCarrierNoiseRatioLoss(data, span, Double.parseDouble(getCurrentSpectrum()
                    .getRbw().toString().substring(getCurrentSpectrum()
                            .getRbw().toString().indexOf("_") + 1, getCurrentSpectrum()
                            .getRbw().toString().lastIndexOf("_"))), EnumUtil.returnEnumIndex(context, context.getString(R.string.signal_id), bandId.toString()));

            valueMap.put("index", "" + EnumUtil.returnEnumIndex(context, context.getString(R.string.signal_id), bandId.toString()));      //将噪声比损加入map中方便处理
            setCarrierNoiseRatioLossAndJammingNoiseRatio(valueMap);       //更新显示相关数据
        }
    }

    /**
     * Logs one CSV row per sweep while the current slot is recording with GPS on: time, all
     * markers and position.
     */
    public class MyGpsTimeTask extends TimerTask {
        @Override
        public void run() {

            // If GPS is off, the record file is passed to the media scanner and message 130 with
            // arg1 0 goes to the bottom fragment, and nothing is logged.
            if (!GPSUtil.isGPSOpen(context)) {
                /*
                  scanfile（）：通知存储卡刷新
                 */
                MediaScannerConnection.scanFile(CrashApplication.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
                Message message = new Message();
                message.arg1 = 0;
                message.what = 130;
                bottomFragment.handler.sendMessage(message);
                return;
            }
            if (BottomFragment.isRecording.get(currentSpec) && !BottomFragment.isSpectrumChanged) {
                BottomFragment.isMyGpsTimerTaskFinished = false;
                // Busy-waits for a complete sweep: first for a sweep to start, then for it to
                // finish (giving up if recording stops or the spectrum changes), then for the next
                // start and for the state machine to reach SendMessage.
                Gpsint++;
                while (mHardwareInterface.getSingleSweepFinished()) ;
                while (!mHardwareInterface.getSingleSweepFinished()) {
                    if (!BottomFragment.isRecording.get(currentSpec) || BottomFragment.isSpectrumChanged) {
                        //判断 是否 有关闭和改变频谱仪标识
                        BottomFragment.isMyGpsTimerTaskFinished = true;
                        return;
                    }
                }
                while (mHardwareInterface.getSingleSweepFinished()) ;
                while (mHardwareInterface.getState() != MeasControlState.SendMessage)
                    ;
                // With no markers, a marker is added on the main thread; that marker may not
                // appear until the next run.
                if (getCurrentSpectrum().getCurrentMarkerList().isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BottomFragment.main.addMarker();
                        }
                    });

                }
                // Position from the last fix and the current marker list go to the log file for
                // this slot; the first row also sends message 125 to the bottom fragment.
                MarkerBean centerMarker = canvasView.getCenterMarker();//当前显示的Marker
                if (BottomFragment.isSpectrumChanged || null == centerMarker) {
                    BottomFragment.isMyGpsTimerTaskFinished = true;
                    return;
                }
                List<MarkerBean> currentMarkerList = getCurrentSpectrum().getCurrentMarkerList();

                cwData.setDate(new Date(System.currentTimeMillis()));
                cwData.setAllMarkerList(currentMarkerList);
                gpsData.setLongitude(intLongitude);
                gpsData.setLatitude(intLatitude);
                logWriter.writeCsvFile(cwData, gpsData, BottomFragment.recordFileList.get(currentSpec));
                if (Gpsint == 1) {
                    bottomFragment.handler.sendEmptyMessage(125);
                }
                // The finished flag tells BottomFragment this run is over, whether it logged, gave
                // up or found recording off.
                BottomFragment.isMyGpsTimerTaskFinished = true;
            } else {
                BottomFragment.isMyGpsTimerTaskFinished = true;
            }
        }
    }

    /**
     * Shows carrier-noise values on the main thread: message 0 for the single box, 1 for a new
     * signal selection, 2 for one band in the bar charts.
     */
    private static class CarrierNoiseRatioLossHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DecimalFormat df = new DecimalFormat("0.00");  //保留两位小数
            String temp;
            String value;     //噪声比损值
            String value1;      //信号干扰噪声比值
            int spinnerIndex = -1;
            switch (msg.what) {
                case 0:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        return;
                    }
                    float percent = Float.parseFloat(value);
                    // The loss is clamped to 0..25 dB: below 0.5 shows 0 dB, above 25 shows 25 dB,
                    // anything else keeps two decimals; the gauge takes the same clamped value.
                    if (percent < 0.5f) {
                        panelView.setPercent(0);
                        temp = "0dB";
                    } else if (percent > 25f) {
                        panelView.setPercent(25);
                        temp = "25dB";
                    } else {
                        temp = df.format(percent) + "dB";
                        panelView.setPercent(percent);
                    }
                    carrierNoiseRatioLossTextView.setText(temp);
                    value1 = msg.getData().getString("value1");
                    if (value1 == null) {
                        return;
                    }
                    double temp1 = Double.parseDouble(value1);

                    // The jamming-to-noise ratio shows "<-10dB" below -10 and "100dB" above 100.
                    if (temp1 < -10)
                        jammingNoiseRatioTextView.setText("<-10dB");
                    else if (temp1 > 100)
                        jammingNoiseRatioTextView.setText("100dB");
                    else {
                        temp = df.format(temp1) + "dB";
                        jammingNoiseRatioTextView.setText(temp);
                    }
                    break;
                case 1:
                    value = msg.getData().getString("value");       //信号类型
                    if (value == null) {
                        return;
                    }
                    // A new signal sets the id and label, asks for -40 sensitivity and retunes
                    // centre and span.
                    signalId = SignalId.values()[EnumUtil.returnEnumIndex(context, context.getString(R.string.signal_id), value)];
                    signalIdTextView.setText(value);
                    BottomFragment.main.showAlertDialog("sensitivity", "-40");
                    configureForCarrierNoiseRatioLoss(value);
                    break;
                case 2:
                    // The band index comes from "value2" in multiple mode and "value3" in GPS
                    // mode; with neither the message is dropped.
                    if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.MULTIPLE)          //多频点模式
                        spinnerIndex = Integer.parseInt(msg.getData().getString("value2"));       //当前信号位置
                    if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.GPS)
                        spinnerIndex = Integer.parseInt(msg.getData().getString("value3"));

                    value = msg.getData().getString("value");
                    if (value == null)
                        return;
                    if (spinnerIndex == -1)
                        return;
                    float percent2 = Float.parseFloat(value);
                    // Bar height is the clamped loss divided by 25: 12.5 dB gives 0.5, and
                    // anything above 25 gives a full bar.
                    if (percent2 < 0.5f) {
                        percentages[spinnerIndex] = 0f;
                        temp = "0dB";
                    } else if (percent2 > 25f) {
                        percentages[spinnerIndex] = 1f;
                        temp = "25dB";
                    } else {
                        temp = df.format(percent2) + "dB";
                        percentages[spinnerIndex] = percent2 / 25f;
                    }
                    Log.d("duckW", percent2 + " " + spinnerIndex);
                    barChartView.setPercentages(percentages);
                    barChartGPS.setPercentages(percentages);
                    cnrlTextViews[spinnerIndex].setText(temp);
                    // Index 3 also fills the readout at index 4, so both of those BDS slots show
                    // the same value.
                    if (spinnerIndex == 3)
                        cnrlTextViews[spinnerIndex + 1].setText(temp);
                    value1 = msg.getData().getString("value1");

                    // 值为空时保留上次显示的数值
                    if (value1 == null) {
                        return;
                    }
                    temp1 = Double.parseDouble(value1);
                    if (temp1 < -10)
                        temp = "<-10dB";
                    else if (temp1 > 100)
                        temp = "100dB";
                    else
                        temp = df.format(temp1) + "dB";
                    // A missing ratio keeps the last value shown.
                    jnrTextViews[spinnerIndex].setText(temp);
                    if (spinnerIndex == 3)
                        jnrTextViews[spinnerIndex + 1].setText(temp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies marker dialog results to every active marker: 0 sets frequency and 1 sets time
     * directly, 2 and 3 add the entered offset to marker 1's value, and 100 refreshes the average
     * counter.
     */
    private static class MarkerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value;
            List<MarkerBean> currentMarkerList = getCurrentSpectrum().getCurrentMarkerList();
            switch (msg.what) {
                case 0:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker frequency is null");
                        return;
                    }
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setFrequency(Double.parseDouble(value));
                        }
                    }

                    break;
                case 1:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker time is null");
                        return;
                    }
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setMarkerTime(Double.parseDouble(value));
                        }
                    }

                    break;
                case 2:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker relative frequency is null");
                        return;
                    }
                    // A relative frequency of +2 MHz with marker 1 at 100 MHz puts the active
                    // marker at 102 MHz.
                    double temp = getCurrentSpectrum().getCurrentMarkerList().get(0).getFrequency() + Double.parseDouble(value);
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setFrequency(temp);
                        }
                    }

                    break;
                case 3:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker relative time is null");
                        return;
                    }
                    double temp2 = getCurrentSpectrum().getCurrentMarkerList().get(0).getMarkerTime() + Double.parseDouble(value);
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setMarkerTime(temp2);
                        }
                    }

                    break;
                case 100:
                    averageSumCountView.setText(" " + ParameterBean.sumCount);
                    break;
                default:
                    Log.e("MainActivity", "Unknown branch");
                    break;
            }
        }
    }

	/**
	 * Receives FPGA and measurement events on the main thread. The activity is held as mContext to
	 * reach its view model and data-template flag.
	 */
	public static class FpgaHandler extends Handler {
		private Context mContext;

		public FpgaHandler(Context context) {
			mContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ParameterBean psmcb = getCurrentSpectrum();
			switch (msg.what) {
			case 1:
				if (isFirstLoad == true) {
					isFirstLoad = false;
				}
				topFragment.setData();
				bottomFragment.setData();
				// On the first result both loading dialogs close and the top fragment gets message
				// 0.
				if (mFpgaUpdateFinished == false) {
					loadingDialog.dismiss();
					if (loadingDialog1 != null && loadingDialog1.isShowing()) {
						loadingDialog1.dismiss();
					}
					topFragment.windowHandler.sendEmptyMessage(0);
				}
				// arg1 0 means the FPGA is ready: the first time, the bean gets its start-up data
				// and InitHardware starts the spectrum mode with this handler; later results only
				// restart the state machine.
				if (msg.arg1 == 0) {

					mFpgaUpdateFinished = true;
					if (mHardwareInterface != null) {
						if (mInitialized == false) {
							mInitialized = true;

							psmcb.setHardwareInterface(mHardwareInterface);
							psmcb.setInitialData();
							Log.d("MainActivity", "Ready to start machine");
							mHardwareInterface.InitHardware(mUsbHost, OperationMode.MODE_SPECTRUMER, this);
						} else {
							Log.d("MainActivity", "Restart machine");
							mHardwareInterface.restartMeasStateMachine();
						}
						topFragment.setHardwareInterface(mHardwareInterface);
						// When licensing is on, the keys and the license list are loaded; a
						// failure is only logged.
						if(FunctionParam.isLicense==true){
							try {
								key=FunctionParam.getKey();		
								Log.d("20170914", key.get(0).toString());
								Log.d("20170914", key.get(1).toString());
								Log.d("20170914", key.get(2).toString());
								dirData=FunctionParam.getLicenseList();
								
							} catch (Exception e) {								
								e.printStackTrace();			
							}
						}

						// In the first start after boot, the logo application is opened and the
						// process ends once the hardware is up.
						if (isBooting) {
							isBooting = false;
							try {
								Intent intent = context.getPackageManager().
										getLaunchIntentForPackage("cn.net.calnolor.logoapplication");
								context.startActivity(intent);
							} catch (Exception e) {
								Log.d("MainActivity", "Logo Application is not right");
							}
							System.exit(0);
						}
					}
				} else {
					Log.d("MainActivity", "update fpga failed");
					Toast.makeText(context, "Initializing USB USART failed", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// A finished sweep: close the dialogs once, start the waterfall once, build the
				// mask list once, then update data, views and listeners.
				if (isRealOpration == true) {
					if (isFirstData == true) {
						loadingDialog.dismiss();
						if (loadingDialog1 != null && loadingDialog1.isShowing()) {
							loadingDialog1.dismiss();
						}
						isFirstData = false;
					}
					// The flag is cleared only once WaterFallView.cb exists, so this check repeats
					// on every sweep until then.
					if (firstInitWaterFall && (psmcb.getDisplay() != DisplayEnum.Spectrum)) {
						isPlay = true;
						if (WaterFallView.cb != null) {
							firstInitWaterFall = false;
							clearCanvas = true;
						}
					}

					if (firstInitListView) {
						if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
							initMaskListView();
						}
						firstInitListView = false;
					}
					/*
					 * The user selects the AOA function, and then sends data
					 * analysis
					 */
					if (BottomFragment.measurement == Measurement.AOA_LOCATION) {
						// In AOA mode, each sweep's band power, centre, span, sensitivity level (0
						// low, 1 medium, 2 high) and time go to the map screen if it is open.
						long center;
						long span;
						int sensitivity;
						double power;
						ParameterBean pbean = getCurrentSpectrum();
						center = (long) pbean.getCenterFrequency();
						span = (long) pbean.getSpan();
						canvasView.computeBandPower();
						power = getCurrentSpectrum().getChannelPower();
						sensitivity = getCurrentSpectrum().getSensitivity() == Sensitivity.LOW ? 0
								: getCurrentSpectrum().getSensitivity() == Sensitivity.MEDIUM ? 1
										: getCurrentSpectrum().getSensitivity() == Sensitivity.HIGH ? 2 : 0;
						long timestamp = System.currentTimeMillis();
						CellInfo spectrumData = new CellInfo(center, span, power, sensitivity,
								timestamp);
						MapViewActivity mapViewActivity = MapViewActivity.getInstance();
						if (mapViewActivity != null) {
							mapViewActivity.updateMeasurement(spectrumData);
						}

					}

					// arg1 above 0 means sweep data is ready. Data is taken only while the canvas
					// is not in a touch mode; the suspend flags stop the bean update but not the
					// calibration copy.
					if (msg.arg1 > 0) {
						if (canvasView.touchMode == 0) {
							if (TopFragment.isGettingDataSuspended() == true
									|| TopFragment.isGettingDataSuspended2() == true)
								;
							else
								psmcb.setData(mHardwareInterface.getSweepData());
							setData(mHardwareInterface.getSweepData(), isAverageForCalibration);
						}

						((MainActivity) mContext).viewModel.getDataLiveData().postValue(true);
						// Sweeps are posted on EventBus while a data template screen is open or
						// saving is on, as pooled models holding time, data, centre and span.
						if (((MainActivity) mContext).isStartDataTemplate || SaveDataUserConfig.INSTANCE.isStartSave()) {
							long currentTimeMillis = System.currentTimeMillis();
							SpectrumDataModel dataModel = SpectrumDataModel.Companion.obtain();
							dataModel.setTime(currentTimeMillis);
							dataModel.setData(psmcb.data);
							dataModel.setCenter(psmcb.getCenterFrequency());
							dataModel.setSpan(psmcb.getSpan());
							EventBus.getDefault().post(dataModel);
						}
						barChartView.invalidate();

						barChartGPS.invalidate();

					} else {
						Toast.makeText(context, "USB data msg arg1 is not more than 0!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				if (isPlay) {
					// Each waterfall row is copied from the state machine's latest data while
					// isPlay is on, and in waterfall-only display the marker readouts are rebuilt
					// every row.
					System.arraycopy(MeasStateMachine.mNewData, 0, xdata, 0, xdata.length);
					waterFallView.setInputData(xdata);
					waterFallView.setSampleTime(getCurrentSpectrum().getSweepTime());
					// The waterfall's render thread draws a row once per sweep flagged here.
					SweepFlags.instance.setRunning(true);
					if (psmcb.getDisplay() == DisplayEnum.WaterFall) {
						if (markerDeltaState)
							BottomFragment.main.showDeltaTextView();
						else
							BottomFragment.main.showTagView();
					}
				}
				break;

			case 6:
				// Messages 6 and 7 make the bean reload RF or sweep-time settings from the
				// hardware before the top bar redraws.
				psmcb.getRfUpdate();
				topFragment.setData();
				break;

			case 7:
				psmcb.getSweepTimeUpdate();
				topFragment.setData();
				break;
			case 9:
				Bundle bundle = msg.getData();
				layoutRenameRecordPanel.setVisibility(View.VISIBLE);

				if (bundle != null) {
					String fileName = bundle.getString("RENAME_FILE_NAME");
					// Opens the rename panel on the recording: the name after the last '/' is
					// shown for editing, and the old name is kept with ".wav" for renaming;
					// without a bundle "record" is used.
					int index = fileName.lastIndexOf('/');
					fileName = fileName.substring(index + 1);
					Log.d("MainActivity", "fileName" + fileName);
					strOldRecordName = fileName + ".wav";
					editRecordName.setText(fileName);
				} else {
					editRecordName.setText("record");
					strOldRecordName = "record.wav";
				}

				editRecordName.setFocusable(true);
				editRecordName.setFocusableInTouchMode(true);
				editRecordName.selectAll();
				editRecordName.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(editRecordName, 1);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Checks ACPR inputs: 104 sets the integrated bandwidth, capped at the span; 105 sets the
	 * reference bandwidth; 106 sets the offset frequency. Every case redraws the bottom fragment.
	 */
	private static class AcprHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				return;
			}

			double data = Double.parseDouble(value);
			switch (msg.what) {
			case 104:
				BottomFragment.setIntegratedBandWidth(data > getCurrentSpectrum().getSpan()
						? getCurrentSpectrum().getSpan() : data);
				break;
			case 105:
				// The reference bandwidth is capped at twice the offset and the span grows to fit
				// both sidebands: an offset of 5 MHz and a request of 12 MHz gives 10 MHz and a
				// span of at least 20 MHz.
				if (data > BottomFragment.getOffsetFrequency() * 2) {
					data = BottomFragment.getOffsetFrequency() * 2;
				}
				if (BottomFragment.getOffsetFrequency() * 2 + data > getCurrentSpectrum().getSpan()) {
					getCurrentSpectrum().setSpan(BottomFragment.getOffsetFrequency() * 2
							+ data);
				}
				BottomFragment.setReferenceBandWidth(data);
				break;
			case 106:
				// The offset is raised to at least half the reference bandwidth, and the span
				// grows to the reference bandwidth plus twice the offset.
				if (data * 2 < BottomFragment.getReferenceBandWidth()) {
					data = BottomFragment.getReferenceBandWidth() / 2;
				}
				if (BottomFragment.getReferenceBandWidth() + 2 * data > getCurrentSpectrum().getSpan()) {
					getCurrentSpectrum().setSpan(BottomFragment.getReferenceBandWidth() + 2 * data);

				}
				BottomFragment.setOffsetFrequency(data);
				break;
			default:
				break;
			}
			bottomFragment.setData();
		}
	}

	private static class AverageSweepCountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			if (value == null) {
				Log.e("MainActivity", "The average sweep count text is null");
				return;
			}

			try {
				int input = Integer.parseInt(value);
				// 0 is refused with a toast, values above 65535 are capped at 65535, and text that
				// is not a whole number is refused; only accepted values update the counter text.
				if (input == 0) {
					Toast.makeText(context, context.getString(R.string.toast_average_sweep_count_none_zero),
							Toast.LENGTH_LONG).show();
					return;
				} else if (input > 65535) {
					averageSweepCount = 65535;
				} else {
					averageSweepCount = input;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(context, context.getString(R.string.toast_average_sweep_count_integer),
						Toast.LENGTH_LONG).show();
				return;
			}
			String updateText = averageSweepCount + "";
			averageSweepCountView.setText(updateText);
		}
	}
}
