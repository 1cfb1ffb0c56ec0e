/*
 * Lists a storage directory's files on the IO dispatcher and publishes them as FileModel entries.
 * The selected flag marks the file whose absolute path equals selectedPath, or the first file when
 * no path is given.
 */
package selectfile

import androidx.lifecycle.MutableLiveData
import app.file.StorageUtil
import app.instrument.viewmodel.BaseViewModel
import app.files.model.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileSelectViewModel : BaseViewModel() {

    val files = MutableLiveData<List<FileModel>>()

    fun loadFiles(selectedPath: String?, dirName: String) {
        launch {
            withContext(Dispatchers.IO) {
                val list = StorageUtil.listFiles(dirName)
                val models = ArrayList<FileModel>()
                list.forEachIndexed { index, file ->
                    var selected = selectedPath == file.absolutePath

                    // Without a previous selection the first file is selected
                    if (index == 0 && selectedPath == null) {
                        selected = true
                    }
                    models.add(FileModel(file.name, selected))
                }
                launch { files.value = models }
            }
        }
    }
}
