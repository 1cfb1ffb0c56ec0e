package com.calnolor.spectrumer.hardware;

import com.csvreader.CsvReader;

import java.util.ArrayList;

/**
 * The Class RBWControlParams.
 */
public class RBWControlParams {

    /** The control values of the selected RBW entry. */
    public int mRbw, mHbf,  mCICDecimate, mCICShift,  mRBWFilter;
    
    /** The RBW params and the test array. */
    public int[][] RBWParams, test;
    
    /** The RBW corrects. */
    public double[][] RBWCorrects;
    
    /** The corr initlized. */
    public boolean CorrInitlized = false;
    
    /** The param initlized. */
    public boolean ParamInitlized = false;

	/**
	 * Inits the params array.
	 */
	// 初始化RBWParams中对应带宽参数数组。
	public boolean initParamsArray(String path) {
		// Expects a header row, then five columns: RBW and half-band value in decimal, then CIC
		// decimation, CIC shift and RBW filter in hex. Any bad or short row fails the whole load
		// and returns false, and RBWParams may be left partly filled.
		ParamInitlized = false;
		try {
			ArrayList productList = new ArrayList();
			CsvReader reader = new CsvReader(path, ',');
			reader.readHeaders();
			while (reader.readRecord()) {
				productList.add(reader.getValues());
			}
			reader.close();
			RBWParams = new int[productList.size()][5];
			for (int row = 0; row < productList.size(); row++) {

				String s1 = String.valueOf(((String[]) productList.get(row))[0]);
				RBWParams[row][0] =Integer.parseInt(s1);
					
				String s2 = String.valueOf(((String[]) productList.get(row))[1]);
				RBWParams[row][1] =Integer.parseInt(s2);
				
				String s3 = String.valueOf(((String[]) productList.get(row))[2]);
				// Parsed as hex, so "1F" becomes 31.
				RBWParams[row][2] =Integer.parseInt(s3,16);

				String s4 = String.valueOf(((String[]) productList.get(row))[3]);
				RBWParams[row][3] =Integer.parseInt(s4,16);

				String s5 = String.valueOf(((String[]) productList.get(row))[4]);
				RBWParams[row][4] =Integer.parseInt(s5,16);		
					
			}
			ParamInitlized = true;
		} catch (Exception ex) {

			ParamInitlized = false;
			System.out.println(ex);
		}
		return ParamInitlized;
	}

	/**
	 * Inits the corr array.
	 */
	// 初始化RBW对应的修正值。
	public boolean initCorrArray(String path) {
		// Expects a header row, then RBW and correction as decimals; only the first two columns
		// are read. The test array is allocated but not filled here.
		CorrInitlized = false;
		try {
			ArrayList productList = new ArrayList();
			CsvReader reader = new CsvReader(path, ',');
			reader.readHeaders();
			while (reader.readRecord()) {
				productList.add(reader.getValues());
			}
			reader.close();
			RBWCorrects = new double[productList.size()][2];
			test = new int[productList.size()][2];
			for (int row = 0; row < productList.size(); row++) {

				String sTest = String.valueOf(((String[]) productList.get(row))[0]);
				RBWCorrects[row][0] =Double.valueOf(sTest);

				String sTest1 = String.valueOf(((String[]) productList.get(row))[1]);
				RBWCorrects[row][1] =Double.valueOf(sTest1);		
					
			}
			CorrInitlized = true;
		} catch (Exception ex) {

			CorrInitlized = false;
			System.out.println(ex);
		}
		return CorrInitlized;
	}

	/**
	 * Gets the RBW corr.
	 *
	 * @param rbw the rbw
	 * @return the RBW corr
	 */
	// 获取与实际均值滤波的修正值大小
	public double getRBWCorr(int rbw) {
		// Needs exact RBW equality and returns 0 when no row matches. Throws if initCorrArray has
		// not succeeded, because RBWCorrects is still null.
		for (int i = 0; i < RBWCorrects.length; i++) {
			if (RBWCorrects[i][0] == rbw) {
				return RBWCorrects[i][1];
			}
		}

		return 0;
	}

	/**
	 * Gets the RBW control params.
	 *
	 * @param rbw the rbw
	 */
	// 从RBW对应参数数组中找到与rbw匹配项，并把对应的值写入类中对应变量。
	public void getRBWControlParams(int rbw) {
		// The first matching row wins. With no match, the previously selected values stay
		// unchanged.
		for (int i = 0; i < RBWParams.length; i++) {
			if (RBWParams[i][0] == rbw) {
				mRbw = RBWParams[i][0];
				mHbf = RBWParams[i][1];
				mCICDecimate = RBWParams[i][2];
				mCICShift = RBWParams[i][3];
				mRBWFilter = RBWParams[i][4];
				break;
			}
		}
	}

	/**
	 * The main method.
	 *
	 * @param strings the arguments
	 */
	public static void main(final String[] strings) {

	}
}
