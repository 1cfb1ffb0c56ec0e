/*
 * Supplies calibration corrections read from CSV files under /sdcard, in a folder named by
 * CrashApplication.buildTag. Each of the four tables is cached in a public static field and loaded
 * on first use. When a load returns null the field stays null, so the next call reads the file
 * again and the lookup answers 0.0 in the meantime. correctionFor routes band 0, 1 and 2 to the
 * low, medium and high tables, whose lookups go through interpolate. tempCorrection picks a column
 * of the temperature table using LookupHolder's band for the value.
 */
package d.h.a.a.x.calibration;

import com.cysarex.edu.instrument.activity.CrashApplication;

import app.analyzer.core.main.csv.CsvReader;
import app.device.lookup.LookupHolder;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class CalibrationTables {
    public static double[][] lowTable;
    public static double[][] mediumTable;
    public static double[][] highTable;
    public static double[][] tempTable;

    // Returns the column-2 value of the first row whose column-1 value reaches the target, else the last value.
    public static double interpolate(double targetFreqHz, double[][] table) {
        // Needs at least three columns. Column 0 is not read here. This is a step lookup: the
        // first row whose frequency reaches the target wins, and no blending is done between
        // neighbours. Targets above every row return the last row's value.
        double[] freqColumn = table[1];
        double[] values = table[2];
        int len = freqColumn.length;
        for (int i = 0; i < len; i++) {
            if (freqColumn[i] >= targetFreqHz) {
                return values[i];
            }
        }
        return values[len - 1];
    }

    /**
     * Band codes other than 0, 1 or 2 give 0.0 without touching any table.
     */
    public static double correctionFor(int band, double value) {
        if (band == 2) {
            return highCorrection(value);
        }
        if (band == 0) {
            return lowCorrection(value);
        }
        if (band == 1) {
            return mediumCorrection(value);
        }
        return 0.0;
    }

    public static double highCorrection(double value) {
        if (highTable == null) {
            highTable = loadCsvTable("/sdcard/" + CrashApplication.buildTag + "/Cal/HIGH0.csv");
        }
        return highTable != null ? interpolate(value, highTable) : 0.0;
    }

    public static double lowCorrection(double value) {
        if (lowTable == null) {
            lowTable = loadCsvTable("/sdcard/" + CrashApplication.buildTag + "/Cal/LOW0.csv");
        }
        return lowTable != null ? interpolate(value, lowTable) : 0.0;
    }

    public static double mediumCorrection(double value) {
        if (mediumTable == null) {
            mediumTable = loadCsvTable("/sdcard/" + CrashApplication.buildTag + "/Cal/MEDIUM0.csv");
        }
        return mediumTable != null ? interpolate(value, mediumTable) : 0.0;
    }

    public static double tempCorrection(double value, double temperatureC) {
        if (tempTable == null) {
            tempTable = loadCsvTable("/sdcard/" + CrashApplication.buildTag + "/Cal/TEMP.csv");
        }
        return tempTable != null ? lookupTemp(value, temperatureC, tempTable) : 0.0;
    }

    /**
     * Column 0 holds temperatures and column band+1 holds the matching corrections. Rows are
     * scanned in order, and the first row whose temperature is at or below temperatureC wins. With
     * temperatures {40, 20, 0} and 25 degrees, row 0 fails (25 < 40) and row 1's correction is
     * returned. If no row matches, the last row's correction comes back; if the band has no
     * column, the result is 0.0.
     */
    public static double lookupTemp(double value, double temperatureC, double[][] table) {
        double correction = 0.0;
        int band = LookupHolder.INSTANCE.bandFor(value);
        if (band + 1 < table.length) {
            double[] tempAxis = table[0];
            double[] correctionAxis = table[band + 1];
            int len = tempAxis.length;
            for (int i = 0; i < len; i++) {
                correction = correctionAxis[i];
                if (temperatureC >= tempAxis[i]) {
                    return correction;
                }
            }
        }
        return correction;
    }

    // Reads a CSV file into a column-major table; returns null if reading fails.
    public static double[][] loadCsvTable(String filePath) {
        double[][] result = null;
        try {
            ArrayList<String[]> rows = new ArrayList<>();
            CsvReader reader = new CsvReader(filePath, ',');
            reader.open();

            // The column count comes from the first row alone. An empty file leaves it at -1, so
            // the allocation below throws and the catch returns null.
            int columnCount = -1;
            while (reader.hasNext()) {
                String[] row = reader.readRow();
                if (columnCount == -1) {
                    columnCount = row.length;
                }
                rows.add(row);
            }

            reader.close();

            int rowCount = rows.size();
            // Allocates double[columnCount][rowCount], so the row-oriented CSV is stored
            // transposed and every field must parse as a double.
            result = (double[][]) Array.newInstance(double.class, columnCount, rowCount);
            for (int column = 0; column < columnCount; column++) {
                for (int row = 0; row < rowCount; row++) {
                    result[column][row] = Double.parseDouble(rows.get(row)[column]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
