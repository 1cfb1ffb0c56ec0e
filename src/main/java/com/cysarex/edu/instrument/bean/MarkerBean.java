/*
 * Mutable state of one marker: its tag, position index, frequency, amplitude reference value,
 * screen point, active flag, time, and relative frequency and time. The two format getters turn
 * the stored frequency and reference value into text through Utility.doubleformat.
 */
package com.cysarex.edu.instrument.bean;

import android.graphics.PointF;

import com.cysarex.edu.instrument.util.Utility;

/**
 * @description 包含Tag, Frequency, ref, point 坐标值
 */
public class MarkerBean {
	/**
	 * Marker管理：Mkr1相对Mkr2的具体位置
	 */
	private int pos;
	/** Tag name */
	private String tag;
	/** Marker frequency in Hz or sec */
	private double frequency;
	/** Marker freq point coordinate that must to draw at moving */
	private PointF point;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public double getRefValue() {
		return refValue;
	}

	public void setRefValue(double refValue) {
		this.refValue = refValue;
	}

	/** 绝对Y对应的Amplitude值 */
	private double refValue;
	/**
	 * A new marker starts inactive until setActive(true) is called.
	 */
	private boolean isActive = false;

	private double markerTime;
	
	private double relativeFrequency;
	private double relativeMarkerTime;

	public void setMarkerTime(double markerTime) {
		this.markerTime = markerTime;
	}

	public double getMarkerTime() {
		return markerTime;
	}
	
	public void setRelativeFrequency(double relativeFrequency){
		this.relativeFrequency = relativeFrequency;
	}
	
	public double getRelativeFrequency(){
		return relativeFrequency;
	}

	public void setRelativeMarkerTime(double relativeMarkerTime) {
		this.relativeMarkerTime = relativeMarkerTime;
	}

	public double getRelativeMarkerTime() {
		return relativeMarkerTime;
	}

	public double getFrequency() {
		return frequency;
	}

	public String getFreqMHzFormat() {
		// Dividing by 1000000 changes Hz to MHz before formatting with 3 as the second argument;
		// for example, 2400000000.0 is passed on as 2400.0.
		return Utility.doubleformat(frequency / 1000000, 3);
	}

	public String getRefValueFormat() {
		// The reference value is passed unscaled, with 2 as the second argument.
		return Utility.doubleformat(refValue, 2);
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public PointF getPoint() {
		return point;
	}

	/**
	 * The PointF is kept as given, not copied, so later changes the caller makes to that object
	 * also move this marker's point.
	 */
	public void setPoint(PointF point) {
		this.point = point;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

}
