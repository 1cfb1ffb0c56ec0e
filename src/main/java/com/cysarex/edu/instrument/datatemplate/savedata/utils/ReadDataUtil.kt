/*
 * Holds, for one file name, a lazily built DataPathModel in FILE_DATA_DIR, a Gson instance and a
 * first-record flag.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import com.google.gson.Gson
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel

class ReadDataUtil(fileName: String) {

    private val pathModel by lazy { DataPathModel(DataPathModel.FILE_DATA_DIR, fileName) }
    private val gson = Gson()
    private var isFistRecordData = true
}
