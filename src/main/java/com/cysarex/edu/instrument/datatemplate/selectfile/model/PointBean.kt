/*
 * A mutable measurement point with a value, a frequency and a unit. Instances are taken from a
 * shared pool through getPointBean and returned with recycle. Points compare and subtract by value
 * alone.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile.model

import android.content.Context

import androidx.core.util.Pools

import com.cysarex.edu.instrument.activity.CrashApplication
import com.cysarex.edu.instrument.util.CommonUtil

class PointBean private constructor(): Comparable<PointBean> {

    var index = 0
    var value = 0.0
    var freq = 0.0
    var unit: String = ""

    companion object {
        /**
         * Keeps at most 1024 released instances. acquire creates a new object when the pool is
         * empty, and reused objects keep the fields from their last use.
         */
        private val mSpool = Pools.SimplePool<PointBean>(1024)
        fun getPointBean():PointBean{
            return mSpool.acquire()?:PointBean()
        }
    }

    /**
     * Subtracts values only, ignoring freq, so 3.5 minus 1.0 gives 2.5.
     */
    operator fun minus(point: PointBean): Double = value - point.value

    fun recycle(){
        mSpool.release(this)
    }

    fun freqFormatStr(): String {
        val context: Context = CrashApplication.instance.applicationContext
        // A unit is chosen for freq, then freq is rescaled into that unit, formatted with five
        // decimals, and the unit is appended.
        val unit = CommonUtil.getUnit(context, freq)
        val value = CommonUtil.matchFrequencyWithUnit(context, freq, unit)
        return CommonUtil.dataFormat(value.toDouble(), "0.00000") + unit
    }

    override fun toString(): String {
        val valueStr = freqFormatStr()
        var valueStr2 = CommonUtil.dataFormat(value, "0.00") + unit
        return "$valueStr, $valueStr2"
    }

    override fun compareTo(other: PointBean): Int {
        return when {
            // A NaN value fails both tests, so it compares greater than anything, including
            // another NaN.
            value<other.value->{
                -1
            }
            value==other.value->{
                0
            }
            else -> {
                1
            }
        }
    }
}
