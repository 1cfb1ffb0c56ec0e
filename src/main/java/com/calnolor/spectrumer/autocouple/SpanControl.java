/*
 * Stores the span without bounds and passes it to the RBW control, using span divided by Ks when
 * RBW auto couples and the current RBW otherwise.
 */
package com.calnolor.spectrumer.autocouple;

import com.cysarex.edu.instrument.enum_type.DataUtil;

/**
 * 设置span后，RBW随Span的变化自动变化（自动耦合时）。
 */
public class SpanControl {
	private final static double MIN_SPAN_VALUE = 0;
	private final static double MAX_SPAN_VALUE = (double) DataUtil.spanMax;
	
	/**
	 * Starts at 0, so updateData before any setSpan sends RBW 0, which rounds to 10.
	 */
	private double mSpan;
	private RBWControl mRBWCtrl = null;
	
	public SpanControl(RBWControl rbwctrl) {
		this.mRBWCtrl = rbwctrl;
	}
	
	public void updateData() {
		if (mRBWCtrl != null) {
			int rbw = mRBWCtrl.isRBWAutoCouple() ? (int) (mSpan / mRBWCtrl.getKs()) : mRBWCtrl.getRBWValue();
			mRBWCtrl.updateData(rbw, mSpan);
		}
	}

	public double getSpan() {
		return mSpan;
	}
	
	public void setSpan(double span) {
		mSpan = span;
		updateData();
	}

	

	public static void main(String[] args) {
		
	}

}
