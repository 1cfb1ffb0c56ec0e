/*
 * Records for each of the first 1023 points whether live data has exceeded baseline + DELTA_VALUE
 * within the last VALID_TIME. It reuses the NewSignalManagerUtil constants and does nothing until
 * bestFitterArr is set.
 */
package com.cysarex.edu.instrument.datatemplate.utils

import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel

/**
 * 判断一个信号是否从实时测量数据中消失（1s没提取到）
 */
class SignalExistUtil() {

    var bestFitterArr: DoubleArray? = null

    private val signalExistTimeArr = LongArray(1023)

    val signalIsExistArr = BooleanArray(1023)

    fun updateExistSignal(dataModel: SpectrumDataModel) {
        if (bestFitterArr == null) return

        val data = dataModel.data
        val  nowTime=dataModel.time
        for (i in 0 until 1023) {
            val value = data[i]

            //找到第一个大于历史拟合曲线的点。
            val baseValue = bestFitterArr!![i] + NewSignalManagerUtil.DELTA_VALUE

            // Only the age check clears this flag. With a stored time still at 0, a point never
            // above the baseline reads as present while nowTime is below 1000.
            var currentRealExist = true

            if (value > baseValue) {
                //信号有效期更新。
                signalExistTimeArr[i] = nowTime
                currentRealExist = true
            }
            val realExistTime = signalExistTimeArr[i]

            if (nowTime - realExistTime >= NewSignalManagerUtil.VALID_TIME) {
                currentRealExist = false
            }
            signalIsExistArr[i] = currentRealExist

        }
    }

}
