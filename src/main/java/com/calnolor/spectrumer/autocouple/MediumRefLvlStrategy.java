/*
 * Maps reference levels from -140 to 10 onto RF attenuation and IF step gain for register 0x23.
 * With auto on, attenuation is the level plus 20 when that is positive; with auto off, the level
 * is capped at attenuation minus 20. Each setter refreshes the level parts, gain and gain error,
 * then calls setAttenGain to write the packed word.
 */
package com.calnolor.spectrumer.autocouple;

import android.util.Log;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.RegControl;

public class MediumRefLvlStrategy extends RefLevelAttenuationStrategy {

    private final static String TAG = "MediumRefLvlStrategy";

    private final static double MIN_REF_LEVEL = -140;
    private final static double MAX_REF_LEVEL = 10;
    private final static int MIN_INPUT_POWER = 10;

    private int mIFGainRef0 = 0;
    private RegControl mRegControl = null;

    public MediumRefLvlStrategy(UsbHost uh) {

        mRegControl = new RegControl(uh);
    }

    @Override
    public double setRefLevel(double RefLevel) {

        Log.d(TAG, "setRefLevel called");
        mRefLevel = boundryCheck(RefLevel, MAX_REF_LEVEL, MIN_REF_LEVEL);

        if (mRfAttenAuto) { // auto 打开
            if (mRefLevel <= -20) {
                mRfAtten = 0;
            } else if (mRefLevel > -20) {
                // Level -5.5 gives (int)14.5 = 14; the top level 10 gives 30, equal to
                // MAX_RF_ATTEN.
                mRfAtten = (int) (mRefLevel + 20);
            }
        } else { // AUTO被关掉
            // 需要注意避免mRefLevel调整到高于mRfAtten - 20对应值
            if (mRefLevel < mRfAtten - 20) {

            } else {
                // With attenuation 10 the level cannot exceed -10.
                mRefLevel = (double) (mRfAtten - 20);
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
        if (mRefLevel >= -60) { // RefLevel >= -60dBm
            mIfStepGain = 5;
        } else {
            mIfStepGain = 20;
        }

        // Error is attenuation minus level minus 20 minus gain: auto level -5.5 gives 14 + 5.5 -
        // 20 - 5 = -5.5.
        mError = mRfAtten - mRefLevel - 20 - mIfStepGain;
        setAttenGain(mRfAtten, mIfStepGain, mRegControl);

        return 0;
    }

    @Override
    public void setRfAtten(int RfAtten) {
        Log.d(TAG, "setRfAtten called");
        // Clamps to 0..30, then turns auto off, so a later setRefLevel keeps this attenuation.
        if (RfAtten > MAX_RF_ATTEN) { // MAX_RF_ATTEN
            RfAtten = MAX_RF_ATTEN;
        } else if (RfAtten < MIN_RF_ATTEN) { // MIN_RF_ATTEN 0
            RfAtten = MIN_RF_ATTEN;
        }

        mRfAtten = RfAtten;
        mRfAttenAuto = false;

        // Caps the level at attenuation - 20, as setRefLevel does.
        if (mRefLevel > mRfAtten - 20) {
            // Attenuation 5 pulls a level of 0 down to -15.
            mRefLevel = mRfAtten - 20;
        }

        mReferLevelInteger = (int) mRefLevel;
        mReferLevelDecimal = mRefLevel - mReferLevelInteger;

        if (mRefLevel >= -60) {
            mIfStepGain = 5;
        } else {
            mIfStepGain = 20;
        }

        mError = mRfAtten - mRefLevel - 20 - mIfStepGain;
        setAttenGain(mRfAtten, mIfStepGain, mRegControl);
    }

    @Override
    public void setRfAtten2(int RfAtten) {
        // Same as setRfAtten, since that method already clears auto.
        setRfAtten(RfAtten);
    }

    @Override
    public void setupRfAttenAutoOn() {    // 打开RfAtten的AUTO
        mRfAttenAuto = true;

        if (mRefLevel <= -20) {
            mRfAtten = 0;
        } else if (mRefLevel > -20) {
            // The cast truncates toward zero before adding 20, so level -5.5 gives 15 here.
            mRfAtten = (int) (mRefLevel) + 20;
        } else {
            // Reached only when the stored level is NaN.
            Log.d(TAG, "why here");
        }

        mReferLevelInteger = (int) mRefLevel;
        mReferLevelDecimal = mRefLevel - mReferLevelInteger;

        if (mRefLevel >= -60) {
            mIfStepGain = 5;
        } else {
            mIfStepGain = 20;
        }
        mError = mRfAtten - mRefLevel - 20 - mIfStepGain;
        setAttenGain(mRfAtten, mIfStepGain, mRegControl);
    }

    /**
     * 设置增益， 增益的变更原则：Rlevel变更可以变更增益和衰减，Rfatt变更只能变更衰减。
     */
    @Override
    public void setAttenGain(int RfAtten, int IfStepGain, RegControl reg_ctrl) {
        Log.d(TAG, "ifStepGain = " + IfStepGain);
        // Packs RfAtten into the low bits, an IF attenuation code from bit 5 and an inverted
        // two-bit gain step at bit 12; attenuation 14 with gain 5 gives 14 + 0x780 + 0x2000 =
        // 10126.
        int AttenGainValue = RfAtten;

        if (IfStepGain == 0) {
            AttenGainValue &= ~0x0fe0;
            AttenGainValue |= 0x3 << 12;

        } else if (IfStepGain > 0) {
            if (IfStepGain % 20 == 0) {

                if (IfStepGain == 40) { // 40dB 按 60dB 档位写入
                    IfStepGain += 20;
                }

                // Gain 20 maps to step 1 and is written inverted as 2, that is 0x2000.
                int IfGainRegValue = IfStepGain / 20;
                Log.d(TAG, "IfGainRegValue = " + IfGainRegValue);

                AttenGainValue |= (~IfGainRegValue & 0x3) << 12;
            } else {
                if (IfStepGain >= 21 && IfStepGain <= 39) { // 21~39dB 提升一档，用更高增益加中频衰减实现
                    IfStepGain += 20;
                }
                // Gain 5 rounds up to step 1 and leaves (20-5)*4 = 60 codes of IF attenuation, 4
                // per dB.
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
            reg_ctrl.writeReg(0x23, AttenGainValue);    // satten 和 sgain寄存器
        }

        Log.d(TAG, "???????rmc low distor??????");
    }

    public static void main(String[] args) {

    }

}
