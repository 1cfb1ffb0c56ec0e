/*
 * Line-oriented file helpers: one call appends or overwrites a single newline-terminated line,
 * another feeds a file line by line into a callback that can stop early, and a third removes a
 * file. Errors are printed, not thrown.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

object FileRWUtil {


    fun saveDataOnceLine(line: String, filePath: String, isAppend: Boolean) {
        // When external storage is not mounted, the line is silently dropped.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }

        try {
            FileOutputStream(filePath, isAppend).use { stream ->
            stream.write(line.toByteArray())
            // toByteArray uses UTF-8, so each call writes the text followed by one newline byte.
            stream.write('\n'.toString().toByteArray())
            stream.flush()
            stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     *
     * @param filePath 文件路径
     * @param callback 读取到的每行的字符串，返回true则继续读取，返回false则结束读取
     * @param completeCallback 读取结束时回调
     */
    fun readDataByLine(filePath: String, callback: (line: String) -> Boolean,
                       completeCallback: ((Boolean) -> Unit)? = null) {
        val file = File(filePath)
        // A missing path or a directory returns at once without calling completeCallback.
        if (file.exists() && file.isFile) {
            try {
                val fileInputStream = FileInputStream(file)
                val inputStreamReader = InputStreamReader(fileInputStream)
                BufferedReader(inputStreamReader).use { bufferedReader ->

                while (true) {
                    val line = bufferedReader.readLine()
                    // Reading goes on only while a line exists and callback returns true. End of
                    // file and a false return both close the streams and report true, so
                    // completeCallback cannot tell them apart.
                    if (line != null && callback(line)) {
                        continue
                    }
                    bufferedReader.close()
                    inputStreamReader.close()
                    fileInputStream.close()
                    completeCallback?.invoke(true)
                    break
                }
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: IOException) {
                // On an IOException, completeCallback is never invoked.
                e.printStackTrace()
            }
        }
    }


    /**
     * 读取行数据，不关心完成时状态
     */
    fun readDataByLine(filePath: String, callback: (line: String) -> Boolean) {
        readDataByLine(filePath, callback, null)
    }


    fun deleteFile(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            return
        }
        file.delete()
    }
}
