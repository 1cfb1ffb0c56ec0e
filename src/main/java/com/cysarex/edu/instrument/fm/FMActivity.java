/*
 * Runs the FM receiver screen: a spectrum fragment and status bar, a center-frequency button,
 * frequency ruler, volume bar, record toggle, AM switch and favourites drawer. Device work goes to
 * FmPresenter and favourites to FmBeanPresenter, which report back through the FmControlView and
 * FmBeanView callbacks. The current frequency is shared through the AnalyzerSettings singleton;
 * each change path writes it there, passes it to the presenter and refreshes the button. Views are
 * built before the presenters start, and loadingDialog exists only after onStarted, which
 * setRunning and the progress events rely on.
 */
package com.cysarex.edu.instrument.fm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.view.RulerView;
import com.tencent.mmkv.MMKV;

import app.frequency.ui.FrequencyInputDialog2;
import app.frequency.ui.LoadingDialog;
import d.h.a.a.n.a.SignalListAdapter;
import app.fm.bean.FavoriteBean;
import app.fm.device.FmDeviceManager;
import app.fm.config.FmFeatureCheck;
import app.fm.presenter.FmBeanPresenter;
import app.fm.presenter.FmPresenter;
import app.fm.view.FmBeanView;
import app.fm.view.FmControlView;
import app.fm.view.FmSpectrumFragment;
import app.scale.SpanCalculator;
import app.db.AnalyzerSettings;
import app.ui.bottom.StatusBarFragment;
import app.fpga.DownloadProgress;
import app.usb.UsbHost;
import app.audio.DoubleCompare;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class FMActivity extends androidx.appcompat.app.AppCompatActivity implements FmControlView, FmBeanView {

    public FmSpectrumFragment spectrumFragment;

    public FmPresenter presenter;
    public FmBeanPresenter beanPresenter;

    public SignalListAdapter signalListAdapter;

    /**
     * Handler on the main looper that receives the frequency dialog's result, so the settings and
     * view updates run on the UI thread.
     */
    public static class FrequencyHandler extends Handler {
        // 使用弱引用持有外部类引用
        public WeakReference<FMActivity> activityRef;

        public FrequencyHandler(WeakReference<FMActivity> activityRef) {
            super(Looper.getMainLooper());
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String value = data.getString("value");
            String unit = data.getString("unit");

            // Value and unit are stored as entered; the frequency is then read back in Hz, passed
            // through DoubleCompare.toMhz, and updateFrequency relabels the stored unit as MHz.
            double frequency = Double.parseDouble(value);
            AnalyzerSettings settings = AnalyzerSettings.getInstance();
            settings.setFrequencySize(frequency);
            settings.setFrequencySizeUnit(unit);

            updateFrequencyFrom(activityRef.get(), DoubleCompare.toMhz(settings.getFrequencyInHz()));
        }
    }

    public LoadingDialog loadingDialog;

    // view reference
    public Button centerFreqButton;
    public SeekBar volumeSeekBar;
    public ImageButton favoriteButton, prevFavoriteButton, nextFavoriteButton, recordButton;

    // 频率选择界面
    public DrawerLayout drawerLayout;
    public RecyclerView recyclerView;

    public RulerView rulerView;
    public SwitchMaterial amSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm);

        // Subscribes to the DownloadProgress events handled by receiveFpgaLoadingProgress;
        // onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Fragments and views must exist before the presenters attach, since their callbacks write
        // to spectrumFragment, the buttons and the adapter.
        initFragments();
        initViews();

        FmDeviceManager.getInstance().init();

        presenter = new FmPresenter(this, UsbHost.getInstance());
        presenter.attachView(this);
        presenter.runStartup();

        beanPresenter = new FmBeanPresenter();
        beanPresenter.attachView(this);
        beanPresenter.loadBeans();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        // 关闭 USB 设备
        UsbHost.getInstance().releaseDevice();

        presenter.release();
        beanPresenter.release();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFpgaLoadingProgress(DownloadProgress event) {
        // Delivered on the main thread per the subscription mode; the dialog must already have
        // been created by onStarted.
        loadingDialog.setProgress(event.getFraction());
    }

    @Override
    public void onStarted() {
        // A new dialog is created on each start, replacing any earlier reference.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void setRunning(boolean isRunning) {
        // The dialog is dismissed on success and failure alike; on failure the displayed frequency
        // is left unchanged.
        loadingDialog.dismiss();

        if (!isRunning) {
            Toast.makeText(FMActivity.this, "load fail...", Toast.LENGTH_SHORT).show();
            return;
        }

        double frequency = AnalyzerSettings.getInstance().getFrequencySize();
        centerFreqButton.setText(frequency + ""); // 更新中心频率显示
        // updateSelection reports whether this frequency is among the favourites, and the
        // favourite button follows that result.
        boolean isInBean = beanPresenter.updateSelection(frequency);
        favoriteButton.setSelected(isInBean);
    }

    @Override
    public void onSpectrumData(double[] spectrum) {
        spectrumFragment.setSpectrumData(spectrum);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        presenter.release();

        startActivity(new Intent(FMActivity.this, MainActivity.class));
        System.exit(0);
    }

    public final void initFragments() {
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container_spectrum);
        if (restored instanceof FmSpectrumFragment) {
            // Fragments restored after recreation are reused instead of being added again.
            spectrumFragment = (FmSpectrumFragment) restored;
            return;
        }

        // On a fresh start both fragments are added in one transaction; spectrumFragment is
        // assigned inline so onSpectrumData can reach it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.status_container_frame, new StatusBarFragment());
        transaction.add(R.id.fragment_container_spectrum, spectrumFragment = new FmSpectrumFragment());

        transaction.commit();
    }


    public final void initViews() {
        // The stored frequency seeds both the button text and the ruler's starting position.
        double frequency = AnalyzerSettings.getInstance().getFrequencySize();

        centerFreqButton = findViewById(R.id.btn_center_frq);
        centerFreqButton.setText(frequency + "");
        volumeSeekBar = findViewById(R.id.seek_bar_volume);

        favoriteButton = findViewById(R.id.ib_favorite);

        rulerView = findViewById(R.id.ruler_view_change_freq);
        drawerLayout = findViewById(R.id.drawer_layout_root);
        recyclerView = findViewById(R.id.recycler_view_favorite);

        prevFavoriteButton = findViewById(R.id.ib_pre_favorite);
        nextFavoriteButton = findViewById(R.id.ib_next_favorite);
        recordButton = findViewById(R.id.ib_record);

        amSwitch = findViewById(R.id.switch_am);

        // set action
        amSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // After the AM flag changes, the stored frequency is applied again through
                // updateFrequency so the presenter receives it under the new setting.
                FmFeatureCheck.getInstance().setAmEnabled(isChecked);

                AnalyzerSettings settings = AnalyzerSettings.getInstance();
                updateFrequencyFrom(FMActivity.this, settings.getFrequencySize());
            }
        });

        prevFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzerSettings settings = AnalyzerSettings.getInstance();
                // Any return value is ignored, so this listener itself changes nothing on screen.
                getBeanPresenterOf(FMActivity.this).getPrevFrequency(settings.getFrequencySize());
            }
        });

        nextFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzerSettings settings = AnalyzerSettings.getInstance();
                getBeanPresenterOf(FMActivity.this).getNextFrequency(settings.getFrequencySize());
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state and the recording flag are flipped together here, so
                // the button shows whether recording is on.
                if (getRecordButtonOf(FMActivity.this).isSelected()) {
                    getRecordButtonOf(FMActivity.this).setSelected(false);
                    FmDeviceManager.getInstance().setRecording(false);
                } else {
                    getRecordButtonOf(FMActivity.this).setSelected(true);
                    FmDeviceManager.getInstance().setRecording(true);
                }
            }
        });

        // 频段列表
        final List<FavoriteBean> beans = new ArrayList<>(10);

        // 创建 适配器 对象
        signalListAdapter = new SignalListAdapter(FMActivity.this, beans, new Function2<FavoriteBean, Integer, Unit>() {
            @Override
            public Unit invoke(FavoriteBean favoriteBean, Integer i) {
                updateFrequencyFrom(FMActivity.this, favoriteBean.getFrequency()); // 更新频率
                getDrawerLayoutOf(FMActivity.this).closeDrawers(); // 关闭频段列表
                return null;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(FMActivity.this));
        recyclerView.setAdapter(signalListAdapter);

        // 收藏列表
        ImageButton ibMore = findViewById(R.id.ib_more);
        ibMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourites are reloaded each time before the drawer opens from the end edge.
                beanPresenter.loadBeans();
                // 启动 电台收藏夹
                getDrawerLayoutOf(FMActivity.this).openDrawer(Gravity.END);
            }
        });

        rulerView.setScaleCount(10);
        rulerView.setScaleGap(30);
        rulerView.setScaleLimit(1.0f);
        rulerView.setLargeScaleStroke(2);
        // The ruler starts at the stored frequency and is capped at SpanCalculator.scaleMax
        // divided by a million, e.g. 108000000 becomes 108.0, matching its MHz unit.
        rulerView.setFirstScale((float) frequency);
        rulerView.setMaxScale((float) (SpanCalculator.scaleMax / 1000.0 / 1000.0));
        rulerView.setUnit("MHz");

        // The volume saved in MMKV (default 70) is applied directly here, because the seek bar's
        // change listener is attached further down and so does not fire for this setProgress.
        int lastVolume = MMKV.defaultMMKV().decodeInt("last_volume", 70);
        volumeSeekBar.setProgress(lastVolume);
        setVolume(lastVolume);

        centerFreqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzerSettings settings = AnalyzerSettings.getInstance();

                // The dialog opens on the current value and unit, and its result goes to a
                // FrequencyHandler that holds this activity only weakly.
                FrequencyInputDialog2 dialog = new FrequencyInputDialog2(FMActivity.this,
                        new FrequencyHandler(new WeakReference<>(FMActivity.this)), // 使用静态 Handler，它持有FMActivity的弱引用
                        getString(R.string.cdd_center_freq), settings.getFrequencySize(), settings.getFrequencySizeUnit());

                dialog.show();
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setVolumeFrom(FMActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is saved only when the user lets go of the bar, not on every progress
                // step.
                MMKV.defaultMMKV().encode("last_volume", seekBar.getProgress());
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double frequency = AnalyzerSettings.getInstance().getFrequencySize();

                // Selected means the current frequency is a favourite; a tap flips the button at
                // once and then removes the entry or adds a new one with an empty name.
                if (getFavoriteButtonOf(FMActivity.this).isSelected()) { // 取消收藏
                    getFavoriteButtonOf(FMActivity.this).setSelected(false);

                    getBeanPresenterOf(FMActivity.this).removeBean(frequency);
                } else {
                    getFavoriteButtonOf(FMActivity.this).setSelected(true);

                    // 添加收藏
                    FavoriteBean bean = new FavoriteBean(frequency, "");
                    getBeanPresenterOf(FMActivity.this).addBean(bean);
                }
            }
        });

        rulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                // Only the final ruler position retunes, since scroll results are ignored; unlike
                // updateFrequency this path leaves the stored unit and the ruler position as they
                // are.
                if (result != null) {
                    double frequency = Double.parseDouble(result);

                    AnalyzerSettings.getInstance().setFrequencySize(frequency);
                    getPresenterOf(FMActivity.this).setFrequency(frequency);

                    getCenterFreqButtonOf(FMActivity.this).setText(frequency + ""); // 更新标题
                    getBeanPresenterOf(FMActivity.this).updateSelection(frequency); // 刷新收藏按钮
                }
            }

            @Override
            public void onScrollResult(String result) {
            }
        });


    }

    // 更新频率
    public final void updateFrequency(double frequency) {
        // Central tuning path used by the dialog handler, the AM switch, favourite taps and the
        // presenter callbacks: it stores the frequency with the MHz unit, passes it to the
        // presenter, then refreshes the title, ruler and favourite button.
        AnalyzerSettings settings = AnalyzerSettings.getInstance();
        settings.setFrequencySize(frequency);
        settings.setFrequencySizeUnit(getString(R.string.FrequencySize_MHz));

        // 调整频率 并更新标题
        presenter.setFrequency(frequency);
        centerFreqButton.setText(frequency + "");


        // 更新标尺
        rulerView.setFirstScale((float) frequency);

        // 更新收藏按钮
        beanPresenter.updateSelection(frequency);
    }

    public final void setVolume(int progress) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Maps seek bar progress proportionally onto the music stream's range with integer
        // division; e.g. progress 70, stream max 15, bar max 100 gives 1050/100 = 10.
        // FLAG_PLAY_SOUND asks the system to play its volume feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / volumeSeekBar.getMax(), AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void setCurrentFrequency(double frequency) {
        // Current and center frequency reports both go through the same update.
        updateFrequency(frequency);
    }

    @Override
    public void setCenterFrequency(double frequency) {
        updateFrequency(frequency);
    }

    @Override
    public void setBeans(List<FavoriteBean> list) {
        // The adapter's data is replaced and fully redrawn, then the favourite state is rechecked
        // for the current frequency since the list may now differ.
        signalListAdapter.setBeans(list);
        signalListAdapter.notifyDataSetChanged();

        beanPresenter.updateSelection(AnalyzerSettings.getInstance().getFrequencySize());
    }

    @Override
    public void setFavoriteSelected(boolean isSelected) {
        favoriteButton.setSelected(isSelected);
    }

    /**
     * Static accessors that let the anonymous listeners reach this activity's members through the
     * instance passed in.
     */
    public static void updateFrequencyFrom(FMActivity activity, double frequency) {
        activity.updateFrequency(frequency);
    }

    public static ImageButton getFavoriteButtonOf(FMActivity activity) {
        return activity.favoriteButton;
    }

    public static FmBeanPresenter getBeanPresenterOf(FMActivity activity) {
        return activity.beanPresenter;
    }

    public static FmPresenter getPresenterOf(FMActivity activity) {
        return activity.presenter;
    }

    public static Button getCenterFreqButtonOf(FMActivity activity) {
        return activity.centerFreqButton;
    }

    public static DrawerLayout getDrawerLayoutOf(FMActivity activity) {
        return activity.drawerLayout;
    }

    public static ImageButton getRecordButtonOf(FMActivity activity) {
        return activity.recordButton;
    }

    public static void setVolumeFrom(FMActivity activity, int progress) {
        activity.setVolume(progress);
    }
}
