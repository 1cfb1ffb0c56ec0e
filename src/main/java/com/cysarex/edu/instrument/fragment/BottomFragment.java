/*
 * Builds the lower control strip of the spectrum analyzer screen. It has a center/span (or
 * start/stop) pair of frequency fields and two horizontal lists: one of marker, sweep and logging
 * actions, and one of measurement parameters. Taps open input or wheel dialogs that are handed
 * this fragment's handler, and each chosen value comes back as a Message whose what code picks a
 * branch in handleMessage. That branch updates the current ParameterBean, MainActivity's static
 * views and this class's static measurement state, then setData and TopFragment.setData redraw the
 * labels. onAttach must run before onActivityCreated or initBottom, since both take main from the
 * attached listener; the GPS logging path shares a static Timer, a volatile finish flag and
 * per-spectrum lists indexed by MainActivity.currentSpec.
 */
package com.cysarex.edu.instrument.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.channelscan.ChannelScanActivity;
import com.cysarex.edu.instrument.listscan.ListScanActivity;
import com.cysarex.edu.instrument.powertrigger.PowerTriggerActivity;
import com.cysarex.edu.instrument.adapter.MarkerAdapter;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.bean.CalibrationData;
import com.cysarex.edu.instrument.bean.CouplerMode;
import com.cysarex.edu.instrument.bean.DisplayMode;
import com.cysarex.edu.instrument.bean.FrequencySlipMode;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.dialog.DoubleWheelDialog;
import com.cysarex.edu.instrument.dialog.FrequencyDialog;
import com.cysarex.edu.instrument.dialog.FrequencyLteDialog;
import com.cysarex.edu.instrument.dialog.FrequencyUseDialog;
import com.cysarex.edu.instrument.dialog.ParameterInputDialog;
import com.cysarex.edu.instrument.dialog.ParameterWheelDialog;
import com.cysarex.edu.instrument.dialog.SystemSettingDialog2;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.ElectricPower;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.enum_type.WaterFallMode;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.CwtsData;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.GPSUtil;
import app.instrument.util.GpsPosition;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.view.HorizontalListView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.UnitEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Fragment whose host must implement OnBottomClickListener, because onAttach casts the context to
 * it and onActivityCreated casts the same object to MainActivity. Most state lives in static
 * fields, so it is shared with TopFragment, the dialogs and MainActivity, and it survives the
 * fragment being recreated on rotation. Instance fields hold only the views, adapters, label
 * arrays and the antenna and workbook handles.
 */
public class BottomFragment extends Fragment {

    /**
     * Log tag used when a dialog message carries no "value" entry. In the center, span, start,
     * stop, offset and sweep point branches, that case only logs and leaves the bean unchanged.
     */
    private static final String TAG_VALUE_IS_NULL = "Value is null";
    private static final String TAG = "BottomFragment";
    /**
     * The single Timer that drives MainActivity.myGpsTimeTask while logging. startRecordLog, the
     * 130 branch and reset cancel it and set it to null before any new one is made. setData can
     * also create a fresh one when isSpectrumChanged is set while the current spectrum is
     * recording.
     */
    public static Timer timer;
    // the flag of view, if flag is true then display center and span, or display start and stop
    public static boolean flag;
    /**
     * Static handle to the host activity, assigned only in onActivityCreated and initBottom from
     * the cast mCallBack. Nearly every method and handler branch dereferences it, so none of them
     * may run before one of those two has run.
     */
    public static MainActivity main;
    public static SystemSettingDialog2 systemSettingDialog;
    /**
     * LOG or LIN amplitude scale, toggled by parameter item 8. LIN forces millivolt units and
     * blocks the unit dialog (item 9). It also selects which formula the video trigger branch uses
     * to place the trigger level. reset and resetForCalibration return it to LOG.
     */
    public static DisplayMode displayMode = DisplayMode.DISPLAY_MODE_LOG;

    /**
     * Read only by handler branch 18, which turnCalibrationOn and turnCalibrationOff post right
     * after setting it. The value is therefore read later, when the looper delivers the message.
     */
    public static boolean isCalibrationOn = true;
    // the span zoom is auto or not
    public static boolean spanZoomAuto = true;
    /**
     * Current measurement, set by handler branch 103 and cleared by startRecordLog, reset and
     * resetForCalibration. The center, span, start, stop and detector branches check it to refuse
     * values a running measurement cannot use.
     */
    public static Measurement measurement = Measurement.OFF;
    public static WaterFallMode waterFallMode = WaterFallMode.Off;
    /**
     * One recording flag per spectrum, always read and written at MainActivity.currentSpec. The
     * list starts empty here, so entries for every spectrum index must be added elsewhere before
     * any click, setData or handler path calls get or set on it; otherwise those calls throw
     * IndexOutOfBoundsException.
     */
    public static List<Boolean> isRecording = new ArrayList<Boolean>();
    /**
     * CSV log file per spectrum index. createCsvFile stores the new file at currentSpec and reset
     * stores null there. Like isRecording, it must already hold a slot for the index in use.
     */
    public static List<File> recordFileList = new ArrayList<File>();
    /**
     * Polled in busy-wait loops after the GPS timer is cancelled. Those loops exit only once it
     * reads true, and volatile makes a write from the Timer thread visible to them.
     */
    public static volatile boolean isMyGpsTimerTaskFinished = true;
    public static ElectricPower electricPower = ElectricPower.ANTENNA1;
    public static ElectricPowerMode electricPowerMode = ElectricPowerMode.OFF;
    public static CarrierNoiseRatioLossMode carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
    /**
     * Offset applied to the reference level while isReferenceLevelOffsetOn is true. It is set back
     * to 0 whenever the offset item is switched off, logging starts, or reset runs.
     */
    public static int referenceLevelOffsetValue = 0;
    public static boolean isReferenceLevelOffsetOn = false;
    /**
     * One-shot signal consumed by setData, which always clears it. If the current spectrum is
     * recording at that moment, setData also starts a new Timer with a 2000 ms delay and 200 ms
     * period.
     */
    public static boolean isSpectrumChanged = false;
    // China standard band table from CnFreq.xls: [0] start, [1] stop, [2] name
    public static String[][] content1;
    /**
     * Name of the band last shown for each spectrum by ShowCN_Standard. There are eight slots, so
     * currentSpec must be between 0 and 7.
     */
    public static String[] lastStandard = new String[8];
    public static FrequencySlipMode frequencySlipMode = FrequencySlipMode.AUTO;
    /**
     * Default measurement parameters. With the offset at 3 MHz and the reference bandwidth at 2
     * MHz, the ACPR span floor enforced by the span branch is 2 × 3 MHz + 2 MHz = 8 MHz. That is
     * the same span branch 103 sets when ACPR is chosen.
     */
    private static double obwPercentage = 99;
    private static double channelPowerBandWidth = 2000000.0;
    private static double integratedBandWidth = 2000000.0;
    private static double referenceBandWidth = 2000000.0;
    private static double offsetFrequency = 3000000.0;
    /**
     * save detector mode
     */
    private static DetMode normalDetectorMode = DetMode.DET_MODE_POSITIVE;
    /**
     * Marker noise state. While it is on, branch 12 refuses detector changes and marker delta
     * cannot be toggled. Branch 103, reset and startRecordLog clear it.
     */
    private static boolean isMarkerNoiseOn = false;
    public String GpsTime;
    /**
     * Labels of the parameter list, eleven entries in the order the parameter click switch and
     * setData use. Each entry is a title, a newline, then the current value.
     */
    public String[] parameterDataSet;
    /**
     * parameterAdapter shows parameterDataSet and markerAdapter shows markerSets. Branches rewrite
     * array entries in place and then call notifyDataSetChanged, so the arrays must stay the ones
     * given to setAdapter.
     */
    public MarkerAdapter parameterAdapter, markerAdapter;
    /**
     * Twelve marker-list labels. Indexes 0 to 6 are plain actions; 7 to 11 carry a state line
     * after a newline (marker noise, frequency stepping, span stepping, reference offset, GPS
     * logging).
     */
    public String[] markerSets;

    /**
     * Trace A type from before the latest change. When Trace A switches to VIEW, branch 14 freezes
     * the data array belonging to this earlier type.
     */
    public TraceType lastTraceA = TraceType.TRACE_TYPE_CLEAR_WRITE;
    public File file;

    /**
     * Seven labels passed to SystemSettingDialog2 when Frequency_check is chosen, filled in
     * onActivityCreated and initBottom.
     */
    public String[] settingFrequency = new String[7];
    String centerValue;
    Date data;
    /**
     * Only stored and returned by its setter and getter; nothing else in this class reads it.
     */
    private int MarkerPeakSearchActive;
    /**
     * Refreshed from MainActivity.getCurrentSpectrum at the start of each handler message,
     * listener call and setData. It therefore follows the spectrum that is current when the event
     * runs, not the one current at creation.
     */
    private ParameterBean parameterBean = null;
    private TraceType lastTraceB = TraceType.TRACE_TYPE_CLEAR_WRITE;
    private TraceType lastTraceC = TraceType.TRACE_TYPE_CLEAR_WRITE;
    /**
     * Antenna table from loadAntennaFile. Row 0 holds frequencies that must ascend, row 1 the
     * gains at those frequencies. getGa reads it, so it stays null until a file has been loaded.
     */
    private double[][] content;
    private TextView center, span;
    /**
     * Host activity cast in onAttach. It receives marker, sweep and trigger commands, and its cast
     * to MainActivity becomes main.
     */
    private OnBottomClickListener mCallBack;
    private View view;
    private HorizontalListView paraHorizontalListView, markerListView;
    /**
     * Dialog title string, also passed as the key to EnumUtil.getEnumDialog, so it picks which
     * enum list the wheel dialog shows.
     */
    private String dialogTitle;

    /**
     * Handles taps on the two frequency fields. It opens a ParameterInputDialog for whichever pair
     * flag selects and hands it the handler, so the entered value can come back through
     * handleMessage.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // No frequency field may be edited while a carrier-to-noise loss mode is active; the
            // tap only shows a toast.
            if (carrierNoiseRatioLossMode != CarrierNoiseRatioLossMode.OFF) {
                Toast.makeText(main, main.getString(R.string.toast_carrier_noise_ratio_loss_conflict), Toast.LENGTH_LONG).show();
                return;
            }
            // Re-reads the bean so the dialog starts from the current spectrum's values.
            getParameterBean();
            switch (v.getId()) {
                case com.calnolor.commonibrary.R.id.center:
                    // flag true edits the center, false the start. Value and unit both come from
                    // CommonUtil.getUnit on the same frequency, so the number shown in the dialog
                    // is already scaled to the unit string passed with it.
                    if (flag) {
                        String value = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getCenterFrequency(), CommonUtil.getUnit(main, parameterBean.getCenterFrequency()));
                        String size = CommonUtil.getUnit(main, parameterBean.getCenterFrequency());
                        new ParameterInputDialog(main, handler, main.getString(R.string.CenterFrequency), Double.valueOf(value), size, parameterBean).show();
                    } else {
                        String value = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getStartFrequency(), CommonUtil.getUnit(main, parameterBean.getStartFrequency()));
                        String size = CommonUtil.getUnit(main, parameterBean.getStartFrequency());
                        new ParameterInputDialog(main, handler, main.getString(R.string.StartFrequency), Double.valueOf(value), size, parameterBean).show();
                    }
                    break;
                // The second field edits the span when flag is true and the stop frequency
                // otherwise, mirroring the first field.
                case R.id.span:
                    if (flag) {
                        String value = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getSpan(), CommonUtil.getUnit(main, parameterBean.getSpan()));
                        String size = CommonUtil.getUnit(main, parameterBean.getSpan());
                        new ParameterInputDialog(main, handler, main.getString(R.string.span), Double.valueOf(value), size, parameterBean).show();
                    } else {
                        String value = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getStopFrequency(), CommonUtil.getUnit(main, parameterBean.getStopFrequency()));
                        String size = CommonUtil.getUnit(main, parameterBean.getStopFrequency());
                        new ParameterInputDialog(main, handler, main.getString(R.string.StopFrequency), Double.valueOf(value), size, parameterBean).show();
                    }
                    break;
            }

        }
    };
    /**
     * Name of the last antenna file handed to loadAntennaFile, stored even if loading then fails.
     * It is passed to DoubleWheelDialog as the preselected file and reloaded by
     * loadAntennaFileAgain.
     */
    public static String preAntennaFileName = "ANTENNA.xls";
    private Workbook book;
    private Workbook book1;
    /**
     * Applies every dialog and internal result. what selects the setting; the Bundle keys are
     * "value", "size" and, for 108, "valueLeft". Branches that end with break fall through to
     * setData and TopFragment.setData. Branches that return skip both refreshes, so labels keep
     * their old text. The no-argument Handler binds to the looper of the thread that constructs
     * the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message.getData never returns null; it makes an empty Bundle if none was set. A
            // message sent without data, like those from turnCalibrationOn, therefore yields null
            // value and size strings rather than a crash here.
            Bundle bundle = msg.getData();
            String valueString = bundle.getString("value");
            String sizeString = bundle.getString("size");
            getParameterBean();
            switch (msg.what) {
                // Detector mode. The displayed label is mapped back to a DetMode ordinal by
                // EnumUtil.returnShowIndex, so the dialog list order must match the enum order.
                case 12:
                    String valueStringDetector = bundle.getString("value");
                    DetMode mDetMode = DetMode.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.DetectorMode), valueStringDetector)];
                    // Marker noise, ACPR, channel power and OBW need sample detection, so the mode
                    // stays unchanged. Only a non-sample choice earns the toast, and either way
                    // the branch breaks before storing anything.
                    if (isMarkerNoiseOn || measurement == Measurement.ACPR || measurement == Measurement.CHANNEL_POWER || measurement == Measurement.OBW) {
                        if (mDetMode != DetMode.DET_MODE_SAMPLE) {
                            Toast.makeText(main, main.getString(R.string.toast_detector_mode_can_not_be_changed), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    // In a waterfall display a different detector would mix unlike data in the
                    // history, so the canvas is flagged to be cleared.
                    if (mDetMode != parameterBean.getDetectorMode() && parameterBean.getDisplay() != DisplayEnum.Spectrum)
                        MainActivity.clearCanvas = true;
                    parameterBean.setDetectorMode(mDetMode);
                    // Records the user's choice so it can be restored after a sample-only mode
                    // ends.
                    normalDetectorMode = mDetMode;
                    // Resets TopFragment.refreshCount, as the other setting branches do after
                    // changing a parameter.
                    TopFragment.refreshCount = 0;
                    break;

                case 119:
                    String valueStringMeasure = bundle.getString("value");
                    // A null choice returns before any change and also skips the label refresh at
                    // the end.
                    if (valueStringMeasure == null)
                        return;
                    DisplayEnum mDisplayEnum = DisplayEnum.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.display), valueStringMeasure)];
                    // Spectrum only: the waterfall is removed at once and marker text returns to
                    // normal size.
                    if (mDisplayEnum.equals(DisplayEnum.Spectrum)) {
                        main.removeWaterFall();
                        MainActivity.setMarkerTextSizeNormal();
                    } else if (mDisplayEnum.equals(DisplayEnum.WaterFall)) {
                        // The waterfall switch runs 200 ms later on a new Handler. By then
                        // setDisplay below has already stored the new display, so the runnable
                        // sees the updated bean.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Spectrum mask and CNR loss cannot coexist with the waterfall
                                // view. Each is torn down and measurement returns to OFF before
                                // the views are swapped.
                                if (measurement == Measurement.SPECTRUM_MASK) {
                                    // clear the measurement and the measure
                                    // layout
                                    main.removeMaskLayout();
                                    measurement = Measurement.OFF;
                                    main.showCanvasView();
                                }
                                if (measurement == Measurement.CNR_LOSS) {
                                    carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    main.removeCarrierNoiseRatioLoss();
                                    main.removeBarChart();
                                    main.removeBarChartGPS();
                                    MainActivity.cancelTimerTask();
                                    measurement = Measurement.OFF;
                                    main.showCanvasView();
                                }
                                // Waterfall only: the waterfall is made visible and the normal
                                // canvas container is hidden.
                                if (MainActivity.waterFallView.getVisibility() == View.GONE) {
                                    MainActivity.waterFallView.setVisibility(View.VISIBLE);
                                }
                                if (MainActivity.canvasView_container.getVisibility() == View.VISIBLE) {
                                    MainActivity.canvasView_container.setVisibility(View.GONE);
                                }
                                MainActivity.setMarkerTextSizeNormal();
                                MainActivity.isPlay = true;
                                MainActivity.clearCanvas = true;
                            }
                        }, 200);
                    } else if (mDisplayEnum.equals(DisplayEnum.SPEC_WF)) {
                        // Spectrum plus waterfall follows the same steps, but keeps both views
                        // visible and shrinks marker text in portrait, where the two views share
                        // the screen.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (measurement == Measurement.SPECTRUM_MASK) {
                                    // clear the measurement and the measure
                                    // layout
                                    main.removeMaskLayout();
                                    measurement = Measurement.OFF;
                                    main.showCanvasView();
                                }
                                if (measurement == Measurement.CNR_LOSS) {
                                    carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                                    main.removeCarrierNoiseRatioLoss();
                                    main.removeBarChart();
                                    main.removeBarChartGPS();
                                    MainActivity.cancelTimerTask();
                                    measurement = Measurement.OFF;
                                    main.showCanvasView();
                                }
                                if (MainActivity.waterFallView.getVisibility() == View.GONE) {
                                    MainActivity.waterFallView.setVisibility(View.VISIBLE);
                                }
                                if (MainActivity.canvasView_container.getVisibility() == View.GONE) {
                                    MainActivity.canvasView_container.setVisibility(View.VISIBLE);
                                }
                                MainActivity.isPlay = true;
                                MainActivity.clearCanvas = true;
                                if (MainActivity.getContext().getResources()
                                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    MainActivity.setMarkerTextSizeSmall();
                                } else if (MainActivity.getContext().getResources()
                                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    MainActivity.setMarkerTextSizeNormal();
                                }
                            }
                        }, 200);
                    }
                    // Stored immediately, before either delayed runnable runs.
                    parameterBean.setDisplay(mDisplayEnum);
                    TopFragment.refreshCount = 0;
                    break;

                case 1:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Center");
                    } else {
                        // Changing the center while a waterfall display is up clears the canvas
                        // and recycles WaterFallView.cb. An unchanged value keeps both.
                        if (parameterBean.getDisplay() != DisplayEnum.Spectrum && Double.parseDouble(valueString) != parameterBean.getCenterFrequency()) {
                            MainActivity.clearCanvas = true;
                            WaterFallView.cb.recycle();
                        }
                        // While a spectrum mask is unlocked and has points, moving the center
                        // slides every mask point by the same amount. Example: points 90, 95, 100,
                        // 105, 110 MHz give mid = (5 − 1) / 2 = 2. A new center of 102 MHz gives
                        // delta = 102 − 100 = 2 MHz, moving the points to 92 … 112 MHz.
                        if (measurement == Measurement.SPECTRUM_MASK && !MainActivity.isLock
                                && MainActivity.list.size() > 0) {
                            // mid is the middle index, and it is only the true middle for an odd
                            // count. A list of 4 gives mid 1, which is why even counts are refused
                            // just below.
                            int mid = (MainActivity.list.size() - 1) / 2;
                            // without a single middle point, do not allow shift
                            if (MainActivity.list.size() % 2 == 0) {
                                Toast.makeText(main, R.string.warning,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            // delta is the distance from the mask's middle point to the requested
                            // center; valueString is in Hz, like the stored freqValue.
                            double delta = Double.valueOf(valueString)
                                    - (Double.parseDouble(MainActivity.list.get(mid).get("freqValue")));
                            double first = Double.parseDouble((MainActivity.list.get(0).get("freqValue")))
                                    + delta;
                            double last = Double.parseDouble((MainActivity.list.get(MainActivity.list.size() - 1).get("freqValue")))
                                    + delta;
                            // Only the first and last points are checked, which assumes the list
                            // ascends. If either would fall below 0 or above
                            // CommonUtil.FREQUENCY_MAX, nothing moves and the center change is
                            // dropped.
                            if (first < 0 || last > CommonUtil.FREQUENCY_MAX) {
                                Toast.makeText(main, R.string.out_of_bound2,
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // Each point keeps three forms: the raw Hz string under freqValue,
                                // a unit-scaled string under pinlv, and the unit under
                                // frequencySize. All three are rewritten so the list and canvas
                                // agree.
                                for (int i = 0; i < MainActivity.list.size(); i++) {
                                    double freq = Double.parseDouble(MainActivity.list.get(i).get("freqValue")) + delta;
                                    String size = CommonUtil.getUnit(main, freq);
                                    String value = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                                    MainActivity.list.get(i).put("freqValue", String.valueOf(freq));
                                    MainActivity.list.get(i).put("pinlv", value);
                                    MainActivity.list.get(i).put("frequencySize", size);
                                }
                                // update adapter data
                                MainActivity.spectrum_mask_listView.setAdapter(MainActivity.adapter);
                                // update canvas
                                MainActivity.canvasView.refresh();
                            }
                        }
                        // The center is applied whether or not a mask was shifted, as long as no
                        // check above returned.
                        parameterBean.setCenterFrequency(Double.valueOf(valueString));
                        parameterBean.setCurrent_centerSize(sizeString);
                        // Any open frequency table dialog is re-initialised so its selection
                        // tracks the new center.
                        if (FrequencyDialog.isOpen) {
                            FrequencyDialog.isInit();
                        }
                        if (FrequencyLteDialog.isOpen) {
                            FrequencyLteDialog.isInit();
                        }
                        if (FrequencyUseDialog.isOpen) {
                            FrequencyUseDialog.isInit();
                        }
                        // In ACPR the integrated bandwidth may not exceed the span. Example: a
                        // span of 1.5 MHz lowers a 2 MHz integrated bandwidth to 1.5 MHz. A larger
                        // span leaves it alone.
                        if (BottomFragment.getMeasurement() == Measurement.ACPR && parameterBean.getSpan() < integratedBandWidth) {
                            integratedBandWidth = parameterBean.getSpan();
                        }
                    }
                    break;
                // Codes 2 and 131 both set the span and share this branch.
                case 2:
                case 131:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Span");
                    } else {
                        // Saved so the mask shift further down runs only if applying the span
                        // moved the center.
                        double oldCenter = parameterBean.getCenterFrequency();
                        // ACPR needs room for both offset channels. Example: with a 3 MHz offset
                        // and a 2 MHz reference bandwidth, any span under 8 MHz is replaced by
                        // "8000000.0".
                        if (BottomFragment.getMeasurement() == Measurement.ACPR && Double.valueOf(valueString) < getOffsetFrequency() * 2 + getReferenceBandWidth()) {
                            valueString = "" + (getOffsetFrequency() * 2 + getReferenceBandWidth());
                        }
                        parameterBean.setContext(main);
                        double value = Double.parseDouble(valueString);
                        // Same waterfall clearing as the center branch, keyed on a span that
                        // differs from the current one.
                        if (parameterBean.getDisplay() != DisplayEnum.Spectrum && value != parameterBean.getSpan()) {
                            MainActivity.clearCanvas = true;
                            WaterFallView.cb.recycle();
                        }
                        // Each guard from here to the setSpan call returns, so a refused span
                        // leaves the bean untouched and skips the label refresh. The guards: mask
                        // and STANDARD need a non-zero span, channel power needs a span of at
                        // least its bandwidth, logging needs a non-zero span, and N dB down and
                        // OBW need a non-zero span.
                        if (measurement == Measurement.SPECTRUM_MASK && CommonUtil.isZero(value)) {
                            Toast.makeText(main, R.string.spectrum_mask_work_wrong,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (measurement == Measurement.STANDARD && CommonUtil.isZero(value)) {
                            Toast.makeText(main, R.string.standard_work_wrong,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Example: with a channel bandwidth of 2 MHz, a requested span of 1 MHz is
                        // refused.
                        if (measurement == Measurement.CHANNEL_POWER && value < BottomFragment.channelPowerBandWidth) {
                            Toast.makeText(main, main.getString(R.string.toast_warning_channel_power_bandwidth_low_bound), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // when recording , do not allow to set span to 0
                        if (BottomFragment.isRecording.get(MainActivity.currentSpec) && CommonUtil.isZero(value)) {
                            Toast.makeText(main, R.string.standard_work_wrong,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        if ((BottomFragment.measurement == Measurement.N_DB_DOWN || BottomFragment.measurement == Measurement.OBW) && CommonUtil.isZero(value)) {
                            Toast.makeText(main, main.getString(R.string.toast_obw_n_db_down_non_zero_span), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // setSpan reports whether the bean accepted the value. When it refuses,
                        // only the toast is shown and the span unit is not updated.
                        if (!parameterBean.setSpan(value)) {
                            Toast.makeText(main, main.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
                        } else {
                            // Zero span switches to sample detection. A non-zero span cannot keep
                            // a video trigger (branch 17 only allows one at zero span), so the
                            // trigger is released through the callback and the bean is set to
                            // free.
                            if (CommonUtil.isZero(value)) {
                                parameterBean.setDetectorMode(DetMode.DET_MODE_SAMPLE);
                            } else if (parameterBean.getTrigMode() == TrigMode.TRIG_VIDEO) {
                                mCallBack.freeTrigger();
                                parameterBean.setTrigMode(TrigMode.TRIG_FREE, 0d);
                            }
                            parameterBean.setCurrent_spanSize(sizeString);
                        }
                        if (FrequencyUseDialog.isOpen) {
                            FrequencyUseDialog.isInit2();
                        }
                        // Writes the current spectrum's own sensitivity back into the bean after
                        // the span change.
                        parameterBean.setSensitivity(MainActivity.getCurrentSpectrum().getSensitivity());
                        // Moves an unlocked odd-sized mask to whatever center the bean now
                        // reports, using the same middle-point rule as the center branch.
                        if (oldCenter != parameterBean.getCenterFrequency() && measurement == Measurement.SPECTRUM_MASK
                                && !MainActivity.isLock && MainActivity.list.size() > 0) {
                            int mid = (MainActivity.list.size() - 1) / 2;
                            // without a single middle point, do not allow shift
                            if (MainActivity.list.size() % 2 == 0) {
                                Toast.makeText(main, R.string.warning,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            double delta = parameterBean.getCenterFrequency()
                                    - (Double.parseDouble(MainActivity.list.get(mid).get("freqValue")));
                            double first = Double.parseDouble((MainActivity.list.get(0).get("freqValue")))
                                    + delta;
                            double last = Double.parseDouble((MainActivity.list.get(MainActivity.list.size() - 1).get("freqValue")))
                                    + delta;
                            if (first < 0 || last > CommonUtil.FREQUENCY_MAX) {
                                Toast.makeText(main, R.string.out_of_bound2,
                                        Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                for (int i = 0; i < MainActivity.list.size(); i++) {
                                    double freq = Double.parseDouble(MainActivity.list.get(i).get("freqValue")) + delta;
                                    String size = CommonUtil.getUnit(main, freq);
                                    String value_ = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                                    MainActivity.list.get(i).put("freqValue", String.valueOf(freq));
                                    MainActivity.list.get(i).put("pinlv", value_);
                                    MainActivity.list.get(i).put("frequencySize", size);
                                }
                                // update adapter data
                                MainActivity.adapter.notifyDataSetChanged();
                                MainActivity.spectrum_mask_listView.setAdapter(MainActivity.adapter);
                                // update canvas
                                MainActivity.canvasView.refresh();
                            }
                        }
                        // The same ACPR clamp of the integrated bandwidth to the span as in the
                        // center branch, using the span as it stands after this change.
                        if (BottomFragment.getMeasurement() == Measurement.ACPR && parameterBean.getSpan() < integratedBandWidth) {
                            integratedBandWidth = parameterBean.getSpan();
                        }
                    }
                    break;
                // Start frequency. Waterfall clearing, zero-width guards and mask shifting follow
                // the center branch, but the mask's target center is the midpoint of the new start
                // and the current stop.
                case 3:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Start");
                    } else {
                        double value = Double.parseDouble(valueString);
                        if (parameterBean.getDisplay() != DisplayEnum.Spectrum && value != parameterBean.getStartFrequency()) {
                            MainActivity.clearCanvas = true;
                            WaterFallView.cb.recycle();
                        }
                        // Equal start and stop would give a zero span, which STANDARD cannot use,
                        // so the start is refused.
                        if (measurement == Measurement.STANDARD && value == parameterBean.getStopFrequency()) {
                            Toast.makeText(main, R.string.standard_work_wrong,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (measurement == Measurement.SPECTRUM_MASK) {
                            if (value == parameterBean.getStopFrequency()) {
                                Toast.makeText(main, R.string.spectrum_mask_work_wrong,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (!MainActivity.isLock
                                    && MainActivity.list.size() > 0) {
                                int mid = (MainActivity.list.size() - 1) / 2;
                                // without a single middle point, do not allow shift
                                if (MainActivity.list.size() % 2 == 0) {
                                    Toast.makeText(main, R.string.warning,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Example: stop 200 MHz and a new start of 100 MHz give a target
                                // center of 150 MHz. With the mask's middle point at 140 MHz,
                                // delta is 10 MHz.
                                double delta = ((parameterBean.getStopFrequency() + value) / 2)
                                        - (Double.parseDouble(MainActivity.list.get(mid).get("freqValue")));
                                double first = Double.parseDouble((MainActivity.list.get(0).get("freqValue")))
                                        + delta;
                                double last = Double.parseDouble((MainActivity.list.get(MainActivity.list.size() - 1).get("freqValue")))
                                        + delta;
                                if (first < 0 || last > CommonUtil.FREQUENCY_MAX) {
                                    Toast.makeText(main, R.string.out_of_bound2,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    for (int i = 0; i < MainActivity.list.size(); i++) {
                                        double freq = Double.parseDouble(MainActivity.list.get(i).get("freqValue")) + delta;
                                        String size = CommonUtil.getUnit(main, freq);
                                        String value_ = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                                        MainActivity.list.get(i).put("freqValue", String.valueOf(freq));
                                        MainActivity.list.get(i).put("pinlv", value_);
                                        MainActivity.list.get(i).put("frequencySize", size);
                                    }
                                    // update adapter data
                                    MainActivity.adapter.notifyDataSetChanged();
                                    MainActivity.spectrum_mask_listView.setAdapter(MainActivity.adapter);
                                    // update canvas
                                    MainActivity.canvasView.refresh();
                                }
                            }
                        }
                        // Applied after the guards; the bean gets the typed start together with
                        // its unit.
                        parameterBean.setStartFrequency(Double.valueOf(valueString));
                        parameterBean.setCurrent_startSize(sizeString);
                        // Only an exact match of start and stop goes through setSpan(0), with the
                        // sample detector rule as in the span branch. Any other width is left to
                        // the bean's own start/stop handling.
                        double span = parameterBean.getStopFrequency()
                                - value;
                        if (span == 0) {
                            if (!parameterBean.setSpan(span)) {
                                Toast.makeText(main, main.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
                            } else {
                                if (CommonUtil.isZero(span)) {
                                    // if span is 0, we should set the detector mode to sample detection
                                    parameterBean.setDetectorMode(DetMode.DET_MODE_SAMPLE);
                                } else if (parameterBean.getTrigMode() == TrigMode.TRIG_VIDEO) {
                                    mCallBack.freeTrigger();
                                    parameterBean.setTrigMode(TrigMode.TRIG_FREE, 0d);
                                }
                                // When start equals stop, the start's unit string is also recorded
                                // as the span unit.
                                parameterBean.setCurrent_spanSize(sizeString);
                            }
                        }
                        // After the start moves, the ACPR integrated bandwidth is again capped at
                        // the resulting span.
                        if (BottomFragment.getMeasurement() == Measurement.ACPR && parameterBean.getSpan() < integratedBandWidth) {
                            integratedBandWidth = parameterBean.getSpan();
                        }
                    }
                    break;
                // Stop frequency, mirroring the start branch with the roles of start and stop
                // swapped.
                case 4:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Stop");
                    } else {
                        double value = Double.parseDouble(valueString);
                        if (parameterBean.getDisplay() != DisplayEnum.Spectrum && value != parameterBean.getStopFrequency()) {
                            MainActivity.clearCanvas = true;
                            WaterFallView.cb.recycle();
                        }
                        if (measurement == Measurement.STANDARD && value == parameterBean.getStartFrequency()) {
                            Toast.makeText(main, R.string.standard_work_wrong,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (measurement == Measurement.SPECTRUM_MASK) {
                            if (value == parameterBean.getStartFrequency()) {
                                Toast.makeText(main, R.string.spectrum_mask_work_wrong,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (!MainActivity.isLock
                                    && MainActivity.list.size() > 0) {
                                int mid = (MainActivity.list.size() - 1) / 2;
                                // without a single middle point, do not allow shift
                                if (MainActivity.list.size() % 2 == 0) {
                                    Toast.makeText(main, R.string.warning,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Example: start 100 MHz and a new stop of 300 MHz give a target
                                // center of 200 MHz for the mask's middle point.
                                double delta = ((parameterBean.getStartFrequency() + value) / 2)
                                        - (Double.parseDouble(MainActivity.list.get(mid).get("freqValue")));
                                double first = Double.parseDouble((MainActivity.list.get(0).get("freqValue")))
                                        + delta;
                                double last = Double.parseDouble((MainActivity.list.get(MainActivity.list.size() - 1).get("freqValue")))
                                        + delta;
                                if (first < 0 || last > CommonUtil.FREQUENCY_MAX) {
                                    Toast.makeText(main, R.string.out_of_bound2,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    for (int i = 0; i < MainActivity.list.size(); i++) {
                                        double freq = Double.parseDouble(MainActivity.list.get(i).get("freqValue")) + delta;
                                        String size = CommonUtil.getUnit(main, freq);
                                        String value_ = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                                        MainActivity.list.get(i).put("freqValue", String.valueOf(freq));
                                        MainActivity.list.get(i).put("pinlv", value_);
                                        MainActivity.list.get(i).put("frequencySize", size);
                                    }
                                    // update adapter data
                                    MainActivity.adapter.notifyDataSetChanged();
                                    MainActivity.spectrum_mask_listView.setAdapter(MainActivity.adapter);
                                    // update canvas
                                    MainActivity.canvasView.refresh();
                                }
                            }
                        }
                        parameterBean.setStopFrequency(Double.valueOf(valueString));
                        parameterBean.setCurrent_stopSize(sizeString);
                        // The span here is the new stop minus the current start; only exactly 0
                        // takes the setSpan path.
                        double span = value
                                - parameterBean.getStartFrequency();
                        if (span == 0) {
                            if (!parameterBean.setSpan(span)) {
                                Toast.makeText(main, main.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
                            } else {
                                if (CommonUtil.isZero(span)) {
                                    parameterBean.setDetectorMode(DetMode.DET_MODE_SAMPLE);
                                } else if (parameterBean.getTrigMode() == TrigMode.TRIG_VIDEO) {
                                    mCallBack.freeTrigger();
                                    parameterBean.setTrigMode(TrigMode.TRIG_FREE, 0d);
                                }
                                parameterBean.setCurrent_spanSize(sizeString);
                            }
                        }
                        if (BottomFragment.getMeasurement() == Measurement.ACPR && parameterBean.getSpan() < integratedBandWidth) {
                            integratedBandWidth = parameterBean.getSpan();
                        }
                    }
                    break;
                // Frequency offset with its unit string; no range check is made here.
                case 5:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Frequency Offset");
                    } else {
                        parameterBean.setFrequencyOffset(Double.valueOf(valueString));
                        parameterBean.setCurrent_frequencyOffsetSize(sizeString);
                    }

                    break;
                // Amplitude offset with its unit string, stored as given.
                case 6:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Amplitude Offset");
                    } else {
                        parameterBean.setAmplitudeOffset(Double.valueOf(valueString));
                        parameterBean.setCurrent_amplitudeOffsetSize(sizeString);
                    }
                    break;
                // Sweep point count. A non-integer string makes Integer.parseInt throw
                // NumberFormatException, and this handler does not catch it.
                case 7:
                    if (valueString == null) {
                        Log.d(TAG_VALUE_IS_NULL, "In Sweep Point");
                    } else {
                        parameterBean.setSweepPoint(Integer.parseInt(valueString));
                    }
                    break;
                // Sensitivity. Medium and high are not applied here; they open
                // main.showAlertDialog with "-20" or "-40". Only the remaining choice, low, is
                // applied directly, and it also resets the reference level to 0.0.
                case 11:
                    String valueSensitive = valueString;
                    Sensitivity mSensitivity = Sensitivity.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.sensitivity), valueSensitive)];
                    // In a waterfall display, a sensitivity different from the current one flags
                    // the canvas to be cleared, like other level-changing settings.
                    if (!mSensitivity.equals(parameterBean.getSensitivity()) && parameterBean.getDisplay() != DisplayEnum.Spectrum)
                        MainActivity.clearCanvas = true;
                    if (valueSensitive == null) {
                        Log.e(TAG, "The value string of sensitivity is null");
                    } else if (valueSensitive.equals(main.getString(R.string.medium))) {
                        main.showAlertDialog("sensitivity", "-20");
                    } else if (valueSensitive.equals(main.getString(R.string.high))) {
                        main.showAlertDialog("sensitivity", "-40");
                    } else {
                        //every time the sensitivity value changed, we get the CurrentSpectrum Object
                        MainActivity.getCurrentSpectrum().setSensitivity(Sensitivity.LOW);
                        parameterBean.setSensitivity(mSensitivity);
                        parameterBean.setRefLevel(0.0);
                        TopFragment.refreshCount = 0;
                    }
                    break;
                // Coupler mode, mapped from the shown label to the enum ordinal and stored without
                // further checks.
                case 10:
                    String valueString2 = valueString;
                    parameterBean.setCouplerMode(CouplerMode.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.CouplerMode), valueString2)]);
                    TopFragment.refreshCount = 0;
                    break;
                // Trace A. Choosing VIEW freezes the array that belonged to the previous trace
                // type and draws it as trace L. Any other type hides that frozen trace.
                case 14:
                    TraceType mTraceA = TraceType.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.TraceA), valueString)];
                    if (mTraceA == TraceType.TRACE_TYPE_VIEW) {
                        // freeze the data of the previous trace type
                        dataForView = new double[parameterBean.data.length];
                        // The chosen array is the bean's own object, not a copy, so dataForView
                        // shows whatever is later written into that same array. Only
                        // VIEW-after-VIEW copies the canvas's current frozen data.
                        switch (lastTraceA) {
                            case TRACE_TYPE_CLEAR_WRITE:
                                dataForView = parameterBean.data;
                                break;
                            case TRACE_TYPE_AVERAGE:
                                dataForView = parameterBean.avgData;
                                break;
                            case TRACE_TYPE_MAX_HOLD:
                                dataForView = parameterBean.maxData;
                                break;
                            case TRACE_TYPE_MIN_HOLD:
                                dataForView = parameterBean.minData;
                                break;
                            case TRACE_TYPE_VIEW:
                                dataForView = Arrays.copyOf(MainActivity.canvasView.getDataForView(), MainActivity.canvasView.getDataForView().length);
                                break;
                            default:
                                dataForView = new double[parameterBean.data.length];
                                Log.d("Trace View", "Wrong branch");
                                break;
                        }
                        // The frozen data is drawn between the current reference level and its
                        // minimum, then the canvas redraws.
                        MainActivity.canvasView.showTraceL(dataForView, parameterBean.getRefLevel(), parameterBean.getRefLevelMin());
                        MainActivity.canvasView.refresh();
                        main.removeAverageSweepCount();
                    } else {
                        // The average sweep counter stays visible while any of the three traces is
                        // AVERAGE. It is removed only when the other two are not AVERAGE either.
                        if (mTraceA == TraceType.TRACE_TYPE_AVERAGE) {
                            main.showAverageSweepCount();
                        } else if (parameterBean.getTraceB() != TraceType.TRACE_TYPE_AVERAGE && parameterBean.getTraceC() != TraceType.TRACE_TYPE_AVERAGE) {
                            main.removeAverageSweepCount();
                        }
                        MainActivity.canvasView.hideTraceL();
                    }
                    // Remembering the new type means a later switch to VIEW freezes this type's
                    // array.
                    parameterBean.setTraceA(mTraceA);
                    lastTraceA = mTraceA;
                    TopFragment.refreshCount = 0;
                    break;
                // Trace B, handled like Trace A but drawn as trace M. Its frozen array is passed
                // straight to the canvas and not kept in a field.
                case 15:
                    TraceType mTraceB = TraceType.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.TraceB), valueString)];
                    if (mTraceB == TraceType.TRACE_TYPE_VIEW) {
                        double[] traceDataB;
                        switch (lastTraceB) {
                            case TRACE_TYPE_CLEAR_WRITE:
                                traceDataB = parameterBean.data;
                                break;
                            case TRACE_TYPE_AVERAGE:
                                traceDataB = parameterBean.avgData;
                                break;
                            case TRACE_TYPE_MAX_HOLD:
                                traceDataB = parameterBean.maxData;
                                break;
                            case TRACE_TYPE_MIN_HOLD:
                                traceDataB = parameterBean.minData;
                                break;
                            case TRACE_TYPE_VIEW:
                                traceDataB = Arrays.copyOf(MainActivity.canvasView.getDataForView(), MainActivity.canvasView.getDataForView().length);
                                break;
                            default:
                                traceDataB = new double[parameterBean.data.length];
                                Log.d("Trace View", "Wrong branch");
                                break;
                        }
                        MainActivity.canvasView.showTraceM(traceDataB, parameterBean.getRefLevel(), parameterBean.getRefLevelMin());
                        MainActivity.canvasView.refresh();
                        main.removeAverageSweepCount();
                    } else {
                        if (mTraceB == TraceType.TRACE_TYPE_AVERAGE) {
                            main.showAverageSweepCount();
                        } else if (parameterBean.getTraceA() != TraceType.TRACE_TYPE_AVERAGE && parameterBean.getTraceC() != TraceType.TRACE_TYPE_AVERAGE) {
                            main.removeAverageSweepCount();
                        }
                        MainActivity.canvasView.hideTraceM();
                    }
                    parameterBean.setTraceB(mTraceB);
                    lastTraceB = mTraceB;
                    TopFragment.refreshCount = 0;
                    break;
                // Trace C, handled like Trace A but drawn as trace N.
                case 16:
                    TraceType mTraceC = TraceType.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.TraceC), valueString)];
                    if (mTraceC == TraceType.TRACE_TYPE_VIEW) {
                        double[] traceDataC;
                        switch (lastTraceC) {
                            case TRACE_TYPE_CLEAR_WRITE:
                                traceDataC = parameterBean.data;
                                break;
                            case TRACE_TYPE_AVERAGE:
                                traceDataC = parameterBean.avgData;
                                break;
                            case TRACE_TYPE_MAX_HOLD:
                                traceDataC = parameterBean.maxData;
                                break;
                            case TRACE_TYPE_MIN_HOLD:
                                traceDataC = parameterBean.minData;
                                break;
                            case TRACE_TYPE_VIEW:
                                traceDataC = Arrays.copyOf(MainActivity.canvasView.getDataForView(), MainActivity.canvasView.getDataForView().length);
                                break;
                            default:
                                traceDataC = new double[parameterBean.data.length];
                                Log.d("Trace View", "Wrong branch");
                                break;
                        }
                        MainActivity.canvasView.showTraceN(traceDataC, parameterBean.getRefLevel(), parameterBean.getRefLevelMin());
                        MainActivity.canvasView.refresh();
                        main.removeAverageSweepCount();
                    } else {
                        if (mTraceC == TraceType.TRACE_TYPE_AVERAGE) {
                            main.showAverageSweepCount();
                        } else if (parameterBean.getTraceA() != TraceType.TRACE_TYPE_AVERAGE && parameterBean.getTraceB() != TraceType.TRACE_TYPE_AVERAGE) {
                            main.removeAverageSweepCount();
                        }
                        MainActivity.canvasView.hideTraceN();
                    }
                    parameterBean.setTraceC(mTraceC);
                    lastTraceC = mTraceC;
                    TopFragment.refreshCount = 0;
                    break;
                // Trigger mode. A video trigger is only set up from a different mode and at zero
                // span; free is applied only when the trigger is not already free.
                case 17:
                    TrigMode mTrigMode = TrigMode.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.TrigMode), valueString)];
                    if (mTrigMode == TrigMode.TRIG_VIDEO) {
                        // Re-selecting video while it is already active changes nothing, though
                        // the labels still refresh.
                        if (parameterBean.getTrigMode() == TrigMode.TRIG_VIDEO) {
                            break;
                        }
                        // video trigger only works with zero span
                        if (MainActivity.getCurrentSpectrum().getSpan() >= 0.001) {
                            Toast.makeText(main, main.getString(R.string.set_span_to_0_before_trigger), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // LOG scale puts the trigger five divisions below the reference. Example:
                        // reference −10 dBm and 10 dB per division give an offset of −50 dB, and
                        // the device is told −60 dBm.
                        if (displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                            parameterBean.setTrigMode(mTrigMode, parameterBean.getY1Div() * -5.0);
                            mCallBack.triggerVideo(parameterBean.getRefLevel() - parameterBean.getY1Div() * 5.0);
                        } else {
                            double offset = Miscellaneous.transferFromLin2Log(Miscellaneous.transferFromLog2Lin(parameterBean.getRefLevel()) / 2.0)
                                    - parameterBean.getRefLevel();
                            parameterBean.setTrigMode(mTrigMode, offset);
                            mCallBack.triggerVideo(parameterBean.getRefLevel() + offset);
                        }
                        // The trigger marker is shown, and the callback has already sent the
                        // absolute level to the host.
                        MainActivity.showVideoTrigger(true);
                        TopFragment.refreshCount = 0;
                    } else if (mTrigMode == TrigMode.TRIG_FREE && parameterBean.getTrigMode() != TrigMode.TRIG_FREE) {
                        mCallBack.freeTrigger();
                        parameterBean.setTrigMode(mTrigMode);
                        MainActivity.showVideoTrigger(false);
                        TopFragment.refreshCount = 0;
                    }
                    break;
                // Units. The canvas and TopFragment's reference-level text are both updated, so
                // the level is shown in the new unit at once.
                case 20:
                    parameterBean.setUnits(UnitEnum.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.Units), valueString)]);
                    MainActivity.canvasView.setUnit(parameterBean.getUnits());
                    MainActivity.canvasView.refresh();
                    MainActivity.topFragment.getParameterBean();
                    MainActivity.topFragment.changeReferenceLevelUnit();
                    TopFragment.refreshCount = 0;
                    break;
                // Carrier-to-noise loss mode. Each non-OFF mode first cancels the running timer
                // task and leaves FM record mode, hiding the recording and volume panels. It then
                // shows its own view.
                case 110:
                    if (valueString == null) {
                        Log.e(TAG, "The valueString of carrier noise ratio loss is null");
                    } else if (valueString.equals(CarrierNoiseRatioLossMode.OFF.toString())) {
                        carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                        main.removeCarrierNoiseRatioLoss();
                        main.removeBarChart();
                        main.removeBarChartGPS();
                        main.showCanvasView();
                        MainActivity.cancelTimerTask();
                    } else if (valueString.equals(CarrierNoiseRatioLossMode.SINGLE.toString())) {
                        MainActivity.cancelTimerTask();
                        MainActivity.FMRecordMode = false;
                        MainActivity.FMRecordModeStateChanged = true;
                        MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                        MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                        if (MainActivity.getContext().getResources()
                                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            MainActivity.setMarkerTextSizeSmall();
                        } else if (MainActivity.getContext().getResources()
                                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            MainActivity.setMarkerTextSizeNormal();
                        }
                        main.showCarrierNoiseRatioLoss();
                        carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.SINGLE;
                        main.showCanvasView();
                        main.removeBarChart();
                        main.removeBarChartGPS();
                    } else if (valueString.equals(CarrierNoiseRatioLossMode.MULTIPLE.toString())) {
                        MainActivity.cancelTimerTask();
                        MainActivity.FMRecordMode = false;
                        MainActivity.FMRecordModeStateChanged = true;
                        MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                        MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                        MainActivity.bandId = SignalId.BDS_B1I;
                        main.showBarChart();
                        main.removeBarChartGPS();
                        carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.MULTIPLE;
                        main.removeCarrierNoiseRatioLoss();
                        main.removeCanvasView();
                        MainActivity.multipleBandSelectionTimerTask = new MainActivity.MultipleBandSelectionTimerTask();
                        MainActivity.TIMER.schedule(MainActivity.multipleBandSelectionTimerTask, 500, 3000);
                    } else if (valueString.equals(CarrierNoiseRatioLossMode.GPS.toString())) {
                        MainActivity.cancelTimerTask();
                        MainActivity.FMRecordMode = false;
                        MainActivity.FMRecordModeStateChanged = true;
                        MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                        MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                        MainActivity.bandId = SignalId.GPS_L1;
                        main.removeBarChart();
                        main.showBarChartGPS();
                        carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.GPS;
                        main.removeCarrierNoiseRatioLoss();
                        main.removeCanvasView();
                        MainActivity.multipleBandSelectionTimerTask = new MainActivity.MultipleBandSelectionTimerTask();
                        MainActivity.TIMER.schedule(MainActivity.multipleBandSelectionTimerTask, 500, 3000);
                    }
                    break;
                // Antenna correction. The mode comes from "valueLeft" and the antenna file name
                // from "value". A "valueLeft" that matches no mode leaves electricPowerMode
                // unchanged.
                case 108:
                    String valueStringAntenna = (String) bundle.getString("valueLeft");
                    if (valueStringAntenna.equals(ElectricPowerMode.POINT.toString())) {
                        electricPowerMode = ElectricPowerMode.POINT;
                    }
                    if (valueStringAntenna.equals(ElectricPowerMode.BAND.toString())) {
                        electricPowerMode = ElectricPowerMode.BAND;
                    }
                    if (valueStringAntenna.equals(ElectricPowerMode.POINTandBAND.toString())) {
                        electricPowerMode = ElectricPowerMode.POINTandBAND;
                    }
                    if (valueStringAntenna.equals(ElectricPowerMode.OFF.toString())) {
                        electricPowerMode = ElectricPowerMode.OFF;
                    }
                    // Any mode other than OFF loads the named file into the antenna table, even
                    // when the mode itself did not change.
                    if (!(valueStringAntenna.equals(ElectricPowerMode.OFF.toString()))) {
                        loadAntennaFile(valueString);
                    }
                    break;
                case 25:
                    // frequency stepping manual/auto
                    String valueStringFrequency = valueString;
                    // The displayed label is mapped back to a FrequencySlipMode ordinal, so the
                    // enum order must match the dialog's list.
                    FrequencySlipMode mFrequencySlipMode = FrequencySlipMode.values()[EnumUtil.returnShowIndex(main, main.getString(R.string.title_frequency_stepping), valueStringFrequency)];
                    // AUTO sets the stepping to 0.0 and shows the chosen label. MANUAL opens an
                    // input dialog preloaded with the current stepping in its best unit.
                    if (mFrequencySlipMode == FrequencySlipMode.AUTO) {
                        main.setFrequencyStepping(0.0);
                        frequencySlipMode = FrequencySlipMode.AUTO;
                        showFrequencyStepping(valueString);
                        markerAdapter.notifyDataSetChanged();
                        TopFragment.refreshCount = 0;
                    } else {
                        String value = CommonUtil.matchFrequencyWithUnit(main, MainActivity.getFrequencyStepping(), CommonUtil.getUnit(main, MainActivity.getFrequencyStepping()));
                        String size = CommonUtil.getUnit(main, MainActivity.getFrequencyStepping());
                        new ParameterInputDialog(main, handler, main.getString(R.string.frequency_stepping), Double.parseDouble(value), size, parameterBean).show();
                    }
                    break;

                case 103:
                    // a new measurement resets the markers
                    MainActivity.initCNStandardViewVisibility();
                    // Every measurement choice, including a null one, first empties the current
                    // spectrum's marker list and turns marker noise and marker delta off.
                    MainActivity.getCurrentSpectrum().setCurrentMarkerList(new ArrayList<>());
                    MainActivity.initTextViewVisibility();
                    isMarkerNoiseOn = false;
                    MainActivity.markerDeltaState = false;
                    // no measurement chosen: leave the FM record mode
                    if (valueString == null) {
                        // A null choice leaves FM record mode and returns, so the measurement
                        // itself and the labels stay as they were.
                        MainActivity.FMRecordMode = false;
                        MainActivity.FMRecordModeStateChanged = true;
                        MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                        MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        TopFragment.refreshCount = 0;
                        MainActivity.setMarkerTextSizeNormal();
                        // Any measurement choice removes the waterfall unless the display is plain
                        // spectrum. The peak hold zoom layout is hidden too; only PEAKHOLD_ZOOM
                        // shows it again.
                        if (!DisplayEnum.Spectrum.equals(parameterBean.getDisplay())) {
                            main.removeWaterFall();
                        }
                        main.setMaxHoldLayoutVisibility(false);
                        // OFF tears down every measurement view, stops the timer task, restores
                        // the saved detector and clears the antenna correction mode.
                        if (valueString.equals(Measurement.OFF.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // isMarkerNoiseOn was cleared at the top of this branch, so this
                            // restore always runs.
                            if (isMarkerNoiseOn == false) {
                                MainActivity.getCurrentSpectrum().setDetectorMode(normalDetectorMode);
                            }
                            main.removeMaskLayout();
                            measurement = Measurement.OFF;
                            electricPowerMode = ElectricPowerMode.OFF;
                        } else if (valueString.equals(Measurement.ACPR.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            if (measurement != Measurement.ACPR) {
                                // clear the measurement and the measure layout
                                main.removeMaskLayout();
                                measurement = Measurement.ACPR;
                                normalDetectorMode = MainActivity.getCurrentSpectrum().getDetectorMode();
                                if (MainActivity.getCurrentSpectrum().getDetectorMode() != DetMode.DET_MODE_SAMPLE) {
                                    MainActivity.getCurrentSpectrum().setDetectorMode(DetMode.DET_MODE_SAMPLE);
                                }
                                BottomFragment.setIntegratedBandWidth(2000000.0);
                                BottomFragment.setReferenceBandWidth(2000000.0);
                                BottomFragment.setOffsetFrequency(2000000.0 + 1000000.0);
                                // 8 MHz equals 2 × 3 MHz + 2 MHz, the smallest span the span
                                // branch accepts while ACPR is on.
                                if (!MainActivity.getCurrentSpectrum().setSpan(8000000.0)) {
                                    Toast.makeText(main, main.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                return;
                            }
                        } else if (valueString.equals(Measurement.CHANNEL_POWER.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // only reset the measurement when it is not yet the channel power
                            if (measurement != Measurement.CHANNEL_POWER) {
                                // clear the measurement and the measure layout
                                main.removeMaskLayout();
                                main.removeWaterFall();
                                measurement = Measurement.CHANNEL_POWER;
                                normalDetectorMode = MainActivity.getCurrentSpectrum().getDetectorMode();
                                // Channel Power can only working under sample mode
                                if (MainActivity.getCurrentSpectrum().getDetectorMode() != DetMode.DET_MODE_SAMPLE) {
                                    MainActivity.getCurrentSpectrum().setDetectorMode(DetMode.DET_MODE_SAMPLE);
                                }
                                BottomFragment.setChannelPowerBandWidth(2000000.0);
                                if (!MainActivity.getCurrentSpectrum().setSpan(3000000.0)) {
                                    Toast.makeText(main, main.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                return;
                            }
                        } else if (valueString.equals(Measurement.OBW.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // only reset the measurement when it is not yet the OBW
                            if (measurement != Measurement.OBW) {
                                // clear the measurement and the measure layout
                                main.removeMaskLayout();
                                measurement = Measurement.OBW;
                                normalDetectorMode = MainActivity.getCurrentSpectrum().getDetectorMode();
                                // OBW works under sample mode
                                if (MainActivity.getCurrentSpectrum().getDetectorMode() != DetMode.DET_MODE_SAMPLE) {
                                    MainActivity.getCurrentSpectrum().setDetectorMode(DetMode.DET_MODE_SAMPLE);
                                }
                                BottomFragment.setObwPercentage(99.0);
                                if (!MainActivity.getCurrentSpectrum().setSpan(3000000.0)) {
                                    Toast.makeText(main, main.getString(R.string.span_no_less_than_100_hz), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                return;
                            }
                        } else if (valueString.equals(Measurement.N_DB_DOWN.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            if (MainActivity.getIsZeroSpan()) {
                                Toast.makeText(main, main.getString(R.string.toast_span_should_not_be_zero), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            measurement = Measurement.N_DB_DOWN;
                            int size = MainActivity.getCurrentSpectrum().getCurrentMarkerList().size();
                            // the default 3 dB
                            MainActivity.setNDb(3.0);
                            // With at most one marker: peak search, then two added markers. With
                            // exactly two: select the first, peak search, add one. With more:
                            // select the first and peak search.
                            if (size <= 1) {
                                mCallBack.peakSearch();
                                mCallBack.addMarker();
                                mCallBack.addMarker();
                            } else if (size == 2) {
                                MarkerUtil.disSelectMarkers(MainActivity.getCurrentSpectrum().getCurrentMarkerList());
                                MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(0).setActive(true);
                                mCallBack.peakSearch();
                                mCallBack.addMarker();
                            } else {
                                MarkerUtil.disSelectMarkers(MainActivity.getCurrentSpectrum().getCurrentMarkerList());
                                MainActivity.getCurrentSpectrum().getCurrentMarkerList().get(0).setActive(true);
                                mCallBack.peakSearch();
                            }
                        } else if (valueString.equals(Measurement.ELECTRIC.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            measurement = Measurement.ELECTRIC;
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            dialogTitle = main.getString(R.string.electric_power);
                            String dialogTitleValue = main.getString(R.string.electric_power_left);
                            // searchFileFromTheFolder returns null when the folder cannot be
                            // listed, and that null is passed to the dialog as it is.
                            new DoubleWheelDialog(main, dialogTitle, dialogTitleValue, EnumUtil.getEnumDialog(main, dialogTitleValue), searchFileFromTheFolder(), handler, preAntennaFileName, electricPowerMode.toString()).show();
                        } else if (valueString.equals(Measurement.STANDARD.toString())) {
                            if (CommonUtil.isZero(parameterBean.getSpan())) {
                                Toast.makeText(main, R.string.cannot_work_on_standard, Toast.LENGTH_LONG).show();
                                return;
                            }
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            measurement = Measurement.STANDARD;
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            if (content1 == null)
                                initExecl();
                        } else if (valueString.toString().equals(Measurement.FM_RECORD.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            // only reset the measurement when it is not yet the FM record
                            if (measurement != Measurement.FM_RECORD) {
                                // clear the measurement and the measure layout
                                main.removeMaskLayout();
                                measurement = Measurement.FM_RECORD;
                            } else {
                                return;
                            }
                            // show the recording panel
                            MainActivity.FMRecordMode = true;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.VISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.VISIBLE);
                            if (!MainActivity.FMRecordingState)
                                MainActivity.btnRecording
                                        .setImageResource(R.drawable.start_record);
                            else
                                MainActivity.btnRecording
                                        .setImageResource(R.drawable.stop_record);
                        } else if (valueString.toString().equals(Measurement.AOA_LOCATION.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            BottomFragment.setChannelPowerBandWidth(2000000.0);
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            measurement = Measurement.AOA_LOCATION;
                            main.openMapView();
                        } else if (valueString.equals(Measurement.Frequency_check.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            measurement = Measurement.Frequency_check;
                            MainActivity.topFragment.refreshArray();
                            systemSettingDialog = new SystemSettingDialog2(main, main, settingFrequency, handler);
                            systemSettingDialog.show();
                        } else if (valueString.toString().equals(Measurement.CNR_LOSS.toString())) {
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            measurement = Measurement.CNR_LOSS;
                            dialogTitle = main.getString(R.string.carrier_noise_ratio_loss);
                            new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, carrierNoiseRatioLossMode.toString()).show();
                        } else if (valueString.equals(Measurement.SPECTRUM_MASK.toString())) {
                            if (CommonUtil.isZero(parameterBean.getSpan())) {
                                Toast.makeText(main, R.string.cannot_work_on_spectrum_mask, Toast.LENGTH_LONG).show();
                                return;
                            }
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            // cancel any timertask running now
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            main.removeWaterFall();
                            // we just reset the measurement for when it is not
                            // in the SpecMask mode
                            if (measurement != Measurement.SPECTRUM_MASK) {
                                measurement = Measurement.SPECTRUM_MASK;
                            } else {
                                return;
                            }
                            // now open the spectrum mask
                            MainActivity.initMaskListView();
                            main.showMaskLayout();
                            if (MainActivity.getContext().getResources()
                                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                MainActivity.setMarkerTextSizeSmall();
                            } else if (MainActivity.getContext().getResources()
                                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                MainActivity.setMarkerTextSizeNormal();
                            }
                            main.setMaskData();
                        } else if (valueString.equals(Measurement.PEAKHOLD_ZOOM.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            // clear the measurement and the measure
                            // layout
                            main.removeMaskLayout();
                            main.showCanvasView();
                            // cancel any timertask running now
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // only reset the measurement when it is not yet the peak hold zoom
                            if (measurement != Measurement.PEAKHOLD_ZOOM) {
                                measurement = Measurement.PEAKHOLD_ZOOM;
                            } else {
                                return;
                            }
                            // now open the peak hold zoom
                            parameterBean.setPeakholdZoom(true);
                            main.setMaxHoldLayoutVisibility(true);
                        } else if (valueString.equals(Measurement.CDD.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            measurement = Measurement.CDD;
                            // now open the CDD
                            main.openCDD();
                        } else if (valueString.equals(Measurement.GATING.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            // clear the measurement and the measure layout
                            main.removeMaskLayout();
                            measurement = Measurement.GATING;
                            // now open the Gating Dialog
                            main.openGate();
                        } else if (valueString.equals(Measurement.DATA_TEMPPLATE.toString())) {
                            measurement = Measurement.DATA_TEMPPLATE;
                            main.showDataTemplate();
                            measurement = Measurement.OFF;
                        } else if (valueString.equals(Measurement.POWER_TRIGGER.toString())) {
                            carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                            main.removeCarrierNoiseRatioLoss();
                            main.removeBarChart();
                            main.removeBarChartGPS();
                            main.showCanvasView();
                            MainActivity.cancelTimerTask();
                            MainActivity.FMRecordMode = false;
                            MainActivity.FMRecordModeStateChanged = true;
                            MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                            MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                            main.removeMaskLayout();
                            measurement = Measurement.POWER_TRIGGER;
                            main.openGate(PowerTriggerActivity.class);
                        } else if (valueString.equals(Measurement.CHANNEL_SCAN.toString())) {
                            measurement = Measurement.CHANNEL_SCAN;
                            main.showDataTemplate(ChannelScanActivity.class);
                            measurement = Measurement.OFF;
                        } else if (valueString.equals(Measurement.LIST_SCAN.toString())) {
                            measurement = Measurement.LIST_SCAN;
                            main.showDataTemplate(ListScanActivity.class);
                            measurement = Measurement.OFF;
                        }

                        // Any outcome except FM record puts the recording panel back to its idle
                        // state: volume icon, 50 percent volume, white "start recording" text with
                        // no animation, and the start button image.
                        if (measurement != Measurement.FM_RECORD) {
                            MainActivity.btnVolume.setImageResource(R.drawable.volume);
                            MainActivity.seekBarVolume
                                    .setProgress(50);
                            MainActivity.tvRecording.setTextColor(0xFFFFFFFF);
                            MainActivity.tvRecording
                                    .setText(R.string.start_recording);
                            MainActivity.tvRecording.clearAnimation();
                            MainActivity.btnRecording
                                    .setImageResource(R.drawable.start_record);
                        }
                    }
                    break;
                // frequency stepping
                case 102:
                    // Manual frequency stepping value in Hz with its unit string. It switches the
                    // mode to MANUAL and shows the value converted into that unit.
                    String valueStringSlip = valueString;
                    if (valueStringSlip == null) {
                        Log.e(TAG, "The valueString of frequency slip is null");
                    } else {
                        frequencySlipMode = FrequencySlipMode.MANUAL;
                        main.setFrequencyStepping(Double.parseDouble(valueStringSlip));
                        // The stored stepping stays in Hz, while the label uses the converted
                        // value followed by the unit text.
                        showFrequencyStepping(CommonUtil.matchFrequencyWithUnit(main, Double.parseDouble(valueStringSlip), sizeString), sizeString);
                        markerAdapter.notifyDataSetChanged();
                        TopFragment.refreshCount = 0;
                    }
                    break;
                case 130:
                    // recording is stopped because the location is no longer available
                    if (msg.arg1 == 0) {
                        Toast.makeText(MainActivity.getContext(), getString(R.string.stop_recording_when_system_location_is_closed), Toast.LENGTH_LONG).show();
                    } else if (msg.arg1 == 1) {
                        Toast.makeText(MainActivity.getContext(), getString(R.string.stop_recording_when_GPS_is_unlocked), Toast.LENGTH_LONG).show();
                    }
                    BottomFragment.isRecording.set(MainActivity.currentSpec, false);
                    // refresh latitude and longitude view
                    main.showLocation(SettingAdapter.isGPSOn);
                    // Cancels and drops the timer and its task before waiting, so no new run can
                    // start during the wait.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        MainActivity.myGpsTimeTask.cancel();
                        MainActivity.myGpsTimeTask = null;
                    }
                    // Spins on the handler's thread until the last task run reports it has
                    // finished. Only then are the counters and the GPS and data holders replaced.
                    while (!BottomFragment.isMyGpsTimerTaskFinished) {
                    }
                    main.Gpsint = 0;
                    main.saveint = 0;
                    main.gpsData = new GpsPosition();
                    main.cwData = new CwtsData();
                    markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                            + main.getString(R.string.OFF);
                    break;
                // Applies the calibration flag set by turnCalibrationOn or turnCalibrationOff just
                // before they posted this message.
                case 18:
                    CalibrationData mData = isCalibrationOn ? CalibrationData.CALIBRATION_DATA_ON : CalibrationData.CALIBRATION_DATA_OFF;
                    parameterBean.setCalibrationData(mData);
                    break;

                // Logging has started: location is shown and a toast announces it. The timer
                // itself is started elsewhere.
                case 125:
                    // here it means we start recording GPS info.
                    main.showLocation(true);
                    Toast.makeText(MainActivity.getContext(), getString(R.string.start_recording_data_GPS), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Reached by every branch that breaks rather than returns, so both fragments redraw
            // from the bean.
            setData();
            MainActivity.topFragment.setData();
        }
    };

    /**
     * Detector mode to restore after a sample-only measurement or marker noise ends.
     */
    public static DetMode getNormalDetectorMode() {
        return normalDetectorMode;
    }

    public static void setNormalDetectorMode(DetMode mNormalDetMode) {
        normalDetectorMode = mNormalDetMode;
    }

    /**
     * Runs after onAttach and onCreateView. It takes main from mCallBack, builds both label
     * arrays, wires the views and, after a rotation, reloads the language and refreshes labels
     * once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        main = (MainActivity) mCallBack;
        parameterBean = MainActivity.getCurrentSpectrum();
        // The order of these eleven titles fixes the meaning of each position in the parameter
        // list click switch and each index written by setData.
        parameterDataSet = new String[]{main.getString(R.string.measure), main.getString(R.string.CouplerMode),
                main.getString(R.string.sensitivity), main.getString(R.string.DetectorMode),
                main.getString(R.string.TraceA), main.getString(R.string.TraceB),
                main.getString(R.string.TraceC), main.getString(R.string.TrigMode),
                main.getString(R.string.DisplayMode), main.getString(R.string.Units),
                main.getString(R.string.display)};
        // Twelve starting labels; states 7 to 11 start as OFF, not available or continuous.
        // setData later replaces the state lines with live values.
        markerSets = new String[]{main.getString(R.string.peak_search), main.getString(R.string.next_peak), main.getString(R.string.marker_delta), main.getString(R.string.add_a_marker),
                main.getString(R.string.delete_a_marker), main.getString(R.string.single_sweep), main.getString(R.string.continuous_sweep), main.getString(R.string.marker_noise) + "\n" + main.getString(R.string.OFF), main.getString(R.string.frequency_stepping) + "\n" + main.getString(R.string.not_available), main.getString(R.string.span_stepping) + "\n" + main.getString(R.string.span_continuous), main.getString(R.string.reference_level_offset_value) + "\n" + main.getString(R.string.OFF),
                main.getString(R.string.record_data_GPS) + "\n" + main.getString(R.string.OFF)};
        initView();
        setAdapter();
        setOnItemClickListener();
        // The rotation flag is a one-shot: it is cleared here so only the first creation after a
        // rotation reapplies the language.
        if (MainActivity.isRotatedForBottomFragment) {
            main.initializeLanguage();
            MainActivity.isRotatedForBottomFragment = false;
            setData();
        }
        // Labels for the frequency check dialog, filled after the views so main can resolve the
        // strings.
        settingFrequency[0] = main.getString(R.string.frequency_gsm);
        settingFrequency[1] = main.getString(R.string.frequency_wcdma);
        settingFrequency[2] = main.getString(R.string.frequency_cdma);
        settingFrequency[3] = main.getString(R.string.frequency_td_cdma);
        settingFrequency[4] = main.getString(R.string.frequency_td_lte);
        settingFrequency[5] = main.getString(R.string.frequency_fdd_lte);
        settingFrequency[6] = main.getString(R.string.plus_sign);
    }

    /**
     * Points parameterBean at whatever spectrum MainActivity reports as current at this moment.
     */
    public void getParameterBean() {
        parameterBean = MainActivity.getCurrentSpectrum();
    }

    /**
     * Only inflates the layout. Wiring waits for onActivityCreated, which needs main.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bottom_fragment, container, false);
        return view;
    }

    /**
     * Fills the two frequency fields with center and span text, attaches the shared tap listener,
     * and wires the scroll buttons of both lists. It needs view from onCreateView and main set
     * first.
     */
    private void initView() {
        getParameterBean();
        center = (TextView) view.findViewById(com.calnolor.commonibrary.R.id.center);
        span = (TextView) view.findViewById(R.id.span);
        String size = CommonUtil.getUnit(main, parameterBean.getCenterFrequency());
        centerValue = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getCenterFrequency(), size);
        setEditText(center, main.getString(R.string.center), centerValue, size);
        String size1 = CommonUtil.getUnit(main, parameterBean.getSpan());
        String value1 = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getSpan(), size1);
        setEditText(span, main.getString(R.string.span), value1, size1);
        center.setOnClickListener(listener);
        span.setOnClickListener(listener);

        // toggle between center/span and start/stop display
        LinearLayout change
                = (LinearLayout) main
                .findViewById(R.id.change);
        // The toggle view is looked up in the activity's hierarchy, not this fragment's. Each tap
        // rewrites both fields for the other pair and flips flag, so the flag always names the
        // pair now on screen after a toggle.
        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getParameterBean();
                if (flag) {
                    String size = CommonUtil.getUnit(main, parameterBean.getStartFrequency());
                    String value = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getStartFrequency(), size);
                    setEditText(center, main.getString(R.string.start), value, size);
                    String size1 = CommonUtil.getUnit(main, parameterBean.getStopFrequency());
                    String value1 = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getStopFrequency(), size1);
                    setEditText(span, main.getString(R.string.stop), value1, size1);
                    flag = false;
                } else {
                    String size = CommonUtil.getUnit(main, parameterBean.getCenterFrequency());
                    String value = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getCenterFrequency(), size);
                    setEditText(center, main.getString(R.string.center), value, size);
                    String size1 = CommonUtil.getUnit(main, parameterBean.getSpan());
                    String value1 = CommonUtil.matchFrequencyWithUnit(main, parameterBean.getSpan(), size1);
                    setEditText(span, main.getString(R.string.span), value1, size1);
                    flag = true;
                }

            }
        });

        // Each list gets a left and a right button that share buttonClickListener, which scrolls
        // by a fixed amount.
        paraHorizontalListView = (HorizontalListView) view.findViewById(R.id.paraHorListview);
        Button paraLeft = (Button) view.findViewById(R.id.paraLeft);
        Button paraRight = (Button) view.findViewById(R.id.paraRight);
        paraLeft.setOnClickListener(buttonClickListener);
        paraRight.setOnClickListener(buttonClickListener);

        markerListView = (HorizontalListView) view.findViewById(R.id.markerListView);
        Button markleft = (Button) view.findViewById(R.id.markBtnLeft);
        Button markright = (Button) view.findViewById(R.id.markBtnRight);
        markright.setOnClickListener(buttonClickListener);
        markleft.setOnClickListener(buttonClickListener);
    }

    /**
     * Adapter mode 1 is used for the marker list and 2 for the parameter list. Both adapters keep
     * the arrays given here, which later code rewrites in place.
     */
    private void setAdapter() {
        markerAdapter = new MarkerAdapter(main, R.layout.parameter_item_layout, markerSets, 1);
        markerListView.setAdapter(markerAdapter);
        parameterAdapter = new MarkerAdapter(main, R.layout.parameter_item_layout, parameterDataSet, 2);
        paraHorizontalListView.setAdapter(parameterAdapter);

    }


    /**
     * The left buttons scroll their list by 500 and the right buttons by −500.
     * HorizontalListView.scrollTo decides what those amounts mean.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.markBtnLeft:
                    markerListView.scrollTo(500);
                    break;
                case R.id.markBtnRight:
                    markerListView.scrollTo(-500);
                    break;
                case R.id.paraLeft:
                    paraHorizontalListView.scrollTo(500);
                    break;
                case R.id.paraRight:
                    paraHorizontalListView.scrollTo(-500);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Stores the value and returns it unchanged.
     */
    public int setMarkerPeakSearchActive(int flag) {
        this.MarkerPeakSearchActive = flag;
        return flag;
    }

    public int getMarkerPeakSearchActive() {
        return MarkerPeakSearchActive;
    }

    /**
     * Reads SpecAn2/Save/CnFreq.xls into the static content1. jxl's getCell takes column then
     * row, so content1[c][r] is the cell in column c, row r. Columns 0, 1 and 2 are start, stop
     * and band name.
     */
    public void initExecl() {
        // Any exception, such as an unreadable workbook or a non-integer start or stop cell, is
        // only printed by the catch. content1 is then left as far as it was filled.
        try {
            // The band table lives at SpecAn2/Save/CnFreq.xls under external storage; no other
            // location is tried.
            File execl1 = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Save/CnFreq.xls");
            if (execl1.exists()) {
                book1 = Workbook.getWorkbook(execl1);
                book1.getNumberOfSheets();
                Sheet sheet = book1.getSheet(0);

                int rows, columns;
                rows = sheet.getRows();
                columns = sheet.getColumns();
                // The outer index runs over columns and the inner over rows. getCell(row, column)
                // is therefore called as getCell(columnIndex, rowIndex), matching jxl's
                // column-first order.
                content1 = new String[columns][rows];

                for (int row = 0; row < content1.length; row++) {
                    for (int column = 0; column < content1[0].length; column++) {
                        Cell cell = sheet.getCell(row, column);
                        content1[row][column] = cell.getContents();
                    }
                }
                // Each band must have start ≤ stop, compared as integers. Example: a row with 960
                // and 880 shows the error text and stops checking. Only reaching the last row
                // without error clears the mistake state and shows the success toast.
                for (int row = 0; row < content1[0].length; row++) {
                    if (Integer.parseInt(content1[0][row]) > Integer.parseInt(content1[1][row])) {
                        main.showExcelMistakeText();
                        break;
                    } else if (row == content1[0].length - 1) {
                        main.initExcelMistake();
                        Toast.makeText(getContext(), getContext().getString(R.string.loading_file_succeed), Toast.LENGTH_SHORT).show();
                    }
                }
                book1.close();
                book1 = null;
            } else {
                content1 = new String[1][1];
                content1[0][0] = "null";
                Toast.makeText(getContext(), getContext().getString(R.string.no_file), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            System.out.println(e);
            if (book1 != null) {
                book1.close();
                book1 = null;
            }
        }
    }

    /**
     * Label shown and stored when no band row contains the frequency.
     */
    private static String unknownStandard = "未知频段";

    /**
     * Finds the first band row whose start and stop strictly enclose MaxFrq, shows its name for
     * the given spectrum index and stores it in lastStandard.
     */
    public void ShowCN_Standard(double MaxFrq, int currentSpec) {
        boolean flag = false;
        for (int i = 0; i < content1[0].length; i++) {
            // Both bounds are exclusive. Example: with a band from 880 to 915, 900 matches but
            // exactly 880 or 915 does not.
            if (MaxFrq > Double.parseDouble(content1[0][i]) && Double
                    .parseDouble(content1[1][i]) > MaxFrq) {
                flag = true;
                String master = String.valueOf(content1[2][i]);
                main.showCarrier_Operator_CN_Standard(master, currentSpec);
                lastStandard[currentSpec] = master;
                break;
            }
            if (flag == false) {
                main.showCarrier_Operator_CN_Standard(unknownStandard, currentSpec);
                lastStandard[currentSpec] = unknownStandard;
            }
        }
    }

    /**
     * Wires both lists. Marker-list positions follow markerSets and parameter-list positions
     * follow parameterDataSet, so reordering either array means reordering the matching switch.
     */
    private void setOnItemClickListener() {
        markerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        mCallBack.peakSearch();
                        break;
                    case 1:
                        mCallBack.nextPeak();
                        break;
                    // Marker delta needs an active marker and marker noise off. It toggles
                    // MainActivity.markerDeltaState and tells the host through makerDelta.
                    case 2:
                        if (!MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
                            Toast.makeText(main, main.getString(R.string.tip_no_active_marker), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isMarkerNoiseOn) {
                            Toast.makeText(main, main.getString(R.string.toast_phase_noise_should_be_turned_off), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Turning delta off also clears marker noise and its label, since noise
                        // measurement here runs on top of delta.
                        if (MainActivity.markerDeltaState) {
                            MainActivity.markerDeltaState = false;
                            isMarkerNoiseOn = false;
                            markerSets[7] = main.getString(R.string.marker_noise) + "\n"
                                    + main.getString(R.string.OFF);
                            markerAdapter.notifyDataSetChanged();
                            mCallBack.makerDelta(false);
                        } else {
                            MainActivity.markerDeltaState = true;
                            mCallBack.makerDelta(true);
                        }

                        break;
                    case 3:
                        mCallBack.addMarker();
                        break;
                    case 4:
                        mCallBack.deleteMarker();
                        break;
                    case 5:
                        mCallBack.singleSweep();
                        break;
                    case 6:
                        mCallBack.continueSweep();
                        break;
                    // Marker noise on: the detector is saved, sample detection is forced, the
                    // first marker is made active (or one is added) and peak-searched, and delta
                    // is enabled if it was off. Off: the saved detector comes back unless a
                    // sample-only measurement is active, and every marker is deleted.
                    case 7:
                        isMarkerNoiseOn = !isMarkerNoiseOn;
                        if (isMarkerNoiseOn) {
                            markerSets[7] = main.getString(R.string.marker_noise) + "\n" + main.getString(R.string.ON);
                            // remember the current detector mode
                            normalDetectorMode = MainActivity.getCurrentSpectrum().getDetectorMode();
                            if (MainActivity.getCurrentSpectrum().getDetectorMode() != DetMode.DET_MODE_SAMPLE) {
                                MainActivity.getCurrentSpectrum().setDetectorMode(DetMode.DET_MODE_SAMPLE);
                            }
                            if (!MarkerUtil.isActive(MainActivity.getCurrentSpectrum().getCurrentMarkerList())) {
                                mCallBack.addMarker();
                                mCallBack.peakSearch();
                            } else {
                                List<MarkerBean> list = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
                                MarkerUtil.disSelectMarkers(list);
                                list.get(0).setActive(true);
                                mCallBack.peakSearch();
                            }
                            if (!MainActivity.markerDeltaState) {
                                MainActivity.markerDeltaState = true;
                                mCallBack.makerDelta(true);
                            } else {
                                List<MarkerBean> list = MainActivity.getCurrentSpectrum().getCurrentMarkerList();
                                MarkerUtil.disSelectMarkers(list);
                                list.get(0).setActive(true);
                            }
                        } else {
                            if (measurement != Measurement.ACPR && measurement != Measurement.CHANNEL_POWER && measurement != Measurement.OBW) {
                                MainActivity.getCurrentSpectrum().setDetectorMode(normalDetectorMode);
                            }
                            markerSets[7] = main.getString(R.string.marker_noise) + "\n"
                                    + main.getString(R.string.OFF);
                            // The count is read once, so deleteMarker is called exactly that many
                            // times, enough to empty the list once at the start.
                            int size = MainActivity.getCurrentSpectrum().getCurrentMarkerList().size();
                            for (int i = 0; i < size; i++) {
                                mCallBack.deleteMarker();
                            }
                        }
                        setData();
                        markerAdapter.notifyDataSetChanged();
                        break;
                    // Opens the stepping mode wheel preselected with the current mode; the choice
                    // arrives in branch 25.
                    case 8:
                        dialogTitle = main.getString(R.string.title_frequency_stepping);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, frequencySlipMode.toString()).show();
                        break;
                    // Span stepping only flips spanZoomAuto and its label; other code reads it
                    // through isSpanZoomAuto.
                    case 9:
                        dialogTitle = main.getString(R.string.title_span_stepping);
                        if (spanZoomAuto == true) {
                            spanZoomAuto = false;
                            markerSets[9] = main.getString(R.string.span_stepping) + "\n"
                                    + main.getString(R.string.span_step);
                            markerAdapter.notifyDataSetChanged();
                        } else {
                            spanZoomAuto = true;
                            markerSets[9] = main.getString(R.string.span_stepping) + "\n"
                                    + main.getString(R.string.span_continuous);
                            markerAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Turning the offset off in a waterfall display clears the canvas when the old
                    // offset was non-zero, because old rows were drawn with it. The value then
                    // resets to 0.
                    case 10:
                        isReferenceLevelOffsetOn = !isReferenceLevelOffsetOn;
                        if (isReferenceLevelOffsetOn) {
                            main.showReferenceLevelOffsetValue();
                        } else {
                            if (MainActivity.getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum && referenceLevelOffsetValue != 0) {
                                MainActivity.clearCanvas = true;
                                WaterFallView.cb.recycle();
                            }
                            referenceLevelOffsetValue = 0;
                            MainActivity.topFragment.setData();
                            main.removeReferenceLevelOffsetValue();
                        }
                        setData();
                        break;
                    //record log to GPS info.
                    case 11:
                        // check GPS satellite.
                        if (!(GPSUtil.isGPSOpen(main))) {
                            new AlertDialog.Builder(main)
                                    .setTitle(R.string.tips_tittle).setCancelable(false)
                                    .setMessage(R.string.gps_open)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialogInterface,
                                                        int i) {
                                                    GPSUtil.gotoSetGPS(main);
                                                }
                                            }).create().show();
                        } else {
                            // With a location fix, or when already logging (so this tap stops it),
                            // logging toggles at once. Otherwise the user must confirm logging
                            // without a fix.
                            if (MainActivity.islocation || BottomFragment.isRecording.get(MainActivity.currentSpec)) {
                                startRecordLog();
                            } else {
                                new AlertDialog.Builder(main, R.style.MyAlertStyle)
                                        .setTitle(R.string.record_check_GPS_2)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                startRecordLog();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Parameter items mostly open a wheel dialog preselected with the bean's current value.
        // The dialog's result comes back to the handler.
        paraHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                getParameterBean();
                switch (position) {
                    // set the measurement
                    case 0:
                        // The measurement cannot be changed while the current spectrum is logging.
                        if (isRecording.get(MainActivity.currentSpec)) {
                            Toast.makeText(main, R.string.change_measure_when_recording, Toast.LENGTH_LONG).show();
                        } else {
                            dialogTitle = main.getString(R.string.measure);
                            new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, measurement.toString()).show();
                        }
                        break;
                    // set coupler mode
                    case 1:
                        dialogTitle = main.getString(R.string.CouplerMode);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getCouplerMode().toString()).show();
                        break;
                    // set sensitivity
                    case 2:
                        dialogTitle = main.getString(R.string.sensitivity);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getSensitivity().toString()).show();
                        break;
                    // set detector mode
                    case 3:
                        dialogTitle = main.getString(R.string.DetectorMode);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getDetectorMode().toString()).show();
                        break;
                    // set trace A
                    case 4:
                        dialogTitle = main.getString(R.string.TraceA);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getTraceA().toString()).show();
                        break;
                    // set trace B
                    case 5:
                        dialogTitle = main.getString(R.string.TraceB);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getTraceB().toString()).show();
                        break;
                    // set trace C
                    case 6:
                        dialogTitle = main.getString(R.string.TraceC);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getTraceC().toString()).show();
                        break;
                    // set the trig mode
                    case 7:
                        dialogTitle = main.getString(R.string.TrigMode);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getTrigMode().toString()).show();
                        break;
                    // toggle the display mode between log and lin
                    case 8:
                        if (displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                            displayMode = DisplayMode.DISPLAY_MODE_LIN;
                            parameterBean.setUnits(UnitEnum.UNIT_MILLI_VOLT);
                            MainActivity.canvasView.setUnit(parameterBean.getUnits());
                            MainActivity.canvasView.refresh();
                            MainActivity.topFragment.getParameterBean();
                            MainActivity.topFragment.changeReferenceLevelUnit();
                        } else {
                            displayMode = DisplayMode.DISPLAY_MODE_LOG;
                            parameterBean.setUnits(UnitEnum.UNIT_DBM);
                            MainActivity.canvasView.setUnit(parameterBean.getUnits());
                            MainActivity.canvasView.refresh();
                            MainActivity.topFragment.getParameterBean();
                            MainActivity.topFragment.changeReferenceLevelUnit();
                        }
                        setData();
                        MainActivity.canvasView.refresh();
                        break;
                    // set the unit
                    case 9:
                        // In LIN the unit is fixed to millivolts, so the unit dialog is refused.
                        if (displayMode == DisplayMode.DISPLAY_MODE_LIN) {
                            Toast.makeText(main, main.getString(R.string.toast_lin_mode_no_unit_change), Toast.LENGTH_LONG).show();
                        } else {
                            dialogTitle = main.getString(R.string.Units);
                            new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getUnits().toString()).show();
                        }
                        break;
                    // set the display
                    case 10:
                        dialogTitle = main.getString(R.string.display);
                        new ParameterWheelDialog(main, dialogTitle, EnumUtil.getEnumDialog(main, dialogTitle), handler, parameterBean.getDisplay().toString()).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Toggles GPS logging for the current spectrum. A zero span refuses both starting and
     * stopping, with a toast.
     */
    private void startRecordLog() {
        if (CommonUtil.isZero(parameterBean.getSpan())) {
            Toast.makeText(main, R.string.record_check_span_is_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        // start or stop recording GPS info
        if (!BottomFragment.isRecording.get(MainActivity.currentSpec)) {
            BottomFragment.isRecording.set(MainActivity.currentSpec, true);
            // if marker noise is on, turn it off first.
            if (isMarkerNoiseOn) {
                // The saved detector comes back only when no sample-only measurement holds the
                // detector.
                if (measurement != Measurement.ACPR
                        && measurement != Measurement.CHANNEL_POWER
                        && measurement != Measurement.OBW) {
                    MainActivity.getCurrentSpectrum().setDetectorMode(normalDetectorMode);
                }
                markerSets[7] = main.getString(R.string.marker_noise) + "\n"
                        + main.getString(R.string.OFF);
                int size = MainActivity.getCurrentSpectrum().getCurrentMarkerList().size();
                for (int i = 0; i < size; i++) {
                    mCallBack.deleteMarker();
                }
                // isMarkerNoiseOn was true in this branch, so the flip leaves it false.
                isMarkerNoiseOn = !isMarkerNoiseOn;
            }

            MainActivity.getCurrentSpectrum().GoneType();
            referenceLevelOffsetValue = 0;
            main.removeReferenceLevelOffsetValue();
            MainActivity.initTextViewVisibility();
            // Any running measurement is ended with the same teardown as branch 103's OFF choice,
            // plus removal of the waterfall.
            if (measurement != Measurement.OFF) {
                measurement = Measurement.OFF;
                carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;
                main.removeCarrierNoiseRatioLoss();
                main.removeBarChart();
                main.removeBarChartGPS();
                main.showCanvasView();
                MainActivity.cancelTimerTask();
                MainActivity.FMRecordMode = false;
                MainActivity.FMRecordModeStateChanged = true;
                MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
                // clear the measurement and the measure
                // layout
                main.removeMaskLayout();
                main.removeWaterFall();
                main.showCanvasView();
            }
            // save record data with GPS location to .csv
            data = new Date();
            GpsTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(data);
            createCsvFile();
            // Cancels a leftover timer and task before making the new pair, so only one schedule
            // writes to the log.
            if (timer != null) {
                timer.cancel();
                timer = null;
                MainActivity.myGpsTimeTask.cancel();
                MainActivity.myGpsTimeTask = null;
            }
            // The task first runs after 500 ms and then every 200 ms until cancelled.
            timer = new Timer();
            MainActivity.myGpsTimeTask = main.new MyGpsTimeTask();
            timer.schedule(MainActivity.myGpsTimeTask, 500, 200);
        } else {
            // Stopping: the flag is cleared first, then the timer is cancelled and the code spins
            // until the finish flag is true, so the holders below are replaced only after the last
            // run ends.
            BottomFragment.isRecording.set(MainActivity.currentSpec, false);
            // refresh latitude and longitude view
            main.showLocation(SettingAdapter.isGPSOn);
            if (timer != null) {
                timer.cancel();
                timer = null;
                MainActivity.myGpsTimeTask.cancel();
                MainActivity.myGpsTimeTask = null;
            }
            while (!BottomFragment.isMyGpsTimerTaskFinished) {
            }
            main.Gpsint = 0;
            main.saveint = 0;
            main.gpsData = new GpsPosition();
            main.cwData = new CwtsData();
            markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                    + main.getString(R.string.OFF);
            markerAdapter.notifyDataSetChanged();
            setData();
            // If the log file exists, it is handed to the media scanner so it appears to other
            // apps, and a toast names it and its folder.
            if (file != null) {
                if (file.exists()) {
                    String path = file.getAbsolutePath().toString();
                    MediaScannerConnection.scanFile(CrashApplication.getInstance(), new String[]{path}, null, null);
                    Toast.makeText(getContext(), getString(R.string.toast_file_saved, file.getName()) + file.getParent(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns the file most recently created by createCsvFile in this instance, whichever spectrum
     * it belonged to.
     */
    public File getLogFile() {
        return file;
    }

    /**
     * true refreshes from main.location and shows it. false drops any stored location and clears
     * MainActivity.islocation, so the next logging start asks for confirmation.
     */
    public void setGPSState(boolean flag) {
        if (flag) {
            // update current location information
            main.updateToNewLocation(main.location);
            main.showLocation(flag);
        } else {
            if (main.location != null) {
                // clear the value of location if we have no GPS on the system.
                main.location = null;
                MainActivity.islocation = false;
            }
            main.showLocation(flag);
        }
    }

    /**
     * create a csv file
     */
    private void createCsvFile() {
        // The log folder sits under external storage, in the spectrum analyzer directory then the
        // log directory. mkdir makes only the last level, so the parent directory must already
        // exist.
        String path = Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.spectrum_analyzer_directory_name)
                + File.separator + getContext().getString(R.string.log_directory_name);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String Name = GpsTime + ".csv";
        file = new File(path + File.separator + Name);
        // Stored at the current spectrum's slot, replacing any earlier file there.
        recordFileList.set(MainActivity.currentSpec, file);
        // A failed creation is only printed. The header write below then reports its own failure
        // the same way.
        if (!file.exists() || !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Nineteen columns: frequency in MHz and power in dBm for each of markers M1 to M8, then
        // longitude, latitude and time. Lines end with CRLF.
        StringBuffer cw = new StringBuffer();
        cw.append("M1-Fre(MHz)").append(",").append("M1-PV(dBm)").append(",")
                .append("M2-Fre(MHz)").append(",").append("M2-PV(dBm)").append(",")
                .append("M3-Fre(MHz)").append(",").append("M3-PV(dBm)").append(",")
                .append("M4-Fre(MHz)").append(",").append("M4-PV(dBm)").append(",")
                .append("M5-Fre(MHz)").append(",").append("M5-PV(dBm)").append(",")
                .append("M6-Fre(MHz)").append(",").append("M6-PV(dBm)").append(",")
                .append("M7-Fre(MHz)").append(",").append("M7-PV(dBm)").append(",")
                .append("M8-Fre(MHz)").append(",").append("M8-PV(dBm)").append(",")
                .append("Longitude").append(",").append("Latitude")
                .append(",").append("Time").append("\r\n");
        FileOutputStream out = null;
        try {
            // FileOutputStream without append truncates the file. The file therefore always starts
            // with just this header, even when an existing name is reused.
            out = new FileOutputStream(file);
            out.write(cw.toString().getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets other classes set or read the shared CNR loss mode without going through the handler.
     */
    public static void setCarrierNoiseRatioLossMode(CarrierNoiseRatioLossMode mode) {
        carrierNoiseRatioLossMode = mode;
    }

    public static CarrierNoiseRatioLossMode getCarrierNoiseRatioLossMode() {
        return carrierNoiseRatioLossMode;
    }


    // antenna gain at the given frequency, interpolated from the antenna table; 2000 if out of range
    public double getGa(double fre) {
        // Linear interpolation between neighbouring table points. Example: frequencies 100 and 200
        // with gains 2 and 4 give, at 150, (4 − 2) / (200 − 100) × (150 − 100) + 2 = 3.
        for (int i = 0; i < content[0].length; i++) {
            // The last point matches only an exact frequency. Values below the first point or
            // above the last fall through to the 2000 result.
            if (i >= content[0].length - 1) {
                if (fre == content[0][i]) {
                    return content[1][i];
                }
            } else if (i < content[0].length - 1
                    && fre >= content[0][i] && fre < content[0][i + 1]) {
                double numerator = (content[1][i + 1] - content[1][i]);
                double Denominator = (content[0][i + 1] - content[0][i]);
                double value = numerator / Denominator * (fre - content[0][i]);

                return value + content[1][i];
            }
        }
        return 2000d;
    }

    /**
     * Reloads whichever file was last requested, using the name stored in preAntennaFileName.
     */
    public void loadAntennaFileAgain() {
        loadAntennaFile(preAntennaFileName);
    }

    /**
     * Reads SpecAn2/Antenna/filename into content, column-first like initExecl, parsing each cell
     * as a double. It then checks that frequencies ascend and toasts the result.
     */
    public void loadAntennaFile(String filename) {

        // The name is stored before loading, so a missing or bad file still becomes the one
        // loadAntennaFileAgain retries.
        preAntennaFileName = filename;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Antenna/" + filename);
            if (dir.exists()) {
                book = Workbook.getWorkbook(dir);
                book.getNumberOfSheets();
                Sheet sheet = book.getSheet(0);

                int rows, columns;
                rows = sheet.getRows();
                columns = sheet.getColumns();
                content = new double[columns][rows];

                for (int row = 0; row < content.length; row++) {
                    for (int column = 0; column < content[0].length; column++) {
                        Cell cell = sheet.getCell(row, column);
                        // A non-numeric cell makes parseDouble throw. The catch prints it and
                        // closes the workbook, leaving content partly filled.
                        content[row][column] = Double.parseDouble(cell.getContents());
                    }
                }
                // Example: frequencies 100, 300, 200 fail at the second row with a format toast.
                // Only reaching the last row gives the success toast.
                for (int row = 0; row < content[0].length; row++) {
                    if (row < content[0].length - 1 && content[0][row] > content[0][row + 1]) {
                        Toast.makeText(getContext(), main.getString(R.string.file_format_error), Toast.LENGTH_SHORT).show();
                        break;
                    } else if (row == content[0].length - 1) {
                        Toast.makeText(getContext(), main.getString(R.string.loading_file_succeed), Toast.LENGTH_SHORT).show();
                    }
                }
                book.close();
                book = null;
            } else {
                // A missing file leaves a one-cell table holding 0 and shows a not-found toast.
                content = new double[1][1];
                content[0][0] = 0;
                Toast.makeText(getContext(), main.getString(R.string.no_file_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            System.out.println(e);
            if (book != null) {
                book.close();
                book = null;
            }
        }

    }

    /**
     * Writes the label, a space, then the value with the unit appended directly. Example:
     * "Center", "100" and "MHz" give "Center 100MHz".
     */
    public void setEditText(TextView tv, String first, String value,
                            String last) {
        StringBuilder sb = new StringBuilder();
        sb.append(first).append(" ").append(value).append(last);
        tv.setText(sb.toString());
    }

    /**
     * Throws ClassCastException if the host does not implement OnBottomClickListener. The stored
     * reference is also what onActivityCreated casts to MainActivity.
     */
    @Override
    public void onAttach(Context activity) {
        mCallBack = (OnBottomClickListener) activity;
        super.onAttach(activity);
    }

    /**
     * Commands the fragment sends to its host: marker actions, sweep control and trigger control.
     */
    public static interface OnBottomClickListener {

        public abstract void peakSearch();

        public abstract void nextPeak();

        /**
         * Turns marker delta display on or off.
         */
        public abstract void makerDelta(boolean isChecked);

        public abstract void addMarker();

        public abstract void deleteMarker();

        public abstract void singleSweep();

        public abstract void continueSweep();

        /**
         * Receives the absolute trigger level computed in branch 17, i.e. the reference plus the
         * offset.
         */
        public abstract void triggerVideo(double current);

        public abstract void freeTrigger();

    }


    /**
     * Redraws the two frequency fields for the pair flag selects. The formatted value is parsed
     * back into a double, so the text "100" prints as 100.0 before the unit. A
     * NullPointerException, for example before the views exist, is swallowed.
     */
    public void updateFrequency(ParameterBean parameterBean) {
        try {
            if (flag) {
                String str = "";
                double freq = parameterBean.getCenterFrequency();
                String size = CommonUtil.getUnit(main, parameterBean.getCenterFrequency());
                String value = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                str = main.getString(R.string.center) + " " + Double.valueOf(value) + size;
                center.setText(str);
                freq = parameterBean.getSpan();
                size = CommonUtil.getUnit(main, parameterBean.getSpan());
                value = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                str = main.getString(R.string.span) + " " + Double.valueOf(value) + size;
                span.setText(str);
            } else {
                String str = "";
                double freq = parameterBean.getStartFrequency();
                String size = CommonUtil.getUnit(main, parameterBean.getStartFrequency());
                String value = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                str = main.getString(R.string.start) + " " + Double.valueOf(value) + size;
                center.setText(str);
                freq = parameterBean.getStopFrequency();
                size = CommonUtil.getUnit(main, parameterBean.getStopFrequency());
                value = CommonUtil.matchFrequencyWithUnit(main, freq, size);
                str = main.getString(R.string.stop) + " " + Double.valueOf(value) + size;
                span.setText(str);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Rebuilds every label from the current bean and static state, then notifies both adapters.
     * Any exception is printed and the remaining labels keep their old text.
     */
    public void setData() {
        try {
            getParameterBean();
            updateFrequency(parameterBean);
            String strCouplerMode = main.getString(R.string.CouplerMode);
            String strDetectorMode = main.getString(R.string.DetectorMode);
            String strTraceA = main.getString(R.string.TraceA);
            String strTraceB = main.getString(R.string.TraceB);
            String strTraceC = main.getString(R.string.TraceC);
            String strTrigMode = main.getString(R.string.TrigMode);
            String strDisplayMode = main.getString(R.string.DisplayMode);
            String strUnits = main.getString(R.string.Units);
            String strSensitivity = main.getString(R.string.sensitivity);
            String strMeasure = main.getString(R.string.measure);
            String strReferenceLevel = main.getString(R.string.reference_level_offset_value);
            String strDisplay = main.getString(R.string.display);
            String displayMode = BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG ? main.getString(R.string.DISPLAY_MODE_LOG) : main.getString(R.string.DISPLAY_MODE_LINEAR);
            StringBuilder sb = new StringBuilder();
            // Each parameter label is its title, a newline, then the localized enum item found
            // through EnumUtil. The measurement is the exception: it shows the raw enum text.
            parameterDataSet[0] = sb.append(strMeasure).append("\n").append(measurement.toString()).toString();
            sb.setLength(0);
            parameterDataSet[1] = sb.append(strCouplerMode).append("\n").append(EnumUtil.showEnumItem(main, strCouplerMode, EnumUtil.returnEnumIndex(main, strCouplerMode, parameterBean.getCouplerMode().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[2] = sb.append(strSensitivity).append("\n").append(EnumUtil.showEnumItem(main, strSensitivity, EnumUtil.returnEnumIndex(main, strSensitivity, parameterBean.getSensitivity().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[3] = sb.append(strDetectorMode).append("\n").append(EnumUtil.showEnumItem(main, strDetectorMode, EnumUtil.returnEnumIndex(main, strDetectorMode, parameterBean.getDetectorMode().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[4] = sb.append(strTraceA).append("\n").append(EnumUtil.showEnumItem(main, strTraceA, EnumUtil.returnEnumIndex(main, strTraceA, parameterBean.getTraceA().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[5] = sb.append(strTraceB).append("\n").append(EnumUtil.showEnumItem(main, strTraceB, EnumUtil.returnEnumIndex(main, strTraceB, parameterBean.getTraceB().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[6] = sb.append(strTraceC).append("\n").append(EnumUtil.showEnumItem(main, strTraceC, EnumUtil.returnEnumIndex(main, strTraceC, parameterBean.getTraceC().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[7] = sb.append(strTrigMode).append("\n").append(EnumUtil.showEnumItem(main, strTrigMode, EnumUtil.returnEnumIndex(main, strTrigMode, parameterBean.getTrigMode().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[8] = sb.append(strDisplayMode).append("\n").append(displayMode).toString();
            sb.setLength(0);
            parameterDataSet[9] = sb.append(strUnits).append("\n").append(EnumUtil.showEnumItem(main, strUnits, EnumUtil.returnEnumIndex(main, strUnits, parameterBean.getUnits().toString()))).toString();
            sb.setLength(0);
            parameterDataSet[10] = sb.append(strDisplay).append("\n").append(EnumUtil.showEnumItem(main, strDisplay, EnumUtil.returnEnumIndex(main, strDisplay, parameterBean.getDisplay().toString()))).toString();

            parameterAdapter.notifyDataSetChanged();


            // marker items

            if (isMarkerNoiseOn) {
                markerSets[7] = main.getString(R.string.marker_noise) + "\n"
                        + main.getString(R.string.ON);
            } else {
                markerSets[7] = main.getString(R.string.marker_noise) + "\n"
                        + main.getString(R.string.OFF);
            }

            // Manual stepping is shown in a readable unit: CommonUtil.checkFrequencyNumber turns
            // the Hz value into a value and size pair.
            if (frequencySlipMode == FrequencySlipMode.AUTO) {
                markerSets[8] = main.getString(R.string.frequency_stepping) + "\n"
                        + main.getString(R.string.auto);
            } else {
                Map map = CommonUtil.checkFrequencyNumber(main, MainActivity.getFrequencyStepping() + "", main.getString(R.string.FrequencySize_Hz));
                markerSets[8] = main.getString(R.string.frequency_stepping) + "\n"
                        + (String) map.get("value") + (String) map.get("size");
            }
            if (spanZoomAuto) {
                markerSets[9] = main.getString(R.string.span_stepping) + "\n"
                        + main.getString(R.string.span_continuous);
            } else {
                markerSets[9] = main.getString(R.string.span_stepping) + "\n"
                        + main.getString(R.string.span_step);
            }
            String referenceLevelState = isReferenceLevelOffsetOn ? main.getString(R.string.ON) : main.getString(R.string.OFF);
            markerSets[10] = strReferenceLevel + "\n" + referenceLevelState;


            // show the longitude and latitude to the UI
            main.showLocation(SettingAdapter.isGPSOn);
            // record GPS data->begin to save to the file ,end to stop
            if (isRecording.get(MainActivity.currentSpec)) {
                markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                        + main.getString(R.string.ON);
                // While recording, a pending spectrum change restarts the GPS task on a fresh
                // Timer after 2000 ms. The flag is cleared either way, so the restart happens once
                // per change.
                if (isSpectrumChanged) {
                    isSpectrumChanged = false;
                    timer = new Timer();
                    MainActivity.myGpsTimeTask = main.new MyGpsTimeTask();
                    timer.schedule(MainActivity.myGpsTimeTask, 2000, 200);
                }
            } else {
                markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                        + main.getString(R.string.OFF);
                if (isSpectrumChanged) {
                    isSpectrumChanged = false;
                }
            }
            // In portrait, spectrum plus waterfall, the spectrum mask and single CNR loss share
            // the screen, so marker text shrinks; everything else uses normal size.
            if (MainActivity.getContext().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                    (MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF || measurement == Measurement.SPECTRUM_MASK || carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE)) {
                MainActivity.setMarkerTextSizeSmall();
            } else {
                MainActivity.setMarkerTextSizeNormal();
            }
            markerAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the stepping label's second line to the given text, such as the auto label. The adapter
     * is not notified here.
     */
    public void showFrequencyStepping(String frequencyStepping) {
        markerSets[8] = main.getString(R.string.frequency_stepping) + "\n"
                + frequencyStepping;
    }

    /**
     * Same as above, with the value and unit joined without a space, e.g. "100" and "kHz" give
     * "100kHz".
     */
    public void showFrequencyStepping(String frequencySteppingValue, String frequencySteppingUnit) {
        markerSets[8] = main.getString(R.string.frequency_stepping) + "\n"
                + frequencySteppingValue + frequencySteppingUnit;
    }

    /**
     * Turns calibration data on in the bean directly, without posting a message, then refreshes
     * labels.
     */
    public void startCalibration() {
        parameterBean.setCalibrationData(CalibrationData.CALIBRATION_DATA_ON);
        setData();
    }

    /**
     * Sets the flag and posts message 18, so the bean changes when the looper delivers it.
     * turnCalibrationOn below does the same with true.
     */
    public void turnCalibrationOff() {
        isCalibrationOn = false;
        Message message = new Message();
        message.what = 18;
        handler.sendMessage(message);
        return;
    }

    public void turnCalibrationOn() {
        isCalibrationOn = true;
        Message message = new Message();
        message.what = 18;
        handler.sendMessage(message);
        return;
    }

    /**
     * Posts message 11 with no data, so the sensitivity branch runs with a null value string.
     */
    public void turnCalibrationOff2() {
        Message message = new Message();
        message.what = 11;
        handler.sendMessage(message);
        return;
    }

    /**
     * Whether span stepping is continuous (true) or stepped (false).
     */
    public boolean isSpanZoomAuto() {
        return spanZoomAuto;
    }

    /**
     * Trace A data frozen by the last switch to VIEW. It may be the bean's own array rather than a
     * copy.
     */
    public double[] getDataForView() {
        return dataForView;
    }

    // TraceA data for view
    private double[] dataForView;

    /**
     * Returns the fragment to defaults: logging stopped, offset off, delta and marker noise off,
     * automatic stepping, continuous span, frozen traces hidden, free trigger, LOG scale and no
     * measurement. Labels are refreshed before the measurement is cleared at the end.
     */
    public void reset() {
        setOnItemClickListener();
        markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                + main.getString(R.string.OFF);
        // Cancels the timer before clearing the recording flag, then waits for the last task run
        // to finish before dropping the log file entry.
        if (timer != null) {
            timer.cancel();
            MainActivity.myGpsTimeTask.cancel();
            timer = null;
            MainActivity.myGpsTimeTask = null;
        }
        BottomFragment.isRecording.set(MainActivity.currentSpec, false);

        while (!BottomFragment.isMyGpsTimerTaskFinished) {
        }
        BottomFragment.recordFileList.set(MainActivity.currentSpec, null);
        // the flag of view, if flag is true then display center and span, or display start and stop
        flag = false;
        carrierNoiseRatioLossMode = CarrierNoiseRatioLossMode.OFF;

        // reference level offset to off
        referenceLevelOffsetValue = 0;
        isReferenceLevelOffsetOn = false;

        // Delta is switched off through the host only when it was on, so makerDelta(false) is not
        // sent needlessly.
        if (MainActivity.markerDeltaState) {
            MainActivity.markerDeltaState = false;
            markerSets[7] = main.getString(R.string.marker_noise) + "\n"
                    + main.getString(R.string.OFF);
            markerAdapter.notifyDataSetChanged();
            mCallBack.makerDelta(false);
        }
        isMarkerNoiseOn = false;

        // frequency stepping is auto
        frequencySlipMode = FrequencySlipMode.AUTO;
        showFrequencyStepping(main.getString(R.string.auto));
        markerAdapter.notifyDataSetChanged();
        if (spanZoomAuto == false) {
            spanZoomAuto = true;
            markerSets[9] = main.getString(R.string.span_stepping) + "\n"
                    + main.getString(R.string.span_continuous);
            markerAdapter.notifyDataSetChanged();
        }
        MainActivity.canvasView.hideTraceL();
        MainActivity.canvasView.hideTraceM();
        MainActivity.canvasView.hideTraceN();
        // set the trigger to free
        mCallBack.freeTrigger();
        parameterBean.setTrigMode(TrigMode.TRIG_FREE, 0d);
        MainActivity.showVideoTrigger(false);
        if (displayMode == DisplayMode.DISPLAY_MODE_LIN) {
            displayMode = DisplayMode.DISPLAY_MODE_LOG;
        }
        setData();
        MainActivity.canvasView.refresh();
        if (measurement != Measurement.OFF) {
            measurement = Measurement.OFF;
        }
    }

    /**
     * Occupied bandwidth percentage, default 99, reset to 99 when OBW is chosen.
     */
    public static void setObwPercentage(double obwPercentage) {
        BottomFragment.obwPercentage = obwPercentage;
    }

    public static double getObwPercentage() {
        return obwPercentage;
    }

    /**
     * Channel power bandwidth. The span branch refuses any span below it while channel power is
     * active.
     */
    public static void setChannelPowerBandWidth(double channelPowerBandWidth) {
        BottomFragment.channelPowerBandWidth = channelPowerBandWidth;
    }

    public static double getChannelPowerBandWidth() {
        return channelPowerBandWidth;
    }

    /**
     * integrated band width
     *
     * @param intergratedBandWidth
     */
    public static void setIntegratedBandWidth(double intergratedBandWidth) {
        BottomFragment.integratedBandWidth = intergratedBandWidth;
    }

    public static double getIntegratedBandWidth() {
        return integratedBandWidth;
    }

    /**
     * reference band width
     *
     * @param referenceBandWidth
     */
    public static void setReferenceBandWidth(double referenceBandWidth) {
        BottomFragment.referenceBandWidth = referenceBandWidth;
    }

    public static double getReferenceBandWidth() {
        return referenceBandWidth;
    }

    /**
     * offset frequency
     *
     * @param offset
     */
    public static void setOffsetFrequency(double offset) {
        BottomFragment.offsetFrequency = offset;
    }

    public static double getOffsetFrequency() {
        return offsetFrequency;
    }

    /**
     * The shared measurement, read by other classes and by the branches above through this getter.
     */
    public static Measurement getMeasurement() {
        return measurement;
    }

    public static boolean getIsMarkerNoiseOn() {
        return isMarkerNoiseOn;
    }

    public static void setIsMarkerNoiseOn(boolean isMarkerNoiseOn) {
        BottomFragment.isMarkerNoiseOn = isMarkerNoiseOn;
    }

    /**
     * get the frequency slip mode
     *
     * @return frequencySlipMode
     */
    public static FrequencySlipMode getFrequencySlipMode() {
        return frequencySlipMode;
    }

    /**
     * Rebuilds marker labels from current state, for example after a language change. The stepping
     * line is the exception: it keeps its existing value text instead of recomputing it.
     */
    public void refreshArray() {
        // UPDATE THE NEW LEFT MAKERS TEXT
        markerSets[0] = main.getString(R.string.peak_search);
        markerSets[1] = main.getString(R.string.next_peak);
        markerSets[2] = main.getString(R.string.marker_delta);
        markerSets[3] = main.getString(R.string.add_a_marker);
        markerSets[4] = main.getString(R.string.delete_a_marker);
        markerSets[5] = main.getString(R.string.single_sweep);
        markerSets[6] = main.getString(R.string.continuous_sweep);
        if (isMarkerNoiseOn) {
            markerSets[7] = main.getString(R.string.marker_noise) + "\n" + main.getString(R.string.ON);
        } else {
            markerSets[7] = main.getString(R.string.marker_noise) + "\n" + main.getString(R.string.OFF);
        }
        // The label is split at the newline. If its second line holds "Hz", as "100kHz" does, that
        // text is kept under the new title; otherwise the second line becomes not available. A
        // label without a newline would make str8[1] throw.
        String[] str8 = markerSets[8].split("\n");
        if (str8[1].contains("Hz")) {
            markerSets[8] = main.getString(R.string.frequency_stepping) + "\n" + str8[1];
        } else {
            markerSets[8] = main.getString(R.string.frequency_stepping) + "\n" + main.getString(R.string.not_available);
        }
        if (isSpanZoomAuto()) {
            markerSets[9] = main.getString(R.string.span_stepping)
                    + "\n" + main.getString(R.string.span_continuous);
        } else {
            markerSets[9] = main.getString(R.string.span_stepping)
                    + "\n" + main.getString(R.string.span_step);
        }
        if (isReferenceLevelOffsetOn) {
            markerSets[10] = main.getString(R.string.reference_level_offset_value)
                    + "\n" + main.getString(R.string.ON);
        } else {
            markerSets[10] = main.getString(R.string.reference_level_offset_value)
                    + "\n" + main.getString(R.string.OFF);
        }
        // The logging label follows the current spectrum's recording flag.
        if (BottomFragment.isRecording.get(MainActivity.currentSpec)) {
            markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                    + main.getString(R.string.ON);
        } else {
            markerSets[11] = main.getString(R.string.record_data_GPS) + "\n"
                    + main.getString(R.string.OFF);
        }
        if (MainActivity.getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                (MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF || measurement == Measurement.SPECTRUM_MASK || carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE)) {
            MainActivity.setMarkerTextSizeSmall();
        } else {
            MainActivity.setMarkerTextSizeNormal();
        }
        markerAdapter.notifyDataSetChanged();

    }

    /**
     * true when the fields show center and span, false for start and stop.
     */
    public static boolean isFlag() {
        return flag;
    }

    public static void setFlag(boolean whatFlag) {
        flag = whatFlag;
    }


    //////////////////////////////////////////////////////////
    // used in Calibration
    //////////////////////////////////////////////////////////

    public void resetForCalibration() {
        // the flag of view, if flag is true then display center and span, or display start and stop
        flag = true;
        // reference level offset to off
        referenceLevelOffsetValue = 0;
        // Together with the lines above, puts the shared state back to defaults for calibration.
        // Unlike reset, it calls no host callbacks, leaves logging and the label arrays alone, and
        // leaves flag true.
        isReferenceLevelOffsetOn = false;

        if (MainActivity.markerDeltaState) {
            MainActivity.markerDeltaState = false;
            MainActivity.markerDeltaState = false;
        }
        isMarkerNoiseOn = false;

        // frequency stepping is auto
        frequencySlipMode = FrequencySlipMode.AUTO;
        if (spanZoomAuto == false) {
            spanZoomAuto = true;
        }
        // Only the bean's trigger is set free here; no freeTrigger command goes to the host.
        MainActivity.canvasView.hideTraceL();
        MainActivity.canvasView.hideTraceM();
        MainActivity.canvasView.hideTraceN();
        // set the trigger to free
        parameterBean.setTrigMode(TrigMode.TRIG_FREE, 0d);
        if (displayMode == DisplayMode.DISPLAY_MODE_LIN) {
            displayMode = DisplayMode.DISPLAY_MODE_LOG;
        }
        if (measurement != Measurement.OFF) {
            measurement = Measurement.OFF;
        }
    }


    private void updateToNewLocation(Location location) {
        if (location != null) {
            location.getLatitude();
            location.getLongitude();
        }
    }

    /**
     * Repeats onActivityCreated's setup outside the lifecycle call. It builds new label arrays,
     * new adapters and new listeners, so earlier array references no longer drive the lists.
     */
    public void initBottom() {
        main = (MainActivity) mCallBack;
        parameterBean = MainActivity.getCurrentSpectrum();
        parameterDataSet = new String[]{main.getString(R.string.measure), main.getString(R.string.CouplerMode),
                main.getString(R.string.sensitivity), main.getString(R.string.DetectorMode),
                main.getString(R.string.TraceA), main.getString(R.string.TraceB),
                main.getString(R.string.TraceC), main.getString(R.string.TrigMode),
                main.getString(R.string.DisplayMode), main.getString(R.string.Units),
                main.getString(R.string.display)};
        markerSets = new String[]{main.getString(R.string.peak_search), main.getString(R.string.next_peak), main.getString(R.string.marker_delta), main.getString(R.string.add_a_marker),
                main.getString(R.string.delete_a_marker), main.getString(R.string.single_sweep), main.getString(R.string.continuous_sweep), main.getString(R.string.marker_noise) + "\n" + main.getString(R.string.OFF), main.getString(R.string.frequency_stepping) + "\n" + main.getString(R.string.not_available), main.getString(R.string.span_stepping) + "\n" + main.getString(R.string.span_continuous), main.getString(R.string.reference_level_offset_value) + "\n" + main.getString(R.string.OFF),
                main.getString(R.string.record_data_GPS) + "\n" + main.getString(R.string.OFF)};
        initView();
        setAdapter();
        setOnItemClickListener();
        if (MainActivity.isRotatedForBottomFragment) {
            main.initializeLanguage();
            MainActivity.isRotatedForBottomFragment = false;
            setData();
        }
        settingFrequency[0] = main.getString(R.string.frequency_gsm);
        settingFrequency[1] = main.getString(R.string.frequency_wcdma);
        settingFrequency[2] = main.getString(R.string.frequency_cdma);
        settingFrequency[3] = main.getString(R.string.frequency_td_cdma);
        settingFrequency[4] = main.getString(R.string.frequency_td_lte);
        settingFrequency[5] = main.getString(R.string.frequency_fdd_lte);
        settingFrequency[6] = main.getString(R.string.plus_sign);
    }

    /**
     * Returns the names of all entries directly under SpecAn2/Antenna, subfolders included. The
     * list is empty if the folder is empty, and null if it is missing or cannot be listed, since
     * listFiles then returns null.
     */
    public static ArrayList<String> searchFileFromTheFolder() {
        ArrayList<String> files = new ArrayList<String>();
        File dir = new File(Environment.getExternalStorageDirectory(), "SpecAn2/Antenna");
        File[] tempList = dir.listFiles();
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                files.add(tempList[i].getName());
            }
        } else {
            return null;
        }
        return files;
    }
}
