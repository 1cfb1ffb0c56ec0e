/*
 * Runs a power-trigger measurement screen. It loads the FPGA through the view model behind a
 * progress dialog, then draws sweep, noise-floor and measurement callbacks on the vector,
 * constellation, wave, eye and trigger-value views and an error summary fragment. Settings live in
 * the shared AnalyzerSettings instance and appear as a horizontal list of parameter tiles. Tapping
 * a tile opens a dialog whose result comes back either as a valueHandler message code or as a
 * direct callback; the setting is written and refreshParams then rebuilds the tile texts. Settings
 * can be saved to and loaded from user-config files, and the last loaded path is kept in MMKV and
 * reapplied at startup.
 */
package com.cysarex.edu.instrument.powertrigger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;

import app.fpga.DownloadProgress;
import app.audio.DoubleCompare;
import app.sort.list.SortableList;
import app.ui.bottom.ErrorSummaryFragment;
import app.ui.bottom.StatusBarFragment;
import app.db.AnalyzerSettings;
import app.db.ListItem;
import app.frequency.ui.FreqInputDialog;
import app.frequency.ui.FrequencyInputDialog2;
import app.frequency.ui.LoadingDialog;
import app.frequency.ui.NumberInputDialog;
import app.frequency.ui.ParameterWheelDialog;
import app.frequency.ui.ParameterWheelDialog2;
import app.frequency.ui.SymbolRateDialog;
import app.ui.digital.list.DigitalItemAdapter;
import app.ui.digital.presenter.DigitalPresenter;
import d.h.a.a.k.f.DrawingSurfaceView;
import app.files.model.SaveDataPath;
import app.control.MeasureMode;
import sweep.engine.SweepDataListener;
import app.trigger.dialog.TriggerPowerDialog;
import app.trigger.viewmodel.PowerTriggerViewModel;
import app.ui.fileselect.FileSelectDialog;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;
import com.cysarex.edu.instrument.digitaldemod.weiget.ConstellationSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.IQEyeSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.SpectrumSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.VectorSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.WaveSurfaceView;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.powertrigger.model.DigitalDemodUserConfig;
import com.cysarex.edu.instrument.powertrigger.weight.TriggerValueView;
import com.tencent.mmkv.MMKV;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The sweep engine pushes data through the SweepDataListener callbacks below. Each callback
 * returns at once while frozen is true.
 */
public class PowerTriggerActivity extends androidx.fragment.app.FragmentActivity implements SweepDataListener {

    public PowerTriggerViewModel viewModel;
    public TriggerValueView triggerValueView;
    public LoadingDialog loadingDialog;
    public ErrorSummaryFragment spectrumFragment;
    /**
     * While true, onSweepResult, onSweepUpdate, onNoiseFloor and onMeasurement drop their data.
     * valueHandler sets it back to false after each message it handles.
     */
    public boolean frozen = false;
    public DigitalPresenter cleaner;
    public VectorSurfaceView vectorView;
    public ConstellationSurfaceView constellationView;
    public WaveSurfaceView waveView;
    public IQEyeSurfaceView eyeView;
    public SpectrumSurfaceView spectrumView;
    public RecyclerView paramList;
    public DigitalItemAdapter paramAdapter;
    public Group viewGroup;
    public FrameLayout container6Layout;
    public TextView samplingRateText;
    public TextView dataLengthText;
    /**
     * Maps each tile number to its ListItem so that buildParamItems updates the same object on
     * later calls instead of appending a duplicate. The capacity of 15 equals the number of tiles
     * buildParamItems creates.
     */
    public Map<Integer, ListItem> itemMap = new HashMap<>(15);
    /**
     * The list the adapter draws from. On the first build its order is the order buildParamItems
     * inserts tiles in; SortableList may reorder it afterwards.
     */
    public List<ListItem> items = new ArrayList<>();
    public AnalyzerSettings config;
    /**
     * The position of a name in this list is the format index written to saved config files, so
     * the order here must stay stable for old files to load correctly.
     */
    public ArrayList<String> formatNames = new ArrayList<>();
    /**
     * Holds low, medium and high in that order. These are the choices offered by the sensitivity
     * wheel.
     */
    public ArrayList<String> sensitivityNames = new ArrayList<>();
    public SaveDataPath userConfigStore;
    /**
     * True when all views are shown in the grid, false when one view is enlarged. It also caps the
     * point count in limitPointCount and is passed to the drawing views.
     */
    public boolean normalView = true;
    /**
     * This handler is created while the activity is constructed on the main thread, so messages
     * from the dialogs it is handed to are handled on the main looper. msg.what selects the
     * setting and the bundle's "value" key carries the chosen text.
     */
    @SuppressLint("HandlerLeak")
    public Handler valueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String value = bundle.getString("value");
            // A missing or empty value ends handling early, so neither refreshParams nor the
            // frozen reset runs.
            if (value == null || value.isEmpty()) return;

            switch (msg.what) {
                case 0x11: { // trigger mode ( free | power )
                    // The free-trigger choice is stored in the config's enabled flag. The trigger
                    // view's mode argument is true only in power mode with the time domain: for
                    // example, power mode with the time domain gives true, and free mode gives
                    // false whatever the domain.
                    boolean isFreeTrigger = value.equals(getString(R.string.cdd_free_mode));
                    config.setEnabled(isFreeTrigger);
                    triggerValueView.applyTriggerMode(!config.isEnabled() && !config.isAutoScale());
                    config.setDirty(true);
                    break;
                }
                case 0x5A: { // center frequency
                    // The unit comes from the bundle's "unit" key and is stored before the numeric
                    // value.
                    String frequencyUnit = bundle.getString("unit");
                    config.setFrequencySizeUnit(frequencyUnit);
                    config.setFrequencySize(Double.parseDouble(value));
                    break;
                }
                case 0x5F: { // alpha
                    double rollOff = Double.parseDouble(value);
                    config.setFilterRolloff(rollOff);
                    break;
                }
                case 0x60: { // format
                    config.setModulationFormat(value);
                    break;
                }
                case 0x61: //sensitivity
                    // For medium or high this only opens a confirmation dialog. The setting
                    // changes later, after this handler's refreshParams has already run, which is
                    // why the confirm path refreshes again.
                    confirmSensitivity(value);
                    break;
                case 0x62: { // symbol rate
                    String symbolRateUnit = bundle.getString("unit");
                    config.setSymbolUnit(symbolRateUnit);
                    config.setSymbolRate(Double.parseDouble(value));
                    break;
                }
                case 0x145: { // trigger power
                    // The trigger power is stored through setNoiseFigure and mirrored into the
                    // trigger view, so the tile and the on-screen marker agree.
                    double trigger = Double.parseDouble(value);
                    config.setNoiseFigure(trigger);
                    triggerValueView.setValue(trigger);
                    break;
                }
                case 0x146: { // domain
                    // Choosing the frequency domain sets autoScale to true. The trigger view's
                    // mode is then recomputed with the same rule as the trigger-mode case.
                    boolean isAutoScale = value.equals(getString(R.string.freq_domain));
                    config.setAutoScale(isAutoScale);
                    triggerValueView.applyTriggerMode(!config.isEnabled() && !config.isAutoScale());
                    break;
                }
                case 0x147: { // trigger edge
                    // Rising edge maps to continuous = true, and falling edge maps to false.
                    boolean isContinuous = value.equals(getString(R.string.cdd_trigger_rising_edge));
                    config.setContinuous(isContinuous);
                    break;
                }
                case 0x148: { // filter type
                    // Gaussian is stored as 1 and any other choice (RRC) as 0 in the trace count.
                    // buildParamItems and tile 16 read 1 back as Gaussian.
                    int filterType = value.equals(getString(R.string.filter_gaussian)) ? 1 : 0;
                    config.setTraceCount(filterType);
                    break;
                }
            }

            // Runs for every code that reached the switch with a non-empty value, including codes
            // that match no case.
            refreshParams();

            frozen = false;
        }
    };

    /**
     * Forces a refresh of all parameters.
     */
    public final void refreshParams() {
        // The tiles are updated in place, and the whole data set is reported as changed because
        // any tile text may differ after a single setting changes.
        buildParamItems();
        paramAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the current settings to fileName inside userConfigStore. applyUserConfigValues reads
     * the same fields back.
     */
    public final void saveConfigFile(String fileName) {
        AnalyzerSettings model = AnalyzerSettings.getInstance();
        String powerLevel = model.getPowerLevel();
        // The sensitivity text is stored as a number: high is 2, medium is 1, and low or any other
        // text is 0. applyUserConfigValues reverses this mapping.
        int alarmLevel = 0;
        if (getString(R.string.high).equals(powerLevel)) {
            alarmLevel = 2;
        } else if (getString(R.string.medium).equals(powerLevel)) {
            alarmLevel = 1;
        }
        // The arguments are positional and must follow the constructor's order. The modulation
        // format is saved as its index in formatNames, so it is found only if it is one of those
        // names; the frequency is saved in Hz.
        DigitalDemodUserConfig userConfig = new DigitalDemodUserConfig(
                model.isEnabled(),
                model.computeMinSampleCount(),
                model.getSampleCount(),
                model.getRecordLength(),
                model.isAutoScale(),
                formatNames.indexOf(model.getModulationFormat()),
                model.getFrequencyInHz(),
                model.getSymbolRate(),
                model.getFilterRolloff(),
                alarmLevel,
                model.getNoiseFigure(),
                model.getTraceCount(),
                model.getReferenceLevel()
        );
        userConfig.saveConfig(userConfigStore, fileName);
    }

    public final void initParamList() {
        // The tiles scroll horizontally in normal order. paramAdapter is created here, so
        // initListeners must run after this method.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        paramList.setLayoutManager(layoutManager);
        paramAdapter = new DigitalItemAdapter(this, items);
        paramList.setAdapter(paramAdapter);
    }

    /**
     * Attaches the shared toggle listener to the four drawing views, the trigger view and the
     * sixth container. It then maps tile clicks to editing dialogs.
     */
    public final void initListeners() {
        vectorView.setOnClickListener(viewClickListener);
        constellationView.setOnClickListener(viewClickListener);
        waveView.setOnClickListener(viewClickListener);
        eyeView.setOnClickListener(viewClickListener);
        triggerValueView.setOnClickListener(viewClickListener);

        container6Layout.setOnClickListener(viewClickListener);

        paramAdapter.setListener(new DigitalItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tile's title holds the key string set in buildParamItems. Dispatching on it
                // instead of on the position keeps clicks correct after the list is reordered.
                String payload = items.get(position).title;
                switch (payload) {
                    case "0": // center frequency
                        // The dialog is given valueHandler, so its result arrives as the
                        // center-frequency code (0x5A) with a value and a unit.
                        new FrequencyInputDialog2(PowerTriggerActivity.this, valueHandler,
                                getString(R.string.cdd_center_freq),
                                config.getFrequencySize(),
                                config.getFrequencySizeUnit()
                        ).show();
                        break;
                    case "1":
                        // The wheel opens on the current format, and its selection comes back
                        // through valueHandler.
                        ParameterWheelDialog2 wheelDialog = new ParameterWheelDialog2(PowerTriggerActivity.this,
                                getString(R.string.cdd_format),
                                formatNames,
                                valueHandler,
                                config.getModulationFormat());
                        wheelDialog.show();
                        break;
                    case "2":
                        // The sensitivity chosen here reaches confirmSensitivity through
                        // valueHandler.
                        ParameterWheelDialog2 wheelDialog2 = new ParameterWheelDialog2(PowerTriggerActivity.this,
                                getString(R.string.sensitivity),
                                sensitivityNames,
                                valueHandler,
                                config.getPowerLevel());
                        wheelDialog2.show();
                        break;
                    case "3":
                        SymbolRateDialog symbolDialog = new SymbolRateDialog(PowerTriggerActivity.this, valueHandler,
                                getString(R.string.cdd_symbol_rate),
                                config.getSymbolRate(),
                                config.getSymbolUnit());
                        symbolDialog.show();
                        break;
                    case "4": {
                        // The roll-off is shown as free text starting from its current value, and
                        // the result is parsed as a double in the handler.
                        FreqInputDialog alphaDialog = new FreqInputDialog(PowerTriggerActivity.this,
                                getString(R.string.cdd_alpha),
                                "" + config.getFilterRolloff(),
                                valueHandler);
                        alphaDialog.show();
                        break;
                    }
                    case "5":
                        // This local list shadows the field items, but only inside this case.
                        ArrayList<String> items = new ArrayList<>(2);
                        items.add(getString(R.string.cdd_free_mode));
                        items.add(getString(R.string.cdd_power_mode));
                        ParameterWheelDialog dialog = new ParameterWheelDialog(PowerTriggerActivity.this,
                                getString(R.string.param_trigger_mode),
                                items,
                                valueHandler,
                                config.isEnabled() ? getString(R.string.cdd_free_mode) : getString(R.string.cdd_power_mode));
                        dialog.show();
                        break;
                    case "6": // trigger power
                        TriggerPowerDialog powerDialog = new TriggerPowerDialog(PowerTriggerActivity.this,
                                valueHandler,
                                config.getNoiseFigure());
                        powerDialog.show();
                        break;
                    case "7":
                        // The symbol count is limited to whole, unsigned values from 200 to 4096.
                        // This callback writes the setting directly instead of going through
                        // valueHandler, so it calls refreshParams itself.
                        new NumberInputDialog.ValueInputBuilder(PowerTriggerActivity.this)
                                .setTitle(R.string.nr_num_symbol)
                                .setValue("" + config.getSampleCount())
                                .setUnit("")
                                .setMin(200).setMax(4096)
                                .setIntegerOnly(true)
                                .setSigned(false)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String numeric, int unitIdx) {
                                        int value = Integer.parseInt(numeric);
                                        config.setSampleCount(value);
                                        refreshParams();
                                    }
                                })
                                .build().show();
                        break;
                    case "8": // trigger delay
                        // The lowest allowed delay is the negative of the span between the record
                        // length and the minimum sample count. For example, a record length of 100
                        // us with a minimum of 30 gives -70 us; the upper limit is 1,000,000 us.
                        double trigDelayMin =  - (config.getRecordLength() - config.computeMinSampleCount());
                        double trigDelayMax = 1_000_000d;
                        String unitName = "us";

                        NumberInputDialog dialog8 = new NumberInputDialog.ValueInputBuilder(PowerTriggerActivity.this)
                                .setTitle(R.string.cdd_trigger_delay)
                                .setValue("" + config.getReferenceLevel())
                                .setUnit(unitName)
                                .setMin(trigDelayMin).setMax(trigDelayMax)
                                .setIntegerOnly(false).setSigned(true)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String symbolNumStr, int unitIdx) {
                                        double value = Double.parseDouble(symbolNumStr);
                                        // The trigger delay is stored through setReferenceLevel
                                        // and marked dirty.
                                        config.setReferenceLevel(value);
                                        config.setDirty(true);

                                        refreshParams();
                                    }
                                }).build();
                        dialog8.show();
                        break;
                    case "9": {
                        ArrayList<String> items9 = new ArrayList<>(2);
                        items9.add(getString(R.string.freq_domain));
                        items9.add(getString(R.string.time_domain));
                        ParameterWheelDialog domainDialog = new ParameterWheelDialog(PowerTriggerActivity.this,
                                "Domain",
                                items9,
                                valueHandler,
                                config.isAutoScale() ? getString(R.string.freq_domain) : getString(R.string.time_domain));
                        domainDialog.show();
                        break;
                    }
                    case "10": {
                        // The measurement interval accepts unsigned decimal values from 0.06 to 15
                        // ms.
                        double minMs = 0.06;
                        double maxMs = 15.0;
                        NumberInputDialog dialog10 = new NumberInputDialog.ValueInputBuilder(PowerTriggerActivity.this)
                                .setTitle(R.string.measure_interval)
                                .setValue("" + config.getTimeWindow())
                                .setUnit("ms")
                                .setMin(minMs).setMax(maxMs)
                                .setIntegerOnly(false)
                                .setSigned(false)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int unitIdx) {
                                        double timeWindow = Double.parseDouble(value);
                                        config.setTimeWindow(timeWindow);
                                        config.setDirty(true);

                                        refreshParams();
                                    }
                                }).build();
                        dialog10.show();
                        break;
                    }
                    case "11": {
                        ArrayList<String> items11 = new ArrayList<>(2);
                        items11.add(getString(R.string.cdd_trigger_rising_edge));
                        items11.add(getString(R.string.cdd_trigger_falling_edge));
                        ParameterWheelDialog domainDialog = new ParameterWheelDialog(PowerTriggerActivity.this,
                                "Edge",
                                items11,
                                valueHandler,
                                config.isContinuous() ? getString(R.string.cdd_trigger_rising_edge) : getString(R.string.cdd_trigger_falling_edge));
                        domainDialog.show();
                        break;
                    }
                    case "14": { // record length
                        // The bounds for the record length come from the config, so they follow
                        // whatever that object computes for its current state.
                        double symbolNumMin = config.getMinLength();
                        double symbolNumMax = config.getMaxLength();
                        NumberInputDialog symbolNumDialog = new NumberInputDialog.ValueInputBuilder(PowerTriggerActivity.this)
                                .setTitle(R.string.cdd_trigger_pulse_period)
                                .setValue("" + config.getRecordLength())
                                .setUnit("us")
                                .setMin(symbolNumMin).setMax(symbolNumMax)
                                .setIntegerOnly(false)
                                .setSigned(true)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String symbolNumStr, int unitIdx) {
                                        double value = Double.parseDouble(symbolNumStr);
                                        config.setRecordLength(value);
                                        refreshParams();
                                    }
                                }).build();
                        symbolNumDialog.show();

                        break;
                    }
                    case "16": {
                        ArrayList<String> items16 = new ArrayList<>(2);
                        items16.add(getString(R.string.filter_rrc));
                        items16.add(getString(R.string.filter_gaussian));
                        ParameterWheelDialog filterDialog = new ParameterWheelDialog(PowerTriggerActivity.this,
                                getString(R.string.filter_type),
                                items16,
                                valueHandler,
                                config.getTraceCount() == 1 ? getString(R.string.filter_gaussian) : getString(R.string.filter_rrc));
                        filterDialog.show();
                        break;
                    }
                    case "17":
                        // The suggested file name is the current time in yyyyMMdd_HHmmss form,
                        // placed in the text field so the user can accept or edit it.
                        String fileName = BaseDataPathModel.Companion.convertTimeToStr(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
                        final EditText inputServer = new EditText(PowerTriggerActivity.this);
                        inputServer.setTextColor(getResources().getColor(R.color.black));
                        inputServer.setSingleLine();
                        inputServer.setHint(R.string.please_enter_file_name);
                        inputServer.setHintTextColor(getResources().getColor(R.color.gray));
                        inputServer.setText(fileName);
                        inputServer.setFocusable(true);
                        inputServer.requestFocus();

                        AlertDialog.Builder builder = new AlertDialog.Builder(PowerTriggerActivity.this, R.style.MyAlertStyle);
                        builder.setView(inputServer)
                                .setTitle(R.string.cdd_save_user_config)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String fileName = inputServer.getText().toString();
                                        // An empty name only shows a toast and saves nothing. The
                                        // dialog still closes, because AlertDialog buttons dismiss
                                        // it by default.
                                        if (fileName.isEmpty()) {
                                            Toast.makeText(PowerTriggerActivity.this, R.string.not_empty_with_file_name, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // appendFileType is applied to the typed name, and its
                                            // result is what saveConfigFile receives.
                                            String path = userConfigStore.appendFileType(fileName);
                                            saveConfigFile(path);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create()
                                .show();
                        break;
                    case "18": {
                        MMKV kv = MMKV.defaultMMKV();
                        // The last loaded path, or null if none was stored, is passed to the file
                        // dialog.
                        String name = kv.getString("last_user_config_file_path_key", null);
                        FileSelectDialog fileSelectDialog = new FileSelectDialog(PowerTriggerActivity.this, name, userConfigStore, true, new Function2<String, String, Unit>() {
                            @Override
                            public Unit invoke(String selectedFilePath, String selectedItemName) {
                                // The path is stored before it is applied, so initFormats reloads
                                // the same file on the next start.
                                MMKV.defaultMMKV().encode("last_user_config_file_path_key", selectedFilePath);
                                applyUserConfigValues(selectedFilePath);
                                refreshParams();
                                // A Kotlin Function2 returning Unit is implemented in Java, which
                                // is why the method returns null.
                                return null;
                            }
                        });
                        fileSelectDialog.setNameFormatter(new Function1<String, String>() {
                            @Override
                            public String invoke(String name) {
                                // The extension is removed from the displayed name only; the
                                // selection callback still receives the full path.
                                return name.replace(".json", "");
                            }
                        });
                        fileSelectDialog.show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Copies a loaded user config into the shared settings and marks them dirty, but does not
     * refresh the tiles; callers do that. formatNames must already be filled, because the format
     * is looked up by index.
     */
    public final void applyUserConfigValues(String configFile) {
        DigitalDemodUserConfig userConfig = DigitalDemodUserConfig.Companion.load(configFile);
        config.setEnabled(userConfig.isFreeTrigger());
        config.setAutoScale(userConfig.isSpecDomain());
        int sensitivity = userConfig.getSensitivity();
        // Reverses saveConfigFile's mapping: 2 becomes high, 1 becomes medium, and anything else
        // becomes low.
        if (sensitivity == 2) {
            config.setPowerLevel(getString(R.string.high));
        } else if (sensitivity == 1) {
            config.setPowerLevel(getString(R.string.medium));
        } else {
            config.setPowerLevel(getString(R.string.low));
        }

        config.setNoiseFigure(userConfig.getTriggerPower());
        config.setSymbolRate(userConfig.getSymbolRate());
        // The stored index must be between 0 and six, because formatNames holds seven entries and
        // List.get throws for any other index.
        config.setModulationFormat(formatNames.get(userConfig.getFormatType()));
        config.setFilterRolloff(userConfig.getAlpha());
        config.setRecordLength(userConfig.getPulsePeriod());
        config.setSampleCount(userConfig.getSymbolNum());
        // The unit is set to MHz before the value, because the loader returns the center frequency
        // in MHz while the file stores it in Hz.
        config.setFrequencySizeUnit(getString(R.string.FrequencySize_MHz));
        config.setFrequencySize(userConfig.getCenterFreqWithMHz());
        config.setTraceCount(userConfig.getFilterType());
        config.setReferenceLevel(userConfig.getTriggerDelay());
        config.setDirty(true);
    }

    /**
     * Each click switches between the grid and a single enlarged view. The clicked view's id
     * decides which view stays visible.
     */
    public final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof DrawingSurfaceView) {
                // The delayed runnables read normalView when they run, after the toggle below has
                // already happened. The z-order at 200 ms therefore follows the new state, not the
                // one at the time of the click.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((DrawingSurfaceView) v).setDrawContent(true);

                    }
                }, 10);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((DrawingSurfaceView) v).setZOrderOnTop(normalView);
                    }
                }, 200);
            }
            // The trigger view is told that the layout is changing before its visibility or size
            // changes.
            triggerValueView.setChange(true);
            if (!normalView) {
                normalView = true;
                showSpectrum();
            } else {
                normalView = false;
                // Entering single-view mode hides the other five views.
                updateVisibleViewIds(v.getId());
            }
        }
    };

    /**
     * Returns to the grid by making the spectrum visible again and showing every view the group
     * refers to.
     */
    public final void showSpectrum() {
        spectrumView.setVisibility(View.VISIBLE);
        viewGroup.setReferencedIds(visibleViewIds);
        viewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * The order of the six ids must match the clickable views attached in initListeners.
     */
    public final int[] triggerViewIds = createTriggerViewIds();
    /**
     * Five slots hold the six view ids minus the clicked one.
     */
    public int[] visibleViewIds = new int[5];

    public final void updateVisibleViewIds(int viewId) {
        if (viewId == R.id.layout_spectrum) {
            // The spectrum view sits inside the trigger view, so it stays visible only when the
            // trigger view itself is the one enlarged.
            spectrumView.setVisibility(View.VISIBLE);
        } else {
            spectrumView.setVisibility(View.GONE);
        }
        int idx = 0;
        // Every clickable view's id is one of the six, so exactly five ids are copied. For
        // example, clicking container6 copies the first five ids in order.
        for (int i = 0; i < 6; i++) {
            if (viewId != triggerViewIds[i]) {
                visibleViewIds[idx++] = triggerViewIds[i];
            }
        }
        viewGroup.setReferencedIds(visibleViewIds);
        // A ConstraintLayout Group applies its visibility to every referenced view. Hiding it
        // removes the five other views and leaves the clicked one.
        viewGroup.setVisibility(View.GONE);
    }

    public final void confirmSensitivity(final String sensitivity) {
        // Low sensitivity is applied at once, without a warning. valueHandler refreshes the tiles
        // after this method returns.
        if (sensitivity.equals(getString(R.string.low))){
            config.setPowerLevel(sensitivity);
            updateTriggerStartY();
            return;
        }

        // The limit shown in the warning is "-20" for medium and "-40" for any other level (high).
        // These are the same values updateTriggerStartY uses for the trigger view's start.
        String limit = sensitivity.equals(getString(R.string.medium)) ? "-20" : "-40";

        new AlertDialog
                .Builder(this, R.style.MyAlertStyle)
                .setTitle(R.string.alert_dialog_two_buttons_title)
                .setMessage(getString(R.string.warning_message_sensitivity, limit))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming applies the level and the trigger start, then refreshes,
                        // because the handler's refresh ran before this button was pressed.
                        config.setPowerLevel(sensitivity);
                        updateTriggerStartY();
                        refreshParams();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onSweepResult(int numPoints, double[] xValues, double[] yValues) {
        // Sweep results feed the wave, eye and vector views. In grid mode each gets at most 1000
        // points, and in single-view mode it gets the full count.
        if (frozen) return;
        waveView.setData(limitPointCount(numPoints), xValues, yValues, normalView);
        eyeView.setData(limitPointCount(numPoints), xValues, yValues, normalView);
        vectorView.setData(limitPointCount(numPoints), xValues, yValues);
    }

    public final void initPresenter() {
        // The view model loads the FPGA, with this activity as both the context and the sweep
        // listener. The loading dialog created right after is later updated by
        // receiveFpgaLoadingProgress and dismissed by onLoadingFinished.
        viewModel.startLoadFpga(this, this);
        showLoadingDialog();
    }

    /**
     * Each tile follows the same pattern: if its key is not yet in itemMap, a ListItem is created,
     * titled with the key, appended to items and mapped; otherwise only its subtitle (and
     * sometimes its selected state) is updated. The first call therefore fixes the order 5, 6, 13,
     * 7, 14, 8, 9, 16, 17, 18, 0, 1, 2, 3, 4, and later calls never add tiles.
     */
    public final void buildParamItems() {
        boolean isFreeTrigger = config.isEnabled();
        String currentTriggerMode = getString(isFreeTrigger ? R.string.cdd_free_mode : R.string.cdd_power_mode);
        ListItem paramItem5 = itemMap.get(5);
        if (paramItem5 == null) {
            paramItem5 = new ListItem(getString(R.string.TrigMode) + '\n' + currentTriggerMode);
            paramItem5.setTitle("5");
            items.add(paramItem5);
            itemMap.put(5, paramItem5);
        } else {
            paramItem5.setSubtitle(getString(R.string.TrigMode) + '\n' +  currentTriggerMode);
        }
        ListItem paramItem6 = itemMap.get(6);
        if (paramItem6 == null) {
            // The trigger-power tile starts as selected only in power mode, matching the
            // setSelected call in the update branch.
            paramItem6 = new ListItem(getString(R.string.cdd_trigger_power) + '\n' + config.getNoiseFigure() + "dBm", !isFreeTrigger);
            paramItem6.setTitle("6");
            items.add(paramItem6);
            itemMap.put(6, paramItem6);
        } else {
            paramItem6.setSubtitle(getString(R.string.cdd_trigger_power) + '\n' + config.getNoiseFigure() + "dBm");
            paramItem6.setSelected(!isFreeTrigger);
        }
        ListItem paramItem13 = itemMap.get(13);
        if (paramItem13 == null) {
            // Tile 13 shows the computed minimum sample count. The click switch has no case for
            // "13", so tapping this tile opens nothing.
            paramItem13 = new ListItem(getString(R.string.cdd_trigger_demodulation_time) + '\n' + config.computeMinSampleCount() + "us", true);
            paramItem13.setTitle("13");
            items.add(paramItem13);
            itemMap.put(13, paramItem13);
        } else {
            paramItem13.setSubtitle(getString(R.string.cdd_trigger_demodulation_time) + '\n' + config.computeMinSampleCount() + "us");
        }

        ListItem paramItem7 = itemMap.get(7);
        if (paramItem7 == null) {
            paramItem7 = new ListItem(getString(R.string.nr_num_symbol) + '\n' + config.getSampleCount(), true);
            paramItem7.setTitle("7");
            items.add(paramItem7);
            itemMap.put(7, paramItem7);
        } else {
            paramItem7.setSubtitle(getString(R.string.nr_num_symbol) + '\n' + config.getSampleCount());
        }
        ListItem paramItem14 = itemMap.get(14);
        // The record length is passed through DoubleCompare.format before display, while most
        // other numbers are joined as raw doubles.
        String pulsePeriodText = getString(R.string.cdd_trigger_pulse_period) + '\n' + DoubleCompare.format(config.getRecordLength()) + "us";
        if (paramItem14 == null) {
            paramItem14 = new ListItem(pulsePeriodText, true);
            paramItem14.setTitle("14");
            items.add(paramItem14);
            itemMap.put(14, paramItem14);
        } else {
            paramItem14.setSubtitle(pulsePeriodText);
        }

        ListItem paramItem8 = itemMap.get(8);
        if (paramItem8 == null) {
            // The trigger-delay tile shows the reference level in us and, like tile 6, is selected
            // only in power mode.
            paramItem8 = new ListItem(getString(R.string.cdd_trigger_delay) + '\n' + config.getReferenceLevel() + "us", !isFreeTrigger);
            paramItem8.setTitle("8");
            items.add(paramItem8);
            itemMap.put(8, paramItem8);
        } else {
            paramItem8.setSubtitle(getString(R.string.cdd_trigger_delay) + '\n' + config.getReferenceLevel() + "us");
            paramItem8.setSelected(!isFreeTrigger);
        }
        ListItem paramItem9 = itemMap.get(9);
        String domainText =  getString(config.isAutoScale() ? R.string.freq_domain : R.string.time_domain);
        if (paramItem9 == null) {
            paramItem9 = new ListItem(domainText);
            paramItem9.setTitle("9");
            items.add(paramItem9);
            itemMap.put(9, paramItem9);
        } else {
            paramItem9.setSubtitle(domainText);
        }

        ListItem paramItem16 = itemMap.get(16);
        String filterTypeText = getString(R.string.filter_type) + '\n' + getString( config.getTraceCount() == 1 ? R.string.filter_gaussian : R.string.filter_rrc);
        if (paramItem16 == null) {
            paramItem16 = new ListItem(filterTypeText, true);
            paramItem16.setTitle("16");
            items.add(paramItem16);
            itemMap.put(16, paramItem16);
        } else {
            paramItem16.setSubtitle(filterTypeText);
        }

        ListItem saveParamItem17 = itemMap.get(17);
        String saveParamsText = getString(R.string.cdd_save_user_config);
        if (saveParamItem17 == null) {
            saveParamItem17 = new ListItem(saveParamsText, true);
            saveParamItem17.setTitle("17");
            items.add(saveParamItem17);
            itemMap.put(17, saveParamItem17);
        } else {
            saveParamItem17.setSubtitle(saveParamsText);
        }

        ListItem selectParamItem18 = itemMap.get(18);
        String selectParamsText = getString(R.string.cdd_select_user_config);
        if (selectParamItem18 == null) {
            selectParamItem18 = new ListItem(selectParamsText, true);
            selectParamItem18.setTitle("18");
            items.add(selectParamItem18);
            itemMap.put(18, selectParamItem18);
        } else {
            selectParamItem18.setSubtitle(selectParamsText);
        }

        ListItem paramItem0 = itemMap.get(0);
        if (paramItem0 == null) {
            paramItem0 = new ListItem(getString(R.string.cdd_center_freq) + '\n' + config.getFrequencySize() + config.getFrequencySizeUnit());
            paramItem0.setTitle("0");
            items.add(paramItem0);
            itemMap.put(0, paramItem0);
        } else {
            paramItem0.setSubtitle(getString(R.string.cdd_center_freq) + '\n'+ config.getFrequencySize() + config.getFrequencySizeUnit());
        }
        ListItem paramItem1 = itemMap.get(1);
        if (paramItem1 == null) {
            paramItem1 = new ListItem(getString(R.string.cdd_format) + '\n' + config.getModulationFormat());
            paramItem1.setTitle("1");
            items.add(paramItem1);
            itemMap.put(1, paramItem1);
        } else {
            paramItem1.setSubtitle(getString(R.string.cdd_format) + '\n'+ config.getModulationFormat());
        }
        ListItem paramItem2 = itemMap.get(2);
        if (paramItem2 == null) {
            paramItem2 = new ListItem(getString(R.string.cdd_sensitivity) + '\n' + config.getPowerLevel());
            paramItem2.setTitle("2");
            items.add(paramItem2);
            itemMap.put(2, paramItem2);
        } else {
            paramItem2.setSubtitle(getString(R.string.cdd_sensitivity) + '\n'+ config.getPowerLevel());
        }
        ListItem paramItem3 = itemMap.get(3);
        if (paramItem3 == null) {
            paramItem3 = new ListItem(getString(R.string.cdd_symbol_rate) + '\n' + config.getSymbolRate() + config.getSymbolUnit());
            paramItem3.setTitle("3");
            items.add(paramItem3);
            itemMap.put(3, paramItem3);
        } else {
            paramItem3.setSubtitle(getString(R.string.cdd_symbol_rate) + '\n'+ config.getSymbolRate() + config.getSymbolUnit());
        }
        ListItem paramItem4 = itemMap.get(4);
        if (paramItem4 == null) {
            paramItem4 = new ListItem(getString(R.string.cdd_alpha) + '\n' + config.getFilterRolloff());
            paramItem4.setTitle("4");
            items.add(paramItem4);
            itemMap.put(4, paramItem4);
        } else {
            paramItem4.setSubtitle(getString(R.string.cdd_alpha) + '\n'+ config.getFilterRolloff());
        }

        // The two status lines below the list are rewritten on every build from the current
        // bandwidth and FFT size.
        samplingRateText.setText(getString(R.string.cdd_sampling_rate) + ":" + config.getBandwidth() + getString(R.string.FrequencySize_MHz));
        dataLengthText.setText(getString(R.string.cdd_data_length) + ":" + config.getFftSize() + getString(R.string.cdd_point_frame));
    }

    /**
     * Must run before initViews and buildParamItems, because both read config and the name lists
     * filled here.
     */
    public final void initFormats() {
        config = AnalyzerSettings.getInstance();

        formatNames.add(getString(R.string.format_bpsk));
        formatNames.add(getString(R.string.format_qpsk));
        formatNames.add(getString(R.string.format_8psk));
        formatNames.add(getString(R.string.format_16qam));
        formatNames.add(getString(R.string.format_32qam));
        formatNames.add(getString(R.string.format_64qam));
        formatNames.add(getString(R.string.format_msk));

        sensitivityNames.add(getString(R.string.low));
        sensitivityNames.add(getString(R.string.medium));
        sensitivityNames.add(getString(R.string.high));

        MMKV kv = MMKV.defaultMMKV();
        String userConfigPath = kv.getString("last_user_config_file_path_key", null);
        // Reapplies the last user config found in MMKV, or passes null when none has been stored
        // yet.
        applyUserConfigValues(userConfigPath);
    }

    /**
     * Moves the trigger view's starting level to match the sensitivity: high gives -40, medium
     * gives 0 -20, and low or any other level gives 0. triggerValueView is null until initViews
     * runs, hence the check.
     */
    public final void updateTriggerStartY(){
        String sensitivity = AnalyzerSettings.getInstance().getPowerLevel();
        double startY;
        if (getString(R.string.high).equals(sensitivity)) {
            startY = -40;
        } else if (getString(R.string.medium).equals(sensitivity)) {
            startY = -20;
        } else {
            startY = 0;
        }
        if (triggerValueView != null) {
            triggerValueView.setStartY(startY);
        }
    }

    @Override
    public void onNoiseFloor(double[] yValues) {
        // The noise floor goes only to the trigger view, which also receives the current layout
        // mode.
        if (frozen) return;
        if (triggerValueView != null)
            triggerValueView.updateSpectrum(yValues, normalView);
    }

    @Override
    public void onSweepUpdate(int numPoints, double[] xValues, double[] yValues) {
        if (frozen) return;
        // The constellation also receives the current format index, so its drawing follows the
        // selected modulation.
        constellationView.setData(limitPointCount(numPoints), xValues, yValues, config.getFormatIndex());
    }

    public void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onBackPressed() {
        // In grid mode, back opens MainActivity and then ends the process with System.exit. In
        // single-view mode, it only restores the grid.
        if (normalView) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            System.exit(0);
        } else {
            showSpectrum();
            normalView = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of these steps matters. Views must exist before their fields are looked up,
        // config must be set by initFormats before initViews reads it, and the tiles, adapter and
        // listeners are built in that order because each step uses the previous one's result.
        setContentView(R.layout.activity_power_trigger);

        viewModel = new ViewModelProvider(this).get(PowerTriggerViewModel.class);

        AnalyzerSettings.getInstance().setProcessingMode(MeasureMode.POWER_TRIGGER);
        userConfigStore = new SaveDataPath("UserConfig", "json");
        initFragment();
        initFormats();
        initViews();
        observeConnection();
        buildParamItems();
        initParamList();
        initListeners();

        initPresenter();

        // Registration lets receiveFpgaLoadingProgress get progress events; onDestroy unregisters
        // it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // The sortable list wraps the list, adapter and items only after they all exist, so
        // restoreOrder works on the fully built tiles.
        SortableList sortableList = new SortableList(
                "PowerTriggerActivityAapter",
                 paramList,
                 paramAdapter,
                 items
        );
        sortableList.setMinPosition(0);
        sortableList.restoreOrder();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleaner is released only if it has been set.
        if (cleaner != null) {
            cleaner.release();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onLoadingFinished(boolean aBoolean) {
        // The dialog created in initPresenter is closed once the loading state changes.
        loadingDialog.dismiss();

        // The current center frequency is written back through its own setter twice, 2 s and 4 s
        // after loading ends. The value does not change; only the setter is called again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalyzerSettings config = AnalyzerSettings.getInstance();
                config.setFrequencySize(config.getFrequencySize());
            }
        }, 2000);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalyzerSettings config = AnalyzerSettings.getInstance();
                config.setFrequencySize(config.getFrequencySize());
            }
        }, 4000);

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFpgaLoadingProgress(DownloadProgress progress) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can update the dialog
        // directly. It relies on initPresenter having created loadingDialog first.
        loadingDialog.setProgress(progress.getFraction());
    }

    public final int[] createTriggerViewIds() {
        // This method is called from a field initializer during construction, which is possible
        // only because it uses nothing but resource id constants.
        return new int[]{R.id.view_vector, R.id.view_constellation, R.id.view_iq_wave, R.id.view_iq_eye, R.id.layout_spectrum, R.id.container6};
    }

    public final int limitPointCount(int value) {
        int limit = 1000;
        // In grid mode the count is capped at 1000. For example, 4096 becomes 1000 and 600 stays
        // 600; in single-view mode the count is returned unchanged.
        return normalView ? (Math.min(value, limit)) : value;
    }

    @Override
    public void onMeasurement(double rms,
                              double peak,
                              double errVec,
                              double errMag,
                              double errPhase,
                              double evm,
                              double evmHf,
                              int dataOffset,
                              byte[] bitData) {
        if (frozen) return;
        if (spectrumFragment == null) return;
        // runOnUiThread moves the fragment update onto the UI thread, because fragment views may
        // only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spectrumFragment.showResults(rms, peak, errVec, errMag, errPhase, evm, evmHf, dataOffset, bitData, normalView);
            }
        });
    }

    public final void initFragment() {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The status bar fragment is added into its own frame. The transaction is committed
        // asynchronously, as FragmentTransaction.commit does.
        transaction.add(R.id.status_container_frame, new StatusBarFragment());
        transaction.commit();
    }

    public final void initViews() {

        vectorView = findViewById(R.id.view_vector);
        constellationView = findViewById(R.id.view_constellation);
        waveView = findViewById(R.id.view_iq_wave);
        eyeView = findViewById(R.id.view_iq_eye);
        container6Layout = findViewById(R.id.container6);
        viewGroup = findViewById(R.id.group_views);
        // The view with the layout_spectrum id is the trigger view. Its id is one of the six
        // trigger view ids, which is what lets it take part in the enlarge toggle.
        triggerValueView = findViewById(R.id.layout_spectrum);

        // The spectrum view is looked up inside the trigger view, not in the activity layout.
        spectrumView = triggerValueView.findViewById(R.id.view_spectrum);
        // The trigger view starts in the mode, value and start level that the config loaded in
        // initFormats describes.
        triggerValueView.applyTriggerMode(!config.isEnabled() && !config.isAutoScale());
        triggerValueView.setValue(config.getNoiseFigure());
        updateTriggerStartY();
        triggerValueView.setValueListener(new TriggerValueView.ValueListener() {
            @Override
            public void onValueChanged(double value) {
                // Changing the trigger value on the view writes the trigger power straight to
                // config and refreshes tile 6. This path does not go through valueHandler.
                config.setNoiseFigure(value);
                refreshParams();
            }
        });

        paramList = findViewById(R.id.recycler_view);
        samplingRateText = findViewById(R.id.sampling_rate_text);
        dataLengthText = findViewById(R.id.data_length_text);

        // The error summary fragment fills the sixth container and receives the results from
        // onMeasurement.
        spectrumFragment = new ErrorSummaryFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container6, spectrumFragment).commit();
    }

    public final void observeConnection() {
        // The observer is tied to this activity's lifecycle, so it stops when the activity is
        // destroyed. Each change of the loading state calls onLoadingFinished.
        viewModel.getLoadingState().observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onLoadingFinished(aBoolean);
            }
        });
    }

}
