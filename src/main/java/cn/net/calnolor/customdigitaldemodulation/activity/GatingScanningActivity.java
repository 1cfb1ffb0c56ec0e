/*
 * Drives a gated IQ spectrum screen. onCreate builds a horizontal list of parameter rows backed by
 * mListData and DigitalParameter, then connects over USB, flashes an FPGA image if one is found,
 * and starts IQMachine once mHandler receives a successful UPDATE_FPGA message. Tapping a row
 * opens a wheel, frequency or spinner dialog: wheel and frequency results return through
 * mDialogHandler as messages keyed by a numeric what code, while spinner results are applied in
 * their own listeners. Gating changes are written into DigitalParameter first and then pushed to
 * the spectrum view by refreshGatingLine. IQMachine callbacks fill the two spectrum views, and a
 * save switch runs SaveThread, which appends lines of generated values to b.txt until switched
 * off; a header is then spliced onto the start of that file.
 */
package cn.net.calnolor.customdigitaldemodulation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.customdigitaldemodulation.adapter.DigitalListAdapter;
import cn.net.calnolor.customdigitaldemodulation.bean.DigitalParameter;
import app.db.ListItem;
import cn.net.calnolor.customdigitaldemodulation.dialog.CustomSpinnerDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.DigitalFreqDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.LoadingDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.ParameterWheelDialog;
import cn.net.calnolor.customdigitaldemodulation.fragment.StatusFragment;
import cn.net.calnolor.customdigitaldemodulation.measstatemachine.IQDataCallback;
import cn.net.calnolor.customdigitaldemodulation.measstatemachine.IQMachine;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.MessageArg;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.MessageWhat;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.fpga.FPGAUpdater;
import cn.net.calnolor.customdigitaldemodulation.util.Utility;
import cn.net.calnolor.customdigitaldemodulation.view.SpectrumView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.calnolor.base.UsbHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both IQMachine callbacks: dataBack feeds the upper spectrum view and onTest the lower
 * one, and initUsb registers this activity for both.
 */
public class GatingScanningActivity extends FragmentActivity implements IQDataCallback, IQMachine.OnTestCallback {
    private static final String TAG = "GatingScanningActivity";
    private SpectrumView mSpectrumView;
    private SpectrumView mSpectrumView2;
    private RecyclerView mRecycler;
    private DigitalListAdapter mAdapter;
    /**
     * Created in initUsb with mode 1, the same value setMode receives for standard 0; it is
     * started only from mHandler after a successful FPGA message.
     */
    private IQMachine mIQMachine;
    private UsbHost mUsbHost;
    private LoadingDialog mLoadingDialog;
    /**
     * Parameter store obtained in initData. List subtitles, dialog limits and the gating line all
     * read from it, so a change must be written here before the matching subtitle is rebuilt.
     */
    private DigitalParameter mDigitalParamter;
    /**
     * Option lists shown by the wheel dialogs. mDialogHandler maps the returned text back to a
     * position with indexOf, so each position doubles as the stored standard or mode number (0 for
     * the first entry, 1 for the second).
     */
    private ArrayList<String> mSensitivities = new ArrayList<>();
    private ArrayList<String> mStandards = new ArrayList<>();
    private ArrayList<String> mLteModes = new ArrayList<>();
    private ArrayList<String> mNrModes = new ArrayList<>();
    /**
     * Position 0 starts saving and any other position stops it; see case 101 of mDialogHandler.
     */
    private ArrayList<String> msaveFlag = new ArrayList<>();
    /**
     * Row models for the adapter. Their order in initData must match the position constants below,
     * because clicks and updates address rows by those numbers.
     */
    private List<ListItem> mListData = new ArrayList<>();
    /**
     * Set only after a successful UPDATE_FPGA message; while it is false, that message also
     * dismisses the loading dialog.
     */
    private boolean mFpgaUpdateFinished = false;
    /**
     * Row positions 0 to 12 in mListData, used by the click switch and by the setSubtitle and
     * setSelected row updates.
     */
    private static final int STANDARD = 0;
    private static final int FREQUENCY = 1;
    private static final int SENSITIVITY = 2;
    private static final int LTE_MODE = 3;
    private static final int NR_MODE = 4;

    private static final int GATE_DELAY = 5;
    private static final int GATE_LENGTH = 6;
    private static final int LTE_SUBFRAME_NO = 7;
    private static final int NR_FRAME_NO = 8;
    private static final int NR_START_SLOT = 9;
    private static final int NR_START_SYMBOL = 10;
    private static final int NR_NUM_SYMBOL = 11;
    private static final int SAVE_FLAG = 12;
    /**
     * Scratch list that SaveThread fills with 1024 values on each pass and clears after writing
     * them.
     */
    ArrayList<String> temp = new ArrayList<>();
    /**
     * Created, but not started, in onCreate, so the isAlive check in case 101 always has an object
     * to test.
     */
    private SaveThread thread;
    /**
     * Loop condition of SaveThread, written on the UI thread by the save switch.
     */
    private boolean saving = false;
    /**
     * Header values for saveDateForHeader. The start pair is set when saving turns on; the end
     * pair, centerPoint and span are set when it turns off. Switching off without first switching
     * on therefore writes these initial start values.
     */
    private String startTime = "1";
    private String endTime = "2";
    private String startLongTime = "1";
    private String endLongTime = "2";
    private String centerPoint = "3";
    private String span = "4";

    /**
     * Created during construction, so it posts to the main thread's Looper. It receives FPGA
     * update results from FPGAUpdater or from initUsb itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // FPGA update message; arg1 == 0 means the update finished
                case MessageWhat.UPDATE_FPGA:
                    // Only the first result after launch closes the loading dialog shown by
                    // initUsb.
                    if (!mFpgaUpdateFinished) {
                        mLoadingDialog.dismiss();
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                    // Success starts IQ acquisition. On failure the machine stays idle and only a
                    // log line records it.
                    if (msg.arg1 == MessageArg.UPDATE_FPGA_SUCCEDED) {
                        mFpgaUpdateFinished = true;
                        mIQMachine.start();
                    } else {
                        Log.d(TAG, "handleMessage: fail");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives results from ParameterWheelDialog and DigitalFreqDialog: the chosen text arrives in
     * the "value" extra, and what identifies which setting it belongs to.
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = msg.getData().getString("value");
            // Nothing was chosen, so no setting changes.
            if (message == null || message.equals("")) return;
            switch (msg.what) {
                // gate standard chosen
                case 98: {
                    // indexOf gives 0 for the first standard (LTE) and 1 for the second (NR). This
                    // number is stored as the standard type and drives the row visibility below.
                    int standard = mStandards.indexOf(message);
                    mDigitalParamter.setStandardType(standard);
                    // A standard change resets the manual gate to a 2 ms delay and a 1 ms length.
                    // The automatic modes overwrite these right below; the manual modes display
                    // them as they are.
                    mDigitalParamter.setGatingDelay(2);
                    mDigitalParamter.setGatingLength(1);
                    mListData.get(STANDARD).setSubtitle(getString(R.string.gate_standard) + "\n" + mStandards.get(mDigitalParamter.getStandardType()));
                    mAdapter.notifyItemChanged(STANDARD);
                    setItemVisible(mDigitalParamter.getStandardType());
                    // LTE uses rate 30.72 with 307200 samples and NR uses 7.68 with 155648. The NR
                    // figure matches calcNrGating's scale of 153600 samples per 20 ms, which is
                    // 7680 per ms.
                    if (standard == 0) {
                        mDigitalParamter.setSampleRate(30.72);
                        mDigitalParamter.setDataLength(307200);
                        if (mDigitalParamter.getLteMode() == 0) {
                            calcLteGating();
                        } else {
                            mListData.get(GATE_DELAY).setSubtitle(getString(R.string.gate_delay) + "\n" + mDigitalParamter.getGatingDelay() + "ms");
                            mListData.get(GATE_LENGTH).setSubtitle(getString(R.string.gate_length) + "\n" + mDigitalParamter.getGatingLength() + "ms");
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mDigitalParamter.setSampleRate(7.68);
                        mDigitalParamter.setDataLength(155648);
                        if (mDigitalParamter.getNrMode() == 0) {
                            calcNrGating();
                        } else {
                            mListData.get(GATE_DELAY).setSubtitle(getString(R.string.gate_delay) + "\n" + mDigitalParamter.getGatingDelay() + "ms");
                            mListData.get(GATE_LENGTH).setSubtitle(getString(R.string.gate_length) + "\n" + mDigitalParamter.getGatingLength() + "ms");
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs after the mode-specific recalculation, so the spectrum view picks up
                    // the recalculated delay and length.
                    refreshGatingLine();
                    mSpectrumView.setMode(standard);
                    // IQMachine modes are offset by one from the standards: LTE 0 becomes 1,
                    // matching the 1 passed to its constructor, and NR 1 becomes 2.
                    mIQMachine.setMode(standard + 1);
                    break;
                }
                // center frequency entered
                case 90: {
                    // The dialog sends the unit separately. The value must parse as a double, or
                    // Double.valueOf throws.
                    String unit = msg.getData().getString("unit");
                    mDigitalParamter.setCenterFreqUnit(unit);
                    mDigitalParamter.setCenterFreq(Double.valueOf(message));

                    mListData.get(FREQUENCY).setSubtitle(getString(R.string.cdd_center_freq) + "\n"
                            + mDigitalParamter.getCenterFreq() + mDigitalParamter.getCenterFreqUnit());
                    mAdapter.notifyItemChanged(FREQUENCY);
                    break;
                }
                // sensitivity chosen
                case 97:
                    // A low setting is applied at once; medium and high first need confirmation in
                    // showWarningDialog.
                    showWarningDialog(message);
                    break;
                // LTE mode chosen
                case 99: {
                    // Mode 0 derives delay and length from the subframe number and hides the
                    // manual rows. Mode 1 shows the manual delay and length rows with their stored
                    // values and hides the subframe row.
                    int mode = mLteModes.indexOf(message);
                    mDigitalParamter.setLteMode(mode);
                    if (mDigitalParamter.getLteMode() == 0) {
                        mListData.get(GATE_DELAY).setSelected(false);
                        mListData.get(GATE_LENGTH).setSelected(false);
                        mListData.get(LTE_SUBFRAME_NO).setSelected(true);
                        calcLteGating();
                    } else {
                        mListData.get(GATE_DELAY).setSelected(true);
                        mListData.get(GATE_LENGTH).setSelected(true);
                        mListData.get(LTE_SUBFRAME_NO).setSelected(false);
                        mListData.get(GATE_DELAY).setSubtitle(getString(R.string.gate_delay) + "\n" + mDigitalParamter.getGatingDelay() + "ms");
                        mListData.get(GATE_LENGTH).setSubtitle(getString(R.string.gate_length) + "\n" + mDigitalParamter.getGatingLength() + "ms");
                    }
                    mListData.get(LTE_MODE).setSubtitle(getString(R.string.lte_mode) + "\n" + mLteModes.get(mDigitalParamter.getLteMode()));
                    mAdapter.notifyDataSetChanged();
                    refreshGatingLine();
                    break;
                }
                // NR mode chosen
                case 100: {
                    // Same split as the LTE mode case: mode 0 computes the gate from frame, slot
                    // and symbol settings, and mode 1 exposes the manual delay and length rows.
                    int mode = mNrModes.indexOf(message);
                    mDigitalParamter.setNrMode(mode);
                    if (mDigitalParamter.getNrMode() == 0) {
                        calcNrGating();
                    } else {
                        mListData.get(GATE_DELAY).setSubtitle(getString(R.string.gate_delay) + "\n" + mDigitalParamter.getGatingDelay() + "ms");
                        mListData.get(GATE_LENGTH).setSubtitle(getString(R.string.gate_length) + "\n" + mDigitalParamter.getGatingLength() + "ms");
                    }
                    // Unlike case 99, the visibility flags are set after the recalculation. The
                    // outcome is the same, because calcNrGating does not touch mListData.
                    mListData.get(GATE_DELAY).setSelected(mDigitalParamter.getNrMode() != 0);
                    mListData.get(GATE_LENGTH).setSelected(mDigitalParamter.getNrMode() != 0);
                    mListData.get(NR_FRAME_NO).setSelected(mDigitalParamter.getNrMode() == 0);
                    mListData.get(NR_START_SLOT).setSelected(mDigitalParamter.getNrMode() == 0);
                    mListData.get(NR_START_SYMBOL).setSelected(mDigitalParamter.getNrMode() == 0);
                    mListData.get(NR_NUM_SYMBOL).setSelected(mDigitalParamter.getNrMode() == 0);
                    mListData.get(NR_MODE).setSubtitle(getString(R.string.nr_mode) + "\n" + mNrModes.get(mDigitalParamter.getNrMode()));
                    mAdapter.notifyDataSetChanged();
                    refreshGatingLine();
                    break;
                }
                // save switch toggled
                case 101: {
                    // Position 0 of msaveFlag turns saving on; any other position turns it off.
                    int switchIndex = msaveFlag.indexOf(message);
                    if (switchIndex == 0) {
                        // The start time is kept twice: as Timestamp text in yyyy-mm-dd
                        // hh:mm:ss.fffffffff form, and as epoch milliseconds.
                        startTime = new Timestamp(System.currentTimeMillis()).toString();
                        startLongTime = String.valueOf(new Timestamp(System.currentTimeMillis()).getTime());
                        // saving must be true before the thread starts, otherwise the new thread's
                        // while loop would exit immediately.
                        saving=true;
                        if (!thread.isAlive()) {
                            // a finished thread cannot be started again
                            thread = new SaveThread();
                            thread.start();
                        }
                        Toast.makeText(getApplication(), "开关打开", Toast.LENGTH_SHORT).show();
                    } else {
                        endTime = new Timestamp(System.currentTimeMillis()).toString();
                        endLongTime = String.valueOf(new Timestamp(System.currentTimeMillis()).getTime());
                        // The header written on stop uses these fixed center and span strings
                        // rather than the current DigitalParameter values.
                        centerPoint = "3000";
                        span = "50";
                        // Clearing saving lets SaveThread leave its loop after its current pass.
                        // The header is then written into b.txt right away, on this thread.
                        saving=false;
                        saveDateForHeader(startTime,endTime,centerPoint,span,startLongTime,endLongTime);
                        Toast.makeText(getApplication(), "开关关闭", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    };

    /**
     * The order matters. initData fills mListData and DigitalParameter before initView draws the
     * gating line and setAdapter binds the rows. setListener needs mAdapter, and initUsb creates
     * mIQMachine before it queues any FPGA message that starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gating_scanning);

        // Runs before initData reads string resources, so the row titles come out in the chosen
        // language.
        initializeLanguage();
        initStatus();
        initData();
        initView();
        setAdapter();
        setListener();
        initUsb();
        thread = new SaveThread();
    }

    /**
     * Uses the saved language preference if present. Otherwise it derives one from the system
     * locale: Chinese for any Chinese-language locale, English for everything else. It then
     * rewrites the resource configuration.
     */
    public void initializeLanguage() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences_language), MODE_PRIVATE);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = config.locale;
        String defaultLanguage;
        if (Locale.US.equals(locale)) {
            defaultLanguage = getString(R.string.us);
        } else if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            defaultLanguage = getString(R.string.chinese);
        } else {
            defaultLanguage = getString(R.string.us);
        }
        String language = preferences.getString(getString(R.string.locale), defaultLanguage);
        // A stored value that matches neither string leaves the configuration's locale unchanged.
        if (language.equals(getString(R.string.chinese))) {
            config.setLocale(Locale.CHINESE);
        } else if (language.equals(getString(R.string.us))) {
            config.setLocale(Locale.US);
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * Adds StatusFragment into status_container_frame. commit is asynchronous, so the fragment
     * attaches after this method returns.
     */
    private void initStatus() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        StatusFragment statusFragment = new StatusFragment();
        fragmentTransaction.add(R.id.status_container_frame, statusFragment);
        fragmentTransaction.commit();
    }

    /**
     * Overwrites sensitivity, center frequency (2585 in MHz units) and the LTE sample settings. It
     * keeps whatever standard, modes and gating values DigitalParameter already holds, and the
     * rows are built from those.
     */
    private void initData() {
        mDigitalParamter = DigitalParameter.getInstance(GatingScanningActivity.this);
        mDigitalParamter.setSensitivity(getString(R.string.low));
        mDigitalParamter.setCenterFreq(2585);
        mDigitalParamter.setCenterFreqUnit(getString(R.string.FrequencySize_MHz));
        mDigitalParamter.setSampleRate(30.72);
        mDigitalParamter.setDataLength(307200);

        // Wheel choices. Dialog results are compared against these exact strings, so the text
        // shown and the text matched must stay the same.
        mSensitivities.add(getString(R.string.low));
        mSensitivities.add(getString(R.string.medium));
        mSensitivities.add(getString(R.string.high));

        mStandards.add(getString(R.string.gate_type_lte));
        mStandards.add(getString(R.string.gate_type_nr));

        mLteModes.add(getString(R.string.lte_mode_0));
        mLteModes.add(getString(R.string.lte_mode_1));

        mNrModes.add(getString(R.string.nr_mode_0));
        mNrModes.add(getString(R.string.nr_mode_1));

        msaveFlag.add("开");
        msaveFlag.add("关");

        // Each row's boolean is the visibility flag that setSelected later changes. Mode rows
        // follow the standard; the manual delay and length rows appear only in mode 1 of the
        // active standard, and the automatic-parameter rows only in mode 0.
        mListData.add(new ListItem(getString(R.string.gate_standard) + "\n" + mStandards.get(mDigitalParamter.getStandardType())));
        mListData.add(new ListItem(getString(R.string.cdd_center_freq) + "\n" + mDigitalParamter.getCenterFreq() + mDigitalParamter.getCenterFreqUnit()));
        mListData.add(new ListItem(getString(R.string.cdd_sensitivity) + "\n" + mDigitalParamter.getSensitivity()));
        mListData.add(new ListItem(getString(R.string.lte_mode) + "\n" + mLteModes.get(mDigitalParamter.getLteMode()), mDigitalParamter.getStandardType() == 0));
        mListData.add(new ListItem(getString(R.string.nr_mode) + "\n" + mNrModes.get(mDigitalParamter.getNrMode()), mDigitalParamter.getStandardType() == 1));
        mListData.add(new ListItem(getString(R.string.gate_delay) + "\n" + mDigitalParamter.getGatingDelay() + "ms", (mDigitalParamter.getStandardType() == 0 && mDigitalParamter.getLteMode() == 1) || (mDigitalParamter.getStandardType() == 1 && mDigitalParamter.getNrMode() == 1)));
        mListData.add(new ListItem(getString(R.string.gate_length) + "\n" + mDigitalParamter.getGatingLength() + "ms", (mDigitalParamter.getStandardType() == 0 && mDigitalParamter.getLteMode() == 1) || (mDigitalParamter.getStandardType() == 1 && mDigitalParamter.getNrMode() == 1)));
        mListData.add(new ListItem(getString(R.string.lte_n_subframe_no) + "\n" + mDigitalParamter.getLteSubFrameNo(), mDigitalParamter.getLteMode() == 0 && mDigitalParamter.getStandardType() == 0));
        mListData.add(new ListItem(getString(R.string.nr_frame_no) + "\n" + mDigitalParamter.getNrFrameNo(), mDigitalParamter.getNrMode() == 0 && mDigitalParamter.getStandardType() == 1));
        mListData.add(new ListItem(getString(R.string.nr_start_slot) + "\n" + mDigitalParamter.getNrStartSlot(), mDigitalParamter.getNrMode() == 0 && mDigitalParamter.getStandardType() == 1));
        mListData.add(new ListItem(getString(R.string.nr_start_symbol) + "\n" + mDigitalParamter.getNrStartSymbol(), mDigitalParamter.getNrMode() == 0 && mDigitalParamter.getStandardType() == 1));
        mListData.add(new ListItem(getString(R.string.nr_num_symbol) + "\n" + mDigitalParamter.getNrNumSymbol(), mDigitalParamter.getNrMode() == 0 && mDigitalParamter.getStandardType() == 1));
        // Save switch row, titled with a fixed string and shown only when the standard is LTE.
        // Nothing else in this class changes its flag.
        mListData.add(new ListItem("SAVEFLAG", mDigitalParamter.getStandardType() == 0));
    }

    private void initView() {
        mSpectrumView = findViewById(R.id.spectrum_view);
        // Needs mSpectrumView assigned, and DigitalParameter filled by initData, before it runs.
        refreshGatingLine();
        mSpectrumView.setShowGating(true);

        mSpectrumView2 = findViewById(R.id.spectrum_view2);

        mRecycler = findViewById(R.id.recycler_view);


    }

    /**
     * Copies the current delay and length from DigitalParameter into the spectrum view. This is
     * the only place in the class that sets the view's gating values.
     */
    private void refreshGatingLine() {
        mSpectrumView.setGatingDelay(mDigitalParamter.getGatingDelay());
        mSpectrumView.setGatingLength(mDigitalParamter.getGatingLength());
    }

    /**
     * A horizontal layout, so the parameter rows sit side by side.
     */
    private void setAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mAdapter = new DigitalListAdapter(this, mListData);
        mRecycler.setAdapter(mAdapter);
    }


    /**
     * The row position decides the dialog. Wheel and frequency dialogs answer through
     * mDialogHandler; spinner dialogs apply their result in their own positive-click listener.
     */
    private void setListener() {
        mAdapter.setOnItemClickListener(new DigitalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case STANDARD: {
                        new ParameterWheelDialog(GatingScanningActivity.this, getString(R.string.gate_standard), mStandards, mDialogHandler, mStandards.get(mDigitalParamter.getStandardType())).show();
                        break;
                    }
                    case FREQUENCY: {
                        new DigitalFreqDialog(GatingScanningActivity.this, mDialogHandler, getString(R.string.cdd_center_freq), mDigitalParamter.getCenterFreq(), mDigitalParamter.getCenterFreqUnit()).show();
                        break;
                    }
                    case SENSITIVITY: {
                        new ParameterWheelDialog(GatingScanningActivity.this, getString(R.string.sensitivity), mSensitivities, mDialogHandler, mDigitalParamter.getSensitivity()).show();
                        break;
                    }
                    case LTE_MODE: {
                        new ParameterWheelDialog(GatingScanningActivity.this, getString(R.string.lte_mode), mLteModes, mDialogHandler, mLteModes.get(mDigitalParamter.getLteMode())).show();
                        break;
                    }
                    case NR_MODE: {
                        new ParameterWheelDialog(GatingScanningActivity.this, getString(R.string.nr_mode), mNrModes, mDialogHandler, mNrModes.get(mDigitalParamter.getNrMode())).show();
                        break;
                    }
                    case GATE_DELAY: {
                        // The delay limit leaves room for the current length within a 10 ms window
                        // for LTE or a 20 ms window for NR. For example, LTE with length 1 allows
                        // a delay of 0 to 9.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.gate_delay).setValue("" + mDigitalParamter.getGatingDelay())
                                .setUnits("ms").setMin(0)
                                .setMax(mDigitalParamter.getStandardType() == 0 ? 10 - mDigitalParamter.getGatingLength() : 20 - mDigitalParamter.getGatingLength()).setIsInteger(false).setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        // The manual value is stored as entered; no mode
                                        // recalculation runs here.
                                        mDigitalParamter.setGatingDelay(Double.parseDouble(positiveButtonText));
                                        mListData.get(GATE_DELAY).setSubtitle(getString(R.string.gate_delay) + "\n" + mDigitalParamter.getGatingDelay() + "ms");
                                        mAdapter.notifyItemChanged(GATE_DELAY);
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case GATE_LENGTH: {
                        // The upper bound is 10 or 20 minus the current delay. For example, NR
                        // with delay 11 allows a length of at most 9.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.gate_length).setValue("" + mDigitalParamter.getGatingLength())
                                .setUnits("ms").setMin(0)
                                .setMax(mDigitalParamter.getStandardType() == 0 ? 10 - mDigitalParamter.getGatingDelay() : 20 - mDigitalParamter.getGatingDelay()).setIsInteger(false).setHasSigned(false)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        mDigitalParamter.setGatingLength(Double.parseDouble(positiveButtonText));
                                        mListData.get(GATE_LENGTH).setSubtitle(getString(R.string.gate_length) + "\n" + mDigitalParamter.getGatingLength() + "ms");
                                        mAdapter.notifyItemChanged(GATE_LENGTH);
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case LTE_SUBFRAME_NO: {
                        // Subframe 0 to 9. calcLteGating uses it directly as the delay, so
                        // subframe 3 gives a 3 ms delay and a 1 ms length.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.lte_n_subframe_no).setValue("" + mDigitalParamter.getLteSubFrameNo())
                                .setMin(0).setMax(9).setHasSigned(false).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        int subFrameNo = Integer.parseInt(positiveButtonText);
                                        mDigitalParamter.setLteSubFrameNo(subFrameNo);
                                        mListData.get(LTE_SUBFRAME_NO).setSubtitle(getString(R.string.lte_n_subframe_no) + "\n" + mDigitalParamter.getLteSubFrameNo());
                                        mAdapter.notifyItemChanged(LTE_SUBFRAME_NO);
                                        // Recomputes in DigitalParameter first, then refreshes the
                                        // line. The delay and length row subtitles are not
                                        // rewritten here, since those rows are hidden in this
                                        // mode.
                                        calcLteGating();
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case NR_FRAME_NO: {
                        // Frame 0 or 1. Each frame shifts the gate start by 76800 samples, which
                        // is 10 ms at the 7680-per-ms scale used in calcNrGating.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_frame_no).setValue("" + mDigitalParamter.getNrFrameNo())
                                .setMin(0).setMax(1).setHasSigned(false).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        int frameNo = Integer.parseInt(positiveButtonText);
                                        mDigitalParamter.setNrFrameNo(frameNo);
                                        mListData.get(NR_FRAME_NO).setSubtitle(getString(R.string.nr_frame_no) + "\n" + mDigitalParamter.getNrFrameNo());
                                        mAdapter.notifyItemChanged(NR_FRAME_NO);
                                        calcNrGating();
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case NR_START_SLOT: {
                        // Slots 0 to 19, each 3840 samples or 0.5 ms long, so slot 19 starts 9.5
                        // ms into its frame.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_start_slot).setValue("" + mDigitalParamter.getNrStartSlot())
                                .setMin(0).setMax(19).setHasSigned(false).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        int startSlot = Integer.parseInt(positiveButtonText);
                                        mDigitalParamter.setNrStartSlot(startSlot);
                                        mListData.get(NR_START_SLOT).setSubtitle(getString(R.string.nr_start_slot) + "\n" + mDigitalParamter.getNrStartSlot());
                                        mAdapter.notifyItemChanged(NR_START_SLOT);
                                        calcNrGating();
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case NR_START_SYMBOL: {
                        // Start symbol 0 to 13; the limit of the num-symbol dialog depends on this
                        // value.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_start_symbol).setValue("" + mDigitalParamter.getNrStartSymbol())
                                .setMin(0).setMax(13).setHasSigned(false).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        int startSymbol = Integer.parseInt(positiveButtonText);
                                        mDigitalParamter.setNrStartSymbol(startSymbol);
                                        mListData.get(NR_START_SYMBOL).setSubtitle(getString(R.string.nr_start_symbol) + "\n" + mDigitalParamter.getNrStartSymbol());
                                        mAdapter.notifyItemChanged(NR_START_SYMBOL);
                                        // The num-symbol row is refreshed alongside, without
                                        // changing its value.
                                        mListData.get(NR_NUM_SYMBOL).setSubtitle(getString(R.string.nr_num_symbol) + "\n" + mDigitalParamter.getNrNumSymbol());
                                        mAdapter.notifyItemChanged(NR_NUM_SYMBOL);
                                        calcNrGating();
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case NR_NUM_SYMBOL: {
                        // The count runs from 1 to 14 minus the start symbol, which keeps start
                        // plus count at most 14. For example, start 10 allows 1 to 4.
                        new CustomSpinnerDialog.Builder(GatingScanningActivity.this)
                                .setTitle(R.string.nr_num_symbol).setValue("" + mDigitalParamter.getNrNumSymbol())
                                .setMin(1).setMax(14 - mDigitalParamter.getNrStartSymbol()).setHasSigned(false).setIsInteger(true)
                                .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(String positiveButtonText, int selectedUnit) {
                                        int numSymbol = Integer.parseInt(positiveButtonText);
                                        mDigitalParamter.setNrNumSymbol(numSymbol);
                                        mListData.get(NR_NUM_SYMBOL).setSubtitle(getString(R.string.nr_num_symbol) + "\n" + mDigitalParamter.getNrNumSymbol());
                                        mAdapter.notifyItemChanged(NR_NUM_SYMBOL);
                                        calcNrGating();
                                        refreshGatingLine();
                                    }
                                }).create().show();
                        break;
                    }
                    case SAVE_FLAG: {
                        // The wheel opens on the first entry each time, whether or not saving is
                        // already running.
                        new ParameterWheelDialog(GatingScanningActivity.this, "SAVEFLAG", msaveFlag, mDialogHandler, msaveFlag.get(0)).show();
                        break;
                    }


                }
            }
        });
    }

    /**
     * Creates IQMachine and registers this activity for both callbacks before any FPGA message can
     * start it. If the USB device is connected, it then either flashes the FPGA or reports success
     * directly.
     */
    private void initUsb() {
        mUsbHost = UsbHost.getInstance(this);
        mIQMachine = new IQMachine(mUsbHost, this, 1);
        mIQMachine.setIQDataCallback(this);
        mIQMachine.setOnTestCallback(this);
        mLoadingDialog = new LoadingDialog(this);
        // Asks UsbHost to look for devices when it is not connected; isConnected is checked again
        // right after.
        if (mUsbHost != null && !mUsbHost.isConnected) {
            mUsbHost.CheckDeviceList();
        }

        if (mUsbHost != null && mUsbHost.isConnected) {
            if (!mFpgaUpdateFinished) {
                mLoadingDialog.show();
                // The image is looked up by exact name in the FPGA folder under the app's
                // external-storage directory. A missing folder makes listFiles return null, which
                // the loop treats as an empty array.
                File file = new File(Environment. getExternalStorageDirectory()+File.separator+getString(R.string.spectrum_analyzer_directory_name)+File.separator+"FPGA");
                File[] files = file.listFiles();
                boolean flashStarted = false;
                for (File fpga : files != null ? files : new File[0]){
                    if (fpga.getName().equals("IQ(6G).bin")){
                        // Passes mHandler so the updater can report back with UPDATE_FPGA
                        // messages.
                        FPGAUpdater.updateFpga2(fpga.getAbsolutePath(), mUsbHost, mHandler);
                        flashStarted = true;
                    }
                }
                // Without the image, a failure message is posted; it closes the loading dialog and
                // leaves mIQMachine stopped.
                if (!flashStarted) {
                    Message failMsg = Message.obtain();
                    failMsg.what = MessageWhat.UPDATE_FPGA;
                    failMsg.arg1 = MessageArg.UPDATE_FPGA_FAILED;
                    mHandler.sendMessage(failMsg);
                }
                Log.d(TAG, "Update FPGA finished");
            } else {
                // Builds a success message, so mIQMachine starts through the same handler path as
                // after a flash.
                Message message = Message.obtain();
                Message nonUpdateMessage = new Message();
                nonUpdateMessage.copyFrom(message);
                nonUpdateMessage.what = MessageWhat.UPDATE_FPGA;
                nonUpdateMessage.arg1 = MessageArg.UPDATE_FPGA_SUCCEDED;
                mHandler.sendMessage(nonUpdateMessage);
                Log.d(TAG, "Send FPGA finished message without update fpga");
            }
        } else {
            // While the device is still disconnected nothing is posted, so the loading dialog is
            // not shown and acquisition does not start.
            if (mUsbHost == null) Log.d(TAG, "mUsbHost is null");
        }
    }



    /**
     * Applies a sensitivity choice. Low goes straight through. Medium and high first show a
     * warning with a level filled in (-20 for medium, -40 for high), and are applied only on OK;
     * Cancel leaves the setting unchanged.
     */
    private void showWarningDialog(final String message) {
        if (message.equals(getString(R.string.low))) {
            mDigitalParamter.setSensitivity(message);
            mListData.get(SENSITIVITY).setSubtitle(getString(R.string.cdd_sensitivity) + "\n" + mDigitalParamter.getSensitivity());
            mAdapter.notifyItemChanged(SENSITIVITY);
            // Both spectrum views get the same sensitivity.
            mSpectrumView.setSensitivity(mDigitalParamter.getSensitivity());
            mSpectrumView2.setSensitivity(mDigitalParamter.getSensitivity());
        } else {
            String base = "-40";
            if (message.equals(getString(R.string.medium))) {
                base = "-20";
            }
            new AlertDialog.Builder(this).setTitle(R.string.alert_dialog_two_buttons_title).setMessage(getString(R.string.warning_message_sensitivity, base))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDigitalParamter.setSensitivity(message);
                            mListData.get(SENSITIVITY).setSubtitle(getString(R.string.cdd_sensitivity) + "\n" + mDigitalParamter.getSensitivity());
                            mAdapter.notifyItemChanged(SENSITIVITY);
                            mSpectrumView.setSensitivity(mDigitalParamter.getSensitivity());
                            mSpectrumView2.setSensitivity(mDigitalParamter.getSensitivity());
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * Shows the rows for one standard and hides the other standard's rows. It shows the chosen
     * standard's mode row, then either the manual delay and length rows (mode other than 0) or
     * that standard's automatic-parameter rows (mode 0).
     */
    private void setItemVisible(int standard) {
        if (standard == 0) {
            mListData.get(LTE_MODE).setSelected(true);
            mListData.get(NR_MODE).setSelected(false);
            mListData.get(GATE_DELAY).setSelected(mDigitalParamter.getLteMode() != 0);
            mListData.get(GATE_LENGTH).setSelected(mDigitalParamter.getLteMode() != 0);
            mListData.get(LTE_SUBFRAME_NO).setSelected(mDigitalParamter.getLteMode() == 0);
            mListData.get(NR_FRAME_NO).setSelected(false);
            mListData.get(NR_START_SLOT).setSelected(false);
            mListData.get(NR_START_SYMBOL).setSelected(false);
            mListData.get(NR_NUM_SYMBOL).setSelected(false);
        } else {
            mListData.get(LTE_MODE).setSelected(false);
            mListData.get(NR_MODE).setSelected(true);
            mListData.get(LTE_SUBFRAME_NO).setSelected(false);
            mListData.get(GATE_DELAY).setSelected(mDigitalParamter.getNrMode() != 0);
            mListData.get(GATE_LENGTH).setSelected(mDigitalParamter.getNrMode() != 0);
            mListData.get(NR_FRAME_NO).setSelected(mDigitalParamter.getNrMode() == 0);
            mListData.get(NR_START_SLOT).setSelected(mDigitalParamter.getNrMode() == 0);
            mListData.get(NR_START_SYMBOL).setSelected(mDigitalParamter.getNrMode() == 0);
            mListData.get(NR_NUM_SYMBOL).setSelected(mDigitalParamter.getNrMode() == 0);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Converts the NR frame, slot and symbol settings into a gate in ms, at 153600 samples per 20
     * ms. A frame is 76800 samples, a slot 3840 and a symbol 274. Example: frame 1, slot 2, start
     * symbol 0 and 14 symbols give a start of 84480 samples (11 ms) and a length of 14*274+4 =
     * 3840 samples (0.5 ms).
     */
    private void calcNrGating() {
        int startSample, length;
        // The 4 extra samples go to the length when the run starts at symbol 0, and to the start
        // offset otherwise. For example, frame 0, slot 0, start symbol 2 gives a start of 2*274+4
        // = 552 samples, about 0.0719 ms before rounding.
        if (mDigitalParamter.getNrStartSymbol() == 0) {
            startSample = mDigitalParamter.getNrFrameNo() * 76800 + mDigitalParamter.getNrStartSlot() * 3840;
            length = mDigitalParamter.getNrNumSymbol() * 274 + 4;
        } else {
            startSample = mDigitalParamter.getNrFrameNo() * 76800 + mDigitalParamter.getNrStartSlot() * 3840 + mDigitalParamter.getNrStartSymbol() * 274 + 4;
            length = mDigitalParamter.getNrNumSymbol() * 274;
        }

        // Both results pass through Utility.round2HalfUp before they are stored.
        double gatingDelay = Utility.round2HalfUp(startSample * 20.0 / 153600.0);
        double len = Utility.round2HalfUp(length * 20.0 / 153600.0);
        Log.e(TAG, "calcNrGating s: " + gatingDelay + "  length :" + len);
        mDigitalParamter.setGatingDelay(gatingDelay);
        mDigitalParamter.setGatingLength(len);
    }

    /**
     * LTE automatic gate: the subframe number becomes the delay in ms, and the length is fixed at
     * 1 ms.
     */
    private void calcLteGating() {
        mDigitalParamter.setGatingDelay(mDigitalParamter.getLteSubFrameNo());
        mDigitalParamter.setGatingLength(1);
    }

    /**
     * IQ data callback; it is skipped while mSpectrumView is null.
     */
    @Override
    public void dataBack(double[] data) {
        if (mSpectrumView != null) mSpectrumView.setData(data, false);
    }

    /**
     * Finishes this screen, launches MainActivity and then ends the whole process with
     * System.exit, which also stops a running SaveThread.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        System.exit(0);
    }

    /**
     * Second IQMachine callback; its results go to the lower spectrum view.
     */
    @Override
    public void onTest(double[] res) {
        mSpectrumView2.setData(res, false);
    }


    /**
     * Appends to a file in the save directory: a center-frequency line, a span line, then one line
     * per row that pairs time.get(j) with the row's ArrayList text, e.g. "t,[1, 2]". time needs at
     * least as many entries as data.
     */
    private File saveData(ArrayList<ArrayList<String>> data, ArrayList<String> time, String centerFreq, String span, String xmlFileName){
        File file = new File(Environment. getExternalStorageDirectory()+File.separator+getApplicationContext().getString(R.string.spectrum_analyzer_directory_name)+ File.separator +getApplicationContext().getString(R.string.save_directory_name),xmlFileName);
        // Checked after the path is built; when external storage is not mounted, the method
        // returns null without writing.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(MainActivity.getContext(),getApplicationContext().getString(R.string.cannot_store),Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            //保存中心频率
            String line= "中心频率:";
            line=line+centerFreq;
            out.write(line.getBytes());
            out.write("\r\n".getBytes());
            //保存扫宽
            line= "扫宽:";
            line=line+span;
            out.write(line.getBytes());
            out.write("\r\n".getBytes());
            for (int j=0;j<data.size();j++) {
                out.write(time.get(j).getBytes());
                out.write(",".getBytes());
                out.write(data.get(j).toString().getBytes());
                out.write("\r\n".getBytes());
            }
            out.flush();
            // sync forces the written bytes to storage before close.
            out.getFD().sync();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplication(), "保存文件成功", Toast.LENGTH_SHORT).show();
        return file;

    }
    /**
     * Appends one comma-separated line to xmlFileName in the save directory: the time text, then
     * each value with no trailing comma, e.g. "t,71.25,88.03" for two values.
     */
    private File saveDataForcon(ArrayList<String> data, String time,  String xmlFileName){
        File file = new File(Environment. getExternalStorageDirectory()+File.separator+getApplicationContext().getString(R.string.spectrum_analyzer_directory_name)+ File.separator +getApplicationContext().getString(R.string.save_directory_name),xmlFileName);
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // called from the save thread, which has no Looper for a toast
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.getContext(),getApplicationContext().getString(R.string.cannot_store),Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        try {
            // Opened in append mode, so each call adds a line after the earlier ones, and the file
            // keeps growing until saveDateForHeader rewrites its start.
            FileOutputStream out = new FileOutputStream(file, true);
            out.write(time.getBytes());
            out.write(",".getBytes());
            for(int i=0;i<data.size();i++){
                out.write(data.get(i).getBytes());
                if (i!=data.size()-1){
                    out.write(",".getBytes());
                }
            }
            out.write("\r\n".getBytes());
            out.flush();
            out.getFD().sync();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;

    }
    /**
     * While saving is true, appends one line to b.txt about once per second. Clearing saving ends
     * the loop after the current iteration. A SaveThread object runs only once, so the save switch
     * replaces it with a new one.
     */
    class SaveThread extends Thread{
        @Override
        public void run() {
            while(saving) {
                try {
                    Thread.sleep(1000);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Values are random in [70, 90), rounded to two decimals with HALF_UP and stored
                // as text.
                for (int i=0;i < 1024; i++) {
                        BigDecimal bg = new BigDecimal(Math.random()*20+70).setScale(2, RoundingMode.HALF_UP);
                        temp.add(bg.toString());
                    }
                // The line's time is in epoch milliseconds, the same form as the header's start
                // and end millisecond values.
                Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                saveDataForcon(temp,String.valueOf(timestamp.getTime()), "b.txt");
                    temp.clear();
                }
            }
        }
        /**
         * Prepends six lines to b.txt: start time, end time, center point, span, start ms and end
         * ms. It copies the file to a temporary file, writes the header from offset 0, then writes
         * the saved copy back after it.
         */
        private void saveDateForHeader(String startTime, String endTime, String centerPoint, String span, String startLongTime, String endLongTime){
        // Must name the same file SaveThread writes through saveDataForcon: b.txt in the save
        // directory.
        String fName=Environment. getExternalStorageDirectory()+File.separator+getApplicationContext().getString(R.string.spectrum_analyzer_directory_name)+ File.separator +getApplicationContext().getString(R.string.save_directory_name)+File.separator+"b.txt";
        try {
            // The temporary copy is deleted when the JVM exits.
            File tempFile = File.createTempFile("tmp", null);
            tempFile.deleteOnExit();
            //使用读写方式打开一个文件
            RandomAccessFile rf = new RandomAccessFile(fName,"rw");
            //将文件内容保存到一个临时文件
            FileOutputStream tempOut = new FileOutputStream(tempFile);
            // Reads the temporary file from its beginning, after tempOut has filled it.
            FileInputStream tempIn = new FileInputStream(tempFile);
            //重置文件读取指针为0
            rf.seek(0);
            //读取文件内容写到临时文件
            byte[] buf = new byte[10240];
            // The file is copied in 10240-byte chunks; read returns -1 at the end of the file,
            // which ends the loop.
            int hasRead =0;
            while((hasRead=rf.read(buf))>0){
                tempOut.write(buf,0,hasRead);
            }
            // 重置文件读取指针为0
            rf.seek(0);
            //追加需要插入的内容
            rf.write(startTime.getBytes());
            // After the rewind, the header overwrites the file's first bytes. The loop below then
            // writes the full original content after the header, so the file grows by exactly the
            // header length.
            rf.write("\r\n".getBytes());
            rf.write(endTime.getBytes());
            rf.write("\r\n".getBytes());
            rf.write(centerPoint.getBytes());
            rf.write("\r\n".getBytes());
            rf.write(span.getBytes());
            rf.write("\r\n".getBytes());
            rf.write(startLongTime.getBytes());
            rf.write("\r\n".getBytes());
            rf.write(endLongTime.getBytes());
            rf.write("\r\n".getBytes());
            while((hasRead=tempIn.read(buf))>0){
                rf.write(buf,0,hasRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
