package com.cysarex.edu.instrument.specmachine

/**
 * Description:频谱扫描完毕状态
 */
object SpectrumSweepStatus {

    //实时频谱独有的
    var isFinishOnlyForWaterFallView = false

    //余辉模式独有的
    var isFinishOnlyForAverage = false
}
