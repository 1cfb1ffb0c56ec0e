/*
 * Holds one ISaveDataToExcel and forwards saveData to it, so the writing strategy is chosen at
 * construction.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel;

import com.cysarex.edu.instrument.datatemplate.unsualsignal.model.SaveDataExcelBean;

import java.util.List;

public class SaveDataToExcelContext {

    ISaveDataToExcel mSaveDataToExcel;

    public SaveDataToExcelContext(ISaveDataToExcel saveDataToExcel) {
        this.mSaveDataToExcel = saveDataToExcel;
    }

    public void saveData(List<SaveDataExcelBean> data) {
        mSaveDataToExcel.saveData(data);
    }
}
