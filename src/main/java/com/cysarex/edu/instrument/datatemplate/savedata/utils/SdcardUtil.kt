/*
 * Reports free external storage in bytes and as a readable string, scaling by powers of 1024 to
 * the largest unit whose value is at least 1.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import android.os.Environment
import android.os.StatFs

class SdcardUtil {

    /**
     * 获取sdcard容量，单位：byte
     */
    fun getAvailableSize(): Long {
        val path = Environment.getExternalStorageDirectory().absolutePath
        val statFs = StatFs(path)
        // Free bytes are the block count available to the app times the block size.
        return statFs.availableBlocksLong * statFs.blockSizeLong
    }


    fun getValidSizeStr(): String {
        return transSizeStr(getAvailableSize())
    }


    companion object {

        /**
         * 根据bytes大小换算使用kb、MB、GB等单位表示
         *
         * 保留两位小数
         */
        fun transSizeStr(size: Long): String {
            var sizeStr: String
            val kbSize: Double = size / 1024.0
            // Example: 1536 bytes gives 1.5 kB, and 1.5/1024 is below 1, so the result is "1.50
            // kB". Under 1024 bytes the raw count is printed without decimals.
            if (kbSize >= 1) {
                val mbSize = kbSize / 1024.0
                if (mbSize >= 1) {
                    val gbSize = mbSize / 1024.0
                    if (gbSize >= 1) {
                        sizeStr = "${digitalTransToStr(gbSize)} GB"
                    } else {
                        sizeStr = "${digitalTransToStr(mbSize)} MB"
                    }
                } else {
                    sizeStr = "${digitalTransToStr(kbSize)} kB"
                }
            } else {
                sizeStr = "$size B"
            }
            return sizeStr
        }

        fun digitalTransToStr(digital: Double): String {
            return String.format("%.2f", digital)
        }
    }

}
