/*
 * Holds the state shared by the reference-level strategies: level, RF attenuation, IF step gain,
 * gain error, the level split into integer and fraction, and the attenuation auto flag. Subclasses
 * fill these in their setters and write hardware through setAttenGain; the getters here only read
 * the fields.
 */
package com.calnolor.spectrumer.autocouple;

import com.calnolor.spectrumer.hardware.RegControl;

/**
 * 参考电平、硬件增益、前置衰减３者间的关系
 */
public abstract class RefLevelAttenuationStrategy {

    private static final String TAG = "RefLevelAttenuationStrategy";

    public final static int MIN_RF_ATTEN = 0;
    public final static int MAX_RF_ATTEN = 30;

    public final static int MIN_IF_GAIN = 0;
    public final static int MAX_IF_GAIN = 60;

    protected double mRefLevel = 0; // 参考电平
    protected int mRfAtten = 0; // RF Atten
    protected int mIfStepGain = 8; // 中频和基带的增益值
    protected double mError = 0; // 增益误差
    protected int mReferLevelInteger = 0; // 参考电平的整数部分
    protected double mReferLevelDecimal = 0; // 参考电平的小数部分。
    protected boolean mRfAttenAuto = true; // RF Atten 自动

    /**
     * 设置参考电平。
     */
    public abstract double setRefLevel(double RefLevel);

    public abstract void setRfAtten(int RfAtten);

    public abstract void setRfAtten2(int rfAtten);

    public abstract void setupRfAttenAutoOn();

    public double getRefLevel() {
        return mRefLevel;
    }

    public double getIfStepGain() {
        return mIfStepGain;
    }

    public int getRfAtten() {
        return mRfAtten;
    }

    public boolean isRfAttenAuto() {
        return mRfAttenAuto;
    }

    /**
     * Only sets the flag; unlike setupRfAttenAutoOn, it recomputes nothing and writes no register.
     */
    public void setRfAttenAutoOn() {
        mRfAttenAuto = true;
    }

    public void setRfAttenAutoOff() {
        mRfAttenAuto = false;
    }

    public double getGainError() {
        return mError;
    }

    /**
     * Both parts keep the level's sign: -42.7 splits into -42 and -0.7.
     */
    public int getReferLevelInteger() {
        return mReferLevelInteger;
    }

    public double getReferLevelDecimal() {
        return mReferLevelDecimal;
    }

    // 边界条件判断。
    public double boundryCheck(double value, double maxVal, double minVal) {
        // Checks the maximum first, so with maxVal below minVal the maximum wins; NaN fails both
        // tests and is returned unchanged.
        double correcValue = 0;
        if (value > maxVal) {
            correcValue = maxVal;
        } else if (value < minVal) {
            correcValue = minVal;
        } else {
            correcValue = value;
        }
        return correcValue;
    }

    /**
     * 设置增益， 增益的变更原则：Rlevel变更可以变更增益和衰减，Rfatt变更只能变更衰减。
     */
    public abstract void setAttenGain(int RfAtten, int IfStepGain, RegControl reg_ctrl);

    public static void main(String[] args) {

    }

}
