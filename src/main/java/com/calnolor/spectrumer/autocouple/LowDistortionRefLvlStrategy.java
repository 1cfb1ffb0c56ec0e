/*
 * Maps reference levels from -140 to 30 onto RF attenuation and IF step gain for register 0x23.
 * With auto on, attenuation follows the positive part of the level; with auto off, the level is
 * capped at the chosen attenuation. setRefLevel, setRfAtten and setupRfAttenAutoOn each recompute
 * the integer and fraction parts, gain and gain error from the current fields, then call
 * setAttenGain to write the packed word.
 */
package com.calnolor.spectrumer.autocouple;

import android.util.Log;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.RegControl;

public class LowDistortionRefLvlStrategy extends RefLevelAttenuationStrategy {

    private final static String TAG = "LowDistortionRefLvl";

    private final static double MIN_REF_LEVEL = -140;
    private final static double MAX_REF_LEVEL = 30;
    private final static int MIN_INPUT_POWER = 20;

    private int mIFGainRef0 = 0;
    private RegControl mRegControl = null;

    public LowDistortionRefLvlStrategy(UsbHost uh) {
        mRegControl = new RegControl(uh);

    }

    @Override
    public double setRefLevel(double RefLevel) {

        Log.d(TAG, "setRefLevel called");
        mRefLevel = boundryCheck(RefLevel, MAX_REF_LEVEL, MIN_REF_LEVEL);

        if (mRfAttenAuto) { // auto 打开
            if (mRefLevel <= 0) {
                mRfAtten = 0;
            } else if (mRefLevel > 0) {
                // Level 12.7 truncates to attenuation 12; the upper bound of 30 keeps this within
                // MAX_RF_ATTEN.
                mRfAtten = (int) mRefLevel;
            } else {
                // Reached only for a NaN level, which boundryCheck passes through unchanged.
                Log.d(TAG, "why here");
            }
        } else { // AUTO被关掉
            // 需要注意避免mRefLevel调整到高于mRfAtten
            if (mRefLevel < mRfAtten) {

            } else {
                // With attenuation 10, a requested 15 becomes 10.
                mRefLevel = (double) mRfAtten;
            }
        }

        mReferLevelInteger = (int) mRefLevel;
        mReferLevelDecimal = mRefLevel - mReferLevelInteger;

        /**
         * 规则如下：
         * 0dBm: +5dB
         * -10dBm: +5dB
         * 因此采用以下计算公式。
         */
        if (mRefLevel >= -40) { // RefLevel >= -40dBm
            mIfStepGain = 5;
        } else {
            mIfStepGain = 20;
        }

        // Error is attenuation minus level minus gain: auto level 12.7 gives 12 - 12.7 - 5 = -5.7.
        mError = mRfAtten - mRefLevel - mIfStepGain;
        setAttenGain(mRfAtten, mIfStepGain, mRegControl);

        return 0;
    }

    @Override
    public void setRfAtten(int RfAtten) {
        Log.d(TAG, "setRfAtten called");

        // Clamps to 0..30 before storing; the auto flag is left as it is.
        if (RfAtten > MAX_RF_ATTEN) { // MAX_RF_ATTEN
            RfAtten = MAX_RF_ATTEN;
        } else if (RfAtten < MIN_RF_ATTEN) { // MIN_RF_ATTEN 0
            RfAtten = MIN_RF_ATTEN;
        }

        mRfAtten = RfAtten;

        // Lowering attenuation below the level pulls the level down: level 20 with attenuation 8
        // becomes 8.
        if (mRefLevel > mRfAtten) {
            mRefLevel = mRfAtten;
        }

        mReferLevelInteger = (int) mRefLevel;
        mReferLevelDecimal = mRefLevel - mReferLevelInteger;

        if (mRefLevel >= -40) {
            mIfStepGain = 5;
        } else {
            mIfStepGain = 20;
        }

        mError = mRfAtten - mRefLevel - mIfStepGain;
        setAttenGain(mRfAtten, mIfStepGain, mRegControl);
    }

    @Override
    public void setRfAtten2(int RfAtten) {	// 关掉RfAtten的AUTO，设定
        // Clearing auto first keeps a later setRefLevel from recomputing attenuation over this
        // value.
        mRfAttenAuto = false;
        setRfAtten(RfAtten);
    }

    @Override
    public void setupRfAttenAutoOn() {    // 打开RfAtten的AUTO
        mRfAttenAuto = true;

        // Uses the stored level as is, so level -5 gives attenuation 0 and 7.9 gives 7.
        if (mRefLevel <= 0) {
            mRfAtten = 0;
        } else if (mRefLevel > 0) {
            mRfAtten = (int) mRefLevel;
        }

        mReferLevelInteger = (int) mRefLevel;
        mReferLevelDecimal = mRefLevel - mReferLevelInteger;

        if (mRefLevel >= -40) {
            mIfStepGain = 5;
        } else {
            mIfStepGain = 20;
        }
        mError = mRfAtten - mRefLevel - mIfStepGain;
        setAttenGain(mRfAtten, mIfStepGain, mRegControl);
    }

    /**
     * 设置增益， 增益的变更原则：Rlevel变更可以变更增益和衰减，Rfatt变更只能变更衰减。
     */
    @Override
    public void setAttenGain(int RfAtten, int IfStepGain, RegControl reg_ctrl) {
        Log.d(TAG, "ifStepGain = " + IfStepGain);
        // The word holds RfAtten in the low bits, an IF attenuation code from bit 5 and an
        // inverted two-bit gain step at bit 12; the gain of 5 used here packs as step 1, written
        // as 2, plus code (20-5)*4 = 60, giving 0x2780 plus RfAtten.
        int AttenGainValue = RfAtten;

        if (IfStepGain == 0) {
            AttenGainValue &= ~0x0fe0;
            AttenGainValue |= 0x3 << 12;

        } else if (IfStepGain > 0) {
            if (IfStepGain % 20 == 0) {

                if (IfStepGain == 40) { // 40dB 按 60dB 档位写入
                    IfStepGain += 20;
                }

                // Gain 20 gives step 1, written as 2; gain 60 gives step 3, written as 0.
                int IfGainRegValue = IfStepGain / 20;
                Log.d(TAG, "IfGainRegValue = " + IfGainRegValue);

                AttenGainValue |= (~IfGainRegValue & 0x3) << 12;
            } else {
                if (IfStepGain >= 21 && IfStepGain <= 39) { // 21~39dB 提升一档，用更高增益加中频衰减实现
                    IfStepGain += 20;
                }
                // Other gains round up to the next 20 dB step and take the surplus as IF
                // attenuation at 4 codes per dB.
                int tempIfGainRegValue = (IfStepGain / 20) + 1;
                int tempIfAttenRegValue = (tempIfGainRegValue * 20 - IfStepGain) * 4;

                Log.d(TAG, "tempIfGainRegValue = " + tempIfGainRegValue);

                AttenGainValue |= (~tempIfGainRegValue & 0x3) << 12;
                AttenGainValue |= tempIfAttenRegValue << 5;
                Log.d(TAG, "tempIfAttenRegValue = " + tempIfAttenRegValue);
            }

        }

        Log.d(TAG, "Atten Gain Reg = " + AttenGainValue);

        if (reg_ctrl != null) {
            // Skipped when no RegControl is present.
            reg_ctrl.writeReg(0x23, AttenGainValue);    // satten 和 sgain寄存器
        }

        Log.d(TAG, "???????rmc low distor??????");
    }

    public static void main(String[] args) {

    }

}
