/*
 * Writes spectrum records and their running time range through two lazily created AsyncLogWriter
 * instances at DataPathModel paths, and writes the current settings as JSON on a background
 * coroutine. recordSpectrum runs on the caller's thread, while saveSetting runs on
 * Dispatchers.Default. flush stops both shared writers, and because they are lazy it also creates
 * any writer not used yet.
 */
package app.file

import com.google.gson.Gson
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveDataUtil(val fileDir: String, val fileName: String) {
    val dataPathModel by lazy { DataPathModel(fileDir, fileName) }
    private var firstRecord = true
    private val timeRange by lazy { SaveTimeRangBean() }
    private val gson = Gson()
    private val scope by lazy { CoroutineScope(Dispatchers.Default) }
    private val dataFile by lazy {
        AsyncLogWriter(
                dataPathModel.dataPath, true
        )
    }
    private val timeFile by lazy {
        AsyncLogWriter(
                dataPathModel.timePath,
                false
        )
    }

    /**
     * The data and time range writers are stopped here.
     */
    fun flush() {
        dataFile.stop()
        timeFile.stop()
    }

    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch {
            block()
        }
    }

    fun saveSetting() {
        launch {
            // Returns without writing when no settings model is available; otherwise each call
            // opens its own writer for settingPath and stops it right after its single write.
            val modelFromCurrentBean = SaveSettingBean.getModelFromCurrentBean() ?: return@launch
            val settingStr = gson.toJson(modelFromCurrentBean)
            val settingFile = AsyncLogWriter(
                dataPathModel.settingPath, true
            )
            settingFile.write(settingStr)
            settingFile.stop()
        }

    }

    /**
     * Example: 3.47 becomes 34.7, then 34, then 3.4; toInt truncates toward zero, so -3.47 becomes
     * -3.4.
     */
    fun recordSpectrum(model: SpectrumDataModel) {
        // truncate every value to one decimal place
        model.data = model.data.map { ((it * 10).toInt() / 10.0) }.toDoubleArray()
        dataFile.write(model.toString())
        // startTime is set only by the first record, endTime moves with every record, and the
        // whole range is written again on each call.
        if (firstRecord) {
            firstRecord = false
            timeRange.startTime = model.time
        }
        timeRange.endTime = model.time
        writeTimeRange(timeRange)
    }

    fun writeTimeRange(bean: SaveTimeRangBean) {
        timeFile.write(bean.toString())
    }

}
