/*
 * Lists a directory's files on a background thread and publishes them through fileList as
 * FileModel entries, each marked selected or not.
 */
package app.instrument.selectfile

import androidx.lifecycle.MutableLiveData
import app.file.StorageUtil
import d.h.a.a.i.peak.model.FileModel
import app.instrument.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileSelectViewModel : BaseViewModel() {

    val fileList = MutableLiveData<List<FileModel>>()

    fun loadFiles(fileDir: String, fileName: String?) {
        launch {
           withContext(Dispatchers.IO){
               val files = StorageUtil.listFiles(fileDir)
               val list = arrayListOf<FileModel>()
               // For example, files a and b with fileName null give a selected and b not; a
               // fileName that matches no file leaves every entry unselected.
               files.withIndex().forEach {
                   val index = it.index
                   // selected when the name matches, or the first file when no name is given
                   val select = fileName == it.value.name  ||(index == 0 && fileName == null)
                   val fileModel = FileModel(it.value.name, select)
                   list.add(fileModel)
               }
               // This resolves to BaseViewModel.launch because no coroutine launch is imported
               // here, so the LiveData is set in viewModelScope on the main thread.
               launch {
                   fileList.value = list
               }
           }
        }
    }

}
