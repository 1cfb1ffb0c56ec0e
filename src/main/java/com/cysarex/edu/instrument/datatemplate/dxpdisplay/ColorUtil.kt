package com.cysarex.edu.instrument.datatemplate.dxpdisplay

import android.graphics.Color
import kotlin.math.pow

// 热力图动态颜色计算逻辑
object ColorUtil {
    private val fullDelta: DoubleArray by lazy {
        doubleArrayOf(10.0, 15.0, 20.0, 25.0, 30.0, 40.0)
    }

    private const val deltaValue = 5

    private const val startCount = 10

    private val colorArr: IntArray by lazy {
        intArrayOf(
            Color.rgb(0, 0, 100),
            Color.rgb(0, 0, 200),
            Color.rgb(0, 100, 255),
            Color.rgb(0, 200, 255),
            Color.rgb(0, 255, 100),
            Color.rgb(0, 255, 200),
            Color.rgb(100, 255, 0),
            Color.rgb(200, 255, 0),
            Color.rgb(255, 100, 0),
            Color.rgb(255, 200, 0),
            Color.rgb(100, 0, 0),
            Color.rgb(200, 0, 0),
            Color.rgb(255, 0, 0)
        )
    }

    // 获取颜色值
    fun getColorWithCount(count: Long, totalCount: Long): Int {
        // Scales count by 1 - (1 - 2000/total)². For total 4000 the factor is 1 - 0.5² = 0.75, so
        // count 40 becomes 30, which maps to index 5.
        val calc = (count * (1 - (1 - 2000.0 / totalCount).pow(2.0))).toInt()
        val colorIndex: Int = getColorIndexWithCount(calc)
        return colorArr[colorIndex]
    }

    /**
     * Uses fixed bands at 10, 15, 20, 25, 30 and 40, with one colour channel interpolated linearly
     * inside each band. Below 10, blue runs from 50 toward 255. From 30 to 40, red falls from 255
     * toward 105. At 40 and above the result is pure red. For example, 12.5 gives rgb(0, 127,
     * 255).
     */
    fun getColorByIntensity(intensity: Double): Int {
        return when {
            intensity < fullDelta[0] -> {
                Color.rgb(0, 0, ((intensity / fullDelta[0]) * (255 - 50)).toInt() + 50)
            }

            intensity < fullDelta[1] -> {
                Color.rgb(
                    0,
                    (((intensity - fullDelta[0]) / (fullDelta[1] - fullDelta[0])) * 255).toInt(),
                    255
                )
            }

            intensity < fullDelta[2] -> {
                Color.rgb(
                    0,
                    255,
                    255 - (((intensity - fullDelta[1]) / (fullDelta[2] - fullDelta[1])) * 255).toInt()
                )
            }

            intensity < fullDelta[3] -> {
                Color.rgb(
                    (((intensity - fullDelta[2]) / (fullDelta[3] - fullDelta[2])) * 255).toInt(),
                    255,
                    0
                )
            }

            intensity < fullDelta[4] -> {
                Color.rgb(
                    255,
                    255 - (((intensity - fullDelta[3]) / (fullDelta[4] - fullDelta[3])) * 255).toInt(),
                    0
                )
            }

            intensity < fullDelta[5] -> {
                Color.rgb(
                    255 - (((intensity - fullDelta[4]) / (fullDelta[5] - fullDelta[4])) * 150).toInt(),
                    0,
                    0
                )
            }

            else -> {
                Color.rgb(255, 0, 0)
            }
        }
    }

    /**
     * Splits counts into steps of deltaValue starting at startCount. Anything at or above 65 (10 +
     * 5·11) gives 12. Every result is a valid index into the 13 entries of colorArr.
     */
    private fun getColorIndexWithCount(count: Int): Int {
        when {
            count < startCount -> {
                return 0
            }

            count < startCount + deltaValue -> {
                return 1
            }

            count < startCount + deltaValue * 2 -> {
                return 2
            }

            count < startCount + deltaValue * 3 -> {
                return 3
            }

            count < startCount + deltaValue * 4 -> {
                return 4
            }

            count < startCount + deltaValue * 5 -> {
                return 5
            }

            count < startCount + deltaValue * 6 -> {
                return 6
            }

            count < startCount + deltaValue * 7 -> {
                return 7
            }

            count < startCount + deltaValue * 8 -> {
                return 8
            }

            count < startCount + deltaValue * 9 -> {
                return 9
            }

            count < startCount + deltaValue * 10 -> {
                return 10
            }

            count < startCount + deltaValue * 11 -> {
                return 11
            }

            else -> {
                return 12
            }
        }
    }

    /**
     * 获取颜色
     *
     * @param value 0-1
     * @return 颜色
     */
    fun getColor(value: Float): FloatArray {
        val r: Double
        val g: Double
        val b: Double
        if (value < 0.15) {
            r = 0 + 70 * (value / 0.15)
            g = 0 + 183 * (value / 0.15)
            b = 0 + 236 * (value / 0.15)
        } else if (value < 0.50) {
            r = 70 - 36 * ((value - 0.15) / 0.35)
            g = 183 + 71 * ((value - 0.15) / 0.35)
            b = 236 - 192 * ((value - 0.15) / 0.35)
        } else if (value < 0.75) {
            r = 34 + 221 * ((value - 0.5) / 0.25)
            g = 254 - 20 * ((value - 0.5) / 0.25)
            b = 44 - 44 * ((value - 0.5) / 0.25)
        } else {
            r = 255.0
            g = 234 - 156 * ((value - 0.75) / 0.25)
            b = 0.0
        }
        // Each channel is divided by 255 to give floats from 0 to 1, so 255 becomes 1.0.
        val color = FloatArray(3)
        color[0] = (r / 255).toFloat()
        color[1] = (g / 255).toFloat()
        color[2] = (b / 255).toFloat()
        return color
    }
}
