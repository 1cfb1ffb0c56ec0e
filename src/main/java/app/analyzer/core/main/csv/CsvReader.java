package app.analyzer.core.main.csv;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Row reader for the calibration CSV files (Cal/*.csv), over javacsv's com.csvreader.CsvReader:
 * open() takes the header line, then hasNext() reads the next record and readRow() gives its cells,
 * the same steps the older correction tables take (readHeaders, readRecord, getValues).
 */
public class CsvReader extends com.csvreader.CsvReader {

    public CsvReader(String fileName, char delimiter) throws FileNotFoundException {
        super(fileName, delimiter);
    }

    public void open() throws IOException {
        readHeaders();
    }

    public boolean hasNext() throws IOException {
        return readRecord();
    }

    public String[] readRow() throws IOException {
        return getValues();
    }
}
