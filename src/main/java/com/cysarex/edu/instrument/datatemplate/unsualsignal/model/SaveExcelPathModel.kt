/*
 * Builds an Excel file path rootDir/AbnormalFrequencyExcel/yyyy-MM-dd/yyyy-MM-dd
 * HH:mm:ss.excelType, passing each directory to createDir on first access.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.model

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SaveExcelPathModel(
    private val excelType: String = "xlsx"
) : BaseDataPathModel() {

    companion object {
        private const val DIR_NAME = "AbnormalFrequencyExcel"
        fun convertTime(time: Long, patter: String): String {
            val sdf = SimpleDateFormat(patter)
            return sdf.format(Date(time))
        }

        /**
         * Held in the companion, so it is shared by all instances and createDir runs only once per
         * process.
         */
        val dataDirPath: String by lazy {
            val dirPath = rootDir + File.separator + DIR_NAME
            createDir(dirPath)
            dirPath
        }


    }



    val dateDir: String by lazy {
        val dir =
            dataDirPath + File.separator + convertTime(System.currentTimeMillis(), "yyyy-MM-dd")
        createDir(dir)
        dir
    }


    /**
     * 创建存放数据的路径
     * */
    val dataPath: String by lazy {
        // Reading dataPath first evaluates dateDir, so the date folder is created before the file
        // name is formed; the value then stays fixed for this instance.
        dateDir + File.separator + convertTime(
            System.currentTimeMillis(),
            "yyyy-MM-dd HH:mm:ss"
        ) + ".$excelType"
    }


}
