/*
 * Keeps RBW, VBW, span and sweep time; updateData and setSweepTime store sweep time as given, and
 * it is computed from Ka only in setSweepTimeAutoCoupleOn and in setKa while auto is on.
 */
package com.calnolor.spectrumer.autocouple;

import android.util.Log;

/**
 * 扫描时间控制，自动耦合时按 Ka * Span / VBW / RBW 计算扫描时间。
 */
public class SweepTimeControl {

	private volatile double mSweepTime;
	private volatile double mSpan;
	private volatile int mRBW;
	private volatile int mVBW;
	private volatile boolean mSweepTimeAutoCouple = true;

	private final static String TAG = "SweepTimeControl";
	private double mKa = 5.0;

	public void updateData(int _rbw, int _vbw, double _span, double _SweepTime) {
		mSpan = _span;
		mRBW = _rbw;
		mVBW = _vbw;
		mSweepTime =  _SweepTime;
	}

	public boolean isSweepTimeAutoCouple() {
		return mSweepTimeAutoCouple;
	}

	public void setSweepTimeAutoCoupleOn() {
		Log.d(TAG, "setSweepTimeAutoCoupleOn");
		mSweepTimeAutoCouple = true;
		// Ka 5, span 4e9 and RBW = VBW = 100000 give 2; results are clamped to 0.002..1600. With
		// RBW or VBW still 0 the division is floating point, giving Infinity, clamped to 1600, or
		// NaN for a zero span, which passes both checks.
		double SweepTime = mKa * mSpan / mVBW / mRBW;

		if (SweepTime < 1e-3 * 2) {
			SweepTime = 1e-3 * 2;
		} else if (SweepTime >= 1600) {
			SweepTime = 1600;
		}

		updateData(mRBW, mVBW, mSpan, SweepTime);
	}

	public void setSweepTimeAutoCoupleOff() {
		mSweepTimeAutoCouple = false;
	}

	public double getSweepTime() {
		return mSweepTime;
	}

	public void setSweepTime(double SweepTime) {
		Log.d(TAG, "setSweepTime");
		// A manual value turns auto off, so later Ka changes leave it alone.
		mSweepTimeAutoCouple = false;
		mSweepTime = SweepTime;
	}

	public double getKa() {
		return mKa;
	}

	public void setKa(double ka) {	// 扫描时间需要根据ka实时变化。
		mKa = ka;

		if (mSweepTimeAutoCouple) {
			double SweepTime = mKa * mSpan / mVBW / mRBW;

			if (SweepTime < 1e-3 * 2) {
				SweepTime = 1e-3 * 2;
			} else if (SweepTime >= 1600) {
				SweepTime = 1600;
			}

			updateData(mRBW, mVBW, mSpan, SweepTime);
		}

	}
	
	public static void main(String args[]) {

	}
}
