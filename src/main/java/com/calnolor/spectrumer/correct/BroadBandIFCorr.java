/*
 * Loads five two-column correction tables from CSV files and turns a sweep into per-point IF
 * correction values. calcAllIFCorr cuts the span into segments of about 6 MHz and looks up each
 * segment's band through BandCalc. From that band it derives a first LO and an IF start and stop,
 * then spreads IF frequencies over the segment's points. Each point's correction is interpolated
 * from the table chosen for its band, so initIFCorrArray must have loaded that table first.
 * Results go into one shared 1024-entry array.
 */
package com.calnolor.spectrumer.correct;

import com.csvreader.CsvReader;

import java.util.ArrayList;

public class BroadBandIFCorr {
	/**
	 * Each table has two equal-length rows: row 0 comes from the first CSV column and row 1 from
	 * the second. Which table serves which band is set only by the switch in CalcSingleFreqIFCorr.
	 */
	private double[][] mIFCorrArray = null; // IF corr array
	private double[][] mIFCorrArray1 = null; // IF corr array
	private double[][] mIFCorrArray2 = null; // IF corr array
	private double[][] mIFCorrArray3 = null; // IF corr array
	private double[][] mIFCorrArray4 = null; // IF corr array
	/**
	 * calcAllIFCorr returns this array by reference, so each call overwrites what earlier callers
	 * hold, and entries past sweepPoints keep older values.
	 */
	private double[] mIFErrArray = new double[1024]; // IF error array

	/**
	 * init IF corr data array!
	 * 
	 * @return success or fail
	 */
	public boolean initIFCorrArray(String path0_40, String path40_1570,
			String path1520_2300, String path2250_2820, String path2770_3300) {
		// Each file loads in its own try, so one failure leaves that table unset while the rest
		// still load. The result is false when any file fails.
		boolean result = true;

		try 
		{
			ArrayList<String[]> lst = new ArrayList<String[]>();

			// read in a comma delimited file
			CsvReader a_csv_reader = new CsvReader(path0_40, ',');
			try
			{

			// The first line is taken as a header and skipped, so only later rows reach lst.
			a_csv_reader.readHeaders();

			while (a_csv_reader.readRecord()) 
			{
				lst.add(a_csv_reader.getValues());
			}

			}
			finally
			{
				a_csv_reader.close();
			}

			// A row with fewer than two columns or with non-numeric text throws inside this loop;
			// the field already holds the new array by then, with the unfilled entries left at
			// zero.
			mIFCorrArray = new double[2][lst.size()];
			for (int i = 0; i < lst.size(); i++) 
			{
				mIFCorrArray[0][i] = Double.valueOf(lst.get(i)[0]);
				mIFCorrArray[1][i] = Double.valueOf(lst.get(i)[1]);
			}

		} 
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			result = false;
		}

		try 
		{
			ArrayList<String[]> lst = new ArrayList<String[]>();

			// read in a comma delimited file
			CsvReader a_csv_reader = new CsvReader(path40_1570, ',');
			try
			{

			a_csv_reader.readHeaders();

			while (a_csv_reader.readRecord()) 
			{
				lst.add(a_csv_reader.getValues());
			}

			}
			finally
			{
				a_csv_reader.close();
			}

			mIFCorrArray1 = new double[2][lst.size()];

			for (int i = 0; i < lst.size(); i++) 
			{
				mIFCorrArray1[0][i] = Double.valueOf(lst.get(i)[0]);
				mIFCorrArray1[1][i] = Double.valueOf(lst.get(i)[1]);
			}
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			result = false;
		}

		try 
		{
			ArrayList<String[]> lst = new ArrayList<String[]>();

			// read in a comma delimited file
			CsvReader a_csv_reader = new CsvReader(path1520_2300, ',');
			try
			{

			a_csv_reader.readHeaders();

			while (a_csv_reader.readRecord()) 
			{
				lst.add(a_csv_reader.getValues());
			}

			}
			finally
			{
				a_csv_reader.close();
			}

			mIFCorrArray2 = new double[2][lst.size()];

			for (int i = 0; i < lst.size(); i++) 
			{
				mIFCorrArray2[0][i] = Double.valueOf(lst.get(i)[0]);
				mIFCorrArray2[1][i] = Double.valueOf(lst.get(i)[1]);
			}
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			result = false;
		}

		try 
		{
			ArrayList<String[]> lst = new ArrayList<String[]>();

			// read in a comma delimited file
			CsvReader a_csv_reader = new CsvReader(path2250_2820, ',');
			try
			{

			a_csv_reader.readHeaders();

			while (a_csv_reader.readRecord()) 
			{
				lst.add(a_csv_reader.getValues());
			}

			}
			finally
			{
				a_csv_reader.close();
			}

			mIFCorrArray3 = new double[2][lst.size()];

			for (int i = 0; i < lst.size(); i++) 
			{
				mIFCorrArray3[0][i] = Double.valueOf(lst.get(i)[0]);
				mIFCorrArray3[1][i] = Double.valueOf(lst.get(i)[1]);
			}
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			result = false;
		}

		try 
		{
			ArrayList<String[]> lst = new ArrayList<String[]>();

			// read in a comma delimited file
			CsvReader a_csv_reader = new CsvReader(path2770_3300, ',');
			try
			{

			a_csv_reader.readHeaders();

			while (a_csv_reader.readRecord()) 
			{
				lst.add(a_csv_reader.getValues());
			}

			}
			finally
			{
				a_csv_reader.close();
			}
			mIFCorrArray4 = new double[2][lst.size()];

			for (int i = 0; i < lst.size(); i++) 
			{
				mIFCorrArray4[0][i] = Double.valueOf(lst.get(i)[0]);
				mIFCorrArray4[1][i] = Double.valueOf(lst.get(i)[1]);
			}
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			result = false;
		}

		return result;
	}

	/**
	 * cal all IF error
	 * 
	 * @param startFreq
	 *            : start frequency, in Hz
	 * @param stopFreq
	 *            : stop frequency, in Hz
	 * @param sweepPoints
	 *            : sweep points
	 * @return IF error array
	 */
	public double[] calcAllIFCorr(double startFreq, double stopFreq,
			int sweepPoints) {
		// Everything below works in MHz.
		double startFreqMHz = (startFreq / 1000000);
		double stopFreqMHz = (stopFreq / 1000000);

		double oneBandSpan = (double) (stopFreqMHz - startFreqMHz);

		double diffStep = oneBandSpan / (sweepPoints - 1);
		// This is the number of points per 6 MHz segment, floored: 30 MHz over 1024 points gives a
		// step of 30/1023 ≈ 0.02933 and 204 points. If the step exceeds 6 MHz the value is 0, and
		// the integer division by it further down throws ArithmeticException.
		int diffCornersUnit = (int) (6 / diffStep);
		// The count is taken over 1024 points whatever sweepPoints is; the 30 MHz example gives
		// 1023/204 rounded up, which is 6 segments.
		int cornerNum = getLoTotalChangeNumPrivate(oneBandSpan, 1024);

		// get all LO 1st freq corners
		IF2ndPrivate[] pIF2nd = new IF2ndPrivate[cornerNum];

		for (int i = 0; i < cornerNum; i++) {
			pIF2nd[i] = new IF2ndPrivate();
		}
		int[] segBand = new int[cornerNum];

		double startCornerFreqMHz = 0;
		double stopCornerFreqMHz = 0;
		double centerCornerFreqMHz = 0;
		int bandIndex = 0;

		// get all LO 1st freq
		for (int i = 0; i < cornerNum; i++) {
			// calc current corner freq start/stop
			startCornerFreqMHz = (double) (startFreqMHz + i * diffCornersUnit
					* diffStep);
			stopCornerFreqMHz = (double) (startFreqMHz + (i + 1)
					* diffCornersUnit * diffStep);
			// A segment running past stopFreq takes its band from stopFreq, and any other segment
			// from its own stop edge. From 100 to 130 MHz, segment 5 spans about 129.91 to 135.89,
			// so 130 is looked up and gives band 1.
			if (stopCornerFreqMHz > stopFreqMHz) {
				bandIndex = BandCalc.getBandIndexPrivate(stopFreqMHz);
			} else {
				bandIndex = BandCalc.getBandIndexPrivate(stopCornerFreqMHz);
			}
			segBand[i] = bandIndex;

			// get current center freq
			centerCornerFreqMHz = (double) (startCornerFreqMHz + stopCornerFreqMHz) / 2.0;
			// get LO 1st and fram freq info
			double mLO1stFreq = getLO1stFreqPrivate(bandIndex, centerCornerFreqMHz);
			getIF2ndFreqPrivate(mLO1stFreq, startCornerFreqMHz,
					stopCornerFreqMHz, bandIndex, pIF2nd[i]);
		}

		double[] allIFCorr = new double[1024];
		double singleFreq = 0;

		// get all trace freq based on diff freq and unit
		for (int m = 0; m < sweepPoints; m++) {
			// m splits into a segment index and a position inside that segment: m = 500 with 204
			// points per segment is segment 2, position 92.
			int quotient = m / diffCornersUnit;
			int residue = m - quotient * diffCornersUnit;

			// Points past the last segment keep 0 as their IF frequency.
			if (quotient < cornerNum) {
				// Point r lands at (2r+1)/2 of the IF width divided by diffCornersUnit - 1; the
				// max keeps that divisor at least 1 when a segment holds a single point.
				singleFreq = pIF2nd[quotient].mIF2ndStart
						+ (pIF2nd[quotient].mIF2ndStop - pIF2nd[quotient].mIF2ndStart)
						* (residue * 2 + 1) / 2 / Math.max(diffCornersUnit - 1, 1);
				allIFCorr[m] = singleFreq;
			}
		}

		// get all trace IF error!
		if ((startFreqMHz < 10) && (stopFreqMHz <= 10)) {
			for (int j = 0; j < sweepPoints; j++) {
				mIFErrArray[j] = CalcSingleFreqIFCorr(allIFCorr[j], 0);
			}
		} else if ((startFreqMHz < 10) && (stopFreqMHz > 10)) {
			// This is the index of the 10 MHz point: 0 to 30 MHz over 1024 points gives 10*1024/30
			// = 341.33, so points 0 to 340 use band 0.
			int freq10Pos = (int) ((10 - startFreqMHz) * sweepPoints / oneBandSpan);

			for (int k = 0; k < freq10Pos; k++) {
				mIFErrArray[k] = CalcSingleFreqIFCorr(allIFCorr[k], 0);
			}

			for (int m = freq10Pos; m < sweepPoints; m++) {
				// Each point above 10 MHz uses the band table of its own segment.
				mIFErrArray[m] = CalcSingleFreqIFCorr(allIFCorr[m],
						segBand[Math.min(m / diffCornersUnit, cornerNum - 1)]);
			}
		} else {
			for (int n = 0; n < sweepPoints; n++) {
				mIFErrArray[n] = CalcSingleFreqIFCorr(allIFCorr[n],
						segBand[Math.min(n / diffCornersUnit, cornerNum - 1)]);
			}
		}

		return mIFErrArray;
	}

	/**
	 * 计算单频 IF 修正值
	 * 
	 * @param CalFreq
	 *            计算带哪个频率下的高频波动值
	 * @param Band
	 *            该频率处于的频段
	 */
	private double CalcSingleFreqIFCorr(double CalFreq, int Band) {

		// A band outside 0..11 keeps this all-zero table, which returns 0 for any frequency
		// through the two edge checks below.
		double[][] dIFCorrTableArray = new double[2][13];

		switch (Band) {
		case 0:
			dIFCorrTableArray = mIFCorrArray1;
			break;
		case 1:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 2:
			dIFCorrTableArray = mIFCorrArray2;
			break;
		case 3:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 4:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 5:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 6:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 7:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 8:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 9:
			dIFCorrTableArray = mIFCorrArray;
			break;
		case 10:
			dIFCorrTableArray = mIFCorrArray3;
			break;
		case 11:
			dIFCorrTableArray = mIFCorrArray4;
			break;
		default:
			break;
		}

		// fallback interpolation points when no bracketing entry is found
		double uStep = 0.1;
		double lStep = 0;
		double uData = 1000000;
		double lData = 1000000;
		int n = 0;

		// 小于最小频率
		if (CalFreq <= dIFCorrTableArray[0][0]) {
			return dIFCorrTableArray[1][0];
		}
		// 大于最大频率
		else if (CalFreq >= dIFCorrTableArray[0][(dIFCorrTableArray[0].length - 1)]) {
			return dIFCorrTableArray[1][(dIFCorrTableArray[0].length - 1)];
		} else {
			// By here CalFreq exceeds row 0's first entry, so the first larger entry has n of at
			// least 1 and n - 1 is a valid index.
			for (n = 0; n < dIFCorrTableArray[0].length; n++) {
				if (CalFreq == dIFCorrTableArray[0][n]) {
					return dIFCorrTableArray[1][n];
				} else if (CalFreq < dIFCorrTableArray[0][n]) {
					lData = dIFCorrTableArray[0][n - 1];
					uData = dIFCorrTableArray[0][n];
					lStep = dIFCorrTableArray[1][n - 1];
					uStep = dIFCorrTableArray[1][n];
					break;
				}
			}
		}

		// Passes the lower point and then the upper point, each as its frequency followed by its
		// value.
		return LinearInterpolation.Interpolation(CalFreq, lData, lStep, uData,
				uStep);
	}

	/**
	 * get all trace corners number
	 * 
	 * @param span
	 *            : frequency span (MHz)
	 * @param bucketPoints
	 *            : bucketPoints
	 * @return corners Number
	 */
	private static int getLoTotalChangeNumPrivate(double span, int bucketPoints) {
		// Counts the segments needed to cover bucketPoints - 1 steps at 6 MHz each, rounded up:
		// 1023 steps at 204 per segment give 5 whole segments plus 3 steps, so 6. A step above 6
		// MHz makes the divisor 0 and throws ArithmeticException.
		int iData = bucketPoints - 1;
		double diffStep = (double) span / iData;
		int cornerNum = 0;

		cornerNum = iData / (int) (6 / diffStep);

		if (iData % (int) (6 / diffStep) == 0) {
			return cornerNum;
		} else {
			return cornerNum + 1;
		}
	}

	/**
	 * Band 0 passes the segment frequencies straight through as IF. In every other band the
	 * offsets cancel so that a segment's centre maps to 46.08: for half-width h, band 1 gives a
	 * start of 46.08 + h and a stop of 46.08 - h. Bands 1 to 5 therefore run IF from high to low
	 * across the segment, and bands 6 to 11 run it from low to high.
	 */
	private void getIF2ndFreqPrivate(double mLO1stFreq, double startFreq,
			double stopFreq, int bandIndex, IF2ndPrivate obj) {
		switch (bandIndex) {
		case 0:
			obj.mIF2ndStart = startFreq;
			obj.mIF2ndStop = stopFreq;
			break;// 直通模式
		case 1:
			obj.mIF2ndStart = (mLO1stFreq - startFreq) - 790.42;
			obj.mIF2ndStop = (mLO1stFreq - stopFreq) - 790.42;
			break;
		case 2:
			obj.mIF2ndStart = (mLO1stFreq - startFreq) - 423.92;
			obj.mIF2ndStop = (mLO1stFreq - stopFreq) - 423.92;
			break;
		case 3:
			obj.mIF2ndStart = (mLO1stFreq - startFreq) - 790.42;
			obj.mIF2ndStop = (mLO1stFreq - stopFreq) - 790.42;
			break;
		case 4:
			obj.mIF2ndStart = (mLO1stFreq - startFreq) - 790.42;
			obj.mIF2ndStop = (mLO1stFreq - stopFreq) - 790.42;
			break;
		case 5:
			obj.mIF2ndStart = (mLO1stFreq - startFreq) - 790.42;
			obj.mIF2ndStop = (mLO1stFreq - stopFreq) - 790.42;
			break;
		case 6:
			obj.mIF2ndStart = (startFreq - mLO1stFreq) - 790.42;
			obj.mIF2ndStop = (stopFreq - mLO1stFreq) - 790.42;
			break;
		case 7:
			obj.mIF2ndStart = (startFreq - mLO1stFreq) - 790.42;
			obj.mIF2ndStop = (stopFreq - mLO1stFreq) - 790.42;
			break;
		case 8:
			obj.mIF2ndStart = (startFreq - mLO1stFreq) - 790.42;
			obj.mIF2ndStop = (stopFreq - mLO1stFreq) - 790.42;
			break;
		case 9:
			obj.mIF2ndStart = (startFreq - mLO1stFreq) - 790.42;
			obj.mIF2ndStop = (stopFreq - mLO1stFreq) - 790.42;
			break;
		case 10:
			obj.mIF2ndStart = (startFreq - mLO1stFreq) - 1221.92;
			obj.mIF2ndStop = (stopFreq - mLO1stFreq) - 1221.92;
			break;
		case 11:
			obj.mIF2ndStart = (startFreq - mLO1stFreq) - 2423.92;
			obj.mIF2ndStop = (stopFreq - mLO1stFreq) - 2423.92;
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a per-band offset to the segment centre for bands 1 to 5 and subtracts one for bands 6
	 * to 11. Band 0 returns a constant that getIF2ndFreqPrivate does not use, and any other band
	 * gives 0.
	 */
	private double getLO1stFreqPrivate(int bandIndex, double centerFreq) {
		switch (bandIndex) {
		case 0:
			return 886.5;// 直通模式

		case 1:
			return (centerFreq + 836.5);
		case 2:
			return (centerFreq + 470);

		case 3:
			return (centerFreq + 836.5);
		case 4:
			return (centerFreq + 836.5);
		case 5:
			return (centerFreq + 836.5);

		case 6:
			return (centerFreq - 836.5);
		case 7:
			return (centerFreq - 836.5);
		case 8:
			return (centerFreq - 836.5);
		case 9:
			return (centerFreq - 836.5);

		case 10:
			return (centerFreq - 1268);

		case 11:
			return (centerFreq - 2470);

		default:
			break;
		}

		return 0;
	}

}
