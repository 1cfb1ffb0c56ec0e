package com.cysarex.edu.instrument.control

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ControlImp(private val context: Context) : IControl {
    private val mSecretFileUtil: SecretFileUtil by lazy {
        SecretFileUtil(context)
    }

    /**
     * Stores the current time in milliseconds as text. An IOException while opening or writing
     * gives false, but one thrown by close() in finally still reaches the caller.
     */
    @Throws(IOException::class)
    override fun write(): Boolean {
        var osw: FileOutputStream? = null
        try {
            val filePath = mSecretFileUtil.filePath
            val file = File(filePath)

            osw = FileOutputStream(file)
            val info = System.currentTimeMillis().toString()
            osw.write(info.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            osw?.close()
        }
        return true
    }

    override fun clear(): Boolean {
        val filePath = mSecretFileUtil.filePath
        val file = File(filePath)
        // A path with no file counts as already cleared and gives true. Only a file that exists
        // but cannot be deleted gives false.
        return if (file.exists() && file.isFile) {
            file.delete()
        } else {
            true
        }
    }

    override fun isWrote(): Boolean {
        return mSecretFileUtil.isExist
    }
}
