/*
 * Holds the measurement control settings shared between the UI and the measurement side, each
 * setting paired with a "changed" flag. The public setters store a value and raise its flag, so a
 * consumer can poll the is…Changed methods, apply only what changed, then clear the flags with
 * set…Changed(false). The …Private setters update a value without touching its flag. Every field
 * is volatile so writes on one thread are seen on others, but a value and its flag are written as
 * two separate steps, not as one atomic update. The dynamic mode is static and so shared by every
 * instance.
 */
package com.calnolor.measstatemachine;

import android.util.Log;

import com.calnolor.spectrumer.AmplitudeMode;
import com.calnolor.spectrumer.DynamicMode;
import com.calnolor.spectrumer.OperationMode;
import com.calnolor.spectrumer.UnitEnum;

/**
 * 指示公共的测量控制参数
 *
 *
 */
public class ControlParams {

    /*
     * RFAttenuation, unit: dB
     */
    private volatile int mRFAttenuation = 0;


    /*
     * Reference(Top) level for dBm power FS, unit: dBm
     */
    private volatile double mRefLevel = 0;


    /**
     * Switch for internal calibration
     */
    private volatile boolean mCaliOn = true;

    /**
     * Pre-amplifier on
     */
    private volatile boolean mPreAmpOn = false;

    /*
     * Amplitude mode(logarithm and linear)
     */
    private volatile AmplitudeMode mAmplitudeMode = AmplitudeMode.LOG;

    /*
     * Operation mode(spectrum,received power and so on)
     */
    private volatile OperationMode mCurrentOperationMode = OperationMode.MODE_SPECTRUMER;



    private volatile double mFreqOffset = 0.0;
    private volatile double mAmplitudeOffset = 0.0;

    /**
     * No changed flag exists for the unit, so setUnit leaves nothing for a flag-polling consumer
     * to detect.
     */
    private volatile UnitEnum mUnit = UnitEnum.UNIT_DBM;

    private volatile boolean mAuthorized = true;


    /**
     * 幅度模型(logarithm and linear)是否变化
     */
    private volatile boolean mAmplitudeModeChanged = false;

    /**
     * 动态范围模式(默认低杂散模式)是否变化
     */
    private volatile boolean mDynamicModeChanged = false;

    /**
     * 操作模式（默认频谱仪模式）是否变化
     */
    private volatile boolean OperationModeChanged = false;

    /**
     * RFAttenuation是否变化
     */
    private volatile boolean mRFAttenuationChanged = false;

    /**
     * RefLevel是否变化（单位是dbm）
     */
    private volatile boolean mRefLevelChanged = false;

    /**
     * 内部校准开关是否变化
     */
    private volatile boolean mCaliOnChanged = false;

    /**
     * pre-amplifier开关是否变化
     */
    private volatile boolean mPreAmpOnChanged = false;

    /**
     * DynamicMode(平面噪声模式，高灵敏度模式，低杂散模式）开关
     */
    private static volatile DynamicMode mDynamicMode = DynamicMode.DYNAMIC_MODE_LOW_SPURIOUS;

    private static final double MAX_FREQ_OFFSET = 100000000000.0;//100GHz

    private static final double MIN_FREQ_OFFSET = 0;//0Hz

    private static final double MAX_AMPLITUDE_OFFSET = 100;//100dBm or 100voltage

    private static final double MIN_AMPLITUDE_OFFSET = -100;//-100dBm or -100voltage

    private static final String TAG = "ControlParams";

    public int getRFAttenuation() {
        return mRFAttenuation;
    }

    /**
     * Stores the value without any range check and marks it changed; the Private variant below
     * skips the flag.
     */
    public void setRFAttenuation(int RFAttenuation) {
        this.mRFAttenuation = RFAttenuation;
        mRFAttenuationChanged = true;
        Log.d(TAG, "Set RF Atten" +  RFAttenuation);
    }

    public double getRefLevel() {
        return mRefLevel;
    }

    public void setRefLevel(double refLevel) {
        this.mRefLevel = refLevel;
        mRefLevelChanged = true;

    }

    public AmplitudeMode getAmplitudeMode() {
        return mAmplitudeMode;
    }

    public void setAmplitudeMode(AmplitudeMode amplitudeMode) {
        this.mAmplitudeMode = amplitudeMode;
        this.mAmplitudeModeChanged = true;
    }


    public boolean isPreAmpOn() {
        return mPreAmpOn;
    }

    public void setPreAmpOn(boolean preAmpOn) {
        this.mPreAmpOn = preAmpOn;
        mPreAmpOnChanged = true;
    }


    /**
     * Static, so it returns the mode last set through any instance.
     */
    public static DynamicMode getDynamicMode() {
        return mDynamicMode;
    }

    /**
     * Writes the static field, changing the mode seen by every instance, yet only this instance's
     * mDynamicModeChanged becomes true.
     */
    public void setDynamicMode(DynamicMode dynamicMode) {
        mDynamicMode = dynamicMode;
        mDynamicModeChanged = true;
    }


    public boolean isCaliOn() {
        return mCaliOn;
    }

    public void setCaliOn(boolean caliOn) {
        this.mCaliOn = caliOn;
        mCaliOnChanged = true;
    }


    public OperationMode getCurrentOperationMode() {
        return mCurrentOperationMode;
    }

    /**
     * The matching flag field lacks the m prefix used by the others; setOperationModeChanged and
     * isOperationModeChanged reach it.
     */
    public void setCurrentOperationMode(OperationMode currentOperationMode) {
        this.mCurrentOperationMode = currentOperationMode;
        this.OperationModeChanged = true;
    }


    /**
     * Return unit
     * @return Unit
     */
    public UnitEnum getUnit() {
        return mUnit;
    }

    /**
     * Set the unit of reference level
     * @param unit
     */
    public void setUnit(UnitEnum unit) {
        this.mUnit = unit;
    }


    public boolean isAmplitudeModeChanged() {
        return mAmplitudeModeChanged;
    }

    /**
     * The flag setters exist for the consumer to clear a flag after applying the value; passing
     * true forces a reapply without changing the value.
     */
    public void setAmplitudeModeChanged(boolean amplitudeModeChanged) {
        mAmplitudeModeChanged = amplitudeModeChanged;
    }

    public boolean isDynamicModeChanged() {
        return mDynamicModeChanged;
    }

    public void setDynamicModeChanged(boolean dynamicModeChanged) {
        mDynamicModeChanged = dynamicModeChanged;
    }

    public boolean isOperationModeChanged() {
        return OperationModeChanged;
    }

    public void setOperationModeChanged(boolean operationModeChanged) {
        OperationModeChanged = operationModeChanged;
    }

    public boolean isRFAttenuationChanged() {
        return mRFAttenuationChanged;
    }

    public void setRFAttenuationChanged(boolean RFAttenuationChanged) {
        mRFAttenuationChanged = RFAttenuationChanged;
    }

    public boolean isRefLevelChanged() {
        return mRefLevelChanged;
    }

    public void setRefLevelChanged(boolean refLevelChanged) {
        mRefLevelChanged = refLevelChanged;
    }

    public boolean isCaliOnChanged() {
        return mCaliOnChanged;
    }

    public void setCaliOnChanged(boolean CaliOnChanged) {
        mCaliOnChanged = CaliOnChanged;
    }

    public boolean isPreAmpOnChanged() {
        return mPreAmpOnChanged;
    }

    public void setPreAmpOnChanged(boolean preAmpOnChanged) {
        mPreAmpOnChanged = preAmpOnChanged;
    }

    /**
     * 打印成员变量值
     */
    public void printFields(){
        // Logs only attenuation and reference level; the modes and switches are not printed.
        Log.d(TAG, "Control Params RFAttenuation = " + mRFAttenuation);
        Log.d(TAG, "Control Params RefLevel = " + mRefLevel);
    }

    public static void main(String[] args) {

    }

    // Set values without marking them as changed
    public void setRFAttenuationPrivate(int rfAtt) {
        // Leaves mRFAttenuationChanged as it was, so a pending true stays pending and a false is
        // not raised by this write.
        mRFAttenuation = rfAtt;
    }

    public void setRefLevelPrivate(double refLevel) {
        mRefLevel = refLevel;
    }
}
