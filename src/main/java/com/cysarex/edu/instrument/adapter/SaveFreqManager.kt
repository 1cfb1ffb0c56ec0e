/*
 * Exports one spectrum sweep either as appended CSV text or as a new .xlsx workbook. Both paths
 * rebuild the frequency axis by stepping evenly from the bean's start to its stop frequency, write
 * the values, then ask the media scanner to index the file and its two parent folders. The
 * object's mutable trace flags and coordinates are shared state that callers set before calling
 * writeExcelWithFreqData, which reads them to pick columns and fill the location rows. updateSheet
 * fills one workbook column in rows that must already exist.
 */
package com.cysarex.edu.instrument.adapter

import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.Toast

import com.cysarex.edu.instrument.activity.MainActivity
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.bean.ParameterBean
import com.cysarex.edu.instrument.bean.TraceType
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.CellStyleContext
import com.cysarex.edu.instrument.datatemplate.unsualsignal.saveexcel.cellstyle.YellowTitleCellStyle
import com.cysarex.edu.instrument.fragment.BottomFragment
import com.cysarex.edu.instrument.util.CommonUtil
import com.cysarex.edu.instrument.util.significant2Digits

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.apache.poi.xssf.usermodel.XSSFCellStyle
import org.apache.poi.xssf.usermodel.XSSFRow
import org.apache.poi.xssf.usermodel.XSSFWorkbook

object SaveFreqManager{

    /**
     * Each flag adds one trace column to the workbook; only A starts on.
     */
    var traceViewA = true
    var traceViewB = false
    var traceViewC = false

    /**
     * Only the workbook export reads these; saveCsv takes its coordinates from BottomFragment
     * instead.
     */
    var longitude = 0.0
    var latitude = 0.0


    /**
     * Returns false after a toast when storage is not mounted, and on any IOException. The Save
     * folder is not created here, so if it is missing, opening the stream throws and the result is
     * false. The caller's data array is changed in place: each value is replaced by its
     * two-decimal rounded form.
     */
    fun saveCsv(data: DoubleArray, xmlFileName: String, parameterBean: ParameterBean): Boolean {
        try {
            val xmlFile = File(Environment.getExternalStorageDirectory().toString() + File.separator + "SpecAn2" + File.separator + "Save",
                xmlFileName)
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                Toast.makeText(MainActivity.getContext(), SettingAdapter.context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show()
                return false
            } else {
                // Opened in append mode, so saving twice under one name leaves two header-and-data
                // blocks in the same file.
                val fileOutputStream = FileOutputStream(xmlFile, true)
                val stringBuilder = StringBuilder()
                // The GPS line, when present, comes before the column header line.
                if (SettingAdapter.isGPSOn) {
                    stringBuilder.append("<GpsData>")
                    stringBuilder.append(BottomFragment.main.gpsData.longitude)
                    stringBuilder.append("  ")
                    stringBuilder.append(BottomFragment.main.gpsData.latitude)
                    stringBuilder.append("</GpsData>")
                    stringBuilder.append("\n")
                }
                stringBuilder.append("Freq(Hz)")
                stringBuilder.append(",")
                stringBuilder.append("Power(dBm)")
                stringBuilder.append("\n")
                val startFrequency = parameterBean.startFrequency
                val stopFrequency = parameterBean.stopFrequency
                parameterBean.currentOffsetFrequencyUnit
                val dataSize = data.size
                // With 1001 points from 1,000,000 to 2,000,000 Hz, the step is 1000 Hz and point
                // 1000 lands exactly on the stop frequency. A single point makes the divisor zero.
                val frequencyStep = (stopFrequency - startFrequency) / (dataSize - 1)
                for (i in 0 until dataSize) {
                    val currentFreq = startFrequency + frequencyStep * i
                    stringBuilder.append(currentFreq)
                    stringBuilder.append(",")
                    data[i] = CommonUtil.dataFormat(data[i], "#0.00").toDouble()
                    stringBuilder.append(data[i])
                    stringBuilder.append("\n")
                }
                try {
                    fileOutputStream.write(stringBuilder.toString().toByteArray())
                    fileOutputStream.flush()
                    // Syncing forces the bytes onto the device before close, so the scanner below
                    // sees the finished file.
                    fileOutputStream.fd.sync()
                } finally {
                    fileOutputStream.close()
                }
                // Scans the file, the Save folder and the SpecAn2 folder.
                MediaScannerConnection.scanFile(MainActivity.getContext(), arrayOf<String>(xmlFile.absolutePath, xmlFile.parentFile.absolutePath,
                    xmlFile.parentFile.parentFile.absolutePath), null, null)
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Never overwrites: it returns false when the file already exists, when the parent folder
     * cannot be made, or when createNewFile fails; any exception also gives false.
     */
    fun writeExcelWithFreqData(pathName: String, excelFileName: String, parameterBean: ParameterBean): Boolean{
        try {
            val excelFile = File(pathName + File.separator + excelFileName)
            // mkdirs is only tried when the parent is missing or is not a folder.
            if ((!excelFile.parentFile.exists() || !excelFile.parentFile.isDirectory) && !excelFile.parentFile.mkdirs()) {
                return false
            }
            if (excelFile.exists() && excelFile.isFile) {
                return false
            }
            if (excelFile.createNewFile()) {
                val workBook = XSSFWorkbook()
                val sheet = workBook.createSheet()
                val cellStyleContext = CellStyleContext(YellowTitleCellStyle(workBook))
                val cellStyle = cellStyleContext.createCellStyle()
                // The row count is fixed. Each exported trace must hold at least 1023 values, or
                // updateSheet's indexing throws and the catch returns false.
                val dataLength = 1023
                val frequencyData = DoubleArray(dataLength)
                val startFrequency = parameterBean.startFrequency
                val stopFrequency = parameterBean.stopFrequency
                // For example, 0 to 1,022,000 Hz over 1023 points gives a 1000 Hz step.
                val frequencyStep = (stopFrequency - startFrequency) / (dataLength - 1)
                // Row 0 holds the column titles, rows 1..dataLength hold the values
                val rows = arrayOfNulls<XSSFRow>(dataLength + 1)
                // Every row is created up front because updateSheet writes one column at a time
                // into rows that already exist.
                rows[0] = sheet.createRow(0)
                for (i in 0 until dataLength) {
                    frequencyData[i] = startFrequency + frequencyStep * i
                    rows[i + 1] = sheet.createRow(i + 1)
                }
                updateSheet(rows, "Freq", 0, frequencyData, cellStyle, dataLength)
                val scanPath = arrayOf<String>(excelFile.absolutePath, excelFile.parentFile.absolutePath,
                    excelFile.parentFile.parentFile.absolutePath)
                //保存对应迹线的数据
                var tracesCount = 0
                // Columns are packed with no gaps. A takes column 1; B and C take the next free
                // column, so with A off and B and C on, B lands in column 1 and C in column 2.
                if (traceViewA) {//保存A的数据
                    val data: DoubleArray
                    // The trace mode picks the source array; an unmatched mode writes zeros, sized
                    // to the current data.
                    when (parameterBean.traceA) {
                        TraceType.TRACE_TYPE_CLEAR_WRITE -> data = parameterBean.getData()
                        TraceType.TRACE_TYPE_AVERAGE -> data = parameterBean.avgData
                        TraceType.TRACE_TYPE_MAX_HOLD -> data = parameterBean.maxData
                        TraceType.TRACE_TYPE_MIN_HOLD -> data = parameterBean.minData
                        TraceType.TRACE_TYPE_VIEW -> data = MainActivity.bottomFragment.dataForView
                        else -> data = DoubleArray(parameterBean.data.size)
                    }
                    updateSheet(rows, "TraceA", 1, data, cellStyle, dataLength)
                    tracesCount = 1
                }
                if (traceViewB) {//保存B的数据
                    var data: DoubleArray
                    when (parameterBean.traceB) {
                        TraceType.TRACE_TYPE_CLEAR_WRITE -> data = parameterBean.getData()
                        TraceType.TRACE_TYPE_AVERAGE -> data = parameterBean.avgData
                        TraceType.TRACE_TYPE_MAX_HOLD -> data = parameterBean.maxData
                        TraceType.TRACE_TYPE_MIN_HOLD -> data = parameterBean.minData
                        TraceType.TRACE_TYPE_VIEW -> data = MainActivity.bottomFragment.dataForView
                        else -> data = DoubleArray(parameterBean.data.size)
                    }
                    tracesCount++
                    updateSheet(rows, "TraceB", tracesCount, data, cellStyle, dataLength)
                }
                if (traceViewC) {//保存C的数据
                    var data: DoubleArray
                    when (parameterBean.traceC) {
                        TraceType.TRACE_TYPE_CLEAR_WRITE -> data = parameterBean.getData()
                        TraceType.TRACE_TYPE_AVERAGE -> data = parameterBean.avgData
                        TraceType.TRACE_TYPE_MAX_HOLD -> data = parameterBean.maxData
                        TraceType.TRACE_TYPE_MIN_HOLD -> data = parameterBean.minData
                        TraceType.TRACE_TYPE_VIEW -> data = MainActivity.bottomFragment.dataForView
                        else -> data = DoubleArray(parameterBean.data.size)
                    }
                    tracesCount++
                    updateSheet(rows, "TraceC", tracesCount, data, cellStyle, dataLength)
                }

                // Data fills rows 1 to 1023 and row 1024 stays blank. The labels go in row 1025
                // and the values in row 1026, both stored as text.
                val locationRow = sheet.createRow(dataLength + 2)
                val cellLongitudeName = locationRow.createCell(0)
                cellLongitudeName.setCellValue("Longitude")
                val cellLatitudeName = locationRow.createCell(1)
                cellLatitudeName.setCellValue("Latitude")

                val locationValueRow = sheet.createRow(dataLength + 3)
                val cellLongitudeValue = locationValueRow.createCell(0)
                cellLongitudeValue.setCellValue(longitude.toString())
                val cellLatitudeValue = locationValueRow.createCell(1)
                cellLatitudeValue.setCellValue(latitude.toString())


                // The stream is opened only after the whole workbook is built in memory.
                val fileOutputStream = FileOutputStream(excelFile)
                try {
                    workBook.write(fileOutputStream)
                    fileOutputStream.flush()
                } finally {
                    fileOutputStream.close()
                }
                MediaScannerConnection.scanFile(MainActivity.getContext(), scanPath, null, null)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        // Reached only when createNewFile returns false.
        return false
    }

    /**
     * Writes the styled title into rows[0] at cellIndex, then the first dataLength values down
     * that column. Each value is stored as a string cell, not a number. A null header row skips
     * the column silently. Every row from 1 to dataLength must be non-null, or the !! throws.
     */
    private fun updateSheet(rows:Array<XSSFRow?>, traceName: String, cellIndex: Int, data: DoubleArray, titleCellStyle : XSSFCellStyle, dataLength:Int = 1023){
        val rootRow = rows[0]
        if (rootRow == null){
            return
        }
        val cell = rootRow.createCell(cellIndex)
        cell.setCellValue(traceName)
        cell.cellStyle = titleCellStyle

        for (i in 0 until dataLength) {
            val row = rows[i+1]!!
            val tempCell = row.createCell(cellIndex)
            tempCell.setCellValue(data[i].significant2Digits().toString())
        }
    }
}
