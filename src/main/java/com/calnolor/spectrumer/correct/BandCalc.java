/*
 * Maps a frequency to one of twelve fixed bands held in a static table that is filled once at
 * class load. Adjacent bands overlap by 20, except bands 0 and 1, which meet at 10;
 * BroadBandIFCorr passes values in MHz.
 */
package com.calnolor.spectrumer.correct;

public class BandCalc {
	private static BandScopePrivate[] mBandScope = new BandScopePrivate[12];
	private static byte[] pBlockRamBuff = new byte[0x2C000];

	static {
		int iTemp = 0;

		for (iTemp = 0; iTemp < 12; iTemp++) {
			mBandScope[iTemp] = new BandScopePrivate();
		}

		// 最低频率/最高频率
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

	/**
	 * 根据前面板频率，返回当前频率所对应频段
	 */
	public static int getBandIndexPrivate(double stopFreq) {
		int iTemp = 0;
		int iCalFreq = 0;

		// Returns the first band whose maxFreq is at or above the input, so minFreq is never read
		// and an overlap goes to the lower band: 700 gives band 1, not band 2. Inputs above 6010
		// give band 11.
		for (iCalFreq = 0; iCalFreq < mBandScope.length; iCalFreq++) {

			if (stopFreq > mBandScope[iCalFreq].maxFreq) {
				if (iCalFreq == mBandScope.length - 1) {
					// 满足最后一个频带
					iTemp = iCalFreq;
				}
			} else {
				iTemp = iCalFreq;
				break;
			}

		}

		return iTemp;
	}

}
