/*
 * Plots a sequence of points in a fixed square from -1.5 to 1.5 on both axes. Each point is joined
 * to the next by a line and marked with a small hollow square, so the path between successive
 * values is visible. setData stores the arrays and count and requests a draw 100 ms later, and
 * each frame then redraws the frame, the corner labels and the path from those fields.
 */
package com.cysarex.edu.instrument.digitaldemod.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import d.h.a.a.k.f.DrawingSurfaceView;

public class VectorSurfaceView extends DrawingSurfaceView {

    public Paint pointPaint;
    public Paint linePaint;
    public Paint borderPaint;
    public Paint textPaint;

    /**
     * Held by reference and not copied, so changes the caller makes to these arrays after setData
     * show in later frames.
     */
    public double[] xValues;
    public double[] yValues;

    /**
     * Number of points drawn; both arrays need at least this many entries.
     */
    public int pointCount = 0;
    public int viewWidth;
    public int viewHeight;

    public VectorSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VectorSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    public void drawOnCanvas(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawFrame(canvas); // 绘制矩形框
        drawVectors(canvas); // 绘制点、直线以及矩形
    }

    public final void drawFrame(Canvas canvas) {
        canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), borderPaint);
        // Corner labels mark the data range: 1.5 at the top left for Y, 1.5 at the bottom right
        // for X, and -1.5 at the bottom left.
        canvas.drawText("1.5", 10, 30, textPaint);
        canvas.drawText("1.5", viewWidth - 30, viewHeight - 10, textPaint);
        canvas.drawText("-1.5", 10, viewHeight - 10, textPaint);
    }

    public final void drawVectors(Canvas canvas) {
        if (xValues == null || yValues == null) {
            return;
        }
        // Each point except the last gets a line to the next point, and every point, the last
        // included, gets a 4 px square drawn after the line so that it sits on top. A count of 0
        // draws nothing.
        for (int i = 0; i < pointCount; i++) {
            if (i < pointCount-1) {
                canvas.drawLine(toScreenX(xValues[i]), toScreenY(yValues[i]), toScreenX(xValues[i + 1]), toScreenY(yValues[i + 1]), linePaint);
                canvas.drawRect(toScreenX(xValues[i]) - 2, toScreenY(yValues[i]) - 2, toScreenX(xValues[i]) + 2, toScreenY(yValues[i]) + 2, pointPaint);
            } else {
                canvas.drawRect(toScreenX(xValues[i]) - 2, toScreenY(yValues[i]) - 2, toScreenX(xValues[i]) + 2, toScreenY(yValues[i]) + 2, pointPaint);
            }
        }
    }

    public final float toScreenX(double x) {
        // -1.5 maps to the left edge and 1.5 to the right edge; x = 0 on a 300 px width gives 150.
        return (float) (viewWidth * (x + 1.5) / 3.0);
    }

    public final float toScreenY(double y) {
        // Inverted so that a larger y sits higher: y = 1.5 gives 0 and y = -1.5 gives viewHeight.
        return (float) (viewHeight * (1.5 - y) / 3.0);
    }

    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(20);
        textPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#00FFFF"));
        linePaint.setStrokeWidth(2);

        pointPaint = new Paint();
        pointPaint.setColor(Color.parseColor("#FFC0CB"));
        pointPaint.setStrokeWidth(1);
        pointPaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(int count, double[] xValues, double[] yValues) {
        // View不可见时不进行渲染
        if (getVisibility() != VISIBLE) {
            return;
        }

        this.xValues = xValues;
        this.yValues = yValues;
        this.pointCount = count;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setDrawContent(true);
            }
        }, 100);
    }
}
