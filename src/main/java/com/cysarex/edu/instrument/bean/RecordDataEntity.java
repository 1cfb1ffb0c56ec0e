/*
 * Holds one spectrum sweep record: a date-time and position stamp, the sweep and display settings
 * in force, the measured trace values and a marker list. Mode-style setters store their argument
 * only when it is one of a fixed set of codes and otherwise keep the previous value, while the
 * boolean setters store 1 or 0 as a byte. The rbw and vbw settings each keep a numeric count and a
 * text label in separate fields, filled by separate setters. setRefLevel converts its dBm argument
 * through the unit held in unitsBean and a static offset read from BottomFragment, so the unit
 * must be set before the reference level. toString picks its field layout from FileUtil.x.
 */
package com.cysarex.edu.instrument.bean;

import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.util.FileUtil;
import com.calnolor.spectrumer.PowerConvertUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 微型频谱仪记录数据实体类
 */

public class RecordDataEntity {

    /**
     * Two record sizes held as public static, non-final ints, so any code can reassign them for
     * every instance at once; nothing in this class reads them.
     */
    public static int RecordSize1 = 8326;
    public static int RecordSize2 = 8329;

    /**
     * Reached only through its getter and setter; neither toString layout prints it.
     */
    int recordHead;
    /**
     * carCode and deviceInfo appear only in the toString layout chosen when FileUtil.x is 1.
     */
    short carCode;
    byte deviceInfo;
    short year;//年
    byte mouth;//月
    byte day;//日
    byte hour;//时
    byte minute;//分
    byte second;//秒
    short miniSecond;//毫秒
    double latitude;//纬度
    double longitude;//经度
    int height;//高度

    long beginHz;

    int step;

    int hzPoint;//频点

    byte couplerModeBean; //耦合模式

    double startFrequency;//开始频率
    double stopFrequency; //结束频率
    /**
     * Written only by setY1Div, which keeps it between 0.1 and 10.
     */
    double y1Div; //纵轴每格刻度
    byte operationModeBean; //工作模式
    byte traceABean;//轨迹A
    byte traceBBean;//轨迹B
    byte traceCBean;//轨迹C
    byte sweepModeBean;//自动扫描模式
    byte detectorModeBean;//检波模式
    int sweepPoint;//扫描点数
    byte calibrationDataBean;//自校准数据
    byte unitsBean;//幅度单位
    byte sweepTimeAuto;//扫描自动时间
    double sweepTime;//扫描时间
    byte triggerModeBean;//触发模式
    byte sensitivityBean;//灵敏度等级

    byte currentCenterUnitBean;
    byte currentSpanUnitBean;
    byte currentStartUnitBean;
    byte currentStopUnitBean;

    byte currentfrequencyOffsetSizeBean;
    double frequencyOffset;

    byte currentamplitudeOffsetSizeBean;
    double amplitudeOffset;

    /**
     * rbwBean and vbwBean hold the bandwidth as a plain count, while rbw and vbw hold the matching
     * text label; each pair is written by different setters, and nothing here keeps the two in
     * step.
     */
    int rbwBean;
    int vbwBean;
    String rbw;
    String vbw;
    byte rbwAuto;
    byte attAutoBean;

    /**
     * Holds the value after conversion into the unit that unitsBean held when setRefLevel ran, not
     * the raw dBm input.
     */
    double refLevel;
    int att;

    int timeLength;

    byte isZoomBean;

    /**
     * Starts as 1023 zero values. setTestData swaps in the caller's array by reference and
     * getTestData hands out this same array, so writes through either side change the record.
     */
    double[] testData = new double[1023];
    /**
     * Null until setCurrentMarkerList is called; toString does not print it.
     */
    private List<MarkerBean> currentMarkerList;//marker点集


    public int getRecordHead() {
        return recordHead;
    }

    public void setRecordHead(int recordHead) {
        this.recordHead = recordHead;
    }

    public short getCarCode() {
        return carCode;
    }

    public void setCarCode(short carCode) {
        this.carCode = carCode;
    }

    public byte getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(byte deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public byte getMouth() {
        return mouth;
    }

    public void setMouth(byte mouth) {
        this.mouth = mouth;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMinute() {
        return minute;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public byte getSecond() {
        return second;
    }

    public void setSecond(byte second) {
        this.second = second;
    }

    public short getMiniSecond() {
        return miniSecond;
    }

    public void setMiniSecond(short miniSecond) {
        this.miniSecond = miniSecond;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getBeginHz() {
        return beginHz;
    }

    public void setBeginHz(long beginHz) {
        this.beginHz = beginHz;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public byte getCouplerModeBeanBean() {
        return couplerModeBean;
    }

    /**
     * Stores the code only when it is 0 to 4. Any other value, for example 7, leaves the previous
     * code in place (0 on a fresh object), so an out-of-range value is dropped without notice.
     */
    public void setCouplerModeBeanBean(byte couplerMode) {
        if (couplerMode == 0) {
            this.couplerModeBean = 0;
        }
        if (couplerMode == 1) {
            this.couplerModeBean = 1;
        }
        if (couplerMode == 2) {
            this.couplerModeBean = 2;
        }
        if (couplerMode == 3) {
            this.couplerModeBean = 3;
        }
        if (couplerMode == 4) {
            this.couplerModeBean = 4;
        }
    }

    public double getCenterFrequency() {
        // Adds 0.5 and casts to long to round the midpoint half up, then widens it back to double:
        // start 100 and stop 201 give 150.5 + 0.5 = 151. For negative midpoints the long cast
        // truncates toward zero, so -150.7 becomes -150.2 and then -150.
        return (long) ((startFrequency + stopFrequency) / 2 + 0.5);
    }

    public double getSpan() {
        // Same rounding as getCenterFrequency, applied to stop minus start: start 100 and stop
        // 200.4 give 100.4 + 0.5 = 100.9, cast to 100. When stop is below start, the result is
        // negative and truncated toward zero.
        return (long) (stopFrequency - startFrequency + 0.5);
    }

    public double getStartFrequency() {
        return startFrequency;
    }

    public void setStartFrequency(double startFrequency) {
        this.startFrequency = startFrequency;
    }

    public double getStopFrequency() {
        return stopFrequency;
    }

    public void setStopFrequency(double stopFrequency) {
        this.stopFrequency = stopFrequency;
    }

    public double getY1Div() {
        return y1Div;
    }

    /**
     * Clamps the per-division scale into 0.1 to 10 and snaps it. Values above 1 keep only their
     * whole part, and values from 0.1 to 1 keep one decimal.
     */
    public void setY1Div(double y1Div1) {
        // Anything above 10, such as 25, is stored as 10.0.
        if (y1Div1 > 10) {
            this.y1Div = (int) 10;
        } else if (y1Div1 > 1) {
            // In the range above 1 up to 10 the fraction is dropped: 3.7 becomes 3.0 and 9.99
            // becomes 9.0.
            this.y1Div = (int) y1Div1;
        } else if (y1Div1 < 0.1) {
            // Below 0.1, including zero and negatives, the floor value 0.1 is stored.
            this.y1Div = 0.1;
        } else {
            // Covers 0.1 to 1 inclusive: 0.37 gives 3.7 + 0.1 = 3.8, cast to 3, then divided by
            // 10f gives 0.3, and 1 stays 1.0. The division is done in float, so the stored double
            // carries float precision. NaN fails every comparison above and lands here, where the
            // int cast turns it into 0.
            this.y1Div = (int) (y1Div1 * 10 + 0.1f) / 10f;
        }
    }

    public byte getOperationModeBeanBean() {
        return operationModeBean;
    }

    /**
     * Takes a boxed Byte, so each comparison unboxes it and a null argument throws
     * NullPointerException. Codes 0 to 7 are stored, and any other code keeps the previous one.
     */
    public void setOperationModeBeanBean(Byte operationMode) {
        if (operationMode == 0) {
            this.operationModeBean = 0;
        }
        if (operationMode == 1) {
            this.operationModeBean = 1;
        }
        if (operationMode == 2) {
            this.operationModeBean = 2;
        }
        if (operationMode == 3) {
            this.operationModeBean = 3;
        }
        if (operationMode == 4) {
            this.operationModeBean = 4;
        }
        if (operationMode == 5) {
            this.operationModeBean = 5;
        }
        if (operationMode == 6) {
            this.operationModeBean = 6;
        }
        if (operationMode == 7) {
            this.operationModeBean = 7;
        }
    }

    public byte getTraceABeanBean() {
        return traceABean;
    }

    /**
     * Accepts codes 0 to 5 only; any other code leaves traceABean unchanged.
     */
    public void setTraceABeanBean(byte traceA) {
        if (traceA == 0) {
            this.traceABean = 0;
        }
        if (traceA == 1) {
            this.traceABean = 1;
        }
        if (traceA == 2) {
            this.traceABean = 2;
        }
        if (traceA == 3) {
            this.traceABean = 3;
        }
        if (traceA == 4) {
            this.traceABean = 4;
        }
        if (traceA == 5) {
            this.traceABean = 5;
        }
    }

    public byte getTraceBBeanBean() {
        return traceBBean;
    }

    /**
     * Same 0 to 5 filter as the trace A setter, applied to traceBBean.
     */
    public void setTraceBBeanBean(byte traceB) {
        if (traceB == 0) {
            this.traceBBean = 0;
        }
        if (traceB == 1) {
            this.traceBBean = 1;
        }
        if (traceB == 2) {
            this.traceBBean = 2;
        }
        if (traceB == 3) {
            this.traceBBean = 3;
        }
        if (traceB == 4) {
            this.traceBBean = 4;
        }
        if (traceB == 5) {
            this.traceBBean = 5;
        }
    }

    public byte getTraceCBeanBean() {
        return traceCBean;
    }

    /**
     * Same 0 to 5 filter again, applied to traceCBean.
     */
    public void setTraceCBeanBean(byte traceC) {
        if (traceC == 0) {
            this.traceCBean = 0;
        }
        if (traceC == 1) {
            this.traceCBean = 1;
        }
        if (traceC == 2) {
            this.traceCBean = 2;
        }
        if (traceC == 3) {
            this.traceCBean = 3;
        }
        if (traceC == 4) {
            this.traceCBean = 4;
        }
        if (traceC == 5) {
            this.traceCBean = 5;
        }
    }

    public byte getSweepModeBeanBean() {
        return sweepModeBean;
    }

    /**
     * Only 0 and 1 are stored; other codes keep the previous sweep mode.
     */
    public void setSweepModeBeanBean(byte sweepMode) {
        if (sweepMode == 0) {
            this.sweepModeBean = 0;
        }
        if (sweepMode == 1) {
            this.sweepModeBean = 1;
        }
    }

    public byte getDetectorModeBeanBean() {
        return detectorModeBean;
    }

    /**
     * Codes 0 to 4 are stored; any other code keeps the previous detector mode.
     */
    public void setDetectorModeBeanBean(byte detectorMode) {
        if (detectorMode == 0) {
            this.detectorModeBean = 0;
        }
        if (detectorMode == 1) {
            this.detectorModeBean = 1;
        }
        if (detectorMode == 2) {
            this.detectorModeBean = 2;
        }
        if (detectorMode == 3) {
            this.detectorModeBean = 3;
        }
        if (detectorMode == 4) {
            this.detectorModeBean = 4;
        }
    }

    public int getSweepPoint() {
        return sweepPoint;
    }

    public void setSweepPoint(int sweepPoint) {
        this.sweepPoint = sweepPoint;
    }

    public byte getCalibrationDataBeanBean() {
        return calibrationDataBean;
    }

    /**
     * Only 0 and 1 are stored; other values keep the previous flag.
     */
    public void setCalibrationDataBeanBean(byte calibrationData) {
        if (calibrationData == 0) {
            this.calibrationDataBean = 0;
        }
        if (calibrationData == 1) {
            this.calibrationDataBean = 1;
        }
    }

    public byte getUnitsBeanBean() {
        return unitsBean;
    }

    /**
     * Accepts 0 to 12, the same codes that setRefLevel switches on. Call it before setRefLevel, or
     * the level is converted with the old unit; other codes keep the previous unit.
     */
    public void setUnitsBeanBean(byte units) {
        if (units == 0) {
            this.unitsBean = 0;
        }
        if (units == 1) {
            this.unitsBean = 1;
        }
        if (units == 2) {
            this.unitsBean = 2;
        }
        if (units == 3) {
            this.unitsBean = 3;
        }
        if (units == 4) {
            this.unitsBean = 4;
        }
        if (units == 5) {
            this.unitsBean = 5;
        }
        if (units == 6) {
            this.unitsBean = 6;
        }
        if (units == 7) {
            this.unitsBean = 7;
        }
        if (units == 8) {
            this.unitsBean = 8;
        }
        if (units == 9) {
            this.unitsBean = 9;
        }
        if (units == 10) {
            this.unitsBean = 10;
        }
        if (units == 11) {
            this.unitsBean = 11;
        }
        if (units == 12) {
            this.unitsBean = 12;
        }
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public byte getSweepTimeAuto() {
        return sweepTimeAuto;
    }

    /**
     * Stored as a byte, 1 for true and 0 for false, so getSweepTimeAuto returns a byte rather than
     * the boolean that was passed in.
     */
    public void setSweepTimeAuto(boolean sweepTimeAuto) {
        if (!sweepTimeAuto) {
            this.sweepTimeAuto = 0;
        }
        if (sweepTimeAuto) {
            this.sweepTimeAuto = 1;
        }
    }


    public double getSweepTime() {
        return sweepTime;
    }

    public void setSweepTime(double sweepTime) {
        this.sweepTime = sweepTime;
    }

    public byte getTriggerModeBeanBean() {
        return triggerModeBean;
    }

    /**
     * Only 0 and 1 are stored; other codes keep the previous trigger mode.
     */
    public void setTriggerModeBeanBean(byte trigMode) {
        if (trigMode == 0) {
            this.triggerModeBean = 0;
        }
        if (trigMode == 1) {
            this.triggerModeBean = 1;
        }
    }

    public double getFrequencyOffset() {
        return frequencyOffset;
    }

    public void setFrequencyOffset(double frequencyOffset) {
        this.frequencyOffset = frequencyOffset;
    }

    public byte getSensitivityBeanBean() {
        return sensitivityBean;
    }

    /**
     * Codes 0 to 2 are stored; other codes keep the previous sensitivity.
     */
    public void setSensitivityBeanBean(byte sensitivity) {
        if (sensitivity == 0) {
            this.sensitivityBean = 0;
        }
        if (sensitivity == 1) {
            this.sensitivityBean = 1;
        }
        if (sensitivity == 2) {
            this.sensitivityBean = 2;
        }
    }

    public byte getCurrentCenterUnitBeanBean() {
        return currentCenterUnitBean;
    }

    /**
     * Accepts 0 to 3, and any other code keeps the previous value. The span, start, stop and
     * frequency-offset unit setters below use the same filter.
     */
    public void setCurrentCenterUnitBeanBean(byte current_centerSize) {
        if (current_centerSize == 0) {
            this.currentCenterUnitBean = 0;
        }
        if (current_centerSize == 1) {
            this.currentCenterUnitBean = 1;
        }
        if (current_centerSize == 2) {
            this.currentCenterUnitBean = 2;
        }
        if (current_centerSize == 3) {
            this.currentCenterUnitBean = 3;
        }
    }

    public byte getCurrentSpanUnitBeanBean() {
        return currentSpanUnitBean;
    }

    public void setCurrentSpanUnitBeanBean(byte current_spanSize) {
        if (current_spanSize == 0) {
            this.currentSpanUnitBean = 0;
        }
        if (current_spanSize == 1) {
            this.currentSpanUnitBean = 1;
        }
        if (current_spanSize == 2) {
            this.currentSpanUnitBean = 2;
        }
        if (current_spanSize == 3) {
            this.currentSpanUnitBean = 3;
        }
    }

    public byte getCurrentStartUnitBeanBean() {
        return currentStartUnitBean;
    }

    public void setCurrentStartUnitBeanBean(byte current_startSize) {
        if (current_startSize == 0) {
            this.currentStartUnitBean = 0;
        }
        if (current_startSize == 1) {
            this.currentStartUnitBean = 1;
        }
        if (current_startSize == 2) {
            this.currentStartUnitBean = 2;
        }
        if (current_startSize == 3) {
            this.currentStartUnitBean = 3;
        }
    }

    public byte getCurrentStopUnitBeanBean() {
        return currentStopUnitBean;
    }

    public void setCurrentStopUnitBeanBean(byte current_stopSize) {
        if (current_stopSize == 0) {
            this.currentStopUnitBean = 0;
        }
        if (current_stopSize == 1) {
            this.currentStopUnitBean = 1;
        }
        if (current_stopSize == 2) {
            this.currentStopUnitBean = 2;
        }
        if (current_stopSize == 3) {
            this.currentStopUnitBean = 3;
        }
    }

    public byte getCurrentOffsetFrequencyUnitBeanBean() {
        return currentfrequencyOffsetSizeBean;
    }

    public void setCurrentOffsetFrequencyUnitBeanBean(byte current_frequencyOffsetSize) {
        if (current_frequencyOffsetSize == 0) {
            this.currentfrequencyOffsetSizeBean = 0;
        }
        if (current_frequencyOffsetSize == 1) {
            this.currentfrequencyOffsetSizeBean = 1;
        }
        if (current_frequencyOffsetSize == 2) {
            this.currentfrequencyOffsetSizeBean = 2;
        }
        if (current_frequencyOffsetSize == 3) {
            this.currentfrequencyOffsetSizeBean = 3;
        }
    }

    public double getAmplitudeOffset() {
        return amplitudeOffset;
    }


    public void setAmplitudeOffset(double amplitudeOffset) {
        this.amplitudeOffset = amplitudeOffset;
    }

    public byte getCurrent_amplitudeOffsetSizeBeanBean() {
        return currentamplitudeOffsetSizeBean;
    }

    /**
     * Only 0 is stored. Any other code, such as 1, leaves currentamplitudeOffsetSizeBean as it
     * was.
     */
    public void setCurrent_amplitudeOffsetSizeBeanBean(byte current_amplitudeOffsetSize) {
        if (current_amplitudeOffsetSize == 0) {
            this.currentamplitudeOffsetSizeBean = 0;
        }
    }

    public String getRbw() {
        return rbw;
    }

    /**
     * Turns a bandwidth given in Hz into its display label, switching to kHz from 1000 and to MHz
     * from 1000000: 3000 becomes "3 kHz". Values outside the listed steps, such as 1500, match no
     * case and leave rbw as it was, which is null until a listed value arrives. It does not touch
     * rbwBean; setRbwBeanBean stores the number.
     */
    public void setRbw(int rbwBean) {
        switch (rbwBean) {
            case 10:
                rbw = "10 Hz";
                break;
            case 20:
                rbw = "20 Hz";
                break;
            case 30:
                rbw = "30 Hz";
                break;
            case 50:
                rbw = "50 Hz";
                break;
            case 100:
                rbw = "100 Hz";
                break;
            case 200:
                rbw = "200 Hz";
                break;
            case 300:
                rbw = "300 Hz";
                break;
            case 500:
                rbw = "500 Hz";
                break;
            case 1000:
                rbw = "1 kHz";
                break;
            case 2000:
                rbw = "2 kHz";
                break;
            case 3000:
                rbw = "3 kHz";
                break;
            case 5000:
                rbw = "5 kHz";
                break;
            case 10000:
                rbw = "10 kHz";
                break;
            case 20000:
                rbw = "20 kHz";
                break;
            case 30000:
                rbw = "30 kHz";
                break;
            case 50000:
                rbw = "50 kHz";
                break;
            case 100000:
                rbw = "100 kHz";
                break;
            case 200000:
                rbw = "200 kHz";
                break;
            case 300000:
                rbw = "300 kHz";
                break;
            case 500000:
                rbw = "500 kHz";
                break;
            case 1000000:
                rbw = "1 MHz";
                break;
            case 2000000:
                rbw = "2 MHz";
                break;
            case 3000000:
                rbw = "3 MHz";
                break;
            case 5000000:
                rbw = "5 MHz";
                break;
        }
    }

    public int getRbwBeanBean() {
        return rbwBean;
    }

    /**
     * Stores the count only when it is one of the 24 values that setRbw also labels, from 10 to
     * 5000000; anything else keeps the previous rbwBean.
     */
    public void setRbwBeanBean(int rbw) {
        if (rbw == 10) {
            this.rbwBean = 10;
        }
        if (rbw == 20) {
            this.rbwBean = 20;
        }
        if (rbw == 30) {
            this.rbwBean = 30;
        }
        if (rbw == 50) {
            this.rbwBean = 50;
        }
        if (rbw == 100) {
            this.rbwBean = 100;
        }
        if (rbw == 200) {
            this.rbwBean = 200;
        }
        if (rbw == 300) {
            this.rbwBean = 300;
        }
        if (rbw == 500) {
            this.rbwBean = 500;
        }
        if (rbw == 1000) {
            this.rbwBean = 1000;
        }
        if (rbw == 2000) {
            this.rbwBean = 2000;
        }
        if (rbw == 3000) {
            this.rbwBean = 3000;
        }
        if (rbw == 5000) {
            this.rbwBean = 5000;
        }
        if (rbw == 10000) {
            this.rbwBean = 10000;
        }
        if (rbw == 20000) {
            this.rbwBean = 20000;
        }
        if (rbw == 30000) {
            this.rbwBean = 30000;
        }
        if (rbw == 50000) {
            this.rbwBean = 50000;
        }
        if (rbw == 100000) {
            this.rbwBean = 100000;
        }
        if (rbw == 200000) {
            this.rbwBean = 200000;
        }
        if (rbw == 300000) {
            this.rbwBean = 300000;
        }
        if (rbw == 500000) {
            this.rbwBean = 500000;
        }
        if (rbw == 1000000) {
            this.rbwBean = 1000000;
        }
        if (rbw == 2000000) {
            this.rbwBean = 2000000;
        }
        if (rbw == 3000000) {
            this.rbwBean = 3000000;
        }
        if (rbw == 5000000) {
            this.rbwBean = 5000000;
        }
    }

    public String getVbw() {
        return vbw;
    }

    /**
     * Labels bandwidths the same way as setRbw, but its list starts at 1 Hz, so 1, 2, 3 and 5 are
     * also accepted. Unmatched values leave vbw unchanged, and vbwBean is not written here.
     */
    public void setVbw(int vbwBean) {
        switch (vbwBean) {
            case 1:
                vbw = "1 Hz";
                break;
            case 2:
                vbw = "2 Hz";
                break;
            case 3:
                vbw = "3 Hz";
                break;
            case 5:
                vbw = "5 Hz";
                break;
            case 10:
                vbw = "10 Hz";
                break;
            case 20:
                vbw = "20 Hz";
                break;
            case 30:
                vbw = "30 Hz";
                break;
            case 50:
                vbw = "50 Hz";
                break;
            case 100:
                vbw = "100 Hz";
                break;
            case 200:
                vbw = "200 Hz";
                break;
            case 300:
                vbw = "300 Hz";
                break;
            case 500:
                vbw = "500 Hz";
                break;
            case 1000:
                vbw = "1 kHz";
                break;
            case 2000:
                vbw = "2 kHz";
                break;
            case 3000:
                vbw = "3 kHz";
                break;
            case 5000:
                vbw = "5 kHz";
                break;
            case 10000:
                vbw = "10 kHz";
                break;
            case 20000:
                vbw = "20 kHz";
                break;
            case 30000:
                vbw = "30 kHz";
                break;
            case 50000:
                vbw = "50 kHz";
                break;
            case 100000:
                vbw = "100 kHz";
                break;
            case 200000:
                vbw = "200 kHz";
                break;
            case 300000:
                vbw = "300 kHz";
                break;
            case 500000:
                vbw = "500 kHz";
                break;
            case 1000000:
                vbw = "1 MHz";
                break;
            case 2000000:
                vbw = "2 MHz";
                break;
            case 3000000:
                vbw = "3 MHz";
                break;
            case 5000000:
                vbw = "5 MHz";
                break;
        }
    }

    public int getVbwBeanBean() {
        return vbwBean;
    }

    /**
     * Accepts the same 28 values that setVbw labels, from 1 to 5000000; any other count keeps the
     * previous vbwBean.
     */
    public void setVbwBeanBean(int vbw) {
        if (vbw == 1) {
            this.vbwBean = 1;
        }
        if (vbw == 2) {
            this.vbwBean = 2;
        }
        if (vbw == 3) {
            this.vbwBean = 3;
        }
        if (vbw == 5) {
            this.vbwBean = 5;
        }
        if (vbw == 10) {
            this.vbwBean = 10;
        }
        if (vbw == 20) {
            this.vbwBean = 20;
        }
        if (vbw == 30) {
            this.vbwBean = 30;
        }
        if (vbw == 50) {
            this.vbwBean = 50;
        }
        if (vbw == 100) {
            this.vbwBean = 100;
        }
        if (vbw == 200) {
            this.vbwBean = 200;
        }
        if (vbw == 300) {
            this.vbwBean = 300;
        }
        if (vbw == 500) {
            this.vbwBean = 500;
        }
        if (vbw == 1000) {
            this.vbwBean = 1000;
        }
        if (vbw == 2000) {
            this.vbwBean = 2000;
        }
        if (vbw == 3000) {
            this.vbwBean = 3000;
        }
        if (vbw == 5000) {
            this.vbwBean = 5000;
        }
        if (vbw == 10000) {
            this.vbwBean = 10000;
        }
        if (vbw == 20000) {
            this.vbwBean = 20000;
        }
        if (vbw == 30000) {
            this.vbwBean = 30000;
        }
        if (vbw == 50000) {
            this.vbwBean = 50000;
        }
        if (vbw == 100000) {
            this.vbwBean = 100000;
        }
        if (vbw == 200000) {
            this.vbwBean = 200000;
        }
        if (vbw == 300000) {
            this.vbwBean = 300000;
        }
        if (vbw == 500000) {
            this.vbwBean = 500000;
        }
        if (vbw == 1000000) {
            this.vbwBean = 1000000;
        }
        if (vbw == 2000000) {
            this.vbwBean = 2000000;
        }
        if (vbw == 3000000) {
            this.vbwBean = 3000000;
        }
        if (vbw == 5000000) {
            this.vbwBean = 5000000;
        }
    }

    public byte getRbwAuto() {
        return rbwAuto;
    }

    /**
     * Same 1/0 byte encoding as setSweepTimeAuto.
     */
    public void setRbwAuto(boolean rbwAuto) {
        if (!rbwAuto) {
            this.rbwAuto = 0;
        }
        if (rbwAuto) {
            this.rbwAuto = 1;
        }
    }

    public byte getAttAuto() {
        return attAutoBean;
    }

    /**
     * Same 1/0 byte encoding, stored in attAutoBean.
     */
    public void setAttAuto(boolean attAuto) {
        if (!attAuto) {
            this.attAutoBean = 0;
        }
        if (attAuto) {
            this.attAutoBean = 1;
        }
    }

    public double getRefLevel() {
        return refLevel;
    }

    /**
     * Adds the static BottomFragment.referenceLevelOffsetValue to the dBm argument, then converts
     * the sum into the unit selected by unitsBean. The conversion uses the unit stored at call
     * time, and changing the unit later does not rescale refLevel, so set the unit first.
     */
    public void setRefLevel(double tempRefLevel) {
        switch (unitsBean) {
            case 0:
                // Unit 0 applies no conversion: -20 with an offset of 0 stores -20.
                refLevel = tempRefLevel + BottomFragment.referenceLevelOffsetValue;
                break;
            case 1:
                // Cases 1 and 2 both call PowerConvertUtil.DbmToDbuv with 50 as the second
                // argument; case 2 then subtracts 120 from that result.
                refLevel = PowerConvertUtil.DbmToDbuv(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50);
                break;
            case 2:
                refLevel = PowerConvertUtil.DbmToDbuv(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50) - 120;
                break;
            case 3:
                // Cases 3 to 6 scale the same DbmToWatt result by 1, 1000, 1000000 and
                // 1000000000000. Cases 7 to 9 and 10 to 12 do the same with DbmToVrms and
                // DbmToAmpere, scaled by 1, 1000 and 1000000, again passing 50.
                refLevel = PowerConvertUtil.DbmToWatt(tempRefLevel + BottomFragment.referenceLevelOffsetValue);
                break;
            case 4:
                refLevel = PowerConvertUtil.DbmToWatt(tempRefLevel + BottomFragment.referenceLevelOffsetValue) * 1000;
                break;
            case 5:
                refLevel = PowerConvertUtil.DbmToWatt(tempRefLevel + BottomFragment.referenceLevelOffsetValue) * 1000000;
                break;
            case 6:
                // The long literal is widened to double for the multiplication, so the product is
                // a double and cannot overflow as a long would.
                refLevel = PowerConvertUtil.DbmToWatt(tempRefLevel + BottomFragment.referenceLevelOffsetValue) * 1000000000000L;
                break;
            case 7:
                refLevel = PowerConvertUtil.DbmToVrms(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50);
                break;
            case 8:
                refLevel = PowerConvertUtil.DbmToVrms(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50) * 1000;
                break;
            case 9:
                refLevel = PowerConvertUtil.DbmToVrms(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50) * 1000000;
                break;
            case 10:
                refLevel = PowerConvertUtil.DbmToAmpere(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50);
                break;
            case 11:
                refLevel = PowerConvertUtil.DbmToAmpere(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50) * 1000;
                break;
            case 12:
                refLevel = PowerConvertUtil.DbmToAmpere(tempRefLevel + BottomFragment.referenceLevelOffsetValue, 50) * 1000000;
                break;
            // Any unitsBean outside 0 to 12 stores 0. setUnitsBeanBean never stores such a code,
            // but the field is package-private and can be assigned directly from the same package.
            default:
                refLevel = 0;
                break;
        }
    }

    public int getAtt() {
        return att;
    }

    public void setAtt(int att) {
        this.att = att;
    }

    public byte getZoom() {
        return isZoomBean;
    }

    /**
     * Same 1/0 byte encoding, stored in isZoomBean.
     */
    public void setZoom(boolean isZoom) {
        if (!isZoom) {
            this.isZoomBean = 0;
        }
        if (isZoom) {
            this.isZoomBean = 1;
        }
    }


    public int getHzPoint() {
        return hzPoint;
    }

    public void setHzPoint(int hzPoint) {
        this.hzPoint = hzPoint;
    }

    public double[] getTestData() {
        return testData;
    }

    public void setTestData(double[] testData) {
        this.testData = testData;
    }

    public List<MarkerBean> getCurrentMarkerList() {
        return currentMarkerList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up through
     * getCurrentMarkerList.
     */
    public void setCurrentMarkerList(List<MarkerBean> currentMarkerList) {
        this.currentMarkerList = currentMarkerList;
    }

    @Override
    public String toString() {
        // FileUtil.x selects the layout: 0 prints from year onward, 1 adds carCode and deviceInfo
        // in front, and any other value returns null. Both layouts print testData in full through
        // Arrays.toString, which makes a long string with the default 1023 entries. Neither layout
        // prints recordHead, the rbw and vbw labels or the markers.
        if (FileUtil.x == 0) {
            return "RecordDataEntity{" +
                    "year=" + year +
                    ", mouth=" + mouth +
                    ", day=" + day +
                    ", hour=" + hour +
                    ", minute=" + minute +
                    ", second=" + second +
                    ", miniSecond=" + miniSecond +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", height=" + height +
                    ", beginHz=" + beginHz +
                    ", step=" + step +
                    ", hzPoint=" + hzPoint +
                    ", couplerModeBean=" + couplerModeBean +
                    ", startFrequency=" + startFrequency +
                    ", stopFrequency " + stopFrequency +
                    ", y1Div " + y1Div +
                    ", operationModeBean " + operationModeBean +
                    ", traceABean " + traceABean +
                    ", traceBBean " + traceBBean +
                    ", traceCBean " + traceCBean +
                    ", sweepModeBean " + sweepModeBean +
                    ", detectorModeBean " + detectorModeBean +
                    ", sweepPoint " + sweepPoint +
                    ", calibrationDataBean " + calibrationDataBean +
                    ", unitsBean " + unitsBean +
                    ", sweepTimeAuto " + sweepTimeAuto +
                    ", sweepTime " + sweepTime +
                    ", triggerModeBean " + triggerModeBean +
                    ", sensitivityBean " + sensitivityBean +
                    ", currentCenterUnitBean " + currentCenterUnitBean +
                    ", currentSpanUnitBean " + currentSpanUnitBean +
                    ", currentStartUnitBean " + currentStartUnitBean +
                    ", currentStopUnitBean " + currentStopUnitBean +
                    ", currentfrequencyOffsetSizeBean " + currentfrequencyOffsetSizeBean +
                    ", frequencyOffset " + frequencyOffset +
                    ", currentamplitudeOffsetSizeBean " + currentamplitudeOffsetSizeBean +
                    ", amplitudeOffset " + amplitudeOffset +
                    ", rbwBean " + rbwBean +
                    ", vbwBean " + vbwBean +
                    ", rbwAuto " + rbwAuto +
                    ", attAutoBean " + attAutoBean +
                    ", refLevel " + refLevel +
                    ", att " + att +
                    ", timeLength " + timeLength +
                    ", isZoomBean " + isZoomBean +
                    ", testData=" + Arrays.toString(testData) +
                    '}';
        }else if(FileUtil.x==1){

            // Differs from the branch above only in the leading carCode and deviceInfo entries.
            return "RecordDataEntity{" +
                    "carCode=" + carCode +
                    ", deviceInfo=" + deviceInfo +
                    ", year=" + year +
                    ", mouth=" + mouth +
                    ", day=" + day +
                    ", hour=" + hour +
                    ", minute=" + minute +
                    ", second=" + second +
                    ", miniSecond=" + miniSecond +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", height=" + height +
                    ", beginHz=" + beginHz +
                    ", step=" + step +
                    ", hzPoint=" + hzPoint +
                    ", couplerModeBean=" + couplerModeBean +
                    ", startFrequency=" + startFrequency +
                    ", stopFrequency " + stopFrequency +
                    ", y1Div " + y1Div +
                    ", operationModeBean " + operationModeBean +
                    ", traceABean " + traceABean +
                    ", traceBBean " + traceBBean +
                    ", traceCBean " + traceCBean +
                    ", sweepModeBean " + sweepModeBean +
                    ", detectorModeBean " + detectorModeBean +
                    ", sweepPoint " + sweepPoint +
                    ", calibrationDataBean " + calibrationDataBean +
                    ", unitsBean " + unitsBean +
                    ", sweepTimeAuto " + sweepTimeAuto +
                    ", sweepTime " + sweepTime +
                    ", triggerModeBean " + triggerModeBean +
                    ", sensitivityBean " + sensitivityBean +
                    ", currentCenterUnitBean " + currentCenterUnitBean +
                    ", currentSpanUnitBean " + currentSpanUnitBean +
                    ", currentStartUnitBean " + currentStartUnitBean +
                    ", currentStopUnitBean " + currentStopUnitBean +
                    ", currentfrequencyOffsetSizeBean " + currentfrequencyOffsetSizeBean +
                    ", frequencyOffset " + frequencyOffset +
                    ", currentamplitudeOffsetSizeBean " + currentamplitudeOffsetSizeBean +
                    ", amplitudeOffset " + amplitudeOffset +
                    ", rbwBean " + rbwBean +
                    ", vbwBean " + vbwBean +
                    ", rbwAuto " + rbwAuto +
                    ", attAutoBean " + attAutoBean +
                    ", refLevel " + refLevel +
                    ", att " + att +
                    ", timeLength " + timeLength +
                    ", isZoomBean " + isZoomBean +
                    ", testData=" + Arrays.toString(testData) +
                    '}';
        }
        // Reached for any FileUtil.x other than 0 or 1.
        return null;
    }
}
