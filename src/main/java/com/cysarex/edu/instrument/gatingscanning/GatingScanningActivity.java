/*
 * Runs a gated spectrum screen: a horizontal list of eleven setting items (positions 0–10) edits
 * the shared AnalyzerSettings singleton, and two SpectrumViews show the results. Item clicks open
 * wheel, frequency or number dialogs. Wheel and frequency dialogs report back through
 * messageHandler, keyed by msg.what; number dialogs apply their value in their own callbacks. Each
 * change rewrites the item subtitle, recomputes gate delay and length where needed, and pushes the
 * gating overlay through updateSpectrumGating. Spectra arrive from the ControlPresenter callbacks
 * and from SampleBuffer reads on TaskExecutor; each adds a small random jitter before drawing.
 * onCreate fixes the setup order, because later steps read fields filled by earlier ones.
 */
package com.cysarex.edu.instrument.gatingscanning;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.measstatemachine.GatingScanning;
import com.cysarex.edu.instrument.view.SpectrumView;

import app.db.AnalyzerSettings;
import app.db.ListItem;
import app.instrument.util.UiUtils;
import app.frequency.ui.FrequencyInputDialog2;
import app.frequency.ui.LoadingDialog;
import app.frequency.ui.NumberInputDialog;
import app.frequency.ui.ParameterWheelDialog2;
import app.ui.bottom.StatusBarFragment;
import app.ui.digital.list.DigitalItemAdapter;
import d.h.a.a.k.e.FrameScanListener;
import app.control.MeasureMode;
import app.presenter.ControlPresenter;
import app.sampling.SampleBuffer;
import app.iq.IqDataCallback;
import app.spectrum.SpectrumListener;
import app.audio.TaskExecutor;
import app.fpga.DownloadProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class GatingScanningActivity extends androidx.fragment.app.FragmentActivity implements SpectrumListener, IqDataCallback, FrameScanListener {

    public static int lowSampleRate = 1228800;
    /**
     * Divided by 16 to give the NR2 FFT size, 2457600/16 = 153600.
     */
    public static int highSampleRate = 2457600;
    public SpectrumView spectrumView;
    public SpectrumView spectrumView2;
    public RecyclerView recyclerView;
    public DigitalItemAdapter adapter;
    /**
     * Built in initPresenter, after the views exist, so it is null until onCreate reaches that
     * step.
     */
    public ControlPresenter gatingPresenter;
    /**
     * Created at the end of onCreate; handler case 98 and updateSpectrum dereference both buffers,
     * so they need onCreate to have finished.
     */
    public SampleBuffer dataProcessor;
    public SampleBuffer referenceProcessor;
    /**
     * The same object as AnalyzerSettings.getInstance() once loadInitialData runs, so settings
     * made here are seen by any other holder of the singleton.
     */
    public AnalyzerSettings gatingParams;
    /**
     * Assigned only in onScanFinished; receiveFpgaLoadingProgress and setScanning dereference it,
     * so they rely on that callback having come first.
     */
    public LoadingDialog progressDialog;

    /**
     * The list order matters: the stored settings hold indices into these lists, and the handler
     * maps a chosen string back with indexOf.
     */
    public ArrayList<String> sensitivityOptions = new ArrayList<>();
    public ArrayList<String> gateTypeOptions = new ArrayList<>();
    public ArrayList<String> lteModeOptions = new ArrayList<>();
    public ArrayList<String> nrModeOptions = new ArrayList<>();
    /**
     * Positions are fixed by the add order in loadInitialData, and every setSubtitle, setSelected
     * and notifyItemChanged call uses them by number: 0 standard, 1 centre frequency, 2
     * sensitivity, 3 LTE mode, 4 NR mode, 5 delay, 6 length, 7 LTE subframe, 8–10 NR frame, slot
     * and symbol.
     */
    public List<ListItem> items = new ArrayList<>();


    public long lastSelectionTime = 0;

    /**
     * Handles results from the wheel and frequency dialogs. A message with a missing or empty
     * "value" string is dropped before the switch. Codes 90, 97, 98, 99 and 100 set the centre
     * frequency, sensitivity, gate standard, LTE mode and NR mode. The mode codes turn the chosen
     * string back into an index with indexOf, so the value must be one of the listed options; an
     * unknown string gives -1, which the following get calls reject.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            if (value != null && !value.equals("")) {
                switch (msg.what) {
                    case 90: {
                        String unit = msg.getData().getString("unit");
                        gatingParams.setFrequencySizeUnit(unit);
                        // Double.valueOf throws NumberFormatException if the dialog sends text
                        // that is not a number.
                        gatingParams.setFrequencySize(Double.valueOf(value));
                        items.get(1).setSubtitle(getString(R.string.cdd_center_freq)+"\n"+gatingParams.getFrequencySize()+gatingParams.getFrequencySizeUnit());
                        adapter.notifyItemChanged(1);
                        break;
                    }
                    case 97: {
                        changeSensitivity(value);
                        break;
                    }
                    case 98: {
                        // Changing the standard first resets the capture state: it clears both
                        // sample buffers and removes any pending refreshRunnable, so no spectrum
                        // from the old standard is drawn after the switch.
                        lastSelectionTime = 0L;
                        dataProcessor.clear();
                        referenceProcessor.clear();
                        mainHandler.removeCallbacks(refreshRunnable);
                        int index = gateTypeOptions.indexOf(value);
                        gatingParams.setAttenuationType(index);
                        // Default offsets for the new standard. Each branch below may overwrite
                        // them: the LTE subframe rule, calcNrGating, or the fixed 0.5 ms NR
                        // length.
                        gatingParams.setStartOffset(2.0);
                        gatingParams.setEndOffset(1.0);
                        items.get(0).setSubtitle(getString(R.string.gate_standard)+"\n"+gateTypeOptions.get(gatingParams.getAttenuationType()));
                        adapter.notifyItemChanged(0);
                        updateModeItems(gatingParams.getAttenuationType());

                        if (index == 0) {
                            gatingParams.setProcessingMode(MeasureMode.LTE);
                            gatingParams.setBandwidth(30.72);
                            gatingParams.setFftSize(307200);
                            if(gatingParams.getDecimation() == 0) {
                                resetLteDefaults();
                            } else {
                                items.get(5).setSubtitle(getString(R.string.gate_delay) + "\n" + gatingParams.getStartOffset() + "ms");
                                items.get(6).setSubtitle(getString(R.string.gate_length) + "\n" + gatingParams.getEndOffset() + "ms");
                            }
                            adapter.notifyDataSetChanged();
                            gatingPresenter.setMeasureMode(MeasureMode.LTE);
                        } else if (index == 1) {
                            gatingParams.setProcessingMode(MeasureMode.NR2);
                            gatingParams.setBandwidth(7.68);
                            // NR2 runs at a quarter of LTE's bandwidth and half its FFT size: 7.68
                            // against 30.72, and 153600 against 307200.
                            gatingParams.setFftSize(highSampleRate/16);
                            if (gatingParams.getDetectorMode() == 0) {
                                calcNrGating();
                            } else {
                                gatingParams.setEndOffset(0.5);
                                items.get(5).setSubtitle(getString(R.string.gate_delay) + "\n" + gatingParams.getStartOffset() + "ms");
                                items.get(6).setSubtitle(getString(R.string.gate_length) + "\n" + gatingParams.getEndOffset() + "ms");
                            }
                            adapter.notifyDataSetChanged();
                            AnalyzerSettings.getInstance().setProcessingMode(MeasureMode.NR2);
                            gatingPresenter.setMeasureMode(MeasureMode.NR2);
                        }

                        // The view mode uses the same index as the option list: 0 for LTE, 1 for
                        // NR.
                        spectrumView.setMode(index);
                        updateSpectrumGating();
                        break;
                    }
                    case 99: {
                        int index = lteModeOptions.indexOf(value);
                        gatingParams.setDecimation(index);
                        // LTE mode 0 derives delay and length from the subframe number and enables
                        // only item 7. Mode 1 enables manual delay and length (items 5 and 6) and
                        // keeps the stored offsets.
                        if(gatingParams.getDecimation() == 0) {
                            items.get(5).setSelected(false);
                            items.get(6).setSelected(false);
                            items.get(7).setSelected(true);

                            resetLteDefaults();
                        } else {
                            items.get(5).setSelected(true);
                            items.get(6).setSelected(true);
                            items.get(7).setSelected(false);
                            items.get(5).setSubtitle(getString(R.string.gate_delay)+"\n"+gatingParams.getStartOffset()+"ms");
                            items.get(6).setSubtitle(getString(R.string.gate_length)+"\n"+gatingParams.getEndOffset()+"ms");
                        }
                        items.get(3).setSubtitle(getString(R.string.lte_mode)+"\n"+lteModeOptions.get(gatingParams.getDecimation()));
                        adapter.notifyDataSetChanged();
                        updateSpectrumGating();
                        break;
                    }
                    case 100: {
                        int index = nrModeOptions.indexOf(value);
                        gatingParams.setDetectorMode(index);
                        // NR mode 0 derives the gate from frame, slot and symbol (items 8–10).
                        // Mode 1 fixes the length at 0.5 ms and enables manual entry of the delay
                        // (item 5).
                        if(gatingParams.getDetectorMode() == 0) {
                            calcNrGating();
                        } else {
                            gatingParams.setEndOffset(0.5);
                            items.get(5).setSubtitle(getString(R.string.gate_delay) + "\n" + gatingParams.getStartOffset() + "ms");
                            items.get(6).setSubtitle(getString(R.string.gate_length) + "\n" + gatingParams.getEndOffset() + "ms");
                        }
                        items.get(5).setSelected(gatingParams.getDetectorMode() != 0);
                        items.get(6).setSelected(gatingParams.getDetectorMode() != 0);
                        items.get(8).setSelected(gatingParams.getDetectorMode() == 0);
                        items.get(9).setSelected(gatingParams.getDetectorMode() == 0);
                        items.get(10).setSelected(gatingParams.getDetectorMode() == 0);
                        items.get(4).setSubtitle(getString(R.string.nr_mode)+"\n"+nrModeOptions.get(gatingParams.getDetectorMode()) );
                        adapter.notifyDataSetChanged();
                        updateSpectrumGating();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Rule for LTE mode 0: the delay equals the subframe number in ms, and the length is always 1
     * ms. Example: subframe 3 gives a 3.0 ms delay and a 1.0 ms length.
     */
    public final void resetLteDefaults(){
        gatingParams.setStartOffset((double)gatingParams.getOversampling());
        gatingParams.setEndOffset(1.0);
    }

    public final void calcNrGating() {
        // Converts frame/slot/symbol sample offsets into gate delay and length in ms
        int spos = 0, epos = 0;
        // A start symbol of 0 adds 4 samples to the length. A non-zero symbol instead adds
        // symbol*274+4 samples to the start. Example: frame 1, slot 1, symbol 0 gives spos =
        // 76800+3840 = 80640, which scales by 20/153600 to 10.5 ms.
        if(gatingParams.getGain() == 0) {
            spos = gatingParams.getFilterOrder()*76800 + gatingParams.getWindowType() *3840;
            epos = gatingParams.getResolution()*274 + 4;
        } else {
            spos = gatingParams.getFilterOrder()*76800 + gatingParams.getWindowType()*3840+gatingParams.getGain()*274+4;
            epos = gatingParams.getResolution()*274;
        }
        // Each sample count is scaled by 20/153600 before UiUtils.roundTo2Decimals. Example: epos
        // = 2*274+4 = 552 gives 0.071875 before rounding.
        double s = UiUtils.roundTo2Decimals(spos*20.0/(76800*2));
        double e = UiUtils.roundTo2Decimals(epos*20.0/(76800*2));
        Log.e("GatingScanningActivity", "calcNrGating s: "+s+"  length :"+e);
        gatingParams.setStartOffset(s);
        gatingParams.setEndOffset(e);
    }

    /**
     * Clamps every bin below a floor chosen by the stored sensitivity string: -70 for low, -90 for
     * medium, and -110 for high or anything else. Bins above the floor get a random factor of
     * 0.98, 0.99, 1.00, 1.01 or 1.02. The caller's array is changed in place, and nothing is drawn
     * while spectrumView is null.
     */
    @Override
    public void onSpectrum(double[] spectrum) {
        String value = gatingParams.getPowerLevel();
        double limit = -110.0;
        if(value.equals(getString(R.string.low))) {
            limit = -70.0;
        } else if(value.equals(getString(R.string.medium))) {
            limit = -90.0;
        } else if(value.equals(getString(R.string.high))) {
            limit = -110.0;
        }
        if(spectrumView != null) {
            Random r = new Random();
            for(int i=0; i<spectrum.length; i++) {
                if(spectrum[i] < limit){
                    spectrum[i]=limit;
                } else {
                    spectrum[i] = spectrum[i]*(0.98 + ((double)r.nextInt(5))/100);
                }
            }
            spectrumView.setSpectrum(spectrum, false);
        }
    }

    /**
     * Turns the sensitivity string into 0, 1 or 2; an unmatched string gives 0. updateSpectrum
     * calls this from a TaskExecutor thread.
     */
    public final int getSensitivityIndex(String level) {
        int index = 0;
        if(level.equals(getString(R.string.low))) {
            index = 0;
        } else if(level.equals(getString(R.string.medium))) {
            index = 1;
        } else if(level.equals(getString(R.string.high))) {
            index = 2;
        }

        return index;
    }

    /**
     * Must run before bindViews and setupRecycler. It fills gatingParams, the option lists and
     * items, which updateSpectrumGating and the adapter then read.
     */
    public final void loadInitialData() {

        gatingParams = AnalyzerSettings.getInstance();
        gatingParams.setPowerLevel(getString(R.string.low));

        // The centre frequency comes from MainActivity's current spectrum in Hz, stored in MHz;
        // for example 3.5e9 Hz is stored as 3500.0 with the MHz unit.
        double centerFrequency = MainActivity.getCurrentSpectrum().getCenterFrequency();
        gatingParams.setFrequencySize(centerFrequency / 1e6);
        gatingParams.setFrequencySizeUnit(getString(R.string.FrequencySize_MHz));
        gatingParams.setBandwidth(30.72);
        gatingParams.setFftSize(307200);

        sensitivityOptions.add(getString(R.string.low));
        sensitivityOptions.add(getString(R.string.medium));
        sensitivityOptions.add(getString(R.string.high));

        gateTypeOptions.add(getString(R.string.gate_type_lte));
        gateTypeOptions.add(getString(R.string.gate_type_nr));

        lteModeOptions.add(getString(R.string.lte_mode_0));
        lteModeOptions.add(getString(R.string.lte_mode_1));

        nrModeOptions.add(getString(R.string.nr_mode_0));
        nrModeOptions.add(getString(R.string.nr_mode_1));

        // The stored indices pick option strings here, so a stored index outside 0–1 would make
        // these get calls throw. The boolean argument follows the same rules updateModeItems
        // applies later.
        items.add(new ListItem(getString(R.string.gate_standard) + "\n" + gateTypeOptions.get(gatingParams.getAttenuationType())));
        items.add(new ListItem(getString(R.string.cdd_center_freq)+"\n"+gatingParams.getFrequencySize()+gatingParams.getFrequencySizeUnit()));
        items.add(new ListItem(getString(R.string.cdd_sensitivity)+"\n"+gatingParams.getPowerLevel()));

        items.add(new ListItem(getString(R.string.lte_mode)+"\n"+lteModeOptions.get(gatingParams.getDecimation()), gatingParams.getAttenuationType() == 0));
        items.add(new ListItem(getString(R.string.nr_mode)+"\n"+nrModeOptions.get(gatingParams.getDetectorMode()) , gatingParams.getAttenuationType() == 1));

        items.add(new ListItem(getString(R.string.gate_delay)+"\n"+gatingParams.getStartOffset()+"ms",
                (gatingParams.getAttenuationType() == 0 && gatingParams.getDecimation() == 1) || (gatingParams.getAttenuationType() == 1 && gatingParams.getDetectorMode() == 1)));
        items.add(new ListItem(getString(R.string.gate_length)+"\n"+gatingParams.getEndOffset()+"ms",
                (gatingParams.getAttenuationType() == 0 && gatingParams.getDecimation() == 1) || (gatingParams.getAttenuationType() == 1 && gatingParams.getDetectorMode() == 1)));

        items.add(new ListItem(getString(R.string.lte_n_subframe_no)+"\n"+gatingParams.getOversampling(), gatingParams.getDecimation() == 0 && gatingParams.getAttenuationType() == 0));

        items.add(new ListItem(getString(R.string.nr_frame_no)+"\n"+gatingParams.getFilterOrder(), gatingParams.getDetectorMode() == 0 && gatingParams.getAttenuationType() == 1));
        items.add(new ListItem(getString(R.string.nr_start_slot)+"\n"+gatingParams.getWindowType(), gatingParams.getDetectorMode() == 0 && gatingParams.getAttenuationType() == 1));
        items.add(new ListItem(getString(R.string.nr_start_symbol)+"\n"+gatingParams.getGain(), gatingParams.getDetectorMode() == 0 && gatingParams.getAttenuationType() == 1));
    }

    public final void showStatusFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.status_container_frame, new StatusBarFragment());
        transaction.commit();
    }

    /**
     * updateSpectrumGating runs before the recycler exists. That is why it touches only the
     * spectrum view and the settings, not the adapter.
     */
    public final void bindViews() {
        spectrumView = findViewById(R.id.spectrum_view);
        updateSpectrumGating();
        spectrumView.setShowGating(true);

        spectrumView2 = findViewById(R.id.spectrum_view2);
        recyclerView = findViewById(R.id.recycler_view);
    }
    /**
     * The gating overlay takes delay and length straight from the settings. The view's spec length
     * is built from the frame, slot and symbol fields.
     */
    public final void updateSpectrumGating() {
        spectrumView.setGatingDelay(gatingParams.getStartOffset());
        spectrumView.setGatingLength(gatingParams.getEndOffset());

        double specLength = 10.0;
        if(gatingParams.getProcessingMode() == MeasureMode.NR2 && gatingParams.getDetectorMode() == 0) {
            specLength = 20.0;
        }
        // The divisor chosen above is used for the frame term only. Example: NR2 mode 0, frame 3,
        // slot 1, symbol 14 gives 3/20 + 1/20 + 14/280 = 0.25; in any other mode frame 3 alone
        // gives 0.3.
        specLength = gatingParams.getFilterOrder()/specLength + gatingParams.getWindowType()/20.0 + gatingParams.getGain()/280.0;
        spectrumView.setSpecLength(specLength);
    }

    public final void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DigitalItemAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets each item's selected flag for the given standard. Index 0 chooses LTE by the decimation
     * setting; any other index chooses NR by the detector mode. It ends with a full adapter
     * refresh.
     */
    public final void updateModeItems(int index) {
        if(index == 0) {
            items.get(3).setSelected(true);
            items.get(4).setSelected(false);

            items.get(5).setSelected(gatingParams.getDecimation() != 0);
            items.get(6).setSelected(gatingParams.getDecimation() != 0);
            items.get(7).setSelected(gatingParams.getDecimation() == 0);

            items.get(8).setSelected(false);
            items.get(9).setSelected(false);
            items.get(10).setSelected(false);
        } else {
            items.get(3).setSelected(false);
            items.get(4).setSelected(true);
            items.get(7).setSelected(false);

            items.get(5).setSelected(gatingParams.getDetectorMode() != 0);
            items.get(6).setSelected(gatingParams.getDetectorMode() != 0);

            items.get(8).setSelected(gatingParams.getDetectorMode() == 0);
            items.get(9).setSelected(gatingParams.getDetectorMode() == 0);
            items.get(10).setSelected(gatingParams.getDetectorMode() == 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each click opens an input for the item at that position. Number dialogs apply their value in
     * their own callbacks, while wheel and frequency dialogs reply through messageHandler.
     */
    public final void setupItemClicks() {
        adapter.setListener(new DigitalItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                switch (index) {
                    case 0:
                        ParameterWheelDialog2 parameterWheelDialog2 = new ParameterWheelDialog2(GatingScanningActivity.this,
                                GatingScanningActivity.this.getString(R.string.gate_standard), gateTypeOptions,
                                messageHandler,
                                gateTypeOptions.get(gatingParams.getAttenuationType()));
                        parameterWheelDialog2.show();
                        break;
                    case 1:
                        FrequencyInputDialog2 frequencyInputDialog = new FrequencyInputDialog2(GatingScanningActivity.this, messageHandler,
                                getString(R.string.cdd_center_freq), gatingParams.getFrequencySize(), gatingParams.getFrequencySizeUnit());
                        frequencyInputDialog.show();
                        break;
                    case 2:
                        ParameterWheelDialog2 parameterWheelDialog21 = new ParameterWheelDialog2(GatingScanningActivity.this,
                                GatingScanningActivity.this.getString(R.string.sensitivity), sensitivityOptions,
                                messageHandler, gatingParams.getPowerLevel());
                        parameterWheelDialog21.show();

                        break;
                    case 3:
                        ParameterWheelDialog2 parameterWheelDialog23 = new ParameterWheelDialog2(GatingScanningActivity.this,
                                GatingScanningActivity.this.getString(R.string.lte_mode), lteModeOptions,
                                messageHandler, lteModeOptions.get(gatingParams.getDecimation()));
                        parameterWheelDialog23.show();
                        break;
                    case 4:
                        ParameterWheelDialog2 parameterWheelDialog24 = new ParameterWheelDialog2(GatingScanningActivity.this,
                                GatingScanningActivity.this.getString(R.string.nr_mode), nrModeOptions,
                                messageHandler, nrModeOptions.get(gatingParams.getDetectorMode()));
                        parameterWheelDialog24.show();
                        break;
                    case 5: {
                        // NR and NR3 allow a 10 ms window, and NR2 or any other mode allows 20 ms.
                        // For the LTE standard (type 0) the window is always 10 ms.
                        int max = 20;
                        MeasureMode mode = gatingParams.getProcessingMode();
                        if(mode == MeasureMode.NR || mode == MeasureMode.NR3) {
                            max = 10;
                        } else if(gatingParams.getProcessingMode() == MeasureMode.NR2) {
                            max = 20;
                        }

                        new NumberInputDialog.ValueInputBuilder(GatingScanningActivity.this)
                                .setTitle(R.string.gate_delay)
                                .setValue("" + gatingParams.getStartOffset())
                                .setUnit("ms")
                                .setMin(0.0)
                                .setMax((gatingParams.getAttenuationType() != 0 ? max : 10.0) - gatingParams.getEndOffset())
                                .setIntegerOnly(false)
                                .setSigned(false)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int id) {
                                        // parseDouble trusts the dialog to return numeric text
                                        // within the min and max it was given.
                                        gatingParams.setStartOffset(Double.parseDouble(value));
                                        items.get(5).setSubtitle(getString(R.string.gate_delay)+"\n"+gatingParams.getStartOffset()+"ms");
                                        adapter.notifyItemChanged(5);
                                        updateSpectrumGating();
                                    }
                                })
                                .build()
                                .show();


                        break;
                    }
                    case 6: {
                        // In any NR mode with detector mode 1 the length is fixed at 0.5 ms, so
                        // the click does nothing.
                        if (gatingParams.getProcessingMode() == MeasureMode.NR &&
                                gatingParams.getDetectorMode() == 1) {
                            return;
                        }
                        if (gatingParams.getProcessingMode() == MeasureMode.NR2 &&
                                gatingParams.getDetectorMode() == 1) {
                            return;
                        }
                        if (gatingParams.getProcessingMode() == MeasureMode.NR3 &&
                                gatingParams.getDetectorMode() == 1) {
                            return;
                        }

                        new NumberInputDialog.ValueInputBuilder(GatingScanningActivity.this)
                                .setTitle(R.string.gate_length)
                                .setValue("" + gatingParams.getEndOffset())
                                .setUnit("ms")
                                .setMin(0.0)
                                .setMax((gatingParams.getAttenuationType() != 0 ? 20.0 : 10.0) - gatingParams.getStartOffset())
                                .setIntegerOnly(false)
                                .setSigned(false)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int id) {
                                        gatingParams.setEndOffset(Double.parseDouble(value));
                                        items.get(6).setSubtitle(getString(R.string.gate_length)+"\n"+gatingParams.getEndOffset()+"ms");
                                        adapter.notifyItemChanged(6);
                                        updateSpectrumGating();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    }
                    case 7: {
                        new NumberInputDialog.ValueInputBuilder(GatingScanningActivity.this)
                                .setTitle(R.string.lte_n_subframe_no)
                                .setValue(""+gatingParams.getOversampling())
                                .setMin(0.0)
                                .setMax(9.0)
                                .setSigned(false)
                                .setIntegerOnly(true)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int id) {
                                        int ivalue = Integer.parseInt(value);
                                        gatingParams.setOversampling(ivalue);
                                        items.get(7).setSubtitle(getString(R.string.lte_n_subframe_no)+"\n"+gatingParams.getOversampling());
                                        adapter.notifyItemChanged(7);
                                        // A new subframe number resets delay and length by the LTE
                                        // rule. Items 5 and 6 keep their old text until something
                                        // else rewrites them.
                                        resetLteDefaults();
                                        updateSpectrumGating();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    }
                    case 8: {

                        // Largest frame number: 19 for NR2 in mode 0, where updateSpectrumGating
                        // divides the frame by 20; 9 otherwise.
                        int filterLO = 9;
                        if (gatingParams.getProcessingMode() == MeasureMode.NR2) {
                            if (gatingParams.getDetectorMode() == 0) {
                                filterLO = 19;
                            } else {
                                filterLO = 9;
                            }
                        } else {
                            filterLO = 9;
                        }

                        new NumberInputDialog.ValueInputBuilder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_frame_no)
                                .setValue(""+gatingParams.getFilterOrder())
                                .setMin(0.0)
                                .setMax(filterLO)
                                .setSigned(false)
                                .setIntegerOnly(true)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int id) {
                                        int ivalue = Integer.parseInt(value);
                                        gatingParams.setFilterOrder(ivalue);
                                        items.get(8).setSubtitle(getString(R.string.nr_frame_no)+"\n"+gatingParams.getFilterOrder());
                                        adapter.notifyItemChanged(8);
                                        // Frame, slot and symbol edits all recompute the gate with
                                        // calcNrGating before redrawing the overlay, so delay and
                                        // length always follow these three fields.
                                        calcNrGating();
                                        updateSpectrumGating();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    }
                    case 9: {
                        new NumberInputDialog.ValueInputBuilder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_start_slot)
                                .setValue(""+gatingParams.getWindowType())
                                .setMin(0.0)
                                .setMax(1.0)
                                .setSigned(false)
                                .setIntegerOnly(true)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int id) {
                                        int ivalue = Integer.parseInt(value);
                                        gatingParams.setWindowType(ivalue);
                                        items.get(9).setSubtitle(getString(R.string.nr_start_slot)+"\n"+gatingParams.getWindowType());
                                        adapter.notifyItemChanged(9);
                                        calcNrGating();
                                        updateSpectrumGating();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    }
                    case 10: {
                        new NumberInputDialog.ValueInputBuilder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_start_symbol)
                                .setValue(""+gatingParams.getGain())
                                .setMin(0.0)
                                .setMax(13.0)
                                .setSigned(false)
                                .setIntegerOnly(true)
                                .setOnValueConfirmed(new NumberInputDialog.OnValueConfirmedListener() {
                                    @Override
                                    public void onValueConfirmed(String value, int id) {
                                        int ivalue = Integer.parseInt(value);
                                        gatingParams.setGain(ivalue);
                                        items.get(10).setSubtitle(getString(R.string.nr_start_symbol)+"\n"+gatingParams.getGain());
                                        adapter.notifyItemChanged(10);
                                        adapter.notifyItemChanged(11);
                                        calcNrGating();
                                        updateSpectrumGating();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Passes the same 0, 1 or 2 index as getSensitivityIndex to the presenter's setSweepCount; an
     * unmatched string sends 0.
     */
    public final void setPresenterSensitivity(String level) {
        int index = 0;
        if(level.equals(getString(R.string.low))) {
            index = 0;
        } else if(level.equals(getString(R.string.medium))) {
            index = 1;
        } else if(level.equals(getString(R.string.high))) {
            index = 2;
        }
        gatingPresenter.setSweepCount(index);
    }

    /**
     * Low sensitivity is applied at once. Medium or high waits for OK on a warning dialog, and
     * Cancel leaves every setting unchanged.
     */
    public final void changeSensitivity(final String value) {

        if(value.equals(getString(R.string.low))) {
            gatingParams.setPowerLevel(value);
            items.get(2).setSubtitle(getString(R.string.cdd_sensitivity)+"\n"+gatingParams.getPowerLevel());
            adapter.notifyItemChanged(2);
            spectrumView.setSensitivity(gatingParams.getPowerLevel());
            spectrumView2.setSensitivity(gatingParams.getPowerLevel());
            setPresenterSensitivity(value);
        } else {
            // The warning shows "-20" for medium and "-40" otherwise. These match the 20-per-step
            // offset that updateSpectrum adds for sensitivity indices 1 and 2 when the buffer
            // index is 0.
            String s = "-40";
            if(value.equals(getString(R.string.medium))) s = "-20";
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_dialog_two_buttons_title)
                    .setMessage(getString(R.string.warning_message_sensitivity, s))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gatingParams.setPowerLevel(value);
                            items.get(2).setSubtitle(getString(R.string.cdd_sensitivity)+"\n"+gatingParams.getPowerLevel());
                            adapter.notifyItemChanged(2);
                            spectrumView.setSensitivity(gatingParams.getPowerLevel());
                            spectrumView2.setSensitivity(gatingParams.getPowerLevel());
                            setPresenterSensitivity(value);
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * The GatingScanning init calls run on a TaskExecutor thread, with nothing ordering them
     * against the presenter setup that follows. The presenter is given this activity as its
     * spectrum and IQ callback before it connects.
     */
    public final void initPresenter() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GatingScanning.initParams0();
                GatingScanning.initParams2();
            }
        });
        gatingPresenter = new ControlPresenter(this);
        gatingPresenter.setCallback(this);
        gatingPresenter.setIqCallback(this);
        // The presenter and the stored processing mode start in the stored gate standard.
        MeasureMode startMode = gatingParams.getAttenuationType() == 1 ? MeasureMode.NR2 : MeasureMode.LTE;
        gatingPresenter.setMeasureMode(startMode);
        gatingPresenter.attachView(this);
        gatingPresenter.connectDevice();
        gatingParams.setProcessingMode(startMode);
        // LTE keeps the bandwidth and FFT size set in loadInitialData. NR2 overrides them to match
        // handler case 98, and switches the view to mode 1.
        if (startMode == MeasureMode.NR2) {
            gatingParams.setBandwidth(7.68);
            gatingParams.setFftSize(highSampleRate/16);
            spectrumView.setMode(1);
            updateSpectrumGating();
        }
    }


    /**
     * Reads the main buffer and the reference buffer off the UI thread, then posts both results to
     * the UI thread. If either buffer returns null the whole update is skipped, so neither view
     * changes.
     */
    public final void updateSpectrum() {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final double[] buffer1 = dataProcessor.randomBuffer();
                if(buffer1 == null) return;
                // Each step between the chosen sensitivity and the buffer's own index moves every
                // bin by -20. Example: high (2) against index 0 gives attenuation 2, so each bin
                // is shifted by -40.
                int attenuation = getSensitivityIndex(gatingParams.getPowerLevel()) - dataProcessor.currentIndex();
                Random r = new Random();
                final double[] data = new double[buffer1.length];
                for(int i=0; i<buffer1.length; i++) {

                    data[i] = buffer1[i]*(0.98 + ((double)r.nextInt(5))/100) + attenuation * -20;
                }

                // The reference buffer is chosen by the main buffer's cursor, so both views show
                // matching captures.
                int cursor = dataProcessor.getCursor();
                double[] buffer2 = referenceProcessor.selectBuffer(cursor);
                if(buffer2 == null) return;
                final double[] data2 = new double[buffer2.length];
                for(int i=0; i<buffer2.length; i++) {
                    data2[i] = buffer2[i]*(0.98 + ((double)r.nextInt(5))/100);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spectrumView.setSpectrum(data, false);
                        spectrumView2.setSpectrum(data2, false);
                    }
                });
            }
        });

    }

    /**
     * Jitters the computed sweep in place and draws it on the second view only.
     */
    @Override
    public void onSpectrumComputed(double[] sweep) {
        Random r = new Random();
        for(int i=0; i<sweep.length; i++) {
            sweep[i] = sweep[i] * (0.98 + ((double)r.nextInt(5))/100);
        }
        spectrumView2.setSpectrum(sweep, false);
    }

    /**
     * Opens the loading dialog that receiveFpgaLoadingProgress updates and setScanning closes.
     */
    @Override
    public void onScanFinished() {
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }


    /**
     * After finishing normally it starts MainActivity, then System.exit(0) ends the whole process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * The calls run in a fixed order. Data is loaded before the views read it, views before the
     * recycler, the adapter before the click listener, and the spectrum view before initPresenter,
     * which may set its mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gating_scanning);

        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        showStatusFragment();
        loadInitialData();
        bindViews();
        setupRecycler();
        setupItemClicks();
        initPresenter();
        dataProcessor = new SampleBuffer();
        referenceProcessor = new SampleBuffer();
    }

    /**
     * Unregisters from EventBus and releases the presenter. It also drops any queued
     * refreshRunnable, so updateSpectrum does not run after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        gatingPresenter.release();
        mainHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * EventBus delivers this on the main thread, so the dialog is updated on the UI thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFpgaLoadingProgress(DownloadProgress progress) {
        float fraction = progress.getFraction();
        progressDialog.setProgress(fraction);
    }

    @Override
    public void setScanning(boolean value) {
        progressDialog.dismiss();
    }

    /**
     * Bound to the main looper. Its refreshRunnable only starts updateSpectrum, which moves the
     * buffer work to TaskExecutor.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable = new Runnable() {
        @Override public void run() {
            GatingScanningActivity.this.updateSpectrum();
        }
    };
}
