/*
 * Screen for digital demodulation: five drawing views plus a results fragment, a horizontal row of
 * parameter cards, and a presenter that streams sweep, spectrum and measurement data into the
 * views through the listener callbacks. Tapping a card opens a dialog that posts the chosen value
 * to messageHandler, which writes it to the shared AnalyzerSettings instance and rebuilds the
 * cards. Tapping a view toggles between the full grid and that view alone by hiding the others
 * through a ConstraintLayout Group. onCreate needs its order: settings and views exist before the
 * cards are filled, the adapter before listeners are set, and the presenter starts last.
 */
package com.cysarex.edu.instrument.digitaldemod;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.digitaldemod.weiget.ConstellationSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.IQEyeSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.SpectrumSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.VectorSurfaceView;
import com.cysarex.edu.instrument.digitaldemod.weiget.WaveSurfaceView;
import com.cysarex.edu.instrument.activity.MainActivity;

import app.ui.bottom.ErrorSummaryFragment;
import app.ui.bottom.StatusBarFragment;
import app.control.MeasureMode;
import app.db.AnalyzerSettings;
import app.db.ListItem;
import app.frequency.ui.FrequencyInputDialog2;
import app.frequency.ui.FreqInputDialog;
import app.frequency.ui.LoadingDialog;
import app.frequency.ui.ParameterWheelDialog2;
import app.frequency.ui.SymbolRateDialog;
import app.demod.digital.DemodState;
import app.ui.digital.list.DigitalItemAdapter;
import app.ui.digital.presenter.DigitalPresenter;
import d.h.a.a.k.e.FrameScanListener;
import d.h.a.a.k.f.DrawingSurfaceView;
import sweep.engine.SweepDataListener;
import app.fpga.DownloadProgress;
import app.fpga.delay.FpgaDelays;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CDDActivity extends androidx.fragment.app.FragmentActivity implements SweepDataListener, FrameScanListener {
    /**
     * While true, every data callback returns without drawing; handleMessage clears it after
     * applying a value.
     */
    public boolean paused = false;
    public DigitalPresenter deviceController;
    public VectorSurfaceView vectorView;
    public ConstellationSurfaceView constellationView;
    public WaveSurfaceView waveView;
    public IQEyeSurfaceView eyeView;

    public Group viewsGroup;
    public SpectrumSurfaceView spectrumView;

    public FrameLayout container;
    /**
     * True in the grid layout, false while one view fills the screen; it also caps plotted points
     * and is passed on to the views.
     */
    public boolean allViewsShown = true;
    public RecyclerView recyclerView;
    public DigitalItemAdapter cardAdapter;
    public TextView samplingRateText;
    public TextView dataLengthText;

    public List<ListItem> cardItems = new ArrayList<>();
    public AnalyzerSettings instrument;
    public ErrorSummaryFragment dataFragment;
    public LoadingDialog loadingDialog;
    public ArrayList<String> symbolRates = new ArrayList<>();
    public ArrayList<String> formats = new ArrayList<>();
    public ArrayList<String> sensitivities = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so dialog
     * results are handled there. msg.what picks the parameter: 95 roll-off, 96 format, 97
     * sensitivity, 98 symbol rate with unit, 90 centre frequency with unit.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            // A missing or empty value leaves the settings, the cards and paused unchanged.
            if (value == null || value.isEmpty()) {
                return;
            }
            switch (msg.what) {
                case 95:
                    double alpha = Double.parseDouble(value);
                    instrument.setFilterRolloff(alpha);
                    break;
                case 96:
                    instrument.setModulationFormat(value);
                    break;
                case 97:
                    // For medium or high this only opens a confirmation dialog, so the refresh
                    // below still shows the old level until OK is pressed.
                    confirmSensitivity(value);
                    break;
                case 98:
                    String symbolUnit = msg.getData().getString("unit");
                    instrument.setSymbolUnit(symbolUnit);
                    double symbolRate = Double.parseDouble(value);
                    instrument.setSymbolRate(symbolRate);
                    break;
                case 90:
                    String centerUnit = msg.getData().getString("unit");
                    instrument.setFrequencySizeUnit(centerUnit);
                    double centerFreq = Double.parseDouble(value);
                    instrument.setFrequencySize(centerFreq);
                    break;
            }
            refreshDisplay();
            paused = false;
        }
    };
    /**
     * The two posted tasks read allViewsShown when they run, after the toggle below has flipped
     * it, so expanding a view sets its z-order on top to false and returning to the grid sets it
     * to true.
     */
    public final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof DrawingSurfaceView) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((DrawingSurfaceView) view).setDrawContent(true);
                    }
                }, 10);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((DrawingSurfaceView) view).setZOrderOnTop(allViewsShown);
                    }
                }, 200);
            }
            if (!allViewsShown) {
                allViewsShown = true;
                restoreViewGroup();
            } else {
                allViewsShown = false;
                hideOtherViews(view.getId());
            }
        }
    };
    /**
     * Six ids in a fixed order; layout ids are constants, so this field initializer can run before
     * setContentView.
     */
    public final int[] viewIds = getViewIds();

    /**
     * Holds the five ids other than the expanded view; restoreViewGroup reuses the set from the
     * last hideOtherViews call.
     */
    public int[] visibleIds = new int[5];

    public final int[] getViewIds() {
        return new int[]{R.id.view_vector, R.id.view_constellation, R.id.view_iq_wave,
                R.id.view_iq_eye, R.id.view_spectrum, R.id.container6
        };
    }


    public final void initDeviceController() {
        deviceController = new DigitalPresenter(this);
        deviceController.attachView(this);
        deviceController.attachCallback(this);
        deviceController.startSession();
    }


    public final void hideOtherViews(int selectedViewId) {
        int j = 0;
        // Copies every id except the selected one: tapping view_iq_wave fills visibleIds with the
        // other five in order.
        for (int i = 0; i < 6; i++) {
            int viewId = this.viewIds[i];
            if (selectedViewId != viewId) {
                visibleIds[j] = viewId;
                j++;
            }
        }
        viewsGroup.setReferencedIds(visibleIds);
        // Hiding the Group hides every view it references, leaving only the selected one visible.
        viewsGroup.setVisibility(View.GONE);
    }

    public final void initOptionLists() {

        instrument = AnalyzerSettings.getInstance();
        // Defaults the sensitivity to the low level before the cards are first built.
        instrument.setPowerLevel(getString(R.string.low));

        // Symbol rates are fixed strings; formats and sensitivities are resource strings, and
        // confirmSensitivity compares choices against the same resources.
        symbolRates.add("122.88");
        symbolRates.add("61.44");
        symbolRates.add("30.72");
        symbolRates.add("15.36");
        symbolRates.add("7.68");
        symbolRates.add("3.84");

        formats.add(getString(R.string.format_bpsk));
        formats.add(getString(R.string.format_qpsk));
        formats.add(getString(R.string.format_oqpsk));
        formats.add(getString(R.string.format_8psk));
        formats.add(getString(R.string.format_16qam));
        formats.add(getString(R.string.format_32qam));
        formats.add(getString(R.string.format_64qam));
        formats.add(getString(R.string.format_msk));

        sensitivities.add(getString(R.string.low));
        sensitivities.add(getString(R.string.medium));
        sensitivities.add(getString(R.string.high));
    }

    /**
     * EventBus delivers on the main thread; loadingDialog is the one created in onScanFinished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFpgaLoadingProgress(DownloadProgress e){
        loadingDialog.setProgress(e.getFraction());
    }

    public final void initStatusFragment() {
        StatusBarFragment statusBarFrag = new StatusBarFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.status_container_frame, statusBarFrag);
        fragmentTransaction.commit();
    }

    public final void initViews() {
        vectorView = findViewById(R.id.view_vector);
        constellationView = findViewById(R.id.view_constellation);
        waveView = findViewById(R.id.view_iq_wave);
        eyeView = findViewById(R.id.view_iq_eye);
        spectrumView = findViewById(R.id.view_spectrum);
        container = findViewById(R.id.container6);
        viewsGroup = findViewById(R.id.group_views);
        recyclerView = findViewById(R.id.recycler_view);

        samplingRateText = findViewById(R.id.sampling_rate_text);
        dataLengthText = findViewById(R.id.data_length_text);

        dataFragment = new ErrorSummaryFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container6, dataFragment).commit();
    }

    public final int clampPointCount(int points) {
        // In the grid each view gets at most 1000 points: 4096 becomes 1000 and 800 stays 800; an
        // expanded view gets the full count.
        return allViewsShown && points >= 1000 ? 1000 : points;
    }


    public final void refreshDisplay() {
        // cardItems is the list the adapter holds, so it is refilled in place and the adapter only
        // needs a notify.
        refreshParameterList();
        cardAdapter.notifyDataSetChanged();
    }

    public final void restoreViewGroup() {
        viewsGroup.setReferencedIds(visibleIds);
        viewsGroup.setVisibility(View.VISIBLE);
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        cardAdapter = new DigitalItemAdapter(this, cardItems);
        recyclerView.setAdapter(cardAdapter);
    }

    public final void setupListeners() {
        vectorView.setOnClickListener(viewClickListener);
        constellationView.setOnClickListener(viewClickListener);
        waveView.setOnClickListener(viewClickListener);
        eyeView.setOnClickListener(viewClickListener);
        spectrumView.setOnClickListener(viewClickListener);
        container.setOnClickListener(viewClickListener);
        cardAdapter.setListener(new DigitalItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 to 4 follow the card order built in refreshParameterList; each
                // dialog reports back through messageHandler.
                switch (position) {
                    case 0:
                        new FrequencyInputDialog2(CDDActivity.this, messageHandler, getString(R.string.cdd_center_freq), instrument.getFrequencySize(), instrument.getFrequencySizeUnit()).show();
                        break;
                    case 1:
                        new ParameterWheelDialog2(CDDActivity.this, getString(R.string.cdd_format), formats, messageHandler, instrument.getModulationFormat()).show();
                        break;
                    case 2:
                        new ParameterWheelDialog2(CDDActivity.this, getString(R.string.sensitivity), sensitivities, messageHandler, instrument.getPowerLevel()).show();
                        break;
                    case 3:
                        new SymbolRateDialog(CDDActivity.this, messageHandler, getString(R.string.cdd_symbol_rate), instrument.getSymbolRate(), instrument.getSymbolUnit()).show();
                        break;
                    case 4:
                        new FreqInputDialog(CDDActivity.this, getString(R.string.cdd_alpha), instrument.getFilterRolloff() + "", messageHandler).show();
                        break;
                    case 5:
                        // Position 5 toggles the demodulation state: enabling calls increment
                        // first, disabling only clears the flag, then the cards are rebuilt.
                        DemodState demodState = DemodState.INSTANCE;
                        if (demodState.isEnabled()) {
                            demodState.setEnabled(false);
                        } else {
                            demodState.increment();
                            demodState.setEnabled(true);
                        }
                        refreshDisplay();
                }
            }
        });
    }

    public final void confirmSensitivity(String value) {
        String param;
        // Low is applied at once with no prompt; medium and any other value need confirmation,
        // with "-20" or "-40" put into the warning text.
        if (value.equals(getString(R.string.low))) {
            instrument.setPowerLevel(value);
            return;
        } else if (value.equals(getString(R.string.medium))) {
            param = "-20";
        } else {
            param = "-40";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_two_buttons_title)
                .setMessage(getString(R.string.warning_message_sensitivity, param))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Only OK applies the level; Cancel has no listener and leaves the setting as
                    // it was.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        instrument.setPowerLevel(value);
                        refreshDisplay();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    public final void refreshParameterList() {
        cardItems.clear();
        // Each card is its label, a line break, then the value with its unit appended; the
        // sampling rate and data length texts are refreshed at the same time.
        cardItems.add(new ListItem(getString(R.string.cdd_center_freq) + "\n" + instrument.getFrequencySize() + instrument.getFrequencySizeUnit()));
        cardItems.add(new ListItem(getString(R.string.cdd_format) + "\n" + instrument.getModulationFormat()));
        cardItems.add(new ListItem(getString(R.string.cdd_sensitivity) + "\n" + instrument.getPowerLevel()));
        cardItems.add(new ListItem(getString(R.string.cdd_symbol_rate) + "\n" + instrument.getSymbolRate() + instrument.getSymbolUnit()));
        cardItems.add(new ListItem(getString(R.string.cdd_alpha) + "\n" + instrument.getFilterRolloff()));
        samplingRateText.setText(getString(R.string.cdd_sampling_rate) + ":" + instrument.getBandwidth() + getString(R.string.FrequencySize_MHz));
        dataLengthText.setText(getString(R.string.cdd_data_length) + ":" + instrument.getFftSize() + getString(R.string.cdd_point_frame));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdd2);
        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        EventBus.getDefault().register(this);
        AnalyzerSettings.getInstance().setProcessingMode(MeasureMode.DIGITAL);
        initStatusFragment();
        initOptionLists();
        initViews();
        refreshParameterList();
        initRecyclerView();
        setupListeners();
        initDeviceController();
    }

    @Override
    public void onBackPressed() {
        // Back from the grid opens MainActivity and ends the process with System.exit(0); back
        // from an expanded view only restores the grid.
        if (allViewsShown) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            System.exit(0);
            return;
        }
        restoreViewGroup();
        allViewsShown = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns demodulation off, stops EventBus delivery and releases the presenter's session.
        DemodState.INSTANCE.setEnabled(false);
        EventBus.getDefault().unregister(this);
        deviceController.release();
    }

    @Override
    public void setScanning(boolean isScanning) {
        // The dialog is dismissed after the FPGA settle delay plus 300 ms, whatever isScanning
        // says.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, FpgaDelays.INSTANCE.getSettleDelay() + 300L);

    }

    @Override
    public void onSweepResult(int numPoints, double[] xValues, double[] yValues) {
        if (paused) {
            return;
        }
        // Wave, eye and vector views share one clamped count and the same arrays.
        int drawPoints = clampPointCount(numPoints);
        waveView.setData(drawPoints, xValues, yValues, allViewsShown);
        eyeView.setData(drawPoints, xValues, yValues, allViewsShown);
        vectorView.setData(drawPoints, xValues, yValues);

    }

    @Override
    public void onNoiseFloor(double[] calibrationPoints) {
        if (paused) {
            return;
        }
        if (spectrumView != null) {
            // The current sensitivity level is passed along with the spectrum points.
            spectrumView.setSpectrumAndSensitivity(calibrationPoints, allViewsShown, instrument.getPowerLevel());
        }
    }

    @Override
    public void onSweepUpdate(int numPoints, double[] xValues, double[] yValues) {
        if (paused) {
            return;
        }
        // The constellation also receives the current modulation format index.
        constellationView.setData(clampPointCount(numPoints), xValues, yValues, instrument.getFormatIndex());
    }

    @Override
    public void onScanFinished() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onMeasurement(double firstResult, double secondResult, double thirdResult, double fourthResult, double fifthResult, double sixthResult, double seventhResult, int totBits, byte[] content) {
        if (paused) {
            return;
        }
        if (dataFragment != null) {
            // Posted with runOnUiThread so the fragment's views are touched on the UI thread;
            // allViewsShown is read when the task runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataFragment.showResults(firstResult, secondResult, thirdResult, fourthResult, fifthResult, sixthResult, seventhResult, totBits, content, allViewsShown);
                }
            });
        }
    }
}
