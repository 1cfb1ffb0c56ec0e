/*
 * Rounds Doubles through a Locale.ROOT DecimalFormat and compares Doubles or Floats within a fixed
 * absolute tolerance.
 */
package com.cysarex.edu.instrument.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * @desc 这里放一些常用的JVM拓展函数
 */

/**
 * 保留一位小数
 */
fun Double.significant1Digits(): Double {
    return DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(this).toDouble()
}


/**
 * 保留两位小数
 */
fun Double.significant2Digits(): Double {
    return DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(this).toDouble()
}


// 判断两个Double是否相等
fun Double.isEquals(other:Double): Boolean{
    return abs(this - other) < 1e-16
}


// 判断两个Float是否相等
fun Float.isEquals(other:Float): Boolean{
    return abs(this - other) < 1e-7f
}
