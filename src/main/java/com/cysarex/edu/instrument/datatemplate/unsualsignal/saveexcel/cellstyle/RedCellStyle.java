/*
 * Builds a data-cell style on the workbook given at construction: centred text, thin borders on
 * all four sides and a red, non-bold font, with no fill.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Data cell with red text, used for the power difference column.
 */
public class RedCellStyle implements ICreateCellStyle {

    /**
     * Owns every style and font that create makes.
     */
    private final XSSFWorkbook mWorkbook;

    public RedCellStyle(XSSFWorkbook workbook) {
        mWorkbook = workbook;
    }

    @Override
    public XSSFCellStyle create() {
        // Each call adds a new style and a new font to the workbook, so one result can be shared
        // by many cells.
        XSSFCellStyle style = mWorkbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        XSSFFont font = mWorkbook.createFont();
        // The colour goes on the font, not the cell, so only the text turns red. IndexedColors
        // gives a palette index rather than an RGB value.
        font.setColor(IndexedColors.RED.getIndex());
        style.setFont(font);
        return style;
    }
}
