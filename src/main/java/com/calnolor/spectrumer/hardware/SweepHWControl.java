/*
 * Works out and writes the register settings for a swept receiver over USB. It picks one of twelve
 * frequency bands by the stop frequency and derives a first-LO frequency, a second-IF range and a
 * digital down-converter (DDC) LO start and step from it, then writes them through RegControl.
 * narrowSweep programs one LO setting for the whole span. broadSweep splits the span into 6 MHz LO
 * segments and bulk-uploads a per-point table. zeroSweep programs a fixed frequency with a zero
 * DDC step. Each sweep stops the sweep, sets the span mode, sets register 0x12 to 1 while writing,
 * clears it to 0, waits 200 ms and then starts again.
 */
package com.calnolor.spectrumer.hardware;

import android.util.Log;

import com.calnolor.base.UsbHost;
import com.calnolor.measstatemachine.SweepParams;
import com.calnolor.spectrumer.DetMode;

public class SweepHWControl {
	private static final String TAG = "SweepHWControl";
	/**
	 * Bulk writes longer than this many bytes are split into chunks of this size by sendLoData.
	 */
	private static final int MAX_USB_TRANSFER_BYTES = 16384;
	/**
	 * Band limits in MHz. Neighbouring bands overlap by 20 MHz (band 1 ends at 710, band 2 starts
	 * at 690), but GetBandIndex reads only maxFreq.
	 */
	private static BandScope mBandScope[] = new BandScope[12];
	/**
	 * Second-LO frequency in MHz per band index. The selector code compares against these exact
	 * literals, so a value changed here must also change there.
	 */
	private static double LO2ndFreqArray[] = { 0.0, 790.42, 423.92, 790.42,
			790.42, 790.42, 790.42, 790.42, 790.42, 790.42, 1221.92, 2423.92, };
	/**
	 * 44 bytes per point for up to 4096 points. broadSweep fills (nPointCount-1)*44 bytes, so
	 * nPointCount-1 must not exceed 4096.
	 */
	private static byte pBlockRamBuff[] = new byte[4096 * 44];
	/**
	 * Staging buffer that sendLoData copies each full or partial chunk into before a bulk write.
	 */
	private static byte mUsbTransferBuffer[]=new byte[MAX_USB_TRANSFER_BYTES];
	/**
	 * Written only by zeroSweep and read by getZeroSpanSweepTime. It stays 0 until zeroSweep has
	 * run.
	 */
	private static double zeroSpanSweepTime = 0;

	static {
		for (int i = 0; i < mBandScope.length; i++) {
			mBandScope[i] = new BandScope();
		}
		mBandScope[0].minFreq = 0;
		mBandScope[0].maxFreq = 10;

		mBandScope[1].minFreq = 10;
		mBandScope[1].maxFreq = 710;

		mBandScope[2].minFreq = 690;
		mBandScope[2].maxFreq = 1100;

		mBandScope[3].minFreq = 1090;
		mBandScope[3].maxFreq = 2080;

		mBandScope[4].minFreq = 2060;
		mBandScope[4].maxFreq = 2910;

		mBandScope[5].minFreq = 2890;
		mBandScope[5].maxFreq = 3110;

		mBandScope[6].minFreq = 3090;
		mBandScope[6].maxFreq = 3660;

		mBandScope[7].minFreq = 3640;
		mBandScope[7].maxFreq = 4210;

		mBandScope[8].minFreq = 4190;
		mBandScope[8].maxFreq = 4710;

		mBandScope[9].minFreq = 4690;
		mBandScope[9].maxFreq = 4910;

		mBandScope[10].minFreq = 4890;
		mBandScope[10].maxFreq = 5410;

		mBandScope[11].minFreq = 5390;
		mBandScope[11].maxFreq = 6010;
	}
	
	public static void main(String[] args){
		
	}
	
	/**
	 * Every member is static, so no instance is needed.
	 */
	private SweepHWControl() {

	}

	/**
	 * No bounds check. Callers pass indexes from GetBandIndex, which are always 0 to 11.
	 */
	public static double getLO2ndFreq(int bandIndex) {
		return LO2ndFreqArray[bandIndex];
	}

	/**
	 * Returns the first band whose maxFreq is at least freqStop. For example, 700 gives band 1,
	 * and so does 705, even though band 2 also covers it. Anything at or below 10 gives band 0,
	 * and anything above 6010 falls through to the last band, 11.
	 */
	public static int GetBandIndex(double freqStop) {
		int i;
		int index = 0;
		for (i = 0; i < mBandScope.length; i++) {
			if (freqStop > mBandScope[i].maxFreq) {
				if (i == mBandScope.length - 1) {
					index = i;
				}
				continue;
			} else {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Scales a frequency in MHz as a fraction of 61.44 MHz times 2^48. For example, 15.36 MHz is a
	 * quarter of 61.44 and gives 2^46.
	 */
	public static double getDigtitalDDCLoStart(double DDCLoStart) {
		return ((DDCLoStart / 61.44) * Math.pow(2, 48));
	}

	public static double getDigtitalDDCLoStop(double DDCLoStop) {
		return ((DDCLoStop / 61.44) * Math.pow(2, 48));
	}

	/**
	 * Spreads the start-to-stop difference over (nPointCount-1)*nSBucket sub-bucket ticks, so
	 * nPointCount must be at least 2 or the divisor becomes zero.
	 */
	public static double getDigtitalDDCLoStep(double DigitalDDCLoStart,
			double DigitalDDCLoStop, int nPointCount, int nSBucket) {
		double step;
		step = (DigitalDDCLoStop - DigitalDDCLoStart)
				/ ((nPointCount - 1) * nSBucket);
		return step;
	}

	/**
	 * Count registers take 2^24 minus the count. For example, 10 becomes 0xFFFFF6.
	 */
	public static int getSBucketCnt(int nSBucketCount) {
		return 0x1000000 - nSBucketCount;
	}

	/**
	 * 1024 minus the number of point intervals. For example, 501 points gives 1024-500 = 524.
	 */
	public static int getBucketCnt(int nPointCount) {
		return 0x400 - nPointCount + 1;
	}

	/**
	 * The constant is 1/30720000, one period of the 30.72 MHz clock. Ticks per sub-bucket are the
	 * time per point divided by nSBucket and by that period, plus 1 and truncated, with a floor of
	 * 9. Example: 0.1 s, 501 points and nSBucket 4 give 5e-5 s, which is 1536 ticks, plus 1 gives
	 * 1537, returned as 0x1000000-1537.
	 */
	public static int getSBucketTimeClkCnt(double sweepTime, int nPointCount,
			int nSBucket) {
		int ret;
		 ret = (int)(sweepTime / (nPointCount-1) / nSBucket / 
				 (3.2552083333333333333333333333333e-8)+1);
		 if(ret<9)
			 ret=9;
		 else{}
		 ret=0x1000000 - ret;

		return ret;
	}

	/**
	 * Repeats the tick calculation of getSBucketTimeClkCnt, which must stay identical, and
	 * converts the ticks back to seconds. With the same example, 1537*500*4/30720000 is about
	 * 0.100065 s, slightly more than asked because of the +1.
	 */
	public static double getActualSweepTime(double timeSweep,
			int nPointCount, int nSBucket) {
		 int tempCounter;
		 double actualSweepTime = 0;
		tempCounter = (int) (timeSweep / (nPointCount-1) / nSBucket / (3.2552083333333333333333333333333e-8)+1);
		if( tempCounter < (double)9)
			tempCounter = 9;
		else {}
		actualSweepTime = (double)tempCounter * (double)(nPointCount-1) * (double)nSBucket / (30720000);
		return actualSweepTime;
	}

	/**
	 * The low bits come from the band and the bits from 0x400 up come from the second-LO
	 * frequency: 2423.92 adds 0xC00, 1221.92 adds 0x800 and 790.42 adds 0x400. Any other value,
	 * including band 0's 0.0, adds nothing. For example, band 3 gives 0x1B2|0x400 = 0x5B2.
	 */
	public static int getLO2ndBandSelector(int bandIndex, double LO2ndFreq) {
		int selector = 0;
		switch (bandIndex) {
		case 0:
			selector = 0x146;
			break;

		case 1:
			selector = 0x1A1;
			break;

		case 2:
			selector = 0x185;
			break;

		case 3:
			selector = 0x1B2;
			break;

		case 4:
			selector = 0x18C;
			break;

		case 5:
			selector = 0x1A8;
			break;
		case 6:
			selector = 0x1A8;
			break;

		case 7:
			selector = 0x281;
			break;

		case 8:
			selector = 0x293;
			break;

		case 9:
			selector = 0x29A;
			break;

		case 10:
			selector = 0x29A;
			break;
		case 11: {
			selector = 0x288;
		}
			break;

		default:
			selector = 0x146;
			break;
		}
		// Exact double equality matches because callers pass the value read straight from
		// LO2ndFreqArray.
		if (LO2ndFreq == 2423.92) {
			selector |= 0xC00;
		} else if (LO2ndFreq == 1221.92) {
			selector |= 0x800;
		} else if (LO2ndFreq == 790.42) {
			selector |= 0x400;
		} else if (LO2ndFreq == 423.92) {
			selector |= 0;
		}
		return selector;
	}

	/**
	 * Computes how many points fit in 6 MHz, then the ceiling of the point intervals over that.
	 * Example: 100 MHz over 501 points is 0.2 MHz per point, giving 30 points per segment; 500/30
	 * leaves a remainder, so the result is 17. The spacing must not exceed 6 MHz, or the points
	 * per segment become 0 and the % throws ArithmeticException.
	 */
	public static int getLoTotalChangeNum(double freqSpan, int nPointCount) {
		int nMaxPointsCount = (int) (6 / (double)(freqSpan / (nPointCount - 1)));
		int nLoTotalChangeNum = (nPointCount - 1) % nMaxPointsCount == 0 ? ((nPointCount - 1) / nMaxPointsCount)
				: ((nPointCount - 1) / nMaxPointsCount + 1);
		return nLoTotalChangeNum;
	}

	/**
	 * The input is scaled by 0.001 and divided by the 30.72 MHz period. For example, 1 gives 30720
	 * ticks and returns 0x1000000-30720.
	 */
	public static int getFlybackTimeCnt(double flybackTime) {

		return 0x1000000 - (int) (flybackTime * 0.001 / (3.2552083333333333333333333333333e-8));
	}

	/**
	 * Band 0 uses a fixed 886.5. The other bands add or subtract a fixed offset from the LO
	 * centre, and an unknown index keeps 2470. For example, band 3 with centre 1500 gives 2336.5.
	 */
	public static double getLO1stFreq(int bandIndex, double LOCenterFreq) {
		double dLO1stFreq = 2470;
		switch (bandIndex) {
		case 0:
			dLO1stFreq = 886.5;
			break;

		case 1:
		case 3:
		case 4:
		case 5:
			dLO1stFreq = LOCenterFreq + 836.5;
			break;

		case 2:
			dLO1stFreq = LOCenterFreq + 470;
			break;

		case 6:
		case 7:
		case 8:
		case 9:
			dLO1stFreq = LOCenterFreq - 836.5;
			break;

		case 10:
			dLO1stFreq = LOCenterFreq - 1268;
			break;

		case 11:
			dLO1stFreq = LOCenterFreq - 2470;
			break;
		default:
			break;
		}
		return dLO1stFreq;
	}

	/**
	 * Returns without writing anything when the frequency is outside (0, 5400), so the register
	 * object keeps whatever values it already held.
	 */
	public static void Calc5071ControlRegVal(double dLO1stFreq,
			RF5071ControlReg pRF5071ControlReg) {
		int nMultiple = 0;
		double tmp;
		double tmpNInt;
		int nNInt, nInt, nFrac;
		double tmpNFrac;
		double tmpInt;
		double tmpFrac;
		int nDivRatio;
		if(!((dLO1stFreq > 0)&&(dLO1stFreq < 5400)))
			return;
		// Gives floor(log2(5400/f)), the largest power of two that keeps f*2^nMultiple at or below
		// 5400, so tmp lands in (2700, 5400]. Example: 2336.5 gives nMultiple 1 and tmp 4673. That
		// is above 3200, so the divider is 4: 1168.25/30.72 = 38.029, so nNInt is 38, the 16-bit
		// fraction nInt is 1898 and the next 8 bits nFrac are 170.
		nMultiple = (int) (Math.log10(5400 / dLO1stFreq) / Math.log10(2));
		tmp = dLO1stFreq * (int) (Math.pow(2, nMultiple));
		if (tmp <= 3200) {
			nDivRatio = 0x2;
		} else {
			nDivRatio = 0x4;
		}
		// 30.72 MHz reference
		tmpNInt = (double) ((tmp / nDivRatio) / 30.72);
		nNInt = (int) tmpNInt;
		tmpNFrac = (double) ((tmpNInt - nNInt) * 65536);
		tmpInt = tmpNFrac;
		nInt = (int) tmpInt;
		tmpFrac = (tmpNFrac - nInt) * 256;
		nFrac = (int) tmpFrac;
		// reg1 holds the divider flag (0x4 or 0x8), nMultiple from bit 4, the integer N from bit 7
		// and the constant 0x000C0000. reg2 holds 0x000D0000 with the 16-bit fraction. reg3 holds
		// 0x000E0000 with the extra 8 fraction bits from bit 8.
		pRF5071ControlReg.reg1 = (int) ((nDivRatio == 2 ? (0x00000004) : (0x00000008))
				| (nMultiple << 4)
				| (nNInt << 7) | (0x000C0000));
		pRF5071ControlReg.reg2 = (0x000D0000 | nInt);
		pRF5071ControlReg.reg3 = (0x000E0000 | (0x00000000 & nInt)| (nFrac << 8));
		pRF5071ControlReg.reg4 =(int) 0x00000000;
	}

	/**
	 * Frequencies arrive in Hz and are converted to MHz. A single first-LO setting at the span
	 * centre and a single band, chosen by the stop frequency, serve the whole span. The DDC LO
	 * then ramps across the span by a fixed step per sub-bucket.
	 */
	public static void narrowSweep(double freqStart, double freqStop,
			int nPointCount, int nRBW, double timeSweep, UsbHost usbHost,
			SweepTrigMiscControl sweepTrigMiscControl, int nFlybackTime,DetMode detector,
			SweepParams pSweepParams,RBWControlParams rBWControlParams) {
		Log.d(TAG, "Enter narrowSweep");
		freqStart=freqStart/1e6;
		freqStop=freqStop/1e6;
		RegControl regControl = new RegControl(usbHost);

		double dFreqSpan = freqStop - freqStart;
		double LOCenterFreq = freqStart + dFreqSpan / 2;
		// Sub-buckets per point are 10 times the point spacing in Hz divided by nRBW, plus 1 and
		// truncated, clamped to [4, 2^24-2]. Example: 1 MHz over 501 points with nRBW 10000 gives
		// 2000/10000*10+1 = 3, which is clamped to 4.
		int nSBucket = (int) ((dFreqSpan*1e6)/ (nPointCount - 1) / nRBW * 10 + 1);
		if (nSBucket < 4)
			nSBucket = 4;
		else if (nSBucket > 0x1000000 - 2)
			nSBucket = (0x1000000 - 2);
		else {
		}
		// For average and RMS detection, nSBucket is replaced by the exponent from
		// calcRMSAVGSBucketSquareNum (4 becomes 2), and every later step, timing and count
		// calculation uses that exponent.
		if( detector == DetMode.DET_MODE_AVERAGE || detector == DetMode.DET_MODE_RMS){
			Log.d(TAG, "Original sbucketNum "+nSBucket);
			nSBucket = calcRMSAVGSBucketSquareNum(nSBucket);
			Log.d(TAG, "DET RMS sbucketNum "+nSBucket);
		}else{}
		int bandIndex = GetBandIndex(freqStop);
		double LO2ndFreq = getLO2ndFreq(bandIndex);

		double dLO1stFreq = getLO1stFreq(bandIndex, LOCenterFreq);

		RF5071ControlReg rf5071ControReg = new RF5071ControlReg();

		Calc5071ControlRegVal(dLO1stFreq, rf5071ControReg);

		/*************************** 计算IF2nd 数值 *****************************/
		IF2nd iF2nd = new IF2nd();
		// Example: band 3, 1495 to 1505 MHz, with LO1 2336.5 gives a second IF of 51.08 to 41.08
		// MHz, and a DDC LO of 10.36 to 20.36 MHz.
		getIF2ndFreq(dLO1stFreq, freqStart, freqStop, bandIndex, iF2nd);

		/***********************************************************************/

		/************************** 计算DDCLo数值 ******************************/
		DDCLo ddcLo = new DDCLo();
		getDDCLoFreq(iF2nd.mIF2ndStart, iF2nd.mIF2ndStop, bandIndex, ddcLo);

		double DigitalDDCLoStart = getDigtitalDDCLoStart(ddcLo.mDDCLoStart);
		double DigitalDDCLoStop = getDigtitalDDCLoStop(ddcLo.mDDCLoStop);
		double DigtialDDCLoStep = 0;
		DigtialDDCLoStep = getDigtitalDDCLoStep(DigitalDDCLoStart,
				DigitalDDCLoStop, nPointCount, nSBucket);

		// Splits the 48-bit count into upper and lower 24-bit halves, hi = floor(x/2^24) and lo =
		// the remainder. For example, 2^46 gives hi 2^22 and lo 0.
		int DigitalDDCLOStartHi = (int) (DigitalDDCLoStart / Math.pow(2, 24));
		int DigitalDDCLOStartLo = (int) (DigitalDDCLoStart - (double) DigitalDDCLOStartHi
				* Math.pow(2, 24));
		int DigtialDDCLoStepHi = (int) (DigtialDDCLoStep / Math.pow(2, 24));
		int DigtialDDCLoStepLo = (int) (DigtialDDCLoStep - (double) DigtialDDCLoStepHi
				* Math.pow(2, 24));

		int nSBucketTimeClkCnt = getSBucketTimeClkCnt(timeSweep, nPointCount,
				nSBucket);
		pSweepParams.mSweepTime=getActualSweepTime(timeSweep,
				nPointCount, nSBucket);
		int nSBucketCnt = getSBucketCnt(nSBucket);

		int nPointCnt = getBucketCnt(nPointCount);
		int BandSelector = getLO2ndBandSelector(bandIndex, LO2ndFreq);

		// The sweep is stopped before any register changes. The writes from here to the clearing
		// of 0x12 happen with 0x12 set to 1.
		sweepTrigMiscControl.StopSweep();
		
		sweepTrigMiscControl.setSweepSpanMode(SweepSpanMode.SPAN_LESS_10M);
		regControl.writeReg(0x12, 1);
		regControl.writeReg(0x13, nSBucketTimeClkCnt);
		
		int mHbf = rBWControlParams.mHbf;
		int data_0x05 = rBWControlParams.mCICDecimate;
		int data_temp;
		// The filter index 0 to 3 selects data_temp. The hold count is (16386 - CIC
		// decimation)*(data_temp+5)/2 in integer arithmetic, minus the sub-bucket ticks recovered
		// as 0x1000000 minus the written value, with a floor of 1. Example: decimation 16000 and
		// filter 1 give 386*25/2 = 4825, and minus 1537 gives 3288.
		switch(rBWControlParams.mRBWFilter){
		case 0:
		    data_temp=0;
			break;
		case 1:
			data_temp=15+5;
			break;
		case 2:
			data_temp=70+5;
			break;
		case 3:
			data_temp=518+5;
			break;
		default:
			data_temp=0;
			break;
		}
		
		int hold_clk_cnt = (int) ((16386 - data_0x05) *
				(data_temp + 5) / 2 - (0x1000000 - nSBucketTimeClkCnt));
		if (hold_clk_cnt < 1)
			hold_clk_cnt = 1;
		else {
		}
		
		regControl.writeReg(0x26, hold_clk_cnt);
		Log.e(TAG, "narrowSweep (0x26): "+hold_clk_cnt);

		regControl.writeReg(0x14, nSBucketCnt);
		regControl.writeReg(0x15, nPointCnt);

		regControl.writeReg(0x0B, nFlybackTime);

		regControl.writeReg(0x21, BandSelector);
		regControl.writeReg(0x17, rf5071ControReg.reg1);
		regControl.writeReg(0x18, rf5071ControReg.reg2);
		regControl.writeReg(0x19, rf5071ControReg.reg3);
		
		Log.e(TAG, "narrowSweep (0x12): "+1);
		Log.e(TAG, "narrowSweep (0x13): "+nSBucketTimeClkCnt);
		Log.e(TAG, "narrowSweep (0x14): "+nSBucketCnt);
		Log.e(TAG, "narrowSweep (0x15): "+nPointCnt);
		Log.e(TAG, "narrowSweep (0x0B): "+nFlybackTime);
		
		regControl.writeReg(0x1A,0);
		
		Log.d(TAG, String.valueOf(0x17));
		Log.d(TAG, String.valueOf(rf5071ControReg.reg1));
		
		// Start and step are each written as lower then upper 24-bit halves, and 0x1D and 0x20 are
		// written as 0.
		regControl.writeReg(0x1B, DigitalDDCLOStartLo);
		regControl.writeReg(0x1C, DigitalDDCLOStartHi);
		regControl.writeReg(0x1D, 0);
		regControl.writeReg(0x1E, DigtialDDCLoStepLo);
		regControl.writeReg(0x1F, DigtialDDCLoStepHi);
		regControl.writeReg(0x20, 0);

		regControl.writeReg(0x12, 0);
		Log.e(TAG, "narrowSweep (0x12): "+0);
		Log.e(TAG, "narrowSweep (0x1B)DigtalDDCLOStartLo: "+DigitalDDCLOStartLo);
		Log.e(TAG, "narrowSweep (0x1C)DigtalDDCLOStartHi: "+DigitalDDCLOStartHi);
		Log.e(TAG, "narrowSweep (0x1E)DigtalDDCLOStepLo: "+DigtialDDCLoStepLo);
		Log.e(TAG, "narrowSweep (0x1F)DigtalDDCLOStepHi: "+DigtialDDCLoStepHi);

		// delay swallows an interrupt, so the sweep still starts even if the wait is cut short.
		delay(200);
		sweepTrigMiscControl.StartSweep();

		Log.d(TAG, "Exit narrowSweep");
	}

	/**
	 * Splits the span into segments of nMaxPointsCount points. Each segment gets its own band,
	 * first-LO register words, second IF, DDC start and step, and selector. These are packed into
	 * one 44-byte block-RAM record per point interval and bulk-written before the sweep starts.
	 */
	public static void broadSweep(double freqStart, double freqStop,
			int nPointCount, int nRBW, double timeSweep, UsbHost usbHost,
			SweepTrigMiscControl sweepTrigMiscControl, int nFlybackTime,DetMode detector,
			SweepParams pSweepParams,RBWControlParams rBWControlParams) {
		Log.d(TAG, "Enter broadSweep");
		freqStart=freqStart/1e6;
		freqStop=freqStop/1e6;
		RegControl regControl = new RegControl(usbHost);

		double dFreqSpan = freqStop - freqStart;
		int nSBucket = (int) ((dFreqSpan*1e6)/ (nPointCount - 1) / nRBW * 10 + 1);
		if (nSBucket < 4)
			nSBucket = 4;
		else if (nSBucket > 0x1000000 - 2)
			nSBucket = (0x1000000 - 2);
		else {
		}
		if( detector == DetMode.DET_MODE_AVERAGE || detector == DetMode.DET_MODE_RMS){
			Log.d(TAG, "Original sbucketNum "+nSBucket);
			nSBucket = calcRMSAVGSBucketSquareNum(nSBucket);
			Log.d(TAG, "DET RMS sbucketNum"+nSBucket);
		}else{}
		// number of points covered by one 1st LO setting (6 MHz per LO segment)
		int nMaxPointsCount = (int) (6 / (dFreqSpan / (nPointCount - 1)));

		int nLoTotalChangeNum = getLoTotalChangeNum(dFreqSpan, nPointCount);

		double pLOCenterFreq[] = new double[nLoTotalChangeNum];
		double pLOSegStart[] = new double[nLoTotalChangeNum];
		double pLOSegEnd[] = new double[nLoTotalChangeNum];
		int pNthBandIndex[] = new int[nLoTotalChangeNum];
		double pdLO1stFreq[] = new double[nLoTotalChangeNum];
		double pdLO2ndFreq[] = new double[nLoTotalChangeNum];

		RF5071ControlReg rf5071ControReg[] = new RF5071ControlReg[nLoTotalChangeNum];
		for (int i = 0; i < nLoTotalChangeNum; i++) {
			rf5071ControReg[i] = new RF5071ControlReg();
		}

		double pIF2ndStart[] = new double[nLoTotalChangeNum];
		double pIF2ndStop[] = new double[nLoTotalChangeNum];
		double pDDCLoStart[] = new double[nLoTotalChangeNum];
		double pDDCLoStop[] = new double[nLoTotalChangeNum];

		double pDigtitalDDCLoStart[] = new double[nLoTotalChangeNum];
		double pDigtitalDDCLoStop[] = new double[nLoTotalChangeNum];
		double pDigtitalDDCLoStep[] = new double[nLoTotalChangeNum];

		int pNthDigtalDDCLOStartHi[] = new int[nLoTotalChangeNum];
		int pNthDigtalDDCLOStartLo[] = new int[nLoTotalChangeNum];
		int pNthDigtalDDCLOStepHi[] = new int[nLoTotalChangeNum];
		int pNthDigtalDDCLOStepLo[] = new int[nLoTotalChangeNum];

		int basAddr;

		int pNthBandSelector[] = new int[nLoTotalChangeNum];

		for (int i = 0; i < nLoTotalChangeNum; i++) {
			 // Segment i spans start+i*M*Δ to start+(i+1)*M*Δ, with its centre at the midpoint.
			 // With Δ = 0.2 MHz, M = 30 and start 1000, segment 1 covers 1006 to 1012 with centre
			 // 1009. The last segment can end past freqStop (1102 against 1100), so the band
			 // lookup is clamped to freqStop.
			 pLOCenterFreq[i] = (0.5 + i) * nMaxPointsCount * (double)(dFreqSpan /
					 (double)(nPointCount - 1)) + freqStart;
			 pLOSegStart[i] = i * nMaxPointsCount
					 * (double)(dFreqSpan / (nPointCount - 1)) + freqStart;
			 pLOSegEnd[i] = (i + 1) * nMaxPointsCount
					 * (double)(dFreqSpan / (nPointCount - 1)) + freqStart;

			if (pLOSegEnd[i] > freqStop) {
				pNthBandIndex[i] = GetBandIndex(freqStop);
			} else {

				pNthBandIndex[i] = GetBandIndex(pLOSegEnd[i]);
			}
			pdLO2ndFreq[i] = LO2ndFreqArray[pNthBandIndex[i]];
			// Uses the same offsets as getLO1stFreq, except that band 0 takes the segment centre
			// here rather than 886.5.
			switch (pNthBandIndex[i]) {
			case 0:
				pdLO1stFreq[i] = pLOCenterFreq[i];
				break;
			case 1:
			case 3:
			case 4:
			case 5:
				pdLO1stFreq[i] = pLOCenterFreq[i] + (double)836.5;
				break;
			case 2:
				pdLO1stFreq[i] = pLOCenterFreq[i] + 470;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				pdLO1stFreq[i] = pLOCenterFreq[i] - 836.5;
				break;
			case 10:
				pdLO1stFreq[i] = pLOCenterFreq[i] - 1268;
				break;
			case 11:
				pdLO1stFreq[i] = pLOCenterFreq[i] - 2470;
				break;

			default:
				break;
			}
			Calc5071ControlRegVal(pdLO1stFreq[i], rf5071ControReg[i]);

			// Same formulas as getIF2ndFreq, applied to the segment edges instead of the sweep
			// start and stop.
			switch (pNthBandIndex[i]) {
			case 0:
				pIF2ndStart[i] = pLOSegStart[i];
				pIF2ndStop[i] = pLOSegEnd[i];
				break;

			case 1:
			case 3:
			case 4:
			case 5:
				pIF2ndStart[i] = pdLO1stFreq[i] - pLOSegStart[i] - 790.42;
				pIF2ndStop[i] = pdLO1stFreq[i] - pLOSegEnd[i] - 790.42;
				break;

			case 2:
				pIF2ndStart[i] = pdLO1stFreq[i] - pLOSegStart[i] - 423.92;
				pIF2ndStop[i] = pdLO1stFreq[i] - pLOSegEnd[i] - 423.92;
				break;

			case 6:
			case 7:
			case 8:
			case 9:
				pIF2ndStart[i] = pLOSegStart[i] - pdLO1stFreq[i] - 790.42;
				pIF2ndStop[i] = pLOSegEnd[i] - pdLO1stFreq[i] - 790.42;
				break;

			case 10:
				pIF2ndStart[i] = pLOSegStart[i] - pdLO1stFreq[i] - 1221.92;
				pIF2ndStop[i] = pLOSegEnd[i] - pdLO1stFreq[i] - 1221.92;
				break;

			case 11:
				pIF2ndStart[i] = pLOSegStart[i] - pdLO1stFreq[i] - 2423.92;
				pIF2ndStop[i] = pLOSegEnd[i] - pdLO1stFreq[i] - 2423.92;
				break;

			default:
				break;
			}
			// Same mapping as getDDCLoFreq: bands 1 to 5 are mirrored about 61.44, and all other
			// bands pass through.
			switch (pNthBandIndex[i]) {
			case 0:
				pDDCLoStart[i] = pIF2ndStart[i];
				pDDCLoStop[i] = pIF2ndStop[i];
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				pDDCLoStart[i] = 61.44 - pIF2ndStart[i];
				pDDCLoStop[i] = 61.44 - pIF2ndStop[i];
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				pDDCLoStart[i] = pIF2ndStart[i];
				pDDCLoStop[i] = pIF2ndStop[i];
				break;
			default:
				pDDCLoStart[i] = pIF2ndStart[i];
				pDDCLoStop[i] = pIF2ndStop[i];
				break;
			}
			pDigtitalDDCLoStart[i] = (pDDCLoStart[i] / 61.44)
					* Math.pow(2, 48);
			pDigtitalDDCLoStop[i] = (pDDCLoStop[i] / 61.44)
					* Math.pow(2, 48);
			// The step spreads over one segment's M*nSBucket ticks, not over the whole sweep as in
			// narrowSweep.
			pDigtitalDDCLoStep[i] = (pDigtitalDDCLoStop[i] - pDigtitalDDCLoStart[i])
					/ (nMaxPointsCount * nSBucket);

			pNthDigtalDDCLOStartHi[i] = (int) (pDigtitalDDCLoStart[i] / Math
					.pow(2, 24));
			// Negative halves are only logged. They are still packed below.
			if (pNthDigtalDDCLOStartHi[i] < 0)
				Log.d(TAG, "pNthDigtalDDCLOStartHi[" + i + "]="
						+ pNthDigtalDDCLOStartHi[i]);
			pNthDigtalDDCLOStartLo[i] = (int) (pDigtitalDDCLoStart[i] - (double) pNthDigtalDDCLOStartHi[i]
					* Math.pow(2, 24));
			if (pNthDigtalDDCLOStartLo[i] < 0)
				Log.d(TAG, "pNthDigtalDDCLOStartLo[" + i + "]="
						+ pNthDigtalDDCLOStartLo[i]);
			pNthDigtalDDCLOStepHi[i] = (int) (pDigtitalDDCLoStep[i] / Math
					.pow(2, 24));
			pNthDigtalDDCLOStepLo[i] = (int) (pDigtitalDDCLoStep[i] - (double) pNthDigtalDDCLOStepHi[i]
					* Math.pow(2, 24));
			if (pNthDigtalDDCLOStepHi[i] < 0) {
				Log.d(TAG, "pNthDigtalDDCLOStepHi[" + i + "]="
						+ pNthDigtalDDCLOStepHi[i]);
			}
			if (pNthDigtalDDCLOStepLo[i] < 0) {
				Log.d(TAG, "pNthDigtalDDCLOStepLo[" + i + "]="
						+ pNthDigtalDDCLOStepLo[i]);
			}

			// Same table and high-bit rule as getLO2ndBandSelector, and the two must be kept in
			// step.
			switch (pNthBandIndex[i]) {
			case 0:
				pNthBandSelector[i] = 0x146;
				break;

			case 1:
				pNthBandSelector[i] = 0x1A1;
				break;

			case 2:
				pNthBandSelector[i] = 0x185;
				break;

			case 3:
				pNthBandSelector[i] = 0x1B2;
				break;

			case 4:
				pNthBandSelector[i] = 0x18C;
				break;

			case 5:
			case 6:
				pNthBandSelector[i] = 0x1A8;
				break;

			case 7:
				pNthBandSelector[i] = 0x281;
				break;

			case 8:
				pNthBandSelector[i] = 0x293;
				break;

			case 9:
			case 10:
				pNthBandSelector[i] = 0x29A;
				break;

			case 11:
				pNthBandSelector[i] = 0x288;
				break;

			default:
				pNthBandSelector[i] = 0x146;

				break;
			}
			if (pdLO2ndFreq[i] == 2423.92) {
				pNthBandSelector[i] |= 0xC00;
			} else if (pdLO2ndFreq[i] == 1221.92) {
				pNthBandSelector[i] |= 0x800;
			} else if (pdLO2ndFreq[i] == 790.42) {
				pNthBandSelector[i] |= 0x400;
			} else if (pdLO2ndFreq[i] == 423.92) {
				pNthBandSelector[i] |= 0;
			}
		}// for

		// The timing and count registers are computed once for the whole sweep. Only the
		// LO-related values vary per segment.
		int nSBucketTimeClkCnt = getSBucketTimeClkCnt(timeSweep,
				nPointCount, nSBucket);
		pSweepParams.mSweepTime=getActualSweepTime(timeSweep,
						nPointCount, nSBucket);
		int nSBucketCnt = getSBucketCnt(nSBucket);
		int nPointCnt = getBucketCnt(nPointCount);

		sweepTrigMiscControl.StopSweep();
		sweepTrigMiscControl.setSweepSpanMode(SweepSpanMode.SPAN_MORE_10M);
		regControl.writeReg(0x12, 1);
		regControl.writeReg(0x13, nSBucketTimeClkCnt);
		
		int mHbf = rBWControlParams.mHbf;
		int data_0x05 = rBWControlParams.mCICDecimate;
		int data_temp;
		switch(rBWControlParams.mRBWFilter){
		case 0:
		    data_temp=0;
			break;
		case 1:
			data_temp=15+5;
			break;
		case 2:
			data_temp=70+5;
			break;
		case 3:
			data_temp=518+5;
			break;
		default:
			data_temp=0;
			break;                   
		}
		
		int hold_clk_cnt = (int) ((16386 - data_0x05) *
				(data_temp + 5) / 2 - (0x1000000 - nSBucketTimeClkCnt));
		if (hold_clk_cnt < 1)
			hold_clk_cnt = 1;
		else {
		}

		regControl.writeReg(0x26, hold_clk_cnt);
		
		Log.d("20181126", "data_0x05: "+ data_0x05);
		Log.d("20181126", "data_temp2: "+ data_temp);
		Log.d("20181126", "SBucktCounterValue: "+ nSBucketTimeClkCnt);
		Log.d("20181126", "broadSweep: "+ hold_clk_cnt);

		regControl.writeReg(0x14, nSBucketCnt);
		regControl.writeReg(0x15, nPointCnt);

		regControl.writeReg(0x0B, nFlybackTime);

		// one 44-byte block RAM record per point: 11 entries of address byte + 3 data bytes
		int banSelValue;
		// Record i starts at offset 44*i and holds eleven 4-byte entries, each a tag byte followed
		// by three data bytes, most significant first. The first entry packs bits 4 to 9 of i,
		// bits 0 to 3 of i and selector bits 8 to 11, then the selector's low byte. The other
		// entries carry reg1 to reg3, the point index, the DDC start halves and the DDC step
		// halves. Only bits 0 to 23 of each value are kept.
		for (int i = 0; i < nPointCount - 1; i++)
		{
			int nTmp = i / (int) nMaxPointsCount;
			basAddr = i * 44;
			pBlockRamBuff[basAddr] = (byte) 0xA1;

			banSelValue = pNthBandSelector[nTmp];
			pBlockRamBuff[basAddr + 1] = (byte) ((i >> 4) & 0x3F);
			pBlockRamBuff[basAddr + 2] = (byte) (((i & 0x0F) << 4) | ((banSelValue >> 8) & 0x0F));
			pBlockRamBuff[basAddr + 3] = (byte) (banSelValue & 0x00FF);

			pBlockRamBuff[basAddr + 4] = (byte) (0x97);

			pBlockRamBuff[basAddr + 5] = (byte) ((rf5071ControReg[nTmp].reg1 >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 6] = (byte) ((rf5071ControReg[nTmp].reg1 >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 7] = (byte) (rf5071ControReg[nTmp].reg1 & 0x00FF);

			Log.d(TAG, String.valueOf(0x17));

			pBlockRamBuff[basAddr + 8] = (byte) (0x98);
			pBlockRamBuff[basAddr + 9] = (byte) ((rf5071ControReg[nTmp].reg2 >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 10] = (byte) ((rf5071ControReg[nTmp].reg2 >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 11] = (byte) (rf5071ControReg[nTmp].reg2 & 0x00FF);

			pBlockRamBuff[basAddr + 12] = (byte) (0x99);
			pBlockRamBuff[basAddr + 13] = (byte) ((rf5071ControReg[nTmp].reg3 >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 14] = (byte) ((rf5071ControReg[nTmp].reg3 >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 15] = (byte) (rf5071ControReg[nTmp].reg3 & 0x00FF);

			pBlockRamBuff[basAddr + 16] = (byte) (0x9A);
			pBlockRamBuff[basAddr + 17] = (byte) ((i >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 18] = (byte) ((i >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 19] = (byte) (i & 0x00FF);

			pBlockRamBuff[basAddr + 20] = (byte) (0x9B);
			pBlockRamBuff[basAddr + 21] = (byte) ((pNthDigtalDDCLOStartLo[nTmp] >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 22] = (byte) ((pNthDigtalDDCLOStartLo[nTmp] >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 23] = (byte) (pNthDigtalDDCLOStartLo[nTmp] & 0x00FF);

			pBlockRamBuff[basAddr + 24] = (byte) (0x9C);
			pBlockRamBuff[basAddr + 25] = (byte) ((pNthDigtalDDCLOStartHi[nTmp] >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 26] = (byte) ((pNthDigtalDDCLOStartHi[nTmp] >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 27] = (byte) (pNthDigtalDDCLOStartHi[nTmp] & 0x00FF);

			pBlockRamBuff[basAddr + 28] = (byte) (0x9D);
			pBlockRamBuff[basAddr + 29] = (byte) ((i >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 30] = (byte) ((i >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 31] = (byte) (i & 0x00FF);

			pBlockRamBuff[basAddr + 32] = (byte) (0x9E);
			pBlockRamBuff[basAddr + 33] = (byte) ((pNthDigtalDDCLOStepLo[nTmp] >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 34] = (byte) ((pNthDigtalDDCLOStepLo[nTmp] >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 35] = (byte) (pNthDigtalDDCLOStepLo[nTmp] & 0x00FF);

			pBlockRamBuff[basAddr + 36] = (byte) (0x9F);
			pBlockRamBuff[basAddr + 37] = (byte) ((pNthDigtalDDCLOStepHi[nTmp] >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 38] = (byte) ((pNthDigtalDDCLOStepHi[nTmp] >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 39] = (byte) (pNthDigtalDDCLOStepHi[nTmp] & 0x00FF);

			pBlockRamBuff[basAddr + 40] = (byte) (0xA0);
			pBlockRamBuff[basAddr + 41] = (byte) ((i >> 16) & 0x00FF);
			pBlockRamBuff[basAddr + 42] = (byte) ((i >> 8) & 0x00FF);
			pBlockRamBuff[basAddr + 43] = (byte) (i & 0x00FF);
		}// for

		// The table must be uploaded before 0x12 is cleared and the sweep restarted. For example,
		// 501 points send 500*44 = 22000 bytes.
		sendLoData(usbHost,pBlockRamBuff, (nPointCount - 1) * 44);
		regControl.writeReg(0x12, 0);
		delay(200);
		sweepTrigMiscControl.StartSweep();

		Log.d(TAG, "Exit broadSweep");

	}

	/**
	 * Bands 1 to 5 compute the IF as LO1 minus the RF minus LO2. Bands 6 to 11 compute it as the
	 * RF minus LO1 minus LO2. Band 0 copies the RF range unchanged. An unknown index leaves pIF2nd
	 * untouched.
	 */
	public static void getIF2ndFreq(double dLO1stFreq, double freqStart,
			double freqStop, int bandIndex, IF2nd pIF2nd) {
		switch (bandIndex) {
		case 0:
			pIF2nd.mIF2ndStart = freqStart;
			pIF2nd.mIF2ndStop = freqStop;
			break;

		case 1:
		case 3:
		case 4:
		case 5:
			pIF2nd.mIF2ndStart = dLO1stFreq - freqStart - 790.42;
			pIF2nd.mIF2ndStop = dLO1stFreq - freqStop - 790.42;
			break;

		case 2:
			pIF2nd.mIF2ndStart = dLO1stFreq - freqStart - 423.92;
			pIF2nd.mIF2ndStop = dLO1stFreq - freqStop - 423.92;
			break;

		case 6:
		case 7:
		case 8:
		case 9:
			pIF2nd.mIF2ndStart = freqStart - dLO1stFreq - 790.42;
			pIF2nd.mIF2ndStop = freqStop - dLO1stFreq - 790.42;
			break;

		case 10:
			pIF2nd.mIF2ndStart = freqStart - dLO1stFreq - 1221.92;
			pIF2nd.mIF2ndStop = freqStop - dLO1stFreq - 1221.92;
			break;

		case 11:
			pIF2nd.mIF2ndStart = freqStart - dLO1stFreq - 2423.92;
			pIF2nd.mIF2ndStop = freqStop - dLO1stFreq - 2423.92;
			break;

		default:
			break;
		}
	}

	/**
	 * Bands 1 to 5 reflect the IF about 61.44. Every other index, including unknown ones, copies
	 * it, so pDdcLo is always written.
	 */
	public static void getDDCLoFreq(double IF2ndStart, double IF2ndStop,
			int bandIndex, DDCLo pDdcLo) {
		switch (bandIndex) {
		case 0:
			pDdcLo.mDDCLoStart = IF2ndStart;
			pDdcLo.mDDCLoStop = IF2ndStop;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			pDdcLo.mDDCLoStart = 61.44 - IF2ndStart;
			pDdcLo.mDDCLoStop = 61.44 - IF2ndStop;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			pDdcLo.mDDCLoStart = IF2ndStart;
			pDdcLo.mDDCLoStop = IF2ndStop;
			break;
		default:
			pDdcLo.mDDCLoStart = IF2ndStart;
			pDdcLo.mDDCLoStop = IF2ndStop;
			break;
		}
	}

	/**
	 * Lengths up to 16384 are written straight from the caller's array. Longer ones are copied
	 * chunk by chunk into mUsbTransferBuffer, with a final partial chunk. For example, 22000 bytes
	 * go as 16384 and then 5616. The byte counts returned by BulkWrite are only logged.
	 */
	private static void sendLoData(UsbHost usbHost,byte[] byWritePointBuf,
			int nLength) {
		if (nLength > MAX_USB_TRANSFER_BYTES) {
			if (nLength % MAX_USB_TRANSFER_BYTES == 0) {
				int transferTimes = nLength/MAX_USB_TRANSFER_BYTES;
				for (int index = 0; index < transferTimes; index++) {
					System.arraycopy(byWritePointBuf, index * MAX_USB_TRANSFER_BYTES, mUsbTransferBuffer, 0, MAX_USB_TRANSFER_BYTES);
					int transferBytes = usbHost.BulkWrite(mUsbTransferBuffer, MAX_USB_TRANSFER_BYTES);
					Log.d(TAG,"transferBytes= "+transferBytes);
				}
			} else {
				int transferTimes = nLength/MAX_USB_TRANSFER_BYTES;
				for (int index = 0; index < transferTimes; index++) {
					System.arraycopy(byWritePointBuf, index * MAX_USB_TRANSFER_BYTES, mUsbTransferBuffer, 0, MAX_USB_TRANSFER_BYTES);
					int transferBytes = usbHost.BulkWrite(mUsbTransferBuffer, MAX_USB_TRANSFER_BYTES);
					Log.d(TAG,"transferBytes= "+transferBytes);
				}
				int lastTransferBytes = nLength % MAX_USB_TRANSFER_BYTES;
				System.arraycopy(byWritePointBuf, transferTimes * MAX_USB_TRANSFER_BYTES, mUsbTransferBuffer, 0, lastTransferBytes);
				int transferBytes = usbHost.BulkWrite(mUsbTransferBuffer, lastTransferBytes);
				Log.d(TAG,"last transferBytes= "+transferBytes);
			}
		} else {
			usbHost.BulkWrite(byWritePointBuf, nLength);
		}
	}

	private static void delay(long millisecond) {
		try {
			Thread.sleep(millisecond);
		} catch (InterruptedException e) {
			Log.e(TAG, "Thread sleep interrupted");
		}
	}
	
	/**
	 * Returns the per-point figure from the last zeroSweep, or 0 if none has run.
	 */
	public static double getZeroSpanSweepTime(){
		return zeroSpanSweepTime;
	}
	
	/**
	 * Returns the smallest n ≥ 2 with 2^n at or above the count clamped to [4, 2^24]. For example,
	 * 4 gives 2, 5 gives 3 and 1000 gives 10. The clamp bounds the loop at 24.
	 */
	private static int calcRMSAVGSBucketSquareNum(int sbucketNum){
		int retSBucketSqrNum = 2;
		if (sbucketNum < 4)
			sbucketNum = 4;
		else if (sbucketNum > 0x1000000)
			sbucketNum = 0x1000000;
		else {
		}
		while((1 << retSBucketSqrNum) < sbucketNum){
			retSBucketSqrNum++;
		}
		return retSBucketSqrNum;
	}
	
	/**
	 * Holds one frequency: the band comes from freqStop, the first LO from freqStart, and the DDC
	 * step registers are all 0. Unlike the other sweeps, it fills rBWControlParams itself from
	 * nRBW and ignores the detector.
	 */
	public static void zeroSweep(double freqStart, double freqStop,
			int nPointCount, int nRBW, double timeSweep, UsbHost usbHost,
			SweepTrigMiscControl sweepTrigMiscControl, int nFlybackTime,DetMode detector,
			RBWControlParams rBWControlParams) {
		Log.d(TAG, "Enter zeroSweep");
		rBWControlParams.getRBWControlParams(nRBW);
		int mBucketCnt = 0x400 - (nPointCount - 1);
		int mSBucket;
		 // Sub-buckets per point are the time per point over 256 clock periods. The loop then
		 // rounds this down to a power of two with a minimum of 8; values at or above 2^23 are
		 // left as they are. For example, 100 becomes 64 and 24 becomes 16.
		 double timePoint = timeSweep / (nPointCount - 1);
		 mSBucket = (int)(timePoint / (256.0 / 30720000));
		 // round down to a power of two, at least 8
		 for (int i = 0; i < 24; i++) {
			 if (mSBucket < 8) {
				 mSBucket = 8;
			 } else if (mSBucket < Math.pow(2.0, i * 1.0)) {
				 mSBucket = (int) (Math.pow(2.0, (i - 1) * 1.0));
				 break;
			 }
		 }
		 int mSBucketCnt = 0x1000000 - mSBucket;
		 // Example: 0.1 s over 501 points is 2e-4 s per point, giving 24 sub-buckets, rounded to
		 // 16. Each sub-bucket is then 2e-4/16*30.72e6 = 384 ticks.
		 int mSBucketTime = (int)(timePoint / (double)mSBucket * 30720000);
		 
		 int mSBucketTimeCNT = 0x1000000 - mSBucketTime;
		 
		 // 30720 ticks make one millisecond, so with the example 16*384 ticks is 0.2 ms, and the
		 // stored value is 1.023 times that, 0.2046.
		 zeroSpanSweepTime=((double)mSBucket*1.023*(double)mSBucketTime)/30720;
		 
		 freqStart=freqStart/1e6;
		 freqStop=freqStop/1e6;
		RegControl regControl = new RegControl(usbHost);

		int bandIndex = GetBandIndex(freqStop);
		double dLO2ndFreq = getLO2ndFreq(bandIndex);
		double dLO1stFreq = getLO1stFreq(bandIndex, freqStart);

		RF5071ControlReg rF5071ControReg = new RF5071ControlReg();
		Calc5071ControlRegVal(dLO1stFreq, rF5071ControReg);

		IF2nd if2nd = new IF2nd();
		getIF2ndFreq(dLO1stFreq, freqStart, freqStop, bandIndex, if2nd);

		DDCLo ddcLo = new DDCLo();
		getDDCLoFreq(if2nd.mIF2ndStart, if2nd.mIF2ndStop, bandIndex, ddcLo);
		double DigitalDDCLoStart = getDigtitalDDCLoStart(ddcLo.mDDCLoStart);
		int DigitalDDCLOStartHi = (int) (DigitalDDCLoStart / Math.pow(2, 24));
		int DigitalDDCLOStartLo = (int) (DigitalDDCLoStart - (double) DigitalDDCLOStartHi
				* Math.pow(2, 24));

		int BandSelector = getLO2ndBandSelector(bandIndex, dLO2ndFreq);

		sweepTrigMiscControl.StopSweep();
		sweepTrigMiscControl.setSweepSpanMode(SweepSpanMode.SPAN_LESS_10M);
		regControl.writeReg(0x12, 1);
		regControl.writeReg(0x13, mSBucketTimeCNT);
		// The hold count is fixed at 1. The zero step registers keep the DDC LO at its start
		// value.
		regControl.writeReg(0x26, 1);
		regControl.writeReg(0x14, mSBucketCnt);
		regControl.writeReg(0x15, mBucketCnt);

		regControl.writeReg(0x0B, nFlybackTime);
		regControl.writeReg(0x21, BandSelector);
		regControl.writeReg(0x17, rF5071ControReg.reg1);
		regControl.writeReg(0x18, rF5071ControReg.reg2);
		regControl.writeReg(0x19, rF5071ControReg.reg3);
		regControl.writeReg(0x1A, 0);
		Log.d(TAG, "" + rF5071ControReg.reg1);
		Log.d(TAG, String.valueOf(rF5071ControReg.reg1));

		regControl.writeReg(0x1B, DigitalDDCLOStartLo);
		regControl.writeReg(0x1C, DigitalDDCLOStartHi);
		regControl.writeReg(0x1D, 0);
		regControl.writeReg(0x1E, 0);
		regControl.writeReg(0x1F, 0);
		regControl.writeReg(0x20, 0);

		regControl.writeReg(0x12, 0);
		delay(200);
		sweepTrigMiscControl.StartSweep();
		 
		Log.d(TAG, "Exit zeroSweep");
	}
}
