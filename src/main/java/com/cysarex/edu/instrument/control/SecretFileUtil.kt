package com.cysarex.edu.instrument.control

import android.content.Context
import android.provider.Settings
import app.security.AesCipher
import java.io.File

class SecretFileUtil(private val context: Context) {

    /**
     * True if the copy at newFilePath, read through SuUtils, has content, or if the copy at
     * filePath exists.
     */
    val isExist: Boolean
        get() {
            val s = SuUtils.readSystemFile(newFilePath)
            if (s != null && s.isNotEmpty()) return true
            val filePath = filePath
            val file = File(filePath)
            return file.exists() || file.isFile
        }

    val newFilePath: String
        get() = "/data/data/android/.$fileName"

    val filePath: String
        get() = "/sdcard/.$fileName"

    private val fileName: String
        get() {
            val id = id
            val result = AesCipher.encrypt(id)
            // The encrypted id can contain '/', which would split the path, so it becomes 'U'.
            return result.replace("/", "U")
        }

    /**
     * The key and IV are set here so they are in place before fileName is first built.
     */
    init {
        AesCipher.setSecretKey("YOUR_SECRET_KEY_")
        AesCipher.setIv("YOUR_IV_PARAM_16")
    }

    private val id: String
        get() {
            var id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // An empty ANDROID_ID falls back to a fixed id, so the name is still stable.
            if (id.isEmpty()) id = "EUR6P9TU"
            return id
        }

}
