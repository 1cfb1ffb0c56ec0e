package com.cysarex.edu.instrument.activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CwtsData;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.GPSUtil;
import com.cysarex.edu.instrument.util.GpsData;
import com.cysarex.edu.instrument.util.LogWriter;
import com.cysarex.edu.instrument.view.BarChartGPS;
import com.cysarex.edu.instrument.view.BarChartView;
import com.cysarex.edu.instrument.view.CanvasView;
import com.cysarex.edu.instrument.view.PanelView;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.measstatemachine.MeasControlState;
import com.calnolor.spectrumer.HardwareInterface;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {

    private static TextView GPS;
    private static TextView averageSumCountView;
    private static BarChartGPS barChartGPS;
    private static BarChartView barChartView;
    public static BottomFragment bottomFragment;
    public static com.cysarex.edu.instrument.view.CanvasView canvasView;
    private static TextView carrierNoiseRatioLossTextView;
    private static Context context;
    private static TextView jammingNoiseRatioTextView;
    public static HardwareInterface mHardwareInterface;
    private static PanelView panelView;
    private static TextView referenceLevelOffsetValueTextView;
    private static TextView signalIdTextView;
    public static TopFragment topFragment;
    public static int currentSpec = 0;                                         //记录相应标号再操作
    public static volatile boolean clearCanvas = false;// 时间调整清空画布
    private static double[] data = new double[1023];
    private static SignalId signalId = SignalId.BDS_B1I;
    /**
     * Eight slots, indexed by the signal's spinner position.
     */
    private static TextView[] cnrlTextViews = new TextView[8];
    private static TextView[] jnrTextViews = new TextView[8];
    private static float[] percentages = new float[8];
    public static SignalId bandId = SignalId.BDS_B1I;
    public File file;
    double intLatitude;
    double intLongitude;
    public int Gpsint = 0;
    public LogWriter logWriter = new LogWriter();
    public GpsData gpsData = new GpsData();
    public CwtsData cwData = new CwtsData();

    /**
     * Steps bandId around its own ring: B1I, B2A, B2B, B3I and back, or L1, L2, L5 and back. Any
     * other value is left unchanged. It then measures the new band.
     */
    public static class MultipleBandSelectionTimerTask extends TimerTask {
        @Override
        public void run() {
            switch (bandId) {
                case BDS_B1I:
                    bandId = SignalId.BDS_B2A;
                    break;
                case BDS_B2A:
                    bandId = SignalId.BDS_B2B;
                    break;
                case BDS_B2B:
                    bandId = SignalId.BDS_B3I;
                    break;
                case BDS_B3I:
                    bandId = SignalId.BDS_B1I;
                    break;
                case GPS_L1:
                    bandId = SignalId.GPS_L2;
                    break;
                case GPS_L2:
                    bandId = SignalId.GPS_L5;
                    break;
                case GPS_L5:
                    bandId = SignalId.GPS_L1;
                    break;
            }
            configureForCarrierNoiseRatioLoss(bandId.toString());
            try {
                // The spectrum is read only after a 700 ms pause that follows the reconfiguration.
                // An interrupt cuts the pause short, and the read still happens.
                Thread.sleep(700);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 计算噪声比损
            double span = getCurrentSpectrum().getSpan();
            double[] data = getCurrentSpectrum().data;
            // The RBW number is the text between the first and last underscore of the RBW enum
            // name. For X_30_Y this gives 30. A name with fewer than two underscores makes
            // substring throw.
            Map<String, String> valueMap = Miscellaneous.calculateCarrierNoiseRatioLoss(data, span, Double.parseDouble(getCurrentSpectrum()
                    .getRbw().toString().substring(getCurrentSpectrum()
                            .getRbw().toString().indexOf("_") + 1, getCurrentSpectrum()
                            .getRbw().toString().lastIndexOf("_"))), EnumUtil.returnEnumIndex(context, context.getString(R.string.signal_id), bandId.toString()));

            // The signal index travels in the same map under "index".
            valueMap.put("index", "" + EnumUtil.returnEnumIndex(context, context.getString(R.string.signal_id), bandId.toString()));      //将噪声比损加入map中方便处理
            setCarrierNoiseRatioLossAndJammingNoiseRatio(valueMap);       //更新显示相关数据
        }
    }

    public class MyGpsTimeTask extends TimerTask {
        @Override
        public void run() {

            // With GPS off, the file is rescanned so it shows up in storage, message 130 (arg1 0)
            // goes to the bottom fragment, and nothing is recorded. file must be set before this
            // task runs.
            if (!GPSUtil.isGPSOpen(context)) {
                /*
                  scanfile（）：通知存储卡刷新
                 */
                MediaScannerConnection.scanFile(CrashApplication.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
                Message message = new Message();
                message.arg1 = 0;
                message.what = 130;
                bottomFragment.handler.sendMessage(message);
                return;
            }
            if (BottomFragment.isRecording.get(currentSpec) && !BottomFragment.isSpectrumChanged) {
                // This flag is false while a record is being taken. Every exit of this branch sets
                // it back to true.
                BottomFragment.isMyGpsTimerTaskFinished = false;
                Gpsint++;
                while (mHardwareInterface.getSingleSweepFinished()) ;
                while (!mHardwareInterface.getSingleSweepFinished()) {
                    if (!BottomFragment.isRecording.get(currentSpec) || BottomFragment.isSpectrumChanged) {
                        //判断 是否 有关闭和改变频谱仪标识
                        BottomFragment.isMyGpsTimerTaskFinished = true;
                        return;
                    }
                }
                while (mHardwareInterface.getSingleSweepFinished()) ;
                // Markers are read only once the state machine reaches SendMessage after the
                // sweep.
                while (mHardwareInterface.getState() != MeasControlState.SendMessage)
                    ;
                if (getCurrentSpectrum().getCurrentMarkerList().isEmpty()) {
                    // The marker is added on the main thread, and this thread does not wait for
                    // it. The center marker may therefore still be null on this run, which ends at
                    // the check below.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BottomFragment.main.addMarker();
                        }
                    });

                }
                MarkerBean centerMarker = canvasView.getCenterMarker();//当前显示的Marker
                if (BottomFragment.isSpectrumChanged || null == centerMarker) {
                    BottomFragment.isMyGpsTimerTaskFinished = true;
                    return;
                }
                List<MarkerBean> currentMarkerList = getCurrentSpectrum().getCurrentMarkerList();

                cwData.setDate(new Date(System.currentTimeMillis()));
                cwData.setAllMarkerList(currentMarkerList);
                gpsData.setLongitude(intLongitude);
                gpsData.setLatitude(intLatitude);
                logWriter.writeCsvFile(cwData, gpsData, BottomFragment.recordFileList.get(currentSpec));
                // Gpsint counts recording runs, so message 125 is sent only after the first row is
                // written.
                if (Gpsint == 1) {
                    bottomFragment.handler.sendEmptyMessage(125);
                }
                BottomFragment.isMyGpsTimerTaskFinished = true;
            } else {
                BottomFragment.isMyGpsTimerTaskFinished = true;
            }
        }
    }

    /**
     * what 0 updates the single-band panel, 1 selects a signal and reconfigures, and 2 updates one
     * slot of the multi-band bars.
     */
    private static class CarrierNoiseRatioLossHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DecimalFormat df = new DecimalFormat("0.00");  //保留两位小数
            String temp;
            String value;     //噪声比损值
            String value1;      //信号干扰噪声比值
            int spinnerIndex = -1;
            switch (msg.what) {
                case 0:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        return;
                    }
                    float percent = Float.parseFloat(value);
                    // Values below 0.5 show as 0 dB and values above 25 show as 25 dB. In between,
                    // the value is shown with two decimals.
                    if (percent < 0.5f) {
                        panelView.setPercent(0);
                        temp = "0dB";
                    } else if (percent > 25f) {
                        panelView.setPercent(25);
                        temp = "25dB";
                    } else {
                        temp = df.format(percent) + "dB";
                        panelView.setPercent(percent);
                    }
                    carrierNoiseRatioLossTextView.setText(temp);
                    value1 = msg.getData().getString("value1");
                    if (value1 == null) {
                        return;
                    }
                    double temp1 = Double.parseDouble(value1);

                    // The jamming noise ratio is shown within -10 to 100 dB. Values outside that
                    // range show as "<-10dB" or "100dB".
                    if (temp1 < -10)
                        jammingNoiseRatioTextView.setText("<-10dB");
                    else if (temp1 > 100)
                        jammingNoiseRatioTextView.setText("100dB");
                    else {
                        temp = df.format(temp1) + "dB";
                        jammingNoiseRatioTextView.setText(temp);
                    }
                    break;
                case 1:
                    value = msg.getData().getString("value");       //信号类型
                    if (value == null) {
                        return;
                    }
                    // The position of value in the signal_id resource array is used as a SignalId
                    // ordinal. The two orders must match.
                    signalId = SignalId.values()[EnumUtil.returnEnumIndex(context, context.getString(R.string.signal_id), value)];
                    signalIdTextView.setText(value);
                    BottomFragment.main.showAlertDialog("sensitivity", "-40");
                    configureForCarrierNoiseRatioLoss(value);
                    break;
                case 2:
                    if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.MULTIPLE)          //多频点模式
                        spinnerIndex = Integer.parseInt(msg.getData().getString("value2"));       //当前信号位置
                    if (BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.GPS)
                        spinnerIndex = Integer.parseInt(msg.getData().getString("value3"));

                    value = msg.getData().getString("value");
                    if (value == null)
                        return;
                    if (spinnerIndex == -1)
                        return;
                    float percent2 = Float.parseFloat(value);
                    if (percent2 < 0.5f) {
                        percentages[spinnerIndex] = 0f;
                        temp = "0dB";
                    } else if (percent2 > 25f) {
                        // Bar heights are fractions of 25 dB, so 12.5 dB gives 0.5. Both bar
                        // charts share this one array.
                        percentages[spinnerIndex] = 1f;
                        temp = "25dB";
                    } else {
                        temp = df.format(percent2) + "dB";
                        percentages[spinnerIndex] = percent2 / 25f;
                    }
                    Log.d("duckW", percent2 + " " + spinnerIndex);
                    barChartView.setPercentages(percentages);
                    barChartGPS.setPercentages(percentages);
                    cnrlTextViews[spinnerIndex].setText(temp);
                    // Index 3 writes the same text to slot 4 as well.
                    if (spinnerIndex == 3)
                        cnrlTextViews[spinnerIndex + 1].setText(temp);
                    value1 = msg.getData().getString("value1");

                    // 值为空时保留上次显示的数值
                    if (value1 == null) {
                        return;
                    }
                    temp1 = Double.parseDouble(value1);
                    if (temp1 < -10)
                        temp = "<-10dB";
                    else if (temp1 > 100)
                        temp = "100dB";
                    else
                        temp = df.format(temp1) + "dB";
                    jnrTextViews[spinnerIndex].setText(temp);
                    if (spinnerIndex == 3)
                        jnrTextViews[spinnerIndex + 1].setText(temp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * what 0 to 3 set absolute or relative frequency and time on active markers, and 100 refreshes
     * the averaging count.
     */
    private static class MarkerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value;
            List<MarkerBean> currentMarkerList = getCurrentSpectrum().getCurrentMarkerList();
            switch (msg.what) {
                case 0:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker frequency is null");
                        return;
                    }
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setFrequency(Double.parseDouble(value));
                        }
                    }

                    break;
                case 1:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker time is null");
                        return;
                    }
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setMarkerTime(Double.parseDouble(value));
                        }
                    }

                    break;
                case 2:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker relative frequency is null");
                        return;
                    }
                    // The relative offset is added to the first marker in the list, so the list
                    // must not be empty. For example, first marker at 1000 plus value 5 sets every
                    // active marker to 1005.
                    double temp = getCurrentSpectrum().getCurrentMarkerList().get(0).getFrequency() + Double.parseDouble(value);
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setFrequency(temp);
                        }
                    }

                    break;
                case 3:
                    value = msg.getData().getString("value");
                    if (value == null) {
                        Log.e("MainActivity", "Marker relative time is null");
                        return;
                    }
                    // Same rule as relative frequency: active markers get the first marker's time
                    // plus the offset.
                    double temp2 = getCurrentSpectrum().getCurrentMarkerList().get(0).getMarkerTime() + Double.parseDouble(value);
                    for (MarkerBean currentMarker : currentMarkerList) {
                        if (currentMarker.isActive()) {
                            currentMarker.setMarkerTime(temp2);
                        }
                    }

                    break;
                case 100:
                    averageSumCountView.setText(" " + ParameterBean.sumCount);
                    break;
                default:
                    Log.e("MainActivity", "Unknown branch");
                    break;
            }
        }
    }

    private static class ReferenceLevelOffsetValueHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            if (value == null) {
                return;
            }
            String temp;
            // In waterfall displays, a changed offset clears the canvas and recycles the bitmap.
            // The comparison must run before the stored offset is overwritten below, or it would
            // always match.
            if (getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum) {
                if (Integer.parseInt(value) != BottomFragment.referenceLevelOffsetValue) {
                    clearCanvas = true;
                    WaterFallView.bt.recycle();
                }
            }
            temp = value + "dB";
            referenceLevelOffsetValueTextView.setText(temp);
            BottomFragment.referenceLevelOffsetValue = Integer.parseInt(value);
            topFragment.setData();
        }
    }
}
