/*
 * Tracks a running maximum of timestamped samples: with isAll it is the all-time maximum,
 * otherwise a maximum that expires. A runner-up seen after the maximum is kept, and once a sample
 * comes more than deltaTime after the maximum, the larger of that sample and the runner-up takes
 * over.
 */
package com.cysarex.edu.instrument.datatemplate.utils

/**
 *该类的作用主要是对于提供的历史连续数据 ，可以依据最大值选择方式，得到不同的最大值结果
 * isAll 表示是 数据包含的最大值 true or 最近的最大值 false
 * t 与 deltaTime 使用相同的时间单位
 */
class MaxFromContinuousDataGenUtil(private val isAll: Boolean = true,val deltaTime: Long = 0) {

    var maxValue: Double = Double.NEGATIVE_INFINITY
        private set
    private var maxWithTime = 0L
    private var subMax = Double.NEGATIVE_INFINITY
    private var subMaxWithTime = 0L
    fun resetMaxValue() {
        maxValue = Double.NEGATIVE_INFINITY
        maxWithTime = 0L
        subMax = Double.NEGATIVE_INFINITY
        subMaxWithTime = 0L
    }

    //传入数据
    fun getMaxWithValue(t: Long, data: Double): Double {
        if (isAll) {
            if (data > maxValue) maxValue = data
            return maxValue
        } else {
            // Only samples later than the current maximum can become the runner-up.
            if (data <= maxValue && data > subMax && t > maxWithTime) {
                subMax = data
                subMaxWithTime = t
            }
            if (data > maxValue) {
                maxValue = data
                maxWithTime = t
                subMax = Double.NEGATIVE_INFINITY
                subMaxWithTime = t
            } else if (t - maxWithTime > deltaTime) {
                if (data > subMax) {
                    maxValue = data
                    maxWithTime = t
                } else {
                    maxValue = subMax
                    maxWithTime = subMaxWithTime
                    subMax = Double.NEGATIVE_INFINITY
                    subMaxWithTime = t
                }
            }
            return maxValue
        }

    }

}
