/*
 * Holds progress, file name, spectrum, time-range and setting state in LiveData fields for
 * observers. The two loaders build a DataPathModel from a file name, switch to Dispatchers.IO and
 * pass each line read from the time or setting file to a parser. Each parsed bean is assigned to
 * its LiveData from a separately launched coroutine rather than directly inside the IO block.
 */
package com.cysarex.edu.instrument.datatemplate.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cysarex.edu.instrument.datatemplate.model.SignalStartAndEndTimeModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.cysarex.edu.instrument.datatemplate.savedata.utils.FileRWUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataTemplateViewModel : BaseViewModel() {
    /**
     * These holders are declared var, so reassigning one replaces the instance and leaves
     * observers attached to the old one.
     */
    var progressLiveData = MutableLiveData<Int>()
    var fileNameLiveData = MutableLiveData<String>()
    var playBackDataLiveData = MutableLiveData<SpectrumDataModel?>()
    var realTimeLiveData = MutableLiveData<SpectrumDataModel?>()
    var fileTimeLiveData = MutableLiveData<SaveTimeRangBean>()
    var showTimeLiveData = MutableLiveData<SaveTimeRangBean>()
    var settingBeanLiveData = MutableLiveData<SaveSettingBean>()
    /**
     * Declared val, so this LiveData instance cannot be swapped and its observers stay attached.
     */
    val signalExistArrLiveData = MutableLiveData<Array<SignalStartAndEndTimeModel>>()

    /**
     * Returns at once; the parsed time range arrives only through fileTimeLiveData.
     */
    fun getFileStartAndEndTimeModel(fileName: String) {
        launch {
            withContext(Dispatchers.IO) {
                val model = DataPathModel(fileName)
                FileRWUtil.readDataByLine(model.timePath) { json ->
                    // Parse on the IO thread, then post the result from a new coroutine
                    val timeModel = SaveTimeRangBean.toModel(json)
                    launch {
                        fileTimeLiveData.value = timeModel
                    }
                    true
                }
            }
        }

    }

    /**
     * Same flow as getFileStartAndEndTimeModel, but reads settingPath and publishes to
     * settingBeanLiveData.
     */
    fun getSettingBeanModel(fileName: String) {
        launch {
            withContext(Dispatchers.IO) {
                val model = DataPathModel(fileName)

                FileRWUtil.readDataByLine(model.settingPath) {
                    val settingBean = SaveSettingBean.toModel(it)
                    launch {
                        settingBeanLiveData.value = settingBean
                    }
                    true
                }
            }
        }

    }

}
