/*
 * Picks an RF calibration CSV by attenuation and amplifier flags, loads it into a three-row table,
 * and returns one correction for a span's centre frequency. CalcRFCorr finds the consecutive rows
 * whose column 0 equals the stop frequency's band index. It then clamps or linearly interpolates
 * on column 1 against the centre in MHz, adding 20 for band 0 in high-sensitivity dynamic mode.
 * initCorrArray must have succeeded before CalcRFCorr, which reads mRFCorrArray directly.
 */
package com.calnolor.spectrumer.correct;

import android.os.Environment;
import com.csvreader.CsvReader;
import com.calnolor.measstatemachine.ControlParams;
import com.calnolor.spectrumer.DynamicMode;

import java.util.ArrayList;
import java.util.List;

/**
 * calculate RF correction.
 *
 */
public class NarrowBandRFCorr {	
	// RF correction array
	private double[][] mRFCorrArray = null;
	
	private boolean mArrayInitlized = false;
	
	public NarrowBandRFCorr() {
		
	}
	
	/*
	 * According to the rf_atten value, open the correction file accordingly
	 */
	public boolean initCorrArray(int rf_atten, boolean LnaOn, boolean TgOn) {
		// Rounds attenuation up to the next calibrated step: 0 and 1 stay, 3 becomes 5, 12 becomes
		// 15; above 30 or below 0 falls back to 0.
		int para = 0;
		String caliPara = "";
		if(rf_atten == 0) {
			para = 0;
		} else if(rf_atten == 1){
			para = 1;
		} else if(rf_atten > 1 && rf_atten <= 5) {
			para = 5;
		} else if(rf_atten > 5 && rf_atten <= 10) {
			para = 10;
		} else if(rf_atten > 10 && rf_atten <= 15) {
			para = 15;
		} else if(rf_atten > 15 && rf_atten <= 20) {
			para = 20;
		} else if(rf_atten > 20 && rf_atten <= 25) {
			para = 25;
		} else if(rf_atten > 25 && rf_atten <= 30) {
			para = 30;
		} else if(rf_atten > 30) {
			para = 0;
		}
		// With both flags off, attenuation 12 gives LOW15.csv; both on always uses HIGH0.csv; LNA
		// on with TG off matches no branch, leaving caliPara empty so false is returned.
		if (LnaOn == false && TgOn == false) {
			caliPara = "LOW" + para + ".csv";
		} else if(LnaOn == false && TgOn == true) {
			caliPara = "MEDIUM" + para + ".csv";
		} else if(LnaOn == true && TgOn == true) {
			caliPara = "HIGH0.csv";
		} 

		if(!caliPara.isEmpty()) {
				return initCorrArray(Environment.getExternalStorageDirectory() + "/SpecAn2/Cal/" + caliPara);
		} else {
			return false;
		}
	}
	
	private boolean initCorrArray(String filePath) {	
		// Cleared first so a failed load reports false; mRFCorrArray keeps the previous table
		// unless the failure comes after the new one is allocated.
		mArrayInitlized = false;
		
		try {
			// RF csv
			List<String[]> entries = new ArrayList<String[]>();
			CsvReader calCSV = new CsvReader(filePath, ',');
			calCSV.readHeaders();
			while (calCSV.readRecord()) {
				entries.add(calCSV.getValues());
			}
			
			// don't forget close it
			calCSV.close();
			
			int arrSize = entries.size();
			// Row 0 holds the band index, row 1 the frequency in MHz and row 2 the correction, as
			// CalcRFCorr reads them.
			mRFCorrArray = new double[3][arrSize];
			
			for (int i = 0; i < entries.size(); i++) {
				mRFCorrArray[0][i] = Double.valueOf(entries.get(i)[0]);
				mRFCorrArray[1][i] = Double.valueOf(entries.get(i)[1]);
				mRFCorrArray[2][i] = Double.valueOf(entries.get(i)[2]);
			}
			
			mArrayInitlized = true;
		} catch (Exception e) {
			mArrayInitlized = false;
			System.out.println(e);
		}
		
		return mArrayInitlized;
	}
	
	
	public double CalcRFCorr(double start_freq, double stop_freq) {
		double band_index;
		double f_start, f_stop;
		double fc;
		double Result;
		int iLowMin, iLowMax, band_index_low, band_index_high;
		boolean bFirst = true;
		
		f_start = start_freq / 1000000;
		f_stop = stop_freq / 1000000;
		fc = (f_start + f_stop) / 2;
		band_index = BandCalc.getBandIndexPrivate(f_stop);
		// find the rows belonging to this band
		band_index_low = 0;
		band_index_high = 0;
		iLowMin = 0;
		iLowMax = 0;
		Result = 0.0;
		
		// Rows must be grouped by band in ascending order: column 0 of 0,0,1,1,1,2 with band 1
		// gives low 2 and high 4. A band with no rows leaves both at 0.
		for(int i = 0; i < mRFCorrArray[0].length; i++){
			if(band_index > mRFCorrArray[0][i]){
				continue;
			} else if(band_index == mRFCorrArray[0][i]) {
				if(bFirst == true) {
					bFirst = false;
					band_index_low = i;
					band_index_high = i;
				} else{
					band_index_high = i;
				}
			} else {
				break;
			}
		}
		
		if(fc <= mRFCorrArray[1][band_index_low]) {
			if(band_index == 0) {
				// The 20 offset applies only to band 0 and only in high-sensitivity mode.
				if(ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
					Result = mRFCorrArray[2][band_index_low] + 20.0;
				else
					Result = mRFCorrArray[2][band_index_low];
			} else {
				Result = mRFCorrArray[2][band_index_low];
			}
			return Result;
		} else if(fc >= mRFCorrArray[1][band_index_high]) {
			if(band_index == 0) {
				if(ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
					Result = mRFCorrArray[2][band_index_high] + 20.0;
				else
					Result = mRFCorrArray[2][band_index_high];
			} else {
				Result = mRFCorrArray[2][band_index_high];
			}
			return Result;
		} else {
			double x0 = 1000000.0;
			double x1 = 1000000.0;
			double y0 = 0.0;
			double y1 = 0.1;
			
			// find the neighbouring rows iLowMin/iLowMax for interpolation
			for(int i = band_index_low; i <= band_index_high; i++) {
				if (fc > mRFCorrArray[1][i]){
					continue;
				} else  if (mRFCorrArray[1][i] == fc) {
					if(band_index == 0) {
						if(ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
							Result = mRFCorrArray[2][i] + 20.0;
						else
							Result = mRFCorrArray[2][i];
					} else {
						Result = mRFCorrArray[2][i];
					}
					return Result;
				} else {
					// i exceeds band_index_low here because fc lies above that row's frequency, so
					// i - 1 stays inside the band's block.
					iLowMin = i - 1;
					iLowMax = i;
					break;
				}
			}
			
			x0 = mRFCorrArray[1][iLowMin];
			x1 = mRFCorrArray[1][iLowMax];
			y0 = mRFCorrArray[2][iLowMin];
			y1 = mRFCorrArray[2][iLowMax];			
			
			if(band_index == 0) {
				if(ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
					Result = LinearInterpolation.Interpolation(fc, x0, y0, x1 ,y1) + 20.0;
				else
					Result =  LinearInterpolation.Interpolation(fc, x0, y0, x1 ,y1);
			} else {
				Result = LinearInterpolation.Interpolation(fc, x0, y0, x1 ,y1);
			}
			
			return Result;
		}
	}
}
