/*
 * Pairs a frequency's historical and real-time power readings and compares them.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.model

import kotlin.math.abs

data class SaveDataExcelBean(
    val freq: String,
    val historyTime: Long,
    val historyPower: Double,
    val realTime: Long,
    val realTimePower: Double
) {

    fun getDifferentPowerValue(): Double {
        return abs(historyPower - realTimePower)
    }


    fun isHistoryAbnormal():Boolean{
        // True only when history power is strictly greater, e.g. 5.0 vs 3.0.
        return (historyPower - realTimePower) > 0
    }
}
