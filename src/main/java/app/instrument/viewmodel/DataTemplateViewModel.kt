/*
 * Holds LiveData fields for a data template view and fills startTime and settingBean from files.
 * Each loader builds a DataPathModel from the directory and file name. It reads the chosen file
 * line by line through FileUtil on Dispatchers.IO and parses each line into a model. It then posts
 * that model through BaseViewModel.launch so the LiveData is set on the main thread.
 */
package app.instrument.viewmodel

import androidx.lifecycle.MutableLiveData
import app.file.FileUtil
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataTemplateViewModel : BaseViewModel() {

    var pageIndex = MutableLiveData<Int>()

    /**
     * 文件名
     */
    var fileName = MutableLiveData<String>()

    var spectrumData = MutableLiveData<SpectrumDataModel>()

    var secondSpectrumData = MutableLiveData<SpectrumDataModel>()

    var startTime = MutableLiveData<SaveTimeRangBean>()

    var endTime = MutableLiveData<SaveTimeRangBean>()

    /**
     * 设置参数的数据类
     */
    var settingBean = MutableLiveData<SaveSettingBean>()

    val pendingArgs = MutableLiveData<Array<Any?>>()

    fun getFileStartAndEndTimeModel(fileDir: String, fileName: String) {
        launch {
            withContext(Dispatchers.IO) {
                val pathModel = DataPathModel(fileDir, fileName)
                // Each line given to the callback is parsed and posted separately, so startTime
                // can change once per line, and the callback returns true every time.
                FileUtil.instance.readLines(pathModel.timePath) {
                    val model = SaveTimeRangBean.toModel(it)
                    // This resolves to BaseViewModel.launch, which moves the assignment from the
                    // IO thread onto the main dispatcher of viewModelScope.
                    launch {
                        startTime.value = model
                    }
                    return@readLines true
                }
            }
        }
    }

    fun getSettingBeanModel(fileDir: String, fileName: String) {
        launch {
            withContext(Dispatchers.IO) {
                val pathModel = DataPathModel(fileDir, fileName)
                // Works the same way as the time loader, but reads settingPath and posts into
                // settingBean.
                FileUtil.instance.readLines(pathModel.settingPath) {
                    val model = SaveSettingBean.toModel(it)
                    launch {
                        settingBean.value = model
                    }
                    return@readLines true
                }
            }
        }
    }

}
