package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.WaterFallView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Activity that answers the top, bottom and marker-touch callbacks. Its views and state are static
 * fields, so the fragments and the static helpers below read and change them without holding an
 * instance.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener{

    /**
     * These static views must be assigned before setMarkerTextSizeSmall or setMarkerTextSizeNormal
     * is called, or those methods throw a NullPointerException.
     */
    private static TextView textView_phase_noise, textView_1, textView_2, textView_3, textView_4, textView_5, textView_6, textView_7, textView_8;
    private static TextView latitude, longitude;
    private static ParameterBean currentParameterBean = null;
    private static ParameterBean maskParameterBean;
    private static Context context;
    public static RelativeLayout spectrum_mask;//频谱模板结果面板
    public static RelativeLayout warm_layout;//通过、未通过、部分通过
    public static RelativeLayout canvasView_container;//曲线图父layout
    public static int pointCount;//模板点数
    public static TextView add_point;
    public static boolean islocation = false;


    public static boolean FMRecordMode = false;//记录事件
    public static boolean FMRecordModeStateChanged = false;
    public static LinearLayout layoutRecording;
    public static LinearLayout layoutVolumePanel;
    public static SignalId bandId = SignalId.BDS_B1I;
    /**
     * One shared timer on a daemon thread. Its tasks run on that thread, not the UI thread, and it
     * does not keep the process alive.
     */
    public static final Timer TIMER = new Timer(true);
    /**
     * A cancelled TimerTask cannot be scheduled again, so the modes below build a new instance
     * before every schedule call.
     */
    public static MultipleBandSelectionTimerTask multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();
    private static ImageButton down;
    private static ImageButton up;
    public static TopFragment topFragment;
    public static BottomFragment bottomFragment;
    public static LinearLayout top_two;
    public static LinearLayout top1;
    public static LinearLayout bottom1;
    private static RelativeLayout top_logo_layout;
    public static LinearLayout topFrangmentOne;
    public static FrameLayout BT;
    private static TextView GPS;//经纬度
    private static TextView center2;
    private static TextView span2;
    private static TextView obwTextView2;
    private static TextView channelPowerTextView2;
    public static WaterFallView waterFallView;//瀑布图
    ParameterBean parameterBeantemp;

    /**
     * Only landscape and portrait change anything; any other orientation leaves the current layout
     * params. Each id must exist in the current layout, or findViewById returns null and
     * setLayoutParams throws.
     */
    private void changeLayout(Configuration newConfig) {
        RelativeLayout.LayoutParams layoutParams;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
           //横屏
            RelativeLayout marker_information = findViewById(R.id.marker_information);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. setMargins takes pixels, so these offsets
            // do not scale with screen density.
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, 80, 10, 0);
            marker_information.setLayoutParams(layoutParams);
            marker_information.requestLayout();
            // This local shadows the static warm_layout field and holds the average-sweep-count
            // panel; the static field is not changed here.
            RelativeLayout warm_layout = findViewById(R.id.dialog_average_sweep_count);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 80, 10, 0);
            warm_layout.setLayoutParams(layoutParams);
            warm_layout.requestLayout();

            RelativeLayout reference_level_offset_value_relative_layout = findViewById(R.id.reference_level_offset_value_relative_layout);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 180, 10, 0);
            reference_level_offset_value_relative_layout.setLayoutParams(layoutParams);
            reference_level_offset_value_relative_layout.requestLayout();


            RelativeLayout read_excel_mistake = findViewById(R.id.read_excel_mistake);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(830, 120, 0, 0);
            read_excel_mistake.setLayoutParams(layoutParams);
            read_excel_mistake.requestLayout();

            RelativeLayout warm_layout01 = findViewById(R.id.warm_layout);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(80, 80, 0, 0);
            warm_layout01.setLayoutParams(layoutParams);
            warm_layout01.requestLayout();


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            RelativeLayout marker_information = findViewById(R.id.marker_information);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, 200, 10, 0);
            marker_information.setLayoutParams(layoutParams);
            marker_information.requestLayout();

            RelativeLayout warm_layout = findViewById(R.id.dialog_average_sweep_count);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 200, 10, 0);
            warm_layout.setLayoutParams(layoutParams);
            warm_layout.requestLayout();
            RelativeLayout read_excel_mistake = findViewById(R.id.read_excel_mistake);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(330, 350, 0, 0);
            read_excel_mistake.setLayoutParams(layoutParams);
            read_excel_mistake.requestLayout();
            RelativeLayout reference_level_offset_value_relative_layout = findViewById(R.id.reference_level_offset_value_relative_layout);
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(100, 300, 10, 0);
            reference_level_offset_value_relative_layout.setLayoutParams(layoutParams);
            reference_level_offset_value_relative_layout.requestLayout();
            RelativeLayout warm_layout01 = findViewById(R.id.warm_layout);
            layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(80, 200, 0, 0);
            warm_layout01.setLayoutParams(layoutParams);
            warm_layout01.requestLayout();

        }
    }

    //保存模板参数
    public void saveMaskParam() {
        // Acts only in spectrum-mask measurement. maskParameterBean gets the same object as
        // parameterBeantemp, not a copy, so later changes to that bean show up in the saved mask.
        if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
            maskParameterBean = parameterBeantemp;
            // The result panel is shown only when list has at least two entries; an empty or
            // single-entry list leaves it as it is.
            if (list.size() > 1) {
                if (warm_layout.getVisibility() == View.GONE) {
                    warm_layout.setVisibility(View.VISIBLE);
                }
            }

            // up and down always show opposite states: down is visible while the mask table is
            // expanded, up while it is collapsed.
            if (isVisiable) {
                if (spectrum_mask.getVisibility() == View.GONE) {
                    spectrum_mask.setVisibility(View.VISIBLE);
                }
                up.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
            } else {
                if (spectrum_mask.getVisibility() == View.VISIBLE) {
                    spectrum_mask.setVisibility(View.GONE);
                }

                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.GONE);
            }

            // Hides add_point only when pointCount is exactly 21; any other count leaves its
            // visibility unchanged.
            if (pointCount == 21) {
                add_point.setVisibility(View.GONE);
            }
        }
    }

    /**
     * volatile, so a write made on one thread is seen by other threads; the flags after it have no
     * such guarantee.
     */
    public static volatile boolean clearCanvas = false;
    public static boolean isVisiable = false;//模板表格是否展开
    public static boolean isPlay = false;
    public static List<Map<String, String>> list = new ArrayList<>();//计数

    //保存瀑布图参数
    public void saveWaterFallParam() {
        // parameterBeantemp and its display must be non-null here, since both the log line and the
        // check dereference them.
        Log.e("MainActivity", "saveWaterFallParam: " + parameterBeantemp.getDisplay().toString());
        // Any display other than Spectrum, that is waterfall or spectrum plus waterfall, copies
        // the waterfall time length and its auto flag into WaterFallView's static fields.
        if (parameterBeantemp.getDisplay() != DisplayEnum.Spectrum) {
            float time_Length = WaterFallView.getTime_Length();
            boolean tl_AUTO = WaterFallView.getTL_AUTO();
            WaterFallView.time_lenght = time_Length;
            WaterFallView.tl_auto = tl_AUTO;
        }
    }

    //重置信噪比功能
    public void resetCnrLoss() {
        // Modes are compared by their string form. A mode other than OFF, SINGLE, MULTIPLE or GPS
        // changes nothing.
        if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.OFF.toString())) {
            removeCarrierNoiseRatioLoss();
            removeBarChart();
            removeBarChartGPS();
            showCanvasView();
            cancelTimerTask();
        } else if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.SINGLE.toString())) {
            // Recording is switched off and the state-changed flag is raised in the same step, and
            // both panels are hidden.
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);

            showCarrierNoiseRatioLoss();
            removeWaterFall();
            showCanvasView();
            removeBarChart();
            removeBarChartGPS();
            cancelTimerTask();
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one. The bean is reapplied 500 ms after the views above have been
            // swapped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentParameterBean(parameterBeantemp);
                    bottomFragment.initBottom();
                    bottomFragment.setData();
                    topFragment.setData();
                }
            }, 500);
        } else if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.MULTIPLE.toString())) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            removeWaterFall();
            // Resets the cycle to its first band before the timer starts, so each start of
            // multiple mode begins at BDS_B1I.
            bandId = SignalId.BDS_B1I;
            showBarChart();
            removeBarChartGPS();
            removeCarrierNoiseRatioLoss();
            removeCanvasView();
            cancelTimerTask();
            multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();
            // The first run comes after 500 ms and then one every 3000 ms. The old task was
            // cancelled just above, so only one cycling task runs at a time.
            TIMER.schedule(multipleBandSelectionTimerTask, 500, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentParameterBean(parameterBeantemp);
                    bottomFragment.initBottom();
                    bottomFragment.setData();
                    topFragment.setData();
                }
            }, 500);
        } else if (BottomFragment.carrierNoiseRatioLossMode.toString().equals(CarrierNoiseRatioLossMode.GPS.toString())) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            removeWaterFall();
            // GPS mode starts its cycle at GPS_L1 and uses the GPS bar chart rather than the
            // BeiDou one.
            bandId = SignalId.GPS_L1;
            removeBarChart();
            showBarChartGPS();
            removeCarrierNoiseRatioLoss();
            removeCanvasView();
            cancelTimerTask();
            multipleBandSelectionTimerTask = new MultipleBandSelectionTimerTask();
            TIMER.schedule(multipleBandSelectionTimerTask, 500, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentParameterBean(parameterBeantemp);
                    bottomFragment.initBottom();
                    bottomFragment.setData();
                    topFragment.setData();
                }
            }, 500);
        }
    }
    //重置频谱模板
    public void resetFrequencyMask(final int cunt) {
        if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            cancelTimerTask();
            removeCarrierNoiseRatioLoss();
            removeBarChart();
            removeBarChartGPS();
            removeWaterFall();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the button highlighting is guarded. An exception here is printed, and
                    // the mask bean is still applied afterwards.
                    try {
                        topFragment.setButtonDark();
                        switch (cunt) {
                            case 0:
                                topFragment.setCurrentSpectrum(0);
                                topFragment.function0Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                            case 1:
                                topFragment.setCurrentSpectrum(1);
                                topFragment.function1Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                            case 2:
                                topFragment.setCurrentSpectrum(2);
                                topFragment.function2Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                            case 3:
                                topFragment.setCurrentSpectrum(3);
                                topFragment.function3Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                                break;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // maskParameterBean must already have been set by saveMaskParam; if it is
                    // still null, the next line throws inside the delayed runnable.
                    setCurrentParameterBean(maskParameterBean);
                    maskParameterBean.setAllParameter();
                    bottomFragment.setData();
                    topFragment.setData();
                    setSomeData();
                    setMaskData();
                }
            }, 200);
        }
    }

    //重置瀑布图
    public void resetWaterFall(final int cunt) {
        Log.e("MainActivity", "resetWaterFall: " + parameterBeantemp.getDisplay().toString());
        if (parameterBeantemp.getDisplay() != DisplayEnum.Spectrum) {
            FMRecordMode = false;
            FMRecordModeStateChanged = true;
            layoutRecording.setVisibility(View.INVISIBLE);
            layoutVolumePanel.setVisibility(View.INVISIBLE);
            cancelTimerTask();
            removeCarrierNoiseRatioLoss();//信噪比功能页面
            removeBarChart();//北斗
            removeBarChartGPS();//GPS
            // Old rows are dropped and clearCanvas is raised before the delay, so nothing from the
            // previous sweep is drawn once play resumes.
            if (WaterFallView.dataQueue != null) {
                WaterFallView.dataQueue.clear();
            }
            clearCanvas = true;
            // Play stays off for the 200 ms delay and is turned back on only after the views have
            // been set.
            isPlay = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    topFragment.setButtonDark();
                    switch (cunt) {
                        case 0:
                            topFragment.setCurrentSpectrum(0);
                            topFragment.function0Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                        case 1:
                            topFragment.setCurrentSpectrum(1);
                            topFragment.function1Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                        case 2:
                            topFragment.setCurrentSpectrum(2);
                            topFragment.function2Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                        case 3:
                            topFragment.setCurrentSpectrum(3);
                            topFragment.function3Layout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.header_light_btn));
                            break;
                    }

                    // SPEC_WF shows both the waterfall and the curve; WaterFall hides the curve.
                    // Any other display leaves both views' visibility unchanged.
                    if (parameterBeantemp.getDisplay() == DisplayEnum.SPEC_WF) {
                        waterFallView.setVisibility(View.VISIBLE);
                        canvasView_container.setVisibility(View.VISIBLE);
                    } else if (parameterBeantemp.getDisplay() == DisplayEnum.WaterFall) {
                        waterFallView.setVisibility(View.VISIBLE);
                        canvasView_container.setVisibility(View.GONE);
                    }

                    isPlay = true;
                }
            }, 200);
        }
    }

    //设置频标字体大小
    public static void setMarkerTextSizeSmall() {
        // setTextSize(float) takes sp, so the small size is 9.5 sp and the normal size is 13 sp.
        textView_phase_noise.setTextSize(9.5f);
        textView_1.setTextSize(9.5f);
        textView_2.setTextSize(9.5f);
        textView_3.setTextSize(9.5f);
        textView_4.setTextSize(9.5f);
        textView_5.setTextSize(9.5f);
        textView_6.setTextSize(9.5f);
        textView_7.setTextSize(9.5f);
        textView_8.setTextSize(9.5f);
        latitude.setTextSize(9.5f);
        longitude.setTextSize(9.5f);
    }

    public static void setMarkerTextSizeNormal() {
        textView_phase_noise.setTextSize(13);
        textView_1.setTextSize(13);
        textView_2.setTextSize(13);
        textView_3.setTextSize(13);
        textView_4.setTextSize(13);
        textView_5.setTextSize(13);
        textView_6.setTextSize(13);
        textView_7.setTextSize(13);
        textView_8.setTextSize(13);
        latitude.setTextSize(13);
        longitude.setTextSize(13);
    }

    /**
     * Looks up views for the current orientation and switches them, then passes the title to
     * handlerUserTitle. That handler applies the title on its own looper, after this method has
     * returned.
     */
    public static void setBTandTB(String title) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initFreqCheckViewIdP();
            LandtoP();

        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initFreqCheckViewIdLand();
            PtoLand();

        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Message message = new Message();
        // handlerUserTitle must handle what 109; the title is carried in the bundle under the key
        // "title".
        message.what = 109;
        message.setData(bundle);
        handlerUserTitle.sendMessage(message);
    }

    /**
     * The parameter shadows the static islocation field. The parameter gates the whole method, and
     * the static field gates only the GPS text.
     */
    public static void showFrequency_check(boolean islocation) {
        if (islocation) {
            String centerUnit = CommonUtil.getUnit(context, getCurrentSpectrum().getCenterFrequency());
            String centerFrequencyValue = CommonUtil.matchFrequencyWithUnit(context, getCurrentSpectrum().getCenterFrequency(), centerUnit);
            bottomFragment.setEditText(center2, context.getString(R.string.center), centerFrequencyValue, centerUnit);

            String spanUnit = CommonUtil.getUnit(context, getCurrentSpectrum().getSpan());
            String spanValue = CommonUtil.matchFrequencyWithUnit(context, getCurrentSpectrum().getSpan(), spanUnit);
            bottomFragment.setEditText(span2, context.getString(R.string.span), spanValue, spanUnit);

            double obwValue = getCurrentSpectrum().getObw();
            String obwUnit = CommonUtil.getUnit(context, obwValue);
            // The unit-matched value comes back as a string and is parsed again to format it to
            // two decimals; a non-numeric string throws NumberFormatException.
            String showOBW = CommonUtil.dataFormat(Double.parseDouble(CommonUtil.matchFrequencyWithUnit(context, obwValue, obwUnit)), "0.00");
            obwTextView2.setText(context.getString(R.string.obw_text_view, showOBW, obwUnit, BottomFragment.getObwPercentage()));
            Log.d("20170814", "" + showOBW + obwUnit + BottomFragment.getObwPercentage());

            currentParameterBean.getChannelPower();
            if (BottomFragment.main.location != null && MainActivity.islocation == true) {
                String str;
                // A position of exactly 0.0, 0.0 is shown as unlocked, the same as having no
                // location.
                if (BottomFragment.main.location.getLongitude() == 0.0 && BottomFragment.main.location.getLatitude() == 0.0) {
                    str = getContext().getString(R.string.longitude) + getContext().getString(R.string.gps_unlocked) + "\r\n" + getContext().getString(R.string.latitude) + getContext().getString(R.string.gps_unlocked);
                } else {
                    str = getContext().getString(R.string.longitude) + BottomFragment.main.location.getLongitude() + "\r\n" + getContext().getString(R.string.latitude) + BottomFragment.main.location.getLatitude();
                }

                GPS.setText(str);
            } else {
                GPS.setText(getContext().getString(R.string.longitude) + getContext().getString(R.string.gps_unlocked) + "\r\n" + getContext().getString(R.string.latitude) + getContext().getString(R.string.gps_unlocked));

            }

            // powerMap must hold the keys "value" and "unit", and its value must parse as a
            // double.
            Map powerMap = Miscellaneous.getPowerValue(currentParameterBean.getChannelPower(), BottomFragment.displayMode, getCurrentSpectrum().getUnits());
            String showChannelPower = CommonUtil.dataFormat(Double.parseDouble((String) powerMap.get("value")), "0.00") + (String) powerMap.get("unit");
            // The bandwidth value and unit are stored in static fields and are not put into the
            // text on this line.
            channelPowerBandwidthUnit = CommonUtil.getUnit(context, BottomFragment.getChannelPowerBandWidth());
            channelPowerBandwidthValue = CommonUtil.matchFrequencyWithUnit(context, BottomFragment.getChannelPowerBandWidth(), channelPowerBandwidthUnit);
            channelPowerTextView2.setText(context.getString(R.string.channel_power_text_view_frequency, showChannelPower));

        }
    }

    private static String channelPowerBandwidthValue;
    private static String channelPowerBandwidthUnit;

    /**
     * Portrait lookup. It fills top_logo_layout and top_two, which LandtoP needs, so it must run
     * before LandtoP.
     */
    public static void initFreqCheckViewIdP() {
        top1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_top);
        bottom1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_bottom);
        // The bottom text strip is made non-clickable every time the views are looked up again.
        bottom1.setClickable(false);
        top_logo_layout = (RelativeLayout) BottomFragment.main.findViewById(R.id.topFragment_logoLayout);
        top_two = (LinearLayout) BottomFragment.main.findViewById(R.id.topFragment_tow);
        BT = (FrameLayout) BottomFragment.main.findViewById(R.id.bottomFragment);
    }
    /**
     * Landscape lookup. It fills topFrangmentOne instead of the logo and second-row layouts.
     */
    public static void initFreqCheckViewIdLand() {
        top1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_top);
        bottom1 = (LinearLayout) BottomFragment.main.findViewById(R.id.text_bottom);
        bottom1.setClickable(false);
        topFrangmentOne = (LinearLayout) BottomFragment.main.findViewById(R.id.topFragment_one);
        BT = (FrameLayout) BottomFragment.main.findViewById(R.id.bottomFragment);
    }
    /**
     * Uses top_logo_layout and top_two, so it throws if initFreqCheckViewIdP has not run first.
     */
    public static void LandtoP() {
        top1.setVisibility(View.VISIBLE);
        bottom1.setVisibility(View.VISIBLE);
        top_logo_layout.setVisibility(View.VISIBLE);
        top_two.setVisibility(View.GONE);
        BT.setVisibility(View.GONE);
    }
}
