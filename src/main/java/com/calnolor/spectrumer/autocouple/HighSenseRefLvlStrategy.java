/*
 * Drives RF attenuation and IF step gain for reference levels from -140 to -40, with the RF
 * attenuator held at 0. setRefLevel clamps the level, picks gain and gain error, then calls
 * setAttenGain, which packs both into one word for register 0x23. The attenuation setters are
 * empty.
 */
package com.calnolor.spectrumer.autocouple;

import android.util.Log;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.RegControl;

public class HighSenseRefLvlStrategy extends RefLevelAttenuationStrategy {

    private final static String TAG = "HighSenseRefLvlStrategy";

    private final static double MIN_REF_LEVEL = -140;
    private final static double MAX_REF_LEVEL = -40;
    private final static int MIN_INPUT_POWER = -30;

    private int mIFGainRef0 = 0;
    private RegControl mRegControl = null;

    public HighSenseRefLvlStrategy(UsbHost uh) {
        mRegControl = new RegControl(uh);

    }

    @Override
    public double setRefLevel(double RefLevel) {
        Log.d(TAG, "setRefLevel called");
        mRefLevel = boundryCheck(RefLevel, MAX_REF_LEVEL, MIN_REF_LEVEL);

        /**
         * 规则：
         * 不使用衰减器。
         */
        mRfAtten = 0;

        // The cast truncates toward zero, so -42.7 gives integer part -42 and fraction -0.7.
        mReferLevelInteger = (int) mRefLevel;
        mReferLevelDecimal = mRefLevel - mReferLevelInteger;

        /**
         * 规则如下：
         * -40dBm 到 -43dBm 之间按公式计算增益（-40dBm: +5dB），其余取 8dB。
         */
        if (mRefLevel <= MAX_REF_LEVEL && mRefLevel > MAX_REF_LEVEL - 3) {
            // The formula works out to 45 minus the level, so -40 gives 85 and -42.5 gives 87
            // after truncation.
            mIfStepGain = (int) (-mRefLevel - MAX_REF_LEVEL + 5);
        } else {
            mIfStepGain = 8;
        }

        // Error is 40 minus the level minus the gain: -40 with gain 85 gives -5, and -100 with
        // gain 8 gives 132.
        mError = -mRefLevel - MAX_REF_LEVEL - mIfStepGain;

        setAttenGain(mRfAtten, mIfStepGain, mRegControl);

        return 0;
    }

    /**
     * 设置增益， 增益的变更原则：Rlevel变更可以变更增益和衰减，Rfatt变更只能变更衰减。
     */
    @Override
    public void setAttenGain(int RfAtten, int IfStepGain, RegControl reg_ctrl) {
        Log.d(TAG, "ifStepGain = " + IfStepGain);
        // RfAtten sits in the low bits, an IF attenuation code starts at bit 5, and an inverted
        // gain step code fills bits 12 and 13; a negative gain adds nothing beyond RfAtten.
        int AttenGainValue = RfAtten;

        if (IfStepGain == 0) {
            AttenGainValue &= ~0x0fe0;
            AttenGainValue |= 0x3 << 12;

        } else if (IfStepGain > 0) {
            if (IfStepGain % 20 == 0) {

                if (IfStepGain == 40) { // 40dB 按 60dB 档位写入
                    IfStepGain += 20;
                }

                // Gain 20 gives step 1, written inverted as 2; gain 60 gives step 3, written as 0.
                int IfGainRegValue = IfStepGain / 20;
                Log.d(TAG, "IfGainRegValue = " + IfGainRegValue);

                AttenGainValue |= (~IfGainRegValue & 0x3) << 12;
            } else {
                if (IfStepGain >= 21 && IfStepGain <= 39) { // 21~39dB 提升一档，用更高增益加中频衰减实现
                    IfStepGain += 20;
                }
                // Rounds up to the next 20 dB step and attenuates the surplus at 4 codes per dB:
                // gain 8 gives step 1 and code (20-8)*4 = 48, and 85 gives step 5 and code 60.
                int tempIfGainRegValue = (IfStepGain / 20) + 1;
                int tempIfAttenRegValue = (tempIfGainRegValue * 20 - IfStepGain) * 4;		// 这里要变成对应寄存器值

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

    /**
     * Empty, so mRfAtten keeps the 0 that setRefLevel writes.
     */
    @Override
    public void setRfAtten(int RfAtten) { // 对环境外来说，rfattne是只读，不可写

    }

    @Override
    public void setRfAtten2(int RfAtten) { // 对环境外来说，rfattne是只读，不可写

    }

    @Override
    public void setupRfAttenAutoOn() {    // 对环境外来说，rfattne是只读，不可写

    }

    public static void main(String[] args) {

    }

}
