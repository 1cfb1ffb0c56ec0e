/*
 * Writes flagged-bin records as an .xlsx sheet using Apache POI. saveData queues a TaskExecutor
 * task that gets the output path and shows a toast with it on the main thread. The task then
 * builds a styled header row and one row per record, and writes the whole workbook to the file.
 * Cell styles are built once per instance from the shared workbook.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.activity.R;
import app.audio.TaskExecutor;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.model.SaveDataExcelBean;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.model.SaveExcelPathModel;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.CellStyleContext;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.NormalTitleCellStyle;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.NormalTitleCellStyle2;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.RedCellStyle;
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.YellowTitleCellStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SaveDataWithXSSFExcel implements ISaveDataToExcel {

    /**
     * There is one workbook per instance, so each saveData call adds a new sheet to it and
     * rewrites every sheet to the newly chosen file.
     */
    private final XSSFWorkbook mWorkbook = new XSSFWorkbook();
    private final XSSFCellStyle redCellStyle = new CellStyleContext(new RedCellStyle(mWorkbook)).createCellStyle();
    private final XSSFCellStyle yellowTitleCellStyle = new CellStyleContext(new YellowTitleCellStyle(mWorkbook)).createCellStyle();
    private final XSSFCellStyle normalTitleCellStyle = new CellStyleContext(new NormalTitleCellStyle(mWorkbook)).createCellStyle();
    private final XSSFCellStyle normalTitleCellStyle2 = new CellStyleContext(new NormalTitleCellStyle2(mWorkbook)).createCellStyle();

    @Override
    public void saveData(List<SaveDataExcelBean> data) {
        SaveExcelPathModel pathModel = new SaveExcelPathModel();
        // The list is read later on the worker thread, so callers must not change it after the
        // call.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String excelPath = pathModel.getDataPath();
                File file = new File(excelPath);
                Context context = CrashApplication.getInstance();
                // Toast must be shown from the main looper, so it is posted there. The message is
                // the string resource followed by the path.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(context, context.getString(R.string.excel_save_file_tip) + excelPath, Toast.LENGTH_LONG).show();
                });

                Sheet currentSheet = mWorkbook.createSheet();
                String[] titles = new String[6];
                titles[0] = context.getString(R.string.excel_freq);
                titles[1] = context.getString(R.string.excel_history_time);
                titles[2] = context.getString(R.string.excel_history_power);
                titles[3] = context.getString(R.string.excel_realtime);
                titles[4] = context.getString(R.string.excel_realtime_power);
                titles[5] = context.getString(R.string.excel_diff_value);
                // Row 0 holds the six titles in yellow style, and column widths are set in the
                // same pass.
                Row row = currentSheet.createRow(0);
                row.setHeightInPoints(25);
                for (int i = 0; i < 6; i++) {
                    currentSheet.setColumnWidth(i, getCellWidWithIndex(i));
                    Cell cell = row.createCell(i);
                    cell.setCellValue(titles[i]);
                    cell.setCellStyle(yellowTitleCellStyle);
                }
                // Records start at row 1, below the header, in list order.
                for (int k = 0, size = data.size(); k < size; k++) {
                    Row row1 = currentSheet.createRow(k + 1);
                    row1.setHeightInPoints(28);
                    SaveDataExcelBean excelBean = data.get(k);
                    row1.createCell(0).setCellValue(excelBean.getFreq());
                    // Both timestamps are formatted to text, so the time columns hold strings
                    // rather than Excel dates.
                    row1.createCell(1).setCellValue(SaveExcelPathModel.Companion.convertTime(excelBean.getHistoryTime(), "yyyy-MM-dd HH:mm:ss"));
                    row1.createCell(2).setCellValue(excelBean.getHistoryPower());
                    row1.createCell(3).setCellValue(SaveExcelPathModel.Companion.convertTime(excelBean.getRealTime(), "yyyy-MM-dd HH:mm:ss"));
                    row1.createCell(4).setCellValue(excelBean.getRealTimePower());
                    // Only the difference column gets the red style. The other data cells keep the
                    // default.
                    Cell cell = row1.createCell(5);
                    cell.setCellValue(excelBean.getDifferentPowerValue());
                    cell.setCellStyle(redCellStyle);
                }
                try {
                    // Try-with-resources closes the stream even if writing fails. An IOException
                    // is only printed, with no retry and no notice to the user.
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        mWorkbook.write(outputStream);
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Widths are in POI units of 1/256 of a character. 32*80 = 2560 is about 10 characters, used
     * for columns 2, 4 and 5. 5120 is about 20 for frequency, and 6400 is about 25 for the two
     * time columns.
     */
    private int getCellWidWithIndex(int index) {
        int w = 32 * 80;
        switch (index) {
            default:
                return w;
            case 0:
                return 160 * 32;
            case 1:
            case 3:
                return 200 * 32;
        }
    }

}
