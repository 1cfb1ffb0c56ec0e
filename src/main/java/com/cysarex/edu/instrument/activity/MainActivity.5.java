package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.dialog.ParameterWheelDialog;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.view.BarChartGPS;
import com.cysarex.edu.instrument.view.BarChartView;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.PanelView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.spectrumer.HardwareInterface;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main screen. Most views and state live in static fields, so the static initMaskListView and
 * holders of the public fields can reach them without an instance; these fields outlive any one
 * instance of the activity.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    /**
     * Read by initView (animation loading) and initMaskListView (adapter), so it must be non-null
     * before either runs.
     */
    private static Context context;

    private int currentVolume;//当前音量
    private int currentVolumeProgress;//当前进度
    public static SpectrumMaskAdapter adapter;
    private static TextView latitude;   //纬度
    private static TextView longitude;  //经度
    private static TextView GPS;    //用于显示GPS
    public static WaterFallView waterFallView;
    public static HardwareInterface mHardwareInterface;
    private static ParameterBean currentParameterBean = null;

    private static Switch aSwitch;    //用于控制 固定噪声 的开启
    public static CanvasView canvasView;
    public static RelativeLayout canvasView_container;
    public static RelativeLayout view_fm;  // 控制频谱区域显示
    public static LinearLayout container;  // 控制频谱区域显示
    private static LinearLayout barChartInformationLinearLayout;  // 柱状图的信息处
    private static LinearLayout barChartInformationLinearLayoutGPS;  // GPS柱状图的信息处
    public static LinearLayout GPSLinearLayout;    // 用于在GPS显示时，隐藏频谱
    public static LinearLayout ViewLinearLayout;    // 用于在柱状图显示时，隐藏频谱
    private static TextView center2; //中心频率
    private static TextView span2;   //带宽
    private static TextView obwTextView2; //占用带宽
    private static TextView channelPowerTextView2; //信道功率



    private Button btnRenameRecordCancel;   // 重命名录音文件对话框的取消键
    private Button btnRenameRecordOK;       // 重命名录音文件对话框的确定键
    private TextView renameText;            // 重命名录音的提示段落
    private static EditText editRecordName; // 重命名录音文件对话框的编辑框

    public static LinearLayout layoutRecording;                 // FM录音按钮及时间的布局
    public static LinearLayout layoutVolumePanel;               // 音量加减控件的布局
    public static boolean FMRecordingState = false;             // 点击录音按键后，是否正在录音的记录标志位。默认为false即不录音
    public static boolean FMRecordingStateChanged = false;      // 判断是否点击了录音按钮
    public static ImageButton btnRecording;                     // 录音按键
    public static ImageButton btnVolume;                        // 音量显示按钮
    private static LinearLayout layoutRenameRecordPanel;        // 重命名录音文件对话框
    public static SeekBar seekBarVolume;                        // 音量加减seekbar
    public static Animation anim = null;                        //闪烁动画声明
    /**
     * Passed to the signal-id wheel dialog as its handler.
     */
    private static CarrierNoiseRatioLossHandler carrierNoiseRatioLossHandler = new CarrierNoiseRatioLossHandler();

//信号识别
    private static RelativeLayout videoTriggerRelativeLayout;

    private static TextView signalIdTextView;
    /**
     * Default selection; its toString() is passed to the dialog as the current value.
     */
    private static SignalId signalId = SignalId.BDS_B1I;


    private static PanelView panelView;

    private static RelativeLayout carrierNoiseRatioLossRelativeLayout;

    private static TextView jammingNoiseRatioTextView;

    private static TextView carrierNoiseRatioLossTextView;
    private static Button calibrationButton;

    private static BarChartView barChartView;
    private static BarChartGPS barChartGPS;

    /**
     * Indices 0-4 hold cnrl1..cnrl5; indices 5-7 hold the GPS views cnr1_gps, cnr2_gps and
     * cnr5_gps, in that order.
     */
    private static TextView cnrlTextViews[] = new TextView[8];

    /**
     * Same layout as cnrlTextViews: 0-4 for jnr1..jnr5, 5-7 for jnr1_gps, jnr2_gps and jnr5_gps.
     */
    private static TextView jnrTextViews[] = new TextView[8];

    private static Button calibrationForBarChartButton;
    private static Button calibrationForBarChartButtonGPS;
    private static TextView calibrateForCarrierNoiseRatioLossTextView;


    private static TextView channelPowerTextView;
    private static TextView obwTextView;
    private static TextView nDbDownTextView;

    private static RelativeLayout acprRelativeLayout;

    private static TextView carrierPowerTextView;
    private static TextView lowerAcprTextView;
    private static TextView upperAcprTextView;

    private static TextView integratedBandWidthTextView;
    private static TextView referenceBandWidthTextView;
    private static TextView offSetFrequencyTextView;

    //频率掩模
    public static TextView ULChange, freq_lock, mask_freqOffset, mask_powerOffset, add_mask, save_mask, add_point, dele_all_point;
    private static ImageButton up, down;
    private Switch maxHoldBtn;
    public static TextView mask_xuhao, mask_frequency, mask_power;
    public static ListView spectrum_mask_listView;
    /**
     * Backing rows for the mask adapter; being static, it keeps its rows when the adapter is
     * rebuilt.
     */
    public static List<Map<String, String>> list = new ArrayList<>();
    public static RelativeLayout spectrum_mask;
    public static RelativeLayout warm_layout; //信息提示框
    public static TextView tv_warm;  //信息提示TextView
    private static String strOldRecordName; //已获取的录音文件名

    public static TextView tvRecording;//“录音”文字显示



    /**
     * Binds views and registers listeners; mHardwareInterface and context are read here, so both
     * must be set before this runs.
     */
    private void initView() {

        // Must be bound before initFrequencyMaskLayout, which registers a listener on it.
        maxHoldBtn = (Switch) findViewById(R.id.max_hold_btn);
        // A new bean replaces any earlier one each time initView runs, taking whatever
        // mHardwareInterface holds at this point.
        currentParameterBean = new ParameterBean();
        currentParameterBean.setHardwareInterface(mHardwareInterface);

        canvasView = findViewById(R.id.pv);
        canvasView.setView(this);
        canvasView.setData();

        // canvasView_container and view_fm are both bound to the same view id.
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
        // The view returns to its pre-animation state when the blink ends or is cancelled.
        anim.setFillAfter(false);

        tvRecording.setText(R.string.start_recording);

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked selects HIGH sensitivity. Unchecked selects LOW and also resets the
                // reference level to 0.0; checking leaves the reference level as it was.
                if (isChecked) {
                    // true的时候，固定底噪
                    getCurrentSpectrum().setSensitivity(Sensitivity.HIGH);
                } else {
                    getCurrentSpectrum().setSensitivity(Sensitivity.LOW);
                    getCurrentSpectrum().setRefLevel(0.0);
                }

            }
        });

        btnRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between recording and stopped.
                FMRecordingState = !FMRecordingState;

                if (FMRecordingState) {
                    tvRecording.setTextColor(Color.RED);
                    tvRecording.setText(R.string.recording);
                    tvRecording.startAnimation(anim);
                    btnRecording.setImageResource(R.drawable.stop_record);
                    Log.d("MainActivity", "onItemClick: Start FM Record");
                } else {
                    tvRecording.setTextColor(Color.WHITE);
                    // Both calls are needed so the blinking stops at once and the label does not
                    // keep animating.
                    anim.cancel();
                    tvRecording.clearAnimation();
                    tvRecording.setText(R.string.start_recording);
                    btnRecording.setImageResource(R.drawable.start_record);
                    Log.d("MainActivity", "onItemClick: Stop FM Record");
                }

                // Set on every click, in either direction, so a reader can tell a toggle happened,
                // not just the current state.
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

        btnRenameRecordOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel closes before validation, so a rejected name dismisses it silently.
                layoutRenameRecordPanel.setVisibility(View.GONE);

                String inputName = editRecordName.getText().toString();

                // Strips whitespace and the characters \ / : * ? " < > |, e.g. "my rec:1" becomes
                // "myrec1".
                Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]"); //去掉空格、斜杠、冒号等非法字符
                Matcher m = p.matcher(inputName);
                final String newFileName = m.replaceAll("");

                // Nothing is renamed when stripping leaves an empty string or the result equals
                // strOldRecordName.
                if ((newFileName.isEmpty()) || newFileName.equals(strOldRecordName)) {
                    return;
                }

                // File work runs on a separate thread, off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String recordPath = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2"
                                + File.separator + "FMRecord" + File.separator;

                        String oldFilePath = recordPath + strOldRecordName;

                        // The name from GetNewFileName gets ".wav" appended, giving <external
                        // storage>/SpecAn2/FMRecord/<name>.wav; the old path gets no extension
                        // added.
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
        btnVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when the bar is hidden; clicking while it shows does not restart the
                // timer.
                if (seekBarVolume.getVisibility() != View.VISIBLE) {
                    seekBarVolume.setVisibility(View.VISIBLE);
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the view change is
                            // posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seekBarVolume.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    };
                    // Hides the bar 10000 ms (10 s) after it was shown; a new Timer is created for
                    // each showing.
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
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);      //当前手机设备的最大音量
                currentVolumeProgress = seekBar.getProgress();
                // Integer scaling, e.g. progress 50 of max 100 with a stream max of 15 gives 750 /
                // 100 = 7. It truncates, so small progress values map to 0. getMax() must not be
                // 0.
                currentVolume = (seekBar.getProgress() * mMaxVolume) / seekBar.getMax();
                // FLAG_PLAY_SOUND plays a sound when the volume changes.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
                // The icon follows the scaled volume, not the raw progress, so a nonzero progress
                // can still show volume_off.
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
        calibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the single-calibration flag; the red label marks calibration as pending.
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



        calibrationForBarChartButton = (Button) findViewById(R.id.calibration_bar_chart_button);
        calibrationForBarChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bar chart calibration buttons raise the same multiple-calibration flag and
                // show the same label.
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

        // Bound after the calibration listeners above; they read this static field only when
        // clicked, so it is set by then.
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
     * Hiding or showing always unchecks the switch and clears hold state in both the bean and the
     * canvas. setHold(false) is called directly because setChecked(false) does not fire the
     * listener when the switch is already unchecked.
     */
    public void setMaxHoldLayoutVisibility(boolean visibility) {
        // Guards calls made before initView has bound the switch.
        if (maxHoldBtn != null) {
            maxHoldBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
            maxHoldBtn.setChecked(false);
            currentParameterBean.setHold(false);
            // canvasView may be unset if initView has not run.
            if (canvasView != null) canvasView.clearHoldData();
        }
    }

    /**
     * Binds the frequency mask controls, routes their clicks through the shared onClickListener
     * and wires the max hold switch.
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
        // The upper/lower toggle starts on "upper".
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
        // Adapter must be set before the long-click listener matters, so the list has content to
        // act on.
        initMaskListView();
        spectrum_mask_listView.setOnItemLongClickListener(onItemLongClickListener);

        //最大保持注册监听器
        maxHoldBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean's hold flag follows the switch state.
                currentParameterBean.setHold(isChecked);
            }
        });
    }


    /**
     * Builds a new adapter over the shared static list on every call and scrolls to the last row;
     * with an empty list the position passed is -1.
     */
    public static void initMaskListView() {
        adapter = new SpectrumMaskAdapter(context, R.layout.list, list);
        adapter.notifyDataSetChanged();
        spectrum_mask_listView.setAdapter(adapter);
        spectrum_mask_listView.setSelection(adapter.getCount() - 1);
    }

}
