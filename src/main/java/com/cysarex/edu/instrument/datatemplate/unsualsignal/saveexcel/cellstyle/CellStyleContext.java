/*
 * Holds one cell-style strategy, chosen at construction, and returns the XSSFCellStyle that
 * strategy builds on each createCellStyle call.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public class CellStyleContext {

    ICreateCellStyle mCellStyle;

    public CellStyleContext(ICreateCellStyle cellStyle){
        mCellStyle = cellStyle;
    }

    /**
     * 使用当前策略创建单元格样式
     */
    public XSSFCellStyle createCellStyle() {
        return mCellStyle.create();
    }

}
