/*
 * Holds a recording's file name and time range, reset to now and one hour later.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.model

import app.file.StorageUtil

//用于测试数据的开始时间与停止时间配置的类
data class RecordDataOptionModel constructor(
    var fileName: String = "",
    var startTime: Long = 0L,
    var endTime: Long = 0L,
) {
    /**
     * Runs after the constructor values are assigned and overwrites them all.
     */
    init {
        initTime()
    }

    //初始化一些每次开始录制前需要初始化的数据
    fun initTime() {
        kotlin.run {
            val time = System.currentTimeMillis()
            //默认文件名称 以及开始时间
            fileName = StorageUtil.formatTime(time)
            startTime = time
            // 60 * 60 * 1000 = 3,600,000 ms, one hour.
            endTime = time + 60 * 60 * 1000
        }
    }
}
