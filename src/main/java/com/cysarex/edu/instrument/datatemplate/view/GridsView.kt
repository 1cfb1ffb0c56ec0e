/*
 * Draws a framed chart grid with tick labels and maps data values to pixel positions, leaving
 * subclasses to paint their data on top. The data window runs from startValueX to endValueX and
 * from topValueY to bottomValueY, and the four margin properties set where it sits inside the
 * view. onDraw paints the grid first and then calls drawContent, so anything a subclass draws
 * lands over the grid lines. Subclasses convert their data with valueTransformToPointX and
 * valueTransformToPointY, which use the same range and margins as the grid, so points line up with
 * the drawn divisions.
 */
package com.cysarex.edu.instrument.datatemplate.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 表格的通用父类
 */
open class GridsView : View {
    var startValueX = 0F//X轴开始值
    var endValueX = 100F//X轴结束值
    /**
     * topValueY is the value shown at the top edge and bottomValueY the one at the bottom; with
     * the defaults the computed labels run 0, -10, ..., -100 downwards.
     */
    var topValueY = 0F//Y轴开始值
    var bottomValueY = -100F//Y轴结束值

    var isShowXValue = true//是否显示X方向的刻度值
    var isShowYValue = true//是否显示Y方向的刻度值
    var isShowXUnit = false//是否显示X方向的单位（长度）
    var isShowYUnit = false//是否显示Y方向的单位（高度）

    /**
     * When set, each entry replaces the computed label at the same division index, so the list
     * needs xPartCount + 1 entries, from left edge to right edge; a shorter list throws
     * IndexOutOfBoundsException in drawGrids.
     */
    var xAxisTextList: List<String>? = null
    var xAxisTextOffsetX = 0F
    var xAxisTextOffsetY = 5F

    var yAxisTextList: List<String>? = null
    var yAxisTextOffsetX = 2F
    var yAxisTextOffsetY = 5F
    var yAxisTextOffsetLastY = -4F//最后一个单位值的y轴偏移量

    var unit = ""

    var leftSpace:Float = 10F
        set(value) {
            // Margins are kept at 1 or more; any value of 1 or less becomes 1.
            field = if(value>1)value else 1F
        }

    var rightSpace:Float = 10F
        set(value) {
            field = if(value>1)value else 1F
        }

    var topSpace:Float = 10F
        set(value) {
            field = if(value>1)value else 1F
        }

    var bottomSpace:Float = 10F
        set(value) {
            field = if(value>1)value else 1F
        }

    var xPartCount: Int = 10//X轴分割的段数
        set(value) {
            // Kept at 1 or more because drawGrids divides the plot size and the value range by
            // this count.
            field = if(value <= 1)1 else value
        }

    var yPartCount : Int = 10//Y轴分割的段数
        set(value) {
            field = if(value <= 1)1 else value
        }

    private lateinit var mGridsPaint: Paint//绘制网格线条的画笔
    private lateinit var mTextPaint: Paint//文字画笔，实际是TextPaint实例
    private lateinit var mSidePaint: Paint//画围边
    /**
     * Formats computed tick labels with up to two decimals and no trailing zeros; with FLOOR
     * rounding set in the constructor, 12.347 prints as 12.34 and 20.0 as 20.
     */
    val mNumberFormat = DecimalFormat("0.##")
    private lateinit var mClearPaint : Paint//清除幕布

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
        mNumberFormat.roundingMode = RoundingMode.FLOOR
    }

    private fun initPaint() {
        mSidePaint = Paint()
        mSidePaint.isAntiAlias = true
        mSidePaint.color = Color.GRAY
        mSidePaint.isFakeBoldText = true
        mSidePaint.strokeWidth = 1.5F
        mSidePaint.style = Paint.Style.STROKE

        mGridsPaint = Paint()
        mGridsPaint.isAntiAlias = true
        mGridsPaint.color = Color.DKGRAY
        mGridsPaint.strokeWidth = 1.5F
        mGridsPaint.style = Paint.Style.STROKE

        mTextPaint = TextPaint()
        mTextPaint.color = Color.WHITE
        mTextPaint.textSize = 16F

        mClearPaint = Paint()
        mClearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGrids(canvas)
        drawContent(canvas)
    }

    /**
     * 分别计算坐标点在画布内的对应坐标
     *
     * @param value X/Y轴的相关的坐标值
     * @return 实际坐标点对应的X坐标
     */
    fun valueTransformToPointX(value: Float): Float {
        val mValueSpace = endValueX - startValueX
        if (mValueSpace == 0f)
            return 0f
        // Linear map taking startValueX to leftSpace and endValueX to width - rightSpace. Example:
        // width 220, both margins 10, range 0 to 100 gives slope 200 / 100 = 2 and offset 10 * 100
        // / 100 = 10, so 50 maps to 110. An empty range returns 0 instead of dividing by zero.
        return (width - leftSpace - rightSpace).toFloat() / mValueSpace * value + (leftSpace * endValueX + rightSpace * startValueX - width * startValueX) / mValueSpace
    }

    /**
     * 分别计算坐标点在画布内的对应坐标
     *
     * @param value X/Y轴的相关的坐标值
     * @return 实际坐标点对应的Y坐标
     */
    fun valueTransformToPointY(value: Float): Float {
        val mValueSpace = bottomValueY - topValueY
        //防止除0的情况
        if (mValueSpace == 0f)
            return 0f
        // Same map vertically: topValueY goes to topSpace and bottomValueY to height -
        // bottomSpace. With the defaults 0 and -100, height 220 and margins 10, the slope is 200 /
        // -100 = -2, so -50 maps to 100 + 10 = 110, the middle of the plot.
        return (height - topSpace - bottomSpace).toFloat() / mValueSpace * value + (topSpace * bottomValueY + bottomSpace * topValueY - height * topValueY) / mValueSpace
    }

    /**
     * 绘制网格背景
     */
    private fun drawGrids(canvas: Canvas) {
        val mWidth = width
        val mHeight = height
        val mHorizontalSpace = (mWidth - leftSpace - rightSpace) / xPartCount.toFloat()
        val mVerticalSpace = (mHeight - topSpace - bottomSpace) / yPartCount.toFloat()
        val mHeightSpace = (mHeight - bottomSpace).toFloat()
        val mValueHorizontalSpace = (endValueX - startValueX) / xPartCount.toFloat()
        val mValueVerticalSpace = (bottomValueY - topValueY) / yPartCount.toFloat()
        // The frame draws the outer edges, so the loops below skip lines at index 0 and at the
        // last index but still draw labels there.
        canvas.drawRect(leftSpace, topSpace, mWidth - rightSpace.toFloat(), mHeightSpace, mSidePaint)
        for (i in 0..xPartCount) {
            var mPointY = leftSpace + i * mHorizontalSpace
            if (i != 0 && i != xPartCount)
                canvas.drawLine(mPointY, topSpace.toFloat(), mPointY, mHeightSpace, mGridsPaint)
            if (isShowXValue) {
                val text: String? = xAxisTextList?.get(i)
                val label:String
                if (text != null) {
                    label = text
                } else {
                    // Computed labels step evenly from startValueX; range 0 to 100 in 10 parts
                    // gives 0, 10, ..., 100.
                    val mValueX = startValueX + i * mValueHorizontalSpace
                    label = mNumberFormat.format(mValueX)
                }
                val textWidth = mTextPaint.measureText(label)
                // Centers the label on its division line, shifted by xAxisTextOffsetX; the
                // baseline sits xAxisTextOffsetY below the bottom frame edge.
                mPointY = mPointY + xAxisTextOffsetX - textWidth / 2
                val mPointX = mHeight - bottomSpace + xAxisTextOffsetY
                canvas.drawText(label, mPointY, mPointX, mTextPaint)
            }
        }
        val mWidthSideSpace = (mWidth - rightSpace).toFloat()
        for (i in 0..yPartCount) {
            var mPointX = topSpace + i * mVerticalSpace
            if (i != 0 && i != yPartCount)
                canvas.drawLine(leftSpace.toFloat(), mPointX, mWidthSideSpace, mPointX, mGridsPaint)
            if (isShowYValue) {
                val text: String? = yAxisTextList?.get(i)
                val label:String
                if (text != null) {
                    label = text
                } else {
                    val mValueY = topValueY + i * mValueVerticalSpace
                    label = mNumberFormat.format(mValueY)
                }
                // The bottom label uses yAxisTextOffsetLastY, negative by default, to lift its
                // baseline above the bottom edge, while the other labels sit yAxisTextOffsetY
                // below their line.
                if (i == yPartCount)
                    canvas.drawText(label, leftSpace + yAxisTextOffsetX, mPointX + yAxisTextOffsetLastY, mTextPaint)
                else
                    canvas.drawText(label, leftSpace + yAxisTextOffsetX, mPointX + yAxisTextOffsetY, mTextPaint)
            }
        }
    }

    /**
     * 提供给子类方法覆盖实现
     */
    open fun drawContent(canvas: Canvas) {
    }
}
