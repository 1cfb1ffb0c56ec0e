/*
 * Drives the instrument's bottom control bar, which holds two frequency labels, a horizontal list
 * of tool actions and a horizontal list of sweep parameters; each tap becomes either a dialog or a
 * direct change to the SweepSettings object that MainActivity returns. Dialogs are handed
 * `handler`, and their replies carry a `what` code plus "value" and "size" strings. handleMessage
 * applies the choice, updates the spectrum, waterfall and measurement panels on MainActivity, then
 * rebuilds the labels through refreshParamLabels. Measurement mode, CNR band selection, marker
 * noise, stepping and the recording flags indexed by device sit in static fields, so dialogs,
 * timer tasks and other fragments share them. Setup order matters: onAttach captures the host as
 * listener, onCreateView inflates rootView, and onActivityCreated casts the host to MainActivity,
 * builds the label arrays, then finds views, attaches adapters and installs click listeners.
 */
package app.ui.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.HorizontalListView;
import com.cysarex.edu.instrument.view.WaterFallView;

import app.adapter.GpsCheckState;
import app.adapter.ParameterAdapter;
import app.db.CalibrationDataState;
import app.db.CouplerMode;
import app.db.DisplayMode;
import app.db.MarkerPoint;
import app.db.SweepMode;
import app.db.SweepSettings;
import app.db.TraceType;
import app.detection.DetectionMode;
import app.detection.TriggerSource;
import app.frequency.ui.AutoSweepHelper;
import app.frequency.ui.ChannelHelper;
import app.frequency.ui.ElectricPowerDialog;
import app.frequency.ui.FrequencyListDialog;
import app.frequency.ui.FrequencySettingDialog;
import app.frequency.ui.ParameterInputDialog;
import app.frequency.ui.ParameterWheelDialog;
import app.instrument.util.ChoiceIndexUtil;
import app.instrument.util.GpsHelper;
import app.instrument.util.GpsPosition;
import app.instrument.util.ItemListUtils;
import app.instrument.util.MeasurementLog;
import app.instrument.util.UnitConverter;
import d.h.a.a.l.AntennaType;
import d.h.a.a.l.BandSelectMode;
import app.model.DisplayType;
import d.h.a.a.l.MarkerMode;
import d.h.a.a.l.MeasureItem;
import d.h.a.a.l.SatelliteSignal;
import d.h.a.a.l.ScanMode;
import app.radio.mode.PowerLevel;
import app.renvezo.control.ControlState;
import app.renvezo.strategy.AmplitudeUnit;
import app.ui.widget.NumberPickerDialog;
import jam.analysis.NoiseRatioCalc;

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

import jxl.Sheet;
import jxl.Workbook;

/**
 * Static fields are reached directly by handler code, dialogs and the activity, so their values
 * outlive any one fragment instance. Instance fields hold the views, adapters, label arrays and
 * tables loaded from spreadsheet files for this fragment.
 */
public class BottomFragment extends Fragment {
    /**
     * Set when the Frequency_check measurement is chosen in message 103 and kept static so it
     * stays reachable after the handler returns; it is null until then.
     */
    public static FrequencyListDialog frequencyCheckDialog;
    /**
     * True when the two labels show center and span, false when they show start and stop. The
     * click on the change layout flips it, and frequencyClickListener and updateFrequencyTexts
     * read it to pick fields. resetAll sets it false and resetState sets it true.
     */
    public static boolean centerSpanMode;
    /**
     * Host activity, assigned from listener in onActivityCreated or initialize. Listener bodies,
     * handler cases and static helpers dereference it, so a message handled before that assignment
     * would throw NullPointerException.
     */
    public static MainActivity mainActivity;
    /**
     * Timer that runs MainActivity.RecordTask while GPS recording is on, and null otherwise.
     * toggleRecording schedules it with a 500 ms delay and refreshParamLabels with a 2000 ms
     * delay, both repeating every 200 ms. The stop paths cancel both the timer and the task before
     * setting them to null.
     */
    public static Timer recordTimer;
    /**
     * Band-standard table from CnFreq.xls, indexed [column][row]. lookupBandName reads column 0 as
     * the lower bound, column 1 as the upper bound and column 2 as the band name. A missing file
     * leaves a one-cell table holding the text "null"; because that table is non-null, the
     * STANDARD measurement does not reload the file.
     */
    public static String[][] standardTable;
    /**
     * LOG pairs with dBm and LIN with millivolts; parameter item 8 sets the mode and the unit
     * together. In LIN the Units dialog is refused, and a video trigger level is derived from half
     * the reference voltage instead of from divisions.
     */
    public static DisplayMode displayMode = DisplayMode.DISPLAY_MODE_LOG;
    /**
     * Read by message 18 to choose the calibration state; enableCalibrationData and
     * disableCalibrationData set it just before posting that message.
     */
    public static boolean calibrationOn = true;
    /**
     * Span stepping switch shown in toolItems[9]. Tool item 9 flips it, and resetAll and
     * resetState restore it to true.
     */
    public static boolean spanContinuous = true;
    /**
     * Occupied-bandwidth percentage, reset to 99.0 each time OBW is selected.
     */
    public static double obwPercent = 99.0;
    /**
     * Channel power bandwidth, in the same base unit as SweepSettings frequencies. Selecting
     * CHANNEL_POWER or AOA_LOCATION resets it to 2E06, and while CHANNEL_POWER is active the span
     * handler rejects a span below it.
     */
    public static double channelPowerBandwidth = 2E06;
    public static MeasureItem measureItem = MeasureItem.OFF;
    public static ScanMode scanMode = ScanMode.Off;
    /**
     * ACPR bandwidths and spacing, reset to these values when ACPR is chosen. The span handler
     * raises any ACPR span below 2 × spacing + adjacent bandwidth up to that sum. With these
     * defaults that is 2 × 3E06 + 2E06 = 8E06, which is the span ACPR selection requests.
     */
    public static double mainChannelBandwidth = 2E06;
    public static double adjacentChannelBandwidth = 2E06;
    public static double channelSpacing = 3E06;
    /**
     * Marker-noise switch behind tool item 7. While it is true, the detector is held at sample and
     * marker delta is on. Turning it off restores savedDetectionMode unless ACPR, CHANNEL_POWER or
     * OBW needs sample detection.
     */
    public static boolean markerNoiseOn = false;
    /**
     * AUTO means a frequency step of 0.0 and the auto label text; MANUAL is set by message 102
     * together with the typed step.
     */
    public static SweepMode frequencySteppingMode = SweepMode.AUTO;
    /**
     * Reference level offset value and its on/off switch from tool item 10. Turning the switch
     * off, resetAll, resetState and starting a recording all set the value back to 0.
     */
    public static int referenceOffset = 0;
    public static boolean referenceOffsetOn = false;
    /**
     * One-shot request consumed by refreshParamLabels. If the current device is recording, it
     * starts a fresh record timer; otherwise the flag is just cleared.
     */
    public static boolean restartRecordTimer = false;
    /**
     * Recording state per device, read and written at MainActivity.currentDeviceIndex. The list
     * starts empty here, so an entry for that index must exist before the first get or set;
     * otherwise List.get throws IndexOutOfBoundsException.
     */
    public static List<Boolean> recordingFlags = new ArrayList<>();
    /**
     * Log file per device, at the same index. createLogFile stores the new CSV, the stop path of
     * toggleRecording reads it for a toast, and resetAll clears the slot.
     */
    public static List<File> recordFiles = new ArrayList<>();
    /**
     * Checked by the stop paths, which spin until it is true before resetting counters or clearing
     * the file slot. It is volatile so that a change made on another thread is seen by those
     * waiting loops.
     */
    public static volatile boolean recordIdle = true;
    public static AntennaType antennaType = AntennaType.ANTENNA1;
    /**
     * Marker mode for the electric power measurement. It is set from the valueLeft label of
     * message 108 and handed back to ElectricPowerDialog as the current choice.
     */
    public static MarkerMode markerMode = MarkerMode.OFF;
    /**
     * Detector that was active before ACPR, CHANNEL_POWER, OBW or marker noise forced sample
     * detection. It is restored when the measurement is switched OFF or marker noise is turned
     * off. Case 12 also stores a user's choice here, so a later restore returns to that choice.
     */
    public static DetectionMode savedDetectionMode = DetectionMode.DET_MODE_POSITIVE;
    /**
     * Carrier-to-noise loss sub-mode chosen through message 110. Any value other than OFF blocks
     * the frequency labels. Measurement choices other than CNR_LOSS, DATA_TEMPPLATE, CHANNEL_SCAN
     * and LIST_SCAN set it back to OFF.
     */
    public static BandSelectMode bandSelectMode = BandSelectMode.OFF;
    /**
     * File name inside the Antenna folder. loadAntennaFile stores the new name before opening the
     * file, so the name changes even if loading then fails; reloadAntennaFile reopens whatever
     * name is stored.
     */
    public static String antennaFileName = "ANTENNA.xls";
    /**
     * Eight band-name slots written by lookupBandName, so its slot argument must be 0 to 7.
     */
    public static String[] bandNames = new String[8];
    /**
     * Label that lookupBandName writes for each row that fails to contain the frequency.
     */
    public static String unknownBandName = "\u672a\u77e5\u9891\u6bb5";
    /**
     * Workbook opened by loadAntennaFile and closed before that method returns, both on success
     * and on a caught exception.
     */
    public Workbook antennaWorkbook;
    /**
     * Antenna table indexed [column][row]; getAntennaFactor treats column 0 as ascending
     * frequencies and column 1 as factors. A missing or unreadable file leaves a one-cell table
     * holding 0.0.
     */
    public double[][] antennaTable;
    /**
     * Host activity captured in onAttach. Marker, sweep and trigger actions from the lists go
     * through it.
     */
    public MeasureListener listener;
    /**
     * Layout inflated in onCreateView; initViews looks up the labels, lists and scroll buttons
     * inside it.
     */
    public View rootView;
    /**
     * Labels with ids center and span. They show center and span, or start and stop, depending on
     * centerSpanMode.
     */
    public TextView firstFrequencyText;
    public TextView secondFrequencyText;
    /**
     * Shows parameterItems. markerListView, despite its name, shows toolItems, as setupAdapters
     * wires them.
     */
    public HorizontalListView parameterListView;
    public HorizontalListView markerListView;
    /**
     * Title of the dialog being opened. ParameterWheelDialog receives it both as the heading and
     * as the key that ChoiceIndexUtil.getOptions uses to list the choices.
     */
    public String dialogTitle;
    /**
     * Adapters for the tool list and the parameter list. Code that rewrites toolItems or
     * parameterItems then calls notifyDataSetChanged on the matching adapter.
     */
    public ParameterAdapter toolAdapter;
    public ParameterAdapter parameterAdapter;
    /**
     * Parameter labels, each "title\ncurrent value", at positions matching the parameter list's
     * click cases 0 to 10.
     */
    public String[] parameterItems;
    /**
     * Tool labels at positions matching the tool list's click cases. Entries 7 to 11 carry a
     * second line with the current state.
     */
    public String[] toolItems;
    /**
     * Formatted center value from the last initViews call.
     */
    public String centerText;
    /**
     * Timestamp in yyyy-MM-dd-HH-mm-ss form, taken when recording starts; createLogFile uses it as
     * the CSV file name.
     */
    public String recordStartTime;
    public Date recordDate;
    /**
     * CSV file created for the current recording. The stop path hands it to the media scanner if
     * it exists.
     */
    public File logFile;
    /**
     * Workbook opened by loadStandardFile, closed on success and on a caught exception.
     */
    public Workbook standardWorkbook;
    /**
     * Data frozen for trace A in view mode, captured when message 14 switches that trace to
     * TRACE_TYPE_VIEW.
     */
    public double[] traceViewData;
    public int pageIndex;
    /**
     * Labels for the band standards passed to FrequencyListDialog, filled at the end of
     * onActivityCreated or initialize.
     */
    public String[] bandStandardNames = new String[7];
    /**
     * Settings object from MainActivity.getSweepSettings(). It is re-read at the start of clicks,
     * handler messages and label refreshes, so edits land on the object the activity returns at
     * that moment.
     */
    public SweepSettings sweepSettings = null;
    /**
     * Last trace type set for A, B and C through messages 14 to 16. When a trace switches to view
     * mode, its previous type decides which data array is frozen; for example, a trace at
     * TRACE_TYPE_MAX_HOLD that switches to view shows maxHoldData.
     */
    public TraceType traceTypeA;
    public TraceType traceTypeB;
    public TraceType traceTypeC;
    /**
     * Opens an input dialog for whichever frequency label was tapped.
     */
    public View.OnClickListener frequencyClickListener;
    /**
     * Receives the replies posted by dialogs this fragment opens, plus the calibration messages
     * the fragment posts itself; the constructor body defines how each code is handled.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler;
    /**
     * Scroll buttons next to the two horizontal lists.
     */
    public View.OnClickListener scrollClickListener;

    /**
     * Sets the three trace mirrors to clear-write and builds the click listeners and the handler.
     * No views are touched here; the listener and handler bodies read mainActivity and
     * sweepSettings when they run, not at construction.
     */
    public BottomFragment() {
        TraceType clearWrite = TraceType.TRACE_TYPE_CLEAR_WRITE;
        traceTypeA = clearWrite;
        traceTypeB = clearWrite;
        traceTypeC = clearWrite;
        frequencyClickListener = new View.OnClickListener() {
            // Picks the field from the view id and centerSpanMode: the center label edits center
            // or start, and the span label edits span or stop. Each branch converts the current
            // base value into a unit chosen from its magnitude, then seeds a ParameterInputDialog
            // with that number and unit; the dialog replies through handler.
            @Override
            public void onClick(View view) {
                // While a CNR band selection is active, frequency editing is refused with a toast
                // and no dialog opens.
                if (BottomFragment.bandSelectMode != BandSelectMode.OFF) {
                    Activity activity = BottomFragment.mainActivity;
                    Toast.makeText(activity,
                            activity.getString(R.string.toast_carrier_noise_ratio_loss_conflict),
                            1).show();
                    return;
                }
                // Refreshed first so the getters below read the settings object the activity
                // currently returns.
                BottomFragment.this.refreshSweepSettings();
                int id = view.getId();
                // Ids other than center and span open nothing.
                if (id != R.id.center) {
                    if (id == R.id.span) {
                        // In center/span mode the second label edits the span; otherwise it edits
                        // the stop frequency.
                        if (BottomFragment.centerSpanMode) {
                            // fromBaseUnitString gives the value in the chosen unit as text, and
                            // Double.valueOf turns it back into the number the dialog starts from.
                            String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                                    BottomFragment.settingsOf(BottomFragment.this).getSpan(),
                                    UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                            BottomFragment.settingsOf(BottomFragment.this).getSpan()));
                            String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                    BottomFragment.settingsOf(BottomFragment.this).getSpan());
                            Activity activity = BottomFragment.mainActivity;
                            new ParameterInputDialog(activity, BottomFragment.this.handler,
                                    activity.getString(R.string.span), Double.valueOf(text),
                                    unit, BottomFragment.settingsOf(BottomFragment.this)).show();
                        } else {
                            String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                                    BottomFragment.settingsOf(BottomFragment.this).getStopFrequency(),
                                    UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                            BottomFragment.settingsOf(BottomFragment.this).getStopFrequency()));
                            String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                    BottomFragment.settingsOf(BottomFragment.this).getStopFrequency());
                            Activity activity = BottomFragment.mainActivity;
                            new ParameterInputDialog(activity, BottomFragment.this.handler,
                                    activity.getString(R.string.StopFrequency),
                                    Double.valueOf(text), unit, BottomFragment.settingsOf(BottomFragment.this)).show();
                        }
                    }
                } else if (BottomFragment.centerSpanMode) {
                    // In center/span mode the first label edits the center; the else branch below
                    // edits the start frequency instead.
                    String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                            BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency(),
                            UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                    BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency()));
                    String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                            BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency());
                    Activity activity = BottomFragment.mainActivity;
                    new ParameterInputDialog(activity, BottomFragment.this.handler,
                            activity.getString(R.string.CenterFrequency), Double.valueOf(text),
                            unit, BottomFragment.settingsOf(BottomFragment.this)).show();
                } else {
                    String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                            BottomFragment.settingsOf(BottomFragment.this).getStartFrequency(),
                            UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                    BottomFragment.settingsOf(BottomFragment.this).getStartFrequency()));
                    String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                            BottomFragment.settingsOf(BottomFragment.this).getStartFrequency());
                    Activity activity = BottomFragment.mainActivity;
                    new ParameterInputDialog(activity, BottomFragment.this.handler,
                            activity.getString(R.string.StartFrequency), Double.valueOf(text),
                            unit, BottomFragment.settingsOf(BottomFragment.this)).show();
                }
            }
        };
        // Applies a dialog's reply. The bundle's "value" holds either the chosen label or a number
        // in base units, and "size" holds the unit label typed with it. Cases that break reach
        // refreshParamLabels and infoPanel.refresh at the end; cases that return skip both,
        // leaving the labels as they were.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                String value = data.getString("value");
                String size = data.getString("size");
                // Refreshed first so every case below works on the current settings object.
                BottomFragment.this.refreshSweepSettings();
                int what = message.what;
                switch (what) {
                    // Units. ChoiceIndexUtil.indexOf maps the picked label to its position in the
                    // option list for the Units title, and that position indexes
                    // AmplitudeUnit.values(), so the option list must follow enum declaration
                    // order. The new unit is then pushed to the spectrum view and the info panel.
                    case 20: {
                        SweepSettings settings = BottomFragment.settingsOf(BottomFragment.this);
                        AmplitudeUnit[] units = AmplitudeUnit.values();
                        Activity activity = BottomFragment.mainActivity;
                        settings.setUnit(units[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.Units), value)]);
                        MainActivity.spectrumView.setUnit(BottomFragment.settingsOf(BottomFragment.this).getUnit());
                        MainActivity.spectrumView.refresh();
                        MainActivity.infoPanel.updateUnit();
                        MainActivity.infoPanel.updateMarkers();
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // Frequency stepping. Picking AUTO clears the step to 0.0 and updates the
                    // label at once. Any other choice opens an input dialog seeded with the
                    // current step in its own unit; case 102 below is the branch that stores a
                    // typed step and switches to MANUAL.
                    case 25: {
                        SweepMode[] modes = SweepMode.values();
                        Activity activity = BottomFragment.mainActivity;
                        SweepMode mode = modes[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.title_frequency_stepping),
                                value)];
                        SweepMode auto = SweepMode.AUTO;
                        if (mode == auto) {
                            BottomFragment.mainActivity.setFrequencyStep(0.0);
                            BottomFragment.frequencySteppingMode = auto;
                            BottomFragment.this.setFrequencySteppingText(value);
                            BottomFragment.this.toolAdapter.notifyDataSetChanged();
                            TopFragment.refreshCount = 0;
                        } else {
                            String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                                    MainActivity.getFrequencyStep(),
                                    UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                            MainActivity.getFrequencyStep()));
                            String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                                    MainActivity.getFrequencyStep());
                            Activity activity1 = BottomFragment.mainActivity;
                            new ParameterInputDialog(activity1, BottomFragment.this.handler,
                                    activity1.getString(R.string.frequency_stepping),
                                    Double.parseDouble(text), unit, BottomFragment.settingsOf(BottomFragment.this)).show();
                        }
                        break;
                    }
                    // Electric power reply. valueLeft is compared with the toString of each
                    // MarkerMode, and a label that matches none leaves markerMode unchanged.
                    case 108: {
                        String leftValue = data.getString("valueLeft");
                        MarkerMode point = MarkerMode.POINT;
                        if (leftValue.equals(point.toString())) {
                            BottomFragment.markerMode = point;
                        }
                        MarkerMode band = MarkerMode.BAND;
                        if (leftValue.equals(band.toString())) {
                            BottomFragment.markerMode = band;
                        }
                        MarkerMode pointAndBand = MarkerMode.POINTandBAND;
                        if (leftValue.equals(pointAndBand.toString())) {
                            BottomFragment.markerMode = pointAndBand;
                        }
                        MarkerMode off = MarkerMode.OFF;
                        if (leftValue.equals(off.toString())) {
                            BottomFragment.markerMode = off;
                        }
                        // The file is loaded for any label other than OFF's text, so an unmatched
                        // label still loads value as an antenna file name.
                        if (!leftValue.equals(off.toString())) {
                            BottomFragment.this.loadAntennaFile(value);
                        }
                        break;
                    }
                    // CNR loss sub-mode. A null value is logged and nothing changes, and a value
                    // matching none of OFF, SINGLE, MULTIPLE or GPS also changes nothing. SINGLE
                    // shows a single panel and rearranges the layout. MULTIPLE and GPS pick the
                    // satellite signal, BDS_B1I or GPS_L1, and restart the periodic CNR update.
                    case 110: {
                        if (value == null) {
                            Log.e("BottomFragment", "The valueString of carrier noise ratio loss is null");
                            break;
                        }
                        // OFF stops the update timer, hides both CNR panels, refreshes the measure
                        // title and resets the CNR views.
                        BandSelectMode off = BandSelectMode.OFF;
                        if (value.equals(off.toString())) {
                            BottomFragment.bandSelectMode = off;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                        } else {
                            BandSelectMode single = BandSelectMode.SINGLE;
                            if (value.equals(single.toString())) {
                                MainActivity.resetCnrViews();
                                MainActivity.fmRecording = false;
                                MainActivity.fmIdle = true;
                                // Visibility 4 is View.INVISIBLE, 8 is View.GONE and 0 is
                                // View.VISIBLE. The FM panel and its controls are hidden here and
                                // in the measurement branches of case 103.
                                MainActivity.fmPanel.setVisibility(4);
                                MainActivity.fmControls.setVisibility(4);
                                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT and 2 is
                                // ORIENTATION_LANDSCAPE. Portrait gets the split layout and
                                // landscape the normal one; any other value leaves the layout as
                                // it is.
                                if (MainActivity.getInstance().getResources().getConfiguration().orientation == 1) {
                                    MainActivity.applySplitLayout();
                                } else if (MainActivity.getInstance().getResources().getConfiguration().orientation
                                        == 2) {
                                    MainActivity.applyNormalLayout();
                                }
                                BottomFragment.bandSelectMode = single;
                                BottomFragment.mainActivity.refreshMeasureTitle();
                                BottomFragment.mainActivity.hideSingleCnrPanel();
                                BottomFragment.mainActivity.hideMultipleCnrPanel();
                                BottomFragment.mainActivity.showSingleCnrPanel();
                            } else {
                                BandSelectMode multiple = BandSelectMode.MULTIPLE;
                                if (value.equals(multiple.toString())) {
                                    MainActivity.resetCnrViews();
                                    MainActivity.fmRecording = false;
                                    MainActivity.fmIdle = true;
                                    MainActivity.fmPanel.setVisibility(4);
                                    MainActivity.fmControls.setVisibility(4);
                                    MainActivity.satelliteSignal = SatelliteSignal.BDS_B1I;
                                    BottomFragment.mainActivity.showBdsCnrPanel();
                                    BottomFragment.mainActivity.hideMultipleCnrPanel();
                                    BottomFragment.bandSelectMode = multiple;
                                    // A TimerTask cannot be scheduled twice, so a new
                                    // CnrUpdateTask is built for each schedule call. The task
                                    // first runs after 500 ms and then every 3000 ms.
                                    BottomFragment.mainActivity.stopCnrTimer();
                                    BottomFragment.mainActivity.createCnrTimer();
                                    MainActivity.cnrTask = new MainActivity.CnrUpdateTask();
                                    MainActivity.cnrTimer.schedule(MainActivity.cnrTask, 500L, 3000L);
                                } else {
                                    BandSelectMode gps = BandSelectMode.GPS;
                                    if (value.equals(gps.toString())) {
                                        MainActivity.resetCnrViews();
                                        MainActivity.fmRecording = false;
                                        MainActivity.fmIdle = true;
                                        MainActivity.fmPanel.setVisibility(4);
                                        MainActivity.fmControls.setVisibility(4);
                                        MainActivity.satelliteSignal = SatelliteSignal.GPS_L1;
                                        BottomFragment.mainActivity.hideSingleCnrPanel();
                                        BottomFragment.mainActivity.showGpsCnrPanel();
                                        BottomFragment.bandSelectMode = gps;
                                        BottomFragment.mainActivity.stopCnrTimer();
                                        BottomFragment.mainActivity.createCnrTimer();
                                        MainActivity.cnrTask = new MainActivity.CnrUpdateTask();
                                        MainActivity.cnrTimer.schedule(MainActivity.cnrTask, 500L, 3000L);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Display type. A null value returns at once, without a label refresh. The
                    // index into DisplayType.values() follows the same option-order rule as the
                    // Units case. Spectrum resets the layout immediately, while WaterFall and
                    // SPEC_WF post their layout work to run 200 ms later, so setDisplayType below
                    // runs first.
                    case 119: {
                        if (value == null) {
                            return;
                        }
                        DisplayType[] types = DisplayType.values();
                        Activity activity = BottomFragment.mainActivity;
                        DisplayType type = types[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.display),
                                value)];
                        if (type.equals(DisplayType.Spectrum)) {
                            BottomFragment.mainActivity.resetDisplayLayout();
                            MainActivity.applyNormalLayout();
                        } else if (type.equals(DisplayType.WaterFall)) {
                            // The delayed runnable turns off the spectrum mask and CNR loss
                            // measurements before changing container visibility, then sets
                            // displayChanged and waterfallClearRequested.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (BottomFragment.measureItem == MeasureItem.SPECTRUM_MASK) {
                                        BottomFragment.mainActivity.closeMeasurePanels();
                                        BottomFragment.measureItem = MeasureItem.OFF;
                                        BottomFragment.mainActivity.refreshMeasureTitle();
                                    }
                                    if (BottomFragment.measureItem == MeasureItem.CNR_LOSS) {
                                        BottomFragment.bandSelectMode = BandSelectMode.OFF;
                                        BottomFragment.mainActivity.stopCnrTimer();
                                        BottomFragment.mainActivity.hideSingleCnrPanel();
                                        BottomFragment.mainActivity.hideMultipleCnrPanel();
                                        MainActivity.resetCnrViews();
                                        BottomFragment.measureItem = MeasureItem.OFF;
                                        BottomFragment.mainActivity.refreshMeasureTitle();
                                    }
                                    if (MainActivity.spectrumContainer.getVisibility() == 8) {
                                        MainActivity.spectrumContainer.setVisibility(0);
                                    }
                                    if (MainActivity.waterfallContainer.getVisibility() == 0) {
                                        MainActivity.waterfallContainer.setVisibility(8);
                                    }
                                    MainActivity.applyNormalLayout();
                                    MainActivity.displayChanged = true;
                                    MainActivity.waterfallClearRequested = true;
                                }
                            }, 200L);
                        } else if (type.equals(DisplayType.SPEC_WF)) {
                            // SPEC_WF makes both containers visible, then applies the split layout
                            // in portrait and the normal layout in landscape.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (BottomFragment.measureItem == MeasureItem.SPECTRUM_MASK) {
                                        BottomFragment.mainActivity.closeMeasurePanels();
                                        BottomFragment.measureItem = MeasureItem.OFF;
                                        BottomFragment.mainActivity.refreshMeasureTitle();
                                    }
                                    if (BottomFragment.measureItem == MeasureItem.CNR_LOSS) {
                                        BottomFragment.bandSelectMode = BandSelectMode.OFF;
                                        BottomFragment.mainActivity.stopCnrTimer();
                                        BottomFragment.mainActivity.hideSingleCnrPanel();
                                        BottomFragment.mainActivity.hideMultipleCnrPanel();
                                        MainActivity.resetCnrViews();
                                        BottomFragment.measureItem = MeasureItem.OFF;
                                        BottomFragment.mainActivity.refreshMeasureTitle();
                                    }
                                    if (MainActivity.spectrumContainer.getVisibility() == 8) {
                                        MainActivity.spectrumContainer.setVisibility(0);
                                    }
                                    if (MainActivity.waterfallContainer.getVisibility() == 8) {
                                        MainActivity.waterfallContainer.setVisibility(0);
                                    }
                                    MainActivity.displayChanged = true;
                                    MainActivity.waterfallClearRequested = true;
                                    if (MainActivity.getInstance().getResources().getConfiguration().orientation
                                            == 1) {
                                        MainActivity.applySplitLayout();
                                    } else if (MainActivity.getInstance().getResources().getConfiguration().orientation
                                            == 2) {
                                        MainActivity.applyNormalLayout();
                                    }
                                }
                            }, 200L);
                        }
                        // Stored right away. The delayed runnables above read measureItem and the
                        // containers, not this value.
                        BottomFragment.settingsOf(BottomFragment.this).setDisplayType(type);
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // GPS recording confirmation: turns the GPS indicator on and shows a toast.
                    case 125:
                        BottomFragment.mainActivity.setGpsIndicator(true);
                        Toast.makeText(MainActivity.getInstance(),
                                BottomFragment.this.getString(R.string.start_recording_data_GPS),
                                1).show();
                        break;
                    // Manual frequency step. value is the step in base units and size is the unit
                    // the user typed. The step goes to the activity, the mode becomes MANUAL, and
                    // the tool label shows the value converted back into that unit followed by
                    // size.
                    case 102:
                        if (value == null) {
                            Log.e("BottomFragment", "The valueString of frequency slip is null");
                        } else {
                            BottomFragment.frequencySteppingMode = SweepMode.MANUAL;
                            BottomFragment.mainActivity.setFrequencyStep(Double.parseDouble(value));
                            BottomFragment.this.setFrequencySteppingValue(UnitConverter.fromBaseUnitString(
                                    BottomFragment.mainActivity, Double.parseDouble(value), size), size);
                            BottomFragment.this.toolAdapter.notifyDataSetChanged();
                            TopFragment.refreshCount = 0;
                        }
                        break;
                    // Measurement choice. Before reading the value, it resets the measurement
                    // views, replaces the marker list with an empty one and turns marker noise and
                    // marker delta off, so even re-choosing the current item clears the markers. A
                    // null value hides the FM panel and returns. A value matching none of the
                    // branches gets only this reset and the layout steps that follow.
                    case 103: {
                        MainActivity.resetMeasureViews();
                        MainActivity.getSweepSettings().setMarkers(new ArrayList<>());
                        MainActivity.refreshMarkerTable();
                        BottomFragment.updateMarkerNoise(false);
                        MainActivity.markerDeltaOn = false;
                        if (value == null) {
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            return;
                        }
                        // From here on the normal layout is applied, the display layout is reset
                        // when a waterfall is shown, and peak-hold zoom is turned off, all before
                        // the branch for the chosen item runs.
                        TopFragment.refreshCount = 0;
                        MainActivity.applyNormalLayout();
                        if (!DisplayType.Spectrum.equals(BottomFragment.settingsOf(BottomFragment.this).getDisplayType())) {
                            BottomFragment.mainActivity.resetDisplayLayout();
                        }
                        BottomFragment.mainActivity.showPeakHoldZoom(false);
                        MeasureItem off = MeasureItem.OFF;
                        // OFF. updateMarkerNoise(false) above makes the marker-noise check pass,
                        // so the detector saved when a measurement forced sample mode is put back.
                        // The measure panels close and the marker mode returns to OFF.
                        if (value.equals(off.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            if (!BottomFragment.isMarkerNoiseEnabled()) {
                                MainActivity.getSweepSettings().setDetectionMode(BottomFragment.savedDetectionMode());
                            }
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = off;
                            BottomFragment.markerMode = MarkerMode.OFF;
                        } else if (value.equals(MeasureItem.ACPR.toString())) {
                            MeasureItem acpr = MeasureItem.ACPR;
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            // Returning here skips the label refresh at the end of handleMessage.
                            if (BottomFragment.measureItem == acpr) {
                                return;
                            }
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = acpr;
                            // The detector is saved before sample is forced, so the OFF branch or
                            // the marker-noise toggle can restore it later.
                            BottomFragment.updateSavedDetectionMode(MainActivity.getSweepSettings().getDetectionMode());
                            DetectionMode current = MainActivity.getSweepSettings().getDetectionMode();
                            DetectionMode sample = DetectionMode.DET_MODE_SAMPLE;
                            if (current != sample) {
                                MainActivity.getSweepSettings().setDetectionMode(sample);
                            }
                            BottomFragment.setMainChannelBandwidth(2E06);
                            BottomFragment.setAdjacentChannelBandwidth(2E06);
                            BottomFragment.setChannelSpacing(3E06);
                            if (!MainActivity.getSweepSettings().setSpan(8E06)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.span_no_less_than_100_hz),
                                        0).show();
                            }
                        } else if (value.equals(MeasureItem.CHANNEL_POWER.toString())) {
                            MeasureItem channelPower = MeasureItem.CHANNEL_POWER;
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            if (BottomFragment.measureItem == channelPower) {
                                return;
                            }
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.mainActivity.resetDisplayLayout();
                            BottomFragment.measureItem = channelPower;
                            BottomFragment.updateSavedDetectionMode(MainActivity.getSweepSettings().getDetectionMode());
                            DetectionMode current = MainActivity.getSweepSettings().getDetectionMode();
                            DetectionMode sample = DetectionMode.DET_MODE_SAMPLE;
                            if (current != sample) {
                                MainActivity.getSweepSettings().setDetectionMode(sample);
                            }
                            BottomFragment.setChannelPowerBandwidth(2E06);
                            if (!MainActivity.getSweepSettings().setSpan(3E06)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.span_no_less_than_100_hz),
                                        0).show();
                            }
                        } else if (value.equals(MeasureItem.OBW.toString())) {
                            MeasureItem obw = MeasureItem.OBW;
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            if (BottomFragment.measureItem == obw) {
                                return;
                            }
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = obw;
                            BottomFragment.updateSavedDetectionMode(MainActivity.getSweepSettings().getDetectionMode());
                            DetectionMode current = MainActivity.getSweepSettings().getDetectionMode();
                            DetectionMode sample = DetectionMode.DET_MODE_SAMPLE;
                            if (current != sample) {
                                MainActivity.getSweepSettings().setDetectionMode(sample);
                            }
                            BottomFragment.setObwPercent(99.0);
                            if (!MainActivity.getSweepSettings().setSpan(3E06)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.span_no_less_than_100_hz),
                                        0).show();
                            }
                        } else if (value.equals(MeasureItem.N_DB_DOWN.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            if (MainActivity.isZeroSpan()) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.toast_span_should_not_be_zero),
                                        0).show();
                                return;
                            }
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.N_DB_DOWN;
                            int markerCount = MainActivity.getSweepSettings().getMarkers().size();
                            MainActivity.setNdbDownValue(3.0);
                            if (markerCount <= 1) {
                                BottomFragment.listenerOf(BottomFragment.this).searchPeak();
                                BottomFragment.listenerOf(BottomFragment.this).addMarker();
                                BottomFragment.listenerOf(BottomFragment.this).addMarker();
                            } else if (markerCount == 2) {
                                ItemListUtils.deactivateAll(MainActivity.getSweepSettings().getMarkers());
                                MainActivity.getSweepSettings().getMarkers().get(0).setActive(true);
                                BottomFragment.listenerOf(BottomFragment.this).searchPeak();
                                BottomFragment.listenerOf(BottomFragment.this).addMarker();
                            } else {
                                ItemListUtils.deactivateAll(MainActivity.getSweepSettings().getMarkers());
                                MainActivity.getSweepSettings().getMarkers().get(0).setActive(true);
                                BottomFragment.listenerOf(BottomFragment.this).searchPeak();
                            }
                        } else if (value.equals(MeasureItem.ELECTRIC.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.measureItem = MeasureItem.ELECTRIC;
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.setDialogTitle(BottomFragment.this,
                                    BottomFragment.mainActivity.getString(R.string.electric_power));
                            String leftTitle = BottomFragment.mainActivity.getString(R.string.electric_power_left);
                            new ElectricPowerDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(BottomFragment.this),
                                    leftTitle, ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, leftTitle),
                                    BottomFragment.listAntennaFiles(), BottomFragment.this.handler,
                                    BottomFragment.getAntennaFileName(), BottomFragment.markerMode.toString())
                                    .show();
                        } else if (value.equals(MeasureItem.STANDARD.toString())) {
                            if (UnitConverter.isNearZero(BottomFragment.settingsOf(BottomFragment.this).getSpan())) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.cannot_work_on_standard,
                                        1).show();
                                return;
                            }
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            BottomFragment.measureItem = MeasureItem.STANDARD;
                            BottomFragment.mainActivity.closeMeasurePanels();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            if (BottomFragment.standardTable == null) {
                                BottomFragment.this.loadStandardFile();
                            }
                        } else if (value.equals(MeasureItem.FM_RECORD.toString())) {
                            BottomFragment.measureItem = MeasureItem.FM_RECORD;
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = true;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.mainActivity.startFmRecord();
                        } else if (value.equals(MeasureItem.AOA_LOCATION.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.setChannelPowerBandwidth(2E06);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.AOA_LOCATION;
                            BottomFragment.mainActivity.startAoaLocation();
                        } else if (value.equals(MeasureItem.Frequency_check.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.Frequency_check;
                            MainActivity.infoPanel.prepareFrequencyCheck();
                            (BottomFragment.frequencyCheckDialog = new FrequencyListDialog(BottomFragment.mainActivity,
                                    BottomFragment.mainActivity, BottomFragment.this.bandStandardNames,
                                    BottomFragment.this.handler)).show();
                        } else if (value.equals(MeasureItem.CNR_LOSS.toString())) {
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.CNR_LOSS;
                            BottomFragment.setDialogTitle(BottomFragment.this,
                                    BottomFragment.mainActivity.getString(R.string.carrier_noise_ratio_loss));
                            new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(BottomFragment.this),
                                    ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(BottomFragment.this)),
                                    BottomFragment.this.handler, BottomFragment.bandSelectMode.toString()).show();
                        } else if (value.equals(MeasureItem.SPECTRUM_MASK.toString())) {
                            MeasureItem mask = MeasureItem.SPECTRUM_MASK;
                            if (UnitConverter.isNearZero(BottomFragment.settingsOf(BottomFragment.this).getSpan())) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.cannot_work_on_spectrum_mask,
                                        1).show();
                                return;
                            }
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.resetDisplayLayout();
                            if (BottomFragment.measureItem == mask) {
                                return;
                            }
                            BottomFragment.measureItem = mask;
                            MainActivity.loadSpectrumMask();
                            BottomFragment.mainActivity.showSpectrumMaskPanel();
                            if (MainActivity.getInstance().getResources()
                                    .getConfiguration().orientation == 1) {
                                MainActivity.applySplitLayout();
                            } else if (MainActivity.getInstance().getResources()
                                    .getConfiguration().orientation == 2) {
                                MainActivity.applyNormalLayout();
                            }
                            BottomFragment.mainActivity.refreshSpectrumMask();
                        } else if (value.equals(MeasureItem.PEAKHOLD_ZOOM.toString())) {
                            MeasureItem zoom = MeasureItem.PEAKHOLD_ZOOM;
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            if (BottomFragment.measureItem == zoom) {
                                return;
                            }
                            BottomFragment.measureItem = zoom;
                            BottomFragment.settingsOf(BottomFragment.this).setPeakHoldZoom(true);
                            BottomFragment.mainActivity.showPeakHoldZoom(true);
                        } else if (value.equals(MeasureItem.CDD.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.CDD;
                            BottomFragment.mainActivity.startCdd();
                        } else if (value.equals(MeasureItem.POWER_TRIGGER.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.POWER_TRIGGER;
                            BottomFragment.mainActivity.startPowerTrigger();
                        } else if (value.equals(MeasureItem.GATING.toString())) {
                            BottomFragment.bandSelectMode = BandSelectMode.OFF;
                            BottomFragment.mainActivity.stopCnrTimer();
                            BottomFragment.mainActivity.hideSingleCnrPanel();
                            BottomFragment.mainActivity.hideMultipleCnrPanel();
                            BottomFragment.mainActivity.refreshMeasureTitle();
                            MainActivity.resetCnrViews();
                            MainActivity.fmRecording = false;
                            MainActivity.fmIdle = true;
                            MainActivity.fmPanel.setVisibility(4);
                            MainActivity.fmControls.setVisibility(4);
                            BottomFragment.mainActivity.closeMeasurePanels();
                            BottomFragment.measureItem = MeasureItem.GATING;
                            BottomFragment.mainActivity.startGating();
                        } else if (value.equals(MeasureItem.DATA_TEMPPLATE.toString())) {
                            BottomFragment.measureItem = MeasureItem.DATA_TEMPPLATE;
                            BottomFragment.mainActivity.showDataTemplate();
                            BottomFragment.measureItem = off;
                        } else if (value.equals(MeasureItem.CHANNEL_SCAN.toString())) {
                            BottomFragment.measureItem = MeasureItem.CHANNEL_SCAN;
                            BottomFragment.mainActivity.showChannelScan();
                            BottomFragment.measureItem = off;
                        } else if (value.equals(MeasureItem.LIST_SCAN.toString())) {
                            BottomFragment.measureItem = MeasureItem.LIST_SCAN;
                            BottomFragment.mainActivity.showListScan();
                            BottomFragment.measureItem = off;
                        }
                        break;
                    }
                    // Recording stopped from elsewhere. arg1 values 0 and 1 each pick their own
                    // toast, about the system location setting and the GPS lock; other values stop
                    // silently. The flag is cleared and the timer and task cancelled, then this
                    // thread spins until recordIdle is true before counters, last position and
                    // measurement log are reset and the tool label reads OFF.
                    case 130: {
                        int reason = message.arg1;
                        if (reason == 0) {
                            Toast.makeText(MainActivity.getInstance(),
                                    BottomFragment.this.getString(R.string.stop_recording_when_system_location_is_closed),
                                    1).show();
                        } else if (reason == 1) {
                            Toast.makeText(MainActivity.getInstance(),
                                    BottomFragment.this.getString(R.string.stop_recording_when_GPS_is_unlocked),
                                    1).show();
                        }
                        // The device is marked as not recording before the timer is cancelled, the
                        // same order toggleRecording's stop path uses.
                        BottomFragment.recordingFlags.set(MainActivity.currentDeviceIndex, Boolean.FALSE);
                        BottomFragment.mainActivity.setGpsIndicator(GpsCheckState.enabled);
                        Timer timer = BottomFragment.recordTimer;
                        if (timer != null) {
                            timer.cancel();
                            BottomFragment.recordTimer = null;
                            MainActivity.recordTask.cancel();
                            MainActivity.recordTask = null;
                        }
                        // wait until the record task has finished its current write
                        while (!BottomFragment.recordIdle) {}
                        MainActivity activity = BottomFragment.mainActivity;
                        activity.recordCount = 0;
                        activity.recordIndex = 0;
                        activity.lastPosition = new GpsPosition();
                        BottomFragment.mainActivity.measurementLog = new MeasurementLog();
                        BottomFragment.this.toolItems[11] = BottomFragment.mainActivity.getString(R.string.record_data_GPS)
                                + "\n"
                                + BottomFragment.mainActivity.getString(R.string.OFF);
                        break;
                    }
                    // Span (codes 2 and 131). Under ACPR, a requested span below 2 × spacing +
                    // adjacent bandwidth is replaced by that sum; with the defaults, a request of
                    // 5E06 becomes "8000000.0", which parses back to 8E06. The checks that follow
                    // each return with a toast and no change.
                    case 2:
                    case 131:
                        if (value == null) {
                            Log.d("Value is null", "In Span");
                        } else {
                            // Center before the span change, compared afterwards to detect whether
                            // the settings moved the center.
                            double oldCenter = BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency();
                            String spanText = BottomFragment.getMeasureItem() == MeasureItem.ACPR && Double.parseDouble(value)
                                    < BottomFragment.getChannelSpacing() * 2.0 + BottomFragment.getAdjacentChannelBandwidth()
                                    ? "" + (BottomFragment.getChannelSpacing() * 2.0 + BottomFragment.getAdjacentChannelBandwidth())
                                    : value;
                            BottomFragment.settingsOf(BottomFragment.this).prepareSpanChange(BottomFragment.mainActivity);
                            double span = Double.parseDouble(spanText);
                            // With a waterfall on screen, a span that differs from the current one
                            // sets the clear request and recycles the cached waterfall bitmap; an
                            // unchanged span leaves both alone.
                            if (BottomFragment.settingsOf(BottomFragment.this).getDisplayType() != DisplayType.Spectrum
                                    && span != BottomFragment.settingsOf(BottomFragment.this).getSpan()) {
                                MainActivity.waterfallClearRequested = true;
                                WaterFallView.cachedBitmap.recycle();
                            }
                            // Zero span is refused under spectrum mask, standard, recording, N dB
                            // down and OBW, and a span below the channel power bandwidth is
                            // refused under CHANNEL_POWER.
                            MeasureItem current = BottomFragment.measureItem;
                            MeasureItem mask = MeasureItem.SPECTRUM_MASK;
                            if (current == mask && UnitConverter.isNearZero(span)) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.spectrum_mask_work_wrong,
                                        1).show();
                                return;
                            }
                            if (BottomFragment.measureItem == MeasureItem.STANDARD && UnitConverter.isNearZero(span)) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.standard_work_wrong,
                                        1).show();
                                return;
                            }
                            if (BottomFragment.measureItem == MeasureItem.CHANNEL_POWER
                                    && span < BottomFragment.readChannelPowerBandwidth()) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.toast_warning_channel_power_bandwidth_low_bound),
                                        0).show();
                                return;
                            }
                            // While this device is recording a zero span is refused, which matches
                            // toggleRecording refusing to start with a near-zero span.
                            if (BottomFragment.recordingFlags.get(MainActivity.currentDeviceIndex).booleanValue()
                                    && UnitConverter.isNearZero(span)) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.standard_work_wrong,
                                        1).show();
                                return;
                            }
                            if ((BottomFragment.measureItem == MeasureItem.N_DB_DOWN || BottomFragment.measureItem == MeasureItem.OBW)
                                    && UnitConverter.isNearZero(span)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.toast_obw_n_db_down_non_zero_span),
                                        1).show();
                                return;
                            }
                            // setSpan returns false for a span it rejects, reported with the
                            // span-limit toast. On success, a near-zero span forces sample
                            // detection, while a non-zero span drops a video trigger back to free
                            // run with its level cleared. Case 17 accepts video trigger only for a
                            // span below 0.001.
                            if (!BottomFragment.settingsOf(BottomFragment.this).setSpan(span)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.span_no_less_than_100_hz),
                                        0).show();
                            } else {
                                if (UnitConverter.isNearZero(span)) {
                                    BottomFragment.settingsOf(BottomFragment.this).setDetectionMode(DetectionMode.DET_MODE_SAMPLE);
                                } else if (BottomFragment.settingsOf(BottomFragment.this).getTriggerSource()
                                        == TriggerSource.TRIG_VIDEO) {
                                    BottomFragment.listenerOf(BottomFragment.this).clearTriggerLevel();
                                    BottomFragment.settingsOf(BottomFragment.this).setTrigger(TriggerSource.TRIG_FREE, 0.0);
                                }
                                BottomFragment.settingsOf(BottomFragment.this).setSpanUnit(size);
                            }
                            // An open FrequencySettingDialog is told about the new span.
                            if (FrequencySettingDialog.isShowing) {
                                FrequencySettingDialog.sendSpanUpdateMessage();
                            }
                            BottomFragment.settingsOf(BottomFragment.this).setSensitivity(MainActivity.getSweepSettings().getSensitivity());
                            // If the span change moved the center while an unfixed mask has
                            // points, the mask is shifted onto the new center. The point count
                            // must be odd so one point is the middle: five points give middle (5 -
                            // 1) / 2 = 2. An even count shows a warning and returns. The shift is
                            // the new center minus the middle point's frequency; center 100E06
                            // with middle 95E06 adds 5E06 to each point.
                            if (oldCenter != BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency()
                                    && BottomFragment.measureItem == mask
                                    && !MainActivity.spectrumMaskFixed && MainActivity.maskPoints.size() > 0) {
                                int middle = (MainActivity.maskPoints.size() - 1) / 2;
                                if (MainActivity.maskPoints.size() % 2 == 0) {
                                    Toast.makeText(BottomFragment.mainActivity,
                                            R.string.warning,
                                            1).show();
                                    return;
                                }
                                double shift = BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency()
                                        - Double.parseDouble(MainActivity.maskPoints.get(middle)
                                        .get("freqValue"));
                                double firstFrequency = Double.parseDouble(MainActivity.maskPoints.get(0)
                                        .get("freqValue")) + shift;
                                List<Map<String, String>> points = MainActivity.maskPoints;
                                double lastFrequency = Double.parseDouble(points.get(points.size() - 1)
                                        .get("freqValue")) + shift;
                                // If the shifted first point would fall below 0 or the last point
                                // would exceed UnitConverter.scaleA, no point is moved and an
                                // out-of-bound toast is shown.
                                if (firstFrequency < 0.0 || lastFrequency > UnitConverter.scaleA) {
                                    Toast.makeText(BottomFragment.mainActivity,
                                            R.string.out_of_bound2,
                                            1).show();
                                    return;
                                }
                                // Each point gets its shifted frequency as text under freqValue,
                                // its display text under pinlv and its unit under frequencySize,
                                // all recomputed from the shifted value.
                                for (int index = 0; index < MainActivity.maskPoints.size(); index++) {
                                    double frequency = Double.parseDouble(MainActivity.maskPoints.get(index)
                                            .get("freqValue")) + shift;
                                    String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, frequency);
                                    String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, frequency, unit);
                                    MainActivity.maskPoints.get(index)
                                            .put("freqValue", String.valueOf(frequency));
                                    MainActivity.maskPoints.get(index).put("pinlv", text);
                                    MainActivity.maskPoints.get(index).put("frequencySize", unit);
                                }
                                MainActivity.maskPointAdapter.notifyDataSetChanged();
                                MainActivity.maskPointListView.setAdapter(MainActivity.maskPointAdapter);
                                MainActivity.spectrumView.refresh();
                            }
                            // Under ACPR, the main channel bandwidth is reduced to the span when
                            // the span is now smaller than it.
                            if (BottomFragment.getMeasureItem() == MeasureItem.ACPR
                                    && BottomFragment.settingsOf(BottomFragment.this).getSpan() < BottomFragment.currentMainChannelBandwidth()) {
                                BottomFragment.updateMainChannelBandwidth(BottomFragment.settingsOf(BottomFragment.this).getSpan());
                            }
                        }
                        break;
                    // Center frequency. The waterfall rule matches the span case: only a center
                    // that differs from the current one clears it. With an unfixed mask, the mask
                    // is recentred on the new value before the center is stored, using the same
                    // odd-count and bounds rules as the span case.
                    case 1:
                        if (value == null) {
                            Log.d("Value is null", "In Center");
                            break;
                        }
                        if (BottomFragment.settingsOf(BottomFragment.this).getDisplayType() != DisplayType.Spectrum
                                && Double.parseDouble(value)
                                != BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency()) {
                            MainActivity.waterfallClearRequested = true;
                            WaterFallView.cachedBitmap.recycle();
                        }
                        if (BottomFragment.measureItem == MeasureItem.SPECTRUM_MASK && !MainActivity.spectrumMaskFixed
                                && MainActivity.maskPoints.size() > 0) {
                            int middle = (MainActivity.maskPoints.size() - 1) / 2;
                            if (MainActivity.maskPoints.size() % 2 == 0) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.warning,
                                        1).show();
                                return;
                            }
                            double shift = Double.parseDouble(value)
                                    - Double.parseDouble(MainActivity.maskPoints.get(middle)
                                    .get("freqValue"));
                            double firstFrequency = Double.parseDouble(MainActivity.maskPoints.get(0)
                                    .get("freqValue")) + shift;
                            List<Map<String, String>> points = MainActivity.maskPoints;
                            double lastFrequency = Double.parseDouble(points.get(points.size()
                                    - 1).get("freqValue")) + shift;
                            if (firstFrequency < 0.0 || lastFrequency > UnitConverter.scaleA) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.out_of_bound2,
                                        1).show();
                                return;
                            }
                            for (int index = 0; index < MainActivity.maskPoints.size(); index++) {
                                double frequency = Double.parseDouble(MainActivity.maskPoints.get(index)
                                        .get("freqValue")) + shift;
                                String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, frequency);
                                String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, frequency, unit);
                                MainActivity.maskPoints.get(index)
                                        .put("freqValue", String.valueOf(frequency));
                                MainActivity.maskPoints.get(index).put("pinlv", text);
                                MainActivity.maskPoints.get(index).put("frequencySize", unit);
                            }
                            MainActivity.maskPointListView.setAdapter(MainActivity.maskPointAdapter);
                            MainActivity.spectrumView.refresh();
                        }
                        // Stored after the mask shift, so any early return above leaves the center
                        // unchanged.
                        BottomFragment.settingsOf(BottomFragment.this).setCenterFrequency(Double.parseDouble(value));
                        BottomFragment.settingsOf(BottomFragment.this).setCenterUnit(size);
                        // The auto-sweep helper, the channel helper and the frequency setting
                        // dialog are refreshed with the new center if they are showing.
                        if (AutoSweepHelper.isShowing) {
                            AutoSweepHelper.refresh();
                        }
                        if (ChannelHelper.isShowing) {
                            ChannelHelper.refresh();
                        }
                        if (FrequencySettingDialog.isShowing) {
                            FrequencySettingDialog.sendCenterUpdateMessage();
                        }
                        if (BottomFragment.getMeasureItem() == MeasureItem.ACPR
                                && BottomFragment.settingsOf(BottomFragment.this).getSpan() < BottomFragment.currentMainChannelBandwidth()) {
                            BottomFragment.updateMainChannelBandwidth(BottomFragment.settingsOf(BottomFragment.this).getSpan());
                        }
                        break;
                    // Start frequency. Standard and mask measurements refuse a start equal to the
                    // current stop, because that would give a zero span. For an unfixed mask, the
                    // shift moves the middle point to the midpoint of the new start and the
                    // current stop; start 90E06 with stop 110E06 centres it at 100E06.
                    case 3: {
                        if (value == null) {
                            Log.d("Value is null", "In Start");
                            break;
                        }
                        double start = Double.parseDouble(value);
                        if (BottomFragment.settingsOf(BottomFragment.this).getDisplayType()
                                != DisplayType.Spectrum
                                && start != BottomFragment.settingsOf(BottomFragment.this).getStartFrequency()) {
                            MainActivity.waterfallClearRequested = true;
                            WaterFallView.cachedBitmap.recycle();
                        }
                        if (BottomFragment.measureItem == MeasureItem.STANDARD
                                && start == BottomFragment.settingsOf(BottomFragment.this).getStopFrequency()) {
                            Toast.makeText(BottomFragment.mainActivity,
                                    R.string.standard_work_wrong,
                                    1).show();
                            return;
                        }
                        if (BottomFragment.measureItem == MeasureItem.SPECTRUM_MASK) {
                            if (start == BottomFragment.settingsOf(BottomFragment.this).getStopFrequency()) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.spectrum_mask_work_wrong,
                                        1).show();
                                return;
                            }
                            if (!MainActivity.spectrumMaskFixed
                                    && MainActivity.maskPoints.size() > 0) {
                                int middle = (MainActivity.maskPoints.size() - 1) / 2;
                                if (MainActivity.maskPoints.size() % 2 == 0) {
                                    Toast.makeText(BottomFragment.mainActivity,
                                            R.string.warning,
                                            1).show();
                                    return;
                                }
                                double shift = (BottomFragment.settingsOf(BottomFragment.this).getStopFrequency() + start)
                                        / 2.0
                                        - Double.parseDouble(MainActivity.maskPoints.get(middle)
                                        .get("freqValue"));
                                double firstFrequency = Double.parseDouble(MainActivity.maskPoints.get(0)
                                        .get("freqValue")) + shift;
                                List<Map<String, String>> points = MainActivity.maskPoints;
                                double lastFrequency = Double.parseDouble(points.get(points.size()
                                        - 1).get("freqValue")) + shift;
                                if (firstFrequency < 0.0 || lastFrequency > UnitConverter.scaleA) {
                                    Toast.makeText(BottomFragment.mainActivity,
                                            R.string.out_of_bound2,
                                            1).show();
                                    return;
                                }
                                for (int index = 0; index < MainActivity.maskPoints.size(); index++) {
                                    double frequency = Double.parseDouble(MainActivity.maskPoints.get(index)
                                            .get("freqValue")) + shift;
                                    String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, frequency);
                                    String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, frequency, unit);
                                    MainActivity.maskPoints.get(index)
                                            .put("freqValue", String.valueOf(frequency));
                                    MainActivity.maskPoints.get(index).put("pinlv", text);
                                    MainActivity.maskPoints.get(index).put("frequencySize", unit);
                                }
                                MainActivity.maskPointAdapter.notifyDataSetChanged();
                                MainActivity.maskPointListView.setAdapter(MainActivity.maskPointAdapter);
                                MainActivity.spectrumView.refresh();
                            }
                        }
                        // Stored after the checks and the mask shift, so a refused start leaves
                        // the settings unchanged.
                        BottomFragment.settingsOf(BottomFragment.this).setStartFrequency(Double.parseDouble(value));
                        BottomFragment.settingsOf(BottomFragment.this).setStartUnit(size);
                        // actualSpan uses the stop read after the new start is stored. setSpan is
                        // called here only when that difference is exactly 0.0, which switches the
                        // detector to sample on success.
                        double actualSpan = BottomFragment.settingsOf(BottomFragment.this).getStopFrequency() - start;
                        if (actualSpan == 0.0) {
                            if (!BottomFragment.settingsOf(BottomFragment.this).setSpan(actualSpan)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.span_no_less_than_100_hz),
                                        0).show();
                            } else {
                                if (UnitConverter.isNearZero(actualSpan)) {
                                    BottomFragment.settingsOf(BottomFragment.this)
                                            .setDetectionMode(DetectionMode.DET_MODE_SAMPLE);
                                } else if (BottomFragment.settingsOf(BottomFragment.this).getTriggerSource()
                                        == TriggerSource.TRIG_VIDEO) {
                                    BottomFragment.listenerOf(BottomFragment.this).clearTriggerLevel();
                                    BottomFragment.settingsOf(BottomFragment.this)
                                            .setTrigger(TriggerSource.TRIG_FREE, 0.0);
                                }
                                BottomFragment.settingsOf(BottomFragment.this).setSpanUnit(size);
                            }
                        }
                        // Same ACPR bandwidth reduction as after a span change.
                        if (BottomFragment.getMeasureItem() == MeasureItem.ACPR
                                && BottomFragment.settingsOf(BottomFragment.this).getSpan() < BottomFragment.currentMainChannelBandwidth()) {
                            BottomFragment.updateMainChannelBandwidth(BottomFragment.settingsOf(BottomFragment.this).getSpan());
                        }
                        break;
                    }
                    // Stop frequency, mirroring the start case. Standard and mask measurements
                    // refuse a stop equal to the current start. An unfixed mask is centred on the
                    // midpoint of the current start and the new stop; start 90E06 with stop 130E06
                    // centres it at 110E06.
                    case 4: {
                        if (value == null) {
                            Log.d("Value is null", "In Stop");
                            break;
                        }
                        double stop = Double.parseDouble(value);
                        if (BottomFragment.settingsOf(BottomFragment.this).getDisplayType()
                                != DisplayType.Spectrum
                                && stop != BottomFragment.settingsOf(BottomFragment.this).getStopFrequency()) {
                            MainActivity.waterfallClearRequested = true;
                            WaterFallView.cachedBitmap.recycle();
                        }
                        if (BottomFragment.measureItem == MeasureItem.STANDARD
                                && stop == BottomFragment.settingsOf(BottomFragment.this).getStartFrequency()) {
                            Toast.makeText(BottomFragment.mainActivity,
                                    R.string.standard_work_wrong,
                                    1).show();
                            return;
                        }
                        if (BottomFragment.measureItem == MeasureItem.SPECTRUM_MASK) {
                            if (stop == BottomFragment.settingsOf(BottomFragment.this).getStartFrequency()) {
                                Toast.makeText(BottomFragment.mainActivity,
                                        R.string.spectrum_mask_work_wrong,
                                        1).show();
                                return;
                            }
                            if (!MainActivity.spectrumMaskFixed
                                    && MainActivity.maskPoints.size() > 0) {
                                int middle = (MainActivity.maskPoints.size() - 1) / 2;
                                if (MainActivity.maskPoints.size() % 2 == 0) {
                                    Toast.makeText(BottomFragment.mainActivity,
                                            R.string.warning,
                                            1).show();
                                    return;
                                }
                                double shift = (BottomFragment.settingsOf(BottomFragment.this).getStartFrequency() + stop)
                                        / 2.0
                                        - Double.parseDouble(MainActivity.maskPoints.get(middle)
                                        .get("freqValue"));
                                double firstFrequency = Double.parseDouble(MainActivity.maskPoints.get(0)
                                        .get("freqValue")) + shift;
                                List<Map<String, String>> points = MainActivity.maskPoints;
                                double lastFrequency = Double.parseDouble(points.get(points.size()
                                        - 1).get("freqValue")) + shift;
                                if (firstFrequency < 0.0 || lastFrequency > UnitConverter.scaleA) {
                                    Toast.makeText(BottomFragment.mainActivity,
                                            R.string.out_of_bound2,
                                            1).show();
                                    return;
                                }
                                for (int index = 0; index < MainActivity.maskPoints.size(); index++) {
                                    double frequency = Double.parseDouble(MainActivity.maskPoints.get(index)
                                            .get("freqValue")) + shift;
                                    String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, frequency);
                                    String text = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, frequency, unit);
                                    MainActivity.maskPoints.get(index)
                                            .put("freqValue", String.valueOf(frequency));
                                    MainActivity.maskPoints.get(index).put("pinlv", text);
                                    MainActivity.maskPoints.get(index).put("frequencySize", unit);
                                }
                                MainActivity.maskPointAdapter.notifyDataSetChanged();
                                MainActivity.maskPointListView.setAdapter(MainActivity.maskPointAdapter);
                                MainActivity.spectrumView.refresh();
                            }
                        }
                        BottomFragment.settingsOf(BottomFragment.this).setStopFrequency(Double.valueOf(value));
                        BottomFragment.settingsOf(BottomFragment.this).setStopUnit(size);
                        // As in the start case, setSpan runs only when the new stop equals the
                        // start exactly.
                        double actualSpan = stop - BottomFragment.settingsOf(BottomFragment.this).getStartFrequency();
                        if (actualSpan == 0.0) {
                            if (!BottomFragment.settingsOf(BottomFragment.this).setSpan(actualSpan)) {
                                Activity activity = BottomFragment.mainActivity;
                                Toast.makeText(activity,
                                        activity.getString(R.string.span_no_less_than_100_hz),
                                        0).show();
                            } else {
                                if (UnitConverter.isNearZero(actualSpan)) {
                                    BottomFragment.settingsOf(BottomFragment.this)
                                            .setDetectionMode(DetectionMode.DET_MODE_SAMPLE);
                                } else if (BottomFragment.settingsOf(BottomFragment.this).getTriggerSource()
                                        == TriggerSource.TRIG_VIDEO) {
                                    BottomFragment.listenerOf(BottomFragment.this).clearTriggerLevel();
                                    BottomFragment.settingsOf(BottomFragment.this)
                                            .setTrigger(TriggerSource.TRIG_FREE, 0.0);
                                }
                                BottomFragment.settingsOf(BottomFragment.this).setSpanUnit(size);
                            }
                        }
                        if (BottomFragment.getMeasureItem() == MeasureItem.ACPR
                                && BottomFragment.settingsOf(BottomFragment.this).getSpan() < BottomFragment.currentMainChannelBandwidth()) {
                            BottomFragment.updateMainChannelBandwidth(BottomFragment.settingsOf(BottomFragment.this).getSpan());
                        }
                        break;
                    }
                    // Frequency offset: the value and its unit are stored as given; a null value
                    // is logged and nothing changes.
                    case 5:
                        if (value == null) {
                            Log.d("Value is null", "In Frequency Offset");
                            break;
                        }
                        BottomFragment.settingsOf(BottomFragment.this).setFrequencyOffset(Double.valueOf(value));
                        BottomFragment.settingsOf(BottomFragment.this).setFrequencyOffsetUnit(size);
                        break;
                    // Amplitude offset, stored the same way as the frequency offset.
                    case 6:
                        if (value == null) {
                            Log.d("Value is null", "In Amplitude Offset");
                            break;
                        }
                        BottomFragment.settingsOf(BottomFragment.this).setAmplitudeOffset(Double.valueOf(value));
                        BottomFragment.settingsOf(BottomFragment.this).setAmplitudeOffsetUnit(size);
                        break;
                    // Sweep point count. value must be a whole-number string, because
                    // Integer.parseInt throws NumberFormatException on text such as 501.0.
                    case 7:
                        if (value == null) {
                            Log.d("Value is null", "In Sweep Point");
                            break;
                        }
                        BottomFragment.settingsOf(BottomFragment.this).setSweepPoints(Integer.parseInt(value));
                        break;
                    // Coupler mode, indexed into CouplerMode.values() under the same option-order
                    // rule as units.
                    case 10: {
                        SweepSettings settings = BottomFragment.settingsOf(BottomFragment.this);
                        CouplerMode[] modes = CouplerMode.values();
                        Activity activity = BottomFragment.mainActivity;
                        settings.setCouplerMode(modes[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.CouplerMode),
                                value)]);
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // Sensitivity. The waterfall clear request is set when the new level differs
                    // and a waterfall is shown.
                    case 11: {
                        PowerLevel[] levels = PowerLevel.values();
                        Activity activity = BottomFragment.mainActivity;
                        PowerLevel level = levels[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.sensitivity),
                                value)];
                        if (!level.equals(BottomFragment.settingsOf(BottomFragment.this).getSensitivity())
                                && BottomFragment.settingsOf(BottomFragment.this).getDisplayType()
                                != DisplayType.Spectrum) {
                            MainActivity.waterfallClearRequested = true;
                        }
                        if (value == null) {
                            Log.e("BottomFragment",
                                    "The value string of sensitivity is null");
                            break;
                        }
                        // The medium and high labels send -20 and -40 through sendSetting and
                        // break without touching the settings here. Any other label sets LOW on
                        // the activity's settings, then the chosen level and 0.0 attenuation on
                        // this fragment's settings reference.
                        if (value.equals(BottomFragment.mainActivity.getString(R.string.medium))) {
                            BottomFragment.mainActivity.sendSetting("sensitivity", "-20");
                            break;
                        }
                        if (value.equals(BottomFragment.mainActivity.getString(R.string.high))) {
                            BottomFragment.mainActivity.sendSetting("sensitivity", "-40");
                            break;
                        }
                        MainActivity.getSweepSettings().setSensitivity(PowerLevel.LOW);
                        BottomFragment.settingsOf(BottomFragment.this).setSensitivity(level);
                        BottomFragment.settingsOf(BottomFragment.this).setAttenuation(0.0);
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // Detector. The detector can be changed only when marker noise is off and the
                    // measurement is not ACPR, CHANNEL_POWER or OBW. In that case the choice is
                    // also saved, so a later restore returns to it. Otherwise a non-sample choice
                    // is refused with a toast, and choosing sample does nothing.
                    case 12: {
                        DetectionMode[] modes = DetectionMode.values();
                        Activity activity = BottomFragment.mainActivity;
                        DetectionMode mode = modes[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.DetectorMode),
                                value)];
                        if (!BottomFragment.isMarkerNoiseEnabled() && BottomFragment.measureItem != MeasureItem.ACPR
                                && BottomFragment.measureItem != MeasureItem.CHANNEL_POWER
                                && BottomFragment.measureItem != MeasureItem.OBW) {
                            if (!mode.equals(BottomFragment.settingsOf(BottomFragment.this).getDetectionMode())
                                    && BottomFragment.settingsOf(BottomFragment.this).getDisplayType()
                                    != DisplayType.Spectrum) {
                                MainActivity.waterfallClearRequested = true;
                            }
                            BottomFragment.settingsOf(BottomFragment.this).setDetectionMode(mode);
                            BottomFragment.updateSavedDetectionMode(mode);
                            TopFragment.refreshCount = 0;
                            break;
                        }
                        if (mode != DetectionMode.DET_MODE_SAMPLE) {
                            Activity activity1 = BottomFragment.mainActivity;
                            Toast.makeText(activity1,
                                    activity1.getString(R.string.toast_detector_mode_can_not_be_changed),
                                    1).show();
                        }
                        break;
                    }
                    // Trace A. Switching to view mode freezes the data of the type A had before,
                    // read from the traceTypeA mirror. The clear-write, average and hold arrays
                    // are passed by reference, while a trace already in view mode copies the
                    // spectrum view's current data with Arrays.copyOf.
                    case 14: {
                        TraceType[] types = TraceType.values();
                        Activity activity = BottomFragment.mainActivity;
                        TraceType type = types[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.TraceA),
                                value)];
                        if (type == TraceType.TRACE_TYPE_VIEW) {
                            BottomFragment fragment = BottomFragment.this;
                            // Placeholder sized like clearWriteData; the switch below replaces it,
                            // and its default branch uses a zero-filled array of the same length.
                            BottomFragment.setTraceViewData(fragment, new double[BottomFragment.settingsOf(fragment).clearWriteData.length]);
                            switch (BottomFragment.this.traceTypeA) {
                                case TRACE_TYPE_CLEAR_WRITE:
                                    BottomFragment.setTraceViewData(fragment, BottomFragment.settingsOf(fragment).clearWriteData);
                                    break;
                                case TRACE_TYPE_AVERAGE:
                                    BottomFragment.setTraceViewData(fragment, BottomFragment.settingsOf(fragment).averageData);
                                    break;
                                case TRACE_TYPE_MAX_HOLD:
                                    BottomFragment.setTraceViewData(fragment, BottomFragment.settingsOf(fragment).maxHoldData);
                                    break;
                                case TRACE_TYPE_MIN_HOLD:
                                    BottomFragment.setTraceViewData(fragment, BottomFragment.settingsOf(fragment).minHoldData);
                                    break;
                                case TRACE_TYPE_VIEW:
                                    BottomFragment.setTraceViewData(fragment,
                                            Arrays.copyOf(MainActivity.spectrumView.getDataForView(),
                                                    MainActivity.spectrumView.getDataForView().length));
                                    break;
                                default:
                                    BottomFragment.setTraceViewData(fragment, new double[BottomFragment.settingsOf(fragment).clearWriteData.length]);
                                    Log.d("Trace View", "Wrong branch");
                                    break;
                            }
                            // The frozen data is drawn against the current reference level and
                            // display range, and averaging is stopped regardless of the other
                            // traces.
                            MainActivity.spectrumView.setViewTraceA(BottomFragment.traceViewDataOf(BottomFragment.this),
                                    BottomFragment.settingsOf(BottomFragment.this).getReferenceLevel(),
                                    BottomFragment.settingsOf(BottomFragment.this).getDisplayRange());
                            MainActivity.spectrumView.refresh();
                            BottomFragment.mainActivity.stopAverage();
                        } else {
                            // AVERAGE starts averaging. Other types stop it only when neither B
                            // nor C is AVERAGE; for example, setting A to MAX_HOLD while B
                            // averages keeps averaging running.
                            TraceType average = TraceType.TRACE_TYPE_AVERAGE;
                            if (type == average) {
                                BottomFragment.mainActivity.startAverage();
                            } else if (BottomFragment.settingsOf(BottomFragment.this).getTraceB() != average
                                    && BottomFragment.settingsOf(BottomFragment.this).getTraceC() != average) {
                                BottomFragment.mainActivity.stopAverage();
                            }
                            MainActivity.spectrumView.clearViewTraceA();
                        }
                        // Both the settings and the mirror are updated, so the next switch to view
                        // mode knows what A showed.
                        BottomFragment.settingsOf(BottomFragment.this).setTraceA(type);
                        BottomFragment.this.traceTypeA = type;
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // Trace B follows the same rules as A, but keeps its frozen data in a local
                    // array instead of traceViewData. Averaging stops only if A and C are not
                    // AVERAGE.
                    case 15: {
                        TraceType[] types = TraceType.values();
                        Activity activity = BottomFragment.mainActivity;
                        TraceType type = types[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.TraceB),
                                value)];
                        if (type == TraceType.TRACE_TYPE_VIEW) {
                            double[] viewData;
                            switch (BottomFragment.traceTypeBOf(BottomFragment.this)) {
                                case TRACE_TYPE_CLEAR_WRITE:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).clearWriteData;
                                    break;
                                case TRACE_TYPE_AVERAGE:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).averageData;
                                    break;
                                case TRACE_TYPE_MAX_HOLD:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).maxHoldData;
                                    break;
                                case TRACE_TYPE_MIN_HOLD:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).minHoldData;
                                    break;
                                case TRACE_TYPE_VIEW:
                                    viewData = Arrays.copyOf(MainActivity.spectrumView.getDataForView(),
                                            MainActivity.spectrumView.getDataForView().length);
                                    break;
                                default:
                                    viewData = new double[BottomFragment.settingsOf(BottomFragment.this).clearWriteData.length];
                                    Log.d("Trace View", "Wrong branch");
                                    break;
                            }
                            MainActivity.spectrumView.setViewTraceB(viewData, BottomFragment.settingsOf(BottomFragment.this).getReferenceLevel(),
                                    BottomFragment.settingsOf(BottomFragment.this).getDisplayRange());
                            MainActivity.spectrumView.refresh();
                            BottomFragment.mainActivity.stopAverage();
                        } else {
                            TraceType average = TraceType.TRACE_TYPE_AVERAGE;
                            if (type == average) {
                                BottomFragment.mainActivity.startAverage();
                            } else if (BottomFragment.settingsOf(BottomFragment.this).getTraceA() != average
                                    && BottomFragment.settingsOf(BottomFragment.this).getTraceC() != average) {
                                BottomFragment.mainActivity.stopAverage();
                            }
                            MainActivity.spectrumView.clearViewTraceB();
                        }
                        BottomFragment.settingsOf(BottomFragment.this).setTraceB(type);
                        BottomFragment.setTraceTypeB(BottomFragment.this, type);
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // Trace C follows the same rules; averaging stops only if A and B are not
                    // AVERAGE.
                    case 16: {
                        TraceType[] types = TraceType.values();
                        Activity activity = BottomFragment.mainActivity;
                        TraceType type = types[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.TraceC),
                                value)];
                        if (type == TraceType.TRACE_TYPE_VIEW) {
                            double[] viewData;
                            switch (BottomFragment.traceTypeCOf(BottomFragment.this)) {
                                case TRACE_TYPE_CLEAR_WRITE:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).clearWriteData;
                                    break;
                                case TRACE_TYPE_AVERAGE:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).averageData;
                                    break;
                                case TRACE_TYPE_MAX_HOLD:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).maxHoldData;
                                    break;
                                case TRACE_TYPE_MIN_HOLD:
                                    viewData = BottomFragment.settingsOf(BottomFragment.this).minHoldData;
                                    break;
                                case TRACE_TYPE_VIEW:
                                    viewData = Arrays.copyOf(MainActivity.spectrumView.getDataForView(),
                                            MainActivity.spectrumView.getDataForView().length);
                                    break;
                                default:
                                    viewData = new double[BottomFragment.settingsOf(BottomFragment.this).clearWriteData.length];
                                    Log.d("Trace View", "Wrong branch");
                                    break;
                            }
                            MainActivity.spectrumView.setViewTraceC(viewData, BottomFragment.settingsOf(BottomFragment.this).getReferenceLevel(),
                                    BottomFragment.settingsOf(BottomFragment.this).getDisplayRange());
                            MainActivity.spectrumView.refresh();
                            BottomFragment.mainActivity.stopAverage();
                        } else {
                            TraceType average = TraceType.TRACE_TYPE_AVERAGE;
                            if (type == average) {
                                BottomFragment.mainActivity.startAverage();
                            } else if (BottomFragment.settingsOf(BottomFragment.this).getTraceA() != average
                                    && BottomFragment.settingsOf(BottomFragment.this).getTraceB() != average) {
                                BottomFragment.mainActivity.stopAverage();
                            }
                            MainActivity.spectrumView.clearViewTraceC();
                        }
                        BottomFragment.settingsOf(BottomFragment.this).setTraceC(type);
                        BottomFragment.setTraceTypeC(BottomFragment.this, type);
                        TopFragment.refreshCount = 0;
                        break;
                    }
                    // Trigger. Choosing video while video is already active changes nothing, and
                    // video is refused unless the span is below 0.001. Choosing FREE applies only
                    // when the current source is not FREE, and clears the drawn level. A source
                    // that is neither video nor FREE changes nothing here.
                    case 17: {
                        TriggerSource[] sources = TriggerSource.values();
                        Activity activity = BottomFragment.mainActivity;
                        TriggerSource source = sources[ChoiceIndexUtil.indexOf(activity,
                                activity.getString(R.string.TrigMode),
                                value)];
                        TriggerSource video = TriggerSource.TRIG_VIDEO;
                        if (source == video) {
                            if (BottomFragment.settingsOf(BottomFragment.this).getTriggerSource() == video) {
                                break;
                            }
                            if (MainActivity.getSweepSettings().getSpan() >= 0.001) {
                                Activity activity1 = BottomFragment.mainActivity;
                                Toast.makeText(activity1,
                                        activity1.getString(R.string.set_span_to_0_before_trigger),
                                        0).show();
                                break;
                            }
                            // In LOG display the trigger offset is five divisions below the
                            // reference. With a reference of -20 dBm at 10 dB per division, the
                            // offset is -50 and the level passed to the listener is -70 dBm.
                            if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
                                BottomFragment.settingsOf(BottomFragment.this)
                                        .setTrigger(source, BottomFragment.settingsOf(BottomFragment.this).getScalePerDivision() * -5.0);
                                BottomFragment.listenerOf(BottomFragment.this)
                                        .setTriggerLevel(BottomFragment.settingsOf(BottomFragment.this).getReferenceLevel()
                                                - BottomFragment.settingsOf(BottomFragment.this).getScalePerDivision() * 5.0);
                            } else {
                                // half of the reference voltage, expressed as an offset in dBm
                                double offset = NoiseRatioCalc.toPower(NoiseRatioCalc.toVoltage(BottomFragment.settingsOf(BottomFragment.this)
                                        .getReferenceLevel()) / 2.0) - BottomFragment.settingsOf(BottomFragment.this).getReferenceLevel();
                                // In LIN display the offset is the power of half the reference
                                // voltage minus the reference, and the listener receives reference
                                // plus offset.
                                BottomFragment.settingsOf(BottomFragment.this).setTrigger(source, offset);
                                BottomFragment.listenerOf(BottomFragment.this).setTriggerLevel(BottomFragment.settingsOf(BottomFragment.this).getReferenceLevel() + offset);
                            }
                            MainActivity.setVideoTrigger(true);
                            TopFragment.refreshCount = 0;
                            break;
                        }
                        TriggerSource free = TriggerSource.TRIG_FREE;
                        if (source == free && BottomFragment.settingsOf(BottomFragment.this).getTriggerSource() != free) {
                            BottomFragment.listenerOf(BottomFragment.this).clearTriggerLevel();
                            BottomFragment.settingsOf(BottomFragment.this).setTriggerSource(source);
                            MainActivity.setVideoTrigger(false);
                            TopFragment.refreshCount = 0;
                        }
                        break;
                    }
                    // Calibration data, set on or off from calibrationOn; enableCalibrationData
                    // and disableCalibrationData post this message.
                    case 18: {
                        CalibrationDataState state = BottomFragment.calibrationOn
                                ? CalibrationDataState.CALIBRATION_DATA_ON
                                : CalibrationDataState.CALIBRATION_DATA_OFF;
                        BottomFragment.settingsOf(BottomFragment.this).setCalibrationData(state);
                        break;
                    }
                    default:
                        break;
                }
                // Shared tail for every case that breaks: the labels and the info panel are
                // rebuilt from the updated settings.
                BottomFragment.this.refreshParamLabels();
                MainActivity.infoPanel.refresh();
            }
        };
        // Left buttons pass 500 to scrollByDistance and right buttons pass -500. The mark buttons
        // scroll the tool list and the para buttons scroll the parameter list.
        scrollClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.markBtnLeft:
                        BottomFragment.markerListOf(BottomFragment.this).scrollByDistance(500);
                        break;
                    case R.id.markBtnRight:
                        BottomFragment.markerListOf(BottomFragment.this).scrollByDistance(-500);
                        break;
                    case R.id.paraLeft:
                        BottomFragment.parameterListOf(BottomFragment.this).scrollByDistance(500);
                        break;
                    case R.id.paraRight:
                        BottomFragment.parameterListOf(BottomFragment.this).scrollByDistance(-500);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static BandSelectMode getBandSelectMode() {
        return bandSelectMode;
    }

    public static double getChannelPowerBandwidth() {
        return channelPowerBandwidth;
    }

    public static SweepMode getFrequencySteppingMode() {
        return frequencySteppingMode;
    }

    public static double getMainChannelBandwidth() {
        return mainChannelBandwidth;
    }

    public static boolean isMarkerNoiseOn() {
        return markerNoiseOn;
    }

    public static MeasureItem getMeasureItem() {
        return measureItem;
    }

    public static DetectionMode getSavedDetectionMode() {
        return savedDetectionMode;
    }

    public static double getObwPercent() {
        return obwPercent;
    }

    public static double getChannelSpacing() {
        return channelSpacing;
    }

    public static double getAdjacentChannelBandwidth() {
        return adjacentChannelBandwidth;
    }

    public static boolean isCenterSpanMode() {
        return centerSpanMode;
    }

    /**
     * Lists file names, not paths, in the Antenna folder under the build-tag directory.
     * File.listFiles returns null when the path is not a readable directory, and that null is
     * passed on to the caller. The names come in whatever order listFiles gives, which is not
     * sorted.
     */
    public static ArrayList<String> listAntennaFiles() {
        ArrayList<String> list = new ArrayList<>();
        File[] files = new File("storage/emulated/0/" + CrashApplication.buildTag + "/Antenna").listFiles();
        if (files == null) {
            return null;
        }
        for (int index = 0; index < files.length; index++) {
            list.add(files[index].getName());
        }
        return list;
    }

    /**
     * Static accessors like this one let the anonymous listeners and the handler reach fragment
     * fields through BottomFragment.this.
     */
    public static SweepSettings settingsOf(BottomFragment fragment) {
        return fragment.sweepSettings;
    }

    public static void setChannelPowerBandwidth(double bandwidth) {
        channelPowerBandwidth = bandwidth;
    }

    public static TextView firstTextOf(BottomFragment fragment) {
        return fragment.firstFrequencyText;
    }

    public static String getAntennaFileName() {
        return antennaFileName;
    }

    public static double[] traceViewDataOf(BottomFragment fragment) {
        return fragment.traceViewData;
    }

    public static void setCenterSpanMode(boolean enabled) {
        centerSpanMode = enabled;
    }

    /**
     * Returns its argument so the call can be used as an expression.
     */
    public static double[] setTraceViewData(BottomFragment fragment, double[] data) {
        fragment.traceViewData = data;
        return data;
    }

    public static TraceType traceTypeBOf(BottomFragment fragment) {
        return fragment.traceTypeB;
    }

    public static void setMainChannelBandwidth(double bandwidth) {
        BottomFragment.mainChannelBandwidth = bandwidth;
    }

    public static TraceType setTraceTypeB(BottomFragment fragment, TraceType type) {
        fragment.traceTypeB = type;
        return type;
    }

    public static void setMarkerNoiseOn(boolean enabled) {
        BottomFragment.markerNoiseOn = enabled;
    }

    public static TraceType traceTypeCOf(BottomFragment fragment) {
        return fragment.traceTypeC;
    }

    public static TraceType setTraceTypeC(BottomFragment fragment, TraceType type) {
        fragment.traceTypeC = type;
        return type;
    }

    public static void setSavedDetectionMode(DetectionMode mode) {
        savedDetectionMode = mode;
    }

    public static HorizontalListView parameterListOf(BottomFragment fragment) {
        return fragment.parameterListView;
    }

    public static void setObwPercent(double percent) {
        obwPercent = percent;
    }

    public static HorizontalListView markerListOf(BottomFragment fragment) {
        return fragment.markerListView;
    }

    public static void setChannelSpacing(double spacing) {
        BottomFragment.channelSpacing = spacing;
    }

    public static TextView secondTextOf(BottomFragment fragment) {
        return fragment.secondFrequencyText;
    }

    public static MeasureListener listenerOf(BottomFragment fragment) {
        return fragment.listener;
    }

    public static void setAdjacentChannelBandwidth(double bandwidth) {
        BottomFragment.adjacentChannelBandwidth = bandwidth;
    }

    /**
     * Reads the same field as isMarkerNoiseOn.
     */
    public static boolean isMarkerNoiseEnabled() {
        return markerNoiseOn;
    }

    /**
     * Sets the marker-noise flag and returns the value set; it does not change the labels or the
     * detector.
     */
    public static boolean updateMarkerNoise(boolean enabled) {
        BottomFragment.markerNoiseOn = enabled;
        return enabled;
    }

    /**
     * Same field as getSavedDetectionMode; updateSavedDetectionMode below writes it and returns
     * the mode it stored.
     */
    public static DetectionMode savedDetectionMode() {
        return savedDetectionMode;
    }

    public static DetectionMode updateSavedDetectionMode(DetectionMode mode) {
        savedDetectionMode = mode;
        return mode;
    }

    public static String dialogTitleOf(BottomFragment fragment) {
        return fragment.dialogTitle;
    }

    public static String setDialogTitle(BottomFragment fragment, String title) {
        fragment.dialogTitle = title;
        return title;
    }

    /**
     * Lets the confirmation dialog's click listener start recording through the final
     * toggleRecording.
     */
    public static void toggleRecordingOf(BottomFragment fragment) {
        fragment.toggleRecording();
    }

    /**
     * Same field as getMainChannelBandwidth; updateMainChannelBandwidth writes it when an ACPR
     * span becomes smaller than it.
     */
    public static double currentMainChannelBandwidth() {
        return mainChannelBandwidth;
    }

    public static double updateMainChannelBandwidth(double bandwidth) {
        BottomFragment.mainChannelBandwidth = bandwidth;
        return bandwidth;
    }

    /**
     * Same field as getChannelPowerBandwidth, read by the span handler's channel power check.
     */
    public static double readChannelPowerBandwidth() {
        return channelPowerBandwidth;
    }

    public double[] getTraceViewData() {
        return traceViewData;
    }

    /**
     * Linearly interpolates the antenna table (row 0: frequencies, row 1: factors);
     * returns 2000.0 when the frequency lies outside the table.
     */
    public double getAntennaFactor(double frequency) {
        // Walks index upward through the frequency row until the frequency lies strictly between
        // two entries or equals the last entry. Example: frequencies 100, 200, 300 with factors
        // 10, 20, 40 and a frequency of 250. Index 0 is skipped because 200 is not above 250.
        // Index 1 finds 300 above it and returns 20 + (40 - 20) / 100 × 50 = 30.
        int index = 0;
        while (true) {
            double[][] table = antennaTable;
            // Running past the end returns the out-of-table value 2000.0; a frequency below the
            // first entry, such as 50 in the example, ends here.
            if (index >= table[0].length) {
                return 2000.0;
            }
            // At the last entry, only an exact match with the last frequency returns its factor;
            // frequency 300 in the example gives 40.
            if (index >= table[0].length - 1) {
                if (frequency == table[0][index]) {
                    return table[1][index];
                }
            } else if (index < table[0].length - 1 && frequency > table[0][index]) {
                double[] frequencies = table[0];
                int next = index + 1;
                if (frequencies[next] > frequency) {
                    // Linear interpolation: the slope of the factor between the two entries times
                    // the distance above the lower entry.
                    double delta = (table[1][next] - table[1][index]) / (table[0][next] - table[0][index]) * (frequency - table[0][index]);
                    return table[1][index] + delta;
                }
            }
            index++;
        }
    }

    public File getLogFile() {
        return logFile;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Re-reads the activity's settings object; called before clicks, messages and label refreshes
     * read or write the settings.
     */
    public void refreshSweepSettings() {
        sweepSettings = MainActivity.getSweepSettings();
    }

    /**
     * Runs the same setup as onActivityCreated, without the super call. It binds mainActivity,
     * rebuilds both label arrays, finds views, attaches new adapters, installs listeners and fills
     * bandStandardNames. The arrays must exist before setupAdapters, and the views must exist
     * before the adapters and listeners.
     */
    public void initialize() {
        mainActivity = (MainActivity) listener;
        sweepSettings = MainActivity.getSweepSettings();
        parameterItems = new String[]{mainActivity.getString(R.string.measure),
                mainActivity.getString(R.string.CouplerMode),
                mainActivity.getString(R.string.sensitivity),
                mainActivity.getString(R.string.DetectorMode),
                mainActivity.getString(R.string.TraceA),
                mainActivity.getString(R.string.TraceB),
                mainActivity.getString(R.string.TraceC),
                mainActivity.getString(R.string.TrigMode),
                mainActivity.getString(R.string.DisplayMode),
                mainActivity.getString(R.string.Units),
                mainActivity.getString(R.string.display)};
        toolItems = new String[]{mainActivity.getString(R.string.peak_search),
                mainActivity.getString(R.string.next_peak),
                mainActivity.getString(R.string.marker_delta),
                mainActivity.getString(R.string.add_a_marker),
                mainActivity.getString(R.string.delete_a_marker),
                mainActivity.getString(R.string.single_sweep),
                mainActivity.getString(R.string.continuous_sweep),
                mainActivity.getString(R.string.marker_noise) + "\n"
                        + mainActivity.getString(R.string.OFF),
                mainActivity.getString(R.string.frequency_stepping) + "\n"
                        + mainActivity.getString(R.string.not_available),
                mainActivity.getString(R.string.span_stepping) + "\n"
                        + mainActivity.getString(R.string.span_continuous),
                mainActivity.getString(R.string.reference_level_offset_value) + "\n"
                        + mainActivity.getString(R.string.OFF),
                mainActivity.getString(R.string.record_data_GPS) + "\n"
                        + mainActivity.getString(R.string.OFF)};
        initViews();
        setupAdapters();
        setupListeners();
        // pendingBottomRefresh is a one-shot request: it is cleared and the labels are rebuilt
        // once.
        if (MainActivity.pendingBottomRefresh) {
            MainActivity.pendingBottomRefresh = false;
            refreshParamLabels();
        }
        bandStandardNames[0] = mainActivity.getString(R.string.frequency_gsm);
        bandStandardNames[1] = mainActivity.getString(R.string.frequency_wcdma);
        bandStandardNames[2] = mainActivity.getString(R.string.frequency_cdma);
        bandStandardNames[3] = mainActivity.getString(R.string.frequency_td_cdma);
        bandStandardNames[4] = mainActivity.getString(R.string.frequency_td_lte);
        bandStandardNames[5] = mainActivity.getString(R.string.frequency_fdd_lte);
        bandStandardNames[6] = mainActivity.getString(R.string.plus_sign);
    }

    /**
     * Loads CnFreq.xls from the Save folder into standardTable, reading each cell of the first
     * sheet as text. Each row is then checked that column 0, parsed as an integer, is not above
     * column 1. The first bad row shows a file-format error and stops the check. An exception,
     * such as Integer.parseInt meeting a non-integer cell or a text header row, is printed and the
     * workbook is closed.
     */
    public void loadStandardFile() {
        try {
            String path = "storage/emulated/0/" + CrashApplication.buildTag + "/Save/CnFreq.xls";
            File file = new File(path);
            if (file.exists()) {
                (standardWorkbook = Workbook.getWorkbook(file)).getNumberOfSheets();
                Sheet sheet = standardWorkbook.getSheet(0);
                int rows = sheet.getRows();
                int columns = sheet.getColumns();
                // Indexed [column][row], so table[0].length is the row count the loops use.
                standardTable = new String[columns][rows];
                for (int column = 0; column < standardTable.length; column++) {
                    int row = 0;
                    while (true) {
                        String[][] table = standardTable;
                        if (row >= table[0].length) {
                            break;
                        }
                        table[column][row] = sheet.getCell(column, row).getContents();
                        row++;
                    }
                }
                int row = 0;
                while (true) {
                    String[][] table = standardTable;
                    if (row >= table[0].length) {
                        break;
                    }
                    if (Integer.parseInt(table[0][row]) > Integer.parseInt(standardTable[1][row])) {
                        mainActivity.showFileFormatError();
                        break;
                    }
                    // Success is reported on the last row, which is reached only after every
                    // earlier row has passed, because a failing row breaks out first.
                    if (row == standardTable[0].length - 1) {
                        mainActivity.onStandardFileLoaded();
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.loading_file_succeed),
                                0).show();
                    }
                    row++;
                }
                // The workbook is closed after either outcome of the check, and the loaded table
                // is kept in both cases.
                standardWorkbook.close();
                return;
            }
            (standardTable = new String[1][1])[0][0] = "null";
            Toast.makeText(getContext(), getContext().getString(R.string.no_file), 0)
                    .show();
        } catch (Exception e) {
            System.out.println(e);
            if (standardWorkbook != null) {
                standardWorkbook.close();
            }
        }
    }

    /**
     * Finds the two frequency labels and fills them with center and span, whatever centerSpanMode
     * holds at the time. It then wires the toggle, the two lists and the scroll buttons. The
     * toggle layout is looked up in the activity, not in rootView.
     */
    public final void initViews() {
        refreshSweepSettings();
        firstFrequencyText = (TextView) rootView.findViewById(R.id.center);
        secondFrequencyText = (TextView) rootView.findViewById(R.id.span);
        String centerUnit = UnitConverter.getFrequencyUnit(mainActivity, sweepSettings.getCenterFrequency());
        centerText = UnitConverter.fromBaseUnitString(mainActivity, sweepSettings.getCenterFrequency(), centerUnit);
        setFrequencyText(firstFrequencyText, mainActivity.getString(R.string.center), centerText, centerUnit);
        String spanUnit = UnitConverter.getFrequencyUnit(mainActivity, sweepSettings.getSpan());
        String spanText = UnitConverter.fromBaseUnitString(mainActivity, sweepSettings.getSpan(), spanUnit);
        setFrequencyText(secondFrequencyText, mainActivity.getString(R.string.span), spanText, spanUnit);
        firstFrequencyText.setOnClickListener(frequencyClickListener);
        secondFrequencyText.setOnClickListener(frequencyClickListener);
        ((LinearLayout) mainActivity.findViewById(R.id.change))
                .setOnClickListener(new View.OnClickListener() {
            // Flips the display. When centerSpanMode is true, the labels switch to start and stop
            // and the flag becomes false; when it is false, they switch back to center and span
            // and the flag becomes true.
            @Override
            public void onClick(View view) {
                BottomFragment.this.refreshSweepSettings();
                // switch between center/span and start/stop display
                if (BottomFragment.centerSpanMode) {
                    String startUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getStartFrequency());
                    String startText = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getStartFrequency(), startUnit);
                    BottomFragment fragment = BottomFragment.this;
                    fragment.setFrequencyText(BottomFragment.firstTextOf(fragment), BottomFragment.mainActivity.getString(R.string.start), startText, startUnit);
                    String stopUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getStopFrequency());
                    String stopText = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getStopFrequency(), stopUnit);
                    BottomFragment fragment1 = BottomFragment.this;
                    fragment1.setFrequencyText(BottomFragment.secondTextOf(fragment1), BottomFragment.mainActivity.getString(R.string.stop), stopText, stopUnit);
                    BottomFragment.centerSpanMode = false;
                } else {
                    String centerUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency());
                    String centerValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getCenterFrequency(), centerUnit);
                    BottomFragment fragment = BottomFragment.this;
                    fragment.setFrequencyText(BottomFragment.firstTextOf(fragment), BottomFragment.mainActivity.getString(R.string.center), centerValue, centerUnit);
                    String spanUnit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getSpan());
                    String spanValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity, BottomFragment.settingsOf(BottomFragment.this).getSpan(), spanUnit);
                    BottomFragment fragment1 = BottomFragment.this;
                    fragment1.setFrequencyText(BottomFragment.secondTextOf(fragment1), BottomFragment.mainActivity.getString(R.string.span), spanValue, spanUnit);
                    BottomFragment.centerSpanMode = true;
                }
            }
        });
        parameterListView = (HorizontalListView) rootView.findViewById(R.id.paraHorListview);
        Button paraLeftButton = (Button) rootView.findViewById(R.id.paraLeft);
        Button paraRightButton = (Button) rootView.findViewById(R.id.paraRight);
        paraLeftButton.setOnClickListener(scrollClickListener);
        paraRightButton.setOnClickListener(scrollClickListener);
        markerListView = (HorizontalListView) rootView.findViewById(R.id.markerListView);
        Button markLeftButton = (Button) rootView.findViewById(R.id.markBtnLeft);
        ((Button) rootView.findViewById(R.id.markBtnRight)).setOnClickListener(scrollClickListener);
        markLeftButton.setOnClickListener(scrollClickListener);
    }

    public boolean isSpanContinuous() {
        return spanContinuous;
    }

    /**
     * Loads an antenna table from the Antenna folder, parsing each cell of the first sheet as a
     * double, so the sheet must hold only numbers; a text header row makes loading fail into the
     * catch. A missing file or a failure sets a one-cell 0.0 table with the matching toast.
     */
    public void loadAntennaFile(String fileName) {
        antennaFileName = fileName;
        try {
            File file = new File("storage/emulated/0/" + CrashApplication.buildTag + "/Antenna/" + fileName);
            if (file.exists()) {
                (antennaWorkbook = Workbook.getWorkbook(file)).getNumberOfSheets();
                Sheet sheet = antennaWorkbook.getSheet(0);
                int rows = sheet.getRows();
                int columns = sheet.getColumns();
                antennaTable = new double[columns][rows];
                for (int column = 0; column < antennaTable.length; column++) {
                    int row = 0;
                    while (true) {
                        double[][] table = antennaTable;
                        if (row >= table[0].length) {
                            break;
                        }
                        table[column][row] = Double.parseDouble(sheet.getCell(column, row).getContents());
                        row++;
                    }
                }
                int row = 0;
                while (true) {
                    double[][] table = antennaTable;
                    if (row >= table[0].length) {
                        break;
                    }
                    // Frequencies in column 0 must ascend. For example, 100, 300, 200 fails at the
                    // second row with a format-error toast, but the loaded table is still kept.
                    if (row < table[0].length - 1 && table[0][row] > table[0][row + 1]) {
                        Toast.makeText(getContext(),
                                mainActivity.getString(R.string.file_format_error), 0).show();
                        break;
                    }
                    if (row == table[0].length - 1) {
                        Toast.makeText(getContext(),
                                mainActivity.getString(R.string.loading_file_succeed), 0).show();
                    }
                    row++;
                }
                antennaWorkbook.close();
                return;
            }
            (antennaTable = new double[1][1])[0][0] = 0.0;
            Toast.makeText(getContext(), mainActivity.getString(R.string.no_file_found), 0)
                    .show();
        } catch (Exception e) {
            System.out.println(e);
            if (antennaWorkbook != null) {
                antennaWorkbook.close();
            }
            (antennaTable = new double[1][1])[0][0] = 0.0;
            Toast.makeText(getContext(),
                    mainActivity.getString(R.string.file_format_error), 0).show();
        }
    }

    public void reloadAntennaFile() {
        loadAntennaFile(antennaFileName);
    }

    /**
     * Rebuilds the tool labels from the static switches and reapplies the layout choice. Split
     * layout is used in portrait when SPEC_WF display, the spectrum mask or the single CNR mode is
     * active; otherwise the normal layout is used.
     */
    public void refreshToolLabels() {
        toolItems[0] = mainActivity.getString(R.string.peak_search);
        toolItems[1] = mainActivity.getString(R.string.next_peak);
        toolItems[2] = mainActivity.getString(R.string.marker_delta);
        toolItems[3] = mainActivity.getString(R.string.add_a_marker);
        toolItems[4] = mainActivity.getString(R.string.delete_a_marker);
        toolItems[5] = mainActivity.getString(R.string.single_sweep);
        toolItems[6] = mainActivity.getString(R.string.continuous_sweep);
        if (markerNoiseOn) {
            toolItems[7] = mainActivity.getString(R.string.marker_noise) + "\n"
                    + mainActivity.getString(R.string.ON);
        } else {
            toolItems[7] = mainActivity.getString(R.string.marker_noise) + "\n"
                    + mainActivity.getString(R.string.OFF);
        }
        // toolItems[8] must already contain a line break. Its second line is kept when it contains
        // Hz, for example a value in kHz or MHz; otherwise it is replaced with the not-available
        // text.
        String[] parts = toolItems[8].split("\n");
        if (parts[1].contains("Hz")) {
            toolItems[8] = mainActivity.getString(R.string.frequency_stepping) + "\n" + parts[1];
        } else {
            toolItems[8] = mainActivity.getString(R.string.frequency_stepping) + "\n"
                    + mainActivity.getString(R.string.not_available);
        }
        if (isSpanContinuous()) {
            toolItems[9] = mainActivity.getString(R.string.span_stepping) + "\n"
                    + mainActivity.getString(R.string.span_continuous);
        } else {
            toolItems[9] = mainActivity.getString(R.string.span_stepping) + "\n"
                    + mainActivity.getString(R.string.span_step);
        }
        if (referenceOffsetOn) {
            toolItems[10] = mainActivity.getString(R.string.reference_level_offset_value) + "\n"
                    + mainActivity.getString(R.string.ON);
        } else {
            toolItems[10] = mainActivity.getString(R.string.reference_level_offset_value) + "\n"
                    + mainActivity.getString(R.string.OFF);
        }
        if (recordingFlags.get(MainActivity.currentDeviceIndex).booleanValue()) {
            toolItems[11] = mainActivity.getString(R.string.record_data_GPS) + "\n"
                    + mainActivity.getString(R.string.ON);
        } else {
            toolItems[11] = mainActivity.getString(R.string.record_data_GPS) + "\n"
                    + mainActivity.getString(R.string.OFF);
        }
        if (MainActivity.getInstance().getResources().getConfiguration().orientation == 1 && (MainActivity.getSweepSettings().getDisplayType()
                == DisplayType.SPEC_WF || measureItem == MeasureItem.SPECTRUM_MASK || bandSelectMode == BandSelectMode.SINGLE)) {
            MainActivity.applySplitLayout();
        } else {
            MainActivity.applyNormalLayout();
        }
        toolAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the bar to its defaults. It stops recording and clears the offsets, marker delta,
     * marker noise, stepping, span stepping, view traces and video trigger. It also sets
     * centerSpanMode false and puts the display mode back to LOG. Listeners are reinstalled first.
     */
    public void resetAll() {
        setupListeners();
        toolItems[11] = mainActivity.getString(R.string.record_data_GPS) + "\n"
                + mainActivity.getString(R.string.OFF);
        Timer timer = recordTimer;
        if (timer != null) {
            timer.cancel();
            MainActivity.recordTask.cancel();
            recordTimer = null;
            MainActivity.recordTask = null;
        }
        // The recording flag is cleared before waiting on recordIdle, and the current device's
        // file slot is cleared only after the wait ends.
        recordingFlags.set(MainActivity.currentDeviceIndex, Boolean.FALSE);
        while (!recordIdle) {}
        recordFiles.set(MainActivity.currentDeviceIndex, null);
        centerSpanMode = false;
        bandSelectMode = BandSelectMode.OFF;
        referenceOffset = 0;
        referenceOffsetOn = false;
        // If marker delta is on, it is turned off through the listener, and the marker-noise label
        // at index 7 is reset to OFF.
        if (MainActivity.markerDeltaOn) {
            MainActivity.markerDeltaOn = false;
            toolItems[7] = mainActivity.getString(R.string.marker_noise) + "\n"
                    + mainActivity.getString(R.string.OFF);
            toolAdapter.notifyDataSetChanged();
            listener.setMarkerDelta(false);
        }
        markerNoiseOn = false;
        frequencySteppingMode = SweepMode.AUTO;
        setFrequencySteppingText(mainActivity.getString(R.string.auto));
        toolAdapter.notifyDataSetChanged();
        if (!spanContinuous) {
            spanContinuous = true;
            toolItems[9] = mainActivity.getString(R.string.span_stepping) + "\n"
                    + mainActivity.getString(R.string.span_continuous);
            toolAdapter.notifyDataSetChanged();
        }
        MainActivity.spectrumView.clearViewTraceA();
        MainActivity.spectrumView.clearViewTraceB();
        MainActivity.spectrumView.clearViewTraceC();
        listener.clearTriggerLevel();
        sweepSettings.setTrigger(TriggerSource.TRIG_FREE, 0.0);
        MainActivity.setVideoTrigger(false);
        if (displayMode == DisplayMode.DISPLAY_MODE_LIN) {
            displayMode = DisplayMode.DISPLAY_MODE_LOG;
        }
        refreshParamLabels();
        MainActivity.spectrumView.refresh();
        MeasureItem current = BottomFragment.measureItem;
        MeasureItem off = MeasureItem.OFF;
        if (current != off) {
            BottomFragment.measureItem = off;
        }
    }

    /**
     * Resets the same static switches as resetAll, but does not touch recording, labels, adapters
     * or the listener. It leaves centerSpanMode true, where resetAll leaves it false.
     */
    public void resetState() {
        centerSpanMode = true;
        referenceOffset = 0;
        referenceOffsetOn = false;
        if (MainActivity.markerDeltaOn) {
            MainActivity.markerDeltaOn = false;
            MainActivity.markerDeltaOn = false;
        }
        markerNoiseOn = false;
        frequencySteppingMode = SweepMode.AUTO;
        if (!spanContinuous) {
            spanContinuous = true;
        }
        MainActivity.spectrumView.clearViewTraceA();
        MainActivity.spectrumView.clearViewTraceB();
        MainActivity.spectrumView.clearViewTraceC();
        sweepSettings.setTrigger(TriggerSource.TRIG_FREE, 0.0);
        if (displayMode == DisplayMode.DISPLAY_MODE_LIN) {
            displayMode = DisplayMode.DISPLAY_MODE_LOG;
        }
        MeasureItem current = BottomFragment.measureItem;
        MeasureItem off = MeasureItem.OFF;
        if (current != off) {
            BottomFragment.measureItem = off;
        }
    }

    /**
     * Finds the first row whose bounds strictly contain frequency, and writes its column 2 name to
     * the activity's slot and to bandNames[slot]. Each row that fails writes the unknown label
     * first. With rows 890–915 and 925–960, frequency 930 first gets the unknown label from row 0
     * and then row 1's name; 915 matches neither row, because both bounds are exclusive.
     */
    public void lookupBandName(double frequency, int slot) {
        int row = 0;
        while (true) {
            String[][] table = standardTable;
            if (row >= table[0].length) {
                return;
            }
            // Both bounds are parsed on each pass and compared directly with frequency, so they
            // must be in the same unit. The one-cell table left for a missing file holds the text
            // "null", which Double.parseDouble rejects with NumberFormatException.
            if (frequency > Double.parseDouble(table[0][row]) && Double.parseDouble(standardTable[1][row]) > frequency) {
                break;
            }
            mainActivity.setBandName(unknownBandName, slot);
            bandNames[slot] = unknownBandName;
            row++;
        }
        // String.valueOf turns a null cell into the text null instead of failing.
        String name = String.valueOf(standardTable[2][row]);
        mainActivity.setBandName(name, slot);
        bandNames[slot] = name;
    }

    /**
     * Attaches the tool labels to markerListView and the parameter labels to parameterListView.
     * The two adapters differ only in their label array and their final argument, 1 for tools and
     * 2 for parameters.
     */
    public final void setupAdapters() {
        ParameterAdapter tools = toolAdapter = new ParameterAdapter(mainActivity, R.layout.parameter_item_layout, toolItems, 1);
        markerListView.setAdapter(tools);
        ParameterAdapter parameters = parameterAdapter = new ParameterAdapter(mainActivity, R.layout.parameter_item_layout, parameterItems, 2);
        parameterListView.setAdapter(parameters);
    }

    /**
     * Rebuilds all eleven parameter labels and tool labels 7 to 11 from the settings and static
     * switches, refreshes the frequency labels and layout, and restarts the record timer if
     * requested. An exception is printed and ends the refresh, leaving the labels already written
     * updated and the later ones stale.
     */
    public void refreshParamLabels() {
        try {
            refreshSweepSettings();
            updateFrequencyTexts(sweepSettings);
            String couplerTitle = BottomFragment.mainActivity.getString(R.string.CouplerMode);
            String detectorTitle = BottomFragment.mainActivity.getString(R.string.DetectorMode);
            String traceATitle = BottomFragment.mainActivity.getString(R.string.TraceA);
            String traceBTitle = BottomFragment.mainActivity.getString(R.string.TraceB);
            String traceCTitle = BottomFragment.mainActivity.getString(R.string.TraceC);
            String trigTitle = BottomFragment.mainActivity.getString(R.string.TrigMode);
            BottomFragment.mainActivity.getString(R.string.CalibrationData);
            String displayModeTitle = BottomFragment.mainActivity.getString(R.string.DisplayMode);
            String unitsTitle = BottomFragment.mainActivity.getString(R.string.Units);
            String sensitivityTitle = BottomFragment.mainActivity.getString(R.string.sensitivity);
            String measureTitle = BottomFragment.mainActivity.getString(R.string.measure);
            String offsetTitle = BottomFragment.mainActivity.getString(R.string.reference_level_offset_value);
            String displayTitle = BottomFragment.mainActivity.getString(R.string.display);
            String displayModeText = displayMode == DisplayMode.DISPLAY_MODE_LOG
                    ? BottomFragment.mainActivity.getString(R.string.DISPLAY_MODE_LOG)
                    : BottomFragment.mainActivity.getString(R.string.DISPLAY_MODE_LINEAR);
            // The measure label uses the enum's toString directly. The other labels find their
            // position with ChoiceIndexUtil.findIndex from the enum's toString, and getLabel turns
            // that position into the shown text.
            parameterItems[0] = measureTitle + "\n" + measureItem.toString();
            MainActivity activity = BottomFragment.mainActivity;
            parameterItems[1] = couplerTitle + "\n" + ChoiceIndexUtil.getLabel(activity, couplerTitle, ChoiceIndexUtil.findIndex(activity, couplerTitle, sweepSettings.getCouplerMode().toString()));
            parameterItems[2] = sensitivityTitle + "\n" + ChoiceIndexUtil.getLabel(activity, sensitivityTitle, ChoiceIndexUtil.findIndex(activity, sensitivityTitle, sweepSettings.getSensitivity().toString()));
            parameterItems[3] = detectorTitle + "\n" + ChoiceIndexUtil.getLabel(activity, detectorTitle, ChoiceIndexUtil.findIndex(activity, detectorTitle, sweepSettings.getDetectionMode().toString()));
            parameterItems[4] = traceATitle + "\n" + ChoiceIndexUtil.getLabel(activity, traceATitle, ChoiceIndexUtil.findIndex(activity, traceATitle, sweepSettings.getTraceA().toString()));
            parameterItems[5] = traceBTitle + "\n" + ChoiceIndexUtil.getLabel(activity, traceBTitle, ChoiceIndexUtil.findIndex(activity, traceBTitle, sweepSettings.getTraceB().toString()));
            parameterItems[6] = traceCTitle + "\n" + ChoiceIndexUtil.getLabel(activity, traceCTitle, ChoiceIndexUtil.findIndex(activity, traceCTitle, sweepSettings.getTraceC().toString()));
            parameterItems[7] = trigTitle + "\n" + ChoiceIndexUtil.getLabel(activity, trigTitle, ChoiceIndexUtil.findIndex(activity, trigTitle, sweepSettings.getTriggerSource().toString()));
            parameterItems[8] = displayModeTitle + "\n" + displayModeText;
            parameterItems[9] = unitsTitle + "\n" + ChoiceIndexUtil.getLabel(activity, unitsTitle, ChoiceIndexUtil.findIndex(activity, unitsTitle, sweepSettings.getUnit().toString()));
            parameterItems[10] = displayTitle + "\n" + ChoiceIndexUtil.getLabel(activity, displayTitle, ChoiceIndexUtil.findIndex(activity, displayTitle, sweepSettings.getDisplayType().toString()));
            parameterAdapter.notifyDataSetChanged();
            if (markerNoiseOn) {
                toolItems[7] = BottomFragment.mainActivity.getString(R.string.marker_noise) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.ON);
            } else {
                toolItems[7] = BottomFragment.mainActivity.getString(R.string.marker_noise) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.OFF);
            }
            // AUTO shows the auto text. Otherwise normalizeFrequency turns the base step, labelled
            // in Hz, into a value and a unit, returned under the keys value and size.
            if (frequencySteppingMode == SweepMode.AUTO) {
                toolItems[8] = BottomFragment.mainActivity.getString(R.string.frequency_stepping) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.auto);
            } else {
                Map<String, String> valueSizePair = UnitConverter.normalizeFrequency(BottomFragment.mainActivity, "" + MainActivity.getFrequencyStep(),
                        BottomFragment.mainActivity.getString(R.string.FrequencySize_Hz));
                toolItems[8] = BottomFragment.mainActivity.getString(R.string.frequency_stepping) + "\n"
                        + valueSizePair.get("value") + valueSizePair.get("size");
            }
            if (spanContinuous) {
                toolItems[9] = BottomFragment.mainActivity.getString(R.string.span_stepping) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.span_continuous);
            } else {
                toolItems[9] = BottomFragment.mainActivity.getString(R.string.span_stepping) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.span_step);
            }
            String onOff = referenceOffsetOn ? BottomFragment.mainActivity.getString(R.string.ON)
                    : BottomFragment.mainActivity.getString(R.string.OFF);
            toolItems[10] = offsetTitle + "\n" + onOff;
            BottomFragment.mainActivity.setGpsIndicator(GpsCheckState.enabled);
            if (recordingFlags.get(MainActivity.currentDeviceIndex).booleanValue()) {
                toolItems[11] = BottomFragment.mainActivity.getString(R.string.record_data_GPS) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.ON);
                // A pending restart creates a new timer and RecordTask, first run after 2000 ms
                // and then every 200 ms. When the device is not recording, the request is dropped.
                if (restartRecordTimer) {
                    restartRecordTimer = false;
                    recordTimer = new Timer();
                    MainActivity.RecordTask task = MainActivity.recordTask = BottomFragment.mainActivity.new RecordTask();
                    recordTimer.schedule(task, 2000L, 200L);
                }
            } else {
                toolItems[11] = BottomFragment.mainActivity.getString(R.string.record_data_GPS) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.OFF);
                if (restartRecordTimer) {
                    restartRecordTimer = false;
                }
            }
            // Same layout rule as refreshToolLabels: split in portrait for SPEC_WF, the spectrum
            // mask or single CNR mode, normal otherwise.
            if (MainActivity.getInstance().getResources().getConfiguration().orientation == 1 && (MainActivity.getSweepSettings().getDisplayType()
                    == DisplayType.SPEC_WF || measureItem == MeasureItem.SPECTRUM_MASK || bandSelectMode == BandSelectMode.SINGLE)) {
                MainActivity.applySplitLayout();
            } else {
                MainActivity.applyNormalLayout();
            }
            toolAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the title, a space, then the value and unit with no space between them.
     */
    public void setFrequencyText(TextView view, String title, String value, String unit) {
        view.setText(title + " " + value + unit);
    }

    /**
     * Enabling registers the activity's location listener and lights the indicator. Disabling
     * drops the listener reference and clears locationListening, but only when a listener was set;
     * the indicator is turned off in either case.
     */
    public void setGpsRecording(boolean enabled) {
        if (enabled) {
            MainActivity activity = BottomFragment.mainActivity;
            activity.registerLocationListener(activity.locationListener);
            BottomFragment.mainActivity.setGpsIndicator(true);
        } else {
            MainActivity activity = BottomFragment.mainActivity;
            if (activity.locationListener != null) {
                activity.locationListener = null;
                MainActivity.locationListening = false;
            }
            BottomFragment.mainActivity.setGpsIndicator(false);
        }
    }

    public int setPageIndex(int index) {
        this.pageIndex = index;
        return index;
    }

    /**
     * Installs the click handling for both lists. Tool positions 0, 1 and 3 to 6 go straight to
     * the listener, while the other positions toggle switches or open dialogs. Parameter positions
     * open wheel dialogs that reply through handler, except display mode, which toggles in place.
     */
    public final void setupListeners() {
        markerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = 0;
                switch (position) {
                    case 0:
                        BottomFragment.listenerOf(BottomFragment.this).searchPeak();
                        break;
                    case 1:
                        BottomFragment.listenerOf(BottomFragment.this).nextPeak();
                        break;
                    // Marker delta needs an active marker and marker noise off, and each check has
                    // its own toast. Turning delta off also clears marker noise and its label
                    // before telling the listener.
                    case 2:
                        if (!ItemListUtils.hasActiveMarker(MainActivity.getSweepSettings().getMarkers())) {
                            Activity activity = BottomFragment.mainActivity;
                            Toast.makeText(activity,
                                    activity.getString(R.string.tip_no_active_marker), 0)
                                    .show();
                            return;
                        }
                        if (BottomFragment.isMarkerNoiseEnabled()) {
                            Activity activity = BottomFragment.mainActivity;
                            Toast.makeText(activity,
                                    activity.getString(R.string.toast_phase_noise_should_be_turned_off),
                                    1).show();
                            return;
                        }
                        if (MainActivity.markerDeltaOn) {
                            MainActivity.markerDeltaOn = false;
                            BottomFragment.updateMarkerNoise(false);
                            BottomFragment.this.toolItems[7] = BottomFragment.mainActivity.getString(R.string.marker_noise)
                                    + "\n" + BottomFragment.mainActivity.getString(R.string.OFF);
                            BottomFragment.this.toolAdapter.notifyDataSetChanged();
                            BottomFragment.listenerOf(BottomFragment.this).setMarkerDelta(false);
                            break;
                        }
                        MainActivity.markerDeltaOn = true;
                        BottomFragment.listenerOf(BottomFragment.this).setMarkerDelta(true);
                        break;
                    case 3:
                        BottomFragment.listenerOf(BottomFragment.this).addMarker();
                        break;
                    case 4:
                        BottomFragment.listenerOf(BottomFragment.this).deleteMarker();
                        break;
                    case 5:
                        BottomFragment.listenerOf(BottomFragment.this).startSingleSweep();
                        break;
                    case 6:
                        BottomFragment.listenerOf(BottomFragment.this).startContinuousSweep();
                        break;
                    // Marker noise toggle. Turning it on saves the detector and forces sample
                    // detection. Turning it off restores the detector unless ACPR, CHANNEL_POWER
                    // or OBW needs sample detection, and calls deleteMarker once per marker, using
                    // a count taken before the loop.
                    case 7: {
                        BottomFragment.updateMarkerNoise(!BottomFragment.isMarkerNoiseEnabled());
                        if (BottomFragment.isMarkerNoiseEnabled()) {
                            BottomFragment.this.toolItems[7] = BottomFragment.mainActivity.getString(R.string.marker_noise)
                                    + "\n" + BottomFragment.mainActivity.getString(R.string.ON);
                            BottomFragment.updateSavedDetectionMode(MainActivity.getSweepSettings().getDetectionMode());
                            DetectionMode current = MainActivity.getSweepSettings().getDetectionMode();
                            DetectionMode sample = DetectionMode.DET_MODE_SAMPLE;
                            if (current != sample) {
                                MainActivity.getSweepSettings().setDetectionMode(sample);
                            }
                            // Without an active marker, one is added before the peak search;
                            // otherwise the first marker is made the sole active one.
                            if (!ItemListUtils.hasActiveMarker(MainActivity.getSweepSettings().getMarkers())) {
                                BottomFragment.listenerOf(BottomFragment.this).addMarker();
                                BottomFragment.listenerOf(BottomFragment.this).searchPeak();
                            } else {
                                List<MarkerPoint> markers = MainActivity.getSweepSettings().getMarkers();
                                ItemListUtils.deactivateAll(markers);
                                markers.get(0).setActive(true);
                                BottomFragment.listenerOf(BottomFragment.this).searchPeak();
                            }
                            // Marker delta is switched on if it is off; if it is already on, the
                            // first marker is made the sole active one again.
                            if (!MainActivity.markerDeltaOn) {
                                MainActivity.markerDeltaOn = true;
                                BottomFragment.listenerOf(BottomFragment.this).setMarkerDelta(true);
                            } else {
                                List<MarkerPoint> markers = MainActivity.getSweepSettings().getMarkers();
                                ItemListUtils.deactivateAll(markers);
                                markers.get(0).setActive(true);
                            }
                        } else {
                            if (BottomFragment.measureItem != MeasureItem.ACPR && BottomFragment.measureItem != MeasureItem.CHANNEL_POWER && BottomFragment.measureItem != MeasureItem.OBW) {
                                MainActivity.getSweepSettings().setDetectionMode(BottomFragment.savedDetectionMode());
                            }
                            BottomFragment.this.toolItems[7] = BottomFragment.mainActivity.getString(R.string.marker_noise)
                                    + "\n" + BottomFragment.mainActivity.getString(R.string.OFF);
                            int markerCount = MainActivity.getSweepSettings().getMarkers().size();
                            for (; index < markerCount; index++) {
                                BottomFragment.listenerOf(BottomFragment.this).deleteMarker();
                            }
                        }
                        BottomFragment.this.refreshParamLabels();
                        BottomFragment.this.toolAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Opens the stepping dialog with the current mode preselected; case 25
                    // resolves choices under the same title.
                    case 8: {
                        BottomFragment.setDialogTitle(BottomFragment.this,
                                BottomFragment.mainActivity.getString(R.string.title_frequency_stepping));
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(BottomFragment.this),
                                ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(BottomFragment.this)),
                                BottomFragment.this.handler, BottomFragment.frequencySteppingMode.toString()).show();
                        break;
                    }
                    // Span stepping flips directly between step and continuous and rewrites its
                    // label.
                    case 9: {
                        BottomFragment.setDialogTitle(BottomFragment.this,
                                BottomFragment.mainActivity.getString(R.string.title_span_stepping));
                        if (BottomFragment.spanContinuous) {
                            BottomFragment.spanContinuous = false;
                            BottomFragment.this.toolItems[9] = BottomFragment.mainActivity.getString(R.string.span_stepping)
                                    + "\n" + BottomFragment.mainActivity.getString(R.string.span_step);
                            BottomFragment.this.toolAdapter.notifyDataSetChanged();
                            break;
                        }
                        BottomFragment.spanContinuous = true;
                        BottomFragment.this.toolItems[9] = BottomFragment.mainActivity.getString(R.string.span_stepping)
                                + "\n"
                                + BottomFragment.mainActivity.getString(R.string.span_continuous);
                        BottomFragment.this.toolAdapter.notifyDataSetChanged();
                        break;
                    }
                    // ^= true flips referenceOffsetOn and tests the new value. Turning it on opens
                    // the offset dialog. Turning it off zeroes the offset, clears the waterfall
                    // when a non-zero offset is removed while it is shown, and clears the
                    // activity's offset.
                    case 10:
                        if (BottomFragment.referenceOffsetOn ^= true) {
                            BottomFragment.mainActivity.showReferenceOffsetDialog();
                        } else {
                            if (MainActivity.getSweepSettings().getDisplayType() != DisplayType.Spectrum && BottomFragment.referenceOffset != 0) {
                                MainActivity.waterfallClearRequested = true;
                                WaterFallView.cachedBitmap.recycle();
                            }
                            BottomFragment.referenceOffset = 0;
                            MainActivity.infoPanel.refresh();
                            BottomFragment.mainActivity.clearReferenceOffset();
                        }
                        BottomFragment.this.refreshParamLabels();
                        break;
                    // GPS recording. With GPS disabled, a dialog offers the location settings and
                    // nothing starts. When no location updates are running and this device is not
                    // recording, a confirmation dialog starts recording on OK. Otherwise the
                    // toggle runs directly, so stopping asks nothing.
                    case 11:
                        if (!GpsHelper.isGpsEnabled(BottomFragment.mainActivity)) {
                            new AlertDialog.Builder(BottomFragment.mainActivity)
                                    .setTitle(R.string.tips_tittle)
                                    .setCancelable(false).setMessage(R.string.gps_open)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    GpsHelper.openGpsSettings(BottomFragment.mainActivity);
                                                }
                                            }).create().show();
                            break;
                        }
                        if (!MainActivity.locationListening && !BottomFragment.recordingFlags.get(MainActivity.currentDeviceIndex).booleanValue()) {
                            new AlertDialog.Builder(BottomFragment.mainActivity, R.style.MyAlertStyle)
                                    .setTitle(R.string.record_check_GPS_2)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    BottomFragment.toggleRecordingOf(BottomFragment.this);
                                                }
                                            }).setNegativeButton(R.string.cancel, null).show();
                            break;
                        }
                        BottomFragment.toggleRecordingOf(BottomFragment.this);
                        break;
                    // Switches ControlState mode between 0 and 1 and shows the new mode. Setting
                    // the center frequency to its own value runs that setter again with the new
                    // mode in place.
                    case 12: {
                        ControlState state = ControlState.INSTANCE;
                        if (state.getMode() == 0) {
                            state.setMode(1);
                        } else {
                            state.setMode(0);
                        }
                        BottomFragment.this.toolItems[12] = "" + state.getMode();
                        BottomFragment.this.toolAdapter.notifyDataSetChanged();
                        SweepSettings settings = MainActivity.getSweepSettings();
                        settings.setCenterFrequency(settings.getCenterFrequency());
                        break;
                    }
                    // Offers control values 0 to 17, with the current control preselected. A
                    // choice is stored in ControlState, shown, and followed by the same center
                    // re-set as in the mode case.
                    case 13: {
                        int[] values = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
                        new NumberPickerDialog(BottomFragment.this.getActivity(), "\u8bf7\u9009\u62e9\u503c", values,
                                ControlState.INSTANCE.getControl(), new NumberPickerDialog.OnValueSelectedListener() {
                            @Override
                            public void onValueSelected(int value) {
                                ControlState state = ControlState.INSTANCE;
                                state.setControl(value);
                                BottomFragment.this.toolItems[13] = "Control: " + state.getControl();
                                BottomFragment.this.toolAdapter.notifyDataSetChanged();
                                SweepSettings settings = MainActivity.getSweepSettings();
                                settings.setCenterFrequency(settings.getCenterFrequency());
                            }
                        }).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Each parameter position sets dialogTitle and opens a wheel dialog with the current value
        // preselected. The handler case that indexes under the same title applies the result, for
        // example case 10 for the coupler mode title.
        parameterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BottomFragment.this.refreshSweepSettings();
                switch (position) {
                    // Measurement changes are refused while this device is recording. The options
                    // come from MeasureItem.labels(), and case 103 matches the reply against the
                    // MeasureItem toString values.
                    case 0: {
                        if (BottomFragment.recordingFlags.get(MainActivity.currentDeviceIndex).booleanValue()) {
                            Toast.makeText(BottomFragment.mainActivity,
                                    R.string.change_measure_when_recording, 1)
                                    .show();
                            break;
                        }
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.measure));
                        ArrayList<String> list = MeasureItem.labels();
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(BottomFragment.this), list, BottomFragment.this.handler, BottomFragment.measureItem.toString()).show();
                        break;
                    }
                    case 1: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.CouplerMode));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getCouplerMode().toString()).show();
                        break;
                    }
                    case 2: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.sensitivity));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getSensitivity().toString()).show();
                        break;
                    }
                    case 3: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.DetectorMode));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getDetectionMode().toString()).show();
                        break;
                    }
                    case 4: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.TraceA));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getTraceA().toString()).show();
                        break;
                    }
                    case 5: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.TraceB));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getTraceB().toString()).show();
                        break;
                    }
                    case 6: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.TraceC));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getTraceC().toString()).show();
                        break;
                    }
                    case 7: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.TrigMode));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getTriggerSource().toString()).show();
                        break;
                    }
                    // Display mode toggles in place without a dialog. LOG to LIN sets millivolts,
                    // LIN to LOG sets dBm, and the spectrum view and info panel take the new unit.
                    case 8: {
                        DisplayMode current = BottomFragment.displayMode;
                        DisplayMode log = DisplayMode.DISPLAY_MODE_LOG;
                        if (current == log) {
                            BottomFragment.displayMode = DisplayMode.DISPLAY_MODE_LIN;
                            BottomFragment.settingsOf(BottomFragment.this).setUnit(AmplitudeUnit.UNIT_MILLI_VOLT);
                            MainActivity.spectrumView.setUnit(BottomFragment.settingsOf(BottomFragment.this).getUnit());
                            MainActivity.spectrumView.refresh();
                            MainActivity.infoPanel.updateUnit();
                            MainActivity.infoPanel.updateMarkers();
                        } else {
                            BottomFragment.displayMode = log;
                            BottomFragment.settingsOf(BottomFragment.this).setUnit(AmplitudeUnit.UNIT_DBM);
                            MainActivity.spectrumView.setUnit(BottomFragment.settingsOf(BottomFragment.this).getUnit());
                            MainActivity.spectrumView.refresh();
                            MainActivity.infoPanel.updateUnit();
                            MainActivity.infoPanel.updateMarkers();
                        }
                        BottomFragment.this.refreshParamLabels();
                        MainActivity.spectrumView.refresh();
                        break;
                    }
                    // In LIN mode the unit stays at millivolts, so the Units dialog is refused
                    // with a toast.
                    case 9: {
                        if (BottomFragment.displayMode == DisplayMode.DISPLAY_MODE_LIN) {
                            Activity activity = BottomFragment.mainActivity;
                            Toast.makeText(activity,
                                    activity.getString(R.string.toast_lin_mode_no_unit_change),
                                    1).show();
                            break;
                        }
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.Units));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getUnit().toString()).show();
                        break;
                    }
                    case 10: {
                        BottomFragment.setDialogTitle(BottomFragment.this, BottomFragment.mainActivity.getString(R.string.display));
                        BottomFragment fragment = BottomFragment.this;
                        new ParameterWheelDialog(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment), ChoiceIndexUtil.getOptions(BottomFragment.mainActivity, BottomFragment.dialogTitleOf(fragment)), fragment.handler,
                                BottomFragment.settingsOf(fragment).getDisplayType().toString()).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Rewrites the stepping label with a ready-made second line; case 25 and resetAll use it for
     * the auto text.
     */
    public void setFrequencySteppingText(String text) {
        toolItems[8] = mainActivity.getString(R.string.frequency_stepping) + "\n" + text;
    }

    /**
     * Requires onAttach to have set listener, which is cast to MainActivity here. The label arrays
     * are built first because setupAdapters hands them to the adapters. initViews comes next
     * because the adapters and listeners use the lists it finds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) listener;
        sweepSettings = MainActivity.getSweepSettings();
        parameterItems = new String[]{mainActivity.getString(R.string.measure),
                mainActivity.getString(R.string.CouplerMode),
                mainActivity.getString(R.string.sensitivity),
                mainActivity.getString(R.string.DetectorMode),
                mainActivity.getString(R.string.TraceA),
                mainActivity.getString(R.string.TraceB),
                mainActivity.getString(R.string.TraceC),
                mainActivity.getString(R.string.TrigMode),
                mainActivity.getString(R.string.DisplayMode),
                mainActivity.getString(R.string.Units),
                mainActivity.getString(R.string.display)};
        toolItems = new String[]{mainActivity.getString(R.string.peak_search),
                mainActivity.getString(R.string.next_peak),
                mainActivity.getString(R.string.marker_delta),
                mainActivity.getString(R.string.add_a_marker),
                mainActivity.getString(R.string.delete_a_marker),
                mainActivity.getString(R.string.single_sweep),
                mainActivity.getString(R.string.continuous_sweep),
                mainActivity.getString(R.string.marker_noise) + "\n"
                        + mainActivity.getString(R.string.OFF),
                mainActivity.getString(R.string.frequency_stepping) + "\n"
                        + mainActivity.getString(R.string.not_available),
                mainActivity.getString(R.string.span_stepping) + "\n"
                        + mainActivity.getString(R.string.span_continuous),
                mainActivity.getString(R.string.reference_level_offset_value) + "\n"
                        + mainActivity.getString(R.string.OFF),
                mainActivity.getString(R.string.record_data_GPS) + "\n"
                        + mainActivity.getString(R.string.OFF)};
        initViews();
        setupAdapters();
        setupListeners();
        if (MainActivity.pendingBottomRefresh) {
            MainActivity.pendingBottomRefresh = false;
            refreshParamLabels();
        }
        bandStandardNames[0] = mainActivity.getString(R.string.frequency_gsm);
        bandStandardNames[1] = mainActivity.getString(R.string.frequency_wcdma);
        bandStandardNames[2] = mainActivity.getString(R.string.frequency_cdma);
        bandStandardNames[3] = mainActivity.getString(R.string.frequency_td_cdma);
        bandStandardNames[4] = mainActivity.getString(R.string.frequency_td_lte);
        bandStandardNames[5] = mainActivity.getString(R.string.frequency_fdd_lte);
        bandStandardNames[6] = mainActivity.getString(R.string.plus_sign);
    }

    /**
     * Stores the host before calling super. A host that does not implement MeasureListener makes
     * the cast throw ClassCastException, and onActivityCreated further requires the host to be a
     * MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        listener = (MeasureListener) context;
        super.onAttach(context);
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to container
     * itself; rootView keeps it for initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.bottom_fragment, container, false);
    }

    /**
     * Stepping label with a typed value followed directly by its unit, as set after case 102.
     */
    public void setFrequencySteppingValue(String value, String size) {
        toolItems[8] = mainActivity.getString(R.string.frequency_stepping) + "\n" + value + size;
    }

    /**
     * Writes the ON state straight into the settings and refreshes the labels, without changing
     * calibrationOn or going through message 18.
     */
    public void turnOnCalibration() {
        sweepSettings.setCalibrationData(CalibrationDataState.CALIBRATION_DATA_ON);
        refreshParamLabels();
    }

    /**
     * Starts or stops GPS-tagged recording for the current device; a near-zero span is refused
     * before either. Starting switches marker noise off and clears sweep data and the reference
     * offset. Stopping cancels the timer, waits for recordIdle, resets counters and the log, and
     * hands the CSV to the media scanner.
     */
    public final void toggleRecording() {
        if (UnitConverter.isNearZero(sweepSettings.getSpan())) {
            Toast.makeText(BottomFragment.mainActivity, R.string.record_check_span_is_zero, 0).show();
            return;
        }
        if (!recordingFlags.get(MainActivity.currentDeviceIndex).booleanValue()) {
            recordingFlags.set(MainActivity.currentDeviceIndex, Boolean.TRUE);
            if (markerNoiseOn) {
                if (BottomFragment.measureItem != MeasureItem.ACPR && BottomFragment.measureItem != MeasureItem.CHANNEL_POWER && BottomFragment.measureItem != MeasureItem.OBW) {
                    MainActivity.getSweepSettings().setDetectionMode(savedDetectionMode);
                }
                toolItems[7] = BottomFragment.mainActivity.getString(R.string.marker_noise) + "\n"
                        + BottomFragment.mainActivity.getString(R.string.OFF);
                int markerCount = MainActivity.getSweepSettings().getMarkers().size();
                for (int index = 0; index < markerCount; index++) {
                    listener.deleteMarker();
                }
                // ^= true flips the flag, which is true inside this branch, to false.
                markerNoiseOn ^= true;
            }
            // Sweep data and the reference offset are cleared, and any active measurement is
            // switched off with its CNR and FM panels, before the log file is created.
            MainActivity.getSweepSettings().resetSweepData();
            referenceOffset = 0;
            BottomFragment.mainActivity.clearReferenceOffset();
            MainActivity.refreshMarkerTable();
            MeasureItem current = BottomFragment.measureItem;
            MeasureItem off = MeasureItem.OFF;
            if (current != off) {
                BottomFragment.measureItem = off;
                bandSelectMode = BandSelectMode.OFF;
                BottomFragment.mainActivity.stopCnrTimer();
                BottomFragment.mainActivity.hideSingleCnrPanel();
                BottomFragment.mainActivity.hideMultipleCnrPanel();
                BottomFragment.mainActivity.refreshMeasureTitle();
                MainActivity.resetCnrViews();
                MainActivity.fmRecording = false;
                MainActivity.fmIdle = true;
                MainActivity.fmPanel.setVisibility(4);
                MainActivity.fmControls.setVisibility(4);
                BottomFragment.mainActivity.closeMeasurePanels();
                BottomFragment.mainActivity.resetDisplayLayout();
                BottomFragment.mainActivity.refreshMeasureTitle();
            }
            recordDate = new Date();
            recordStartTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(recordDate);
            createLogFile();
            // A leftover timer and its task are cancelled before the new pair is created. The new
            // RecordTask first runs after 500 ms and then every 200 ms.
            Timer timer = recordTimer;
            if (timer != null) {
                timer.cancel();
                recordTimer = null;
                MainActivity.recordTask.cancel();
                MainActivity.recordTask = null;
            }
            recordTimer = new Timer();
            MainActivity.RecordTask task = MainActivity.recordTask = BottomFragment.mainActivity.new RecordTask();
            recordTimer.schedule(task, 500L, 200L);
        } else {
            recordingFlags.set(MainActivity.currentDeviceIndex, Boolean.FALSE);
            BottomFragment.mainActivity.setGpsIndicator(GpsCheckState.enabled);
            Timer timer = recordTimer;
            if (timer != null) {
                timer.cancel();
                recordTimer = null;
                MainActivity.recordTask.cancel();
                MainActivity.recordTask = null;
            }
            // wait until the record task has finished its current write
            while (!recordIdle) {}
            // The current device's file is read from recordFiles for the path toast; createLogFile
            // stored it when recording started.
            File file = recordFiles.get(MainActivity.currentDeviceIndex);
            Toast.makeText(getContext(), "File: " + file.getAbsolutePath(), 1).show();
            MainActivity activity = BottomFragment.mainActivity;
            activity.recordCount = 0;
            activity.recordIndex = 0;
            activity.lastPosition = new GpsPosition();
            BottomFragment.mainActivity.measurementLog = new MeasurementLog();
            toolItems[11] = BottomFragment.mainActivity.getString(R.string.record_data_GPS) + "\n"
                    + BottomFragment.mainActivity.getString(R.string.OFF);
            toolAdapter.notifyDataSetChanged();
            refreshParamLabels();
            // MediaScannerConnection.scanFile adds the finished CSV to the media store so other
            // apps can find it; a missing file is skipped.
            File savedFile = logFile;
            if (savedFile != null && savedFile.exists()) {
                String absolutePath = logFile.getAbsolutePath();
                MediaScannerConnection.scanFile(CrashApplication.getInstance(), new String[]{absolutePath}, null, null);
                Toast.makeText(getContext(),
                        getString(R.string.toast_file_saved, logFile.getName())
                                + logFile.getParent(), 0).show();
            }
        }
    }

    /**
     * Clears the flag and posts message 18, so the calibration state is applied on the handler's
     * thread and the labels refresh afterwards.
     */
    public void disableCalibrationData() {
        calibrationOn = false;
        Message message = new Message();
        message.what = 18;
        handler.sendMessage(message);
    }

    /**
     * Sets the flag and posts message 18, the same path as turning calibration off.
     */
    public void enableCalibrationData() {
        calibrationOn = true;
        Message message = new Message();
        message.what = 18;
        handler.sendMessage(message);
    }

    /**
     * Writes the two frequency labels from settings, as center and span or as start and stop
     * according to centerSpanMode. The converted string is parsed by Double.valueOf and joined
     * back into text, so a converted value of 100 shows as 100.0 followed by its unit. A
     * NullPointerException, such as from labels not yet found, is swallowed and leaves the labels
     * unchanged.
     */
    public void updateFrequencyTexts(SweepSettings settings) {
        try {
            if (centerSpanMode) {
                double center = settings.getCenterFrequency();
                String centerUnit = UnitConverter.getFrequencyUnit(mainActivity, settings.getCenterFrequency());
                String centerValue = UnitConverter.fromBaseUnitString(mainActivity, center, centerUnit);
                String centerLabel = mainActivity.getString(R.string.center) + " " + Double.valueOf(centerValue)
                        + centerUnit;
                firstFrequencyText.setText(centerLabel);
                double span = settings.getSpan();
                String spanUnit = UnitConverter.getFrequencyUnit(mainActivity, settings.getSpan());
                String spanValue = UnitConverter.fromBaseUnitString(mainActivity, span, spanUnit);
                String spanLabel = mainActivity.getString(R.string.span) + " " + Double.valueOf(spanValue)
                        + spanUnit;
                secondFrequencyText.setText(spanLabel);
            } else {
                double start = settings.getStartFrequency();
                String startUnit = UnitConverter.getFrequencyUnit(mainActivity, settings.getStartFrequency());
                String startValue = UnitConverter.fromBaseUnitString(mainActivity, start, startUnit);
                String startLabel = mainActivity.getString(R.string.start) + " " + Double.valueOf(startValue)
                        + startUnit;
                firstFrequencyText.setText(startLabel);
                double stop = settings.getStopFrequency();
                String stopUnit = UnitConverter.getFrequencyUnit(mainActivity, settings.getStopFrequency());
                String stopValue = UnitConverter.fromBaseUnitString(mainActivity, stop, stopUnit);
                String stopLabel = mainActivity.getString(R.string.stop) + " " + Double.valueOf(stopValue)
                        + stopUnit;
                secondFrequencyText.setText(stopLabel);
            }
        } catch (NullPointerException e) {}
    }

    /**
     * Creates the CSV for a new recording in a log folder under external storage and the build
     * tag, named recordStartTime.csv. It stores the file in recordFiles for the current device.
     * File.mkdir creates only the last folder, so the build-tag folder must already exist.
     */
    public final void createLogFile() {
        String storage = String.valueOf(Environment.getExternalStorageDirectory());
        String separator = File.separator;
        String directory = storage + separator + CrashApplication.buildTag + separator
                + getContext().getString(R.string.log_directory_name);
        File folder = new File(directory);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String fileName = recordStartTime + ".csv";
        File file = logFile = new File(directory + separator + fileName);
        recordFiles.set(MainActivity.currentDeviceIndex, file);
        if (!logFile.exists() || !logFile.isFile()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The header names eight marker frequency and power pairs, then longitude, latitude and
        // time, and ends with CRLF.
        StringBuffer header = new StringBuffer().append("M1-Fre(MHz)").append(",").append("M1-PV(dBm)").append(",")
                .append("M2-Fre(MHz)").append(",").append("M2-PV(dBm)").append(",").append("M3-Fre(MHz)").append(",")
                .append("M3-PV(dBm)").append(",").append("M4-Fre(MHz)").append(",").append("M4-PV(dBm)").append(",")
                .append("M5-Fre(MHz)").append(",").append("M5-PV(dBm)").append(",").append("M6-Fre(MHz)").append(",")
                .append("M6-PV(dBm)").append(",").append("M7-Fre(MHz)").append(",").append("M7-PV(dBm)").append(",")
                .append("M8-Fre(MHz)").append(",").append("M8-PV(dBm)").append(",").append("Longitude").append(",")
                .append("Latitude").append(",").append("Time").append("\r\n");
        // FileOutputStream opens without append, so after this write the file holds just the
        // header. Failures here and in createNewFile are printed, not thrown.
        try {
            FileOutputStream stream = new FileOutputStream(logFile);
            stream.write(header.toString().getBytes());
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Callbacks into the hosting activity for marker, sweep and trigger actions. */
    public interface MeasureListener {
        /**
         * The marker delta tool and the marker-noise toggle call this after changing
         * MainActivity.markerDeltaOn.
         */
        void setMarkerDelta(boolean enabled);

        void startContinuousSweep();

        void searchPeak();

        /**
         * Takes an absolute level. Case 17 passes the reference level minus five divisions in LOG,
         * or the reference plus the computed offset in LIN.
         */
        void setTriggerLevel(double level);

        void addMarker();

        /**
         * Called when a video trigger is left, whether by the FREE choice, a non-zero span or a
         * reset.
         */
        void clearTriggerLevel();

        void startSingleSweep();

        /**
         * Callers that clear the markers call this once per marker, using a count taken
         * beforehand.
         */
        void deleteMarker();

        void nextPeak();
    }
}
