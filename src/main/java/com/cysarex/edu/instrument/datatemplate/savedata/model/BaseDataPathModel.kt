/*
 * Shared helpers for saving data: a lazily built root directory under external storage named by
 * the build tag, directory creation, and time formatting.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.model

import android.os.Environment
import android.util.Log
import com.cysarex.edu.instrument.activity.CrashApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

open class BaseDataPathModel {

    companion object {
        //基础路径
        val rootDir: String by lazy {
            val rootDir =
                Environment.getExternalStorageDirectory().toString() + File.separator + CrashApplication.buildTag
            createDir(rootDir)
            return@lazy rootDir
        }

        fun createDir(dir: String) {
            val file = File(dir)
            if (!file.exists()) {
                // A failed mkdirs is only logged, and callers still receive the path.
                if (!file.mkdirs()) {
                    Log.e("SaveSpectrumDataUtil", "创建文件夹失败了 $dir")
                }
            }
        }


        fun convertTimeToStr(time: Long, patter: String = "yyyyMMdd_HHmmss"): String {
            // A new formatter each call; the default pattern gives eight date digits, an
            // underscore, then six time digits.
            val time = SimpleDateFormat(patter).format(Date(time))
            return time
        }
    }
}
