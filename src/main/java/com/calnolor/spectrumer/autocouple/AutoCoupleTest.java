/*
 * Chains span, RBW, VBW and sweep-time controls, then pushes a 4.3e9 span through; the default Ks
 * of 70 rounds RBW to 5000000.
 */
package com.calnolor.spectrumer.autocouple;

public class AutoCoupleTest {
	public AutoCoupleTest() {
	}

	public static void main(String[] args) {
		SweepTimeControl mSweepTimeCtrl = new SweepTimeControl();
		VBWControl mVBWCtrl = new VBWControl(mSweepTimeCtrl);
		RBWControl mRBWCtrl = new RBWControl(mVBWCtrl);
		SpanControl mSpanCtrl = new SpanControl(mRBWCtrl);
		
		mSpanCtrl.setSpan(4.3e9);
		
	}

}
