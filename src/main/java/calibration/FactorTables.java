/*
 * Holds six two-column step tables read from CSV files by loadAll and answers frequency queries
 * against them. Each getter returns the second column of the first row whose first column is at or
 * above the query, so rows must be ascending in that column. loadAll must succeed before any
 * getter is called.
 */
package calibration;

import com.csvreader.CsvReader;

import java.util.ArrayList;

public class FactorTables {

	/**
	 * Filled from path1 and read by getCurveLow.
	 */
	public double data5[][] = null;
	/**
	 * Filled from path4 and read by getCurveC.
	 */
	public double data[][] = null;

	/**
	 * data1 comes from path2 for getCurveA, data2 from path3 for getCurveB, data3 from path5 for
	 * getCurveD, and data4 from path6 for getCurveE.
	 */
	public double data1[][] = null;
	public double data2[][] = null;
	public double data3[][] = null;
	public double data4[][] = null;

	public FactorTables() {
		data5 = null;
		data = null;
		data1 = null;
		data2 = null;
		data3 = null;
		data4 = null;

	}

	/**
	 * Runs a step lookup over the first 20 rows of data1. Example: rows (10, 1.5) and (20, 2.0)
	 * give 1.5 for 5 and 2.0 for 15 or 20. Returns 0 when none of the 20 rows reaches freq. With
	 * fewer than 20 rows, that case throws ArrayIndexOutOfBoundsException instead.
	 */
	public double getCurveA(double freq) {
		double value = 0;
		for (int i = 0; i < 20; i++) {
			if ((freq < data1[i][0]) || (freq == data1[i][0])) {
				value = data1[i][1];
				break;
			}

		}

		return value;
	}

	/**
	 * Same 20-row step lookup as getCurveA, run on data2.
	 */
	public double getCurveB(double freq) {
		double value = 0;
		for (int i = 0; i < 20; i++) {
			if ((freq < data2[i][0]) || (freq == data2[i][0])) {
				value = data2[i][1];
				break;
			}
		}

		return value;
	}

	/**
	 * Same 20-row step lookup as getCurveA, run on data4.
	 */
	public double getCurveE(double freq) {
		double value = 0;
		for (int i = 0; i < 20; i++) {
			if ((freq < data4[i][0]) || (freq == data4[i][0])) {
				value = data4[i][1];
				break;
			}

		}

		return value;
	}

	/**
	 * Same 20-row step lookup as getCurveA, run on data3.
	 */
	public double getCurveD(double freq) {
		double value = 0;
		for (int i = 0; i < 20; i++) {
			if ((freq < data3[i][0]) || (freq == data3[i][0])) {
				value = data3[i][1];
				break;
			}
		}
		return value;
	}

	/**
	 * Clamps the query to 0..40, then runs a step lookup over the first 4 rows of data5. When the
	 * fourth x is 40 or more, a row always matches.
	 */
	public double getCurveLow(double freqArrayValue) {
		if (freqArrayValue < 0)
			freqArrayValue = 0;
		else if (freqArrayValue > 40)
			freqArrayValue = 40;

		double value = 0;
		for (int i = 0; i < 4; i++) {
			if ((freqArrayValue < data5[i][0]) || (freqArrayValue == data5[i][0])) {
				value = data5[i][1];
				break;
			}
		}

		return value;
	}

	/**
	 * Same clamp and 4-row step lookup as getCurveLow, run on data.
	 */
	public double getCurveC(double freqArrayValue) {
		if (freqArrayValue < 0)
			freqArrayValue = 0;
		else if (freqArrayValue > 40)
			freqArrayValue = 40;

		double value = 0;
		for (int i = 0; i < 4; i++) {
			if ((freqArrayValue < data[i][0]) || (freqArrayValue == data[i][0])) {
				value = data[i][1];
				break;
			}
		}

		return value;
	}

	public double gainOffset = 0, gainScale = 0;

	public boolean loaded = false;

	/**
	 * Each file loads in its own try block, so one failure doesn't stop the rest. The first line
	 * of each file is skipped as a header. loaded and the result are true only when all six
	 * succeed. A file that fails mid-parse can leave its array allocated but partly filled.
	 */
	public boolean loadAll(String path1, String path2, String path3, String path4,
			String path5, String path6) {

		boolean flag0, flag1, flag2, flag3, flag4, flag5;

		loaded = false;

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path1, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data5 = new double[data.size()][2];
			for (int i = 0; i < data.size(); i++) {
				this.data5[i][0] = Double.valueOf(data.get(i)[0]);
				this.data5[i][1] = Double.valueOf(data.get(i)[1]);
			}
			flag0 = true;

		} catch (Exception e) {
			System.out.println(e);
			flag0 = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path2, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data1 = new double[data.size()][2];
			for (int i = 0; i < data.size(); i++) {
				this.data1[i][0] = Double.valueOf(data.get(i)[0]);
				this.data1[i][1] = Double.valueOf(data.get(i)[1]);
			}
			flag1 = true;

		} catch (Exception e) {
			System.out.println(e);
			flag1 = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path3, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data2 = new double[data.size()][2];
			for (int i = 0; i < data.size(); i++) {
				this.data2[i][0] = Double.valueOf(data.get(i)[0]);
				this.data2[i][1] = Double.valueOf(data.get(i)[1]);
			}
			flag2 = true;

		} catch (Exception e) {
			System.out.println(e);
			flag2 = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path4, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data = new double[data.size()][2];
			for (int i = 0; i < data.size(); i++) {
				this.data[i][0] = Double.valueOf(data.get(i)[0]);
				this.data[i][1] = Double.valueOf(data.get(i)[1]);
			}
			flag3 = true;

		} catch (Exception e) {
			System.out.println(e);
			flag3 = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path5, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data3 = new double[data.size()][2];
			for (int i = 0; i < data.size(); i++) {
				this.data3[i][0] = Double.valueOf(data.get(i)[0]);
				this.data3[i][1] = Double.valueOf(data.get(i)[1]);
			}
			flag4 = true;

		} catch (Exception e) {
			System.out.println(e);
			flag4 = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path6, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data4 = new double[data.size()][2];
			for (int i = 0; i < data.size(); i++) {
				this.data4[i][0] = Double.valueOf(data.get(i)[0]);
				this.data4[i][1] = Double.valueOf(data.get(i)[1]);
			}
			flag5 = true;

		} catch (Exception e) {
			System.out.println(e);
			flag5 = false;
		}

		if (flag0 && flag1 && flag2 && flag3 && flag4 && flag5)
			loaded = true;
		else
			loaded = false;

		return loaded;

	}
}
