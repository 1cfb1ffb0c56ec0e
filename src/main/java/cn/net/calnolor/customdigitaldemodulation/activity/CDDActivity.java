/*
 * Runs a digital demodulation measurement screen: a horizontal list of five settings, six chart
 * fragments plus a status fragment, and an IQ measurement machine that starts only once an FPGA
 * image has been flashed over USB. onCreate runs its setup steps in a fixed order, because each
 * step needs views, data or the adapter that an earlier step created. Settings dialogs report back
 * through mDialogHandler, which writes the value into the shared DigitalParameter and rebuilds the
 * list. The measurement machine pushes results through the DigitalDataCallback methods, which
 * forward them to the chart fragments unless paused. Tapping a chart switches between a six-chart
 * preview and one enlarged chart, and preview mode caps trace lengths at 1000 points.
 */
package cn.net.calnolor.customdigitaldemodulation.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.customdigitaldemodulation.activity.digitalDemodulationUtil.GetDataUtil;
import cn.net.calnolor.customdigitaldemodulation.adapter.DigitalListAdapter;
import cn.net.calnolor.customdigitaldemodulation.bean.DigitalParameter;
import app.db.ListItem;
import cn.net.calnolor.customdigitaldemodulation.dialog.AlphaInputDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.DigitalFreqDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.LoadingDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.ParameterWheelDialog;
import cn.net.calnolor.customdigitaldemodulation.dialog.SymbolRateDialog;
import cn.net.calnolor.customdigitaldemodulation.fragment.ConstellationFragment;
import cn.net.calnolor.customdigitaldemodulation.fragment.ErrorSummaryFragment;
import cn.net.calnolor.customdigitaldemodulation.fragment.IQEyeFragment;
import cn.net.calnolor.customdigitaldemodulation.fragment.SpectrumFragment;
import cn.net.calnolor.customdigitaldemodulation.fragment.StatusFragment;
import cn.net.calnolor.customdigitaldemodulation.fragment.VectorFragment;
import cn.net.calnolor.customdigitaldemodulation.fragment.WaveFragment;
import cn.net.calnolor.customdigitaldemodulation.measstatemachine.DigitalDataCallback;
import cn.net.calnolor.customdigitaldemodulation.measstatemachine.IQMachine;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.MessageArg;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.MessageWhat;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.fpga.FPGAUpdater;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.calnolor.base.UsbHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * cdd activity
 */
public class CDDActivity extends FragmentActivity implements DigitalDataCallback {
    private static final String TAG = "CDDActivity";// 输出log用

    /**
     * Set to true only when mHandler receives a successful UPDATE_FPGA message; initUsb reads it
     * to choose between flashing the FPGA and posting a success message directly.
     */
    private boolean mFpgaUpdateFinished = false;
    private boolean mInitialized = false;

    private DigitalListAdapter mAdapter;
    /**
     * Created in initUsb with this activity as its data callback; mHandler calls start on it only
     * after a successful FPGA update.
     */
    private IQMachine mIQMachine;

    private ConstellationFragment mConstellFragment;    // 星座图fragment
    private ErrorSummaryFragment mErrSumFragment;       // 信号质量指标fragment
    private IQEyeFragment mIQEyeFragment;               // 眼图fragment
    private SpectrumFragment mSpectrumFragment;         // 频谱图fragment
    private VectorFragment mVectorFragment;             // 矢量图fragment
    private WaveFragment mWaveFragment;                 // 波形图fragment

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Obtained from DigitalParameter.getInstance in initData; mDialogHandler and showWarningDialog
     * write to it, and updateListData and the data callbacks read from it.
     */
    private DigitalParameter mDigitalParamter;
    private LoadingDialog mLoadingDialog;
    private RecyclerView mRecycler;
    private TextView mSamplingRateTv;
    private TextView mDataLengthTv;
    private UsbHost mUsbHost;
    // 界面的container和thelinearlayout
    private LinearLayout mLinear1;
    private LinearLayout mLinear2;
    private LinearLayout mLinear3;
    /**
     * Six chart slots, filled by initView with the vector, constellation, wave, eye, spectrum and
     * error-summary fragments in that order; the click listener pairs containers 1 and 2 with
     * mLinear1, 3 and 4 with mLinear2, and 5 and 6 with mLinear3.
     */
    private FrameLayout mContainer1;
    private FrameLayout mContainer2;
    private FrameLayout mContainer3;
    private FrameLayout mContainer4;
    private FrameLayout mContainer5;
    private FrameLayout mContainer6;

    /**
     * Every data callback drops its data while this is true; mDialogHandler sets it back to false
     * after each non-empty dialog result.
     */
    private boolean mIsPause = false;   // 是否暂停接收数据
    /**
     * Built with the no-argument Handler constructor during activity construction, so it handles
     * messages on the main thread's looper; it receives UPDATE_FPGA results from
     * FPGAUpdater.updateFpga2 and from initUsb itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MessageWhat.UPDATE_FPGA:
                    // Hides the loading dialog that initUsb showed before flashing; when the flash
                    // had already finished earlier, no dialog was shown, so this step is skipped.
                    if (!mFpgaUpdateFinished) {
                        mLoadingDialog.dismiss();
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    // On success, the flag is set so that a later initUsb skips reflashing, and
                    // measurement starts; on failure the machine is never started and nothing but
                    // a log line is produced.
                    if (msg.arg1 == MessageArg.UPDATE_FPGA_SUCCEDED) {
                        // 下面开始启动测量线程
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
     * Dialogs post their result here, with the chosen text under "value" and, for frequency and
     * symbol rate, the unit under "unit"; message.what selects which parameter to change.
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            String value = message.getData().getString("value");

            // A missing or empty value drops the whole message, so the list is not refreshed and
            // mIsPause keeps its current value.
            if (value == null || value.equals("")) {
                return;
            }

            switch (message.what) {
                // Value and unit are stored separately. Double.valueOf throws
                // NumberFormatException if the text is not numeric, and that also applies to the
                // alpha and symbol rate cases.
                case 90:
                    // 要将中心频率的值和单位（Hz，KHz，MHz）分开处理，unit在message的data里
                    String centerFreqUnit = message.getData().getString("unit");
                    mDigitalParamter.setCenterFreqUnit(centerFreqUnit);
                    mDigitalParamter.setCenterFreq(Double.valueOf(value));
                    break;
                case 95:
                    mDigitalParamter.setAlpha(Double.valueOf(value));
                    break;
                case 96:
                    mDigitalParamter.setFormat(value);
                    break;
                // A sensitivity label is not stored here; showWarningDialog stores "low" at once
                // and defers "medium" or "high" until the user confirms.
                case 97:
                    showWarningDialog(value);
                    break;
                case 98:
                    // 将符号率的值和单位（MHz）分开处理，unit在message的data里
                    String symbolRateUnit = message.getData().getString("unit");
                    mDigitalParamter.setSymbolRateUnit(symbolRateUnit);
                    mDigitalParamter.setSymbolRate(Double.valueOf(value));
                    break;
                default:
                    break;
            }
            // This runs for every case, including a deferred sensitivity, so the list can briefly
            // show the old sensitivity until the warning's OK button refreshes it again.
            refreshList();
            mIsPause = false;
        }
    };

    /**
     * True while all six charts are shown, which also caps trace lengths in getLength; false while
     * a single chart is enlarged.
     */
    private boolean mIsPreview = true;      // 默认为预览模式

    /**
     * updateListData clears and refills this same list object instead of replacing it, because
     * setAdapter hands this reference to the adapter.
     */
    private List<ListItem> mListData = new ArrayList<>();

    // 本界面需要使用的参数设置
    private ArrayList<String> mRates = new ArrayList<>();
    /**
     * Option lists for ParameterWheelDialog; the format list feeds the format dialog and the
     * sensitivity list feeds the sensitivity dialog.
     */
    private ArrayList<String> mFormats = new ArrayList<>();
    private ArrayList<String> mSensitivities = new  ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdd);
        (new GetDataUtil()).startInitData(this);

        // initializeLanguage runs before initData and updateListData so that their getString calls
        // resolve against the chosen locale. initView must come before updateListData, which
        // writes to the two TextViews. setAdapter must come before setListener, which registers on
        // mAdapter.
        initializeLanguage();
        initStatus();
        initData();
        initView();
        updateListData();
        setAdapter();
        setListener();
        initUsb();
    }

    /**
     * The default comes from the system locale: exactly en-US maps to the "us" label, any Chinese
     * language maps to the "chinese" label, and anything else falls back to "us". A stored
     * preference overrides that default. For example, a zh_TW system has language "zh", which
     * matches Locale.CHINESE, so the default becomes "chinese".
     */
    public void initializeLanguage() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences_language), Context.MODE_PRIVATE);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = config.locale;
        String preLanguage;
        // 初始化获取系统中安装的语言环境设置参数的locale值
        if (Locale.US.equals(locale)) {
            preLanguage = getString(R.string.us);
        } else if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            preLanguage = getString(R.string.chinese);
        } else {
            preLanguage = getString(R.string.us);
        }
        String language = preferences.getString(getString(R.string.locale), preLanguage);
        // A stored value that matches neither label leaves the configuration at the system locale.
        if (language.equals(getString(R.string.chinese))) {
            // 中文 通过字串拿到string中对应的语言名字，直接对比即可
            config.setLocale(Locale.CHINESE);
        } else if (language.equals(getString(R.string.us))) {
            // 英文
            config.setLocale(Locale.US);
        }
        // Applies the changed locale to this activity's Resources so that later string lookups use
        // it.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Places the StatusFragment in its own frame, separate from the six chart containers.
     */
    private void initStatus() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.status_container_frame, new StatusFragment());
        transaction.commit();
    }

    private void initData() {
        mDigitalParamter = DigitalParameter.getInstance(this);
        // Sensitivity is reset to the "low" label on every creation, whatever value the shared
        // parameter object held before.
        mDigitalParamter.setSensitivity(getString(R.string.low));

        // 初始化一些parameterwheel需要用到的参数
        mRates.add("30.72");
        mRates.add("15.36");
        mRates.add("7.68");
        mRates.add("3.84");

        mFormats.add(getString(R.string.format_bpsk));
        mFormats.add(getString(R.string.format_qpsk));
        mFormats.add(getString(R.string.format_oqpsk));
        mFormats.add(getString(R.string.format_8psk));
        mFormats.add(getString(R.string.format_16qam));
        mFormats.add(getString(R.string.format_32qam));
        mFormats.add(getString(R.string.format_64qam));

        mSensitivities.add(getString(R.string.low));
        mSensitivities.add(getString(R.string.medium));
        mSensitivities.add(getString(R.string.high));
    }

    /**
     * Item order matters: the switch in setListener maps list positions 0 to 4 to the center
     * frequency, format, sensitivity, symbol rate and alpha dialogs in this same order. Each item
     * is a label, a newline, then the value, with the unit appended for frequency and symbol rate.
     */
    private void updateListData() {
        mListData.clear();
        mListData.add(new ListItem(getString(R.string.cdd_center_freq)+"\n"+mDigitalParamter.getCenterFreq()+mDigitalParamter.getCenterFreqUnit()));
        mListData.add(new ListItem(getString(R.string.cdd_format) + "\n"+mDigitalParamter.getFormatString()));
        mListData.add(new ListItem(getString(R.string.cdd_sensitivity)+"\n"+mDigitalParamter.getSensitivity()));
        mListData.add(new ListItem(getString(R.string.cdd_symbol_rate)+"\n"+mDigitalParamter.getSymbolRate() + mDigitalParamter.getSymbolRateUnit()));
        mListData.add(new ListItem(getString(R.string.cdd_alpha)+"\n"+mDigitalParamter.getAlpha()));

        // Sample rate and data length are shown in separate TextViews outside the list; no dialog
        // on this screen edits them.
        mSamplingRateTv.setText(getString(R.string.cdd_sampling_rate)+":"+mDigitalParamter.getSampleRate()+getString(R.string.FrequencySize_MHz));
        mDataLengthTv.setText(getString(R.string.cdd_data_length)+":"+mDigitalParamter.getDataLength()+getString(R.string.cdd_point_frame));
    }

    private void setAdapter() {
        // Horizontal so that the five settings sit side by side in one row.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(manager);
        mAdapter = new DigitalListAdapter(this, mListData);
        mRecycler.setAdapter(mAdapter);
    }

    private void initView() {
        mContainer1 = findViewById(R.id.container1);
        mContainer2 = findViewById(R.id.container2);
        mContainer3 = findViewById(R.id.container3);
        mContainer4 = findViewById(R.id.container4);
        mContainer5 = findViewById(R.id.container5);
        mContainer6 = findViewById(R.id.container6);

        mLinear1 = findViewById(R.id.linear1);
        mLinear2 = findViewById(R.id.linear2);
        mLinear3 = findViewById(R.id.linear3);

        mRecycler = findViewById(R.id.recycler_view);
        mSamplingRateTv = findViewById(R.id.sampling_rate_text);
        mDataLengthTv = findViewById(R.id.data_length_text);

        // 每个图放在一个fragment中
        mSpectrumFragment = new SpectrumFragment();
        mConstellFragment = new ConstellationFragment();
        mWaveFragment = new WaveFragment();
        mIQEyeFragment = new IQEyeFragment();
        mVectorFragment = new VectorFragment();
        mErrSumFragment = new ErrorSummaryFragment();

        mFragments.add(mSpectrumFragment);
        mFragments.add(mConstellFragment);
        mFragments.add(mWaveFragment);
        mFragments.add(mIQEyeFragment);
        mFragments.add(mVectorFragment);
        mFragments.add(mErrSumFragment);

        // 预先添加到各个container中
        getSupportFragmentManager().beginTransaction().add(R.id.container1, mVectorFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container2, mConstellFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container3, mWaveFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container4, mIQEyeFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container5, mSpectrumFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container6, mErrSumFragment).commit();
    }

    /**
     * Creates the measurement machine before any FPGA message can arrive, since mHandler calls
     * start on it.
     */
    private void initUsb() {
        // usb相关初始化
        mUsbHost = UsbHost.getInstance(this);
        mIQMachine = new IQMachine(mUsbHost, this, 0);
        mIQMachine.setDigitalDataCallback(this);
        mLoadingDialog = new LoadingDialog(this);

        // When no device is connected, UsbHost is asked to rescan its device list, and the
        // connection flag is read again right after.
        if(mUsbHost!=null && !mUsbHost.isConnected) {
            // 如果没有USB连接，再次检查设备列表
            mUsbHost.CheckDeviceList();
        }

        // If the device is still not connected, nothing else happens: no loading dialog is shown,
        // no FPGA message is posted and measurement never starts.
        if(mUsbHost!=null && mUsbHost.isConnected) {      // 如果USB已经连接上了，才开始升级FPGA
            if (!mFpgaUpdateFinished) {
                mLoadingDialog.show();
                // 获取本地设备的FPGA文件
                File fpgaFile = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.spectrum_analyzer_directory_name) + File.separator + "FPGA");
                // listFiles returns null when the directory is missing or cannot be read, so the
                // loop falls back to an empty array.
                File [] files = fpgaFile.listFiles();
                boolean flashStarted = false;
                for(File file : files != null ? files : new File[0]) {
                    // Only a file with exactly this name is flashed; updateFpga2 reports its
                    // result to mHandler as an UPDATE_FPGA message.
                    if (file.getName().equals("IQ(6G).bin")) {
                        FPGAUpdater.updateFpga2(file.getAbsolutePath(), mUsbHost, mHandler);
                        flashStarted = true;
                    }
                }
                // When no matching file exists, a failure message is posted so mHandler still
                // dismisses the loading dialog; measurement stays stopped.
                if (!flashStarted) {
                    Message failMsg = Message.obtain();
                    failMsg.what = MessageWhat.UPDATE_FPGA;
                    failMsg.arg1 = MessageArg.UPDATE_FPGA_FAILED;
                    mHandler.sendMessage(failMsg);
                }
            } else {
                // When the FPGA was already flashed, a success message is posted without
                // reflashing, so mHandler starts the measurement machine.
                Message message = Message.obtain();
                Message msg1 = new Message();
                msg1.copyFrom(message);
                msg1.what = MessageWhat.UPDATE_FPGA;
                msg1.arg1 = MessageArg.UPDATE_FPGA_SUCCEDED;      // 我们这里没有专门去检测“刷写结果”
                mHandler.sendMessage(msg1);
            }
        }
    }

    /**
     * All six containers share one listener, which reads the clicked view's id to decide which
     * chart to enlarge.
     */
    private void setListener() {
        mContainer1.setOnClickListener(mContainerClickListener);
        mContainer2.setOnClickListener(mContainerClickListener);
        mContainer3.setOnClickListener(mContainerClickListener);
        mContainer4.setOnClickListener(mContainerClickListener);
        mContainer5.setOnClickListener(mContainerClickListener);
        mContainer6.setOnClickListener(mContainerClickListener);

        mAdapter.setOnItemClickListener(new DigitalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Each position opens the dialog for the list item at the same index in
                // updateListData, preloaded with the current value; the result comes back through
                // mDialogHandler.
                switch (position) {
                    case 0:
                        (new DigitalFreqDialog(CDDActivity.this, mDialogHandler, getString(R.string.cdd_center_freq), mDigitalParamter.getCenterFreq(), mDigitalParamter.getCenterFreqUnit())).show();
                        break;

                    case 1:
                        (new ParameterWheelDialog(CDDActivity.this, getString(R.string.cdd_format), mFormats, mDialogHandler, mDigitalParamter.getFormatString())).show();
                        break;

                    case 2:
                        (new ParameterWheelDialog(CDDActivity.this, getString(R.string.sensitivity), mSensitivities, mDialogHandler, mDigitalParamter.getSensitivity())).show();
                        break;

                    case 3:
                        (new SymbolRateDialog(CDDActivity.this, mDialogHandler, getString(R.string.cdd_symbol_rate), mDigitalParamter.getSymbolRate(), mDigitalParamter.getSymbolRateUnit())).show();
                        break;

                    case 4:
                        (new AlphaInputDialog(CDDActivity.this, getString(R.string.cdd_alpha), mDigitalParamter.getAlpha()+"", mDialogHandler)).show();
                        break;

                    default:
                        break;

                }
            }
        });
    }

    /**
     * 当前对应的Sensitivity为中等、高等时弹出对话框
     */
    private void showWarningDialog(final String message) {
        // 如果是低等不用提示，直接设置
        if (message.equals(getString(R.string.low))) {
            // The low level needs no confirmation, so it is stored at once; the list refresh comes
            // from mDialogHandler.
            mDigitalParamter.setSensitivity(message);
            return;
        }

        // The text inserted into the warning message is "-20" for medium and "-40" for any other
        // non-low label.
        String value;
        if (message.equals(getString(R.string.medium))) {
            value = "-20";
        } else {
            value = "-40";
        }
        // The sensitivity is stored and the list refreshed only when OK is pressed; cancel leaves
        // the previous sensitivity in place.
        AlertDialog.Builder warningDialog = new AlertDialog.Builder(this);
        warningDialog.setTitle(R.string.alert_dialog_two_buttons_title)
                .setMessage(getString(R.string.warning_message_sensitivity, value))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mDigitalParamter.setSensitivity(message);

                        refreshList();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * 刷新列表的方法，将更新后的值，显示在列表
     */
    private void refreshList() {
        // Rebuilds the item list in place, then tells the adapter that its whole data set changed.
        updateListData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void spectrumDataBack(final double[] data) {
        // The current sensitivity label is passed along with each spectrum frame, and the preview
        // flag decides the spectrum fragment's display mode.
        if (!mIsPause && mSpectrumFragment != null) {
            mSpectrumFragment.setViewData(data, mIsPreview, mDigitalParamter.getSensitivity());
        }
    }

    @Override
    public void syncDataBack(int length, double[] sync_i_out, double[] sync_q_out) {
        if (!mIsPause && mConstellFragment != null) {
            // The point count is capped by getLength, and the modulation format goes with the data
            // so the constellation fragment can draw it.
            mConstellFragment.setViewData(getLength(length), sync_i_out, sync_q_out, mDigitalParamter.getFormat());
        }
    }

    @Override
    public void measDataBack(final int length, final double[] meas_i_out, final double [] meas_q_out) {
        if (!mIsPause && mWaveFragment != null) {
            mWaveFragment.setViewData(getLength(length), meas_i_out, meas_q_out, mIsPreview);
        }

        if (!mIsPause && mIQEyeFragment != null) {
            mIQEyeFragment.setViewData(getLength(length), meas_i_out, meas_q_out, mIsPreview);
        }

        if (!mIsPause && mVectorFragment != null) {
            mVectorFragment.setViewData(getLength(length), meas_i_out, meas_q_out);
        }
    }

    @Override
    public void errSumDataBack(final double evm,
                               final double magError,
                               final double phaseError,
                               final double iqOffset,
                               final double snr,
                               final double gainImb,
                               final double quadError,
                               final int demodDataLength,
                               final byte [] demodData) {
        // The fragment update is posted to the UI thread with runOnUiThread; the parameters are
        // final so the Runnable can capture them.
        if (!mIsPause && mErrSumFragment != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mErrSumFragment.setViewData(
                            evm,
                            magError,
                            phaseError,
                            iqOffset,
                            snr,
                            gainImb,
                            quadError,
                            demodDataLength,
                            demodData,
                            mIsPreview);
                }
            });
        }
    }

    /**
     * 点击布局切换预览和模式
     */
    private View.OnClickListener mContainerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mIsPreview) {
                mIsPreview = true;
                show();
                return;
            }

            mIsPreview = false;

            switch (view.getId()) {
                case R.id.container1:
                    hide();
                    mLinear1.setVisibility(View.VISIBLE);
                    mContainer1.setVisibility(View.VISIBLE);
                    break;
                case R.id.container2:
                    hide();
                    mLinear1.setVisibility(View.VISIBLE);
                    mContainer2.setVisibility(View.VISIBLE);
                    break;
                case R.id.container3:
                    hide();
                    mLinear2.setVisibility(View.VISIBLE);
                    mContainer3.setVisibility(View.VISIBLE);
                    break;
                case R.id.container4:
                    hide();
                    mLinear2.setVisibility(View.VISIBLE);
                    mContainer4.setVisibility(View.VISIBLE);
                    break;
                case R.id.container5:
                    hide();
                    mLinear3.setVisibility(View.VISIBLE);
                    mContainer5.setVisibility(View.VISIBLE);
                    break;
                case R.id.container6:
                    hide();
                    mLinear3.setVisibility(View.VISIBLE);
                    mContainer6.setVisibility(View.VISIBLE);
                    break;
                default:break;
            }
        }
    };

    /**
     * 隐藏参数和fragment
     */
    private void hide() {
        mContainer1.setVisibility(View.GONE);
        mContainer2.setVisibility(View.GONE);
        mContainer3.setVisibility(View.GONE);
        mContainer4.setVisibility(View.GONE);
        mContainer5.setVisibility(View.GONE);
        mContainer6.setVisibility(View.GONE);

        mLinear1.setVisibility(View.GONE);
        mLinear2.setVisibility(View.GONE);
        mLinear3.setVisibility(View.GONE);
    }

    /**
     * 显示参数和Fragment
     */
    private void show() {
        mContainer1.setVisibility(View.VISIBLE);
        mContainer2.setVisibility(View.VISIBLE);
        mContainer3.setVisibility(View.VISIBLE);
        mContainer4.setVisibility(View.VISIBLE);
        mContainer5.setVisibility(View.VISIBLE);
        mContainer6.setVisibility(View.VISIBLE);
        mLinear1.setVisibility(View.VISIBLE);
        mLinear2.setVisibility(View.VISIBLE);
        mLinear3.setVisibility(View.VISIBLE);
    }

    /**
     * 获取不同模式的数据长度，预览模式长度不超过1000个点数据，测量模式动态获取数据
     * @param length 动态获取的长度
     * @return 数据具体长度
     */
    private int getLength(int length) {
        // Examples: in preview, 2048 becomes 1000 and 999 stays 999; once a chart is enlarged,
        // 2048 stays 2048.
        if (mIsPreview && length >= 1000) {
            return 1000;
        } else {
            return length;
        }
    }

    /**
     * 点击 back 键时执行
     */
    @Override
    public void onBackPressed() {
        // In preview, Back starts MainActivity and then ends the whole process with System.exit.
        // With a chart enlarged, Back restores all six charts and preview mode instead.
        if (mIsPreview) {
            startActivity(new Intent(this, MainActivity.class));
            System.exit(0);
        } else {
            show();
            mIsPreview = true;
        }
    }

    /**
     * A static handler that takes messages and does nothing with them beyond the base Handler
     * behaviour.
     */
    public static Handler usbToastHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
}
