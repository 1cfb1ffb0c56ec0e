/*
 * Strategy contract: each implementation builds and returns one configured XSSFCellStyle for
 * spreadsheet cells.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public interface ICreateCellStyle {
    /**
     * 设置单元格样式
     * @return XSSFCellStyle
     */
    XSSFCellStyle create();
}
