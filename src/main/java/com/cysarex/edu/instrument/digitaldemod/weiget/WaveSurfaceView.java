/*
 * Draws two stacked line plots, in-phase (I) on the upper half of the view and quadrature (Q) on
 * the lower half, each on a grid running from 2 down to -2 vertically and from 0 to pointCount
 * horizontally. setData stores the sample arrays and the compact flag, then posts
 * setDrawContent(true) 200 ms later. drawOnCanvas recomputes the plot size from the current view
 * size, then draws the axes and the waves on top. toX, toYI and toYQ all read plotWidth and
 * plotHeight, so they match the view only after drawOnCanvas has set them.
 */
package com.cysarex.edu.instrument.digitaldemod.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import d.h.a.a.k.f.DrawingSurfaceView;

public class WaveSurfaceView extends DrawingSurfaceView {

    public Paint wavePaint, gridPaint, textPaint;

    public final int margin = 20;

    /**
     * Number of samples plotted; it bounds the drawing loop, divides the X mapping and sets the
     * X-axis labels, so each array needs at least this many entries.
     */
    public int pointCount = 0;
    public int plotWidth, plotHeight; // 绘图界面实际宽高和高度

    public boolean compact = false;

    public double[] iValues, qValues; // I Q 波形的值列表


    public WaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WaveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    // 绘图
    @Override
    public void drawOnCanvas(Canvas canvas) {
        // Each half gets a 2*margin gutter on both sides and margin above and below; e.g. a
        // 480x400 view gives plotWidth 400 and plotHeight 160.
        plotWidth = getWidth() - 4 * margin;
        plotHeight = getHeight() / 2 - 2 * margin;

        drawAxes(canvas);
        drawWaves(canvas);
    }

    // 绘制坐标系
    public final void drawAxes(Canvas canvas) {
        if (compact) {
            textPaint.setTextSize(13);
        } else {
            textPaint.setTextSize(20);
        }

        // 画横线
        for (int index = 0; index < 5; index++) {
            // Five lines for Y values 2, 1, 0, -1, -2; the second call repeats each line shifted
            // down by half the view height for the Q plot.
            canvas.drawLine(2 * margin, margin + index * plotHeight / 4,
                    2 * margin + plotWidth, margin + index * plotHeight / 4, gridPaint);
            canvas.drawLine(2 * margin, margin + index * plotHeight / 4 + getHeight() / 2,
                    2 * margin + plotWidth, margin + index * plotHeight / 4 + getHeight() / 2, gridPaint);

            // The +5 lowers the centred label so it sits roughly level with its grid line.
            canvas.drawText("" + (2 - index), margin, margin + 5 + index * plotHeight / 4, textPaint);
            canvas.drawText("" + (2 - index), margin, margin + 5 + index * plotHeight / 4 + getHeight() / 2, textPaint);
        }

        // 画竖线
        for (int i = 0; i <= 10; i++) {
            canvas.drawLine(2 * margin + i * plotWidth / 10, margin,
                    2 * margin + i * plotWidth / 10, margin + plotHeight, gridPaint);
            canvas.drawLine(2 * margin + i * plotWidth / 10, margin + getHeight() / 2,
                    2 * margin + i * plotWidth / 10, margin + plotHeight + getHeight() / 2, gridPaint);

            // X labels are drawn once, along the bottom edge, and shared by both plots; with
            // pointCount 512 integer division gives 0, 51, 102 ... 512.
            canvas.drawText("" + (pointCount * i / 10), 2 * margin + i * plotWidth / 10, getHeight(), textPaint);
        }

        // 绘制字母
        textPaint.setTextSize(40);
        // The size set just above stays on textPaint until the next drawAxes call resets it from
        // compact.
        canvas.drawText("I", 3 * margin + plotWidth, getHeight() / 4, textPaint);
        canvas.drawText("Q", 3 * margin + plotWidth, getHeight() * 3 / 4, textPaint);

    }

    // 绘制 I Q 波形
    public final void drawWaves(Canvas canvas) {
        if (iValues != null && qValues != null) {
            // Joins consecutive samples, so n points give n-1 segments per channel; nothing is
            // drawn unless both arrays are set.
            for (int index = 0; index < pointCount - 1; index++) {
                // 绘制 I 路信号
                canvas.drawLine(toX(index), toYI(iValues[index]), toX(index + 1), toYI(iValues[index + 1]), wavePaint);
                // 绘制 Q 路显示
                canvas.drawLine(toX(index), toYQ(qValues[index]), toX(index + 1), toYQ(qValues[index + 1]), wavePaint);
            }
        }
    }

    // 将信号数值转为坐标
    public final float toYI(double value) {
        int plotY = plotHeight;
        // Value 2 maps to the top grid line and -2 to the bottom one; e.g. with plotHeight 160,
        // value 0 gives 20 + 160*2/4 = 100.
        return (float) (margin + plotY * (2 - value) / 4);
    }

    public final float toYQ(double value) {
        int plotY = plotHeight;
        return (float) (margin + plotY * (2 - value) / 4 + getHeight() / 2);
    }

    // 将信号序号转为X坐标
    public final float toX(int index) {
        // Computed in int before widening to float; e.g. plotWidth 400, pointCount 512, index 256
        // gives 40 + 102400/512 = 240.
        return 2 * margin + plotWidth * index / pointCount;
    }


    public final void initPaints() {
        // 网格画笔
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setFakeBoldText(true);
        gridPaint.setStrokeWidth(1.5f);

        // 文本画笔
        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        // 波形画笔
        wavePaint = new Paint();
        wavePaint.setColor(Color.YELLOW);
        wavePaint.setStrokeWidth(2.0f);
        wavePaint.setStyle(Paint.Style.STROKE);
    }


    // 绘制波形图
    public void setData(int pointCount, double[] iValues, double[] qValues, boolean compact) {
        // While the view is hidden the new data is dropped rather than stored, so it keeps the
        // last data it received while visible.
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }

        this.pointCount = pointCount;
        // The arrays are held by reference, so later writes by the caller show up in the next
        // draw.
        this.iValues = iValues;
        this.qValues = qValues;
        this.compact = compact;

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setDrawContent(true);
            }
        }, 200);
    }
}
