/*
 * Builds a per-bin correction array for a frequency sweep from a calibration CSV. initCorrArray
 * picks a file from an offset and two band flags and hands its path to loadTable, which fills
 * table and copies its first SWEEP_COUNT rows into table2. computeCorrections splits the sweep
 * into blocks of pointsPerBlock bins. Bins below 80 MHz get a per-bin value from lookup on table2,
 * and bins from there up get one value per block from interpolateCorrection on the rows after
 * SWEEP_COUNT. Loading must succeed before computeCorrections runs, and every call writes into the
 * same result array.
 */
package calibration;

import com.cysarex.edu.instrument.activity.CrashApplication;

import app.audio.Log2;
import com.csvreader.CsvReader;
import app.device.lookup.LookupHolder;
import app.geo.convert.ConverterSelector;
import app.geo.model.Range;
import app.renvezo.strategy.ControlParams;
import app.renvezo.strategy.DynamicMode;
import app.scale.SpanCalculator;

import java.util.ArrayList;

public class BroadBandCorrection {

	/**
	 * Row 0 holds the CSV's first column, matched against bandFor values; row 1 is the axis
	 * compared with block midpoints; row 2 is the correction.
	 */
	public double table[][] = null;
	/**
	 * Row 0 is the lookup axis taken from table[1], and row 1 is the value taken from table[2],
	 * both for the first SWEEP_COUNT rows.
	 */
	public double table2[][] = null;
	/**
	 * Allocated once with 1024 slots and returned by every computeCorrections call, so binCount
	 * must not exceed 1024 and each call overwrites the previous values.
	 */
	public double result[] = null;

	public boolean loaded = false;

	public BroadBandCorrection() {
		result = new double[1024];
	}

	/**
	 * Returns the ceiling of (binCount - 1) / pointsPerBlock. Example: 1000 intervals at 30 points
	 * per block give 33 remainder 10, so 34 blocks. A bin width above SpanCalculator.scaleOffset
	 * truncates pointsPerBlock to 0, and the int modulo then throws ArithmeticException.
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
	 * @return double
	 */
	public final double lookup(double inpoint) {

		// Clamps to the first or last entry outside the axis, returns an exact match, and
		// otherwise interpolates between the bracketing pair. High-sensitivity mode adds 20 on
		// every branch. Needs table2 loaded with an ascending axis.
		int i = 0;
		double input_udc = 1000000, input_ldc = 1000000; // 处理数据超出列表
		double table_udc = 0.1, table_ldc = 0.0;

		if (inpoint <= table2[0][0]) {
			if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
				return table2[1][0] + 20;
			else
				return table2[1][0];
		}

		else if (inpoint >= table2[0][table2[0].length - 1]) {
			if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
				return table2[1][table2[0].length - 1] + 20;
			else
				return table2[1][table2[0].length - 1];
		}

		else {

			// inpoint already lies above table2[0][0], so the first larger entry has i of at least
			// 1 and i - 1 is valid.
			for (i = 0; i < table2[0].length; i++) {
				if (inpoint == table2[0][i]) {
					if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
						return table2[1][i] + 20;
					else
						return table2[1][i];
				}

				else if (inpoint < table2[0][i]) {
					input_udc = table2[0][i];
					input_ldc = table2[0][i - 1];
					table_udc = table2[1][i];
					table_ldc = table2[1][i - 1];
					break;
				}
			}

			if (ControlParams.getDynamicMode() == DynamicMode.DYNAMIC_MODE_HIGH_SENSITIVITY)
				return Interpolator.interpolate(inpoint, input_ldc, table_ldc, input_udc, table_udc)
						+ 20;
			else
				return Interpolator.interpolate(inpoint, input_ldc, table_ldc, input_udc, table_udc);
		}
	}

	public double[] computeCorrections(double freqStart, double freqStop, int binCount) {

		// Inputs arrive in Hz, and everything below works in MHz, so hzPerPoint holds the bin
		// width in MHz.
		double freqStartMHz = freqStart / 1e6;
		double freqStopMHz = freqStop / 1e6;
		double span = freqStopMHz - freqStartMHz;
		double hzPerPoint = (span) / (binCount - 1);

		int pointsPerBlock = (int) (SpanCalculator.scaleOffset / hzPerPoint);
		int blockCount = getSegmentCount(span, binCount);
		Range[] freqRangeArray = new Range[blockCount];

		for (int k = 0; k < blockCount; k++) {
			double startFreq = k * pointsPerBlock * hzPerPoint + freqStartMHz;
			double endFreq = (k + 1) * pointsPerBlock * hzPerPoint + freqStartMHz;

			ConverterSelector converterSelector = ConverterSelector.INSTANCE;
			freqRangeArray[k] = converterSelector.convert(startFreq, endFreq);
		}

		double[] freqArray = new double[1024];
		// Each bin sits at the centre of its slot in its block's converted range. Bins whose block
		// index reaches blockCount keep 0.
		for (int i = 0; i < binCount; i++) {
			int index = i / pointsPerBlock;
			int remainder = i - index * pointsPerBlock;
			if (index < blockCount)
				freqArray[i] = freqRangeArray[index].start
						+ ((2 * remainder + 1) * (freqRangeArray[index].end - freqRangeArray[index].start))
								/ 2 / pointsPerBlock;
		}

		if (freqStartMHz < 80 && freqStopMHz <= 80)
		{
			for (int i = 0; i < binCount; i++)
				result[i] = lookup(freqArray[i]);
		}

		else if (freqStartMHz < 80 && freqStopMHz > 80)
		{
			// last block boundary at or below 80 MHz
			double segStopFreq = 0;
			// Finds the last block boundary not above 80. Example: with start 50 and 10 MHz
			// blocks, 90 is the first boundary past 80, so segStopFreq falls back to 80.
			for (int i = 0; i < blockCount; i++) {
				segStopFreq = freqStartMHz + (i + 1) * pointsPerBlock * hzPerPoint;
				if (segStopFreq > 80) {
					segStopFreq = freqStartMHz + i * pointsPerBlock * hzPerPoint;
					break;
				}
			}
			Log2.log("BroadBandRFCorr", "calcAllRFCorr: " + segStopFreq);
			// Bins below segStopFreq, truncated. Example: 80, 50, span 100 and 1001 bins give 30 *
			// 1001 / 100 = 300.3, so bins 0 to 299.
			int iFreqArray = (int) ((segStopFreq - freqStartMHz) * binCount / span);
			for (int i = 0; i < iFreqArray; i++) {
				result[i] = lookup(freqArray[i]);
			}

			int segCount = getSegmentCount((freqStopMHz - segStopFreq), binCount);
			// Grows segCount until its blocks end strictly past freqStopMHz. Example: from 80 to
			// 150 with 10 MHz blocks, 7 blocks end exactly at 150, so segCount becomes 8.
			while (segCount * pointsPerBlock * hzPerPoint + segStopFreq <= freqStopMHz)
				segCount++;
			double[] segStartArray = new double[segCount];
			double[] segStopArray = new double[segCount];
			double[] segArray = new double[segCount];
			for (int i = 0; i < segCount; i++) {
				segStartArray[i] = segStopFreq + i * pointsPerBlock * hzPerPoint;
				segStopArray[i] = segStopFreq + (i + 1) * pointsPerBlock * hzPerPoint;
				if (segStopArray[i] > freqStopMHz)
					segArray[i] = interpolateCorrection(segStartArray[i], freqStopMHz);
				else
					segArray[i] = interpolateCorrection(segStartArray[i], segStopArray[i]);
			}
			// Each run of pointsPerBlock bins from iFreqArray on shares one segment value.
			for (int i = iFreqArray; i < binCount; i++) {
				int index = (i - iFreqArray) / pointsPerBlock;
				result[i] = segArray[index];
			}

		}

		else
		{
			// This is the same block scheme, counted from freqStartMHz, with no per-bin part.
			int segCount = blockCount;
			while (segCount * pointsPerBlock * hzPerPoint + freqStartMHz <= freqStopMHz)
				segCount++;
			double[] segStartArray = new double[segCount];
			double[] segStopArray = new double[segCount];
			double[] segArray = new double[segCount];
			for (int i = 0; i < segCount; i++) {
				segStartArray[i] = freqStartMHz + i * pointsPerBlock * hzPerPoint;
				segStopArray[i] = freqStartMHz + (i + 1) * pointsPerBlock * hzPerPoint;
				if (segStopArray[i] > freqStopMHz)
					segArray[i] = interpolateCorrection(segStartArray[i], freqStopMHz);
				else
					segArray[i] = interpolateCorrection(segStartArray[i], segStopArray[i]);
			}
			for (int i = 0; i < binCount; i++) {
				int index = i / pointsPerBlock;
				result[i] = segArray[index];
			}

		}

		return result;
	}

	/**
	 * Takes the block midpoint within the run of rows past SWEEP_COUNT whose column 0 equals
	 * bandFor(segStop). Clamps at the run's ends, returns an exact match, or interpolates on
	 * column 1. Rows must be sorted by column 0, then by column 1.
	 */
	public final double interpolateCorrection(double segStart, double segStop) {
		double segMedium = (segStart + segStop) / 2;
		int freqOffset = LookupHolder.INSTANCE.bandFor(segStop);

		int i = 0, hit = 0;
		int start = 0;
		int stop = 0;
		boolean flag = true;

		// find the row range whose band equals freqOffset
		for (i = SWEEP_COUNT; i < table[0].length; i++) {
			// The scan stops at the first row above the band, so only one contiguous run counts.
			// With no match, start and stop stay 0 and row 0 answers.
			if (freqOffset > table[0][i])
				continue;

			if (freqOffset != table[0][i])
				break;

			if (flag) {
				flag = false;
				start = i;
				stop = i;
			} else
				stop = i;

		}

		if (segMedium <= table[1][start])
			return table[2][start];
		else if (segMedium >= table[1][stop])
			return table[2][stop];
		else {
			hit = start;
			while (hit <= stop) {
				if (segMedium > table[1][hit]) {
					hit++;
				} else if (table[1][hit] == segMedium) {
					return table[2][hit];
				} else {
					return Interpolator.interpolate(segMedium, table[1][hit - 1], table[2][hit - 1],
							table[1][hit], table[2][hit]);
				}
			}
		}
		return Interpolator.interpolate(segMedium, 1000000, 0.0, 1000000, 0.1);

	}

	/**
	 * Number of leading rows copied into table2 and skipped by interpolateCorrection.
	 */
	private static final int SWEEP_COUNT = 31;

	/**
	 * Rounds 2 to 30 up to the next multiple of 5, keeps 0 and 1, and maps anything else to 0.
	 * Example: 12 with both flags false loads LOW15.csv. High band without medium band leaves the
	 * name empty and returns false.
	 */
	public boolean initCorrArray(int freqOffset, boolean m_highband, boolean m_mediumband) {

		String fileName = "";

		switch (freqOffset) {
			case 0:
				freqOffset = 0;
				break;

			case 1:
				freqOffset = 1;
				break;

			case 2:
			case 3:
			case 4:
			case 5:
				freqOffset = 5;
				break;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				freqOffset = 10;
				break;

			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				freqOffset = 15;
				break;

			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				freqOffset = 20;
				break;

			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				freqOffset = 25;
				break;

			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
				freqOffset = 30;
				break;

			default:
				freqOffset = 0;
				break;

		}

		if (!m_highband && !m_mediumband) {
			fileName = "LOW" + freqOffset + ".csv";
		}

		else if (!m_highband && m_mediumband) {
			fileName = "MEDIUM" + freqOffset + ".csv";
		}

		else if (m_highband && m_mediumband) {
			fileName = "HIGH" + "0" + ".csv";
		}

		Log2.log("BroadBandRFCorr", "initCorrArray: " + freqOffset + " fileName: " + fileName);

		if (fileName.isEmpty())
			return false;

		else {
			String root = "/sdcard/" + CrashApplication.buildTag + "/Cal/";
			String path = root + fileName;
			return loadTable(path);
		}

	}

	/**
	 * Reads every record after the header. Fewer than SWEEP_COUNT rows, a short record or a bad
	 * number is caught and yields false, possibly after table was already replaced.
	 */
	public final boolean loadTable(String path) {
		this.loaded = false;
		try {
			ArrayList<String[]> data = new ArrayList<String[]>();
			CsvReader in = new CsvReader(path, ',');
			try {
				in.readHeaders();
				while (in.readRecord()) {
					data.add(in.getValues());
				}
			} finally {
				in.close();
			}
			this.table = new double[3][data.size()];
			this.table2 = new double[2][SWEEP_COUNT];
			for (int i = 0; i < data.size(); i++) {
				this.table[0][i] = Double.valueOf(data.get(i)[0]);
				this.table[1][i] = Double.valueOf(data.get(i)[1]);
				this.table[2][i] = Double.valueOf(data.get(i)[2]);
			}
			for (int i = 0; i < SWEEP_COUNT; i++) {
				table2[0][i] = table[1][i];
				table2[1][i] = table[2][i];
			}
			this.loaded = true;
		} catch (Exception e) {
			this.loaded = false;
			System.out.println(e);
		}
		return this.loaded;
	}
}
