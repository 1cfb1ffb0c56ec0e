/*
 * Keeps the video bandwidth snapped to a fixed 1-2-3-5 ladder from 10 to 5,000,000. When
 * auto-coupled, it derives the bandwidth from RBW times the clamped factor Kr. Each change then
 * pushes RBW, VBW, span and a sweep time to the shared SweepTimeControl.
 */
package com.calnolor.spectrumer.autocouple;

public class VBWControl {
	/**
	 * Must stay ascending, because getRoundVBW returns the first entry at or above the request.
	 */
	private static final int[] vbwArray = { 10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000,
			20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000 };

	private static final double MAX_KR_VALUE = 3; // max Kr value
	private static final double MIN_KR_VALUE = 0.1; // min Kr value

	private int mVBWValue = 1000000; // VBW value
	private int mRBW; // RBW value
	private double mSpan; // span value

	private SweepTimeControl mSweepTimeCtrl = null;
	private boolean mVBWAutoCouple = true; // VBW auto couple flag
	private double mKr = 1; // Kr value

	public VBWControl(SweepTimeControl sweepTimeCtrl) {
		this.mSweepTimeCtrl = sweepTimeCtrl;
	}

	public void updateData(int rbw, int vbw, double span)
	{
		mVBWValue = getRoundVBW(vbw);
		mRBW = rbw;
		mSpan = span;
		if (mSweepTimeCtrl != null) {
			double data = 1600;

			// update sweep time
			if (mSweepTimeCtrl.isSweepTimeAutoCouple()) {
				// Sweep Time = span * Ka / VBW / RBW
				data = mSpan * mSweepTimeCtrl.getKa() / mVBWValue / mRBW;
				// boundry check
				if (data < 0.002) {
					data = 0.002;
				} else if (data >= 1600) {
					data = 1600;
				}
			} else {
				data = mSweepTimeCtrl.getSweepTime();
			}

			// When auto-coupled, the sweep time sent here has been clamped to 0.002..1600;
			// otherwise the controller's own current sweep time is passed back unchanged.
			mSweepTimeCtrl.updateData(mRBW, mVBWValue, mSpan, data);
		}
	}

	/**
	 * Rounds up to the ladder and clamps both ends: 250 gives 300, 4 gives 10 and 6,000,000 gives
	 * 5,000,000.
	 */
	public int getRoundVBW(double vbw) {
		if (vbw < vbwArray[0]) {
			return vbwArray[0];
		}

		if (vbw > vbwArray[vbwArray.length - 1]) {
			return vbwArray[vbwArray.length - 1];
		}

		for (int i = 0; i < vbwArray.length; i++) {
			if (vbwArray[i] >= vbw) {
				return vbwArray[i];
			}
		}

		return vbwArray[0];
	}

	public boolean isVBWAutoCouple() {
		return mVBWAutoCouple;
	}

	public void setVBWAutoCoupleOn() {
		if (mVBWAutoCouple == false) {
			mVBWAutoCouple = true;
			// Acts only on an off-to-on switch: VBW becomes RBW times Kr, truncated and then
			// rounded, so RBW 1000 with Kr 3 gives 3000.
			updateData(mRBW, (int) (mRBW * mKr), mSpan);
		}
	}

	public void setVBWAutoCoupleOff() {
		mVBWAutoCouple = false;
	}

	public int getVBWValue() {
		return mVBWValue;
	}

	public void setVBWValue(int VBWValue) {
		mVBWAutoCouple = false;
		// The comparison is against the rounded stored value, so asking for 250 stores 300, and a
		// repeat request for 250 runs the update again.
		if (mVBWValue != VBWValue) {
			mVBWValue = VBWValue;
			updateData(mRBW, mVBWValue, mSpan);
		}
	}

	public double getKr() {
		return mKr;
	}

	public void setKr(double Kr) {
		// Kr is held within 0.1 to 3, and VBW is recomputed only while auto-coupled.
		mKr = boundryCheck(Kr, MAX_KR_VALUE, MIN_KR_VALUE);
		if (mVBWAutoCouple) {
			updateData(mRBW, (int) (mRBW * mKr), mSpan);
		}
	}

	public double boundryCheck(double inputVal, double maxVal, double minVal) {
		// 取大值
		if (inputVal > maxVal) {
			return maxVal;
		}

		// 取小值
		if (inputVal < minVal) {
			return minVal;
		}

		return inputVal;
	}
	
	public static void main(String argv[]){
	}

}
