package com.cysarex.edu.instrument.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.TrigMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener,
        BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    //当前的频谱数据
    public static int currentSpec = 0;
    private static ParameterBean currentParameterBean = null;


    /**
     * This is volatile so a write from one thread, for example the delayed task in
     * removeWaterFall, is visible to threads that read it.
     */
    public static volatile boolean clearCanvas = false;

    public static boolean isVisiable = false;//mask谱的序号，频率，功率标题是否可见
    public static boolean isPlay = false;//播放状态，暂停状态

    private static Context context;
    public static HardwareInterface mHardwareInterface;
    public static CanvasView canvasView;
    public static WaterFallView waterFallView;
    private static TextView longitude;
    private static TextView latitude;

    private static Button calibrationButton;
    private static Button calibrationForBarChartButton;
    private static Button calibrationForBarChartButtonGPS;
    public static RelativeLayout spectrum_mask;
    public static RelativeLayout canvasView_container;
    public static RelativeLayout warm_layout;
    private static ImageButton up;
    private static ImageButton down;
    public static TopFragment topFragment;
    public static BottomFragment bottomFragment;

    public static SpectrumMaskAdapter adapter;

    public static List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    public static int pointCount = 0;//在普通频淄下设置掩码标识的点

    public static boolean change = false;//包括触摸时mask的加减和setting下mask上下线的切换
    public static boolean isLock = true;//frequency mask 下线的设置

    public static MaskMode maskMode = MaskMode.UPPER;//掩码类型
    public static TextView mask_xuhao, mask_frequency, mask_power, save_mask, mask_freqOffset, mask_powerOffset, ULChange, freq_lock, dele_all_point, add_mask;//掩码提示信息

    public static double mask_freqOffsetValue = 0;//掩码频率偏移量
    public static String mask_freqOffsetSize = "MHz";//掩码频率偏移量单位
    public static double mask_power_offset_value = 0;//掩码功率偏移量

    public static boolean isRotatedForTopFragment = false;
    public static boolean isRotatedForBottomFragment = false;

    public static boolean FMRecordingState = false;//FM记录状态

    /**
     * true: 横屏FM记录界面切换竖屏 false：其他界面横竖屏之间切换
     */
    public static boolean FMRecordMode = false;

    /**
     * 是否由横屏FM记录界面切换得来
     */
    public static boolean FMRecordModeStateChanged = false;

    private int currentVolumeProgress;//当前横屏FM记录界面的音量滚动条进度
    private int currentVolume;

    public static ImageButton btnRecording;
    public static TextView tvRecording;
    public static SeekBar seekBarVolume;
    public static ImageButton btnVolume;



    /**
     * This mirrors the stored startup preference. It is loaded by initializeStartupState and
     * written by setStartupState.
     */
    private boolean isStartupStateLast = true;

    /**
     * 设置当前语言
     *
     * @param select 语言类型选择
     */
    public void setLanguage(int select) {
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
        // Both the activity and the application resources are updated so strings fetched through
        // either context come out in the same language.
        resources.updateConfiguration(config, dm);
        CrashApplication.getInstance().getResources().updateConfiguration(config, dm);

        // The labels are refreshed only after the locale switch, so every getString call below
        // returns the new language.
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

        // Locale.equals compares language, country and variant. Only exactly Chinese or US is
        // stored, and any other locale leaves the previous stored value in place.
        if (languageLocale.equals(Locale.CHINESE)){

            dataEditor.putString(getString(R.string.locale),  getString(R.string.chinese));

        } else if (languageLocale.equals(Locale.US)) {

            dataEditor.putString(getString(R.string.locale), getString(R.string.us));

        }
        // commit writes synchronously, so the choice is on disk before this method returns.
        dataEditor.commit();
    }

    /**
     * 局部数据
     */
    private void setSomeData() {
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
        // The unit-matched value is parsed back to a double before formatting. Double.parseDouble
        // throws NumberFormatException if matchFrequencyWithUnit returns non-numeric text.
        String freqOffsetValueTemp = getContext().getString(R.string.freq_offset) + "\n" + CommonUtil.dataFormat(Double.parseDouble(freqOffsetValue), "0.0 ") + mask_freqOffsetSize;
        mask_freqOffset.setText(freqOffsetValueTemp);
        String powOffsetValueTemp = getContext().getString(R.string.mask_powerOffset) + "\n" + CommonUtil.dataFormat(mask_power_offset_value, "0.00 ") + "dBm";
        mask_powerOffset.setText(powOffsetValueTemp);

        dele_all_point.setText(R.string.del_all_item);
        add_mask.setText(R.string.add_mask);
        save_mask.setText(R.string.save_mask);

        // Point labels are rebuilt from the list position in the new language. For example, the
        // third entry gets the point string followed by 3.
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
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_language),
                Context.MODE_PRIVATE);
        // With nothing stored this defaults to US, so the result is true only after Chinese has
        // been saved.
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
        switch (select) {
            case 0: {
                isStartupStateLast = true;
                break;
            }

            case 1: {
                isStartupStateLast = false;
                break;
            }

            // Any value other than 0 or 1 keeps the current state, and that unchanged state is
            // still written back.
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
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_language),
                Context.MODE_PRIVATE);

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale defaultLanguage = null;

        Locale currentLanguage = config.locale;

        // Locales are compared with ==, so only the Locale.US and Locale.CHINESE constants
        // themselves match. Any other locale object, even an equal one, falls back to US.
        if (currentLanguage == Locale.US)
            defaultLanguage = Locale.US;
        else if (currentLanguage == Locale.CHINESE)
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


        // A stored choice wins over the system-derived default. A stored string matching neither
        // language leaves the configuration locale unchanged.
        String appLanguage = sharedPreferences.getString(getString(R.string.locale), defaultLanguageList);

        if (appLanguage.equals(getString(R.string.chinese))) {
            config.setLocale(Locale.CHINESE);
        } else if (appLanguage.equals(getString(R.string.us)))  {
            config.setLocale(Locale.US);
        }

        // Only the activity resources are updated here. setLanguage also updates the application
        // resources.
        resources.updateConfiguration(config, dm);
    }

    /**
     * 初始化应用启动状态，依据上次关闭时的状态
     */
    private void initializeStartupState() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_startup_state),
                Context.MODE_PRIVATE);


        // The default of true matches the field initializer, so a first launch starts in
        // last-state mode.
        isStartupStateLast = sharedPreferences.getBoolean(getString(R.string.shared_startup_state), true);

    }

    /**
     * 刷新界面其他语言
     */
    private void refreshLanguage() {
        TextView averageSweepCount = (TextView) findViewById(R.id.title_average_sweep_count);
        averageSweepCount.setText(getString(R.string.title_average_sweep_count_dialog));

        TextView referenceLevelOffsetValue = (TextView) findViewById(R.id.title_reference_level_offset_value);
        referenceLevelOffsetValue.setText(getString(R.string.reference_level_offset_value));
        // The coordinate views are looked up again because setContentView may have replaced the
        // ones held in the static fields.
        longitude = (TextView) findViewById(R.id.longitude);
        latitude = (TextView) findViewById(R.id.latitude);
        if (SettingAdapter.isGPSOn) {
            // Both coordinates being exactly 0 is treated as no GPS fix.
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


        // Signal names come from SignalId.toString rather than from resources, so they read the
        // same in every language.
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

        // The warning layout is shown only when the mask holds more than one point.
        if (list.size() > 1)
            if (warm_layout.getVisibility() == View.GONE)
                warm_layout.setVisibility(View.VISIBLE);
        if (spectrum_mask.getVisibility() == View.GONE)
            spectrum_mask.setVisibility(View.VISIBLE);

        down.setVisibility(View.VISIBLE);
        up.setVisibility(View.GONE);
        isVisiable = true;
    }

    public void removeMaskLayout() {

        if (warm_layout != null && warm_layout.getVisibility() == View.VISIBLE)
            warm_layout.setVisibility(View.GONE);
        if (spectrum_mask != null && spectrum_mask.getVisibility() == View.VISIBLE)
            spectrum_mask.setVisibility(View.GONE);
        // The list is cleared in place, so anyone holding the reference from getCurrentMaskList
        // also sees it empty.
        if (list.size() != 0)
            list.clear();
        // Every mask setting returns to its field initializer value. setMaskData then repaints the
        // labels from those reset values.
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

    /**
     * This replaces the reference. Lists returned earlier by getCurrentMaskList stay attached to
     * the old instance.
     */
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
        // The display mode changes at once, but the view swap waits 200 ms on a Handler bound to
        // the calling thread's Looper. That thread must have a Looper.
        currentParameterBean.setDisplay(DisplayEnum.Spectrum);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This is set inside the delayed task, so the canvas is cleared only when the
                // spectrum view actually comes back.
                MainActivity.clearCanvas = true;
                if (waterFallView.getVisibility() == View.VISIBLE)
                    waterFallView.setVisibility(View.GONE);
                if (canvasView_container.getVisibility() == View.GONE)
                    canvasView_container.setVisibility(View.VISIBLE);
                isPlay = false;
                WaterFallView.tl_auto = true;
            }
        };
        handler.postDelayed(runnable, 200);
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        canvasView.setData();
        // The current spectrum is captured before the views and fragments are rebuilt, and it is
        // restored into the new state below through setCurrentParameterBean.
        parameterBeantemp = getCurrentSpectrum();

        initializeLanguage();

        // The layout is inflated only after initializeLanguage, so the new views pick up the saved
        // locale instead of whatever the configuration change carried in.
        setContentView(R.layout.activity_main);
        changeLayout(config);
        initView();
        // currentSpec is read here, before the init calls below, and is later passed to
        // resetWaterFall and resetFrequencyMask so both redraw the same spectrum.
        final int cunt = currentSpec;

        initTextViewAndFragment();
        saveWaterFallParam();
        saveMaskParam();
        initExcelMistake();

        // The new TopFragment keeps the old spectrumCount. Without it, the spectrum count would be
        // lost on rotation.
        int temp = topFragment.spectrumCount;
        topFragment = new TopFragment();
        topFragment.spectrumCount = temp;
        bottomFragment = new BottomFragment();
        //横竖屏切换fragment的替换以此来刷新fragment的onCreateView
        //reposition topFragment(one inflating list) to main activity through fragment manager
        getSupportFragmentManager().beginTransaction().replace(R.id.topFragment, topFragment).commitAllowingStateLoss();
        //replace bottomFragment(the other inflating list)
        getSupportFragmentManager().beginTransaction().replace(R.id.bottomFragment, bottomFragment).commitAllowingStateLoss();


        // These flags mark the next fragment view creation as coming from a rotation rather than a
        // fresh start.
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

            // The FM record controls are rebuilt from fields on this activity. A currentVolume of
            // 0 shows the muted icon.
            seekBarVolume.setProgress(currentVolumeProgress);

            if (currentVolume == 0)
                btnVolume.setImageResource(R.drawable.volume_off);
            else
                btnVolume.setImageResource(R.drawable.volume);

        }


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

        // The snapshot has to be current again before the trigger, trace and display checks below
        // read it.
        setCurrentParameterBean(parameterBeantemp);

        ParameterBean current = parameterBeantemp;
        if (current.getTrigMode().equals(TrigMode.TRIG_VIDEO)) {

            triggerVideo(current.getVideoTriggerPower());
            showVideoTrigger(true);

        } else
            showVideoTrigger(false);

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


        // Portrait with a split display (spectrum plus waterfall, spectrum mask, or single carrier
        // noise ratio loss) uses the small marker text. Every other case uses normal size.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF || BottomFragment.measurement == Measurement.SPECTRUM_MASK || BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE)) {

            setMarkerTextSizeSmall();

        } else {
            setMarkerTextSizeNormal();
        }


        // All parameters are pushed only after the layout and visibility changes above. The
        // fragments refresh their own data last.
        current.setAllParameter();

        bottomFragment.setData();
        topFragment.setData();

        // This records that an FM record screen with a waterfall was rotated, so
        // FMRecordModeStateChanged tells later code where the switch came from.
        if (BottomFragment.measurement == Measurement.FM_RECORD && (getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF || getCurrentSpectrum().getDisplay() == DisplayEnum.WaterFall)) {
            FMRecordMode = true;
            FMRecordModeStateChanged = true;
        }

    }

    ParameterBean parameterBeantemp;
    double intLatitude, intLongitude;



    private TextView renameText;
    private Button btnRenameRecordOK;
    private Button btnRenameRecordCancel;
}
