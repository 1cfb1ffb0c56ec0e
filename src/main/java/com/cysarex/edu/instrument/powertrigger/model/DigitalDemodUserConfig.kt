/*
 * Holds the user's digital demodulation settings as a Gson-serialisable record, stored as one JSON
 * line in a file. saveConfig writes the JSON either to a new file name or to a named file under a
 * SaveDataPath. load reads a given path, or the first file in the UserConfig directory, and falls
 * back to fixed defaults when no file exists.
 */
package com.cysarex.edu.instrument.powertrigger.model

import androidx.annotation.Keep
import app.file.FileUtil
import app.files.model.SaveDataPath
import app.file.StorageUtil
import com.google.gson.Gson
import java.io.File

@Keep
data class DigitalDemodUserConfig(
    val isFreeTrigger:Boolean /* 是否自由触发 */,
    val demodulationTme: Double, /*解调时间*/
    val symbolNum: Int, /*符号数*/
    val pulsePeriod:Double, /*脉冲周期*/
    val isSpecDomain: Boolean,/*false:时域 true:频域*/
    val formatType:Int,/*制式*/
    val centerFreqWithMHz:Double,/*中心频率 MHz*/
    val symbolRate:Double,/*符号率*/
    val alpha:Double,
    val sensitivity:Int,/*灵敏度*/
    val triggerPower:Double,/*触发电平*/
    val filterType:Int,
    val triggerDelay:Double,
) {
    fun saveConfig(filePathModel: SaveDataPath){
        val json = Gson().toJson(this)
        FileUtil.instance.appendLine(json, filePathModel.newFileName(),false)
    }

    /**
     * Writes to a caller-chosen name joined onto the path, instead of a generated new file name.
     */
    fun saveConfig(filePathModel: SaveDataPath,fileName:String){
        val json = Gson().toJson(this)
        val filePath = filePathModel.joinPath(fileName)
        FileUtil.instance.appendLine(json,filePath,false)
    }

    companion object {
        const val FILE_DIR_NAME = "UserConfig"

        /**
         * 获取某个目录下的配置文件,默认获取第一个文件
         */
        fun load(path:String?):DigitalDemodUserConfig{
            // With a null path, the first file listed under UserConfig is used. If that directory
            // is empty, the path is "", which fails the existence check below and returns the
            // defaults.
            val configPath = path?:findConfigPath()
            var digitalDemodUserConfig =
                DigitalDemodUserConfig(
                    true,
                    200.0,
                    200,
                    666.67,
                    false,
                    0,
                    1000.0,
                    0.5,
                    0.35,
                    0,
                    -20.0,
                    0,
                    0.0
                )
            // Both existence and isFile are checked, so a directory at the path also yields the
            // defaults.
            val file = File(configPath)
            if (!file.exists() || !file.isFile) {
                return digitalDemodUserConfig
            }
            FileUtil.instance.readLines(configPath){
                try {
                    // Each parsed line replaces the current value. A line that fails to parse is
                    // logged and leaves the previous value, either the defaults or an earlier
                    // line, in place.
                    digitalDemodUserConfig =
                        Gson().fromJson(it, DigitalDemodUserConfig::class.java)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                true
            }
            return digitalDemodUserConfig
        }


        fun findConfigPath():String{
            val files = StorageUtil.listFiles(FILE_DIR_NAME)
            if (files.isNotEmpty()){
                // Only the first entry of the listing is used; any other files in the directory
                // are ignored.
                return files[0].absolutePath
            }
            return ""
        }
    }
}
