/*
 * Builds a per-bin power correction array for a sweep from two-row CSV tables. loadTables fills
 * the tables. lookup picks one table by band and interpolates along its first row.
 * computeCorrections places bins at the centres of converted blocks and looks each one up, using
 * band 0 below 80 MHz and the band of the sweep's last block elsewhere. Every call fills and
 * returns the same tempArray1.
 */
package calibration;

import com.csvreader.CsvReader;
import app.device.lookup.LookupHolder;
import app.geo.convert.ConverterSelector;
import app.geo.model.Range;
import app.scale.SpanCalculator;

import java.util.ArrayList;

public class PowerCorrection {

	/**
	 * Row 0 is the lookup axis and row 1 the value, one CSV record per column.
	 */
	public double data[][] = null;
	public double data1[][] = null;
	public double data2[][] = null;
	public double data3[][] = null;
	public double data4[][] = null;

	/**
	 * Shared 1024-slot output, overwritten and returned by each computeCorrections call.
	 */
	public double tempArray1[] = null;

	public PowerCorrection() {
		tempArray1 = new double[1024];
	}

	/**
	 * Returns the ceiling of (binCount - 1) / pointsPerBlock. A bin width above
	 * SpanCalculator.scaleOffset truncates pointsPerBlock to 0 and makes the modulo throw
	 * ArithmeticException.
	 */
	public static int getSegmentCount(double span, int binCount) {
		int totalBins = binCount - 1;
		double hzPerPoint = span / totalBins;
		int pointsPerBlock = (int) (SpanCalculator.scaleOffset / hzPerPoint);
		return totalBins % pointsPerBlock == 0 ? totalBins / pointsPerBlock
				: totalBins / pointsPerBlock + 1;
	}

	/**
	 * @param inpoint
	 * @param band
	 * @return double
	 */
	public final double lookup(double inpoint, int band) {

		// Band 0 reads data1; bands 1, 4, 6 and 8 read data; band 5 reads data3; bands 2, 3, 7 and
		// any other value read data2. Clamps at the axis ends, returns an exact point, or
		// interpolates between the bracketing pair. The chosen table must be loaded with an
		// ascending axis.
		int i;

		double input_udc = 1000000, input_ldc = 1000000; // 处理数据超出列表
		double table_udc = 0.1, table_ldc = 0.0;

		double[][] arr = new double[2][23];

		arr = null;

		switch (band) {
			case 0:
				arr = data1;
				break;

			case 1:
				arr = data;
				break;

			case 2:
				arr = data2;
				break;

			case 3:
				arr = data2;
				break;

			case 4:
				arr = data;
				break;

			case 5:
				arr = data3;
				break;

			case 6:
				arr = data;
				break;

			case 7:
				arr = data2;
				break;

			case 8:
				arr = data;
				break;

			default:
				arr = data2;
				break;
		}

		if (inpoint <= arr[0][0]) {
			return arr[1][0];
		}
		else if (inpoint >= arr[0][arr[0].length - 1]) {
			return arr[1][arr[0].length - 1];
		}
		else {

			// inpoint already lies above the first point, so a bracketing match has i of at least
			// 1.
			for (i = 0; i < arr[0].length; i++) {
				if (inpoint == arr[0][i]) {
					return arr[1][i];
				}
				else if (inpoint < arr[0][i]) {
					input_udc = arr[0][i];
					input_ldc = arr[0][i - 1];
					table_udc = arr[1][i];
					table_ldc = arr[1][i - 1];
					break;
				}
			}

			return Interpolator.interpolate(inpoint, input_ldc, table_ldc, input_udc, table_udc);
		}
	}

	/**
	 * Frequencies arrive in Hz and are worked in MHz. binCount must not exceed 1024, the size of
	 * tempArray1 and binFrequencies. blockCount is always computed for 1024 bins, not for binCount.
	 */
	public double[] computeCorrections(double freqStart, double freqStop, int binCount) {
		int i, j;
		double freqStartMHz = freqStart / 1e6;
		double freqStopMHz = freqStop / 1e6;
		double span = freqStopMHz - freqStartMHz;

		double hzPerPoint = span / (binCount - 1);
		int pointsPerBlock = (int) (SpanCalculator.scaleOffset / hzPerPoint);

		int blockCount = getSegmentCount(span, 1024);
		Range[] freqRangeArray = new Range[blockCount];
		// band of the last block, used for the table lookup above 80 MHz
		int band = 0;
		// Each pass overwrites band. A final block ending past the sweep asks bandFor with
		// freqStopMHz instead of its end.
		for (int k = 0; k < blockCount; k++) {
			double startFreq = k * pointsPerBlock * hzPerPoint + freqStartMHz;
			double endFreq = (k + 1) * pointsPerBlock * hzPerPoint + freqStartMHz;
			band = endFreq > freqStopMHz
					? LookupHolder.INSTANCE.bandFor(freqStopMHz)
					: LookupHolder.INSTANCE.bandFor(endFreq);
			ConverterSelector converterSelector = ConverterSelector.INSTANCE;
			freqRangeArray[k] = converterSelector.convert(startFreq, endFreq);
		}

		double[] binFrequencies = new double[1024];
		// Each bin sits at the centre of its slot in the converted range. Example: 5 points per
		// block over 100 to 104 puts remainder 0 at 100 + 1*4/2/5 = 100.4 and remainder 1 at
		// 101.2.
		for (i = 0; i < binCount; i++) {
			int index = i / pointsPerBlock;
			int remainder = i - index * pointsPerBlock;
			// Bins whose block index reaches blockCount keep 0.
			if (index < blockCount)
				binFrequencies[i] = freqRangeArray[index].start
						+ ((2 * remainder + 1) * (freqRangeArray[index].end - freqRangeArray[index].start)) / 2
								/ pointsPerBlock;
		}
		// Sweep wholly at or below 80 MHz: every bin reads data1 through band 0.
		if (freqStartMHz < 80 && freqStopMHz <= 80) {
			for (j = 0; j < binCount; j++)
				tempArray1[j] = lookup(binFrequencies[j], 0);
		}

		else if (freqStartMHz < 80 && freqStopMHz > 80) {

			// Bins below 80 MHz, truncated. Example: 50 to 150 MHz with 1001 bins gives 30 * 1001
			// / 100 = 300.3, so bins 0 to 299 use band 0 and the rest use the last block's band.
			int iFreqArray = (int) (((80 - freqStartMHz) * binCount) / span);

			for (j = 0; j < iFreqArray; j++) {
				tempArray1[j] = lookup(binFrequencies[j], 0);
			}

			for (j = iFreqArray; j < binCount; j++) {
				tempArray1[j] = lookup(binFrequencies[j], band);
			}

		}

		else {

			// Sweep starting at or above 80 MHz: all bins use the last block's band.
			for (j = 0; j < binCount; j++) {
				tempArray1[j] = lookup(binFrequencies[j], band);
			}

		}

		return tempArray1;
	}

	/**
	 * Each file loads on its own, and a failure is printed. The result is false when any file fails.
	 * path3 fills data3 and path4 fills data2.
	 */
	public boolean loadTables(String path1, String path2, String path3, String path4, String path5) {
		boolean flag = true;
		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path1, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			// Each CSV record after the header becomes one column of this 2 x n table.
			this.data = new double[2][data.size()];
			for (int i = 0; i < data.size(); i++) {
				this.data[0][i] = Double.valueOf(data.get(i)[0]);
				this.data[1][i] = Double.valueOf(data.get(i)[1]);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path2, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data1 = new double[2][data.size()];
			for (int i = 0; i < data.size(); i++) {
				this.data1[0][i] = Double.valueOf(data.get(i)[0]);
				this.data1[1][i] = Double.valueOf(data.get(i)[1]);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path3, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data3 = new double[2][data.size()];
			for (int i = 0; i < data.size(); i++) {
				this.data3[0][i] = Double.valueOf(data.get(i)[0]);
				this.data3[1][i] = Double.valueOf(data.get(i)[1]);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path4, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data2 = new double[2][data.size()];
			for (int i = 0; i < data.size(); i++) {
				this.data2[0][i] = Double.valueOf(data.get(i)[0]);
				this.data2[1][i] = Double.valueOf(data.get(i)[1]);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = false;
		}

		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path5, ',');
			in.readHeaders();
			while (in.readRecord()) {
				data.add(in.getValues());
			}
			in.close();
			this.data4 = new double[2][data.size()];
			for (int i = 0; i < data.size(); i++) {
				this.data4[0][i] = Double.valueOf(data.get(i)[0]);
				this.data4[1][i] = Double.valueOf(data.get(i)[1]);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = false;
		}

		return flag;
	}


}
