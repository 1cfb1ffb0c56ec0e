/*
 * Builds a title style on the workbook given at construction: centred text, thin borders, a bold
 * font and a solid yellow background. It is laid out the same way as the grey title style, with
 * only the fill colour changed.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Title cell: bold text on a yellow fill.
 */
public class YellowTitleCellStyle implements ICreateCellStyle {

    private final XSSFWorkbook mWorkbook;

    public YellowTitleCellStyle(XSSFWorkbook workbook) {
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
        font.setBold(true);
        // IndexedColors gives a palette index rather than an RGB value.
        style.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        // Without a fill pattern the colour set above would not show. SOLID_FOREGROUND fills the
        // cell with it.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setFont(font);
        return style;
    }
}
