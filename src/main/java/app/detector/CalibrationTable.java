/*
 * Loads two CSV files and answers lookups from them. parseTable fills calibrationRows with five
 * ints per row, and selectRow copies the row matching a frequency code into the public fields;
 * parseCurve fills curve with two doubles per row, and lookupCurve maps a gain code to its value.
 * Each parse sets its flag to false first and to true only after every row converts; on an
 * exception the array field may already point to a new, partly filled array.
 */
package app.detector;

import app.analyzer.core.main.csv.CsvReader;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class CalibrationTable {
    public boolean tableLoaded = false, curveLoaded = false;
    public int[][] rawTable = null;
    public double[][] curve = null;
    public int[][] calibrationRows;
    public int key, coarse, fine, extra, offsetCode;

    /**
     * Linear scan where the first match wins; with no match the fields keep the previous row's
     * values, and calibrationRows must have been loaded or the loop throws a NullPointerException.
     */
    public void selectRow(int freqCode) {
        for (int i = 0; i < calibrationRows.length; i++) {
            if (calibrationRows[i][0] == freqCode) {
                key = calibrationRows[i][0];
                // The column order differs from the field order: column 1 is offsetCode and
                // columns 2 to 4 are coarse, fine and extra.
                offsetCode = calibrationRows[i][1];
                coarse = calibrationRows[i][2];
                fine = calibrationRows[i][3];
                extra = calibrationRows[i][4];
                break;
            }
        }
    }

    public double lookupCurve(int gainCode) {
        for (int i = 0; i < curve.length; i++) {
            // Exact double equality against the int code; a missing code returns 0.0, the same as
            // a stored 0.0.
            if (curve[i][0] == gainCode) {
                return curve[i][1];
            }
        }
        return 0.0;
    }

    public boolean parseCurve(String fileName) {
        curveLoaded = false;
        try {
            CsvReader csvReader = new CsvReader(fileName, ',');
            ArrayList<String[]> arrayList = new ArrayList<String[]>();
            csvReader.open();
            while (csvReader.hasNext()) {
                arrayList.add(csvReader.readRow());
            }
            csvReader.close();
            // Rows are read in full before the array is sized, so its length equals the CSV row
            // count.
            curve = (double[][]) Array.newInstance(double.class, arrayList.size(), 2);
            rawTable = (int[][]) Array.newInstance(int.class, arrayList.size(), 2);
            for (int i = 0; i < arrayList.size(); i++) {
                curve[i][0] = Double.valueOf(arrayList.get(i)[0]);
                curve[i][1] = Double.valueOf(arrayList.get(i)[1]);
            }

            curveLoaded = true;
        } catch (Exception e) {
            curveLoaded = false;
            e.printStackTrace();
        }
        return curveLoaded;
    }

    public boolean parseTable(String fileName) {
        tableLoaded = false;
        try {
            CsvReader csvReader = new CsvReader(fileName, ',');
            ArrayList<String[]> arrayList = new ArrayList<String[]>();
            csvReader.open();
            while (csvReader.hasNext()) {
                arrayList.add(csvReader.readRow());
            }
            csvReader.close();
            calibrationRows = (int[][]) Array.newInstance(int.class, arrayList.size(), 5);

            for (int i = 0; i < arrayList.size(); i++) {
                // Columns 0 and 1 are decimal, columns 2 to 4 hex, so "1A" becomes 26; a row with
                // fewer than five columns throws, which is caught and returns false.
                calibrationRows[i][0] = Integer.parseInt(String.valueOf(arrayList.get(i)[0]));
                calibrationRows[i][1] = Integer.parseInt(String.valueOf(arrayList.get(i)[1]));
                calibrationRows[i][2] = Integer.parseInt(String.valueOf(arrayList.get(i)[2]), 16);
                calibrationRows[i][3] = Integer.parseInt(String.valueOf(arrayList.get(i)[3]), 16);
                calibrationRows[i][4] = Integer.parseInt(String.valueOf(arrayList.get(i)[4]), 16);
            }
            tableLoaded = true;
        } catch (Exception e) {
            tableLoaded = false;
            System.out.println(e);
        }
        return tableLoaded;
    }
}
