/*
 * Builds paths inside a named subdirectory of the inherited rootDir and names new files from the
 * current time; the directory is created the first time dirPath is read.
 */
package app.files.model

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel
import java.io.File

class SaveDataPath(val dirName: String, val fileType: String) : BaseDataPathModel() {
    val dirPath: String by lazy {
        val path = rootDir + File.separator + dirName
        createDir(path)
        path
    }

    fun appendFileType(preFileName: String): String {
        // An empty fileType returns the name unchanged, with no trailing dot.
        return if (fileType.isNotEmpty()) "$preFileName.$fileType" else preFileName
    }

    fun newFileName(): String {
        return joinPath(convertTimeToStr(System.currentTimeMillis()))
    }

    fun joinPath(fileName: String): String {
        return dirPath + File.separator + fileName
    }
}
