/*
 * Holds the spectrum-sweep hardware setup and the USB commands that read sweep data.
 * initSweepParameters builds a chain of controls (span, RBW, VBW, sweep time) and copies the
 * auto-coupled values back into the SweepParams. It then picks a span mode, programs the RBW
 * registers, derives a 24-bit offset from the filter settings and starts a broad, narrow or
 * zero-span sweep. setUpSweepParameters repeats that path on the controls already built, so it
 * must only run after initSweepParameters. The three synchronized reader methods share this
 * object's monitor, so their USB command sequences cannot interleave on one instance.
 */
package com.calnolor.measstatemachine;

import android.util.Log;

import com.cysarex.edu.instrument.enum_type.DataUtil;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.autocouple.RBWControl;
import com.calnolor.spectrumer.autocouple.SpanControl;
import com.calnolor.spectrumer.autocouple.SweepTimeControl;
import com.calnolor.spectrumer.autocouple.VBWControl;
import com.calnolor.spectrumer.hardware.DetectorControl;
import com.calnolor.spectrumer.hardware.RBWControlParams;
import com.calnolor.spectrumer.hardware.RbwHWCtrl;
import com.calnolor.spectrumer.hardware.RegControl;
import com.calnolor.spectrumer.hardware.SweepHWControl;
import com.calnolor.spectrumer.hardware.SweepSpanMode;
import com.calnolor.spectrumer.hardware.SweepTrigMiscControl;

public class SweepControl {

	private static final String TAG = "SweepControl";

	/*
	 * 此16进制值计算为{ (byte)(0x40+i/16), (byte)((i%16)<<4),0x00,0x00} ，
	 * i的取值范围为[0,1023]；
	 */
	private static final int MAX_SWEEP_POINT = 4096;// 最大扫描点数
	/**
	 * The buffer is 4096 bytes long and holds 1024 four-byte entries; the static loop below fills
	 * every byte once, when the class loads.
	 */
	private static final byte[] cmdBuff = new byte[MAX_SWEEP_POINT];

	// 扫描时间控制
	private SweepTimeControl mSweepTimeControl = null;
	// 扫描控制
	private SweepTrigMiscControl mSweepTrigMiscControl = null;
	// 视频带宽
	private VBWControl mVbwControl = null;
	// 分辨带宽
	private RBWControl mRbwControl = null;
	// 频率SPAN值
	private SpanControl mSpanControl = null;
	// 检波器模式
	private DetectorControl mDetectorControl = null;

	// usb控制对象
	private UsbHost mUsbHost = null;

	/**
	 * Supplied by the caller and passed into RbwHWCtrl and SweepHWControl; its mHbf and
	 * mCICDecimate fields are read here only after getRBWControlParams has filled them.
	 */
	private RBWControlParams mRbwControlParams = null;

	// 主扫描参数设置面板中是否设置了自动耦合
	private volatile boolean mAutoCoupleModeChanged;

	static {
		// i*4 runs from 0 to 4092, so the last entry ends at index 4095, exactly the buffer
		// length.
		for (int i = 0; i < 1024; i++) {
			cmdBuff[i * 4] = (byte) (0x40 + i / 16);
			cmdBuff[i * 4 + 1] = (byte) ((i % 16) << 4);
			cmdBuff[i * 4 + 2] = (byte) 0;
			cmdBuff[i * 4 + 3] = (byte) 0;
		}
	}

	/**
	 * Only stores the host and RBW parameters; every control field stays null, and its getter
	 * returns null, until initSweepParameters runs.
	 */
	public SweepControl(UsbHost _usbHost, RBWControlParams _rbwControlParams) {
		super();

		mAutoCoupleModeChanged = false;

		mUsbHost = _usbHost;
		mRbwControlParams = _rbwControlParams;
	}

	/**
	 * Each call replaces all control objects with new ones, so any reference taken earlier through
	 * a getter no longer reflects the live setup.
	 */
	public boolean initSweepParameters(SweepParams sweepParams) {
		mSweepTrigMiscControl = new SweepTrigMiscControl(mUsbHost);

		mSweepTimeControl = new SweepTimeControl();
		mVbwControl = new VBWControl(mSweepTimeControl);
		mRbwControl = new RBWControl(mVbwControl);

		// Each control is built around the next one in the chain, so the span control must be
		// created last, once the RBW, VBW and sweep-time controls exist.
		mSpanControl = new SpanControl(mRbwControl);

		mDetectorControl = new DetectorControl(mUsbHost);
		mDetectorControl.setDetMode(sweepParams.getDetector());

		// Auto-couple is switched on for all three before setSpan, so the values read back below
		// are the ones the controls hold once the span is applied.
		mRbwControl.setRBWAutoCoupleOn();
		mVbwControl.setVBWAutoCoupleOn();
		mSweepTimeControl.setSweepTimeAutoCoupleOn();

		mSpanControl.setSpan(sweepParams.getSpan());
		// These setters also raise the RBW, VBW and sweep-time changed flags in sweepParams.
		sweepParams.setResolutionBW(mRbwControl.getRBWValue());
		sweepParams.setVideoBW(mVbwControl.getVBWValue());
		sweepParams.setSweepTime(mSweepTimeControl.getSweepTime());
		sweepParams.printfFileds();

		RegControl regControl = new RegControl(mUsbHost);
		regControl.writeReg(9, 1);
		regControl.writeReg(15, 1);

		mSweepTrigMiscControl.setSweepMode(
				SweepMode.CONTINUOUS_SWEEP, false);// 扫描模式为连续扫描
		mSweepTrigMiscControl.setTrigMode(
				TrigMode.TRIG_FREE, false);// 触发方式为自由
		mSweepTrigMiscControl.setEdgeTrigMode(
				EdgeTrigMode.POSITIVE_EDGE, false);// 触发方式为上升延

		// Uses the same thresholds as the sweep dispatch further down, so the span mode always
		// matches the routine that is called; a negative span falls into the zero-span case.
		if (sweepParams.getSpan() > DataUtil.span) {
			mSweepTrigMiscControl
					.setSweepSpanMode(SweepSpanMode.SPAN_MORE_10M);// 频率扫宽模式：大于10M
		} else if (sweepParams.getSpan() > 0) {
			mSweepTrigMiscControl
					.setSweepSpanMode(SweepSpanMode.SPAN_LESS_10M);// 频率扫宽模式：大于0小于10M
		} else {
			mSweepTrigMiscControl.setSweepSpanMode(SweepSpanMode.SPAN_ZERO);// 频率扫宽模式：零扫宽
		}

		// rbwIndex, the value returned here, picks the weighting below, and getRBWControlParams
		// must run before the switch because the switch reads mHbf and mCICDecimate from the
		// object it fills.
		int rbwIndex = RbwHWCtrl.writeRBWCtrlReg(
				sweepParams.getResolutionBW(), mUsbHost, mRbwControlParams);// 设置控制RBW的硬件寄存器
		mRbwControlParams.getRBWControlParams(sweepParams.getResolutionBW());// 从硬件寄存器中读出关于RBW的NCO值、HBF级数、CIC抽取值等写入控制Rbw对象

		double tap_hbf = 0; // HBF滤波器系数个数
		double tap_cic = 0; // CIC滤波器阶数
		double N_cic = 0; // CIC滤波器抽取值
		int M_hbf = 0; // HBF级数
		double M_cic = 0; // CIC级联数（一般为5级）

		// HBF level 0 to 3 maps to taps 0, 6, 26 or 66 and M_hbf equal to the level; any other
		// value gives zero taps but M_hbf of 1.
		switch (mRbwControlParams.mHbf) {
		case 0: {
			tap_hbf = 0;
			M_hbf = 0;
			break;
		}
		case 1: {
			tap_hbf = 6;
			M_hbf = 1;
			break;
		}

		case 2: {
			tap_hbf = 26;
			M_hbf = 2;
			break;
		}

		case 3: {
			tap_hbf = 66;
			M_hbf = 3;
			break;
		}

		default: {
			tap_hbf = 0;
			M_hbf = 1;
			break;
		}
		}

		tap_cic = 3;
		M_cic = 5;

		N_cic = 16383 - mRbwControlParams.mCICDecimate;

		// M_hbf doubles the CIC term per HBF stage. For example, mCICDecimate 16283 gives N_cic
		// 100, and with mHbf 1 tap_cic becomes (100+3)*2 = 206, so calData is 5*206+6 = 1036.
		tap_cic = (N_cic + tap_cic) * (1 << M_hbf); // CIC滤波器阶数计算

		double calData = M_cic * tap_cic + tap_hbf;

		// Index 1, 2 or 3 adds 38, 128 or 1024 times tap_cic; index 0 and any other index add
		// nothing.
		switch (rbwIndex) {
		case 0: {
			break;
		}
		case 1: {
			calData += 38 * tap_cic;

			break;
		}
		case 2: {
			calData += 128 * tap_cic;

			break;
		}
		case 3: {
			calData += 1024 * tap_cic;

			break;
		}
		default: {
			break;
		}

		}

		// Continuing the example with index 3: 1036 + 1024*206 = 211980, so the offset is 0xFFFFFF
		// - 105990 = 16671225. With index 0 the offset would be 16776697, which is above 0xFFD000,
		// so it is clamped to 0xFFD000; the clamp acts whenever calData is below about 24574.
		calData = 0xFFFFFF - calData / 2;

		if ((int) calData > 0xFFD000) {
			calData = 0xFFD000;
		}

		int nOffsetData = (int) calData;

		if (sweepParams.getSpan() > 0 && sweepParams.getSpan() <= DataUtil.span) {
			SweepHWControl.narrowSweep(sweepParams.getCenterFrequency()
					- sweepParams.getSpan() / 2.0,
					sweepParams.getCenterFrequency() + sweepParams.getSpan()
							/ 2.0, sweepParams.getSweepPoints(),
					sweepParams.getResolutionBW(), sweepParams.getSweepTime(),
					mUsbHost, mSweepTrigMiscControl, nOffsetData,
					sweepParams.getDetector(), sweepParams, mRbwControlParams);
		} else if (sweepParams.getSpan() > DataUtil.span) {
			SweepHWControl.broadSweep(sweepParams.getCenterFrequency()
					- sweepParams.getSpan() / 2.0,
					sweepParams.getCenterFrequency() + sweepParams.getSpan()
							/ 2.0, sweepParams.getSweepPoints(),
					sweepParams.getResolutionBW(), sweepParams.getSweepTime(),
					mUsbHost, mSweepTrigMiscControl, nOffsetData,
					sweepParams.getDetector(), sweepParams, mRbwControlParams);
		} else {
			// With a span of 0, start and stop both equal the centre frequency; unlike the other
			// two routines, this one is not given sweepParams.
			SweepHWControl.zeroSweep(
					sweepParams.getCenterFrequency() - sweepParams.getSpan()
							/ 2.0,
					sweepParams.getCenterFrequency() + sweepParams.getSpan()
							/ 2.0, sweepParams.getSweepPoints(),
					sweepParams.getResolutionBW(), sweepParams.getSweepTime(),
					mUsbHost, mSweepTrigMiscControl, nOffsetData,
					sweepParams.getDetector(), mRbwControlParams);
		}

		return false;
	}

	// 更新扫描模式等参数
	public boolean setUpSweepParameters(SweepParams sweepParams) {
		if (sweepParams.getSpan() > DataUtil.span) {
			mSweepTrigMiscControl
					.setSweepSpanMode(SweepSpanMode.SPAN_MORE_10M);// 频率扫宽模式：大于10M
		} else if (sweepParams.getSpan() > 0) {
			mSweepTrigMiscControl
					.setSweepSpanMode(SweepSpanMode.SPAN_LESS_10M);// 频率扫宽模式：大于0小于10M
		} else {
			mSweepTrigMiscControl.setSweepSpanMode(SweepSpanMode.SPAN_ZERO);// 频率扫宽模式：零扫宽
		}

		int rbwIndex = RbwHWCtrl.writeRBWCtrlReg(
				sweepParams.getResolutionBW(), mUsbHost, mRbwControlParams);// 设置控制RBW的硬件寄存器
		mRbwControlParams.getRBWControlParams(sweepParams.getResolutionBW());// 从硬件寄存器中读出关于RBW的NCO值、HBF级数、CIC抽取值等写入控制Rbw对象

		double tap_hbf = 0; // HBF滤波器系数个数
		double tap_cic = 0; // CIC滤波器阶数
		double N_cic = 0; // CIC滤波器抽取值
		int M_hbf = 0; // HBF级数
		double M_cic = 0; // CIC级联数（一般为5级）

		switch (mRbwControlParams.mHbf) {
		case 0: {
			tap_hbf = 0;
			M_hbf = 0;
			break;
		}
		case 1: {
			tap_hbf = 6;
			M_hbf = 1;
			break;
		}

		case 2: {
			tap_hbf = 26;
			M_hbf = 2;
			break;
		}

		case 3: {
			tap_hbf = 66;
			M_hbf = 3;
			break;
		}

		default: {
			tap_hbf = 0;
			M_hbf = 1;
			break;
		}

		}

		tap_cic = 3;
		M_cic = 5;
		N_cic = 16383 - mRbwControlParams.mCICDecimate;

		tap_cic = (N_cic + tap_cic) * (1 << M_hbf); // CIC滤波器阶数计算

		double calData = M_cic * tap_cic + tap_hbf;

		switch (rbwIndex) {
		case 0: {
			break;
		}
		case 1: {
			calData += 38 * tap_cic;

			break;
		}
		case 2: {
			calData += 128 * tap_cic;

			break;
		}
		case 3: {
			calData += 1024 * tap_cic;

			break;
		}
		default: {
			break;
		}

		}

		calData = 0xFFFFFF - calData / 2;

		if ((int) calData > 0xFFD000) {
			calData = 0xFFD000;
		}

		int nOffsetData = (int) calData;

		// RBW index 0, 1 or any unlisted index sets Ka to 5, index 2 sets it to 2 and index 3 sets
		// it to 2.5.
		switch (rbwIndex) {
		case 0: {
			mSweepTimeControl.setKa(5);
			Log.d(TAG, "setKa(5)");
			break;
		}
		case 1: {
			mSweepTimeControl.setKa(5);
			Log.d(TAG, "setKa(5)");
			break;
		}
		case 2: {
			mSweepTimeControl.setKa(2);
			Log.d(TAG, "setKa(1.0)");
			break;
		}
		case 3: {
			mSweepTimeControl.setKa(2.5);
			Log.d(TAG, "setKa(0.5)");

			break;
		}
		default: {

			mSweepTimeControl.setKa(5);
			Log.d(TAG, "setKa(5)");

			break;
		}

		}

		// The sweep time is read after setKa so it reflects the new factor; writing the field
		// directly bypasses setSweepTime, so mSweepTimeChanged is not raised.
		sweepParams.mSweepTime = mSweepTimeControl.getSweepTime();

		if (sweepParams.getSpan() > 0 && sweepParams.getSpan() <= DataUtil.span) {
			SweepHWControl.narrowSweep(sweepParams.getCenterFrequency()
					- sweepParams.getSpan() / 2.0,
					sweepParams.getCenterFrequency() + sweepParams.getSpan()
							/ 2.0, sweepParams.getSweepPoints(),
					sweepParams.getResolutionBW(), sweepParams.getSweepTime(),
					mUsbHost, mSweepTrigMiscControl, nOffsetData,
					sweepParams.getDetector(), sweepParams, mRbwControlParams);
		} else if (sweepParams.getSpan() > DataUtil.span) {
			SweepHWControl.broadSweep(sweepParams.getCenterFrequency()
					- sweepParams.getSpan() / 2.0,
					sweepParams.getCenterFrequency() + sweepParams.getSpan()
							/ 2.0, sweepParams.getSweepPoints(),
					sweepParams.getResolutionBW(), sweepParams.getSweepTime(),
					mUsbHost, mSweepTrigMiscControl, nOffsetData,
					sweepParams.getDetector(), sweepParams, mRbwControlParams);
		} else {
			SweepHWControl.zeroSweep(
					sweepParams.getCenterFrequency() - sweepParams.getSpan()
							/ 2.0,
					sweepParams.getCenterFrequency() + sweepParams.getSpan()
							/ 2.0, sweepParams.getSweepPoints(),
					sweepParams.getResolutionBW(), sweepParams.getSweepTime(),
					mUsbHost, mSweepTrigMiscControl, nOffsetData,
					sweepParams.getDetector(), mRbwControlParams);
		}

		return false;
	}

	/**
	 * Uses the host passed in, not the field of the same name. It returns -1 if that host is null
	 * or if the point-count packet is not fully written, and otherwise returns whatever BulkRead
	 * returns.
	 */
	public synchronized int getData(UsbHost mUsbHost, byte[] rbuff,
			int numberofData) {
		int resultCnt = 0;

		// Rounds the point count up to a multiple of 512, so 1023 becomes 1024 and 600 becomes
		// 1024; 0 stays 0.
		if (numberofData % 512 != 0) {
			numberofData = (numberofData / 512 + 1) * 512;
		}

		if (mUsbHost == null)
			return -1;

		mUsbHost.CtrlWrite(0xD0);
		mUsbHost.CtrlWrite(0xD1);
		mUsbHost.CtrlWrite(0xA7);
		mUsbHost.CtrlWrite(0xA3);
		mUsbHost.CtrlWrite(0xD0);
		mUsbHost.CtrlWrite(0xA5);
		byte[] wbuff = {(byte) 0xA8, 0x00, 0x00, 0x01};
		mUsbHost.BulkWrite(wbuff, 4);

		wbuff = new byte[4];

		wbuff[0] = (byte) 0x00;
		wbuff[1] = (byte) 0x00;
		wbuff[2] = (byte) 0x00;

		// Only 512, 1024, 2048 and 4096 have their own codes; other multiples such as 1536 or 3072
		// fall back to the 2048 code.
		if (numberofData == 512) // 512点
		{
			wbuff[3] = (byte) 0x08;
		} else if (numberofData == 1024)// 1024点
		{
			wbuff[3] = (byte) 0x04;
		} else if (numberofData == 2048)// 2048点
		{
			wbuff[3] = (byte) 0x02;
		} else if (numberofData == 4096)// 4096点
		{
			wbuff[3] = (byte) 0x01;
		} else {
			wbuff[3] = (byte) 0x02;
		}

		resultCnt = mUsbHost.BulkWrite(wbuff, 4);
		if (resultCnt != 4) {
			return -1;
		}

		mUsbHost.CtrlWrite(0xA4);
		// Each point is four bytes, so rbuff must hold at least the rounded count times 4, for
		// example 4096 bytes for 1023 points.
		resultCnt = mUsbHost.BulkRead(rbuff, numberofData * 4);

		return resultCnt;
	}

	/**
	 * Sends the 0xA8 packet twice and skips the rounding, then reads numberofData bytes rather
	 * than points times four. It returns nothing, so callers cannot see a null host or a short
	 * read.
	 */
	public synchronized void getFMData(UsbHost mUsbHost, byte[] rbuff,
			int numberofData) {
		if (mUsbHost == null)
			return;

		mUsbHost.CtrlWrite(0xD0);
		mUsbHost.CtrlWrite(0xD1);
		mUsbHost.CtrlWrite(0xA7);
		mUsbHost.CtrlWrite(0xA3);
		mUsbHost.CtrlWrite(0xD0);
		mUsbHost.CtrlWrite(0xA5);
		byte[] wbuff = {(byte) 0xA8, 0x00, 0x00, 0x01};
		mUsbHost.BulkWrite(wbuff, 4);
		mUsbHost.BulkWrite(wbuff, 4);
		mUsbHost.CtrlWrite(0xA4);
		mUsbHost.BulkRead(rbuff, numberofData);
		return;

	}

	/**
	 * Follows getData's sequence and rounding but sends no 0xA8 packet, and returns -1 under the
	 * same two conditions.
	 */
	public synchronized int getNegativeData(UsbHost mUsbHost, byte[] rbuff,
			int numberofData) {
		int resultCnt = 0;

		if (numberofData % 512 != 0) {
			numberofData = (numberofData / 512 + 1) * 512;

		}

		if (mUsbHost == null)
			return -1;

		mUsbHost.CtrlWrite(0xD0);
		mUsbHost.CtrlWrite(0xD1);
		mUsbHost.CtrlWrite(0xA7);
		mUsbHost.CtrlWrite(0xA3);
		mUsbHost.CtrlWrite(0xD0);
		mUsbHost.CtrlWrite(0xA5);

		byte[] wbuff = new byte[4];

		wbuff[0] = (byte) 0x00;
		wbuff[1] = (byte) 0x00;
		wbuff[2] = (byte) 0x00;
		// Each code is 0x10 above the one getData sends for the same count, for example 0x18
		// against 0x08 for 512 points.
		if (numberofData == 512) // 512点
		{
			wbuff[3] = (byte) 0x18;
		} else if (numberofData == 1024)// 1024点
		{
			wbuff[3] = (byte) 0x14;
		} else if (numberofData == 2048)// 2048点
		{
			wbuff[3] = (byte) 0x12;
		} else if (numberofData == 4096)// 4096点
		{
			wbuff[3] = (byte) 0x11;
		} else {
			wbuff[3] = (byte) 0x12;
		}
		resultCnt = mUsbHost.BulkWrite(wbuff, 4);
		if (resultCnt != 4) {
			return -1;
		}

		mUsbHost.CtrlWrite(0xA4);
		resultCnt = mUsbHost.BulkRead(rbuff, numberofData * 4);

		return resultCnt;
	}

	public boolean isSweepComplete() {
		return false;
	}

	public static void main(String args[]) {

	}

	/**
	 * @return the mSweepTimeControl
	 */
	public SweepTimeControl getSweepTimeControl() {
		return mSweepTimeControl;
	}

	/**
	 * @return the mSweepTrigMiscControl
	 */
	public SweepTrigMiscControl getSweepTrigMiscControl() {
		return mSweepTrigMiscControl;
	}

	/**
	 * @return the mVbwControl
	 */
	public VBWControl getVbwControl() {
		return mVbwControl;
	}

	/**
	 * @return the mRbwControl
	 */
	public RBWControl getRbwControl() {
		return mRbwControl;
	}

	/**
	 * @return the mSpanControl
	 */
	public SpanControl getSpanControl() {
		return mSpanControl;
	}

	/**
	 * @return the mDetectorControl
	 */
	public DetectorControl getDetectorControl() {
		return mDetectorControl;
	}

	/**
	 * @param mDetectorControl
	 *            the mDetectorControl to set
	 */
	public void setDetectorControl(DetectorControl mDetectorControl) {
		this.mDetectorControl = mDetectorControl;
	}

	/**
	 * The flag is volatile, so a value set from one thread is visible to a reader on another
	 * without locking.
	 */
	public boolean isCoupleModeChanged() {
		return mAutoCoupleModeChanged;
	}

	public void setCoupleModeChanged(boolean mCoupleModeChanged) {
		this.mAutoCoupleModeChanged = mCoupleModeChanged;
	}

}
