/*
 * Turns a sweep's start and stop frequency in Hz into one IF correction per sweep point.
 * calcIFCorr calls calcFreqCorr, which converts to MHz and picks the band from the stop frequency
 * through BandCalc. It then derives a first LO from the band and the span centre, maps the span
 * onto a second-IF range, and fills the shared mIFFreqArray with evenly spaced IF points.
 * CalcSingleFreqIFCorr looks each point up in that band's table, clamping at the ends and
 * interpolating between rows. initIFCorrArray must load the tables first, since a band whose table
 * is still null throws NullPointerException on lookup.
 */
package com.calnolor.spectrumer.correct;

import com.csvreader.CsvReader;

import java.util.ArrayList;
import java.util.List;

/**
 * calculate IF correction.
 *
 * @note if mSweepPoints changes, mIFFreqArray is re-allocated
 *
 */
public class NarrowBandIFCorr {
	
	/**
	 * Overwritten by the constructor; calcFreqCorr keeps it equal to the length of mIFFreqArray.
	 */
	private int mSweepPoints = 1024;
	/**
	 * Second-IF frequency in MHz for each sweep point, rewritten by every calcFreqCorr call and
	 * read right after by calcIFCorr.
	 */
	private double[] mIFFreqArray = null;
	
	// IF correction tables: row 0 frequency, row 1 correction
	private double[][] mIFCorrArray = null;
	/**
	 * Each table stays null until its file in initIFCorrArray parses; CalcSingleFreqIFCorr chooses
	 * which table serves each band.
	 */
	private double[][] mIFCorrArray1 = null;
	private double[][] mIFCorrArray2 = null;
	private double[][] mIFCorrArray3 = null;
	private double[][] mIFCorrArray4 = null;
	
	/**
	 * Twelve frequency ranges indexed 0 to 11; neighbouring ranges overlap, e.g. index 1 ends at
	 * 710 while index 2 starts at 690.
	 */
	private static BandScopePrivate[] mBandScope = new BandScopePrivate[12];
	
	static {
		for (int i = 0; i < mBandScope.length; i++) {
			mBandScope[i] = new BandScopePrivate();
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
	
	/**
	 * sweepPoints sizes mIFFreqArray up front; a later call with a different count reallocates it
	 * in calcFreqCorr.
	 */
	public NarrowBandIFCorr(int sweepPoints) {
		this.mSweepPoints = sweepPoints;
		mIFFreqArray = new double[this.mSweepPoints];
	}
	
	/**
	 * Loads five tables, each from a CSV whose header row is skipped. Column 0 is the IF frequency
	 * and column 1 the correction, in ascending frequency. Each file is read in its own try, so
	 * one failure doesn't stop the others. The return value is false when any file fails.
	 */
	public boolean initIFCorrArray(String fileName, String fileName1,
			String fileName2, String fileName3, String fileName4) {
		// Starts true; any block that throws sets it false, and the later blocks still run.
		boolean result = true;
		try {
			// table for bands 1, 3-9
			List<String[]> entry1 = new ArrayList<String[]>();
			CsvReader calCSV1 = new CsvReader(fileName, ',');
			calCSV1.readHeaders();
			while (calCSV1.readRecord()) {
				entry1.add(calCSV1.getValues());
			}
			calCSV1.close();
			
			// An empty file yields a zero-length table, which makes the [0][0] read in
			// CalcSingleFreqIFCorr throw ArrayIndexOutOfBoundsException.
			int arrSize1 = entry1.size();
			mIFCorrArray = new double[2][arrSize1];
			for (int i = 0; i < entry1.size(); i++) {
				// A non-numeric cell or a row with fewer than two cells throws into the catch
				// below; the new table is already assigned by then, so its remaining entries stay
				// 0.
				mIFCorrArray[0][i] = Double.valueOf(entry1.get(i)[0]);
				mIFCorrArray[1][i] = Double.valueOf(entry1.get(i)[1]);
			}
		} catch (Exception eo) {
			System.out.println(eo.getMessage());
			result = false;
		}
		
		try {
			// table for band 0
			List<String[]> entry1 = new ArrayList<String[]>();
			CsvReader calCSV1 = new CsvReader(fileName1, ',');
			calCSV1.readHeaders();
			while (calCSV1.readRecord()) {
				entry1.add(calCSV1.getValues());
			}
			calCSV1.close();
			
			int arrSize1 = entry1.size();
			mIFCorrArray1 = new double[2][arrSize1];
			for (int i = 0; i < entry1.size(); i++) {
				mIFCorrArray1[0][i] = Double.valueOf(entry1.get(i)[0]);
				mIFCorrArray1[1][i] = Double.valueOf(entry1.get(i)[1]);
			}
		} catch (Exception eo) {
			System.out.println(eo.getMessage());
			result = false;
		}
		
		try {
			// table for band 2
			List<String[]> entry1 = new ArrayList<String[]>();
			CsvReader calCSV1 = new CsvReader(fileName2, ',');
			calCSV1.readHeaders();
			while (calCSV1.readRecord()) {
				entry1.add(calCSV1.getValues());
			}
			calCSV1.close();
			
			int arrSize1 = entry1.size();
			mIFCorrArray2 = new double[2][arrSize1];
			for (int i = 0; i < entry1.size(); i++) {
				mIFCorrArray2[0][i] = Double.valueOf(entry1.get(i)[0]);
				mIFCorrArray2[1][i] = Double.valueOf(entry1.get(i)[1]);
			}
		} catch (Exception eo) {
			System.out.println(eo.getMessage());
			result = false;
		}
		
		try {
			// table for band 10
			List<String[]> entry1 = new ArrayList<String[]>();
			CsvReader calCSV1 = new CsvReader(fileName3, ',');
			calCSV1.readHeaders();
			while (calCSV1.readRecord()) {
				entry1.add(calCSV1.getValues());
			}
			calCSV1.close();
			
			int arrSize1 = entry1.size();
			mIFCorrArray3 = new double[2][arrSize1];
			for (int i = 0; i < entry1.size(); i++) {
				mIFCorrArray3[0][i] = Double.valueOf(entry1.get(i)[0]);
				mIFCorrArray3[1][i] = Double.valueOf(entry1.get(i)[1]);
			}
		} catch (Exception eo) {
			System.out.println(eo.getMessage());
			result = false;
		}

		try {
			// table for band 11
			List<String[]> entry1 = new ArrayList<String[]>();
			CsvReader calCSV1 = new CsvReader(fileName4, ',');
			calCSV1.readHeaders();
			while (calCSV1.readRecord()) {
				entry1.add(calCSV1.getValues());
			}
			calCSV1.close();
			
			int arrSize1 = entry1.size();
			mIFCorrArray4 = new double[2][arrSize1];
			for (int i = 0; i < entry1.size(); i++) {
				mIFCorrArray4[0][i] = Double.valueOf(entry1.get(i)[0]);
				mIFCorrArray4[1][i] = Double.valueOf(entry1.get(i)[1]);
			}
		} catch (Exception eo) {
			System.out.println(eo.getMessage());
			result = false;
		}
		
		
		return result;
	}
	
	private int calcFreqCorr(double start_freq, double stop_freq, int sweep_points){
		double f_start, f_stop;
		double p_fc;
		double p_LO1st_Freq,p_IF2nd_Freq_Start,p_IF2nd_Freq_Stop;
		int p_band_index;
		IF2ndPrivate p_IF2nd;
		
		// Keeps the buffer the same length as the result calcIFCorr builds, so index i lines up in
		// both.
		if (this.mSweepPoints != sweep_points) {
			this.mSweepPoints = sweep_points;
			mIFFreqArray = new double[mSweepPoints];
		}
		
		// Hz to MHz, the unit all offsets below use: 2,400,000,000 Hz becomes 2400.
		f_start = start_freq / 1000000;
		f_stop = stop_freq / 1000000;
		p_fc = (f_start + f_stop) / 2;
		// The band comes from the stop frequency alone, so a span crossing a band edge uses the
		// upper band's LO and table.
		p_band_index = BandCalc.getBandIndexPrivate(f_stop);
		p_LO1st_Freq = getLO1stFreqPrivate(p_band_index, p_fc);
		
		p_IF2nd = new IF2ndPrivate();
		getIF2ndFreqPrivate(p_LO1st_Freq, f_start, f_stop, p_band_index, p_IF2nd);
		p_IF2nd_Freq_Start = p_IF2nd.mIF2ndStart;
		p_IF2nd_Freq_Stop = p_IF2nd.mIF2ndStop;
		
		for (int i = 0; i < mSweepPoints; i++) {
			// Points run from start to stop: start 0, stop 10 and 11 points give a step of 1
			// and values 0, 1 ... 10. A single point divides by zero, giving NaN
			// rather than an exception.
			mIFFreqArray[i] = (p_IF2nd_Freq_Start + i*(p_IF2nd_Freq_Stop - p_IF2nd_Freq_Start)/(mSweepPoints - 1));
		}
		
		return p_band_index;
	}
	
	/**
	 * Each entry of the result is the correction for the matching entry of mIFFreqArray, using the
	 * band calcFreqCorr returned.
	 */
	public double[] calcIFCorr(double start_freq, double stop_freq, int sweep_points) {
		int band_index;
		
		band_index = calcFreqCorr(start_freq, stop_freq, sweep_points);		
		double[] result = new double[sweep_points];
		
		for (int i = 0; i < sweep_points; i++) {
			result[i] = CalcSingleFreqIFCorr(mIFFreqArray[i], band_index);
		}
		
		return result;
	}
	
	private double CalcSingleFreqIFCorr(double IF_Freq, int band_index) {
		double Result = 0.0;
		// Bands 0 to 11 replace this array in the switch; any other index keeps the all-zero 2x13
		// array, where IF_Freq <= 0 hits the lower clamp and anything larger the upper one, so the
		// result is 0.
		double[][] PerIFCorrArray = new double[2][13];
		
		switch(band_index)
		{
		case 0:PerIFCorrArray = mIFCorrArray1;
					break;
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:PerIFCorrArray = mIFCorrArray;
					break;
		case 2:PerIFCorrArray = mIFCorrArray2;
					break;
		case 10:PerIFCorrArray = mIFCorrArray3;
				           break;
		case 11:PerIFCorrArray = mIFCorrArray4;
								break;
		}
		
		// Frequencies at or below the first row, or at or above the last, take that row's
		// correction unchanged rather than extrapolating.
		if(IF_Freq <= PerIFCorrArray[0][0]) {
			Result = PerIFCorrArray[1][0];
			return Result;
		} else if(IF_Freq >= PerIFCorrArray[0][PerIFCorrArray[0].length - 1]) {
			Result = PerIFCorrArray[1][PerIFCorrArray[0].length - 1];
			return Result;
		} else {
			// Placeholders only: IF_Freq lies strictly between first and last row, so with rows in
			// ascending order the loop below breaks at some i of at least 1 and overwrites all
			// four.
			double x0 = 1000000.0;
			double x1 = 1000000.0;
			double y0 = 0.0;
			double y1 = 0.1;
			
			for(int i = 0; i < PerIFCorrArray[0].length; i++) {
				// An exact hit returns the stored correction without interpolating.
				if(IF_Freq == PerIFCorrArray[0][i]) {
					Result = PerIFCorrArray[1][i];
					return Result;
				} else if (IF_Freq < PerIFCorrArray[0][i]) {
					// linear interpolation
					x0 = PerIFCorrArray[0][i - 1];
					// Brackets IF_Freq by rows i-1 and i: rows at 10 and 20 with corrections 1 and
					// 3 and an IF of 15 give x0 10, x1 20, y0 1, y1 3.
					x1 = PerIFCorrArray[0][i];
					y0 = PerIFCorrArray[1][i - 1];
					y1 = PerIFCorrArray[1][i];
					break;
				} else {
					continue;
				}
			}
			
			Result = LinearInterpolation.Interpolation(IF_Freq, x0, y0, x1, y1);
		}
		
		return Result;
	}
	
	/**
	 * Writes the second-IF span into pIF2nd. Band 0 passes start and stop through; the other bands
	 * subtract the LO and a band constant so the span centre lands at 46.08 MHz, e.g. band 1 with
	 * fc 400 gives LO 1236.5 and 1236.5 - 400 - 790.42 = 46.08. Bands 1 to 5 compute LO minus
	 * frequency, so start maps above stop and the IF sweep runs downward; bands 6 to 11 keep the
	 * order.
	 */
	private static void getIF2ndFreqPrivate(double LO1st_Freq,double f_start,double f_stop,int band_index,IF2ndPrivate pIF2nd) {
		switch(band_index)
		{
		case 0:pIF2nd.mIF2ndStart = f_start;
					pIF2nd.mIF2ndStop = f_stop;
					break;
		case 1:
		case 3:
		case 4:
		case 5:pIF2nd.mIF2ndStart = LO1st_Freq - f_start - 790.42;
					pIF2nd.mIF2ndStop = LO1st_Freq - f_stop - 790.42;
					break;
		case 2:pIF2nd.mIF2ndStart = LO1st_Freq - f_start - 423.92;
					pIF2nd.mIF2ndStop = LO1st_Freq - f_stop - 423.92;
					break;
		case 6:
		case 7:
		case 8:
		case 9:	pIF2nd.mIF2ndStart = f_start - LO1st_Freq - 790.42;
					pIF2nd.mIF2ndStop = f_stop - LO1st_Freq - 790.42;
					break;
		case 10:	pIF2nd.mIF2ndStart = f_start - LO1st_Freq - 1221.92;
					pIF2nd.mIF2ndStop = f_stop - LO1st_Freq - 1221.92;
					break;
		case 11:	pIF2nd.mIF2ndStart = f_start - LO1st_Freq - 2423.92;
					pIF2nd.mIF2ndStop = f_stop - LO1st_Freq - 2423.92;
					break;
		}
	}
	
	/**
	 * First LO in MHz: fixed 886.5 for band 0, centre plus an offset for bands 1 to 5, centre
	 * minus an offset for bands 6 to 11, and 836.5 for any index outside 0 to 11.
	 */
	private static double getLO1stFreqPrivate(int band_index,double fc) {
		double Result = 0.0;
		
		switch(band_index) {
		case 0:Result = 886.5;
					break;
		case 1:Result = fc + 836.5;
					break;
		case 3:Result = fc + 836.5;
					break;
		case 4:Result = fc + 836.5;
					break;
		case 5:Result = fc + 836.5;
					break;
		case 2:Result = fc + 470.0;
					break;
		case 6:Result = fc - 836.5;
					break;
		case 7:Result = fc - 836.5;
					break;
		case 8:Result = fc - 836.5;
					break;
		case 9:Result = fc - 836.5;
					break;
		case 10:Result = fc - 1268.0;
					break;
		case 11:Result = fc - 2470.0;
					break;
		default:Result = 836.5;
					break;
		}
		
		return Result;
	}
}
