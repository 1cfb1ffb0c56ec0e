/*
 * Lists the files from FileUtil.getAllFiles on the IO dispatcher, marks which one is selected, and
 * publishes the list through filesMutableLiveData for observers.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cysarex.edu.instrument.datatemplate.savedata.utils.FileUtil
import com.cysarex.edu.instrument.datatemplate.selectfile.model.FileModel
import com.cysarex.edu.instrument.datatemplate.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileSelectViewModel : BaseViewModel() {


    val filesMutableLiveData = MutableLiveData<List<FileModel>>()


    /**
     * @param name 选中的名字
     * 获取所有文件
     * */
    fun getAllFiles(name: String?) {
        launch {
            withContext(Dispatchers.IO) {
                val allFiles = FileUtil.getAllFiles()
                val list = arrayListOf<FileModel>()
                allFiles.forEachIndexed { index, file ->
                    val isSelect =
                        name == file.name || (name == null && index == 0)
                    list.add(FileModel(file.name, isSelect))
                }
                launch {
                    filesMutableLiveData.value = list
                }
            }
        }
    }


}
