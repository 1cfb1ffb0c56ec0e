package com.calnolor.spectrumer.hardware;

import com.cysarex.edu.instrument.enum_type.DataUtil;

/**
 * The Class SweepParamCalc.
 */
public class SweepParamCalc {
    
    /** The m sweep points. */
    private int mSweepPoints = 1024;
    
    /** The m sweep time. */
    private double mSweepTime = 0.021;
    
    /** The m span. */
    private double mSpan = DataUtil.spanMax;
    
    /** The m rbw. */
    private int mRBW = 1000000;
    
    /** The m time d l. */
    private double mTimeDL = 0.001;
    
    /** The Constant COUNTER_CLK. */
    private final static double COUNTER_CLK = 122880000; // 122.88MHz
    
    /** The m T bucket. 
     * 	TBucket = sweepTime / (sweepPoints - 1)
     * */
    private double mTBucket = 0.01;
    
    /** The m PS bucket. 
     * 	PSBucket = 10 * span / (sweepPoints - 1) / rbw + 1, at least 4
     * */
    private int mPSBucket = 4;
    
    /** The m T S bcuket round. 
     * 	TSBucket rounded up to the counter clock
     * */
    private double mTSBcuketRound;
    
    /** The m T S bcuket before round. 
     * 	TSBucket = TBucket / PSBucket
     * */
    private double mTSBcuketBeforeRound;

    /** The m SBucet time counter value. 
     * 	SBucketTimeCounter = 16777216 - TSBucket cycles
     * */
    private int mSBucktTimeCounterValue;
    
    /** The m flyback time counter. 
     * 	FlyBack = TimeDL * 0.001 / 8.138020833333334e-9
     * */
    private int mFlyBackTimeCounter;
    
    /** The m S bucket counter. 
     * 	SBucketCounter = 16777216 - PSBucket
     * */
    private int mSBucketCounter;
    
    /** The m bucket counter. 
     * 	BucketCounter = 1024 - SWEEPPOINTS + 1
     * */
    private int mBucketCounter;

    /**
     * Instantiates a new sweep param calc.
     */
    public SweepParamCalc() {
    }

    /**
     * Calc all counter value.
     *
     * @param span             the span
     * @param sweepTime            the sweep time
     * @param sweepPoints            the sweep points
     * @param rbw             the rbw
     */
    public void calcAllCounterValue(double span, double sweepTime,
            int sweepPoints, int rbw) {
        // calculate individual counter values
        mTBucket = sweepTime / (sweepPoints - 1);
        // Number of sub-buckets per bucket, never below 4. For example, span 1e9, 1001 points and
        // rbw 1e6 give 10 + 1 = 11. sweepPoints must be at least 2.
        mPSBucket = (int) ((10.0 * span / (sweepPoints - 1)) / rbw) + 1;
        if (mPSBucket < 4) {
            mPSBucket = 4;
        }
        mTSBcuketBeforeRound = mTBucket / mPSBucket;
        // Rounds to whole 122.88 MHz ticks and always adds one tick. With 0.021 s and 1001 points,
        // 21 µs / 11 × 122.88e6 = 234.6, which becomes 235 ticks.
        mTSBcuketRound = ((int) (COUNTER_CLK * mTSBcuketBeforeRound) + 1) / COUNTER_CLK;
        // Stored as 2^24 minus the tick count, for example 16777216 - 235 = 16776981.
        mSBucktTimeCounterValue = 16777216 - ((int) (COUNTER_CLK * mTSBcuketBeforeRound) + 1);

        // 8.138020833333334e-9 s is one 122.88 MHz tick. This uses the mTimeDL field (0.001),
        // giving 122.88, truncated to 122.
        mFlyBackTimeCounter = (int) (mTimeDL * 0.001 / 8.138020833333334e-09);

        // For example, PSBucket 11 gives 16777205.
        mSBucketCounter = 16777216 - mPSBucket;

        // Uses the mSweepPoints field, which this class never changes from 1024, not the
        // sweepPoints argument, so the result is 1.
        mBucketCounter = 1024 - mSweepPoints + 1;
    }

    /**
     * No-op; the calculation is done in calcAllCounterValue.
     *
     * @param sweepTime            the sweep time
     * @param sweepPoints            the sweep points
     */
    public void calcTBuc(double sweepTime, int sweepPoints) {
    }

    /**
     * No-op; the calculation is done in calcAllCounterValue.
     *
     * @param span            the span
     * @param sweepPoints            the sweep points
     * @param rbw             the rbw
     */
    public void calcPSBuc(double span, int sweepPoints, int rbw) {
    }

    /**
     * No-op; the calculation is done in calcAllCounterValue.
     */
    public void calcTSBuckBeforeRound() {
    }

    /**
     * No-op; the calculation is done in calcAllCounterValue.
     *
     * @param span             the span
     * @param sweepTime             the sweep time
     * @param sweepPoints             the sweep points
     * @param rbw             the rbw
     */
    public void calcTSBuck(double span, double sweepTime, int sweepPoints, int rbw) {
    }

    /**
     * The main method.
     *
     * @param args
     *            the arguments
     */
    public static void main(final String[] args) {

    }

}
