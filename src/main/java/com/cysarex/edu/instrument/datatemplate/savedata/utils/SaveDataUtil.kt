/*
 * Records one measurement session under a file name. Each spectrum model has its values truncated
 * to one decimal and is written as a line through a lazily created writer, and a second writer
 * receives the session's first and latest times after every model. Settings are serialized to JSON
 * and appended on an IO coroutine scope. exit() ends both writers and belongs after the last save.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import com.google.gson.Gson
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveDataUtil(val fileName: String) {

    private val gson = Gson()
    private var isFistRecordData = true;
    private val pathModel by lazy { DataPathModel(fileName = fileName) }
    private val timeModel by lazy { SaveTimeRangBean() }

    //在IO协程作用域中执行
    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch {
            block();
        }
    }


    /**
     * 特别注意：这里是懒加载的，只当第一次使用的时候才会去初始化
     */
    private val saveSpectrumDataUtil by lazy {
        WriteToFileByLineUtil(
            pathModel.dataPath,
        )
    }

    private val scope by lazy { CoroutineScope(Dispatchers.IO) }
    private val saveTimeUtil by lazy {
        WriteToFileByLineUtil(
            pathModel.timePath,
            isAppend = false
        )
    }

    /**
     * 将设置的参数保存
     */
    fun saveSetting() {
        // isAppend is true, so each call adds another JSON line to the settings file.
        launch {
            val bean = SaveSettingBean.getModelFromCurrentBean()
            val json = gson.toJson(bean)
            // Written here on the IO scope, so no writer thread is left running.
            FileUtil.saveDataOnceLine(json, pathModel.settingPath, true)
        }
    }


    fun saveSpectrumData(model: SpectrumDataModel) {
        //保留一位小数
        val data = model.data
        // Truncates toward zero rather than rounding: 3.47 becomes 34.7, then 34, then 3.4, and
        // -3.47 becomes -3.4.
        model.data = data.map { ((it * 10).toInt()) / 10.0 }.toDoubleArray()
        saveSpectrumDataUtil.saveDataWithLine(model.toString())


        // startTime is taken only from the first model this instance saves; endTime follows every
        // model.
        if (isFistRecordData) {
            timeModel.startTime = model.time
            isFistRecordData = false
        }
        timeModel.endTime = model.time
        saveTime(timeModel)
    }


    private fun saveTime(time: SaveTimeRangBean) {
        saveTimeUtil.saveDataWithLine(time.toString())
    }


    fun exit() {
        // Both writers are exited; if no data was saved, this first creates them through
        // the lazy.
        saveSpectrumDataUtil.exit()
        saveTimeUtil.exit()
    }

}
