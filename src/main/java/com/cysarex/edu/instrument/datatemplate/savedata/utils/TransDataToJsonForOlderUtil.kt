/*
 * Migrates older spectrum data files once, on a background IO coroutine. Every regular file in the
 * data folder is read line by line, and each line that parses into SpectrumDataModel is rewritten
 * through toString into a cache file. The cache file is then renamed to the model's data path.
 * MMKV keeps the progress: a boolean per file name marks a finished file, so a later run skips
 * files that are already marked, and IS_USED_KEY is set after the whole pass so that later calls
 * return at once.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import android.util.Log
import com.cysarex.edu.instrument.datatemplate.extension.isLongStr
import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Collections
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 这个工具类用于旧数据迁移，早期的数据版本的数据结构是：一行一个数据模型，数据模型为逗号分隔的字符串
 * 后期的数据版本将数据模型以行为单位进行保存，存入文件，一行一个数据模型
 */
class TransDataToJsonForOlderUtil {

    /**
     *开始进行数据迁移
     */
    fun startTrans() {

        val mmkv = MMKV.defaultMMKV()

        // The flag is checked before the coroutine is launched, and it is only written after the
        // loop over every file has ended.
        val isUsed = mmkv.decodeBool(IS_USED_KEY)
        if (isUsed){
            return
        }

        CoroutineScope(Dispatchers.IO).launch {

            // Files come oldest first, because getAllFiles orders them by last-modified time.
            getAllFiles().forEach { file ->
                Log.d("xxxx", "开始数据转换： ${file.absolutePath}")
                val fileName = file.name
                val isTransed = mmkv.decodeBool(fileName)

                // 是否已经转换
                if (!isTransed) {
                    // 新建一个临时保存路径，用来进行数据保存
                    // 开始转换之前，判断临时文件夹内是否有数据，如果有数据，此时直接删除掉文件
                    val transModel = DataPathModel(DataPathModel.FILE_DATA_DIR, fileName)
                    // Any cache file left from an interrupted run is deleted first, because lines
                    // are appended to it and old content would otherwise be repeated.
                    val transFile = File(transModel.cachePath)
                    if(transFile.exists() && transFile.isFile){
                        transFile.delete()
                    }

                    // 将文件内的数据获取出来，进行转换
                    FileRWUtil.readDataByLine(file.absolutePath) { line->
                        if (line.length < 20){
                            return@readDataByLine false
                        }
                        // The length check above ensures these 13 characters exist. The callback
                        // returns false unless they form a number of at least 10000.
                        val lineFlag = line.substring(0,13)
                        if (!(lineFlag.isLongStr() && lineFlag.toLong() >= 10000)){
                            return@readDataByLine false
                        }

                        val spectrumModel = toModel(line)
                        if (spectrumModel == null){

                            // A line that toModel cannot parse also returns true, like a converted
                            // line, but nothing is written for it.
                            return@readDataByLine true
                        }else{
                            // 存入新文件内
                            FileRWUtil.saveDataOnceLine(spectrumModel.toString(), transModel.cachePath, true)
                            return@readDataByLine true
                        }
                    }

                    // 转换完成，将文件移动到正式文件夹内
                    File(transModel.cachePath).renameTo(File(transModel.dataPath))

                    // 标记此文件转换成功
                    mmkv.encode(fileName, true)
                }
            }

            // This is only reached after the forEach over all files finishes, so an exception part
            // way through leaves it unset and the next call handles the files that are still
            // unmarked.
            mmkv.encode(IS_USED_KEY, true)
        }


    }

    private fun getVersionCode(): Int {

        val ver = "V03.03.07"

        val p = Pattern.compile("[^0-9]")

        val m = p.matcher(ver)

        // Removing every non-digit keeps the digits in order: "V03.03.07" becomes "030307", which
        // toInt turns into 30307.
        return m.replaceAll("").trim { it <= ' ' }.toInt()
    }

    /**
     *获取所有的文件
     */
    private fun getAllFiles(): MutableList<File> {

        val baseDataDir = BaseDataPathModel.rootDir + File.separator + DataPathModel.FILE_DATA_DIR
        val dataFile = File(baseDataDir)

        val files: MutableList<File> = mutableListOf()

        // If the folder is missing or is not a directory, the result is an empty list.
        if (dataFile.exists() && dataFile.isDirectory){
            val listFiles = dataFile.listFiles()
            listFiles?.forEach {  file ->
                if (file.exists() && file.isFile) {
                    files.add(file)
                }
            }
            //将文件列表中的文件按照最后修改时间从最小到最大进行排序
            Collections.sort(
                files
            ) { f1: File, f2: File -> f1.lastModified().compareTo(f2.lastModified()) }
        }

        return files
    }

    /**
     *将字符串解析成对应的数据模型
     */
    internal fun toModel(modelStr: String): SpectrumDataModel? {

        // A valid line is a timestamp followed by 1023 values, so it holds exactly 1023 commas.
        val split = modelStr.split(",")
        // 字段数量不符时视为无效数据
        if (split.size != 1024) {

            return null
        }

        val timeFlag = split[0]
        // Only the first field has to parse as a Long; otherwise the result is null.
        if(timeFlag.isLongStr()){
            val time = split[0].toLong()
            val values = DoubleArray(1023)
            for ((index, field) in split.withIndex()) {
                if (index == 0) {
                    continue
                }
                // The index shifts by one: field 1 goes to values[0], and field 1023 goes to
                // values[1022]. A field that is not a number makes the line invalid.
                values[index-1] = field.toDoubleOrNull() ?: return null
            }

            return SpectrumDataModel(time, values)
        }

        return null

    }

    companion object{

        const val IS_USED_KEY = "isFirstUsedDataTemplate"
    }
}
