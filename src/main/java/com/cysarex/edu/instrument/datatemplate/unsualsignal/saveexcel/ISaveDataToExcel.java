/*
 * Writes a list of flagged-bin records to an Excel file.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel;

import com.cysarex.edu.instrument.datatemplate.unsualsignal.model.SaveDataExcelBean;

import java.util.List;

public interface ISaveDataToExcel {

    void saveData(List<SaveDataExcelBean> data);

}
