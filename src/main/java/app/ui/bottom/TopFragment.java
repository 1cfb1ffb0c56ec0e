package app.ui.bottom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.BatteryView;
import com.cysarex.edu.instrument.view.WaterFallView;

import app.adapter.SettingAdapter;
import app.db.SweepSettings;
import app.detection.PowerUnits;
import app.detection.ResolutionBandwidth;
import app.detection.SpecHardwareInterface;
import app.detection.TriggerSource;
import app.detection.VideoBandwidth;
import app.detector.SweepParams;
import app.frequency.ui.AttDialog;
import app.frequency.ui.AutoSweepHelper;
import app.frequency.ui.ChannelHelper;
import app.frequency.ui.FrequencyListDialog;
import app.frequency.ui.FrequencySettingDialog;
import app.frequency.ui.RbwDialog;
import app.frequency.ui.RefLevelDialog;
import app.frequency.ui.SettingPopupDialog;
import app.frequency.ui.SweepTimeDialog;
import app.instrument.util.ChoiceIndexUtil;
import app.instrument.util.FileSaver;
import app.instrument.util.MenuHelper;
import app.instrument.util.UnitConverter;
import app.instrument.util.XmlFileUtil;
import app.measure.ZeroSpanConfig;
import d.h.a.a.l.BandSelectMode;
import d.h.a.a.l.DisplayMode;
import d.h.a.a.l.MeasureItem;
import d.h.a.a.l.SwitchState;
import app.renvezo.strategy.AmplitudeUnit;
import app.usb.UsbHost;
import jam.analysis.CalibrationState;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 顶部状态栏碎片。
 */
public class TopFragment extends Fragment {

    /**
     * Static copies of the inflater arguments from the most recent onCreateView. Every instance
     * shares them, and each view creation replaces them.
     */
    public static Bundle savedState = null;
    public static ViewGroup container = null;
    public static LayoutInflater layoutInflater = null;
    /**
     * 加载功能项设置时置为true，1.5秒后置为false
     */
    public static boolean loadingSettings = false;

    /**
     * 恢复当前功能项设置时置为true，1.5秒后置为false
     */
    public static boolean savingSettings = false;

    /**
     * Counts sendSettings attempts made from the battery message. This class only ever increments
     * it, and the field is static, so that path sends settings at most three times in total, even
     * across fragment instances.
     */
    public static int retryCount = 0;
    /**
     * Holds the last user-frequency list dialog opened from the title. A new one replaces it on
     * every tap of userTitleText, and because it is static it outlives the fragment.
     */
    public static FrequencyListDialog frequencyDialog;
    public View rootView;
    public TextView refText;
    public TextView attText;
    public TextView traceText;
    public TextView vbwText;
    public TextView stText;
    public TextView saveButton;
    public TextView backButton;
    public TextView userTitleText;
    /**
     * Static copy of the name last passed to setFrequencyTitle, kept alongside the text shown in
     * userTitleText.
     */
    public static String frequencyTitle = null;
    public TextView titleText;
    public TextView addSpectrumButton;
    // 功能一
    public LinearLayout function0Layout;
    public TextView function0Text;
    // 功能二
    public LinearLayout function1Layout;
    public TextView function1Text;
    public View function1Div;
    public ImageView function1Image;
    // 功能三
    public LinearLayout function2Layout;
    public TextView function2Text;
    public View function2Div;
    public ImageView function2Image;
    // 功能四
    public LinearLayout function3Layout;
    public TextView function3Text;
    public View function3Div;
    public ImageView function3Image;
    /**
     * 当前所选参数项
     */
    public String selectedParameter = null;
    /**
     * Rebuilt on every tap of the system-setting icon. dismissCalibrationDialog does nothing while
     * this is still null.
     */
    public SettingPopupDialog functionMenu;
    public MainActivity mainActivity = null;
    public SweepSettings settings = null;
    public SpecHardwareInterface traceConfig = null;
    // 电量与充电状态的采样
    public SweepParams sampler = null;
    public BatteryView batteryView;
    public String[] modeNames;
    /**
     * Seven localized mode labels, filled in onActivityCreated and in loadModeNames. The popup
     * menu itself is built from modeNames, which comes from MenuHelper.
     */
    public String[] modeLabels = new String[7];
    /**
     * Created in each onCreateView and cancelled in onDestroyView, so each view owns exactly one
     * polling timer.
     */
    public Timer refreshTimer;
    // 存储电量数据
    public int batteryPercent;
    // 滤波后的稳定电量值
    public int stableSample = 0;
    public int spareCounter = 0;
    // 低电量次数累计，用于关机判断
    public int chargeCheckCount = 0;
    // 设置低电量通知提示状态
    public boolean lowPowerNotified;
    /**
     * Set once the under-15% toast has been shown, so that toast appears once per low-battery
     * stretch. Message 5 clears it when the device is charging or the level reaches 15 or more.
     */
    public boolean lowPowerWarned;
    public int spareLastCount = 0;
    public int recordCount = 0;
    /**
     * BatteryPollTask stores the raw, unfiltered battery reading here before filterSample runs.
     */
    public int lastFunction = 0;
    /**
     * Holds the raw charge flag from the sampler, before the majority vote; it is written on every
     * poll.
     */
    public boolean autoSetAttenuation;
    public boolean deviceSlided = true;
    // 是否第一次采样电量
    public boolean first = true;
    /**
     * Ring of the last five battery readings used by filterSample. sampleIndex points at the slot
     * that the next reading overwrites.
     */
    public int[] sampleWindow = new int[5];
    public int sampleIndex = 0;
    public int chargeFlagIndex = 0;
    /**
     * Ring of the last eight raw charge flags used by pushFlagAndCheckMajority; chargeFlagIndex is
     * the next slot to write. Every slot starts false, so the filtered flag starts as not
     * charging.
     */
    public boolean[] chargeFlags = new boolean[8];
    /**
     * Holds the majority-voted charge flag after each poll. This is the value sent to
     * messageHandler under the "charge" key.
     */
    public boolean batteryAlertShown;
    // 功能项的个数
    public int spectrumCount = 0;
    /**
     * Built with the no-argument Handler constructor, so it dispatches on the looper of the thread
     * that constructs the fragment. BatteryPollTask posts to it from the timer thread, and the
     * readout dialogs are given it. Each message code is tested in its own if. Only one branch
     * runs for a given code, except code 21, which has two blocks that both run.
     */
    @SuppressLint("HandlerLeak")
    /**
     * This class is used to process the messages from other views.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            double referenceLevel;
            int parsed;
            // 如果进行了加载文件等方式改变了各种设置参数，重新获取settings
            loadSettings();
            String value;
            String unit;
            // Most branches read the new setting from "value" and its unit from "size". Message 5
            // reads "progress" and "charge" instead, so "value" is null there.
            Bundle bundle = msg.getData();
            value = bundle.getString("value");
            unit = bundle.getString("size");
            // The reference level arrives as text and is parsed several times below. Text that is
            // not a number throws NumberFormatException out of handleMessage.
            if (msg.what == 508) {
                // 频谱模板测量时，参考电平超出模板范围则弹出提示
                if (BottomFragment.measureType.equals(MeasureItem.SPECTRUM_MASK)) {
                    int outOfBound = 0;
                    for (int i = 0; i < MainActivity.spectrumMaskReferences.size(); i++) {
                        // A proposed level is rejected if, for any mask entry, it lies below L or
                        // more than 100 above L. Here L is the entry's "gonglv" value plus
                        // MainActivity.noiseFloorLevel. Example: gonglv -30 with a noise floor of
                        // -10 gives L = -40, so values from -40 to 60 are accepted and 65 is
                        // refused.
                        if (Double.parseDouble(value) < Double.parseDouble(MainActivity.spectrumMaskReferences.get(i).get("gonglv")) + MainActivity.noiseFloorLevel || Double.parseDouble(value) - 100 > Double.parseDouble(MainActivity.spectrumMaskReferences.get(i).get("gonglv")) + MainActivity.noiseFloorLevel) {
                            outOfBound++;
                        }
                    }
                    // On rejection the handler returns before anything is stored and before
                    // updateReadouts runs, so the readout keeps its old value.
                    if (outOfBound > 0) {
                        Toast.makeText(mainActivity, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // 根据当前偏移量来更改显示的参考电平
                referenceLevel = Double.parseDouble(value) + BottomFragment.sweepIndex;
                // 是否需要清理瀑布图的cachedBitmap缓存
                if (settings.getMeasurementType() != DisplayMode.Spectrum && Double.parseDouble(value) != settings.getReferenceLevel()) {
                    // The cache is dropped only outside DisplayMode.Spectrum, and only when the
                    // level actually changes; waterfallDirty marks it for rebuilding. The same
                    // guard protects the ATT, RBW and sweep-time changes below.
                    MainActivity.waterfallDirty = true;
                    WaterFallView.cachedBitmap.recycle();
                }
                // The readout shows the offset level, while settings keep the raw one. With value
                // -10 and BottomFragment.sweepIndex 5, the text reads -5.0 dBm and -10 is stored.
                // Unless calibration is running, updateReadouts at the end of this method rewrites
                // the text in the selected amplitude unit.
                refText.setText(mainActivity.getString(R.string.auto_mode, "REF", UnitConverter.formatDecimal(referenceLevel, "0.0"), "dBm"));
                settings.setReferenceLevel(Float.valueOf(value));
            }

            // The same value drives both the ATT readout text and settings.setSweepPoints. The
            // waterfall check compares it against getSweepPoints.
            if (msg.what == 509) {
                // 是否需要清理瀑布图的cachedBitmap缓存
                if (settings.getMeasurementType() != DisplayMode.Spectrum && Integer.parseInt(value) != settings.getSweepPoints()) {
                    MainActivity.waterfallDirty = true;
                    WaterFallView.cachedBitmap.recycle();
                }
                attText.setText(mainActivity.getString(R.string.auto_mode, "ATT", value, "dB"));
                parsed = Integer.parseInt(value);
                settings.setSweepPoints(parsed);
            }
            // Switches ATT to automatic. The first character of the current ATT text is dropped
            // and the auto flag is set. updateReadouts then re-renders the text from the auto flag
            // and the span.
            if (msg.what == 201) {
                attText.setText(attText.getText().toString().substring(1));
                settings.setAutoSweepPoints(true);
            }
            /*
             * 视频触发时，同时更新RBW和触发电平
             */
            if (msg.what == 21) {

                // This is the first of the two code-21 blocks; both run for the same message.
                // Under video trigger, the RBW is set here and the video trigger is re-applied
                // with ChartFragment.traceReference minus the reference level. Example: a trace
                // reference of -20 and a reference level of -10 give -10.
                if (settings.getTrigger() == TriggerSource.TRIG_VIDEO) {
                    int index = ChoiceIndexUtil.getIndex(mainActivity, mainActivity.getString(R.string.RBW), value);
                    settings.setRbw(ResolutionBandwidth.values()[index]);
                    settings.setTriggerWithDelay(TriggerSource.TRIG_VIDEO, MainActivity.chartFragment.traceReference - settings.getReferenceLevel());
                }
            }
            /*
             * 点中RBW按钮时返回的RBW
             */
            if (msg.what == 21) {


                // Shows the calibration toast while marker track mode is not OFF, but still
                // applies the change below.
                if (BottomFragment.getMarkerTrackMode() != BandSelectMode.OFF) {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.toast_tip_calibrate), Toast.LENGTH_LONG).show();
                }

                // ChoiceIndexUtil maps the RBW label text back to its position in the RBW choice
                // list, and that position indexes ResolutionBandwidth.values(). The choice list
                // and the enum must therefore have the same order and length.
                int currentBandwidthIndex = ChoiceIndexUtil.getIndex(mainActivity, mainActivity.getString(R.string.RBW), value);
                // 根据索引来获取对应模式的分辨率带宽值
                ResolutionBandwidth newResolutionBandwidth = ResolutionBandwidth.values()[currentBandwidthIndex];
                // 是否需要清理瀑布图的cachedBitmap缓存
                if (settings.getMeasurementType() != DisplayMode.Spectrum && !newResolutionBandwidth.equals(settings.getRbw())) {
                    MainActivity.waterfallDirty = true;
                    WaterFallView.cachedBitmap.recycle();
                }

                // The index is looked up again here from the same text, so it picks the same enum
                // entry as newResolutionBandwidth.
                settings.setRbw(ResolutionBandwidth.values()[ChoiceIndexUtil.getIndex(mainActivity, mainActivity.getString(R.string.RBW), value)]);
            }
            /*
             * 将RBW设置为自动
             */
            if (msg.what == 23) {


                // Auto RBW is refused when isNearZero reports a zero span. At zero span
                // updateReadouts shows RBW in the auto format in any case.
                if (BottomFragment.getMarkerTrackMode() != BandSelectMode.OFF) {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.toast_tip_calibrate), Toast.LENGTH_LONG).show();
                }
                // 零扫宽时不能将RBW设置为自动
                if (UnitConverter.isNearZero(MainActivity.getSweepSettings().getSpan())) {
                    // Only the toast is shown; the RBW auto flag is left unchanged.
                    Toast.makeText(mainActivity, R.string.zero_span_coupler_RBW, Toast.LENGTH_LONG).show();
                } else {
                    // 将RBW带宽设置为自动
                    settings.setRbwAuto(true);
                }
            }
            /*
             * 点中VBW时返回的VBW
             */
            if (msg.what == 22) {

                // The VBW label is mapped to an index in the VBW choice list, and that index
                // selects from VideoBandwidth.values(). Unlike RBW, there is no waterfall check
                // here.
                settings.setVbw(VideoBandwidth.values()[ChoiceIndexUtil.getIndex(mainActivity, mainActivity.getString(R.string.VBW), value)]);
            }
            /*
             * 点中VBW时返回的AUTO
             */
            if (msg.what == 24) {
                settings.setVbwAuto(true);
            }
            /*
             * 设置扫描时间
             */
            if (msg.what == 8) {
                // 是否需要清理瀑布图的cachedBitmap缓存
                if (settings.getMeasurementType() != DisplayMode.Spectrum && Double.parseDouble(value) != settings.getSweepTime()) {
                    // The waterfall check compares the bare number against getSweepTime, without
                    // its unit. The new time and the unit string from "size" are then stored
                    // together.
                    MainActivity.waterfallDirty = true;
                    WaterFallView.cachedBitmap.recycle();
                }
                settings.setSweepTime(Double.valueOf(value));
                settings.setSweepTimeUnit(unit);
            }
            /*
             * 将扫描时间设置为自动
             */
            if (msg.what == 9) {

                // Like auto RBW, auto sweep time is refused at zero span. There updateReadouts
                // shows the ZeroSpanConfig time instead.
                if (UnitConverter.isNearZero(MainActivity.getSweepSettings().getSpan())) {
                    Toast.makeText(mainActivity, R.string.zero_span_coupler_ST, Toast.LENGTH_LONG).show();
                } else {
                    settings.setSweepAuto(true);
                }
            }
            /*
             * 电量和充电状态
             */
            if (msg.what == 5) {
                // Each poll first hands the current settings to the remote controller.
                // sendSettings is then tried only while retryCount is below 3, and a
                // NullPointerException from it is logged and ignored.
                MainActivity.remoteController.applySettings(settings);
                if (retryCount < 3) {
                    retryCount++;
                    try {
                        MainActivity.remoteController.sendSettings();
                    } catch (NullPointerException e) {
                        Log.d("TopFragment", "NullPointerException");
                    }
                }

                // BatteryPollTask always fills both keys, so these null returns can only happen
                // for a message 5 from some other sender. Returning skips the battery UI and
                // updateReadouts.
                String percent = bundle.getString("progress");
                String cha = bundle.getString("charge");
                int x;
                boolean isCharge;
                if (percent == null) {
                    Log.d("The value is null", "progress is null");
                    return;
                }if (cha == null) {
                    Log.d("The value is null", "charge is null");
                    return;
                }
                // x is the mode-filtered percentage and isCharge is the majority-voted charge
                // flag, both parsed back from their strings.
                x = Integer.parseInt(percent);
                isCharge = Boolean.parseBoolean(cha);
                // The count rises once per message whose reading is below 8%. Once it is above 20,
                // any message that reports not charging closes the activity and runs "reboot -p",
                // whatever its percentage. At one poll per second, 21 low readings bring the count
                // to 21. The count keeps rising while charging, so unplugging after a long low
                // stretch triggers power-off on the next message.
                if (getChargeCheckCount(TopFragment.this) > 20 && !isCharge) {
                    mainActivity.finish();
                    try {
                        Runtime.getRuntime().exec("reboot -p");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (x < 10 && !isLowPowerNotified(TopFragment.this) && !isCharge) {
                    // Below 10%, the low-power dialog is shown once. lowPowerNotified blocks
                    // repeats until charging, or a reading of 10 or more, clears it in the final
                    // branch.
                    mainActivity.showTipDialog("lowPower", null);
                    setLowPowerNotified(TopFragment.this, true);
                } else if (x < 15 && !isLowPowerWarned(TopFragment.this) && !isCharge) {
                    // Below 15%, the toast is shown once. The branches exclude each other, so a
                    // reading under 10 whose dialog has already been shown falls through to here
                    // and gets the toast if it has not been shown yet.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.toast_warning_lower_power), Toast.LENGTH_LONG).show();
                    setLowPowerWarned(TopFragment.this, true);
                } else {
                    // Reached when no alert fires. Each flag is cleared by charging or by
                    // recovering past its threshold. Example: at 12% with both flags set, only
                    // lowPowerNotified is cleared, so the dialog can appear again if the level
                    // drops below 10.
                    if (isCharge) {
                        setLowPowerWarned(TopFragment.this, false);
                        setLowPowerNotified(TopFragment.this, false);
                    }
                    if (x >= 15) {
                        setLowPowerWarned(TopFragment.this, false);
                    }
                    if (x >= 10) {
                        setLowPowerNotified(TopFragment.this, false);
                    }
                }
                // 竖屏且未在校准时，在标题上显示当前日期和时间
                try {
                    // 判断Fragment是否没有附加进Activity
                    if (isAdded() && TopFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mainActivity.getCalibrationState() != CalibrationState.CALIBRATING) {
                        // isAdded is tested first because getResources needs an attached fragment.
                        // The title is rewritten only in portrait and outside calibration.
                        TextView textTitle = mainActivity.findViewById(R.id.title);
                        if (textTitle == null) return;
                        String am, haHour;
                        Calendar calendar = Calendar.getInstance();
                        Date date = calendar.getTime();
                        am = DateFormat.getDateFormat(mainActivity).format(date); // 获取年月日
                        haHour = DateFormat.getTimeFormat(mainActivity).format(date); // 获取时分
                        int mSecond = calendar.get(Calendar.SECOND); // 获取当前秒
                        String second;
                        // Seconds are zero-padded and spliced into the locale's time format. At
                        // second 5, "3:07 PM" becomes "3:07:05 PM", while a 24-hour "15:07"
                        // becomes "15:07:05". A space in the time string marks where the seconds
                        // go.
                        second = mSecond < 10 ? "0" + mSecond : "" + mSecond;
                        if (haHour.contains(" ")) {
                            haHour = haHour.replace(" ", ":" + second + " ");
                        } else {
                            haHour = haHour + ":" + second;
                        }
                        textTitle.setText(am + " " + haHour);

                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }


                // The battery widgets are looked up through the activity on every message. If
                // either view is missing, the message ends early, which also skips updateReadouts.
                ImageView chargingThunder = mainActivity.findViewById(R.id.charging_thunder);
                TextView batteryPowerPercentage = mainActivity.findViewById(R.id.battery_power_percentage);
                if (chargingThunder == null || batteryPowerPercentage == null) return;
                if (isCharge) {
                    chargingThunder.setVisibility(View.VISIBLE);
                } else {
                    chargingThunder.setVisibility(View.GONE);
                }
                // batteryView stays null until onCreateView, or the first-start path in
                // onActivityCreated, sets it.
                if (getBatteryView(TopFragment.this) == null) return;
                getBatteryView(TopFragment.this).setBatteryPowerPercentage(x);
                getBatteryView(TopFragment.this).invalidate();
                batteryPowerPercentage.setText(x + "%");
                // 电量低于8%时累计次数，用于关机判断
                if (x < 8) {
                    // Any reading of 8% or more resets the count to 0, so only consecutive low
                    // readings count toward power-off.
                    takeChargeCheckCount(TopFragment.this);
                } else {
                    setChargeCheckCount(TopFragment.this, 0);
                }

            }
            // Shows the calibration-done text, then clears it and sets red 500 ms later.
            if (msg.what == 101) {
                if (getTitleText(TopFragment.this) != null) {
                    getTitleText(TopFragment.this).setTextColor(Color.parseColor("#00FF00"));
                    getTitleText(TopFragment.this).setText(mainActivity.getString(R.string.calibration_done));
                    // postDelayed queues the reset on this same handler, so it runs on the
                    // handler's thread 500 ms later.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getTitleText(TopFragment.this).setText("");
                            getTitleText(TopFragment.this).setTextColor(Color.RED);
                        }
                    }, 500);
                }
            }
            // 设置中心频率
            if (msg.what == 1) {
                // Stores the new center frequency with its unit, then refreshes any open
                // auto-sweep, channel or frequency-setting view so it shows the new value.
                settings.setCenterFrequency(Double.valueOf(value));
                settings.setFrequencyUnit(unit);
                if (AutoSweepHelper.showing) {
                    AutoSweepHelper.refresh();
                }
                if (ChannelHelper.showing) {
                    ChannelHelper.refresh();
                }
                if (FrequencySettingDialog.showing) {
                    FrequencySettingDialog.refreshCenterFrequency();
                }
            }
            // 设置扫宽
            if (msg.what == 131) {
                // Stores the new span with its unit. Only an open frequency-setting dialog is
                // refreshed here; the auto-sweep and channel helpers are not.
                settings.setSpanFrequency(Double.valueOf(Double.valueOf(value)));
                settings.setSpanUnit(unit);
                if (FrequencySettingDialog.showing) {
                    FrequencySettingDialog.refreshSpan();
                }
            }
            // 需要更新页面的设置参数
            try {
                // 设置上方的相关参数
                updateReadouts();
            } catch (NullPointerException e) {
                Log.d("TopFragment", "NullPointerException");
            }
        }
    };
    // 用于接收功能项编号，然后进行更改的类
    public CommandHandler commandHandler = new CommandHandler();
    /**
     * Handles the close icon of a slot. A slot is removed only when at least two slots exist, and
     * never the active one. The visibility update at the end runs in either case. Files of later
     * slots are renamed down by one, so the slot numbers stay in step with the file names.
     */
    public OnClickListener functionImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // 当功能项大于1时，可以进行关闭和切换功能
            if (spectrumCount > 1) {
                // 判断被点中的按钮是哪个，方法是判断当前的id
                int n = -1;
                // Each case shows a toast and returns when its slot is the current function;
                // otherwise n becomes that slot's number.
                switch (view.getId()) {
                    case R.id.function_0_image:
                        // 当前功能项为1，无法删除
                        if (MainActivity.currentFunction == 0) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        n = 0;
                        break;
                    case R.id.function_1_image:
                        // 当前功能项为2，无法删除
                        if (MainActivity.currentFunction == 1) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        n = 1;
                        break;
                    case R.id.function_2_image:
                        // 当前功能项为3，无法删除
                        if (MainActivity.currentFunction == 2) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        n = 2;
                        break;
                    case R.id.function_3_image:
                        // 当前功能项为4，无法删除
                        if (MainActivity.currentFunction == 3) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.cannot_delete_the_current_spectrum), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        n = 3;
                        break;
                }
                // k is the active slot before removal. When n < k the active slot moves down by
                // one; when n > k it keeps its number.
                int k = MainActivity.currentFunction;
                // 不管删除谁，都要设置false并清空文件
                BottomFragment.recordingFlags.remove(n);
                // Removing entry n and appending a default keeps both recording lists at a fixed
                // length, with the entries of later slots shifted down to match the renamed files.
                BottomFragment.recordingFlags.add(false);
                BottomFragment.recordFiles.remove(n);
                BottomFragment.recordFiles.add(null);
                // Path prefix ending in "Function "; appending a slot number and ".xml" gives that
                // slot's file name, as used for the renames.
                StringBuilder stringBuilder = new StringBuilder().append(String.valueOf(Environment.getExternalStorageDirectory())).append(File.separator).append(CrashApplication.buildTag).append(File.separator).append("Temp").append(File.separator).append("Function ");
                // Example with four slots, k = 3 and n = 1: Function 1.xml is deleted and Function
                // 2.xml becomes Function 1.xml. The current function becomes 2, then Function
                // 2.xml and Function 3.xml (the new count) are deleted. Nothing is left to rename,
                // so files 0 and 1 remain for the two inactive slots.
                if (n < k) {
                    // 删除的是之前的功能，在删除的过程中改变当前功能，
                    // 且当前功能编号减一。
                    spectrumCount--;
                    XmlFileUtil.deleteFile(Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name), "Function " + n + ".xml");
                    // 所有后面的名字都要向前移动
                    for (int i = n + 1; i < k; i++) {
                        // Renames slots n+1 to k-1 down by one. The active slot k is skipped,
                        // because switchFunction deletes the active slot's file after loading it,
                        // and the later loop starts at k+1.
                        File file = new File(stringBuilder.toString() + i + ".xml");
                        // 判断文件名字是否修改成功
                        if (file.renameTo(new File(stringBuilder.toString() + (i - 1) + ".xml"))) {
                            Log.d("TopFragment", "Rename successfully");
                        } else {
                            Log.d("TopFragment", "Rename failed");
                        }
                    }
                    // 改变编号标志，及当前功能标志，仍旧需要删除当前功能
                    int newCurrentFunction = k - 1;
                    // The active function now takes number k-1, so any file under that name is
                    // removed to keep the active slot without a file.
                    XmlFileUtil.deleteFile(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name), "Function " + newCurrentFunction + ".xml");
                    // Slots after the active one move down by one, up to slot 3.
                    for (int i = k + 1; i < 4; i++) {
                        File file = new File(stringBuilder.toString() + i + ".xml");
                        if (file.renameTo(new File(stringBuilder.toString() + (i - 1) + ".xml"))) {
                            Log.d("TopFragment", "Rename successfully");
                        } else {
                            Log.d("TopFragment", "Rename failed");
                        }
                    }
                    // With a new count c, Function c.xml would sit one past the last slot. It is
                    // removed so no leftover file remains beyond the shrunk range.
                    XmlFileUtil.deleteFile(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name), "Function " + spectrumCount + ".xml");
                    // Highlights the active slot under its new number.
                    resetFunctionBackgrounds();
                    switch (newCurrentFunction) {
                        case 0:
                            function0Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                            break;
                        case 1:
                            function1Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                            break;
                        case 2:
                            function2Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                            break;
                        case 3:
                            function3Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                            break;
                    }
                    MainActivity.currentFunction = newCurrentFunction;
                }
                // Example with four slots, k = 0 and n = 2: Function 2.xml is deleted, Function
                // 3.xml becomes Function 2.xml, and Function 3.xml (the new count) is deleted if
                // it still exists. The current function stays 0.
                if (n > k) {
                    // 删除的是之后的功能，后面的文件名向前移动，当前功能编号不变
                    spectrumCount--;
                    XmlFileUtil.deleteFile(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name), "Function " + n + ".xml");
                    for (int i = n + 1; i < 4; i++) {
                        File file = new File(stringBuilder.toString() + i + ".xml");
                        if (file.renameTo(new File(stringBuilder.toString() + (i - 1) + ".xml"))) {
                            Log.d("TopFragment", "Rename successfully");
                        } else {
                            Log.d("TopFragment", "Rename failed");
                        }
                    }
                    XmlFileUtil.deleteFile(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name), "Function " + spectrumCount + ".xml");
                }
                // MainActivity.removeFunction receives the removed slot's number from before the
                // renumbering.
                mainActivity.removeFunction(n);
            }
            // The add button reappears as soon as fewer than four slots remain.
            if (spectrumCount < 4)
                addSpectrumButton.setVisibility(View.VISIBLE);

            // Slots are shifted down, so the highest visible slot is the one hidden. With a count
            // of 2 after removal, slot 2 (SA3) is hidden and its label and icon stop taking
            // clicks. A count of 4 hides nothing.
            switch (spectrumCount) {
                case 1:
                    function1Layout.setVisibility(View.GONE);
                    function1Div.setVisibility(View.GONE);
                    function1Text.setClickable(false);
                    function1Image.setClickable(false);
                    break;
                case 2:
                    function2Layout.setVisibility(View.GONE);
                    function2Div.setVisibility(View.GONE);
                    function2Text.setClickable(false);
                    function2Image.setClickable(false);
                    break;
                case 3:
                    function3Layout.setVisibility(View.GONE);
                    function3Div.setVisibility(View.GONE);
                    function3Text.setClickable(false);
                    function3Image.setClickable(false);
            }
        }
    };

    /**
     * Handles taps on slot labels and on the add button. Backgrounds are reset before switching so
     * that a single slot ends up highlighted. Tapping the active slot still re-highlights it,
     * because switchFunction returns early.
     */
    public OnClickListener functionTextClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            resetFunctionBackgrounds();
            switch (view.getId()) {
                case R.id.function_0_text:
                    // 切换到 SA1
                    switchFunction(0);
                    function0Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                    break;
                case R.id.function_1_text:
                    // 切换到 SA2
                    switchFunction(1);
                    function1Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                    break;
                case R.id.function_2_text:
                    // 切换到 SA3
                    switchFunction(2);
                    function2Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                    break;
                case R.id.function_3_text:
                    // 切换到 SA4
                    switchFunction(3);
                    function3Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                    break;
                case R.id.addSpectrum:
                    showNextFunctionSlot();
                    break;
            }

        }
    };
    public String shutdownAction = "com.example.shutdown";
    /**
     * Set in onAttach from the context. onActivityCreated casts it to MainActivity, so the host
     * must be a MainActivity, not just any TopHost.
     */
    public TopHost host;

    /**
     * 将所有功能项背景重置为 header_dark_btn
     */
    public void resetFunctionBackgrounds() {
        // If this runs before bindFunctionViews has set the layouts, or before mainActivity is
        // set, the exception is printed and swallowed. Layouts after the failing one then keep
        // their old background.
        try {
            function0Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_dark_btn));
            function1Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_dark_btn));
            function2Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_dark_btn));
            function3Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_dark_btn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示下一个隐藏的功能项槽位，保存当前功能项设置并添加新功能项
     */
    public final void showNextFunctionSlot() {
        // Takes the first hidden slot in the order 1, 2, 3. While the visible slots are
        // contiguous, the new slot's number equals the current count. The add button that leads
        // here is hidden once four slots exist.
        resetFunctionBackgrounds();

        // 从第2个槽位开始，找到第一个 GONE 的槽位
        if (function1Layout.getVisibility() == View.GONE) {
            function1Layout.setVisibility(View.VISIBLE);
            function1Div.setVisibility(View.VISIBLE);
            function1Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
            function1Image.setOnClickListener(functionImageClickListener);
            function1Text.setOnClickListener(functionTextClickListener);
            String tempDirectory = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name);
            // Writes the still-current function's settings under its own number. This must happen
            // before addFunctionSlot changes MainActivity.currentFunction.
            XmlFileUtil.saveParameterBeanAndClearSpectrum(tempDirectory, "Function " + MainActivity.currentFunction + ".xml", MainActivity.getSweepSettings());
            addFunctionSlot(1);
        } else if (function2Layout.getVisibility() == View.GONE) {
            function2Layout.setVisibility(View.VISIBLE);
            function2Div.setVisibility(View.VISIBLE);
            function2Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
            function2Image.setOnClickListener(functionImageClickListener);
            function2Text.setOnClickListener(functionTextClickListener);
            String tempDirectory = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name);
            XmlFileUtil.saveParameterBeanAndClearSpectrum(tempDirectory, "Function " + MainActivity.currentFunction + ".xml", MainActivity.getSweepSettings());
            addFunctionSlot(2);
        } else if (function3Layout.getVisibility() == View.GONE) {
            function3Layout.setVisibility(View.VISIBLE);
            function3Div.setVisibility(View.VISIBLE);
            function3Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
            function3Image.setOnClickListener(functionImageClickListener);
            function3Text.setOnClickListener(functionTextClickListener);
            String tempDirectory = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name);
            XmlFileUtil.saveParameterBeanAndClearSpectrum(tempDirectory, "Function " + MainActivity.currentFunction + ".xml", MainActivity.getSweepSettings());
            addFunctionSlot(3);
        }

    }


    /**
     * 添加编号为n的功能项并切换到该功能项。
     */
    public final void addFunctionSlot( int n) {
        // Sets recordStartPending and stops any running log timer. It then spins on the calling
        // thread until BottomFragment.sweepIdle is true, and only then counts the new slot.
        BottomFragment.recordStartPending = true;
        // 是否处于数据记录状态中
        if (BottomFragment.logTimer != null) {
            // 停止当前的计时任务。
            MainActivity.logTimerTask.cancel();
            // 停止当前的计时任务。
            BottomFragment.logTimer.cancel();
            // 将计时器对象设置为空
            BottomFragment.logTimer = null;
            MainActivity.logTimerTask = null;
        }
        // 等待扫描空闲
        while (!BottomFragment.sweepIdle) {}


        // The count and the current function change before message 1 is queued, because
        // CommandHandler labels the new slot from spectrumCount.
        spectrumCount++;

        MainActivity.currentFunction = n;

        // Message 1 is only queued here. When this runs on the handler's looper thread,
        // CommandHandler processes it after addFunction below has returned.
        commandHandler.sendEmptyMessage(1);
        // 加载当前设置参数
        mainActivity.addFunction(n);

        // With four slots the add button stays hidden until a slot is closed.
        if (spectrumCount == 4) {
            addSpectrumButton.setVisibility(View.GONE);
        }

    }

    /**
     * 根据功能项个数显示对应的槽位并设置编号文本
     */
    public final void updateSlotVisibility(int count) {

        // Used when restoring from the temp directory. Counts 0 and 1 only label SA1; each higher
        // count reveals slots 1 to count-1 with their listeners and labels. Slots above the count
        // are never hidden here.
        switch (count) {
            case 0:
                function0Text.setText("SA1");
                break;

            case 1:
                function0Text.setText("SA1");
                break;


            case 2:
                function0Text.setText("SA1");
                function1Layout.setVisibility(View.VISIBLE);
                function1Div.setVisibility(View.VISIBLE);
                function1Text.setOnClickListener(functionTextClickListener);
                function1Image.setOnClickListener(functionImageClickListener);
                function1Text.setText("SA2");
                break;

            case 3:
                function0Text.setText("SA1");
                // SA2
                function1Layout.setVisibility(View.VISIBLE);
                function1Div.setVisibility(View.VISIBLE);
                function1Text.setOnClickListener(functionTextClickListener);
                function1Image.setOnClickListener(functionImageClickListener);
                function1Text.setText("SA2");

                // SA3
                function2Layout.setVisibility(View.VISIBLE);
                function2Div.setVisibility(View.VISIBLE);
                function2Text.setOnClickListener(functionTextClickListener);
                function2Image.setOnClickListener(functionImageClickListener);
                function2Text.setText("SA3");
                break;

            case 4:
                // SA1
                function0Text.setText("SA1");
                // SA2
                function1Layout.setVisibility(View.VISIBLE);
                function1Div.setVisibility(View.VISIBLE);
                function1Text.setOnClickListener(functionTextClickListener);
                function1Image.setOnClickListener(functionImageClickListener);
                function1Text.setText("SA2");

                // SA3
                function2Layout.setVisibility(View.VISIBLE);
                function2Div.setVisibility(View.VISIBLE);
                function2Text.setOnClickListener(functionTextClickListener);
                function2Image.setOnClickListener(functionImageClickListener);
                function2Text.setText("SA3");
                // SA4
                function3Layout.setVisibility(View.VISIBLE);
                function3Div.setVisibility(View.VISIBLE);
                function3Text.setOnClickListener(functionTextClickListener);
                function3Image.setOnClickListener(functionImageClickListener);
                function3Text.setText("SA4");
                break;

        }
    }
    /**
     * 当loadSettings时，更改功能项的背景颜色。
     *
     * @param n 功能项编号0 3
     */
    public final void highlightFunction(int n) {
        // 此时所有选项的背景颜色
         resetFunctionBackgrounds();
        // Also makes n the current function, which changes the file that the next switch or add
        // saves to.
        MainActivity.currentFunction = n;
        switch (n) {
            case 0:
                function0Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                break;
            case 1:
                function1Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                break;
            case 2:
                function2Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                break;
            case 3:
                function3Layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.header_light_btn));
                break;
        }
    }

    /**
     * Static accessors that read or write an instance's fields through the fragment passed in.
     * Each setter returns the value it assigned.
     */
    public static int getChargeCheckCount(TopFragment topFragment) {
        return topFragment.chargeCheckCount;
    }

    public static int setChargeCheckCount(TopFragment topFragment, int chargeCheckCount) {
        topFragment.chargeCheckCount = chargeCheckCount;
        return chargeCheckCount;
    }

    /**
     * Post-increment: returns the count as it was before being raised by one, and message 5
     * ignores that return value.
     */
    public static int takeChargeCheckCount(TopFragment topFragment) {
        return topFragment.chargeCheckCount++;
    }

    public static boolean isLowPowerNotified(TopFragment topFragment) {
        return topFragment.lowPowerNotified;
    }

    public static boolean setLowPowerNotified(TopFragment topFragment, boolean lowPowerNotified) {
        topFragment.lowPowerNotified = lowPowerNotified;
        return lowPowerNotified;
    }

    public static boolean isLowPowerWarned(TopFragment topFragment) {
        return topFragment.lowPowerWarned;
    }

    public static boolean setLowPowerWarned(TopFragment topFragment, boolean lowPowerWarned) {
        topFragment.lowPowerWarned = lowPowerWarned;
        return lowPowerWarned;
    }

    public static ImageView getFunction1Image(TopFragment topFragment) {
        return topFragment.function1Image;
    }

    public static BatteryView getBatteryView(TopFragment topFragment) {
        return topFragment.batteryView;
    }

    public static TextView getTitleText(TopFragment topFragment) {
        return topFragment.titleText;
    }

    /**
     * Called from the sleeping thread started in loadFunctionSettings. loadingSettings and
     * savingSettings are static, so one flag covers all instances.
     */
    public static boolean setLoadingSettings(boolean loadingSettings) {
        TopFragment.loadingSettings = loadingSettings;
        return loadingSettings;
    }

    public static View getFunction2Div(TopFragment topFragment) {
        return topFragment.function2Div;
    }

    public static TextView getFunction2Text(TopFragment topFragment) {
        return topFragment.function2Text;
    }

    public static ImageView getFunction2Image(TopFragment topFragment) {
        return topFragment.function2Image;
    }

    public static View getFunction3Div(TopFragment topFragment) {
        return topFragment.function3Div;
    }

    public static TextView getFunction3Text(TopFragment topFragment) {
        return topFragment.function3Text;
    }

    public static ImageView getFunction3Image(TopFragment topFragment) {
        return topFragment.function3Image;
    }

    public static boolean isLoadingSettings() {
        return loadingSettings;
    }

    public static boolean isSavingSettings() {
        return savingSettings;
    }

    public static TextView getAddSpectrumButton(TopFragment topFragment) {
        return topFragment.addSpectrumButton;
    }

    public static View getFunction1Div(TopFragment topFragment) {
        return topFragment.function1Div;
    }

    /**
     * Static forwarders to instance methods, for callers that hold a TopFragment reference.
     */
    public static void showNextSlot(TopFragment topFragment) {
        topFragment.showNextFunctionSlot();
    }

    public static void applySlotVisibility(TopFragment topFragment, int count) {
        topFragment.updateSlotVisibility(count);
    }

    public static void highlightFunctionFor(TopFragment topFragment, int function) {
        topFragment.highlightFunction(function);
    }

    public static boolean setSavingSettings(boolean savingSettings) {
        TopFragment.savingSettings = savingSettings;
        return savingSettings;
    }

    public static TextView getFunction0Text(TopFragment topFragment) {
        return topFragment.function0Text;
    }

    public static void shareReportFor(TopFragment topFragment, String fileName) {
        topFragment.shareReport(fileName);
    }

    public static String getSelectedParameter(TopFragment topFragment) {
        return topFragment.selectedParameter;
    }

    public static String setSelectedParameter(TopFragment topFragment, String selectedParameter) {
        topFragment.selectedParameter = selectedParameter;
        return selectedParameter;
    }

    public static SettingPopupDialog getFunctionMenu(TopFragment topFragment) {
        return topFragment.functionMenu;
    }

    public static SettingPopupDialog setFunctionMenu(TopFragment topFragment, SettingPopupDialog settingPopupDialog) {
        topFragment.functionMenu = settingPopupDialog;
        return settingPopupDialog;
    }

    public static String[] getModeNames(TopFragment topFragment) {
        return topFragment.modeNames;
    }

    public static int getBatteryPercent(TopFragment topFragment) {
        return topFragment.batteryPercent;
    }

    public static int setBatteryPercent(TopFragment topFragment, int batteryPercent) {
        topFragment.batteryPercent = batteryPercent;
        return batteryPercent;
    }

    public static TextView getFunction1Text(TopFragment topFragment) {
        return topFragment.function1Text;
    }

    public static int setLastFunction(TopFragment topFragment, int lastFunction) {
        topFragment.lastFunction = lastFunction;
        return lastFunction;
    }

    /**
     * Forwards to filterSample on the given fragment; BatteryPollTask uses it.
     */
    public static int filterSampleFor(TopFragment topFragment, int percentage) {
        return topFragment.filterSample(percentage);
    }

    public static boolean isBatteryAlertShown(TopFragment topFragment) {
        return topFragment.batteryAlertShown;
    }

    public static boolean setBatteryAlertShown(TopFragment topFragment, boolean batteryAlertShown) {
        topFragment.batteryAlertShown = batteryAlertShown;
        return batteryAlertShown;
    }

    public static boolean setAutoSetAttenuation(TopFragment topFragment, boolean autoSetAttenuation) {
        topFragment.autoSetAttenuation = autoSetAttenuation;
        return autoSetAttenuation;
    }

    /**
     * Forwards to pushFlagAndCheckMajority, so every call also records the flag into the
     * eight-slot window.
     */
    public static boolean recordAutoFlag(TopFragment topFragment, boolean flag) {
        return topFragment.pushFlagAndCheckMajority(flag);
    }

    public static TextView getRefText(TopFragment topFragment) {
        return topFragment.refText;
    }

    public static TextView getAttText(TopFragment topFragment) {
        return topFragment.attText;
    }

    /**
     * 切换到编号为n的功能项。
     *
     * @param n 功能项编号0 3
     */
    public void switchFunction(int n) {
        // Steps: stop logging and wait for an idle sweep, save the outgoing function to its file
        // with the spectrum cleared, make n current, load n's file, notify MainActivity, then
        // delete that file. Example: switching from 0 to 2 writes Function 0.xml, then reads and
        // deletes Function 2.xml, so only the inactive slots keep files.
        if (MainActivity.currentFunction == n) {// 不需要更换功能项
            return;
        }
        // recordStartPending is raised before the log timer is cancelled. Both timer references
        // are nulled, so later code sees logging as stopped.
        BottomFragment.recordStartPending = true;
        // 是否处于数据记录状态中
        if (BottomFragment.logTimer != null) {
            // 停止当前的计时任务。
            MainActivity.logTimerTask.cancel();
            // 停止当前的计时任务。
            BottomFragment.logTimer.cancel();
            // 将计时器对象设置为空
            BottomFragment.logTimer = null;
            MainActivity.logTimerTask = null;
        }
        // 等待扫描空闲
        while (!BottomFragment.sweepIdle) {}

        // 保存前一个功能项设置到文件中，功能项依次对应 Function 0.xml ~ Function 3.xml
        String directory = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + CrashApplication.buildTag + File.separator + getString(R.string.temp_directory_name);
        // 保存当前功能项的设置为文件，并清除其中的频谱数据
        XmlFileUtil.saveParameterBeanAndClearSpectrum(directory, "Function " + MainActivity.currentFunction + ".xml", MainActivity.getSweepSettings());

        // currentFunction must change before loading: the delete that follows the load uses the
        // new number.
        MainActivity.currentFunction = n;

        // 加载当前设置参数
        loadFunctionSettings("Function " + n + ".xml");
        MainActivity.onFunctionSwitched();
        XmlFileUtil.deleteFile(Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + getString(R.string.temp_directory_name), "Function " + MainActivity.currentFunction + ".xml");
    }


    /**
     * Returns true only when more than four of the eight slots are true, so a 4-to-4 tie gives
     * false. From the all-false start, five true polls in a row are needed before it returns true,
     * which is about five seconds at one poll per second.
     */
    public final boolean pushFlagAndCheckMajority(boolean flag) {
        // 1. 把最新的 flag 放入滑动窗口
        recordFlag(flag);

        // 2. 统计窗口中 true 和 false 的数量
        int countTrue = 0;
        int countFalse = 0;
        // Every slot is counted, including slots never written, which are still false.
        for (boolean b : chargeFlags) {
            if (b) {
                countTrue++;
            } else {
                countFalse++;
            }
        }

        // 如果 true 的数量大于 false 的数量，返回 true，否则返回 false
        return countTrue > countFalse;
    }

    /**
     * 把最新的充电状态放入环形窗口
     */
    public final void recordFlag(boolean flag) {
        // Overwrites the oldest flag and wraps the index from 8 back to 0.
        chargeFlags[chargeFlagIndex] = flag;
        chargeFlagIndex++;
        if (chargeFlagIndex == 8) {
            chargeFlagIndex = 0;
        }
    }

    /**
     * Returns the most frequent value among the last five readings; ties go to the higher value.
     * Example: a window of 80, 80, 81, 81, 79 gives 81. Readings must lie within 0..100, because
     * they index the 101-entry count table.
     */
    public final int filterSample(int percentage) {
        // 首次进入时，用当前値或上次稳定値初始化全部窗口
        if (first) {
            // The seed falls back to 50 when both the reading and stableSample are 0. Filling all
            // five slots means a single later reading cannot outvote the seed.
            int seed = (percentage != 0) ? percentage :
                    ((stableSample != 0) ? stableSample : 50);
            for (int idx = 0; idx < sampleWindow.length; idx++) {
                sampleWindow[idx] = seed;
            }
            first = false;
        }

        // 1) 填窗口：有效値 or 用上次稳定値，往窗口中填入新的原始采样値
        if (percentage != 0) {
            sampleWindow[sampleIndex] = percentage;
        } else if (stableSample != 0) {
            sampleWindow[sampleIndex] = stableSample;
        } else {
            // Only reachable while stableSample is still 0. Example: a first reading of 0 gives
            // the window 0, 50, 50, 50, 50 and returns 50.
            sampleWindow[sampleIndex] = percentage; // percentage == 0
        }

        // 更新索引，环形指向下一个位置
        sampleIndex++;
        if (sampleIndex == sampleWindow.length) {
            sampleIndex = 0;
        }

        // 2) 统计各电量値在当前窗口中出现的次数
        //    假设电量範囲是 0..100
        int[] freq = new int[101];
        // Counts each value in the window. 0 is counted, but the search below starts at 1, so 0 is
        // never chosen.
        for (int value : sampleWindow) {
            freq[value]++;
        }

        // 3) 找出出现最多次的那个电量値
        int maxCount = freq[1];
        // The first loop finds the highest count over 1..100. The second keeps the last value with
        // that count, which is the largest of any tied values.
        int candidate = sampleWindow[1];
        for (int v = 1; v <= 100; v++) {
            if (freq[v] > maxCount) {
                maxCount = freq[v];
            }
        }
        for (int v = 1; v <= 100; v++) {
            if (freq[v] == maxCount) {
                candidate = v;
            }
        }

        // 4) 更新本次“众数”结果到 stableSample
        stableSample = candidate;

        // 5) 直接返回当前众数
        return stableSample;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("TopFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // host was set in onAttach, and this cast requires it to be a MainActivity. Settings are
        // taken from MainActivity here and re-read by loadSettings before each later use.
        mainActivity = (MainActivity) host;
        settings = MainActivity.getSweepSettings();
        modeLabels[0] = mainActivity.getString(R.string.spectrum_analyzer);
        modeLabels[1] = mainActivity.getString(R.string.vector_signal_analyzer);
        modeLabels[2] = mainActivity.getString(R.string.real_time_spectrum_analyzer);
        modeLabels[3] = mainActivity.getString(R.string.lte_down_link_signal_analyzer);
        modeLabels[4] = mainActivity.getString(R.string.signal_recorder);
        modeLabels[5] = mainActivity.getString(R.string.interference_location);
        modeLabels[6] = mainActivity.getString(R.string.signal_monitor);
        modeNames = MenuHelper.getMenuItems(mainActivity);
        // The readouts, battery view, slot labels and highlight are set up here only on the first
        // start; the flag is then cleared, so later calls skip this block.
        if (MainActivity.firstStart) {
            updateReadouts(); // 设置上方的相关参数
            batteryView = rootView.findViewById(R.id.battery);
            if (spectrumCount == 4) {
                addSpectrumButton.setVisibility(View.GONE);
            }

            updateSlotVisibility(spectrumCount);
            highlightFunction(MainActivity.currentFunction);
            Log.e("20190411", "onActivityCreated: " + MainActivity.currentFunction);
            MainActivity.firstStart = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d("TopFragment", "onAttach");
        // The cast throws ClassCastException if the context does not implement TopHost. host is
        // assigned before super.onAttach runs.
        host = (TopHost) context;
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TopFragment", "onCreate: ");
    }

    /**
     * 获取功能项控件并设置点击事件
     */
    public final void bindFunctionViews() {
        // Slot 0's close icon is held only in a local variable, since no code here hides slot 0.
        // Slots 1 to 3 get their listeners only when showNextFunctionSlot or updateSlotVisibility
        // shows them.
        function0Layout = rootView.findViewById(R.id.function_0);
        function0Text = rootView.findViewById(R.id.function_0_text);
        ImageView function0Image = rootView.findViewById(R.id.function_0_image);

        function0Image.setOnClickListener(functionImageClickListener);
        function0Text.setOnClickListener(functionTextClickListener);

        function1Layout = rootView.findViewById(R.id.function_1);
        function1Text = rootView.findViewById(R.id.function_1_text);
        function1Div = rootView.findViewById(R.id.function_1_div);
        function1Image = rootView.findViewById(R.id.function_1_image);
        function2Layout = rootView.findViewById(R.id.function_2);
        function2Text = rootView.findViewById(R.id.function_2_text);
        function2Div = rootView.findViewById(R.id.function_2_div);
        function2Image = rootView.findViewById(R.id.function_2_image);
        function3Layout = rootView.findViewById(R.id.function_3);
        function3Text = rootView.findViewById(R.id.function_3_text);
        function3Div = rootView.findViewById(R.id.function_3_div);
        function3Image = rootView.findViewById(R.id.function_3_image);
        // The add button shares functionTextClickListener, which tells it apart by its addSpectrum
        // id.
        addSpectrumButton = rootView.findViewById(R.id.addSpectrum);
        addSpectrumButton.setOnClickListener(functionTextClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Log.d("TopFragment", "onCreateView");
        // Stores the inflater, container and saved state in the static fields before inflating.
        layoutInflater = inflater;
        container = viewGroup;
        savedState = savedInstanceState;
        rootView = inflater.inflate(R.layout.top_fragment, viewGroup, false);
        bindFunctionViews();

        batteryView = rootView.findViewById(R.id.battery);
        // A daemon Timer, so it does not keep the JVM from exiting. The first poll runs at once
        // and then every second, on the timer's own thread.
        refreshTimer = new Timer(true);
        // 每秒读取一次电量和充电状态
        refreshTimer.schedule(new BatteryPollTask(), 0, 1000);
        refText = rootView.findViewById(R.id.ref);
        attText = rootView.findViewById(R.id.att);
        traceText = rootView.findViewById(R.id.trace);
        vbwText = rootView.findViewById(R.id.vbw);
        stText = rootView.findViewById(R.id.st);
        titleText = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.frequency_back);
        saveButton = rootView.findViewById(R.id.frequency_save);

        userTitleText = rootView.findViewById(R.id.frequency_user_title);
        userTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the user-frequency list built from the remote controller's frequencyList,
                // with messageHandler passed in, and stores the dialog in the static
                // frequencyDialog.
                frequencyDialog = new FrequencyListDialog(mainActivity, mainActivity, MainActivity.remoteController.frequencyList, messageHandler);
                frequencyDialog.show();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (MainActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    MainActivity.closeUserFrequencyPortrait();
                } else if (MainActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MainActivity.closeUserFrequencyLandscape();
                }
                MainActivity.userFrequencyShown = false;
                // 停止遥控器的相关工作，这里步骤不能乱
                MainActivity.remoteController.stop();
                MainActivity.userFrequencyActive = false;
                MainActivity.userFrequencyClosed = true;
                MainActivity.userFrequencyBar.setVisibility(View.INVISIBLE);
                MainActivity.userFrequencyPanel.setVisibility(View.INVISIBLE);
                // Leaving the user-frequency view replaces the settings with fresh defaults bound
                // to the hardware singleton. These are then pushed to the remote controller, the
                // settings panel, the chart and the hardware.
                SpecHardwareInterface traceConfig = SpecHardwareInterface.getInstance();
                SweepSettings sweepSettings = new SweepSettings();
                sweepSettings.setAnalyzer(traceConfig);
                sweepSettings.applyDisplaySettings();
                MainActivity.setSweepSettings(sweepSettings);
                MainActivity.remoteController.stop();
                MainActivity.remoteController.sendSettings();
                MainActivity.settingsPanel.updateParameters();
                MainActivity.chartFragment.refreshChart();
                MainActivity.applyHardwareSettings();
                MainActivity.settingsPanel.resetView();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final EditText editText = new EditText(getContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getContext().getString(R.string.toast_input_file_name)).setView(editText).setNegativeButton(getContext().getString(R.string.Button_Cancel), null);
                builder.setPositiveButton(getContext().getString(R.string.Button_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The typed name goes to shareReport unchanged, including an empty
                                // one. The path in the toast is assembled here from the build tag
                                // and save_directory_name.
                                String name = editText.getText().toString();
                                shareReport(name);
                                String storageDirectory = String.valueOf(Environment.getExternalStorageDirectory());
                                Toast.makeText(
                                        getContext(),
                                        getContext().getString(R.string.toast_file_saved, name) + storageDirectory + File.separator + CrashApplication.buildTag + File.separator + getContext().getString(R.string.save_directory_name), Toast.LENGTH_LONG).show();
                            }
                        });
                builder.show();
            }
        });

        ImageView systemSetting = rootView.findViewById(R.id.systemSetting);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // Each readout tap re-reads settings first, so the dialog opens with the values of the
        // current function even after a slot switch or file load has replaced the settings object.
        refText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSettings();
                RefLevelDialog refLevelDialog =
                        new RefLevelDialog(mainActivity,
                                messageHandler, settings.getReferenceLevel());
                refLevelDialog.show();
            }
        });
        attText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSettings();
                // The ATT dialog is seeded with getSweepPoints as text, the same field that
                // message 509 writes back.
                AttDialog attDialog = new AttDialog(mainActivity, messageHandler,
                        settings.getSweepPoints() + "");
                attDialog.show();
            }
        });
        traceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSettings();
                // selectedParameter is set to the RBW label, so the dialog gets the RBW choice
                // list. The current RBW is passed as its enum text.
                setSelectedParameter(TopFragment.this, mainActivity.getString(R.string.RBW));
                // 根据当前设置的RBW信息进行解析
                RbwDialog rbwDialog = new RbwDialog(mainActivity
                        , selectedParameter,
                        ChoiceIndexUtil.getChoices(mainActivity, selectedParameter),
                        messageHandler, settings.getRbw().toString());
                rbwDialog.show();
            }
        });
        stText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSettings();
                // The stored sweep time and its unit are combined by multiplyTime before the
                // dialog opens; the unit is also passed on its own.
                double sweepTime = Double.valueOf(UnitConverter.multiplyTime(String.valueOf(settings.getSweepTime()), settings.getSweepTimeUnit()));
                SweepTimeDialog sweepTimeDialog = new SweepTimeDialog(mainActivity,
                        messageHandler,
                        mainActivity.getString(R.string.SweepTime),
                        sweepTime, settings.getSweepTimeUnit());
                sweepTimeDialog.show();
            }
        });
        // Mode names are reloaded on every tap, and a new popup replaces functionMenu, which
        // dismissCalibrationDialog later closes.
        systemSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadModeNames();
                setFunctionMenu(TopFragment.this, new SettingPopupDialog(mainActivity, mainActivity, getModeNames(TopFragment.this)));
                getFunctionMenu(TopFragment.this).show();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TopFragment", "onDestroy: ");
    }

    @Override
    public void onDestroyView() {
        Log.d("TopFragment", "onDestroyView");
        // The timer is null only if onCreateView never ran. Cancelling it stops BatteryPollTask,
        // so this view's fragment stops posting message 5.
        if (refreshTimer != null)
            refreshTimer.cancel();
        super.onDestroyView();
    }

    /**
     * 设置频率Title
     */
    public void setFrequencyTitle(String name) {
        // userTitleText must already be bound, so this works only after onCreateView.
        userTitleText.setText(name);
        frequencyTitle = name;
    }

    // 加载文件中的Setting信息。
    public final void loadFunctionSettings(String filename) {

        // Reads the named file from the temp directory into a new SweepSettings. On a null result,
        // only a toast is shown and the current settings stay in place.
        String file = String.valueOf(Environment.getExternalStorageDirectory());
        SweepSettings sweepSettingsLoaded = XmlFileUtil.loadParameterBean(file + File.separator + CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name), filename);

        //如果反序列化失败，则弹出“加载参数失败”toast提示
        if (sweepSettingsLoaded == null) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.toast_load_parameter_failed, filename), Toast.LENGTH_SHORT).show();
        } else {
            // Set before the loaded settings are installed. The reset runs on its own sleeping
            // thread, so the flag stays up while the updates below run, and isLoadingSettings
            // exposes it meanwhile.
            loadingSettings = true;
            sweepSettingsLoaded.setAnalyzer(SpecHardwareInterface.getInstance());
            sweepSettingsLoaded.applyDisplaySettings();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        Log.e("TopFragment", e.getMessage());
                    }
                    setLoadingSettings(false);
                }
            }).start();
            // The loaded settings become the global ones before any panel, chart or hardware
            // update reads them.
            MainActivity.setSweepSettings(sweepSettingsLoaded);
            // The delta marker follows getMarkerDeltaState. Any state other than ON or OFF leaves
            // the delta marker as it was.
            if (XmlFileUtil.getMarkerDeltaState() == SwitchState.ON) {
                mainActivity.setDeltaMarker(true);
            } else if (XmlFileUtil.getMarkerDeltaState() == SwitchState.OFF) {
                mainActivity.setDeltaMarker(false);
            }
            MainActivity.remoteController.sendSettings();
            MainActivity.settingsPanel.updateParameters();
            MainActivity.chartFragment.refreshChart();
            MainActivity.applyHardwareSettings();
            mainActivity.updateMenus();
            mainActivity.updateStatusIcons();

            // Waterfall-only mode hides the spectrum chart. Recycling the cached bitmap makes
            // isRecycled true, which clears the queued waterfall data and marks the cache dirty.
            if (sweepSettingsLoaded.getMeasurementType() == DisplayMode.WaterFall) {
                MainActivity.spectrumChartView.setVisibility(View.GONE);
                MainActivity.waterfallChartView.setVisibility(View.VISIBLE);
                // 是否需要清理瀑布图的cachedBitmap缓存
                WaterFallView.cachedBitmap.recycle();
                MainActivity.waterfallShown = true;
                if (WaterFallView.cachedBitmap.isRecycled()) {
                    if (WaterFallView.dataQueue != null)
                        WaterFallView.dataQueue.clear();
                    MainActivity.waterfallDirty = true;
                }
            } else if (sweepSettingsLoaded.getMeasurementType() == DisplayMode.SPEC_WF) {
                // Spectrum-plus-waterfall mode shows both charts and resets the waterfall cache
                // the same way.
                MainActivity.spectrumChartView.setVisibility(View.VISIBLE);
                MainActivity.waterfallChartView.setVisibility(View.VISIBLE);
                // 是否需要清理瀑布图的cachedBitmap缓存
                WaterFallView.cachedBitmap.recycle();
                MainActivity.waterfallShown = true;
                if (WaterFallView.cachedBitmap.isRecycled()) {
                    if (WaterFallView.dataQueue != null)
                        WaterFallView.dataQueue.clear();
                    MainActivity.waterfallDirty = true;
                }
            } else {
                // Any other mode shows only the spectrum and leaves the waterfall cache untouched.
                MainActivity.spectrumChartView.setVisibility(View.VISIBLE);
                MainActivity.waterfallChartView.setVisibility(View.GONE);
                MainActivity.waterfallShown = false;
            }

            // Portrait uses the split layout for spectrum-plus-waterfall, spectrum-mask
            // measurement or single marker tracking. Landscape always uses the single layout.
            if (MainActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (sweepSettingsLoaded.getMeasurementType() == DisplayMode.SPEC_WF || BottomFragment.measureType == MeasureItem.SPECTRUM_MASK || BottomFragment.markerTrackMode == BandSelectMode.SINGLE)) {
                MainActivity.showSplitLayout();
            } else {
                MainActivity.showSingleLayout();
            }
        }
    }

    /**
     * Rebinds settings to MainActivity's current object. Handlers call this first because
     * switching, loading and resetting replace that object.
     */
    public void loadSettings() {
        settings = MainActivity.getSweepSettings();
    }

    public void loadModeNames() {
        modeLabels[0] = mainActivity.getString(R.string.spectrum_analyzer);
        modeLabels[1] = mainActivity.getString(R.string.vector_signal_analyzer);
        modeLabels[2] = mainActivity.getString(R.string.real_time_spectrum_analyzer);
        modeLabels[3] = mainActivity.getString(R.string.lte_down_link_signal_analyzer);
        modeLabels[4] = mainActivity.getString(R.string.signal_recorder);
        modeLabels[5] = mainActivity.getString(R.string.interference_location);
        modeLabels[6] = mainActivity.getString(R.string.signal_monitor);
        modeNames = MenuHelper.getMenuItems(mainActivity);


    }

    /**
     * 将当前的频率、信道功率和时间等信息保存为CSV文件
     */
    public final void shareReport(String fileName) {
        // Builds a two-line CSV: a header of five localized titles, then the user frequency title,
        // the amplitude offset in dBm, the center frequency, an empty location cell and the title
        // text. Example: if formatDecimal rounds 3.456 to "3.46", the cell reads "3.46dBm"; 3
        // formats to "3.00" and parses to 3.0, so the cell reads "3.0dBm".
        String[] titleStrings =
                {getString(R.string.standard),
                        getString(R.string.channel_power),
                        getString(R.string.band),
                        getString(R.string.location),
                        getString(R.string.test_time)};
        String title;
        double sweepSettingFrequency = MainActivity.getSweepSettings().getCenterFrequency();
        // The center frequency is written in the unit that UnitConverter picks for its size,
        // rounded to two decimals.
        String unit = UnitConverter.getFrequencyUnit(MainActivity.getInstance(), sweepSettingFrequency);
        String value = UnitConverter.fromBaseUnitString(MainActivity.getInstance(), sweepSettingFrequency, unit);
        String decimal = UnitConverter.formatDecimal(Double.parseDouble(value), "0.00");
        title = titleStrings[0] + "," + titleStrings[1] + "," + titleStrings[2] + ","
                + titleStrings[3] + "," + titleStrings[4];
        String userTitle = userTitleText.getText().toString();
        String time = titleText.getText().toString();
        String cha = Double.parseDouble(UnitConverter.formatDecimal(settings.getAmplitudeOffset(), "#0.00")) + "dBm";
        String frequencyString = decimal + unit;
        String result = title + "\r\n" + userTitle + "," + cha + "," + frequencyString + ", ," + time;
        FileSaver.saveCsv(result, fileName, getContext());
    }

    public void refreshReadouts() {
        updateReadouts();
    }

    public void setTraceConfig(SpecHardwareInterface traceConfig) {
        this.traceConfig = traceConfig;
    }

    /**
     * Acts only once the popup has been created. During calibration it replaces the title with the
     * red calibrating text, which message 101 later turns green and then clears.
     */
    public void dismissCalibrationDialog() {
        if (functionMenu != null) {
            functionMenu.dismiss();
            if (mainActivity.getCalibrationState() == CalibrationState.CALIBRATING) {
                if (titleText != null) {
                    titleText.setText(mainActivity.getString(R.string.calibrating));
                    titleText.setTextColor(Color.parseColor("#FF0000"));
                }
            }
        }
    }

    /**
     * 在标题上提示校准完成
     */
    public void showCalibrationDone() {
        // Routed through messageHandler so that the title change runs on the handler's thread.
        Message message = Message.obtain();
        Message msg = new Message();
        msg.copyFrom(message);
        msg.what = 101;
        messageHandler.sendMessage(msg);
    }

    /**
     * 刷新顶部状态栏中 REF、ATT、RBW、VBW、ST 的显示
     */
    public void updateReadouts() {


        // Calibration leaves every readout untouched. Any exception is printed and swallowed, so a
        // failure partway through leaves the later readouts as they were.
        try {
            if (mainActivity.getCalibrationState() == CalibrationState.CALIBRATING) {
                return;
            }
            double refLevel, value;
            String rbw;
            String vbw;
            loadSettings();
            rbw = mainActivity.getString(R.string.RBW);
            vbw = mainActivity.getString(R.string.VBW);

            refLevel = settings.getReferenceLevel();
            String unit = null;
            AmplitudeUnit units = settings.getUnit();
            // 参考电平加上当前偏移量
            refLevel = refLevel + BottomFragment.sweepIndex;
            // The offset level in dBm is the base for every unit. dBV is dBμV minus 120, because 1
            // V is 120 dB above 1 μV.
            value = refLevel;
            switch (units) {
                case UNIT_DBM:
                    unit = "dBm";
                    break;
                case UNIT_DBV:
                    // 需要设置为匹配阻抗
                    value = PowerUnits.addLinearRatioToDbmOffset(refLevel, 50) - 120;
                    unit = "dBV";
                    break;
                case UNIT_DBUV:
                    // 需要设置为匹配阻抗
                    value = PowerUnits.addLinearRatioToDbmOffset(refLevel, 50);
                    unit = "dB\u03bcV";
                    break;
                case UNIT_WATT:
                    // Scaled units reuse the base conversion: watts times 1000 for mW, 10^6 for μW
                    // and 10^12 for pW. Volts and amperes pass 50 as the impedance and scale the
                    // same way.
                    value = PowerUnits.dbmToWatts(refLevel);
                    unit = "W";
                    break;
                case UNIT_MILLI_WATT:
                    value = PowerUnits.dbmToWatts(refLevel);
                    value *= 1000;
                    unit = "mW";
                    break;
                case UNIT_MICRO_WATT:
                    value = PowerUnits.dbmToWatts(refLevel);
                    value *= 1000000;
                    unit = "\u03bcW";
                    break;
                case UNIT_PICO_WATT:
                    value = PowerUnits.dbmToWatts(refLevel);
                    value *= 1000000000000.0;
                    unit = "pW";
                    break;
                case UNIT_VOLT:
                    value = PowerUnits.dbmToVoltage(refLevel, 50);
                    unit = "V";
                    break;
                case UNIT_MILLI_VOLT:
                    value = PowerUnits.dbmToVoltage(refLevel, 50);
                    value *= 1000;
                    unit = "mV";
                    break;
                case UNIT_MICRO_VOLT:
                    value = PowerUnits.dbmToVoltage(refLevel, 50);
                    value *= 1000000;
                    unit = "\u03bcV";
                    break;
                case UNIT_AMPERE:
                    value = PowerUnits.dbmToCurrent(refLevel, 50);
                    unit = "A";
                    break;
                case UNIT_MILLI_AMPERE:
                    value = PowerUnits.dbmToCurrent(refLevel, 50);
                    value *= 1000;
                    unit = "mA";
                    break;
                case UNIT_MICRO_AMPERE:
                    value = PowerUnits.dbmToCurrent(refLevel, 50);
                    value *= 1000000;
                    unit = "\u03bcA";
                    break;
                // A unit not listed here shows 0 with no unit text.
                default:
                    value = 0;
                    unit = "";
                    break;
            }

            refText.setText(mainActivity.getString(R.string.auto_mode,
                    mainActivity.getString(R.string.ref),
                    UnitConverter.formatDecimal(value, "0.0"),
                    unit));

            // At zero span ATT always uses the auto format. The same rule applies to RBW, VBW and
            // sweep time below.
            if (!settings.isAutoSweepPoints() && !UnitConverter.isNearZero(settings.getSpan())) {
                attText.setText(mainActivity.getString(R.string.non_auto_mode, mainActivity.getString(R.string.att), "" + settings.getSweepPoints(), "dB"));
            } else {
                attText.setText(mainActivity.getString(R.string.auto_mode, mainActivity.getString(R.string.att), "" + settings.getSweepPoints(), "dB"));
            }

            // 非自动且非零扫宽时显示为非自动模式
            if (!settings.isRbwAuto() && !UnitConverter.isNearZero(settings.getSpan())) {
                // The RBW text goes both to the top bar and to MainActivity.rbwReadout. The stored
                // enum text is mapped to a display index, and that index to the display text.
                traceText.setText(mainActivity.getString(R.string.non_auto_containing_unit_mode, rbw, ChoiceIndexUtil.getDisplayText(mainActivity, rbw, ChoiceIndexUtil.getDisplayIndex(mainActivity, rbw, settings.getRbw().toString()))));
                // 第二页
                mainActivity.rbwReadout.setText(mainActivity.getString(R.string.non_auto_containing_unit_mode, rbw, ChoiceIndexUtil.getDisplayText(mainActivity, rbw, ChoiceIndexUtil.getDisplayIndex(mainActivity, rbw, settings.getRbw().toString()))));

            } else {
                traceText.setText(mainActivity.getString(R.string.auto_mode_containing_unit_mode, rbw, ChoiceIndexUtil.getDisplayText(mainActivity, rbw, ChoiceIndexUtil.getDisplayIndex(mainActivity, rbw, settings.getRbw().toString()))));
                // 第二页
                mainActivity.rbwReadout.setText(mainActivity.getString(R.string.auto_mode_containing_unit_mode, rbw, ChoiceIndexUtil.getDisplayText(mainActivity, rbw, ChoiceIndexUtil.getDisplayIndex(mainActivity, rbw, settings.getRbw().toString()))));
            }

            // 非自动且非零扫宽时显示为非自动模式
            if (!settings.isVbwAuto() && !UnitConverter.isNearZero(settings.getSpan())) {
                vbwText.setText(mainActivity.getString(R.string.non_auto_containing_unit_mode, vbw, ChoiceIndexUtil.getDisplayText(mainActivity, vbw, ChoiceIndexUtil.getDisplayIndex(mainActivity, vbw, settings.getVbw().toString()))));
            } else {
                vbwText.setText(
                        mainActivity.getString(R.string.auto_mode_containing_unit_mode, vbw, ChoiceIndexUtil.getDisplayText(mainActivity, vbw, ChoiceIndexUtil.getDisplayIndex(mainActivity, vbw, settings.getVbw().toString()))));
            }

            // result is the sweep time combined with its unit by multiplyTime; it is used only for
            // the manual display.
            String result = UnitConverter.multiplyTime(String.valueOf(settings.getSweepTime()), settings.getSweepTimeUnit());

            // 非自动且非零扫宽时显示为非自动模式
            if (!settings.isSweepAuto() && !UnitConverter.isNearZero(settings.getSpan())) {
                stText.setText(mainActivity.getString(R.string.non_auto_mode, mainActivity.getString(R.string.st), UnitConverter.formatDecimal(Double.valueOf(result), "0.00"), settings.getSweepTimeUnit()));
            } else {
                // At zero span, the ZeroSpanConfig sweep time is shown instead of the stored one.
                // normalizeTime returns the scaled number under "value" and its unit under "size".
                if (UnitConverter.isNearZero(settings.getSpan())) {
                    double doubleTime = ZeroSpanConfig.Companion.getSweepTime();
                    Map<String, String> map = UnitConverter.normalizeTime(String.valueOf(doubleTime), "s");
                    String num = map.get("value");
                    stText.setText(mainActivity.getString(R.string.auto_mode, mainActivity.getString(R.string.st), UnitConverter.formatDecimal(Double.valueOf(num), "0.00"), map.get("size")));
                } else {
                    // 显示ST的名称和当前值
                    Map<String, String> map = UnitConverter.normalizeTime(String.valueOf(settings.getSweepTime()), "s");
                    String num = map.get("value");
                    stText.setText(mainActivity.getString(R.string.auto_mode, mainActivity.getString(R.string.st), UnitConverter.formatDecimal(Double.valueOf(num), "0.00"), map.get("size")));
                }

                // At zero span, the stored sweep time is then synced to the ZeroSpanConfig value
                // through setSweepTimeSilently, and only when the two differ.
                if (UnitConverter.isNearZero(settings.getSpan()) && settings.getSweepTime() != ZeroSpanConfig.Companion.getSweepTime()) {
                    settings.setSweepTimeSilently(ZeroSpanConfig.Companion.getSweepTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每秒读取一次电量百分比和充电状态，滤波后发送给messageHandler。
     */
    public class BatteryPollTask extends TimerTask {
        @Override
        public void run() {
            // The sampler is created on the first tick, on the timer thread, from the UsbHost
            // singleton.
            if (sampler == null) {
                sampler = new SweepParams(UsbHost.getInstance());
            }

            // pollStatus runs first. getPointLimit then supplies the raw battery percentage, and
            // isFlagSet the raw charge flag.
            sampler.pollStatus();
            setBatteryPercent(TopFragment.this, sampler.getPointLimit());
            setLastFunction(TopFragment.this, getBatteryPercent(TopFragment.this));
            // The stored percentage is replaced by its filtered value, so from here on
            // batteryPercent holds the five-sample mode.
            setBatteryPercent(TopFragment.this, filterSampleFor(TopFragment.this, getBatteryPercent(TopFragment.this)));
            setBatteryAlertShown(TopFragment.this, sampler.isFlagSet());
            // autoSetAttenuation keeps the raw flag. batteryAlertShown is then overwritten by the
            // majority vote, and that voted value is what gets sent.
            setAutoSetAttenuation(TopFragment.this, TopFragment.isBatteryAlertShown(TopFragment.this));
            setBatteryAlertShown(TopFragment.this, recordAutoFlag(TopFragment.this, TopFragment.isBatteryAlertShown(TopFragment.this)));
            Bundle bundle = new Bundle();
            bundle.putString("progress", getBatteryPercent(TopFragment.this) + "");
            bundle.putString("charge", TopFragment.isBatteryAlertShown(TopFragment.this) + "");
            Message msg = new Message();
            // Both values travel as strings under "progress" and "charge", and message 5 parses
            // them back.
            msg.what = 5;
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 此handler用于处理功能项的恢复和新增功能项的事件
     *
     */
    public class CommandHandler extends Handler {

        /**
         * Message 0 restores the slots and, on both of its exit paths, releases threads waiting on
         * MainActivity.settingsLock. Message 1 finishes adding a slot.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0,根据临时目录中的文件恢复功能项显示和当前功能项设置
                case 0:
                    String directory = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator +
                            CrashApplication.buildTag + File.separator + mainActivity.getString(R.string.temp_directory_name);
                    File file = new File(directory);
                    String currentSpectrumFileName = null;
                    // Finds the first file whose name contains "CurrentSpectrum", if there is one.
                    // The total file count, which includes that file, sets how many slots are
                    // shown.
                    for (File file1 : file.listFiles()) {
                        if (file1.getName().contains("CurrentSpectrum")) {
                            currentSpectrumFileName = file1.getName();
                            break;
                        }
                    }
                    applySlotVisibility(TopFragment.this, file.listFiles().length);
                    // An empty directory still counts as one slot, SA1. A directory with four
                    // files hides the add button.
                    spectrumCount = file.listFiles().length;
                    if (spectrumCount == 0) {
                        spectrumCount++;
                    } else if (spectrumCount == 4) {
                        getAddSpectrumButton(TopFragment.this).setVisibility(View.GONE);
                    }
                    // Without a current-spectrum file, settingsLoaded is set and waiting threads
                    // are notified under the lock, and the current settings are kept.
                    if (currentSpectrumFileName == null) {
                        synchronized (MainActivity.settingsLock) {
                            MainActivity.settingsLoaded = true;
                            MainActivity.settingsLock.notifyAll();
                        }
                        return;
                    }
                    // The character at index 16 of the file name is parsed as the slot number. A
                    // name without a digit at that index throws NumberFormatException.
                    highlightFunctionFor(TopFragment.this, Integer.parseInt(currentSpectrumFileName.substring(16, 17)));
                    // If loadParameterBean returns null, default settings are used instead.
                    SweepSettings p = XmlFileUtil.loadParameterBean(directory, currentSpectrumFileName);
                    if (p == null) {
                        p = new SweepSettings();
                    }
                    if (p.getMeasurementType() == DisplayMode.WaterFall) {
                        if (MainActivity.waterfallChartView.getVisibility() == View.GONE) {
                            MainActivity.waterfallChartView.setVisibility(View.VISIBLE);
                        }
                        MainActivity.spectrumChartView.setVisibility(View.GONE);
                    }
                    // Split layout is used only in portrait, for spectrum-plus-waterfall,
                    // spectrum-mask measurement or single marker tracking. The check reads the
                    // restored settings, which replace MainActivity's two steps later.
                    if (MainActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (p.getMeasurementType() == DisplayMode.SPEC_WF || BottomFragment.measureType == MeasureItem.SPECTRUM_MASK || BottomFragment.markerTrackMode == BandSelectMode.SINGLE)) {
                        MainActivity.showSplitLayout();
                    } else {
                        MainActivity.showSingleLayout();
                    }
                    // Set before the restored settings are installed. The reset happens on its own
                    // sleeping thread, not on this handler.
                    savingSettings = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                Log.e("TopFragment", e.getMessage());
                            }
                            setSavingSettings(false);
                        }
                    }).start();

                    // The restored settings replace the global ones. Hold is turned back on
                    // through the attached activity when the file had it enabled.
                    MainActivity.setSweepSettings(p);
                    if (p.isHoldEnabled()) {
                        ((MainActivity) getActivity()).setHold(true);
                    }

                    // The current-spectrum file is kept only when
                    // MainActivity.keepsCurrentSpectrum returns true.
                    if (!mainActivity.keepsCurrentSpectrum()) {
                        XmlFileUtil.deleteFile(directory, currentSpectrumFileName);
                    }
                    // Settings are sent to the remote controller before the threads waiting on
                    // settingsLock are released.
                    MainActivity.remoteController.sendSettings();
                    synchronized (MainActivity.settingsLock) {
                        MainActivity.settingsLoaded = true;
                        MainActivity.settingsLock.notifyAll();
                    }
                    return;
                case 1:
                    // The label uses spectrumCount, which addFunctionSlot has already raised, so
                    // the new slot is number count-1. Example: a count of 3 labels slot 2 as SA3.
                    String tempButtonFunctionName = "SA";
                    switch (spectrumCount) {
                        case 1:
                            // 设置新功能项的编号文本 SA1
                            tempButtonFunctionName += 1;
                            getFunction0Text(TopFragment.this).setText(tempButtonFunctionName);
                            break;
                        case 2:
                            tempButtonFunctionName += 2;
                            getFunction1Text(TopFragment.this).setText(tempButtonFunctionName);
                            break;
                        case 3:
                            tempButtonFunctionName += 3;
                            getFunction2Text(TopFragment.this).setText(tempButtonFunctionName);
                            break;
                        case 4:
                            tempButtonFunctionName += 4;
                            getFunction3Text(TopFragment.this).setText(tempButtonFunctionName);
                            break;
                        default:
                            Log.e("TopFragment", "getSpectrumSize wrong");
                            break;
                    }

                    // Any slot other than SA1 gets fresh default settings bound to the hardware.
                    // The remote controller is restarted with them, the readouts and chart are
                    // refreshed, and the marker, trace, measure and limit panels are reset.
                    if (!tempButtonFunctionName.equals("SA1")) {
                        SpecHardwareInterface traceConfig = SpecHardwareInterface.getInstance();
                        SweepSettings sweepSettings = new SweepSettings();
                        sweepSettings.setAnalyzer(traceConfig);
                        sweepSettings.applyDisplaySettings();
                        MainActivity.setSweepSettings(sweepSettings);
                        MainActivity.remoteController.stop();
                        MainActivity.remoteController.sendSettings();
                        updateReadouts();
                        MainActivity.chartFragment.refreshChart();
                        MainActivity.applyHardwareSettings();
                        mainActivity.updateMenus();
                        dismissCalibrationDialog();
                        mainActivity.resetMarkerPanel();
                        mainActivity.resetTracePanel();
                        mainActivity.resetMeasurePanel();
                        mainActivity.resetLimitPanel();
                        // GPS is set to match SettingAdapter.gpsEnabled whenever a later slot is
                        // added.
                        if (SettingAdapter.gpsEnabled) {
                            mainActivity.setGpsEnabled(true);
                        } else {
                            mainActivity.setGpsEnabled(false);
                        }
                    }
                    // Message 0 returns before this point, so only message 1 reaches
                    // super.handleMessage.
                    super.handleMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 宿主 Activity 需实现的接口。
     */
    public interface TopHost {
    }

}
