/*
 * Holds a start and end time; the pair counts as valid only when start is at least 1000000 and not
 * after end, so the zero defaults fail.
 */
package com.cysarex.edu.instrument.datatemplate.model

data class HeaderModel(
        var startTime : Long = 0,
        var endTime : Long = 0
) {
    /**
     * 数据的时间戳是否有效
     */
    fun isValid() : Boolean {
        return 1000000L <= startTime &&  startTime <= endTime
    }
}
