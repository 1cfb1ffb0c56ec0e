/*
 * Holds one spectrum analyzer's settings and the trace buffers drawn from its sweeps. Most setters
 * store the value and, when mHardwareInterface is non-null, pass it on at once. The rbwAuto,
 * vbwAuto, sweepTimeAuto and attAuto flags record which of these the hardware picks for itself.
 * initAllParameter and setAllParameter resend the whole stored state. setData takes each sweep's
 * points and, using MainActivity's static first-sweep flags and the static sumCount, fills the
 * clear-write, max-hold, min-hold and average buffers, all sized to sweepPoint by initData.
 */
package com.cysarex.edu.instrument.bean;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.SaveFreqManager;
import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.specmachine.SpectrumSweepStatus;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.calnolor.measstatemachine.ControlParams;
import com.calnolor.measstatemachine.SweepParams;
import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.DynamicMode;
import com.calnolor.spectrumer.HardwareInterface;
import com.calnolor.spectrumer.OperationMode;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.UnitEnum;
import com.calnolor.spectrumer.VBWEnum;

import java.util.ArrayList;
import java.util.List;

public class ParameterBean {
    /**
     * Count of sweeps folded into avgData, capped at MainActivity.getAverageSweepCount(). It is
     * static, so every instance shares it, and initData(TRACE_TYPE_AVERAGE) resets it to 0.
     */
    public static int sumCount = 0;

    /**
     * Upper frequency bound read once from DataUtil.stopFreq; setSpan and setCenterFrequency clamp
     * the window against it.
     */
    public final long MAX_STOP = DataUtil.stopFreq;
    public final int X_COUNT = 10;
    public final int Y_COUNT = 10;
    public final int MAX_REFERENCE = 20;
    /**
     * initData allocates all four buffers with sweepPoint entries, and each trace mode reads its
     * own buffer. maxData, minData and avgData are shared by traces A, B and C.
     */
    public double[] data;               //频谱数据
    public double[] maxData;            //MAX数据
    public double[] minData;            //Min数据
    public double[] avgData;            //AVG数据
    private double channelPower;
    private double obw;

    private String currentCenterUnit = "MHz"; //当前频谱中心频率的单位文本
    private String currentSpanUnit = "MHz";   //当前扫宽的单位文本
    private String currentStartUnit = "MHz";  //当前起始频率单位文本
    private String currentStopUnit = "MHz";   //当前终止频率单位文本
    private String current_frequencyOffsetUnit = "MHz";//当前频率偏置单位文本
    private String current_amplitudeOffsetUnit = "dB";   //当前幅度偏置单位文本
    private String current_sweepTimeUnit = "ms";           //当前扫频时间单位文本
    private Context context;

    public boolean isZoom() {
        return isZoom;
    }

    /**
     * Starts as the HardwareInterface singleton and can be replaced through setHardwareInterface.
     * setSpan, setCouplerMode's zero-span paths and setInitialData call it without a null check,
     * so they need it set.
     */
    private HardwareInterface mHardwareInterface = HardwareInterface.getInstance();
    public boolean isZoom =false;

    public boolean isPeakholdZoom() {
        return isPeakholdZoom;
    }

    /**
     * Set when the span becomes zero, so the next accepted non-zero span turns RBW, VBW, sweep
     * time and attenuation back to auto exactly once.
     */
    private boolean setZeroSpan = false;
    /**
     * While true, max hold is updated and reset as though a trace were in MAX_HOLD mode.
     */
    private boolean isPeakholdZoom = false;
    private boolean isHold = false;

    /**
     * Assigns the trace fields directly, skipping the setters, so no buffer is reset and
     * SaveFreqManager's visibility flags are not updated.
     */
    public void GoneType(){
        traceA =  TraceType.TRACE_TYPE_CLEAR_WRITE;
        traceB =  TraceType.TRACE_TYPE_HIDE;
        traceC =  TraceType.TRACE_TYPE_HIDE;

    }

    /**
     * Java runs field initializers before this body, so sweepPoint is already 1023 and the trace
     * modes are set when initData allocates the buffers.
     */
    public ParameterBean() {
        initData();
    }

    public void setHardwareInterface(HardwareInterface mHardwareInterface) {
        this.mHardwareInterface = mHardwareInterface;
    }

    public TraceType getTraceA() {
        return traceA;
    }

    /**
     * initData(traceA) clears the buffer that belongs to the new mode, so a hold or average
     * restarts from scratch. Because that buffer is shared, switching A to MAX_HOLD also clears
     * the maxima that B or C may be showing.
     */
    public void setTraceA(TraceType traceA) {
        this.traceA = traceA;
        initData(traceA);
        if(traceA==TraceType.TRACE_TYPE_HIDE){
            SaveFreqManager.INSTANCE.setTraceViewA(false);
        } else {
            SaveFreqManager.INSTANCE.setTraceViewA(true);
        }
    }

    public TraceType getTraceB() {
        return traceB;
    }

    public void setTraceB(TraceType traceB) {
        this.traceB = traceB;
        initData(traceB);
        if(traceB==TraceType.TRACE_TYPE_HIDE){
            SaveFreqManager.INSTANCE.setTraceViewB(false);
        } else {
            SaveFreqManager.INSTANCE.setTraceViewB(true);
        }
    }

    public TraceType getTraceC() {
        return traceC;
    }

    public void setTraceC(TraceType traceC) {
        this.traceC = traceC;
        initData(traceC);
        if(traceC==TraceType.TRACE_TYPE_HIDE){
            SaveFreqManager.INSTANCE.setTraceViewC(false);
        } else {
            SaveFreqManager.INSTANCE.setTraceViewC(true);
        }
    }

    String TAG = "111";

    public double[] getData() {
        return data;
    }

    /**
     * The previous raw frame, kept only while the first sweep runs so that setData can see how far
     * the new frame has changed. It has a fixed 1024 entries, so tempData must be no longer than
     * that.
     */
    double[] oldData = new double[1024];


    /**
     * Merges one frame from the hardware and picks one of three paths. Partway through the first
     * sweep, only the refreshed prefix is copied. On the first call after the first sweep ends,
     * the whole frame seeds data, maxData and minData. Every other call runs clear-write plus hold
     * and average updates over sweepPoint points, so tempData must hold at least sweepPoint
     * values.
     */
    public void setData(double[] tempData) {
        int flag = -1;  //与上次数据不同的最后一个点的下标

        if (MainActivity.isFirstSweep) {

            // Stays false while the first sweep runs, so the full-copy branch fires once after
            // isFirstSweep clears.
            MainActivity.isFirstSweepFinished = false;

            // A non-zero oldData[0] shows that a previous first-sweep frame was stored. Scanning
            // from the end finds the last index that differs; if points 0 to 299 changed and the
            // rest match, flag becomes 299.
            if (oldData[0] != 0) {
                for (int i = tempData.length - 1; i >= 0; i--) {
                    if (oldData[i] != tempData[i]) {
                        flag = i;
                        break;
                    }
                }
            }
        }

        // Copies indexes 0 to flag, so with flag = 299 it copies 300 points and leaves later
        // points as they were. When there is no stored frame or nothing changed, control falls to
        // the accumulate branch instead.
        if (MainActivity.isFirstSweep && oldData[0] != 0 && flag != -1) {
            System.arraycopy(tempData, 0, data, 0, flag+1);
            System.arraycopy(tempData, 0, maxData, 0, flag+1);
            System.arraycopy(tempData, 0, minData, 0, flag+1);
        } else if (!MainActivity.isFirstSweep && !MainActivity.isFirstSweepFinished) {
            System.arraycopy(tempData, 0, data, 0, sweepPoint);
            System.arraycopy(tempData, 0, maxData, 0, sweepPoint);
            System.arraycopy(tempData, 0, minData, 0, sweepPoint);
        } else {
            // Normal path: data always takes the new point. maxData and minData move only when
            // some trace (or peak-hold zoom) uses them.
            for (int i = 0; i < sweepPoint; i++) {
                data[i] = tempData[i];
                if (traceA == TraceType.TRACE_TYPE_MAX_HOLD || traceB == TraceType.TRACE_TYPE_MAX_HOLD || traceC == TraceType.TRACE_TYPE_MAX_HOLD || isPeakholdZoom) {
                    if (maxData[i] < data[i]) {
                        maxData[i] = data[i];
                    }
                }
                if (traceA == TraceType.TRACE_TYPE_MIN_HOLD || traceB == TraceType.TRACE_TYPE_MIN_HOLD || traceC == TraceType.TRACE_TYPE_MIN_HOLD) {
                    if (minData[i] > data[i]) {
                        minData[i] = data[i];
                    }
                }
            }
            // A frame counts toward the average only when SpectrumSweepStatus reports a finished
            // sweep, and that flag is cleared here so each sweep is counted once. The mean is
            // exact until sumCount reaches the limit N, then each new frame gets weight 1/N. With
            // N = 4: 0→1 gives avg = x, and later avg = (3·avg + x)/4. If the limit is 0 or less,
            // sumCount stays 0 and the double division gives infinity or NaN rather than throwing.
            if(traceA==TraceType.TRACE_TYPE_AVERAGE||traceB==TraceType.TRACE_TYPE_AVERAGE||traceC==TraceType.TRACE_TYPE_AVERAGE){
                if(SpectrumSweepStatus.INSTANCE.isFinishOnlyForAverage()) {
                    SpectrumSweepStatus.INSTANCE.setFinishOnlyForAverage(false);
                    if (sumCount < MainActivity.getAverageSweepCount()) {
                        sumCount++;
                    }
                    for (int i = 0; i < sweepPoint; i++) {
                        avgData[i] = (avgData[i] * (sumCount - 1) + tempData[i]) / sumCount;
                    }
                    // Posts what = 100 to MainActivity.handlersum after every averaged frame.
                    Message msg = MainActivity.handlersum.obtainMessage();
                    msg.what = 100;
                    MainActivity.handlersum.sendMessage(msg);
                }
            }
        }

        // Stores the frame for the next first-sweep comparison. Outside the first sweep oldData is
        // zeroed, so the next first sweep starts with oldData[0] == 0.
        if (MainActivity.isFirstSweep) {
            for (int i = 0; i < tempData.length; i++) {
                oldData[i] = tempData[i];
            }
        } else {
            for (int i = 0; i < tempData.length; i++) {
                oldData[i] = 0;
            }
        }
        // Marks the seeding frame as used, so the full-copy branch runs only on this one call.
        if (!MainActivity.isFirstSweep && !MainActivity.isFirstSweepFinished) {
            MainActivity.isFirstSweepFinished = true;
        }
    }


    /**
     * Reallocates every buffer at the current sweepPoint, then applies the max, min and average
     * reset fills. data is left as zeros.
     */
    public void initData() {
        data = new double[sweepPoint];
        maxData = new double[sweepPoint];
        minData = new double[sweepPoint];
        avgData = new double[sweepPoint];
        initData(TraceType.TRACE_TYPE_MAX_HOLD);
        initData(TraceType.TRACE_TYPE_MIN_HOLD);
        initData(TraceType.TRACE_TYPE_AVERAGE);
    }

    /**
     * Clears the buffer tied to traceType. Max is filled with getMin() (-240) so any real sample
     * beats it. Min is filled with 20.0 so any sample below that replaces it. Average is zeroed
     * with sumCount = 0 so the next averaged frame becomes the average. When peak-hold zoom is on,
     * max is cleared whatever the type. The null check covers calls made before any buffer exists.
     */
    private void initData(TraceType traceType){
        if(data==null){
            return;
        }
        if(traceType==TraceType.TRACE_TYPE_AVERAGE){
            for(int i=0;i<avgData.length;i++) {
                avgData[i] = 0;
            }
            sumCount=0;
        }
        if(traceType==TraceType.TRACE_TYPE_MAX_HOLD||isPeakholdZoom) {
            for (int i = 0; i < maxData.length; i++) {
                maxData[i] = getMin();
            }
        }
        if(traceType==TraceType.TRACE_TYPE_MIN_HOLD) {
            for (int i = 0; i < minData.length; i++) {
                minData[i] = 20.0;
            }
        }
    }

    /**
     * Folds the frame already stored in data into the hold buffers, using the same trace
     * conditions as setData's accumulate branch.
     */
    public void setFinishedData(double[] dataTemp) {
        for (int i = 0; i < sweepPoint; i++) {
            if (traceA == TraceType.TRACE_TYPE_MAX_HOLD || traceB == TraceType.TRACE_TYPE_MAX_HOLD || traceC == TraceType.TRACE_TYPE_MAX_HOLD||isPeakholdZoom) {
                if (maxData[i] < data[i]) {
                    maxData[i] = data[i];
                }
            }
            if (traceA == TraceType.TRACE_TYPE_MIN_HOLD || traceB == TraceType.TRACE_TYPE_MIN_HOLD || traceC == TraceType.TRACE_TYPE_MIN_HOLD) {
                if (minData[i] > data[i]) {
                    minData[i] = data[i];
                }
            }
        }
    }

    //起始频率
    public double startFrequency = 0;


    /**
     * Rounds to the nearest whole unit by adding 0.5 and truncating to long, so 99.6 gives 100 and
     * 99.4 gives 99.
     */
    public double getStartFrequency() {
        return (long) (startFrequency + 0.5);
    }

    public void setStartFrequency(double startFrequency) {
        this.startFrequency = startFrequency;
        if (mHardwareInterface != null){
            mHardwareInterface.setStartFreq(startFrequency);
        }
    }

    //终止频率
    public double stopFrequency = DataUtil.spanMax;
    /**
     * Sets the reference-level ceiling in setRefLevel and, through setSensitivity, the preamp and
     * dynamic mode.
     */
    private Sensitivity sensitivity = Sensitivity.LOW;

    public double getStopFrequency() {
        return (long) (stopFrequency + 0.5);
    }

    public void setStopFrequency(double stopFrequency) {
        this.stopFrequency = stopFrequency;
        if (mHardwareInterface != null){
            mHardwareInterface.setStopFreq(stopFrequency);
        }
    }

    //参考电平
    private double refLevel = 0;


    public double getRefLevel() {
        return (double) refLevel;
    }

    /**
     * The ceiling depends on sensitivity: LOW 20, MEDIUM att − 20, HIGH −40. The floor is −140.
     * Values in between are cut to a 0.5 step toward zero, so −37.7 becomes (int)(−75.4)/2 = −37.5
     * and 12.3 becomes 12.0. A value clamped to a limit keeps the limit exactly.
     */
    public void setRefLevel(double value) {

        int temp;
        switch (sensitivity) {
            case LOW: temp = 20; break;
            case MEDIUM: temp = getAtt() - 20; break;
            case HIGH: temp = -40; break;
            default: temp = 20;
        }
        Log.d(TAG,"setRefLevel:threshold "+temp);
        Log.d(TAG,"setRefLevel: tempRefLevel"+value);
        if (value > temp) {
            value = temp;
        } else if (value < -140.0) {
            value = -140.0;
        } else {
            value = (float) ((int)(value * 2)) / 2;
        }
        refLevel = value;
        if (mHardwareInterface != null){
            mHardwareInterface.setRefLevel(value);
        }
        Log.e(TAG,"setRefLevel: this.refLevel"+refLevel);
    }

    //Y轴每格的dB值
    private double y1Div = 10.0;

    public double getY1Div() {
        return (double) y1Div;
    }

    /**
     * Above 10 becomes 10; above 1 up to 10 is cut to an integer (4.7 → 4); below 0.1 becomes 0.1.
     * From 0.1 to 1 it is cut to tenths, and the +0.1 absorbs float error just under a tenth:
     * 0.29999 → (int)3.0999 = 3 → 0.3, while 0.35 → 0.3.
     */
    public void setY1Div(double value) {
        if (value > 10) {
            value = 10;
        } else if (value > 1) {
            value = (int) (value);
        } else if (value < 0.1) {
            value = 0.1;
        } else {
            value = (float)((int)(value * 10 + 0.1f)) / 10;
        }
        this.y1Div = value;
    }

    /**
     * Both this and getSpan round with +0.5 and a long cast, so they return whole-unit values even
     * when the stored edges are fractional.
     */
    public double getCenterFrequency() {
        return (long) (((startFrequency + stopFrequency) / 2) + 0.5);
    }

    public double getSpan() {
        return (long) (stopFrequency - startFrequency + 0.5);
    }

    //spectrum参数
    //扫宽
    public boolean setSpan(double span) {

        if(span<0){
            span = 0;
        }

        if (CommonUtil.isZero(span)) {
            setDetectorMode(DetMode.DET_MODE_SAMPLE);
            mHardwareInterface.setAttenuationAutoOn();
            attAuto = true;
            setRbw(rbw);
            setVbw(vbw);
            setSweepTime(sweepTime);
            setZeroSpan = true;
            MainActivity.setIsZeroSpan(true);
        } else {
            if (span < 100) {
                return false;
            }
            if (setZeroSpan) {
                mHardwareInterface.setRBWAutoOn();
                rbwAuto = true;
                mHardwareInterface.setVBWAutoOn();
                vbwAuto = true;
                mHardwareInterface.setSweepTimeAutoOn();
                sweepTimeAuto = true;
                mHardwareInterface.setAttenuationAutoOn();
                attAuto = true;
                setZeroSpan = false;
                MainActivity.setIsZeroSpan(false);
            }
            BottomFragment.main.freeTrigger();
            setTrigMode(TrigMode.TRIG_FREE, 0);
            MainActivity.showVideoTrigger(false);
        }

        double center = getCenterFrequency();
        if (center - (span / 2) < 0) {
            center = span / 2;
        } else if (center + (span / 2) > MAX_STOP) {
            center = MAX_STOP - span / 2;
        }
        setCenterFrequency(center, span);
        return true;
    }

    //中心频率
    public void setCenterFrequency(double center,double span) {
        if (center < 0){

            center = getSpan() / 2;
        }

        if (center > MAX_STOP) {
            center = MAX_STOP - getSpan() / 2;
        }

        startFrequency = center - span/ 2;
        if (startFrequency < 0) {
            startFrequency = 0;
            span = center * 2;
        }

        stopFrequency = center + span / 2;

        if (stopFrequency > MAX_STOP) {
            stopFrequency = MAX_STOP;
            startFrequency = center * 2 - stopFrequency;
        }
        if (mHardwareInterface != null){
            mHardwareInterface.setStartFreq(startFrequency);
            mHardwareInterface.setStopFreq(stopFrequency);
        }
    }

    /**
     * Frequency step between buffer points, for example a span of 1023000 over 1023 points gives
     * 1000 per point. getCurrentFrequency adds i steps to the unrounded startFrequency.
     */
    public double getIntervalFrequency() {
        return getSpan() / data.length;
    }

    public double getCurrentFrequency(int i) {
        return startFrequency + getIntervalFrequency() * i;
    }

    /**
     * Bottom of the display: ten divisions below the reference level, so 0 with 10 per division
     * gives −100.
     */
    public double getRefLevelMin() {
        return refLevel - 10 *  y1Div;
    }

    /**
     * Width of one of ten horizontal divisions.
     */
    public double getXInterval() {
        return getSpan() / 10;
    }

    public void setCenterFrequency(double center) {
        setCenterFrequency(center,getSpan());
    }

    public int getAtt() {
        return att;
    }

    /**
     * Any explicit attenuation turns attenuation auto off. setRefLevel's MEDIUM ceiling reads this
     * value.
     */
    public void setAtt(int att) {
        this.att = att;
        attAuto = false;
        if (mHardwareInterface != null){
            mHardwareInterface.setRfAtten(att);
        }
    }

    public String getCurrent_centerSize() {
        return currentCenterUnit;
    }

    public void setCurrent_centerSize(String current_centerSize) {
        this.currentCenterUnit = current_centerSize;
    }

    public String getCurrent_spanSize() {
        return currentSpanUnit;
    }

    public void setCurrent_spanSize(String current_spanSize) {
        this.currentSpanUnit = current_spanSize;
    }

    public String getCurrent_startSize() {
        return currentStartUnit;
    }

    public void setCurrent_startSize(String current_startSize) {
        this.currentStartUnit = current_startSize;
    }

    public String getCurrent_stopSize() {
        return currentStopUnit;
    }

    public void setCurrent_stopSize(String current_stopSize) {
        this.currentStopUnit = current_stopSize;
    }


    public double getOffsetFrequency() {
        return frequencyOffset;
    }

    public void setFrequencyOffset(double frequencyOffset) {
        this.frequencyOffset = frequencyOffset;
        if (mHardwareInterface != null){
            mHardwareInterface.setFreqOffset(frequencyOffset);
        }
    }

    public String getCurrentOffsetFrequencyUnit() {
        return current_frequencyOffsetUnit;
    }

    public void setCurrent_frequencyOffsetSize(String current_frequencyOffsetSize) {
        this.current_frequencyOffsetUnit = current_frequencyOffsetSize;
    }

    public double getAmplitudeOffset() {
        return amplitudeOffset;
    }

    public void setAmplitudeOffset(double amplitudeOffset) {
        this.amplitudeOffset = amplitudeOffset;
        if (mHardwareInterface != null){
            mHardwareInterface.setAmplitudeOffset(amplitudeOffset);
        }
    }

    public String getCurrent_amplitudeOffsetSize() {
        return current_amplitudeOffsetUnit;
    }

    public void setCurrent_amplitudeOffsetSize(String current_amplitudeOffsetSize) {
        this.current_amplitudeOffsetUnit = current_amplitudeOffsetSize;
    }

    public double getSweepTime() {
        return sweepTime;
    }

    /**
     * Stores the sweep time without changing sweepTimeAuto or touching the hardware, unlike
     * setSweepTime.
     */
    public void saveSweepTimeValue(double sweepTime) {
        this.sweepTime = sweepTime;
    }

    public void setSweepTime(double sweepTime) {
        this.sweepTime = sweepTime;
        sweepTimeAuto = false;
        if (mHardwareInterface != null){
            mHardwareInterface.setSweepTime(sweepTime);
        }
    }

    public String getCurrent_sweepTimeSize() {
        return current_sweepTimeUnit;
    }

    public void setCurrent_sweepTimeSize(String current_sweepTimeSize) {
        this.current_sweepTimeUnit = current_sweepTimeSize;
    }

    public CouplerMode getCouplerMode() {
        return couplerMode;
    }

    /**
     * Picks which settings return to auto. ATT always may. RBW, VBW and sweep time are refused
     * with a toast when MainActivity.getCurrentSpectrum() is in zero span, which is checked there,
     * not on this instance. The toast needs setContext called first. The mode is stored even when
     * refused.
     */
    public void setCouplerMode(CouplerMode couplerMode) {
        this.couplerMode = couplerMode;
        if (mHardwareInterface != null) {
            if (couplerMode == CouplerMode.COUPLER_MODE_ALL) {
                if(CommonUtil.isZero(MainActivity.getCurrentSpectrum().getSpan())){
                    Toast.makeText(context,R.string.zero_span_coupler_ATT,Toast.LENGTH_LONG).show();
                }else{
                    mHardwareInterface.setRBWAutoOn();
                    rbwAuto=true;
                    mHardwareInterface.setVBWAutoOn();
                    vbwAuto=true;
                    mHardwareInterface.setSweepTimeAutoOn();
                    sweepTimeAuto=true;
                    mHardwareInterface.setAttenuationAutoOn();
                    attAuto=true;
                }
            }
            if (couplerMode == CouplerMode.COUPLER_MODE_RBW) {
                if(CommonUtil.isZero(MainActivity.getCurrentSpectrum().getSpan())){
                    Toast.makeText(context,R.string.zero_span_coupler_ATT,Toast.LENGTH_LONG).show();
                }else {
                    mHardwareInterface.setRBWAutoOn();
                    rbwAuto = true;
                }
            }
            if (couplerMode == CouplerMode.COUPLER_MODE_VBW) {
                if(CommonUtil.isZero(MainActivity.getCurrentSpectrum().getSpan())){
                    Toast.makeText(context,R.string.zero_span_coupler_ATT,Toast.LENGTH_LONG).show();
                }else {
                    mHardwareInterface.setVBWAutoOn();
                    vbwAuto = true;
                }
            }
            if (couplerMode == CouplerMode.COUPLER_MODE_SWEEP_TIME) {
                if(CommonUtil.isZero(MainActivity.getCurrentSpectrum().getSpan())){
                    Toast.makeText(context,R.string.zero_span_coupler_ATT,Toast.LENGTH_LONG).show();
                }else {
                    mHardwareInterface.setSweepTimeAutoOn();
                    sweepTimeAuto = true;
                }
            }
            if (couplerMode == CouplerMode.COUPLER_MODE_ATT) {
                mHardwareInterface.setAttenuationAutoOn();
                attAuto=true;
            }
        }
    }

    public Sensitivity getSensitivity() {
        return sensitivity;
    }

    /**
     * LOW: preamp off, low-spurious mode. MEDIUM: preamp off, high-sensitivity mode. HIGH: preamp
     * on, high-sensitivity mode. The stored refLevel is not re-clamped here; the new ceiling
     * applies at the next setRefLevel.
     */
    public void setSensitivity(Sensitivity sensitivity) {
        this.sensitivity = sensitivity;
        if (mHardwareInterface != null) {
            if (sensitivity == Sensitivity.LOW) {
                DynamicMode dynamicMode = DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS;
                mHardwareInterface.setPreAmpOff();
                mHardwareInterface.setDynamicMode(dynamicMode);
            } else if (sensitivity == Sensitivity.MEDIUM) {
                DynamicMode dynamicMode = DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY;
                mHardwareInterface.setPreAmpOff();
                mHardwareInterface.setDynamicMode(dynamicMode);
            } else if (sensitivity == Sensitivity.HIGH) {
                DynamicMode dynamicMode = DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY;
                mHardwareInterface.setPreAmpOn();
                mHardwareInterface.setDynamicMode(dynamicMode);
            } else {
                Log.e("Error strategy", "Wrong!");
            }
        }
    }

    public void setFrequencySlipMode(FrequencySlipMode frequencySlipMode) {
        this.frequencySlipMode = frequencySlipMode;
    }

    public FrequencySlipMode getFrequencySlipMode() {
        return frequencySlipMode;
    }

    public DetMode getDetectorMode() {
        return detectorMode;
    }

    public void setDetectorMode(DetMode detectorMode) {
        this.detectorMode = detectorMode;
        if (mHardwareInterface != null){
            mHardwareInterface.setDetMode(detectorMode);
        }
    }

    public int getSweepPoint() {
        return sweepPoint;
    }

    /**
     * The buffers are reallocated only when the hardware is present. Without it the buffers keep
     * their old length while sweepPoint changes, and setData then loops over the new count.
     */
    public void setSweepPoint(int sweepPoint) {
        this.sweepPoint = sweepPoint;
        if (mHardwareInterface != null) {
            mHardwareInterface.setSweepPoint(sweepPoint);
            initData();
        }
    }

    public TrigMode getTrigMode() {
        return trigMode;
    }

    /**
     * This overload also stores videoTriggerPower; the one-argument overload leaves the stored
     * power unchanged.
     */
    public void setTrigMode(TrigMode trigMode, double videoTriggerPower) {
        this.trigMode = trigMode;
        this.videoTriggerPower = videoTriggerPower;
        if (mHardwareInterface != null){
            mHardwareInterface.setTrigMode(trigMode, videoTriggerPower);
        }
    }

    public double getVideoTriggerPower() {
        return videoTriggerPower;
    }

    public void setTrigMode(TrigMode trigMode) {
        this.trigMode = trigMode;
        if (mHardwareInterface != null){
            mHardwareInterface.setTrigMode(trigMode);
        }
    }

    public CalibrationData getCalibrationData() {
        return calibrationData;
    }

    /**
     * Any value other than CALIBRATION_DATA_OFF turns calibration on.
     */
    public void setCalibrationData(CalibrationData calibrationData) {
        this.calibrationData = calibrationData;
        if (mHardwareInterface != null) {
            if (calibrationData == CalibrationData.CALIBRATION_DATA_OFF) {
                mHardwareInterface.setCaliOff();
            } else {
                mHardwareInterface.setCaliOn();
            }
        }
    }

    public DisplayEnum getDisplay() {
        return display;
    }

    public void setDisplay(DisplayEnum display) {
        this.display = display;
    }

    public UnitEnum getUnits() {
        return units;
    }

    public void setUnits(UnitEnum units) {
        this.units = units;
    }

    /**
     * Choosing an explicit RBW turns RBW auto off; setVbw does the same for VBW.
     */
    public void setRbw(RBWEnum rbw) {
        this.rbw = rbw;
        rbwAuto = false;
        if (mHardwareInterface != null){
            mHardwareInterface.setRBW(rbw);
        }
    }

    public void setVbw(VBWEnum vbw) {
        this.vbw = vbw;
        vbwAuto = false;
        if (mHardwareInterface != null){
            mHardwareInterface.setVBW(vbw);
        }
    }

    public SweepMode getSweepMode() {
        return sweepMode;
    }

    public void setSweepMode(SweepMode sweepMode) {
        this.sweepMode = sweepMode;
        if (mHardwareInterface != null){
            mHardwareInterface.setSweepMode(sweepMode);
            Log.d("20181122","setInitialData1: ");
        }
    }

    public RBWEnum getRbw() {
        return rbw;
    }

    public VBWEnum getVbw() {
        return vbw;
    }

    /**
     * Sends explicit RBW, VBW and sweep time first, then turns on the autos that are flagged last,
     * so the auto setting wins over the explicit value sent before it. setFrequencySlipMode only
     * stores locally, while setSensitivity resends preamp and dynamic mode. The reference level
     * always follows the attenuation choice.
     */
    public void initAllParameter() {
        if (mHardwareInterface != null) {
            mHardwareInterface.setStartFreq(startFrequency);
            mHardwareInterface.setStopFreq(stopFrequency);
            mHardwareInterface.setRBW(rbw);
            mHardwareInterface.setVBW(vbw);
            mHardwareInterface.setSweepPoint(sweepPoint);
            mHardwareInterface.setSweepTime(sweepTime);
            mHardwareInterface.setDetMode(detectorMode);
            mHardwareInterface.setSweepMode(sweepMode);
            Log.d("20181122","setInitialData2: ");
            setSensitivity(sensitivity);
            setFrequencySlipMode(frequencySlipMode);
            if (attAuto)  {
                mHardwareInterface.setAttenuationAutoOn();
                mHardwareInterface.setRefLevel(refLevel);
            } else {
                Log.d("setAll",att + "");
                mHardwareInterface.setRfAtten(att);
                mHardwareInterface.setRefLevel(refLevel);
            }
            mHardwareInterface.setCurrentOperationMode(operationMode);
            if (calibrationData == CalibrationData.CALIBRATION_DATA_ON) {
                mHardwareInterface.setCaliOn();
            } else {
                mHardwareInterface.setCaliOff();
            }
            if (rbwAuto) {
                mHardwareInterface.setRBWAutoOn();
            }
            if (vbwAuto) {
                mHardwareInterface.setVBWAutoOn();
            }
            if (sweepTimeAuto) {
                mHardwareInterface.setSweepTimeAutoOn();
            }
        }
    }

    /**
     * Unlike initAllParameter, sends each of sweep time, VBW and RBW once, either as auto or as
     * its stored value, before the frequencies and the rest.
     */
    public void setAllParameter() {
        if (mHardwareInterface != null) {
            if (sweepTimeAuto)  {
                mHardwareInterface.setSweepTimeAutoOn();
            } else {
                mHardwareInterface.setSweepTime(sweepTime);
            }
            if (vbwAuto)  {
                mHardwareInterface.setVBWAutoOn();
            } else {
                mHardwareInterface.setVBW(vbw);
            }
            if (rbwAuto)   {
                mHardwareInterface.setRBWAutoOn();
            } else {
                mHardwareInterface.setRBW(rbw);
            }
            mHardwareInterface.setStartFreq(startFrequency);
            mHardwareInterface.setStopFreq(stopFrequency);
            mHardwareInterface.setSweepPoint(sweepPoint);
            mHardwareInterface.setDetMode(detectorMode);
            mHardwareInterface.setSweepMode(sweepMode);
            Log.d("20181122","setInitialData3: ");
            setSensitivity(sensitivity);
            setFrequencySlipMode(frequencySlipMode);
            if (attAuto)  {
                mHardwareInterface.setAttenuationAutoOn();
                mHardwareInterface.setRefLevel(refLevel);
            } else {
                Log.d("setAll",att + "");
                mHardwareInterface.setRfAtten(att);
                mHardwareInterface.setRefLevel(refLevel);
            }
            mHardwareInterface.setCurrentOperationMode(operationMode);
            if (calibrationData == CalibrationData.CALIBRATION_DATA_ON) {
                mHardwareInterface.setCaliOn();
            } else {
                mHardwareInterface.setCaliOff();
            }


        }
    }

    /**
     * Writes fixed defaults straight into the hardware's SweepParams and ControlParams. Only
     * center, span, sweepPoint, sweepTime and operationMode come from this bean, and none of the
     * bean's fields are changed to match.
     */
    public void setInitialData() {
        Log.d("20181122","setInitialData: ");
        SweepParams sweep;
        sweep = mHardwareInterface.getSweepParams();
        sweep.setCenterFrequency(getCenterFrequency());
        sweep.setSpan(getSpan());
        sweep.setResolutionBW(1000000);
        sweep.setVideoBW(1000000);
        sweep.setSweepPoints(sweepPoint);
        sweep.setSweepTime(sweepTime);
        sweep.setDetector(DetMode.DET_MODE_POSITIVE);
        sweep.setSweepMode(SweepMode.CONTINUOUS_SWEEP);
        ControlParams controls;
        controls = mHardwareInterface.getControlParams();
        controls.setPreAmpOn(false);
        controls.setDynamicMode(DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS);
        controls.setRefLevel(0.d);
        controls.setRFAttenuation(0);
        controls.setCurrentOperationMode(operationMode);
        controls.setCaliOn(true);
    }

    public boolean isRbwAuto() {
        return rbwAuto;
    }

    /**
     * In zero span the flag is forced false and the hardware is not touched. Otherwise auto is
     * turned on, or the stored rbw is resent. setVbwAuto and setSweepTimeAuto follow the same
     * rule.
     */
    public void setRbwAuto(boolean rbwAuto) {
        if(!CommonUtil.isZero(getSpan())){
        this.rbwAuto = rbwAuto;
        if (mHardwareInterface != null && rbwAuto){
            mHardwareInterface.setRBWAutoOn();
        } else if (mHardwareInterface != null){
            mHardwareInterface.setRBW(rbw);
        }
        }else{
            this.rbwAuto = false;
        }
    }

    public boolean isVbwAuto() {
        return vbwAuto;
    }

    public void setVbwAuto(boolean vbwAuto) {
        if(!CommonUtil.isZero(getSpan())){
        this.vbwAuto = vbwAuto;
        if (mHardwareInterface != null && vbwAuto){
            mHardwareInterface.setVBWAutoOn();
        } else if (mHardwareInterface != null){
            mHardwareInterface.setVBW(vbw);
        }
        }else{
            this.vbwAuto = false;
        }
    }

    public boolean isSweepTimeAuto() {
        return sweepTimeAuto;
    }

    public void setSweepTimeAuto(boolean sweepTimeAuto) {
        if(!CommonUtil.isZero(getSpan())){
            this.sweepTimeAuto = sweepTimeAuto;
            if (mHardwareInterface != null && sweepTimeAuto){
                mHardwareInterface.setSweepTimeAutoOn();
            } else if (mHardwareInterface != null){
                mHardwareInterface.setSweepTime(sweepTime);
            }
        }else{
            this.sweepTimeAuto = false;
        }

    }

    public boolean isAttAuto() {
        return attAuto;
    }

    /**
     * Has no zero-span guard; turning auto off resends the stored att.
     */
    public void setAttAuto(boolean attAuto) {
        this.attAuto = attAuto;
        if (mHardwareInterface != null && attAuto){
            mHardwareInterface.setAttenuationAutoOn();
        } else if (mHardwareInterface != null){
            mHardwareInterface.setRfAtten(att);
        }
    }

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    /**
     * Pulls back the reference level and attenuation the hardware actually uses, which auto
     * attenuation may have changed.
     */
    public void getRfUpdate() {
        if (mHardwareInterface != null) {
            refLevel = (double) mHardwareInterface.getRefLevel();
            att = mHardwareInterface.getRfAtten();
        }
    }

    /**
     * Refreshes frequencies and bandwidths from the hardware. Sweep time is read back only when it
     * is auto; otherwise getSweepTime() returns the same field, so it stays as it was.
     */
    public void getSweepTimeUpdate() {
        if (mHardwareInterface != null) {
            startFrequency = mHardwareInterface.getStartFreq();
            stopFrequency = mHardwareInterface.getStopFreq();
            rbw = mHardwareInterface.getRBW();
            vbw = mHardwareInterface.getVBW();
            if (!sweepTimeAuto) {
                sweepTime = getSweepTime();
            } else {
                sweepTime = mHardwareInterface.getSweepTime();
            }
            Log.d("test", "startFrequency="+startFrequency + " stop=" + stopFrequency
            + " rbw=" + rbw + " vbw" + vbw +" sweepTime=" +sweepTime);
        }
    }


    //设置meker位置
    private List<MarkerBean> currentMarkerList = new ArrayList<MarkerBean>();

    public List<MarkerBean> getCurrentMarkerList() {
        return currentMarkerList;
    }

    /**
     * Stores the caller's list reference as given, and getCurrentMarkerList returns that same
     * object.
     */
    public void setCurrentMarkerList(List<MarkerBean> currentMarkerList) {
        this.currentMarkerList = currentMarkerList;
    }

    /**
     * Stored locally only; the hardware receives it through initAllParameter, setAllParameter and
     * setInitialData.
     */
    private OperationMode operationMode = OperationMode.MODE_SPECTRUMER;
    public OperationMode getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(OperationMode operationMode) {
        this.operationMode = operationMode;
    }

    //spectrum参数
    private int att = 0;

    private boolean attAuto = true;
    private RBWEnum rbw = RBWEnum.RBW_1000000_HZ;
    private boolean rbwAuto = true;
    private VBWEnum vbw = VBWEnum.VBW_1000000_HZ;
    private boolean vbwAuto = true;
    private double sweepTime = 0.001;
    private boolean sweepTimeAuto = true;
    /**
     * Default buffer length, one less than oldData's fixed 1024.
     */
    private int sweepPoint = 1023;
    private DetMode detectorMode = DetMode.DET_MODE_POSITIVE;
    private SweepMode sweepMode = SweepMode.CONTINUOUS_SWEEP;
    /**
     * Only stored; no shown code sends it to the hardware.
     */
    private FrequencySlipMode frequencySlipMode = FrequencySlipMode.AUTO;

    private TrigMode trigMode = TrigMode.TRIG_FREE;
    private double videoTriggerPower;
    private CalibrationData calibrationData = CalibrationData.CALIBRATION_DATA_ON;

    private double frequencyOffset = 0;
    private double amplitudeOffset = 0;
    private DisplayEnum display = DisplayEnum.Spectrum;
    private UnitEnum units = UnitEnum.UNIT_DBM;


    private TraceType traceA = TraceType.TRACE_TYPE_CLEAR_WRITE;
    private TraceType traceB = TraceType.TRACE_TYPE_HIDE;
    private TraceType traceC = TraceType.TRACE_TYPE_HIDE;
    private CouplerMode couplerMode = CouplerMode.COUPLER_MODE_ALL;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChannelPower(double channelPower) {
        this.channelPower = channelPower;
    }

    public double getChannelPower() {
        return channelPower;
    }

    public void setObw(double obw) {
        this.obw = obw;
    }

    public double getObw() {
        return obw;
    }

    /**
     * Turning peak-hold zoom off clears the flag first, then restores the default trace modes
     * through their setters (buffer resets and visibility) and clears hold. With the flag off,
     * those setters leave maxData as it was. Turning it on only sets the flag.
     */
    public void setPeakholdZoom(boolean peakholdZoom) {
        isPeakholdZoom = peakholdZoom;
        if(!isPeakholdZoom){
            setTraceA(TraceType.TRACE_TYPE_CLEAR_WRITE);
            setTraceB(TraceType.TRACE_TYPE_HIDE);
            setTraceC(TraceType.TRACE_TYPE_HIDE);
            setHold(false);
        }
    }

    public boolean isHold() {
        return isHold;
    }

    public void setHold(boolean holding) {
        isHold = holding;
    }

    /**
     * Fill value for reset max-hold points; any measured value is expected to exceed it.
     */
    public double getMin(){
        return -240.0;
    }
}
