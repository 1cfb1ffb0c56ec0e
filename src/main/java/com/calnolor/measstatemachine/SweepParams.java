/*
 * Holds one sweep's settings (frequency, bandwidths, point count, sweep time and operating modes)
 * for use across threads. Every setter except setTrigPower and setUpdateInterval also raises a
 * matching changed flag, so a consumer can poll the flags, apply only what changed and clear them
 * through the setXxxChanged methods. The fields are volatile, so each single read or write is
 * visible across threads. A change to a value and to its flag is still two separate writes, with
 * no lock joining them. mSweepTime and mTrigPower are public, and writing them directly raises no
 * flag.
 */
package com.calnolor.measstatemachine;

import android.util.Log;

import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.StartStopMode;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.hardware.SweepSpanMode;

public class SweepParams {
	private static final String TAG = "SweepParams";
	/**
	 * Unlike the other fields, this one is not volatile, so a write from another thread has no
	 * visibility guarantee.
	 */
	private double mUpdateInterval;// 更新间隔

	private volatile double mCenterFrequency; /* 中心频率 */
	private volatile double mSpan; /* 扫描宽度 */
	private volatile int mResolutionBW; /* 分辨带宽 */
	private volatile int mVideoBW; /* 视频带宽 抑制噪声 */
	private volatile int mSweepPoints; /* 扫描点数 */
	/**
	 * Public, so callers such as SweepControl.setUpSweepParameters can assign it without raising
	 * mSweepTimeChanged.
	 */
	public volatile double mSweepTime; /* 扫描时间 */
	public volatile double mTrigPower; // 触发电平

	// 主界面控制面板中参数
	private volatile StartStopMode mStartStopMode; /* 开始停止 */
	private volatile SweepMode mSweepMode; /* 扫描模式 */
	private volatile EdgeTrigMode mEdgeTrigMode;
	private volatile TrigMode mTrigMode;
	private volatile SweepSpanMode mSweepSpanMode;
	private volatile DetMode mDetector;

	// 记录界面参数发送变化标志位，若发送变化，则下次扫描到该参数时将其更新
	private volatile boolean mFreqParamsChanged;// 频率参数变化标志
	private volatile boolean mRBWParamsChanged;// 分辨带宽变化标志
	private volatile boolean mVBWParamsChanged;// 视频带宽变化标志
	private volatile boolean mSweepPointsChanged;// 扫描点数变化标志

	private volatile boolean mSweepTimeChanged;// 扫描时间变化标志
	private volatile boolean mStartStopModeChanged;// 开始停止模式变化标志
	private volatile boolean mSweepModeChanged;// 扫描模式变化标志
	private volatile boolean mEdgeTrigModeChanged;// 边沿触发模式变化标志

	private volatile boolean mTrigModeChanged;// 触发模式变化标志
	private volatile boolean mSweepSpanModeChanged; // 扫宽模式变化标志
	private volatile boolean mDetModeChanged; // 检波模式变化标志

	/**
	 * Every changed flag starts false. With a centre of 20e6 and a span of 1e6, the sweep covers
	 * 19.5e6 to 20.5e6.
	 */
	public SweepParams() {
		super();
		this.mUpdateInterval = 0.05;
		this.mCenterFrequency = 20e6;
		this.mSpan = 1e6;
		this.mResolutionBW = 1000000;
		this.mVideoBW = 1000000;
		// A default of 1023 points; SweepControl.getData rounds a count like this up to 1024.
		this.mSweepPoints = 1023;
		this.mSweepTime = 0.1;
		this.mTrigPower = 0;
		this.mStartStopMode = StartStopMode.STOP_MODE;
		this.mSweepMode = SweepMode.SINGLE_SWEEP;
		this.mEdgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
		this.mTrigMode = TrigMode.TRIG_FREE;
		this.mSweepSpanMode = SweepSpanMode.SPAN_MORE_10M;
		this.mDetector = DetMode.DET_MODE_SAMPLE;

		this.mFreqParamsChanged = false;
		this.mRBWParamsChanged = false;
		this.mVBWParamsChanged = false;
		this.mSweepPointsChanged = false;

		this.mSweepTimeChanged = false;
		this.mStartStopModeChanged = false;
		this.mSweepModeChanged = false;
		this.mEdgeTrigModeChanged = false;

		this.mTrigModeChanged = false;
		this.mSweepSpanModeChanged = false;
		this.mDetModeChanged = false;
	}

	public double getUpdateInterval() {
		return mUpdateInterval;
	}

	public void setUpdateInterval(double mUpdateInterval) {
		this.mUpdateInterval = mUpdateInterval;
	}

	public double getCenterFrequency() {
		return this.mCenterFrequency;
	}

	/**
	 * The centre frequency and the span share mFreqParamsChanged, so a consumer cannot tell which
	 * of the two changed.
	 */
	public void setCenterFrequency(double centerFrequency) {

		this.mCenterFrequency = centerFrequency;
		mFreqParamsChanged = true;

	}

	public double getSpan() {
		return mSpan;
	}

	public void setSpan(double mSpan) {
		this.mSpan = mSpan;
		mFreqParamsChanged = true;
	}

	public int getResolutionBW() {
		return mResolutionBW;
	}

	public void setResolutionBW(int mResolutionBW) {
		this.mResolutionBW = mResolutionBW;
		mRBWParamsChanged = true;
	}

	public int getVideoBW() {
		return mVideoBW;
	}

	public void setVideoBW(int mVideoBW) {
		this.mVideoBW = mVideoBW;
		mVBWParamsChanged = true;
	}

	public int getSweepPoints() {
		return mSweepPoints;
	}

	public void setSweepPoints(int mDataAmount) {
		this.mSweepPoints = mDataAmount;
		mSweepPointsChanged = true;
	}

	public double getSweepTime() {
		return mSweepTime;
	}

	public void setSweepTime(double mSweepTime) {
		this.mSweepTime = mSweepTime;
		mSweepTimeChanged = true;
	}

	public DetMode getDetector() {
		return mDetector;
	}

	public void setDetector(DetMode mDetectorMode) {
		this.mDetector = mDetectorMode;
		mDetModeChanged = true;
	}

	public StartStopMode getmStartStopMode() {
		return mStartStopMode;
	}

	public void setmStartStopMode(StartStopMode mStartStopMode) {
		this.mStartStopMode = mStartStopMode;
		mStartStopModeChanged = true;
	}

	public SweepMode getSweepMode() {
		return mSweepMode;
	}

	public void setSweepMode(SweepMode mSweepMode) {
		this.mSweepMode = mSweepMode;
		mSweepModeChanged = true;
	}

	public EdgeTrigMode getEdgeTrigMode() {
		return mEdgeTrigMode;
	}

	public void setEdgeTrigMode(EdgeTrigMode mEdgeTrigMode) {
		this.mEdgeTrigMode = mEdgeTrigMode;
		mEdgeTrigModeChanged = true;
	}

	/**
	 * No changed flag exists for the trigger level, so this change cannot be detected by polling.
	 */
	public void setTrigPower(double trigPower) {
		this.mTrigPower = trigPower;
	}

	public double getTrigPower() {
		return mTrigPower;
	}

	public TrigMode getTrigMode() {
		return mTrigMode;
	}

	public void setTrigMode(TrigMode mTrigMode) {
		this.mTrigMode = mTrigMode;
		mTrigModeChanged = true;
	}

	public SweepSpanMode getSweepSpanMode() {
		return mSweepSpanMode;
	}

	public void setSweepSpanMode(SweepSpanMode mSweepSpanMode) {
		this.mSweepSpanMode = mSweepSpanMode;
		mSweepSpanModeChanged = true;
	}

	public boolean isTrigModeChanged() {
		return mTrigModeChanged;
	}

	/**
	 * This and the other flag setters are how a consumer clears a flag after applying a change;
	 * passing true marks the value dirty without changing it.
	 */
	public void setTrigModeChanged(boolean mTrigModeChanged) {
		this.mTrigModeChanged = mTrigModeChanged;
	}

	public boolean isSweepModeChanged() {
		return mSweepModeChanged;
	}

	public void setSweepModeChanged(boolean mSweepModeChanged) {
		this.mSweepModeChanged = mSweepModeChanged;
	}

	public boolean isFreqParamsChanged() {
		return mFreqParamsChanged;
	}

	public void setFreqParamsChanged(boolean mFreqParamsChanged) {
		this.mFreqParamsChanged = mFreqParamsChanged;
	}

	public boolean isRBWParamsChanged() {
		return mRBWParamsChanged;
	}

	public void setRBWParamsChanged(boolean mRBWParamsChanged) {
		this.mRBWParamsChanged = mRBWParamsChanged;
	}

	public boolean isVBWParamsChanged() {
		return mVBWParamsChanged;
	}

	public void setVBWParamsChanged(boolean mVBWParamsChanged) {
		this.mVBWParamsChanged = mVBWParamsChanged;
	}

	public boolean isSweepPointsChanged() {
		return mSweepPointsChanged;
	}

	public void setSweepPointsChanged(boolean mSweepPointsChanged) {
		this.mSweepPointsChanged = mSweepPointsChanged;
	}

	public boolean isSweepTimeChanged() {
		return mSweepTimeChanged;
	}

	public void setSweepTimeChanged(boolean mSweepTimeChanged) {
		this.mSweepTimeChanged = mSweepTimeChanged;
	}

	public boolean isStartStopModeChanged() {
		return mStartStopModeChanged;
	}

	public void setStartStopModeChanged(boolean mStartStopModeChanged) {
		this.mStartStopModeChanged = mStartStopModeChanged;
	}

	public boolean isEdgeTrigModeChanged() {
		return mEdgeTrigModeChanged;
	}

	public void setEdgeTrigModeChanged(boolean mEdgeTrigModeChanged) {
		this.mEdgeTrigModeChanged = mEdgeTrigModeChanged;
	}

	public boolean isSweepSpanModeChanged() {
		return mSweepSpanModeChanged;
	}

	public void setSweepSpanModeChanged(boolean mSweepSpanModeChanged) {
		this.mSweepSpanModeChanged = mSweepSpanModeChanged;
	}

	public boolean isDetModeChanged() {
		return mDetModeChanged;
	}

	public void setDetModeChanged(boolean mDetModeChanged) {
		this.mDetModeChanged = mDetModeChanged;
	}

	/**
	 * Writes the start and stop frequencies as centre ∓ span/2. The RBW and VBW values are logged
	 * with no label, so only their order tells them apart.
	 */
	public void printfFileds() {
		Log.d(TAG, "CenterFrequency =" + mCenterFrequency);
		Log.d(TAG, "Span =" + mSpan);
		Log.d(TAG, "StartFreq=" + (mCenterFrequency - mSpan / 2.0));
		Log.d(TAG, "StopFreq =" + (mCenterFrequency + mSpan / 2.0));
		Log.d(TAG, "" + mResolutionBW);
		Log.d(TAG, "" + mVideoBW);
		Log.d(TAG, "SweepPoints =" + mSweepPoints);
		Log.d(TAG, "SweepTime =" + mSweepTime);
	}

	public static void main(String args[]) {
	}
}
