/*
 * Holds a marker's value and selection flag, drawing and touch indices, an id and two hit
 * rectangles. belongToRegion stores which rectangle a touch fell in, while equality looks only at
 * value and isActivate.
 */
package com.cysarex.edu.instrument.datatemplate.model

import android.graphics.Rect

data class MarkerBean2(var value: Double = 0.0, var isActivate: Boolean = false) {
    // TODO 状态仅有选中、未选中

    // 负责绘图的索引值
    var index = 0

    // 负责触摸分区的索引值
    var touchRegionIndex = 0

    // 唯一标识
    var id: Int = -1

    // 圆点的区域
    var bitmapRegion = Rect()

    // 文本的区域
    var textRegion = Rect()

    // 点是否属于区域
    // 0 无
    // 1 圆点区域
    // 2 文本内容区域
    fun belongToRegion(x: Int, y: Int): Int {
        var tere = 0
        if (bitmapRegion.contains(x, y)) {
            tere = 1
        }

        // This check runs last, so a point inside both rectangles reports 2, the text region.
        if (textRegion.contains(x, y)) {
            tere = 2
        }

        touchRegionIndex = tere
        return tere
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkerBean2) return false

        // compareTo makes NaN equal to NaN and keeps 0.0 apart from -0.0, which agrees with
        // Double's hashCode.
        if (value.compareTo(other.value) != 0) return false
        if (isActivate != other.isActivate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + (if (isActivate) 1 else 0)
        return result
    }
}
