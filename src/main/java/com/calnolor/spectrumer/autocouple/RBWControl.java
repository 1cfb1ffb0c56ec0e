/*
 * Keeps the resolution bandwidth on a fixed 24-value table and passes each change down to a
 * VBWControl. With auto couple on, RBW is span divided by Ks; setting RBW directly turns auto off.
 * updateData is the single exit: it rounds and stores RBW and span, picks the VBW (RBW times
 * getKr() when the VBW auto couples, otherwise the VBW's current value) and calls the VBW
 * control's updateData.
 */
package com.calnolor.spectrumer.autocouple;

/**
 * RBW和KS (VBW和KR)的关系
 *
 *                RBW                VBW
 * RBW--VBW控制器--------->VBW控制器--------->SweepTime控制器
 *                VBW             SweepTime
 * 1. SPAN,RBW     	--> KS
 * 2. RBW、SPAN		-->RBW
 *
 */
public class RBWControl {

    private static final int MAX_KS_VALUE = 200;
    private static final int MIN_KS_VALUE = 20;
    private VBWControl mVBWCtrl = null;

    /**
     * RBW的取值范围有如下：
     * 10Hz, 20Hz, 30Hz, 50Hz, 100Hz, 200Hz, 300Hz, 500Hz, 1KHz, 2KHz,
     * 3KHz,	5KHz, 10KHz,20KHz, 30KHz, 50KHz, 100KHz, 200KHz, 300KHz,
     * 500KHz, 1MHz, 2MHz, 3MHz, 5MHz
     */
    private static final int[] rbwArray = new int[]{
            10, 20, 30, 50, 100, 200, 300, 500,
            1000, 2000, 3000, 5000, 10000, 20000,
            30000, 50000, 100000, 200000, 300000,
            500000, 1000000, 2000000, 3000000, 5000000
    };

    private int mRBWValue = 100000;
    private double mSpan = 4000000000.0;
    private boolean mRBWAutoCouple = true;

    // Ks设定
    private int mKs = 70;

    public RBWControl(VBWControl mVBWCtrl) {
        this.mVBWCtrl = mVBWCtrl;
    }

    public void updateData(int rbw, double span) {
        // Span 4e9 with Ks 70 arrives as 57142857 and rounds to 5000000.
        int nRbw = getRoundRBW(rbw);
        mRBWValue = nRbw;
        mSpan = span;

        if (mVBWCtrl != null) {
            int vbw = mVBWCtrl.isVBWAutoCouple() ? (int) (nRbw * mVBWCtrl.getKr()) : mVBWCtrl.getVBWValue();
            mVBWCtrl.updateData(nRbw, vbw, span);
        }
    }

    /**
     * 根据以上RBW的取值范围，找出不小于val的最小值。
     */
    public int getRoundRBW(double val) { 	// double 为了避免vbw/rbw的小数部分被略去
        int roundVal;

        // Values below 10 give 10 and values above 5000000 give 5000000; 1500 gives 2000.
        if (val < rbwArray[0]) {
            roundVal = rbwArray[0];
        } else if (val > rbwArray[rbwArray.length - 1]) {
            roundVal = rbwArray[rbwArray.length - 1];
        } else {
            for (int i = 0; i < rbwArray.length; i++) {
                if (rbwArray[i] >= val) {
                    roundVal = rbwArray[i];
                    return roundVal;
                }
            }
            // Reached only for NaN, which fails every comparison, so NaN gives 10.
            roundVal = rbwArray[0];
        }
        return roundVal;
    }

    public int getKs() {
        return mKs;
    }

    public void setKs(int ks) {
        // Ks outside 20..200 is clamped; a manual RBW ignores Ks until auto is turned back on.
        mKs = boundryCheck(ks, MAX_KS_VALUE, MIN_KS_VALUE);

        if (mRBWAutoCouple) {
            updateData((int) (mSpan / mKs), mSpan); // 在固定span的情况下对ks进行设置
        }
    }

    public int getRBWValue() {
        return mRBWValue;
    }

    public void setRBWValue(int rbw) {
        mRBWAutoCouple = false;
        // Stores the raw value, then updateData replaces it with the rounded one, so 1500 is kept
        // as 2000 and a repeated 1500 reruns the chain.
        if (mRBWValue != rbw) {
            mRBWValue = rbw;
            updateData(mRBWValue, mSpan); // 在固定span的情况下对rbw进行设置
        }
    }

    public boolean isRBWAutoCouple() {
        return mRBWAutoCouple;
    }

    public void setRBWAutoCoupleOn() {
        mRBWAutoCouple = true;
        // Recomputes at once from the stored span and Ks.
        updateData((int) (mSpan / mKs), mSpan);
    }

    public void setRBWAutoCoupleOff() {
        mRBWAutoCouple = false;
    }

    /**
     * 边界条件判断。
     */
    public int boundryCheck(int value, int maxVal, int minVal) {
        int correcValue = 0;
        if (value > maxVal) {
            correcValue = maxVal;
        } else if (value < minVal) {
            correcValue = minVal;
        } else {
            correcValue = value;
        }

        return correcValue;
    }



    public static void main(String[] args) {


    }
}
