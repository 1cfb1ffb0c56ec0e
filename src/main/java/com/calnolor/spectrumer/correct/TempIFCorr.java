/*
 * Returns a temperature correction for every sweep point, chosen by the band of the stop
 * frequency. initIFCorrArray loads a CSV with a temperature column and one column per band into
 * the static content table. calcIFCorr fills mIFTempArray with MeasStateMachine.temp and looks
 * each entry up as a step, using the row whose temperature range holds the reading, with no
 * interpolation. Since every point gets the same temperature, every entry of the result is equal.
 * content is static, so loading through one instance replaces the table all instances read.
 */
package com.calnolor.spectrumer.correct;

import com.csvreader.CsvReader;
import com.calnolor.measstatemachine.MeasStateMachine;

import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;

/**
 * calculate temperature IF correction.
 *
 */
public class TempIFCorr {
	private int mSweepPoints = 1024;
	private double[] mIFTempArray = null;
	public static double[][] content = null;
	/**
	 * Row count of content, set by initIFCorrArray; the lookups treat it as the last valid index
	 * plus one.
	 */
	private int caliPoints;
	private Workbook workbook;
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
	
	public TempIFCorr(int sweepPoints) {
		this.mSweepPoints = sweepPoints;
		mIFTempArray = new double[this.mSweepPoints];
	}
	
	public boolean initIFCorrArray(String TempCorrFile) {
		boolean result = false;
		try {
			// temperature correction csv: column 0 temperature, columns 1-12 per band
			List<String[]> entry1 = new ArrayList<String[]>();
			CsvReader calCSV1 = new CsvReader(TempCorrFile, ',');
			calCSV1.readHeaders();
			while (calCSV1.readRecord()) {
				entry1.add(calCSV1.getValues());
			}
			calCSV1.close();
			int arrSize1 = entry1.size();
			caliPoints = arrSize1;
			// Row 0 is temperature and row b+1 serves band b, as returnTempCorr maps them; a CSV
			// row with fewer than 13 cells throws and the method returns false.
			content = new double[13][arrSize1];
			for (int i = 0; i < entry1.size(); i++) {
				content[0][i] = Double.valueOf(entry1.get(i)[0]);
				content[1][i] = Double.valueOf(entry1.get(i)[1]);
				content[2][i] = Double.valueOf(entry1.get(i)[2]);
				content[3][i] = Double.valueOf(entry1.get(i)[3]);
				content[4][i] = Double.valueOf(entry1.get(i)[4]);
				content[5][i] = Double.valueOf(entry1.get(i)[5]);
				content[6][i] = Double.valueOf(entry1.get(i)[6]);
				content[7][i] = Double.valueOf(entry1.get(i)[7]);
				content[8][i] = Double.valueOf(entry1.get(i)[8]);
				content[9][i] = Double.valueOf(entry1.get(i)[9]);
				content[10][i] = Double.valueOf(entry1.get(i)[10]);
				content[11][i] = Double.valueOf(entry1.get(i)[11]);
				content[12][i] = Double.valueOf(entry1.get(i)[12]);
			}
			result = true;
		} catch (Exception eo) {
			System.out.println(eo.getMessage());
		}		
		return result;
	}
	
	private int calcFreqCorr(double start_freq, double stop_freq, int sweep_points){
		double p_band_index;
		
		if (this.mSweepPoints != sweep_points) {
			this.mSweepPoints = sweep_points;
			mIFTempArray = new double[mSweepPoints];
		}
		
		// Band from the stop frequency in MHz; the double index is truncated to int on return.
		p_band_index = BandCalc.getBandIndexPrivate(stop_freq / 1000000);
		
		for (int i = 0; i < mSweepPoints; i++) {
			mIFTempArray[i] = MeasStateMachine.temp;
		}
		
		return (int)p_band_index;
	}
	
	public double[] calcIFCorr(double start_freq, double stop_freq, int sweep_points) {
		int band_index;
		
		band_index = calcFreqCorr(start_freq, stop_freq, sweep_points);		
		double[] result = new double[sweep_points];
		
		for (int i = 0; i < sweep_points; i++) {
			result[i] = CalcSingleFreqIFCorr(mIFTempArray[i], band_index);
		}
		
		return result;
	}
	
	private double CalcSingleFreqIFCorr(double temp, int band_index) {
		double Result = 0.0;		
		// Below the first temperature uses row 0, at or above the last uses the last row; an empty
		// file leaves caliPoints 0 and this read throws.
		if(temp < content[0][0]) {
			Result = returnTempCorr(band_index, 0);
			return Result;
		} else if(temp >= content[0][caliPoints - 1]) {
			Result = returnTempCorr(band_index, caliPoints - 1);
			return Result;
		} else {
			// Step lookup: temperatures 20, 30, 40 and a reading of 35 select row 1's value, not a
			// blend of rows 1 and 2.
			for(int i = 0; i < caliPoints - 1; i++) {
				if(temp >= content[0][i] && temp < content[0][i + 1]) {
					Result = returnTempCorr(band_index, i);
				}
			}
		}		
		return Result;
	}
	
	/**
	 * Band b reads column b+1 of row i; a band outside 0 to 11 returns 0.0.
	 */
	private double returnTempCorr(int band_index, int i) {
		double ret = 0.0;
		switch(band_index)
		{
		case 0:ret = content[1][i];
					break;
		case 1:ret = content[2][i];
		        break;
		case 2:ret = content[3][i];
		        break;
		case 3:ret = content[4][i];
		        break;
		case 4:ret = content[5][i];
		        break;
		case 5:ret = content[6][i];
		        break;
		case 6:ret = content[7][i];
		        break;
		case 7:ret = content[8][i];
		        break;
		case 8:ret = content[9][i];
		        break;
		case 9:ret = content[10][i];
		        break;
		case 10:ret = content[11][i];
		         break;
		case 11:ret = content[12][i];
		          break;
		}
		return ret;
	}
}
